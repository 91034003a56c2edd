/*
 * Binds a caller-owned list of CallLogBean entries to RecyclerView rows, each showing the number
 * and a formatted count. Clicks are forwarded to one optional listener with the row's current
 * adapter position. The adapter keeps a reference to the list, not a copy, so the caller must
 * notify the adapter after changing the list.
 */
package com.app.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeto.callrecorder.bean.CallLogBean;

import java.util.List;

import rec.call.recorder.automatic.R;

/**
 * One row per missed-call entry: the number and how many calls from it were missed. The list is
 * the caller's own, so a clicked position indexes into it.
 */
public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context context;
    /**
     * Shared with the caller; may be null, which shows no rows.
     */
    private List<CallLogBean> callLogs;
    private OnItemClickListener onItemClickListener;

    public CallLogAdapter(Context context, List<CallLogBean> callLogs) {
        this.context = context;
        this.callLogs = callLogs;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's XML layout
        // parameters and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_call_log, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CallLogBean callLog = callLogs.get(position);
        holder.numberText.setText(callLog.number);
        // The count fills the placeholder of the call_log_count string. For a count of 3, the text
        // is that string formatted with 3.
        holder.countText.setText(context.getString(R.string.call_log_count, callLog.count));
        // A new listener is installed on every bind, so a recycled row never reports the entry it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at click time rather than capturing position,
                    // which may be stale after items move. It can be RecyclerView.NO_POSITION (-1)
                    // while a removal is pending, so the listener should check for it before
                    // indexing the list.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The null check keeps the RecyclerView from failing when no list was given;
        // onBindViewHolder is never reached then.
        return callLogs == null ? 0 : callLogs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;
        TextView countText;

        ViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.call_log_number);
            countText = (TextView) itemView.findViewById(R.id.call_log_count);
        }
    }
}

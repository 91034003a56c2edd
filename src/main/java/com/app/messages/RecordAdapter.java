/*
 * Binds a list of RecordBean rows to the item_record layout for a RecyclerView and reports taps
 * back to callers as positions. The caller owns the list and the optional checked set, and the
 * adapter only reads them, so the caller must change them and then call a notify method to redraw.
 * onBindViewHolder sets every view on each bind, including the check icon and the three click
 * listeners, because holders are recycled between rows. Each listener is optional and may be set
 * at any time, since it is looked up only when the click happens.
 */
package com.app.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.callrecorder.bean.RecordBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import rec.call.recorder.automatic.R;

/**
 * Rows of recordings: name or number, date, duration, call kind, favourite and cloud state (0 not
 * saved, 1 saved, 3 uploading). With a checked set, each row also shows whether it is checked.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {

    /**
     * Reports a row tap with the row's position at the moment of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Reports a long press; the press counts as handled only while a listener is set.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Reports a tap on the cloud icon alone, apart from a row tap.
     */
    public interface OnCloudClickListener {
        void onCloudClick(int position);
    }

    private final Context context;
    /**
     * The caller's list, held by reference; a null list counts as zero rows in getItemCount.
     */
    private final List<RecordBean> records;
    /**
     * Only used on the UI thread during binding, which matters because SimpleDateFormat keeps
     * mutable state; the English locale keeps digits and layout the same on every device.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnCloudClickListener cloudClickListener;
    /**
     * Null hides the check icon on every row, and a set turns on check mode; membership uses
     * RecordBean.equals, so a record matches by sessionId.
     */
    private Set<RecordBean> checkedRecords;

    public RecordAdapter(Context context, List<RecordBean> records) {
        this.context = context;
        this.records = records;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setOnCloudClickListener(OnCloudClickListener listener) {
        cloudClickListener = listener;
    }

    public void setCheckedRecords(Set<RecordBean> checked) {
        checkedRecords = checked;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for its layout params but without attaching, because
        // RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        RecordBean record = records.get(position);
        // TextUtils.isEmpty covers both null and "", so either one falls back to the phone number.
        holder.name.setText(TextUtils.isEmpty(record.contactName) ? record.phoneNumber : record.contactName);
        holder.date.setText(dateFormat.format(new Date(record.recordTime)));
        holder.duration.setText(NetworkUtil.milliSecondsToTimer(record.recordInterval));
        // Only 1 picks the first icon; 0 and any other value get the second.
        holder.type.setImageResource(record.recordType == 1 ? R.drawable.gx : R.drawable.ho);
        // Any non-zero isFeatured shows the favourite icon.
        holder.favourite.setVisibility(record.isFeatured == 0 ? View.GONE : View.VISIBLE);
        // Only 1 and 3 have their own icons; 0 and any other value, such as 2, get the last one.
        holder.cloud.setImageResource(record.cloudType == 1 ? R.drawable.cloud_saved
                : record.cloudType == 3 ? R.drawable.kj : R.drawable.ki);
        // Visibility is set on every bind, not only in check mode, so a recycled row never keeps a
        // check icon from another mode.
        holder.check.setVisibility(checkedRecords == null ? View.GONE : View.VISIBLE);
        if (checkedRecords != null) {
            holder.check.setImageResource(checkedRecords.contains(record) ? R.drawable.i3 : R.drawable.i4);
        }
        // The position is read with getAdapterPosition when the click happens instead of being
        // captured at bind time, so a row that moved since binding still reports where it is now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning false when no listener is set lets the long press pass on to other
                // handling instead of being consumed.
                return itemLongClickListener != null;
            }
        });
        holder.cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cloudClickListener != null) {
                    cloudClickListener.onCloudClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * Looks up the row's seven views once when the holder is created, so binding does no
     * findViewById calls.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView date;
        final TextView duration;
        final ImageView type;
        final ImageView favourite;
        final ImageView cloud;
        final ImageView check;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.record_name);
            date = (TextView) view.findViewById(R.id.record_date);
            duration = (TextView) view.findViewById(R.id.record_duration);
            type = (ImageView) view.findViewById(R.id.record_type);
            favourite = (ImageView) view.findViewById(R.id.record_favourite);
            cloud = (ImageView) view.findViewById(R.id.record_cloud);
            check = (ImageView) view.findViewById(R.id.record_check);
        }
    }
}

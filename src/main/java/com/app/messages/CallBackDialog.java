/*
 * Shows a two-button confirmation built from the dialog_call_back layout and reports only the
 * confirming choice to an optional listener. The listener is read at click time, so it may be set
 * after construction.
 */
package com.app.messages;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import rec.call.recorder.automatic.R;

/**
 * Asks before calling a number back. Both buttons close the dialog; call also tells the listener.
 */
public class CallBackDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener onConfirmListener;

    public CallBackDialog(Context context) {
        super(context, R.style.er);
        // The layout is inflated without a parent, so the root's layout parameters come from the
        // dialog window, not from the XML.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_call_back, null);
        view.findViewById(R.id.call_back_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before calling the listener lets the listener open another dialog or
                // screen without this one still on top.
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
        view.findViewById(R.id.call_back_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        // Passing null stops the notification; a second call replaces the earlier listener.
        onConfirmListener = listener;
    }
}

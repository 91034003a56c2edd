/*
 * Inflates dialog_rate with style R.style.er, keeps its two buttons and lets the caller attach a
 * click listener to each.
 */
package com.app.messages;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import rec.call.recorder.automatic.R;

/**
 * Asks the user to rate the app. OK is the rate button; the second button is set by the caller
 * (the main screen just closes the dialog, the player opens feedback). The listeners dismiss.
 */
public class RateDialog extends Dialog {

    private TextView okButton;
    private TextView cancelButton;

    public RateDialog(Context context) {
        super(context, R.style.er);
        // The buttons are found on the inflated view before setContentView, so the setters work
        // right after construction.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rate, null);
        okButton = (TextView) view.findViewById(R.id.rate_ok);
        cancelButton = (TextView) view.findViewById(R.id.rate_cancel);
        setContentView(view);
    }

    public void setOkListener(View.OnClickListener listener) {
        // Setting a listener replaces the previous one. A tap does not close the dialog by itself.
        okButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}

/*
 * Builds the notice from dialog_permission with style R.style.er. The terms view goes to the agree
 * callback and the OK button to a listener from the caller.
 */
package com.app.messages;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import rec.call.recorder.automatic.R;

/**
 * The first-run notice: what the app records and needs, a link to the terms and an OK button.
 */
public class PermissionDialog extends Dialog {

    public interface AgreeCallback {
        void onAgree();
    }

    private AgreeCallback agreeCallback;

    public PermissionDialog(Context context) {
        super(context, R.style.er);
        setContentView(R.layout.dialog_permission);
        // Because it is not cancelable, back and outside taps leave it open, and only the
        // listeners can close it.
        setCancelable(false);
        findViewById(R.id.permission_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at tap time, so it may be set after construction.
                if (agreeCallback != null) {
                    agreeCallback.onAgree();
                }
            }
        });
    }

    public void setAgreeCallback(AgreeCallback callback) {
        agreeCallback = callback;
    }

    public void setOkListener(View.OnClickListener listener) {
        findViewById(R.id.permission_ok).setOnClickListener(listener);
    }
}

/*
 * Builds a reusable yes/no dialog from the dialog_confirm layout. The caller sets the message,
 * optionally shows and labels a check box, and installs the confirm action. The check box state is
 * read through isChecked, typically from inside the confirm listener before that listener
 * dismisses the dialog.
 */
package com.app.messages;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import rec.call.recorder.automatic.R;

/**
 * A question with confirm and cancel buttons and an optional check box. Cancel dismisses the
 * dialog; the confirm listener decides itself when to dismiss.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Views are looked up once in the constructor, so the setters below can be called any time
     * after construction.
     */
    private TextView messageView;
    private CheckBox checkBox;
    private TextView confirmButton;

    public ConfirmDialog(Context context) {
        // The R.style.er theme is applied to the dialog window.
        super(context, R.style.er);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm, null);
        messageView = (TextView) view.findViewById(R.id.confirm_message);
        checkBox = (CheckBox) view.findViewById(R.id.confirm_check);
        confirmButton = (TextView) view.findViewById(R.id.confirm_ok);
        // Cancel is the only built-in action; it closes the dialog without any callback.
        view.findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * The check box is hidden until this is called with true.
     */
    public void setCheckBoxVisible(boolean visible) {
        checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCheckBoxText(String text) {
        checkBox.setText(text);
    }

    public boolean isChecked() {
        // Reflects the state at the time of the call, whether or not the box is visible.
        return checkBox.isChecked();
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        // Replaces any earlier confirm listener. Until this is called, tapping confirm does
        // nothing and the dialog stays open.
        confirmButton.setOnClickListener(listener);
    }
}

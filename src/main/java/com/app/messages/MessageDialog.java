/*
 * Shows a dialog with a title, a message and an OK button whose text and click listener the caller
 * sets, plus a cancel button that always dismisses it. The layout is fixed in the constructor, and
 * the setContentView overrides are empty so it cannot be replaced.
 */
package com.app.messages;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rec.call.recorder.automatic.R;

/**
 * 显示一个消息对话框<br />
 * 
 * @see LoadingDialog
 * @see ActionDialog
 */
public class MessageDialog extends Dialog {

    private TextView titleView;

    private TextView okButton;

    private TextView messageView;


    public MessageDialog(Context context) {
        super(context, R.style.er);
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cf, null);
        titleView = (TextView) view.findViewById(R.id.p2);
        okButton = (TextView) view.findViewById(R.id.mm);
        messageView = (TextView) view.findViewById(R.id.mj);
        TextView cancel = (TextView) view.findViewById(R.id.ml);
        // Cancel is wired here, so unlike the OK button it works without any setup by the caller.
        cancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                MessageDialog.this.dismiss();
            }
            
        });
        // This must call the superclass, because this class's own setContentView methods do
        // nothing.
        super.setContentView(view);
    }


    @Override
    public void setContentView(int layoutResID) {
        // DO NOT do it here
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // DO NOT do it here
    }


    @Override
    public void setContentView(View view) {
        // DO NOT do it here
    }


    /**
     * 点击OK按钮的事件监听器
     * 
     * @param listener 事件监听器，如果参数<code>null</code>，则可撤销OK按钮的事件监听器
     */
    public void setOkListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }


    public void setMessage(String message) {
        if (TextUtils.isEmpty(message) || messageView == null) return;
        messageView.setText(message);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) for String arguments and writes to the layout's own
     * title view. Null or empty titles are ignored, so a title cannot be cleared through this
     * method.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title) || titleView == null) return;
        titleView.setText(title);
    }
}

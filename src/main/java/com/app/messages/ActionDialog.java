/*
 * Builds a dialog from one inflated layout with a message line, an OK button and a cancel button,
 * and lets callers set the message and both buttons' listeners. The layout is attached once in the
 * constructor, and the public setContentView overloads do nothing, so it cannot be replaced
 * afterwards.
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
 * 这个控件包含二个按钮：确定和取消；以及一个说明信息。<br />
 * 有三个参数可设置：二个按钮的事件监听器，说明信息<br />
 * 
 * @see MessageDialog
 * @see LoadingDialog
 */
public class ActionDialog extends Dialog {

    private TextView okButton;

    private TextView messageView;

    private TextView cancelButton;


    public ActionDialog(Context context) {
        super(context, R.style.er);
        if (context != null) {
            initView();
        }
    }


    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ci, null);
        okButton = (TextView) view.findViewById(R.id.mm);
        messageView = (TextView) view.findViewById(R.id.mj);
        cancelButton = (TextView) view.findViewById(R.id.ml);
        // This goes to the superclass on purpose, because this class's own setContentView
        // overrides do nothing.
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
        // Null or empty text is ignored, so the previous message stays in place.
        if (TextUtils.isEmpty(message) || messageView == null) return;
        messageView.setText(message);
    }


    /**
     * The cancel button has no listener until this is called, so any dismiss on cancel must come
     * from the listener passed here.
     */
    public void setCancelListener(View.OnClickListener listener){
        if(cancelButton != null){
            cancelButton.setOnClickListener(listener);
        }
    }
}

/*
 * Shows a fixed loading layout as a dialog. The layout is inflated and set once in the
 * constructor, and no method changes its contents.
 */
package com.app.messages;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import rec.call.recorder.automatic.R;

/**
 * 显示一个“正在加载”提示框
 * 
 * @see MessageDialog
 * @see ActionDialog
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.er);
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cg, null);
        super.setContentView(view);
    }
}

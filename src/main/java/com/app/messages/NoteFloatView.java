/*
 * Owns one ImageView that show adds to the system window manager and hide removes, with the
 * showing flag keeping the two calls paired. The view is built on the first show and reused
 * afterwards. Its tap handler reads clickListener at tap time, so a listener set later still takes
 * effect.
 */
package com.app.messages;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import rec.call.recorder.automatic.R;

/**
 * The floating note icon shown over other apps during a call. One instance for the whole app;
 * tapping the icon tells the click listener.
 */
public class NoteFloatView {

    public interface ClickListener {
        void onClick();
    }

    private static NoteFloatView instance;

    private ClickListener clickListener;
    private ImageView iconView;
    private boolean showing;

    public static synchronized NoteFloatView getInstance() {
        if (instance == null) {
            instance = new NoteFloatView();
        }
        return instance;
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    /**
     * Adds the icon to the window manager at the right edge; does nothing while it is already shown.
     */
    public void show() {
        // The window manager refuses to add a view that is already attached, hence the flag.
        if (showing) {
            return;
        }
        Context context = AppContext.getContext();
        if (iconView == null) {
            iconView = new ImageView(context);
            iconView.setImageResource(R.drawable.note_float);
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
            });
        }
        // From Android O the phone window type is no longer accepted for overlays, so newer
        // releases use the application overlay type.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        int size = NetworkUtil.dpToPx(context, 48);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        getWindowManager().addView(iconView, params);
        showing = true;
    }

    public void hide() {
        // Hiding when nothing is shown does nothing, so the call may be repeated.
        if (showing) {
            getWindowManager().removeView(iconView);
            showing = false;
        }
    }

    private WindowManager getWindowManager() {
        return (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}

/*
 * Subscribes the fragment to the default EventBus while it is started, so DataEvent posts reach
 * onDataEvent on the main thread only between onStart and onStop. The handler only logs, and
 * subclasses inherit the registration.
 */
package com.app.messages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description 主要用于注册、监听事件
 */
public class BaseEventFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here, paired with the unregister in onStop, keeps the subscription to the
        // visible period and keeps it from being registered twice.
        EventBus.getDefault().register(this);
    }


    /**
     * 注册、监听事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEvent(DataEvent event) {
        Logger.info("onDataEvent");
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Hosts one AdManager banner in a container, with back and retry buttons, and reports how long the
 * page stayed visible. loadAdView asks AdManager for a banner with this activity as both load and
 * error listener, then swaps it into the container. onAdLoaded and onAdFailed switch between
 * showing the container and showing the retry button; a load also resets the start time. On pause,
 * unless an ad click caused it, the visible time is tracked in seconds (only if an ad loaded) and
 * AdManager is released.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.messages.AdManager;
import com.app.messages.BaseActivity;
import com.app.messages.Logger;

import rec.call.recorder.automatic.MyApp;
import rec.call.recorder.automatic.R;

/**
 * 新闻 列表页
 */
public class NewsActivity extends BaseActivity implements AdManager.AdLoadListener,AdManager.AdErrorListener {
    /**
     * Set when the ad is clicked. The pause that follows is then not counted as leaving the page,
     * and onResume clears the flag.
     */
    private boolean adClicked;
    private RelativeLayout adContainer;
    private View adView;
    private ImageView backButton;
    private ImageView retryButton;
    /**
     * Gates the duration event in onPause. pageStartTime is reset on every successful load, so the
     * duration counts from the latest load.
     */
    private boolean adLoaded;
    private long pageStartTime;

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAdView();
            }
        });
    }

    /**
     * Runs from onCreate and from the retry button. Clearing the container first means a retry
     * replaces the old banner instead of stacking a second one.
     */
    private void loadAdView() {
        Logger.info("ywc", "initData");
        adView = AdManager.getInstance().loadBanner(this, this, null);
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.gi);
        adContainer = (RelativeLayout) findViewById(R.id.fz);
        retryButton = (ImageView) findViewById(R.id.g3);
    }

    @Override
    public void onAdClicked() {
        adClicked = true;
    }

    @Override
    public void onAdLoaded() {
        adLoaded = true;
        pageStartTime = System.currentTimeMillis();
        retryButton.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed() {
        adLoaded = false;
        retryButton.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
        adClicked = false;
        findViews();
        loadAdView();
        setClickListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!adClicked) {
            if (adLoaded) {
                // Integer division truncates. For example, a load at 1000 ms and a pause at 65500
                // ms reports 64.
                MyApp.trackEvent("news_list_duration", "duration", (System.currentTimeMillis() - pageStartTime) / 1000L);
            }
            // Runs on every pause not caused by an ad click, even when no ad ever loaded.
            AdManager.getInstance().release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adClicked = false;
    }
}

package com.app.messages;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's manager (ads are not rebuilt). Without network every load answers
 * failure; with network it fills a blank placeholder made from the request's layout (an empty view
 * when there is none) and reports it loaded. Results arrive through the main looper. It never
 * clicks, so onAdClicked is never called.
 */
public class AdManager {
    static final int ERROR_NO_NETWORK = 1;
    private static AdManager instance;

    private FrameLayout bannerView;
    private AdConfig bannerConfig;
    private AdLoadListener bannerLoadListener;
    private AdErrorListener bannerErrorListener;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static AdManager getInstance(Context context) {
        return getInstance();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The placeholder ad: the layout inflated with nothing filled in, or an empty view. */
    static View placeholder(Context context, int layoutId) {
        if (layoutId == 0) {
            return new View(context);
        }
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    static void showIn(ViewGroup container, View adView) {
        container.removeAllViews();
        container.addView(adView);
    }

    /** A banner view that is filled now and on each refresh; results go to the listeners. */
    public View createAdView(AdLoadListener loadListener, AdErrorListener errorListener, AdConfig config) {
        bannerView = new FrameLayout(AppContext.getContext());
        bannerConfig = config;
        bannerLoadListener = loadListener;
        bannerErrorListener = errorListener;
        refresh();
        return bannerView;
    }

    public View loadBanner(AdLoadListener loadListener, AdErrorListener errorListener, AdConfig config) {
        return createAdView(loadListener, errorListener, config);
    }

    public void setLoadListener(AdLoadListener loadListener) {
        bannerLoadListener = loadListener;
    }

    public void refresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (bannerView == null) {
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable()) {
                    if (bannerErrorListener != null) {
                        bannerErrorListener.onAdFailed();
                    }
                    return;
                }
                int layoutId = bannerConfig == null ? 0 : bannerConfig.layoutId();
                showIn(bannerView, placeholder(bannerView.getContext(), layoutId));
                if (bannerLoadListener != null) {
                    bannerLoadListener.onAdLoaded();
                }
            }
        });
    }

    public void release() {
        bannerView = null;
        bannerConfig = null;
        bannerLoadListener = null;
        bannerErrorListener = null;
    }

    public void destroy() {
        release();
    }

    public void loadAd(final Context context, final AdConfig config, final com.app.messages.AdLoadListener<LoadedAd> listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkAvailable()) {
                    listener.onError(null, ERROR_NO_NETWORK, "No network", null);
                    return;
                }
                View adView = placeholder(context, config.layoutId());
                if (config.container != null && config.showInContainer) {
                    showIn(config.container, adView);
                }
                listener.onLoaded(new EmbeddedAd());
            }
        });
    }

    public static FullScreenAd asFullScreenAd(LoadedAd ad) {
        return ad == null ? null : new FullScreenAd();
    }

    /** Shows the ad, made from the given config's layout, in its container when it has one. */
    public static void showAd(Context context, FullScreenAd ad, AdConfig config) {
        if (ad != null && config.container != null && config.showInContainer) {
            showIn(config.container, placeholder(context, config.layoutId()));
        }
    }

    public interface AdLoadListener {
        void onAdClicked();

        void onAdLoaded();
    }

    public interface AdErrorListener {
        void onAdFailed();
    }

    /**
     * What to load and where to show it. Size, preload, loading indicator and cancelable change
     * nothing for a blank placeholder.
     */
    public static class AdConfig {
        final ViewGroup container;
        final boolean showInContainer;
        final NativeAdViewBinder viewBinder;

        private AdConfig(ViewGroup container, boolean showInContainer, NativeAdViewBinder viewBinder) {
            this.container = container;
            this.showInContainer = showInContainer;
            this.viewBinder = viewBinder;
        }

        int layoutId() {
            return viewBinder == null ? 0 : viewBinder.layoutId;
        }

        public static class Builder {
            private ViewGroup container;
            private boolean showInContainer;
            private NativeAdViewBinder viewBinder;

            public Builder(Context context, String key) {
            }

            public Builder setContainer(ViewGroup container) {
                this.container = container;
                return this;
            }

            public Builder setShowInContainer(boolean showInContainer) {
                this.showInContainer = showInContainer;
                return this;
            }

            public Builder setSize(int width, int height) {
                return this;
            }

            public Builder setViewBinder(NativeAdViewBinder viewBinder) {
                this.viewBinder = viewBinder;
                return this;
            }

            public Builder setPreload(boolean preload) {
                return this;
            }

            public Builder setShowLoading(boolean showLoading) {
                return this;
            }

            public Builder setCancelable(boolean cancelable) {
                return this;
            }

            public AdConfig build() {
                return new AdConfig(container, showInContainer, viewBinder);
            }
        }
    }
}

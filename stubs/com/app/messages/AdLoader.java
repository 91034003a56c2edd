package com.app.messages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's loader (ads are not rebuilt). Without network a load answers failure;
 * with network it puts a blank placeholder made from the request's layout into the container and
 * reports it loaded. Results arrive through the main looper; it never clicks or closes an ad.
 */
public class AdLoader {
    private static AdLoader instance;

    public static synchronized AdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    public void load(final Context context, final Options options, final AdEventListener<AdObject> listener) {
        AdManager.post(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkAvailable()) {
                    listener.onFailed(null, AdManager.ERROR_NO_NETWORK, "No network", null);
                    return;
                }
                int layoutId = options.viewBinder == null ? 0 : options.viewBinder.layoutId;
                fill(context, options.container, layoutId);
                listener.onLoaded(new AdObject());
            }
        });
    }

    public void loadAd(final Context context, final AdRequest request, final AdListener<AdData> listener) {
        AdManager.post(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkAvailable()) {
                    listener.onAdFailedToLoad(null);
                    return;
                }
                int layoutId = request.viewBinder == null ? 0 : request.viewBinder.layoutId;
                fill(context, request.container, layoutId);
                listener.onAdLoaded(new AdData());
            }
        });
    }

    private static void fill(Context context, ViewGroup container, int layoutId) {
        if (container != null) {
            View adView = AdManager.placeholder(context, layoutId);
            AdManager.showIn(container, adView);
        }
    }

    /** A native ad request; the size changes nothing for a blank placeholder. */
    public static class Options {
        final ViewGroup container;
        final NativeViewBinder viewBinder;

        private Options(ViewGroup container, NativeViewBinder viewBinder) {
            this.container = container;
            this.viewBinder = viewBinder;
        }

        public static class Builder {
            private ViewGroup container;
            private NativeViewBinder viewBinder;

            public Builder(Context context, String key) {
            }

            public Builder setContainer(ViewGroup container) {
                this.container = container;
                return this;
            }

            public Builder setSize(int width, int height) {
                return this;
            }

            public Builder setViewBinder(NativeViewBinder viewBinder) {
                this.viewBinder = viewBinder;
                return this;
            }

            public Options build() {
                return new Options(container, viewBinder);
            }
        }
    }

    public static class AdRequest {
        final ViewGroup container;
        final AdViewBinder viewBinder;

        private AdRequest(ViewGroup container, AdViewBinder viewBinder) {
            this.container = container;
            this.viewBinder = viewBinder;
        }

        public static class Builder {
            private ViewGroup container;
            private AdViewBinder viewBinder;

            public Builder(Context context, String key) {
            }

            public Builder setContainer(ViewGroup container) {
                this.container = container;
                return this;
            }

            public Builder setViewBinder(AdViewBinder viewBinder) {
                this.viewBinder = viewBinder;
                return this;
            }

            public AdRequest build() {
                return new AdRequest(container, viewBinder);
            }
        }
    }
}

package com.app.messages;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;

/**
 * Shows one ad cover for a single CoverType. Everything it needs travels in the arguments bundle,
 * and the work that needs a window waits until the root view is attached.
 */
public class CoverFragment extends BaseFragment implements View.OnAttachStateChangeListener {
    private static final Logger logger = LoggerFactory.getLogger(CoverFragment.class.getSimpleName());

    private CoverConfig config;
    private CoverType type;
    private int layoutId;
    private String topApp;
    private View rootView;

    /**
     * Runs from onAdLoaded. layoutId is handed to the ad view binder, so views from that layout
     * are looked up only after an ad has loaded.
     */
    private void bindCoverViews() {
        Context ctx = rootView.getContext();
        String appName = AppInfo.getAppName(ctx, topApp);

        ImageView iconView = (ImageView) rootView.findViewById(R.id.cover_app_icon_view);
        TextView titleText = (TextView) rootView.findViewById(R.id.cover_app_title_text);
        // Each view is optional because the cover layouts differ; a layout without a view simply
        // skips it.
        if (iconView != null) {
            iconView.setImageDrawable(AppInfo.getAppIcon(ctx, topApp));
        }
        if (titleText != null) {
            titleText.setText(appName);
        }

        View exitYesButton = rootView.findViewById(R.id.cover_app_exit_btn_yes);
        View exitCancelButton = rootView.findViewById(R.id.cover_app_exit_btn_cancel);
        View startNoButton = rootView.findViewById(R.id.cover_app_start_btn_no);
        if (exitYesButton != null) {
            exitYesButton.setOnClickListener(clickListener);
        }
        if (exitCancelButton != null) {
            exitCancelButton.setOnClickListener(clickListener);
        }
        if (startNoButton != null) {
            startNoButton.setOnClickListener(clickListener);
        }

        TextView optionText = (TextView) rootView.findViewById(R.id.cover_option_title_text);
        // Only the exit cover fills the option line, with the app name formatted into the string
        // resource.
        if (type == CoverType.APP_EXIT && optionText != null) {
            optionText.setText(String.format(ctx.getString(R.string.cover_app_exit_option), appName));
        }

        // Only the third app-start layout gets a fixed call-to-action label. The view is used
        // without a null check, so that layout must contain it.
        if (layoutId == R.layout.cover_layout_native_app_start_cover_3) {
            TextView callToActionText = (TextView) rootView.findViewById(R.id.cover_ad_call_to_action_text);
            callToActionText.setText(R.string.cover_app_start_3_yes);
        }
    }

    /**
     * A failed load and a closed ad both close the cover, so the cover does not stay up without an
     * ad.
     */
    private void loadAd() {
        final Context ctx = getContext();
        final ViewGroup container = (ViewGroup) rootView.findViewById(R.id.cover_ad_container);
        AdLoader adLoader = AdLoader.getInstance(ctx);
        // getTypeKey returns null for a type it does not list, and that null becomes the request
        // key.
        adLoader.loadAd(ctx, CoverArgs.createAdRequest(ctx, CoverArgs.getTypeKey(type), container, layoutId), new AdListener<AdData>() {
            @Override
            public void onAdLoaded(AdData data) {
                bindCoverViews();
            }

            @Override
            public void onAdFailedToLoad(AdData data) {
                close();
            }

            @Override
            public void onAdClosed(AdData data) {
                close();
            }
        });
    }

    /**
     * Use this factory to create the fragment. onCreate reads every value from the arguments
     * bundle and fails if the bundle was never set.
     */
    public static CoverFragment newInstance(CoverConfig config, CoverType type, int layoutId, String topApp) {
        Bundle args = new Bundle();
        CoverArgs.putArguments(args, config, type, layoutId, topApp);
        CoverFragment fragment = new CoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework keeps fragment arguments across recreation, so these fields are rebuilt
        // from them rather than saved separately.
        Bundle args = getArguments();
        this.config = CoverArgs.getConfig(args);
        this.type = CoverArgs.getType(args);
        this.layoutId = CoverArgs.getLayoutId(args);
        this.topApp = CoverArgs.getTopApp(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.cover_layout_fragment_cover, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loading and timing are deferred to onViewAttachedToWindow, which is why this listener is
     * registered here.
     */
    private void attachView(View view) {
        this.rootView = view;
        view.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachView(view);
    }

    /**
     * Runs on each attach to a window, so every attach starts another ad load and, for timed
     * covers, another delayed close.
     */
    @Override
    public void onViewAttachedToWindow(View view) {
        loadAd();

        final Context ctx = getContext();
        // Duration is in milliseconds, the unit that postDelayed and ValueAnimator.setDuration
        // both take. getDuration returns -1 when no slot is configured and for FLOAT.
        final long duration = CoverArgs.getDuration(config, type);
        // A duration of zero or less means no timer: the close button is shown instead of the skip
        // countdown.
        if (duration > 0) {
            // Close automatically once the configured duration has elapsed.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, duration);

            View skipProgressPanel = rootView.findViewById(R.id.cover_skip_progress_panel);
            if (skipProgressPanel != null) {
                skipProgressPanel.setVisibility(View.VISIBLE);
                skipProgressPanel.setOnClickListener(clickListener);

                final CircleProgressBar progressBar = (CircleProgressBar) rootView.findViewById(R.id.cover_skip_progress);
                final TextView skipTextView = (TextView) rootView.findViewById(R.id.cover_skip_progress_text);

                // Progress counts down linearly from 100 to 0 over the same duration as the
                // delayed close, so the ring empties when the cover closes.
                ValueAnimator animator = ValueAnimator.ofInt(100, 0);
                animator.setDuration(duration);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (int) valueAnimator.getAnimatedValue();
                        progressBar.setProgress(value);
                        // Remaining whole seconds. Multiplying before dividing keeps precision,
                        // and duration is a long, so there is no int overflow. Example: 5000 ms at
                        // value 60 gives 5000*60/100/1000 = 3; at value 59 it truncates to 2.
                        long remainingSeconds = duration * value / 100 / 1000;
                        skipTextView.setText(String.format(ctx.getString(R.string.cover_skip_text), remainingSeconds));
                    }
                });
                animator.start();
            }
        } else {
            // The shell layout must contain cover_btn_close, because it is used here without a
            // null check.
            View closeButton = rootView.findViewById(R.id.cover_btn_close);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }

    /**
     * Can be reached from the timer, a load failure, an ad close and any button, so it may run
     * more than once. It both finishes the host activity and dismisses a dismissable container
     * when each is present.
     */
    private void close() {
        final Activity activity = this.getHostActivity();
        // instanceof also rejects a null host activity.
        if (activity instanceof Activity) {
            activity.finish();
        }
        FragmentHost host = getFragmentHost();
        ViewGroup container = null;
        if (host != null) {
            container = host.getContainer();
        }
        if (container instanceof DismissableContainer) {
            ((DismissableContainer) container).dismiss();
        }
    }

    /**
     * Shared by every dismiss control: exit yes, exit cancel, start no, the skip panel and the
     * close button.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            close();
        }
    };
}

package com.app.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.Random;

/**
 * Intent extras and Bundle arguments use the same keys ("config", "type", "layout_id", "top_app").
 * A put and its matching get must agree on both key and value type.
 */
public class CoverArgs {
    static final Random random = new Random();

    /**
     * Picks one of the three app-start layouts uniformly. nextInt(3) yields 0 to 2, so every index
     * is valid.
     */
    public static int randomLayoutId() {
        final int[] layoutIds = new int[]{
                R.layout.cover_layout_native_app_start_cover_1,
                R.layout.cover_layout_native_app_start_cover_2,
                R.layout.cover_layout_native_app_start_cover_3
        };
        return layoutIds[random.nextInt(layoutIds.length)];
    }

    /**
     * The container receives the ad rendered with the layout from createAdViewBinder.
     */
    public static AdLoader.AdRequest createAdRequest(Context ctx, String key, ViewGroup container, int layoutId) {
        return new AdLoader.AdRequest.Builder(ctx, key)
                .setContainer(container)
                .setViewBinder(createAdViewBinder(ctx, layoutId))
                .build();
    }

    /**
     * Every id listed here is looked up inside layoutId, so each cover layout used for ads is
     * expected to carry these ids.
     */
    public static AdViewBinder createAdViewBinder(Context ctx, int layoutId) {
        return new AdViewBinderBuilder(ctx)
                .setLayoutId(layoutId)
                .setIconView(R.id.cover_ad_icon_view)
                .setTitleView(R.id.cover_ad_title_text)
                .setBodyView(R.id.cover_ad_body_text)
                .setCallToActionView(R.id.cover_ad_call_to_action_text)
                .setMainImagePanel(R.id.cover_ad_image_panel)
                .setMainImageView(R.id.cover_ad_image_view)
                .setAdChoicesPanel(R.id.cover_ad_choices_panel)
                .setPrivacyView(R.id.cover_ad_privacy_view)
                .setMoPubPrivacyView(R.id.cover_ad_mopub_privacy_view);
    }

    /**
     * The config travels as the bytes produced by ConfigSerializer.serialize in putExtras and
     * putArguments.
     */
    public static CoverConfig getConfig(Intent intent) {
        byte[] bytes = intent.getByteArrayExtra("config");
        return ConfigSerializer.deserialize(bytes, CoverConfig.class);
    }

    public static CoverConfig getConfig(Bundle args) {
        byte[] bytes = args.getByteArray("config");
        return ConfigSerializer.deserialize(bytes, CoverConfig.class);
    }

    /**
     * Returns null for any type not listed, including a null type.
     */
    public static String getTypeKey(CoverType type) {
        String key = null;
        if (type == CoverType.HOME) {
            key = CoverTypeKeys.HOME_KEY;
        } else if (type == CoverType.APP_START) {
            key = CoverTypeKeys.APP_START_KEY;
        } else if (type == CoverType.APP_EXIT) {
            key = CoverTypeKeys.APP_EXIT_KEY;
        } else if (type == CoverType.FLOAT) {
            key = CoverTypeKeys.FLOAT_KEY;
        } else if (type == CoverType.APP_USING) {
            key = CoverTypeKeys.APP_USING_KEY;
        }
        return key;
    }

    /**
     * Returns the same key strings as getTypeKey.
     */
    public static String getTypeLabel(CoverType type) {
        String label = null;
        if (type == CoverType.HOME) {
            label = CoverTypeKeys.HOME_KEY;
        } else if (type == CoverType.APP_START) {
            label = CoverTypeKeys.APP_START_KEY;
        } else if (type == CoverType.APP_EXIT) {
            label = CoverTypeKeys.APP_EXIT_KEY;
        } else if (type == CoverType.FLOAT) {
            label = CoverTypeKeys.FLOAT_KEY;
        } else if (type == CoverType.APP_USING) {
            label = CoverTypeKeys.APP_USING_KEY;
        }
        return label;
    }

    /**
     * Defaults to false when the config or the slot is missing, so covers are off unless a slot
     * enables them.
     */
    public static boolean isEnabled(CoverConfig config, CoverType type) {
        boolean enabled = false;
        if (config != null) {
            if (type == CoverType.HOME && config.getHomeSlot() != null) {
                enabled = config.getHomeSlot().isEnabled();
            } else if (type == CoverType.APP_START && config.getAppStartSlot() != null) {
                enabled = config.getAppStartSlot().isEnabled();
            } else if (type == CoverType.APP_EXIT && config.getAppExitSlot() != null) {
                enabled = config.getAppExitSlot().isEnabled();
            } else if (type == CoverType.FLOAT && config.getFloatSlot() != null) {
                enabled = config.getFloatSlot().isEnabled();
            } else if (type == CoverType.APP_USING && config.getAppUsingSlot() != null) {
                enabled = config.getAppUsingSlot().isEnabled();
            }
        }
        return enabled;
    }

    /**
     * Unlike isEnabled, a missing slot counts as true here. The config must be non-null, since it
     * is dereferenced without a check.
     */
    public static boolean isAllowed(CoverConfig config, CoverType type) {
        boolean allowed = false;
        if (CoverType.HOME == type) {
            if (config.getHomeSlot() != null) {
                allowed = config.getHomeSlot().isAllowed();
            } else {
                allowed = true;
            }
        } else if (CoverType.APP_START == type) {
            if (config.getAppStartSlot() != null) {
                allowed = config.getAppStartSlot().isAllowed();
            } else {
                allowed = true;
            }
        } else if (CoverType.APP_EXIT == type) {
            if (config.getAppExitSlot() != null) {
                allowed = config.getAppExitSlot().isAllowed();
            } else {
                allowed = true;
            }
        } else if (CoverType.FLOAT == type) {
            if (config.getFloatSlot() != null) {
                allowed = config.getFloatSlot().isAllowed();
            } else {
                allowed = true;
            }
        } else if (CoverType.APP_USING == type) {
            if (config.getAppUsingSlot() != null) {
                allowed = config.getAppUsingSlot().isAllowed();
            } else {
                allowed = true;
            }
        }
        return allowed;
    }

    /**
     * Same rule as isAllowed: a missing slot yields true, and the config must be non-null.
     */
    public static boolean isShown(CoverConfig config, CoverType type) {
        boolean shown = false;
        if (CoverType.HOME == type) {
            if (config.getHomeSlot() != null) {
                shown = config.getHomeSlot().isShown();
            } else {
                shown = true;
            }
        } else if (CoverType.APP_START == type) {
            if (config.getAppStartSlot() != null) {
                shown = config.getAppStartSlot().isShown();
            } else {
                shown = true;
            }
        } else if (CoverType.APP_EXIT == type) {
            if (config.getAppExitSlot() != null) {
                shown = config.getAppExitSlot().isShown();
            } else {
                shown = true;
            }
        } else if (CoverType.FLOAT == type) {
            if (config.getFloatSlot() != null) {
                shown = config.getFloatSlot().isShown();
            } else {
                shown = true;
            }
        } else if (CoverType.APP_USING == type) {
            if (config.getAppUsingSlot() != null) {
                shown = config.getAppUsingSlot().isShown();
            } else {
                shown = true;
            }
        }
        return shown;
    }

    /**
     * Same rule as isAllowed: a missing slot yields true, and the config must be non-null.
     */
    public static boolean isActive(CoverConfig config, CoverType type) {
        boolean active = false;
        if (CoverType.HOME == type) {
            if (config.getHomeSlot() != null) {
                active = config.getHomeSlot().isActive();
            } else {
                active = true;
            }
        } else if (CoverType.APP_START == type) {
            if (config.getAppStartSlot() != null) {
                active = config.getAppStartSlot().isActive();
            } else {
                active = true;
            }
        } else if (CoverType.APP_EXIT == type) {
            if (config.getAppExitSlot() != null) {
                active = config.getAppExitSlot().isActive();
            } else {
                active = true;
            }
        } else if (CoverType.FLOAT == type) {
            if (config.getFloatSlot() != null) {
                active = config.getFloatSlot().isActive();
            } else {
                active = true;
            }
        } else if (CoverType.APP_USING == type) {
            if (config.getAppUsingSlot() != null) {
                active = config.getAppUsingSlot().isActive();
            } else {
                active = true;
            }
        }
        return active;
    }

    /**
     * Returns -1 for a missing slot, for FLOAT and for an unlisted type. CoverFragment treats any
     * value of zero or less as untimed.
     */
    public static long getDuration(CoverConfig config, CoverType type) {
        long duration = -1L;
        if (CoverType.HOME == type) {
            if (config.getHomeSlot() != null) {
                duration = config.getHomeSlot().getDuration();
            }
        } else if (CoverType.APP_START == type) {
            if (config.getAppStartSlot() != null) {
                duration = config.getAppStartSlot().getDuration();
            }
        } else if (CoverType.APP_EXIT == type) {
            if (config.getAppExitSlot() != null) {
                duration = config.getAppExitSlot().getDuration();
            }
        } else if (CoverType.FLOAT == type) {
            // The float cover has no timed duration.
        } else if (CoverType.APP_USING == type) {
            if (config.getAppUsingSlot() != null) {
                duration = config.getAppUsingSlot().getDuration();
            }
        }
        return duration;
    }

    /**
     * Returns 0 for an unlisted type. APP_START defaults to the first start layout, and
     * randomLayoutId can supply the others.
     */
    public static int getLayoutRes(CoverConfig config, CoverType type) {
        int layoutRes = 0;
        if (CoverType.HOME == type) {
            layoutRes = R.layout.cover_layout_native_home_cover;
        } else if (CoverType.APP_START == type) {
            layoutRes = R.layout.cover_layout_native_app_start_cover_1;
        } else if (CoverType.APP_EXIT == type) {
            layoutRes = R.layout.cover_layout_native_app_exit_cover;
        } else if (CoverType.FLOAT == type) {
            layoutRes = R.layout.cover_layout_native_float_cover;
        } else if (CoverType.APP_USING == type) {
            layoutRes = R.layout.cover_layout_native_app_using_cover;
        }
        return layoutRes;
    }

    /**
     * type must be non-null because its int value is stored. A null package name is stored as is.
     */
    public static void putExtras(Intent intent, CoverConfig config, CoverType type, int layoutId, String appPackageName) {
        intent.putExtra("config", ConfigSerializer.serialize(config));
        intent.putExtra("type", type.getValue());
        intent.putExtra("layout_id", layoutId);
        intent.putExtra("top_app", appPackageName);
    }

    /**
     * Keys and value types mirror putExtras so that both transports decode the same way.
     */
    public static void putArguments(Bundle args, CoverConfig config, CoverType type, int layoutId, String appPackageName) {
        args.putByteArray("config", ConfigSerializer.serialize(config));
        args.putInt("type", type.getValue());
        args.putInt("layout_id", layoutId);
        args.putString("top_app", appPackageName);
    }

    public static CoverType getType(Bundle args) {
        // A missing type reads as 0 here but as -1 from an Intent, so the two paths can give
        // different results for a missing value.
        return CoverType.fromValue(args.getInt("type"));
    }

    public static int getLayoutId(Bundle args) {
        return args.getInt("layout_id");
    }

    public static String getTopApp(Bundle args) {
        return args.getString("top_app");
    }

    public static CoverType getType(Intent intent) {
        // A missing layout id reads as 0 on both paths.
        return CoverType.fromValue(intent.getIntExtra("type", -1));
    }

    public static int getLayoutId(Intent intent) {
        return intent.getIntExtra("layout_id", 0);
    }

    public static String getTopApp(Intent intent) {
        return intent.getStringExtra("top_app");
    }
}

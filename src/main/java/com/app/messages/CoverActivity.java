/*
 * Hosts one CoverFragment built from the launching intent's extras and exposes its container view
 * to that fragment through FragmentHost. The fragment reaches the container via the host, which is
 * how it can close the screen.
 */
package com.app.messages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

/**
 * Example host of the cover: start it with an intent filled by CoverArgs.putExtras and it shows
 * a CoverFragment for those extras in its container, which the cover closes with the activity.
 */
public class CoverActivity extends AppCompatActivity implements FragmentHost {
    private DismissableContainer container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cover_layout_activity_cover);
        // Must be looked up before the fragment is added, since the fragment may ask for the
        // container as soon as it attaches.
        container = (DismissableContainer) findViewById(R.id.cover_container);
        // On recreation the fragment manager restores the existing fragment; adding another here
        // would stack two covers in the container.
        if (savedInstanceState == null) {
            // The config, type, layout id and top app are all read through CoverArgs from the same
            // intent the activity was started with.
            CoverFragment fragment = CoverFragment.newInstance(CoverArgs.getConfig(getIntent()),
                    CoverArgs.getType(getIntent()), CoverArgs.getLayoutId(getIntent()), CoverArgs.getTopApp(getIntent()));
            getSupportFragmentManager().beginTransaction().add(R.id.cover_container, fragment).commit();
        }
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }
}

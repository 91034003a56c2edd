/*
 * Runs at application start. It publishes the context through AppContext, increases a launch count
 * in Prefs up to 3, sets the is_screen flag, and registers a receiver that sets the flag again on
 * every screen-off.
 */
package rec.call.recorder.automatic;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.app.messages.AppContext;
import com.app.messages.Logger;
import com.app.messages.Prefs;

/**
 * The application: sets AppContext, counts launches up to three for the rate dialog and asks for
 * the lock screen again at start and whenever the screen goes off.
 */
public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        int launches = Prefs.getInt("start_app_show_rate_dialog_count", 0);
        // The count stops at 3: stored values 0, 1 and 2 become 1, 2 and 3, and after that it
        // stays at 3.
        if (launches < 3) {
            Prefs.putInt("start_app_show_rate_dialog_count", launches + 1);
        }
        Prefs.putBoolean("is_screen", true);
        // Screen-off broadcasts reach only receivers registered in code. This one is registered on
        // the application and is not unregistered in this code.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Prefs.putBoolean("is_screen", true);
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /** Analytics are not part of this build: the event goes to the log. */
    public static void trackEvent(String name, String key, Object value) {
        // With a null key only the name is logged. Otherwise the line is "name key=value", for
        // example "open source=menu".
        Logger.info("event", name + (key == null ? "" : " " + key + "=" + value));
    }
}

/*
 * Covers the smaller settings screens. Each choice screen writes the picked option to a Prefs key
 * and moves the R.drawable.i3 check image to that row. The number-list screens add, rename and
 * delete entries through an AlertDialog and show an empty view when nothing is left. The cloud
 * account screen signs in and out and keeps the file id it got. The terms screen loads the policy
 * page, or closes when offline or when the page itself fails to load. Databases are reset before
 * each test, so the lists start empty.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.messages.AppContext;
import com.app.messages.BlackNumberDatabaseManager;
import com.app.messages.IgnoreListManager;
import com.app.messages.Prefs;
import com.app.messages.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import rec.call.recorder.automatic.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabases();
    }

    /**
     * Returns a fully set-up activity; a null intent is replaced by a plain one with no extras.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        if (intent == null) {
            intent = new Intent(AppContext.getContext(), type);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the resource id the ImageView's drawable was loaded from, so a test can tell which
     * row carries the i3 check image.
     */
    static int drawableOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void audioSetHostsTheChosenFragmentAndStoresTheChoice() {
        // The "audioset" extra picks the fragment the screen hosts: 0 gives the audio-source
        // choices, 1 the recording options.
        Intent intent = new Intent(AppContext.getContext(), AudioSetActivity.class).putExtra("audioset", 0);
        AudioSetActivity source = start(AudioSetActivity.class, intent);
        assertEquals(R.drawable.i3, drawableOf(source, R.id.nh));
        source.findViewById(R.id.ni).performClick();
        // Clicking the ni row stores 1 and moves the check image onto that row.
        assertEquals(1, Prefs.getInt("audio_source_type", 0));
        assertEquals(R.drawable.i3, drawableOf(source, R.id.ni));

        // The same intent is reused with its extra changed; each start still builds a new activity
        // from it.
        intent.putExtra("audioset", 1);
        AudioSetActivity option = start(AudioSetActivity.class, intent);
        option.findViewById(R.id.nm).performClick();
        assertEquals(2, Prefs.getInt("RECORDING_OPTION_TYPE", 0));
    }

    @Test
    public void formatAndModeScreensStoreTheirChoice() {
        RecordFormatActivity format = start(RecordFormatActivity.class, null);
        format.findViewById(R.id.gw).performClick();
        assertEquals(2, Prefs.getInt("select_quality_high", 0));
        assertEquals(R.drawable.i3, drawableOf(format, R.id.gx));

        RecordModeActivity mode = start(RecordModeActivity.class, null);
        mode.findViewById(R.id.d2).performClick();
        assertEquals(1, Prefs.getInt("default_mode_type", 0));
        assertEquals(R.drawable.i3, drawableOf(mode, R.id.h2));
    }

    @Test
    public void deletePeriodShowsNeverUntilADayCountIsChosen() {
        // The delete-period choices are rows inside settings_choices. They are reached by position
        // from the end: the last row is "never" and the one before it is the 30-day row.
        DeleteRecordActivity activity = start(DeleteRecordActivity.class, null);
        ViewGroup list = activity.findViewById(R.id.settings_choices);
        View never = list.getChildAt(list.getChildCount() - 1);
        assertEquals(R.drawable.i3, shadowOf(((ImageView) never.findViewById(R.id.settings_check)).getDrawable()).getCreatedFromResId());
        View month = list.getChildAt(list.getChildCount() - 2);
        assertEquals("After 30 days", ((TextView) month.findViewById(R.id.settings_label)).getText().toString());
        month.performClick();
        // The 30-day row stores its day count, 30, while the "never" row stores 8, so the stored
        // value is not always a number of days.
        assertEquals(30, Prefs.getInt("record_settings_type", 0));
        never.performClick();
        assertEquals(8, Prefs.getInt("record_settings_type", 0));
    }

    /**
     * Types into one field of the latest dialog and presses its positive button. It then runs
     * pending main-looper work, so anything the save posts to the main thread is done before the
     * caller asserts.
     */
    static void fillDialog(int field, String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A ListView creates no child rows until it is measured and laid out, so this does both before
     * returning the visible child at that position.
     */
    static View row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    @Test
    public void numberListsAddRenameAndDelete() {
        IgnoreActivity activity = start(IgnoreActivity.class, null);
        ListView list = activity.findViewById(R.id.settings_list);
        activity.findViewById(R.id.settings_add).performClick();
        // The add dialog has a number field and a label field; the number is typed here, and
        // fillDialog types the label and confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.settings_number)).setText("555-0100");
        fillDialog(R.id.settings_label, "Office");
        assertEquals("Office", IgnoreListManager.getInstance(activity).getCachedNumbers().get(0).name);
        assertEquals(View.GONE, activity.findViewById(R.id.settings_empty).getVisibility());

        // Clicking a row opens a dialog for editing, and the new label becomes the name of the
        // first cached entry.
        list.performItemClick(row(list, 0), 0, 0);
        fillDialog(R.id.settings_label, "Desk");
        assertEquals("Desk", IgnoreListManager.getInstance(activity).getCachedNumbers().get(0).name);

        // row lays the list out again after the rename, so the delete button clicked belongs to
        // the current row.
        row(list, 0).findViewById(R.id.settings_delete).performClick();
        assertTrue(IgnoreListManager.getInstance(activity).getCachedNumbers().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_empty).getVisibility());

        ContactsRecordActivity contacts = start(ContactsRecordActivity.class, null);
        contacts.findViewById(R.id.settings_add).performClick();
        fillDialog(R.id.settings_number, "555-0101");
        // Only the digits of the number are kept: "555-0101" is stored as "5550101".
        assertEquals("5550101", BlackNumberDatabaseManager.getInstance(contacts).getCachedBlackNumbers().get(0).number);
        // A number with no digits is refused, as an empty field is.
        contacts.findViewById(R.id.settings_add).performClick();
        fillDialog(R.id.settings_number, "--");
        assertEquals(1, BlackNumberDatabaseManager.getInstance(contacts).getCachedBlackNumbers().size());
    }

    @Test
    public void cloudAccountSignsInThroughDriveAndOut() {
        CloudAccoutActivity activity = start(CloudAccoutActivity.class, null);
        activity.findViewById(R.id.settings_sign_in).performClick();
        // Sign-in finishes through posted main-looper work, so the looper must run before
        // "is_login" and "existing_file_id" are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(Prefs.getBoolean("is_login", false));
        String fileId = Prefs.getString("existing_file_id", "");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_sign_out).getVisibility());

        // Signing out clears "is_login", and signing in again yields the same non-empty file id as
        // the first sign-in.
        activity.findViewById(R.id.settings_sign_out).performClick();
        assertFalse(Prefs.getBoolean("is_login", true));
        activity.findViewById(R.id.settings_sign_in).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(fileId, Prefs.getString("existing_file_id", ""));
        assertFalse(fileId.isEmpty());
    }

    /** A request for the policy page itself, or for one of its images. */
    private static WebResourceRequest request(final boolean mainFrame) {
        // Builds a WebResourceRequest through a dynamic proxy. getUrl returns the page or the
        // image address. Any other method returns the mainFrame flag, which is what isForMainFrame
        // reports.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl")
                        ? Uri.parse(mainFrame ? "https://policy.example/privacy" : "https://policy.example/logo.png") : mainFrame);
    }

    @Test
    public void termsLoadsThePolicyOnlineAndClosesOffline() {
        TermsActivity online = start(TermsActivity.class, null);
        WebView page = (WebView) online.findViewById(R.id.j6);
        assertEquals("https://policy.example/privacy", shadowOf(page).getLastLoadedUrl());
        // A failed image or script leaves the page open; the page itself failing closes it.
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A minimal error that reports a host-lookup failure, the kind an unreachable network
        // produces.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "unreachable";
            }
        };
        client.onReceivedError(page, request(false), error);
        assertFalse(online.isFinishing());
        client.onReceivedError(page, request(true), error);
        assertTrue(online.isFinishing());

        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen finishes during setup and shows the R.string.f4
        // toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        TermsActivity offline = start(TermsActivity.class, null);
        assertTrue(offline.isFinishing());
        assertEquals(AppContext.getContext().getString(R.string.f4), ShadowToast.getTextOfLatestToast());
    }
}

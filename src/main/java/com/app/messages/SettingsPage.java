/*
 * Builds and runs a call-recording settings screen. createView inflates a layout, binds its
 * widgets, paints them from stored preferences and makes this object the click handler for each of
 * them. onClick routes each tap by view id. A tap either opens a settings activity, flips a
 * boolean preference and its icon, or asks for confirmation before turning a feature off.
 * String-keyed preferences are the shared state: refresh methods read them and toggle paths write
 * them, so the keys and defaults must match in both places. createView must run before refreshAll
 * or any click, because those use the fields it fills.
 */
package com.app.messages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeto.callrecorder.bean.VersionBean;
import com.drabeto.callrecorder.modules.settings.activity.AudioSetActivity;
import com.drabeto.callrecorder.modules.settings.activity.CloudAccoutActivity;
import com.drabeto.callrecorder.modules.settings.activity.ContactsRecordActivity;
import com.drabeto.callrecorder.modules.settings.activity.DeleteRecordActivity;
import com.drabeto.callrecorder.modules.settings.activity.FeedBookActivity;
import com.drabeto.callrecorder.modules.settings.activity.IgnoreActivity;
import com.drabeto.callrecorder.modules.settings.activity.RecordFormatActivity;
import com.drabeto.callrecorder.modules.settings.activity.RecordModeActivity;
import com.drabeto.callrecorder.modules.settings.activity.SetPasswordActivity;
import com.drabeto.callrecorder.modules.settings.activity.TermsActivity;
import com.google.gson.Gson;

import java.util.List;

import rec.call.recorder.automatic.MyApp;
import rec.call.recorder.automatic.R;

/**
 * 设置页面
 */
public class SettingsPage implements OnClickListener {

	/**
	 * Names the feature a confirmation dialog turns off. resetSetting acts on AUTORECORDING,
	 * NEWRECORD, MISSEDCALLS and QUICKNOTES, and its switch has no branch for the other constants.
	 */
	enum SettingItem {
		AUTORECORDING, NEWRECORD, MISSEDCALLS, MEMORYBOOSTER, SMARTLOCKER, QUICKNOTES, WIFIOPT
	};

	/**
	 * Set by createView and used for string lookups, dialogs and some activity launches, so it is
	 * null until createView has run. Other launches use AppContext.getContext() with
	 * FLAG_ACTIVITY_NEW_TASK instead.
	 */
	private Context context;

	private View rootView;

	private RelativeLayout audioSourceLayout, recordingOptionLayout, cloudLayout, passwordLayout, updateLayout, feedbackLayout, newsShortcutLayout;
	private RelativeLayout recordModeLayout;
	private RelativeLayout ignoreLayout, contactsLayout;
	private ImageView enhanceIcon;
	private RelativeLayout recordFormatLayout;
	private RelativeLayout footerLayout, cloudSwitchLayout;
	private RelativeLayout rateLayout, termsLayout;
	private TextView audioSourceText, recordingOptionText, passwordLabel, recordSettingsText, autoDeleteText;
	private TextView modeText;
	private TextView ignoreLabel, ignoreCount, ignoreHint;
	private ImageView ignoreIcon, cloudIcon;
	private ImageView contactsIcon;
	private TextView contactsLabel, contactsCount, contactsHint;
	private TextView formatText;
	private RelativeLayout deleteRecordLayout, otherLayout;
	private ImageView passwordIcon, audioSourceIcon, recordingOptionIcon, recordSettingsIcon, autoRecordIcon, footerIcon;
	private ImageView feedbackIcon, missedCallsIcon, notesIcon;

	/**
	 * One toast is kept and reused, so repeated shortcut taps change the text of the same toast
	 * instead of making a new one each time.
	 */
	private Toast toast;

	/**
	 * Held statically, so the context and widget fields outlive a single screen. Each later
	 * createView call replaces them with the views of the newly inflated layout.
	 */
	private static SettingsPage instance;
	private static Object lock = new Object();

	private SettingsPage() {

	}

	/**
	 * The outer null test skips the lock once the instance exists. The inner test, made while
	 * holding the lock, stops two threads that both passed the first test from creating two
	 * instances.
	 */
	public static SettingsPage getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new SettingsPage();
				}
			}
		}
		return instance;
	}

	/**
	 * Opens AudioSetActivity with the int extra "audioset". onClick passes 0 for the audio source
	 * row and its icon, and 1 for the recording option row and its icon.
	 */
	private void startAudioSet(int type) {

		Intent intent = new Intent(context, AudioSetActivity.class);
		intent.putExtra("audioset", type);
		context.startActivity(intent);

	}

	/**
	 * Compares the installed versionCode with the server's. When the installed one is equal or
	 * newer (local 12, server 12), a centred snackbar with R.string.ih appears. When it is older
	 * (local 11, server 12), an ActionDialog offers to open the store listing. A failed package
	 * lookup throws NameNotFoundException, which checkUpdate's catch logs.
	 */
	private void checkVersionAndPrompt(int versionCode, final View view) throws PackageManager.NameNotFoundException {

		final int localVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

		if (localVersionCode >= versionCode) {

			Snackbar snackbar = Snackbar.make(view, R.string.ih, Snackbar.LENGTH_SHORT);

			// Looks up the snackbar's inner text view by the support library's id so the message
			// can be recoloured and centred.
			TextView snackbarTextView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);

			snackbarTextView.setTextColor(AppContext.getContext().getResources().getColor(R.color.e7));

			snackbarTextView.setGravity(Gravity.CENTER);

			snackbar.show();

		} else {

			// Only the update branch checks for a missing context, because the dialog built next
			// needs one.
			if (context == null) {

				return;
			}

			final ActionDialog dialog = new ActionDialog(context);

			dialog.setMessage(context.getResources().getString(R.string.ij));

			// OK opens the store listing and then closes the dialog; cancel only closes it.
			dialog.setOkListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openMarket();
					dialog.dismiss();
				}
			});

			dialog.setCancelListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Sizes the dialog window from two dimension resources before it is shown.
			dialog.getWindow().setLayout((int) context.getResources().getDimension(R.dimen.g),

			(int) context.getResources().getDimension(R.dimen.f));

			dialog.show();
		}
	}

	/**
	 * Fetches the update info on a ThreadPool task through HttpUtil. The callback shows the
	 * R.string.db snackbar when the result code is 0, the body is empty, or the parsed ret is not
	 * 200. Otherwise it hands the server's version number to checkVersionAndPrompt. Any exception
	 * from parsing or from that check is only logged.
	 */
	private void checkUpdate(final View view) {

		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {

				HttpUtil.getInstance().get(AppConstants.updateUrl, new HttpUtil.Callback() {

					@Override
					public void onResult(int code, String body) {

						if (code == 0 || TextUtils.isEmpty(body)) {

							Snackbar snackbar = Snackbar.make(view, R.string.db, Snackbar.LENGTH_SHORT);

							TextView snackbarTextView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);

							snackbarTextView.setTextColor(context.getResources().getColor(R.color.e7));

							snackbarTextView.setGravity(Gravity.CENTER);

							snackbar.show();

							return;
						}

						try {

							Logger.info(body + "version");

							// Gson maps the body onto VersionBean: ret is checked against 200 as
							// the status, and msg is read as the remote version code.
							VersionBean version = new Gson().fromJson(body, VersionBean.class);

							if (version.ret != 200) {

								Logger.info("versionret:" + version.ret);

								Snackbar snackbar = Snackbar.make(view, R.string.db, Snackbar.LENGTH_SHORT);

								TextView snackbarTextView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);

								snackbarTextView.setTextColor(context.getResources().getColor(R.color.e7));

								snackbarTextView.setGravity(Gravity.CENTER);

								snackbar.show();

								return;
							}

							checkVersionAndPrompt(version.msg, view);

						} catch (Exception e) {

							Logger.error(e);
						}

					}

				});

			}
		});
	}

	/**
	 * Called only from the OK button of a confirmation dialog. It stores false for the chosen
	 * feature's preference and then repaints that feature's widget, so the screen matches the
	 * stored value.
	 */
	private void resetSetting(final SettingItem itemToReset) {
		switch (itemToReset) {
		case AUTORECORDING:
			Prefs.putBoolean("is_auto_record_enabled", false);
			// Rereads the preference it just wrote instead of taking a flag, so the icon follows
			// what is stored.
			refreshAutoRecordIcon();
			break;
		case NEWRECORD:
			Prefs.putBoolean("is_record_settings", false);
			setRecordSettingsState(false);
			break;
		case MISSEDCALLS:
			Prefs.putBoolean("missed_calls_reminder", false);
			setMissedCallsIcon(false);
			break;
		case QUICKNOTES:
			Prefs.putBoolean("is_notes_type", false);
			setNotesIcon(false);
			break;
		}
	}

	/**
	 * Only the OK listener calls resetSetting. If the dialog is closed any other way, the feature
	 * stays on.
	 */
	private void showConfirmDialog(final String title, final String message, final SettingItem itemToReset) {

		final MessageDialog messageDialog = new MessageDialog(context);

		messageDialog.setTitle(title);

		messageDialog.setMessage(message);

		messageDialog.setOkListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetSetting(itemToReset);
				messageDialog.dismiss();
			}

		});

		// Lets the window take the size of its content rather than a fixed size.
		messageDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		messageDialog.show();
	}

	private void setMissedCallsIcon(boolean open) {
		if (open) {
			missedCallsIcon.setImageResource(R.drawable.k9);
		} else {
			missedCallsIcon.setImageResource(R.drawable.k8);
		}
	}

	/**
	 * Shows how many numbers are cached in the ignore list, in parentheses: three numbers give
	 * "(3)". Any exception while reading the list shows "(0)" instead. The enabled flag switches
	 * whether the row can be clicked and picks the text colours; the icon drawable is the same in
	 * both states.
	 */
	private void refreshIgnoreItem(boolean enabled) {
		try {
			List ignoreNums = IgnoreListManager.getInstance(AppContext.getContext()).getCachedNumbers();
			ignoreCount.setText("(" + ignoreNums.size() + ")");
		} catch (Exception e) {
			ignoreCount.setText("(0)");
			e.printStackTrace();
		}

		if (enabled) {
			ignoreLayout.setEnabled(true);
			ignoreLabel.setTextColor(AppContext.getContext().getResources().getColor(R.color.ah));
			ignoreCount.setTextColor(AppContext.getContext().getResources().getColor(R.color.e2));
			ignoreHint.setTextColor(AppContext.getContext().getResources().getColor(R.color.e2));
			ignoreIcon.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.hb));
		} else {
			ignoreLayout.setEnabled(false);
			ignoreLabel.setTextColor(AppContext.getContext().getResources().getColor(R.color.e3));
			ignoreCount.setTextColor(AppContext.getContext().getResources().getColor(R.color.e3));
			ignoreHint.setTextColor(AppContext.getContext().getResources().getColor(R.color.e5));
			ignoreIcon.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.hb));
		}
	}

	/**
	 * Maps select_quality_high to a format label: 0 mp3, 1 3gp, 2 m4a, 3 amr. Any other value
	 * leaves the previous text in place. The same method also sets the enhance icon from
	 * is_open_enhance, which defaults to off.
	 */
	private void refreshQualityLabels() {
		int type = Prefs.getInt("select_quality_high", 0);
		switch (type) {
		case 0:
			formatText.setText("(mp3)");
			break;
		case 1:
			formatText.setText("(3gp)");
			break;
		case 2:
			formatText.setText("(m4a)");
			break;
		case 3:
			formatText.setText("(amr)");
			break;
		}

		boolean isEnhance = Prefs.getBoolean("is_open_enhance", false);
		if (isEnhance) {
			enhanceIcon.setImageResource(R.drawable.k9);
		} else {
			enhanceIcon.setImageResource(R.drawable.k8);
		}
	}

	/**
	 * Works like refreshIgnoreItem, but counts the cached numbers from BlackNumberDatabaseManager,
	 * shows "(0)" on failure, and enables or greys out the contacts row.
	 */
	private void refreshContactsItem(boolean enabled) {
		try {
			List contactsNums = BlackNumberDatabaseManager.getInstance(AppContext.getContext()).getCachedBlackNumbers();
			contactsCount.setText("(" + contactsNums.size() + ")");
		} catch (Exception e) {
			contactsCount.setText("(0)");
			e.printStackTrace();
		}

		if (enabled) {
			contactsLayout.setEnabled(true);
			contactsLabel.setTextColor(AppContext.getContext().getResources().getColor(R.color.ah));
			contactsCount.setTextColor(AppContext.getContext().getResources().getColor(R.color.e2));
			contactsHint.setTextColor(AppContext.getContext().getResources().getColor(R.color.e2));
			contactsIcon.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.hb));
		} else {
			contactsLayout.setEnabled(false);
			contactsLabel.setTextColor(AppContext.getContext().getResources().getColor(R.color.e3));
			contactsCount.setTextColor(AppContext.getContext().getResources().getColor(R.color.e3));
			contactsHint.setTextColor(AppContext.getContext().getResources().getColor(R.color.e5));
			contactsIcon.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.hb));
		}
	}

	/**
	 * When default_mode_type is 0, the ignore-list row is enabled and the contacts row disabled;
	 * any other value does the reverse. Exactly one of the two rows is usable at a time, and both
	 * counts are reloaded on every call.
	 */
	private void refreshRecordMode() {

		int type = Prefs.getInt("default_mode_type", 0);

		if (type == 0) {

			modeText.setText(AppContext.getContext().getResources().getString(R.string.gl));

			refreshIgnoreItem(true);

			refreshContactsItem(false);

		} else {

			modeText.setText(AppContext.getContext().getResources().getString(R.string.e0));

			refreshIgnoreItem(false);

			refreshContactsItem(true);

		}
	}

	/**
	 * Returns early if the views are not bound yet, because refreshAll can call this before the
	 * icon exists.
	 */
	private void setCloudIcon(boolean opened) {

		if (null == cloudIcon) {
			return;
		}

		if (opened) {
			cloudIcon.setImageResource(R.drawable.k9);
		} else {
			cloudIcon.setImageResource(R.drawable.k8);
		}
	}

	/**
	 * When password_type is false, the password row and its label are hidden and the row cannot be
	 * clicked. passwordIcon stays visible and shows the current state either way.
	 */
	private void refreshPasswordItem() {
		if (passwordLayout == null || passwordLabel == null || passwordIcon == null) {
			return;
		}

		boolean isOpen = Prefs.getBoolean("password_type", false);
		if (isOpen) {
			passwordLayout.setClickable(true);
			passwordLabel.setVisibility(View.VISIBLE);
			passwordLayout.setVisibility(View.VISIBLE);
			passwordIcon.setImageResource(R.drawable.k9);
		} else {
			passwordLayout.setClickable(false);
			passwordLabel.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.GONE);
			passwordIcon.setImageResource(R.drawable.k8);
		}
	}

	private void setNotesIcon(boolean opened) {

		if (null == notesIcon) {
			return;
		}

		if (opened) {
			notesIcon.setImageResource(R.drawable.k9);
		} else {
			notesIcon.setImageResource(R.drawable.k8);
		}
	}

	/**
	 * Maps RECORDING_OPTION_TYPE 0, 1 and 2 to string resources wrapped in parentheses; other
	 * values leave the text unchanged. It reads context, so createView must have set it.
	 */
	private void refreshRecordingOption() {
		if (recordingOptionText == null) {
			return;
		}
		int type = Prefs.getInt("RECORDING_OPTION_TYPE", 0);
		switch (type) {
		case 0:
			String all_calls = context.getResources().getString(R.string.b0);
			recordingOptionText.setText("(" + all_calls + ")");
			break;
		case 1:
			String outgoing = context.getResources().getString(R.string.e4);
			recordingOptionText.setText("(" + outgoing + ")");
			break;
		case 2:
			String incoming = context.getResources().getString(R.string.fx);
			recordingOptionText.setText("(" + incoming + ")");
			break;
		}
	}

	/**
	 * Passes "issetpassbutton" as true when the switch icon is tapped and as false when the row is
	 * tapped.
	 */
	private void openSetPassword(boolean state) {

		Intent intent = new Intent(context, SetPasswordActivity.class);
		intent.putExtra("issetpassbutton", state);
		context.startActivity(intent);

	}

	/**
	 * Maps audio_source_type 0 to 2 to labels in the same parenthesised style; any other value
	 * leaves the text as it was.
	 */
	private void refreshAudioSource() {

		if (audioSourceText == null) {
			return;
		}

		int type = Prefs.getInt("audio_source_type", 0);

		switch (type) {
		case 0:
			String auto = context.getResources().getString(R.string.c_);
			audioSourceText.setText("(" + auto + ")");

			break;
		case 1:
			String voiceCall = context.getResources().getString(R.string.fy);
			audioSourceText.setText("(" + voiceCall + ")");
			break;
		case 2:
			String microphone = context.getResources().getString(R.string.fu);
			audioSourceText.setText("(" + microphone + ")");
			break;
		}
	}

	/**
	 * Has no null guard, so it needs bindViews to have run. The label string and the icon both
	 * follow isOpen.
	 */
	private void setRecordSettingsState(boolean isOpen) {
		if (isOpen) {
			recordSettingsText.setText(context.getResources().getString(R.string.gs));
			recordSettingsIcon.setImageResource(R.drawable.k9);
		} else {
			recordSettingsText.setText(context.getResources().getString(R.string.gr));
			recordSettingsIcon.setImageResource(R.drawable.k8);
		}
	}

	/**
	 * Every view sends its clicks to this object's onClick, which decides what to do by view id. A
	 * registered view whose id has no case there falls through to default and does nothing.
	 */
	private void setListeners() {
		audioSourceLayout.setOnClickListener(this);
		recordingOptionLayout.setOnClickListener(this);
		cloudLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);

		passwordIcon.setOnClickListener(this);
		audioSourceIcon.setOnClickListener(this);
		recordingOptionIcon.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		deleteRecordLayout.setOnClickListener(this);
		recordSettingsIcon.setOnClickListener(this);
		autoRecordIcon.setOnClickListener(this);

		feedbackLayout.setOnClickListener(this);
		newsShortcutLayout.setOnClickListener(this);
		rateLayout.setOnClickListener(this);

		recordModeLayout.setOnClickListener(this);
		ignoreLayout.setOnClickListener(this);
		contactsLayout.setOnClickListener(this);

		enhanceIcon.setOnClickListener(this);
		recordFormatLayout.setOnClickListener(this);

		feedbackIcon.setOnClickListener(this);
		missedCallsIcon.setOnClickListener(this);
		notesIcon.setOnClickListener(this);
		cloudIcon.setOnClickListener(this);

		footerIcon.setOnClickListener(this);

		termsLayout.setOnClickListener(this);

	}

	/**
	 * Resolves each field from rootView, so it must run after the layout is inflated and before
	 * any refresh or listener setup reads these fields.
	 */
	private void bindViews() {
		audioSourceLayout = (RelativeLayout) rootView.findViewById(R.id.hd);
		recordingOptionLayout = (RelativeLayout) rootView.findViewById(R.id.hg);
		cloudLayout = (RelativeLayout) rootView.findViewById(R.id.hb);

		passwordLayout = (RelativeLayout) rootView.findViewById(R.id.i_);
		audioSourceIcon = (ImageView) rootView.findViewById(R.id.ip);
		recordingOptionIcon = (ImageView) rootView.findViewById(R.id.is);

		updateLayout = (RelativeLayout) rootView.findViewById(R.id.id);

		audioSourceText = (TextView) rootView.findViewById(R.id.hf);

		recordingOptionText = (TextView) rootView.findViewById(R.id.hh);
		passwordIcon = (ImageView) rootView.findViewById(R.id.i9);

		recordSettingsText = (TextView) rootView.findViewById(R.id.ho);

		passwordLabel = (TextView) rootView.findViewById(R.id.i8);

		deleteRecordLayout = (RelativeLayout) rootView.findViewById(R.id.ia);

		recordSettingsIcon = (ImageView) rootView.findViewById(R.id.hp);

		autoDeleteText = (TextView) rootView.findViewById(R.id.ib);

		autoRecordIcon = (ImageView) rootView.findViewById(R.id.hn);

		feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.im);

		newsShortcutLayout = (RelativeLayout) rootView.findViewById(R.id.j3);

		rateLayout = (RelativeLayout) rootView.findViewById(R.id.ie);

		recordModeLayout = (RelativeLayout) rootView.findViewById(R.id.hv);
		modeText = (TextView) rootView.findViewById(R.id.hx);

		ignoreLayout = (RelativeLayout) rootView.findViewById(R.id.d2);

		ignoreLabel = (TextView) rootView.findViewById(R.id.hz);
		ignoreCount = (TextView) rootView.findViewById(R.id.i0);
		ignoreHint = (TextView) rootView.findViewById(R.id.i1);

		ignoreIcon = (ImageView) rootView.findViewById(R.id.h2);

		contactsLayout = (RelativeLayout) rootView.findViewById(R.id.i2);

		contactsLabel = (TextView) rootView.findViewById(R.id.i4);
		contactsCount = (TextView) rootView.findViewById(R.id.i5);
		contactsHint = (TextView) rootView.findViewById(R.id.i6);

		contactsIcon = (ImageView) rootView.findViewById(R.id.g5);
		
		enhanceIcon = (ImageView) rootView.findViewById(R.id.hl);
		recordFormatLayout = (RelativeLayout) rootView.findViewById(R.id.hi);
		formatText = (TextView) rootView.findViewById(R.id.hk);

		footerLayout = (RelativeLayout) rootView.findViewById(R.id.iq);

		otherLayout = (RelativeLayout) rootView.findViewById(R.id.in);

		feedbackIcon = (ImageView) rootView.findViewById(R.id.j2);
		footerIcon = (ImageView) rootView.findViewById(R.id.iw);

		missedCallsIcon = (ImageView) rootView.findViewById(R.id.hs);
		notesIcon = (ImageView) rootView.findViewById(R.id.hu);

		termsLayout = (RelativeLayout) rootView.findViewById(R.id.il);

		cloudSwitchLayout = (RelativeLayout) rootView.findViewById(R.id.ix);
		cloudIcon = (ImageView) rootView.findViewById(R.id.iz);

	}

	/**
	 * Flips is_open_enhance and its icon at once, with no confirmation dialog, unlike the
	 * auto-record, new-record, missed-call and notes switches.
	 */
	private void toggleEnhance() {
		boolean isEnhance = Prefs.getBoolean("is_open_enhance", false);
		if (isEnhance) {
			Prefs.putBoolean("is_open_enhance", false);
			enhanceIcon.setImageResource(R.drawable.k8);
		} else {
			Prefs.putBoolean("is_open_enhance", true);
			enhanceIcon.setImageResource(R.drawable.k9);
		}
	}

	/**
	 * Starts the activity from AppContext.getContext(). FLAG_ACTIVITY_NEW_TASK lets the start
	 * succeed when that context is not an activity.
	 */
	private void openRecordFormat() {
		Intent intent = new Intent(AppContext.getContext(), RecordFormatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}

	private void openRecordMode() {
		Intent intent = new Intent(AppContext.getContext(), RecordModeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}

	private void openContactsRecord() {
		Intent intent = new Intent(AppContext.getContext(), ContactsRecordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}

	private void openIgnore() {
		Intent intent = new Intent(AppContext.getContext(), IgnoreActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}

	/**
	 * Removes the shortcut and then adds it again. Each step catches and logs its own failure, so
	 * an error while removing still lets the add run. The fixed English notice is shown afterwards
	 * whatever the outcome.
	 */
	private void createNewsShortcut() {
		MyApp.trackEvent("My_News_Shortcut_Click", null, null);
		try {
			ShortcutHelper.removeShortcut();
		} catch (Exception e) {
			Logger.debug("asmithshortcut 删除快捷方式出错 " + e.getMessage());
		}
		try {
			ShortcutHelper.addShortcut();
		} catch (Exception e) {
			Logger.debug("asmithshortcut 添加快捷方式出错 " + e.getMessage());
		}
		String notice = "News shortcut icon has been created";
		if (toast == null) {
			toast = Toast.makeText(context, notice, Toast.LENGTH_SHORT);
		} else {
			toast.setText(notice);
		}
		toast.show();
	}

	private void openFeedback() {
		Intent intent = new Intent(context, FeedBookActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Auto-record counts as on when the preference is unset. Turning it on happens at once.
	 * Turning it off goes through the confirmation dialog, whose OK calls
	 * resetSetting(AUTORECORDING).
	 */
	private void toggleAutoRecord() {
		boolean currentState = Prefs.getBoolean("is_auto_record_enabled", true);
		if (currentState) {
			showConfirmDialog(context.getString(R.string.bb), context.getString(R.string.bc), SettingItem.AUTORECORDING);
		} else {
			Prefs.putBoolean("is_auto_record_enabled", true);
			refreshAutoRecordIcon();
		}
	}

	/**
	 * Uses the same unset default of true as toggleAutoRecord, so both agree on the state before
	 * anything has been stored.
	 */
	private void refreshAutoRecordIcon() {
		boolean currentState = Prefs.getBoolean("is_auto_record_enabled", true);
		if (currentState) {
			autoRecordIcon.setImageDrawable(DrawableHelper.getDrawable(AppContext.getContext(), R.drawable.k9));
		} else {
			autoRecordIcon.setImageDrawable(DrawableHelper.getDrawable(AppContext.getContext(), R.drawable.k8));
		}
	}

	/**
	 * Reads the retention setting in days from record_settings_type: 7 shows "Auto Delete(7
	 * days)", while 0, negative values and 8 show "Auto Delete(Do not)". The value is logged on
	 * every refresh.
	 */
	private void refreshAutoDelete() {

		if (autoDeleteText == null) {
			return;
		}

		int deleteDays = Prefs.getInt("record_settings_type", 0);

		Logger.info("jdoe", "anInt:" + deleteDays);

		// 8 means records are never deleted
		if (deleteDays <= 0 || deleteDays == 8) {

			autoDeleteText.setText("Auto Delete(Do not)");

		} else {

			autoDeleteText.setText("Auto Delete(" + deleteDays + " days)");

		}
	}

	private void openCloudAccount() {
		Intent intent = new Intent(context, CloudAccoutActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens the market: details link for this app's own package name. Any exception from the
	 * launch, such as no installed app handling market: links, is swallowed, so the tap does
	 * nothing.
	 */
	private void openMarket() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	private void openDeleteRecord() {
		Intent intent = new Intent(AppContext.getContext(), DeleteRecordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}

	/**
	 * The order matters. context is stored before inflating, bindViews fills the fields that
	 * refreshAll writes into, and listeners are attached last. The returned root view is for the
	 * caller to place on screen.
	 */
	public View createView(Context context) {
		this.context = context;
		rootView = View.inflate(context, R.layout.ai, null);
		bindViews();
		refreshAll();
		setListeners();
		return rootView;
	}

	/**
	 * Rereads every stored setting and repaints the bound widgets. It can be called again after
	 * createView to pick up values changed elsewhere, such as in the activities this page opens.
	 * The defaults of true used here match the ones onClick uses for the same keys.
	 */
	public void refreshAll() {
		refreshAudioSource();
		refreshRecordingOption();
		refreshPasswordItem();
		setRecordSettingsState(Prefs.getBoolean("is_record_settings", true));
		refreshAutoDelete();
		refreshAutoRecordIcon();
		refreshRecordMode();

		refreshQualityLabels();
		setMissedCallsIcon(Prefs.getBoolean("missed_calls_reminder", true));
		setNotesIcon(Prefs.getBoolean("is_notes_type", true));
		setCloudIcon(CloudSwitch.isEnabled());

	}

	/**
	 * Several actions have two ids, a row and its icon, that lead to the same handler. The
	 * new-record, missed-call and notes switches share one rule: when the preference is on (true
	 * if unset), ask before turning it off; when it is off, store true and repaint at once.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ip:
		case R.id.hd:// 录音源
			startAudioSet(0);
			break;
		case R.id.is:
		case R.id.hg:// 录音选项
			startAudioSet(1);
			break;
		case R.id.hb:// 云空间
			openCloudAccount();
			break;
		case R.id.i_:// 密码锁
			openSetPassword(false);
			break;
		case R.id.i9:// 密码锁
			openSetPassword(true);

			break;

		case R.id.id:// 检查更新
			checkUpdate(v);
			break;
		case R.id.ia:// 删除录音
			openDeleteRecord();
			break;
		case R.id.hp:// 新录音设置
			// Uses the same default of true as refreshAll, so an unset preference counts as on
			// both here and on screen.
			if (Prefs.getBoolean("is_record_settings", true)) {
				showConfirmDialog(context.getString(R.string.ex), context.getString(R.string.ew), SettingItem.NEWRECORD);
			} else {
				Prefs.putBoolean("is_record_settings", true);
				setRecordSettingsState(true);
			}
			break;
		case R.id.hn:// 自动录音
			toggleAutoRecord();
			break;
		case R.id.j2:
		case R.id.im:// 意见反馈
			openFeedback();
			break;
		case R.id.j3:// 资讯快捷方式
			createNewsShortcut();
			break;
		case R.id.ie:// 好评我们
			openMarket();
			break;
		case R.id.hv:// 录音模式
			openRecordMode();
			break;
		case R.id.d2:// 忽略列表
			openIgnore();
			break;
		case R.id.i2:// 录音联系人
			openContactsRecord();
			break;
		case R.id.hl:// 增强
			toggleEnhance();
			break;
		case R.id.hi:// 录音格式
			openRecordFormat();
			break;
		case R.id.hs:// 未接来电提醒
			if (Prefs.getBoolean("missed_calls_reminder", true)) {
				showConfirmDialog(context.getString(R.string.en), context.getString(R.string.eo), SettingItem.MISSEDCALLS);
			} else {
				Prefs.putBoolean("missed_calls_reminder", true);
				setMissedCallsIcon(true);
			}
			break;
		case R.id.hu:
			if (Prefs.getBoolean("is_notes_type", true)) {
				showConfirmDialog(context.getResources().getString(R.string.gh), context.getResources().getString(R.string.gi), SettingItem.QUICKNOTES);
			} else {
				Prefs.putBoolean("is_notes_type", true);
				setNotesIcon(true);
			}
			break;
		case R.id.il:// 服务条款
			// Launched with FLAG_ACTIVITY_NEW_TASK because AppContext.getContext() may not be an
			// activity context.
			Intent intent = new Intent(AppContext.getContext(), TermsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.getContext().startActivity(intent);
			break;
		case R.id.iz:// 云空间开关

			// Reads the current cloud state, stores its inverse, and paints the icon from that
			// same inverted value rather than reading the state again.
			boolean cloudState = CloudSwitch.isEnabled();

			CloudSwitch.setEnabled(!cloudState);

			setCloudIcon(!cloudState);

			break;
		default:
			break;
		}
	}
}

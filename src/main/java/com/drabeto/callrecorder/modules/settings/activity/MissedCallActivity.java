/*
 * Shows a full-screen panel listing the missed calls passed in through the launching intent, with
 * a title giving the total count, a native ad, and a call-back dialog. onCreate reads the
 * serialized list into missedCalls, records a show time when the show type is "1", then builds the
 * panel. showUnreadMissedCallPanel sizes the card, wires the list through initList, requests the
 * ad, and posts a 20-second auto-finish on the shared handler. onPause clears that post, so once
 * the panel has been paused it no longer closes on its own. Tapping a row runs promptDial, which
 * places the call and closes the panel only after the user confirms.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabeto.callrecorder.bean.CallLogBean;
import com.app.messages.AdEventListener;
import com.app.messages.AdLoader;
import com.app.messages.AdObject;
import com.app.messages.AppContext;
import com.app.messages.BaseActivity;
import com.app.messages.CallBackDialog;
import com.app.messages.CallLogAdapter;
import com.app.messages.DateUtil;
import com.app.messages.Logger;
import com.app.messages.NativeViewBinder;
import com.app.messages.NetworkUtil;
import com.app.messages.Prefs;

import java.util.ArrayList;
import java.util.List;

import rec.call.recorder.automatic.MyApp;
import rec.call.recorder.automatic.R;

public class MissedCallActivity extends BaseActivity {
    /**
     * Created in onCreate; the only thing posted to it is the delayed finish from
     * showUnreadMissedCallPanel.
     */
    private Handler handler ;
    /**
     * The empty initial list is replaced in onCreate by the intent extra; initList and the row
     * click handler both read this field, so it must be set before initList runs.
     */
    private List<CallLogBean> missedCalls = new ArrayList<>();
    private RecyclerView missedCallList;
    private CallLogAdapter missedCallAdapter;
    private RelativeLayout adContainer;
    /**
     * Does nothing once the activity is finishing, for example after the close button or the
     * timeout. The dialog window is sized to 300 by 180 dp, converted to pixels before show().
     */
    private void promptDial(String number){
        if(!isFinishing()){
            CallBackDialog callConfirmDialog = new CallBackDialog(this);
            callConfirmDialog.getWindow().setLayout(NetworkUtil.dpToPx(AppContext.getContext(), 300), NetworkUtil.dpToPx(AppContext.getContext(), 180));
            callConfirmDialog.show();
            // The listener is attached after show(). Only a confirm places the call, and it then
            // finishes the panel as well.
            callConfirmDialog.setOnConfirmListener(new CallBackDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // ACTION_CALL dials straight away instead of opening the dialer, which Android
                    // allows only with the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
    /**
     * Builds the adapter around whatever list missedCalls holds at this moment, so the field must
     * already hold the intent data.
     */
    private void initList(){
        missedCallAdapter = new CallLogAdapter(AppContext.getContext(),missedCalls);
        missedCallList.setAdapter(missedCallAdapter);
        missedCallAdapter.notifyDataSetChanged();
        missedCallAdapter.setOnItemClickListener(new CallLogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MyApp.trackEvent("call_missed_dail_click",null,null);
                // Uses the clicked position to index into the same list the adapter displays.
                promptDial(missedCalls.get(position).number);
            }
        });
    }
    /**
     * Requests a native ad for the "missed_call" placement, sized to the screen width minus 20 by
     * 250, and rendered into adContainer. adContainer must already be looked up;
     * showUnreadMissedCallPanel does this before calling here. The binder maps each ad field onto
     * a view id in layout c_, and the callbacks only log or defer to the default failure handling.
     */
    private void loadAds() {
        Logger.info("ywc", "initAds");
        AdLoader.getInstance(this).load(MissedCallActivity.this, new AdLoader.Options.Builder(MissedCallActivity.this, "missed_call")
                .setContainer(adContainer)
                .setSize(DateUtil.getScreenWidth() - 20, 250)
                .setViewBinder(new NativeViewBinder(MissedCallActivity.this)
                        .setLayoutRes(R.layout.c_)
                        .setTitleId(R.id.ow)
                        .setBodyId(R.id.jj)
                        .setCallToActionId(R.id.ox)
                        .setIconId(R.id.jh)
                        .setMediaId(R.id.ot)
                        .setAdChoicesId(R.id.os)
                        .setPriceId(R.id.jc)
                        .setStoreId(R.id.jd)
                        .setRatingId(R.id.je))
                .build(), new AdEventListener<AdObject>() {
            @Override
            public void onLoaded(AdObject adObject) {
                Logger.info("init onLoaded");
            }

            @Override
            public void onFailed(AdObject adObject, int code, String message, Object state) {
                super.onFailed(adObject, code, message, state);
            }

            @Override
            public void onClicked(AdObject adObject) {
                Logger.info("init onClicked");
            }
        });
    }

    private void setFullScreen() {
        // Called before super.onCreate and setContentView, so the window is already full screen
        // when the content is laid out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        handler = new Handler();

        Intent intent = getIntent();
        // An unchecked cast: the caller must put a serializable List<CallLogBean> under
        // "missed_call_data".
        missedCalls = (List<CallLogBean>) intent.getSerializableExtra("missed_call_data");
        MyApp.trackEvent("call_missed_show",null,null);
        String showType = intent.getStringExtra("missed_call_show_type");
        // A null or empty show type counts as not unlocked. Only the value "1" stores the current
        // time under last_missed_call_show_time.
        boolean isUnlockShow = !TextUtils.isEmpty(showType) && showType.equals("1");
        if(isUnlockShow){
            Logger.info("isUnlockShow");
            Prefs.putLong("last_missed_call_show_time",System.currentTimeMillis());
        }
        showUnreadMissedCallPanel(calculateAllCallMissed());
    }
    /**
     * Adds each entry's count, so the title reflects calls rather than rows. For example, two
     * entries with counts 2 and 1 give 3, and an empty list gives 0.
     */
    private int calculateAllCallMissed(){
        int total = 0;
        for (CallLogBean log:missedCalls){
            total+=log.count;
        }
        return total;
    }

    private void showUnreadMissedCallPanel(int missedCount){
        ImageButton closeBtn = (ImageButton)this.findViewById(R.id.gc);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout callLayout =(LinearLayout) this.findViewById(R.id.gd);
        final ViewGroup.LayoutParams lp = callLayout.getLayoutParams();
        // Allows 50 dp per row plus one extra row's worth. Two rows give 150 dp and three give
        // 200. From four rows up the card is fixed at 250 dp.
        float height = 50.0f * (missedCalls.size()+1);
        if(missedCalls.size()>3) {
            height = 250.0f;
        }
        lp.height = NetworkUtil.dpToPx(this, height);
        callLayout.setLayoutParams(lp);

        TextView missedCallTitle = (TextView)this.findViewById(R.id.ge);
        // Both 0 and 1 take the singular form, for example "0 MISSED CALL".
        if(missedCount<=1) {
            missedCallTitle.setText(missedCount+" MISSED CALL");
        }else {
            missedCallTitle.setText(missedCount+" MISSED CALLS");
        }
        // Both views are looked up here because initList and loadAds, called just below, use them.
        adContainer = (RelativeLayout) findViewById(R.id.fi);
        missedCallList = (RecyclerView) findViewById(R.id.gf);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        missedCallList.setLayoutManager(layoutManager);
        initList();
        loadAds();
        // Closes the panel after 20000 ms unless onPause removes this runnable first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },20000);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Passing null drops every pending post on this handler. Any exception is swallowed,
            // so the pause always completes.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

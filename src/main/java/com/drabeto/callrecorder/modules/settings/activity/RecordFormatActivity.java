/*
 * Lets the user pick one of four options, stored as an int under select_quality_high, and marks
 * the chosen row with a check image. At start, restoreSelection reads the stored value (default 0)
 * and draws the matching row. Each click writes the row's value and then redraws. The row order
 * does not match the stored values: the first row stores 0, the second 2, the third 1, and the
 * fourth 3.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.messages.BaseActivity;
import com.app.messages.Prefs;

import rec.call.recorder.automatic.R;

public class RecordFormatActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private RelativeLayout firstOptionLayout;
    private RelativeLayout secondOptionLayout;
    private RelativeLayout thirdOptionLayout;
    private RelativeLayout fourthOptionLayout;
    /**
     * Drawable i3 marks the selected row and i4 marks the others. Each select method sets exactly
     * one of the four to i3.
     */
    private ImageView firstOptionCheck;
    private ImageView secondOptionCheck;
    private ImageView thirdOptionCheck;
    private ImageView fourthOptionCheck;

    private void setClickListeners() {
        firstOptionLayout.setOnClickListener(this);
        thirdOptionLayout.setOnClickListener(this);
        secondOptionLayout.setOnClickListener(this);
        fourthOptionLayout.setOnClickListener(this);
    }

    private void bindViews() {
        firstOptionLayout = findViewById(R.id.gs);
        secondOptionLayout = findViewById(R.id.gw);
        thirdOptionLayout = findViewById(R.id.gu);
        fourthOptionLayout = findViewById(R.id.gy);

        firstOptionCheck = findViewById(R.id.gt);
        secondOptionCheck = findViewById(R.id.gx);
        thirdOptionCheck = findViewById(R.id.gv);
        fourthOptionCheck = findViewById(R.id.gz);
    }

    /**
     * Any stored value outside 0 to 3 falls through to default and leaves the images as the layout
     * defines them.
     */
    private void restoreSelection() {
        int quality = Prefs.getInt("select_quality_high", 0);
        switch (quality) {
            case 0:
                selectFirstOption();
                break;
            case 1:
                // Stored value 1 belongs to the third row, not the second; the matching write is
                // in onClick.
                selectThirdOption();
                break;
            case 2:
                selectSecondOption();
                break;
            case 3:
                selectFourthOption();
                break;
            default:
                break;
        }
    }

    /**
     * Sets all four images, so whatever was selected before is cleared without tracking the
     * previous choice.
     */
    private void selectFirstOption() {
        firstOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i3));
        secondOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i4));
        thirdOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i4));
        fourthOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i4));
    }

    private void selectSecondOption() {
        firstOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i4));
        secondOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i3));
        thirdOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i4));
        fourthOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i4));
    }

    private void selectThirdOption() {
        firstOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i4));
        secondOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i4));
        thirdOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i3));
        fourthOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i4));
    }

    private void selectFourthOption() {
        firstOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i4));
        secondOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i4));
        thirdOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i4));
        fourthOptionCheck.setImageDrawable(getResources().getDrawable(R.drawable.i3));
    }

    @Override
    public void onClick(View v) {
        // The value is written before the redraw. Clicking the row that is already selected just
        // rewrites the same value.
        switch (v.getId()) {
            case R.id.gs:
                Prefs.putInt("select_quality_high", 0);
                selectFirstOption();
                break;
            case R.id.gw:
                Prefs.putInt("select_quality_high", 2);
                selectSecondOption();
                break;
            case R.id.gu:
                Prefs.putInt("select_quality_high", 1);
                selectThirdOption();
                break;
            case R.id.gy:
                Prefs.putInt("select_quality_high", 3);
                selectFourthOption();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.b4));
        toolbar.setNavigationIcon(R.drawable.fm);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // bindViews must run before restoreSelection, because the select methods touch the check
        // views.
        bindViews();

        restoreSelection();

        setClickListeners();
    }
}

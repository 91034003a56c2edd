/*
 * Presents three images as a single-choice setting stored as an int under "audio_source_type".
 * Creating the view shows the saved index in the images. Each click on an image marks it, unmarks
 * the other two and saves its index 0, 1 or 2.
 */
package com.app.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import rec.call.recorder.automatic.R;

public class AudioSourceFragment extends BaseFragment implements View.OnClickListener {

    private ImageView option1Image;

    private ImageView option2Image;

    private ImageView option3Image;


    private View createView() {
        View view = View.inflate(getContext(), R.layout.bz, null);
        option1Image = (ImageView) view.findViewById(R.id.nh);
        option2Image = (ImageView) view.findViewById(R.id.ni);
        option3Image = (ImageView) view.findViewById(R.id.nj);
        // The saved choice is painted before the view is returned, so the first frame already
        // reflects it.
        restoreSelection();
        bindListeners();
        return view;
    }


    /**
     * The drawable i3 goes to the chosen image and i4 to the other two. An index outside 0–2
     * leaves the inflated images as they are.
     */
    private void selectOption(int which) {
        switch (which) {
            case 0:
                option1Image.setImageResource(R.drawable.i3);
                option2Image.setImageResource(R.drawable.i4);
                option3Image.setImageResource(R.drawable.i4);
                break;
            case 1:
                option1Image.setImageResource(R.drawable.i4);
                option2Image.setImageResource(R.drawable.i3);
                option3Image.setImageResource(R.drawable.i4);
                break;
            case 2:
                option1Image.setImageResource(R.drawable.i4);
                option2Image.setImageResource(R.drawable.i4);
                option3Image.setImageResource(R.drawable.i3);
                break;
        }
    }


    private void bindListeners() {
        option1Image.setOnClickListener(this);
        option2Image.setOnClickListener(this);
        option3Image.setOnClickListener(this);
    }


    private void restoreSelection() {
        // 0 is passed as the fallback index, which marks the first image when nothing suitable is
        // stored.
        selectOption(Prefs.getInt("audio_source_type", 0));
    }


    @Override
    public void onClick(View v) {
        // Each view id maps to a fixed index. The images update before the index is stored, and
        // any other id is ignored.
        switch (v.getId()) {
            case R.id.nh:
                selectOption(0);
                Prefs.putInt("audio_source_type", 0);
                break;
            case R.id.ni:
                selectOption(1);
                Prefs.putInt("audio_source_type", 1);
                break;
            case R.id.nj:
                selectOption(2);
                Prefs.putInt("audio_source_type", 2);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The supplied inflater and container are not used. The layout is inflated with no parent.
        return createView();
    }

}

/*
 * Lets the user type a feedback message and hands it to an email app. onCreate sets up the toolbar
 * and the send button, and sendFeedback checks the trimmed text and sends a mailto intent through
 * the system chooser.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.messages.BaseActivity;

import rec.call.recorder.automatic.R;

/**
 * Feedback: the user writes a message and it is handed to an email app, addressed to the
 * feedback address.
 */
public class FeedBookActivity extends BaseActivity {

    /**
     * Set in onCreate and read by sendFeedback, so a send can only happen after onCreate has run.
     */
    private EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.feedback_title));
        toolbar.setTitleTextAppearance(this, R.style.jv);
        toolbar.setNavigationIcon(R.drawable.fm);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        feedbackText = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    /**
     * An empty message is not sent. Otherwise a mailto intent goes out through the chooser and the
     * screen closes.
     */
    private void sendFeedback() {
        // Trimming means whitespace-only input counts as empty: "   " shows the toast and nothing
        // is sent.
        String text = feedbackText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_SENDTO with a mailto URI reaches only apps that handle mailto. The address is in
        // the URI, and the subject and body travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getString(R.string.feedback_title)));
        // Runs right after the chooser is started, so the typed text is gone even if the user
        // backs out of the chooser.
        finish();
    }
}

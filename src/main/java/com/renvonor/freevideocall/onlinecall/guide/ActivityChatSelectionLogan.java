/*
 * Routes the user from two cards. One card opens the gender screen; the other opens the chat final
 * screen with the type extra "main". Both cards share this activity as their click listener, and
 * onClick tells them apart by view id.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renvonor.freevideocall.onlinecall.guide.chatData.ActivityChatFinalScreenWilliam;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Chat selection, the home menu's first card: the live video path (the gender screen) or the
 * group chat.
 */
public class ActivityChatSelectionLogan extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout liveVideoCard, groupChatCard;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_selection_logan);

        liveVideoCard = findViewById(R.id.cardLiveVideo);
        groupChatCard = findViewById(R.id.cardGroupChat);

        liveVideoCard.setOnClickListener(this);
        groupChatCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from any other view id starts nothing.
        if (v.getId() == R.id.cardLiveVideo) {
            startActivity(new Intent(this, ActivityGenderScreenOliver.class));
        } else if (v.getId() == R.id.cardGroupChat) {
            Intent intent = new Intent(this, ActivityChatFinalScreenWilliam.class);
            // This screen always sends "main" as the type.
            intent.putExtra("type", "main");
            startActivity(intent);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so its inflation interceptors apply to this screen's
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}

package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;

/**
 * Update notice opened by the splash screens (update status 1, or 2 with a newer version). Shows
 * "description"; "Update" opens "url". When "getNotificationType" is true the update is optional
 * and "Continue" goes on to the main screen.
 */
public class Tech_Notification1Activity extends AppCompatActivity {
    TextView tv_description, tv_update, tv_continue;
    String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.MyApplicationactivity = Tech_Notification1Activity.this;
        setContentView(R.layout.activity_notification1);
        tv_description = findViewById(R.id.tv_description);
        tv_update = findViewById(R.id.tv_update);
        tv_continue = findViewById(R.id.tv_continue);
        tv_description.setText(getIntent().getStringExtra("description"));
        url = getIntent().getStringExtra("url");
        // Only an optional update (status 2) lets the user go on without updating.
        if (getIntent().getBooleanExtra("getNotificationType", false)) {
            tv_continue.setVisibility(View.VISIBLE);
        } else {
            tv_continue.setVisibility(View.GONE);
        }
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (url != null && !url.equals("")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same extras as Tech_SplashScreen passes on a normal start.
                Intent i = new Intent(Tech_Notification1Activity.this, Tech_VideoSelectionActivity.class);
                i.putExtra("adsBoolean", true);
                i.putExtra("NotificationBoolean", false);
                startActivity(i);
                finish();
            }
        });
    }
}

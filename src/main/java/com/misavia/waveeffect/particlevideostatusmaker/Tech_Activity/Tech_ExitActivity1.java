package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Adepter.Tech_ExitApi_Adapter;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_model.Tech_AppsModel;

import java.util.ArrayList;

/**
 * Exit screen: lists the server's more-apps (logo and name). Tapping an app opens its url, "Exit"
 * leaves the app and "Back" returns to the screen that opened this one.
 */
public class Tech_ExitActivity1 extends AppCompatActivity {
    GridView gridview;
    TextView tv_exit, tv_back;
    ArrayList<String> images = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    final ArrayList<String> urls = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.MyApplicationactivity = Tech_ExitActivity1.this;
        setContentView(R.layout.activity_exit);
        gridview = findViewById(R.id.gridview);
        tv_exit = findViewById(R.id.tv_exit);
        tv_back = findViewById(R.id.tv_back);
        // The splash and the main screen open this screen also when the list is null.
        if (MyApplication.appsModels != null) {
            for (Tech_AppsModel model : MyApplication.appsModels) {
                images.add(model.getLogo());
                names.add(model.getName());
                urls.add(model.getUrl());
            }
        }
        gridview.setAdapter(new Tech_ExitApi_Adapter(Tech_ExitActivity1.this, images, names));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position))));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes every activity of the task, so the app is left.
                finishAffinity();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

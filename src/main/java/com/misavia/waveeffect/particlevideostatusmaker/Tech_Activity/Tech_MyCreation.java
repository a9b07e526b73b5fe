/*
 * Lists the rendered .mp4 files found in creationfolder, rescanning on every resume and sorting
 * them by modification time. getdata replaces the videoFiles field with a fresh list. The inner
 * adapter and the click listener read that field on every call instead of keeping a copy, so
 * notifyDataSetChanged is enough to show the new scan. Tapping a row passes that file's absolute
 * path to the player as the "videofile" extra.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Videos rendered into MyApplication.creationfolder, newest first. Tapping one plays it in
 * Tech_VideoViewActivitySecond.
 */
public class Tech_MyCreation extends AppCompatActivity {
    ListView listview;
    ImageView iv_back;
    TextView tv_empty;
    /**
     * This field is reassigned by getdata, never edited in place. Row positions therefore always
     * index the latest scan.
     */
    ArrayList<File> videoFiles = new ArrayList<>();
    CreationAdapter creationAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.MyApplicationactivity = Tech_MyCreation.this;
        setContentView(R.layout.activity_my_creation);
        listview = findViewById(R.id.listview);
        iv_back = findViewById(R.id.iv_back);
        tv_empty = findViewById(R.id.tv_empty);
        // The adapter is created in onCreate, which runs before onResume, so getdata's
        // notifyDataSetChanged always has an adapter to call.
        creationAdapter = new CreationAdapter();
        listview.setAdapter(creationAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), Tech_VideoViewActivitySecond.class);
                intent.putExtra("videofile", videoFiles.get(position).getAbsolutePath());
                startActivity(intent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a render that finished meanwhile shows up.
        getdata();
    }

    private void getdata() {
        videoFiles = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable. That case leaves the
        // list empty and shows the empty text.
        File[] files = new File(MyApplication.creationfolder).listFiles();
        if (files != null) {
            for (File file : files) {
                // The extension check ignores case, so "Clip.MP4" is listed. Subfolders are
                // skipped even if their names end in .mp4.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".mp4")) {
                    videoFiles.add(file);
                }
            }
        }
        Collections.sort(videoFiles, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The arguments are swapped to get a descending order: a file modified at 2000
                // sorts before one modified at 1000. Long.compare avoids the overflow that
                // subtracting two longs could cause.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        // The empty text is set both ways, so it hides again once a render appears after an empty
        // visit.
        tv_empty.setVisibility(videoFiles.size() == 0 ? View.VISIBLE : View.GONE);
        creationAdapter.notifyDataSetChanged();
    }

    class CreationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videoFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return videoFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows arrive with the previous file's content, so every view below is set on
            // each call.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_my_video, parent, false);
            }
            ImageView video_thumb = view.findViewById(R.id.video_thumb);
            TextView tv_name = view.findViewById(R.id.tv_name);
            TextView tv_create = view.findViewById(R.id.tv_create);
            File file = videoFiles.get(position);
            Glide.with(getApplicationContext()).load(file).into(video_thumb);
            tv_name.setText(file.getName());
            tv_create.setText(R.string.play);
            return view;
        }
    }
}

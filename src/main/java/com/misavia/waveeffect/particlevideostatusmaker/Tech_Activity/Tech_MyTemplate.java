/*
 * Reads the downloaded-template rows once in onCreate and lists them through an inner adapter over
 * templateModels. Choosing a row maps the stored black-screen URL to a local file. When that file
 * exists, the template's values are written into MyApplication's shared fields and the gallery
 * starts with the image count. Unlike the creations screen, nothing reloads on resume, so the list
 * stays as it was when the screen opened.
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_TemplateDB;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_TemplateModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Templates downloaded before (Tech_TemplateDB), newest first. Using one whose black-screen video
 * is in blackvideofolder opens Tech_GalleryActivity, as the favourites screen does.
 */
public class Tech_MyTemplate extends AppCompatActivity {
    ListView listview;
    ImageView iv_back;
    TextView tv_empty;
    ArrayList<Tech_TemplateModel> templateModels = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.MyApplicationactivity = Tech_MyTemplate.this;
        setContentView(R.layout.activity_my_template);
        listview = findViewById(R.id.listview);
        iv_back = findViewById(R.id.iv_back);
        tv_empty = findViewById(R.id.tv_empty);
        // The handle is closed right after this single read, and the rows are kept only in memory.
        Tech_TemplateDB templateDB = new Tech_TemplateDB(getApplicationContext());
        // getData opens its own handle and returns the rows newest first.
        templateModels = templateDB.getData();
        templateDB.close();
        // The empty text is only ever shown here, never hidden, because the list does not change
        // while the screen is open.
        if (templateModels.size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
        }
        listview.setAdapter(new TemplateAdapter());
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                useTemplate(templateModels.get(position));
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The table holds the black-screen video's URL; the downloaded file has its name in
     * blackvideofolder.
     */
    void useTemplate(Tech_TemplateModel model) {
        // videoPath gets the remote URL before the existence check, so it is set even when the
        // toast is shown instead.
        MyApplication.videoPath = model.getBlackvideo();
        // Concatenating with "" turns a null URL into "null" instead of throwing. A URL
        // ".../t/abc.mp4" maps to blackvideofolder/abc.mp4.
        File file = new File(MyApplication.blackvideofolder, new File("" + model.getBlackvideo()).getName());
        if (file.exists()) {
            MyApplication.overlayVideo = file.getAbsolutePath();
            MyApplication.staticSecond = model.getSecond();
            MyApplication.sVideoName = model.getVideoname();
            // The view and share counts and the download value are cleared, so nothing left from a
            // previously chosen template carries into the render flow.
            MyApplication.sView = 0;
            MyApplication.sShare = 0;
            MyApplication.sDownload = "";
            MyApplication.sOverlayImageUrl = model.getImageOverlay();
            Intent ii = new Intent(getApplicationContext(), Tech_GalleryActivity.class);
            ii.putExtra("ImageCount", model.getImagecount());
            startActivity(ii);
        } else {
            Toast.makeText(getApplicationContext(), "Template not found, please download it again.", Toast.LENGTH_SHORT).show();
        }
    }

    class TemplateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return templateModels.size();
        }

        @Override
        public Object getItem(int position) {
            return templateModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, so the thumbnail and name are set on every call. Any other view in
         * the shared row_my_video layout keeps whatever the layout defines.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_my_video, parent, false);
            }
            ImageView video_thumb = view.findViewById(R.id.video_thumb);
            TextView tv_name = view.findViewById(R.id.tv_name);
            Tech_TemplateModel model = templateModels.get(position);
            Glide.with(getApplicationContext()).load(model.getThumb()).into(video_thumb);
            tv_name.setText(model.getVideoname());
            return view;
        }
    }
}

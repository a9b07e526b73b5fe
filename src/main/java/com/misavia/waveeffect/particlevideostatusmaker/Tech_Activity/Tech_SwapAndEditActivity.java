/*
 * Lets the user reorder the prepared images, then writes them out as the frame set for the video
 * screen. onCreate builds the path list from the temp images folder and shows it in a two-column
 * grid, with drag-to-reorder through ItemTouchHelper. The Next button copies the images in the
 * adapter's current order into the images folder under MyApplication.rootfolder, repeating them
 * until ImageCount files exist, and opens Tech_VideoViewActivity. onResume restores the button
 * when the user returns.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Adepter.Tech_RecyclerListAdapter;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_DbHelper1;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_AdsPlacements;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_helper.OnStartDragListener;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_helper.SimpleItemTouchHelperCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Tech_SwapAndEditActivity extends AppCompatActivity implements Tech_RecyclerListAdapter.OnClickImageEdit, OnStartDragListener, View.OnClickListener {

    private Tech_RecyclerListAdapter adapter;
    /**
     * Number of frames written on export, read from the intent extra (default 3); it may differ
     * from the number of images.
     */
    int ImageCount=0;
    LinearLayout fb_banner_ads;
    ProgressBar progressBar;
    ImageView ivNext;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Image paths in display order; re-read from the adapter after a drag and before export,
     * because the adapter holds the reordered list.
     */
    private ArrayList<String> imageList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.MyApplicationactivity = this;
        MyApplication.mSwapAndEditActivity=this;
        setContentView(R.layout.activity_swap_and_edit);
        ImageView iv_back = findViewById(R.id.iv_back);
        ivNext= findViewById(R.id.iv_next);
        fb_banner_ads = findViewById(R.id.fb_banner_ads);
        progressBar = findViewById(R.id.progress_bar);
        Tech_DbHelper1 dbHelper = new Tech_DbHelper1(getApplicationContext());
        ImageCount=getIntent().getIntExtra("ImageCount", 3);
        File file = new File(MyApplication.tempImagesfolder);

        if (!file.exists()) {
            file.mkdirs();
        }
        // Only the number of entries is used: paths are rebuilt as img00.jpg, img01.jpg and so on,
        // so the folder is expected to hold files named that way. Example: three files give img00,
        // img01 and img02.
        File list[] = file.listFiles();


        for (int i = 0; i < list.length; i++) {
            imageList.add(new File(file, String.format("img%02d.jpg", i)).getAbsolutePath());
        }



        RecyclerView recyclerView = findViewById(R.id.rv_image);
        recyclerView.hasFixedSize();

        // 8 px on every side of each cell, so neighbouring cells end up 16 px apart.
        int spacing = 8;
        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(spacing);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        Tech_AdsPlacements.bannerAdLoadGoogle(getApplicationContext(), fb_banner_ads);


        adapter = new Tech_RecyclerListAdapter(this, this, imageList, this);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // The callback forwards moves to the adapter; drags start through onStartDrag.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        ivNext.setOnClickListener(this);
        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClickImageEdit(int position) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reverts the state set by a Next click (progress shown, button hidden) when the user
            // comes back from the video screen.
            progressBar.setVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        try {
            mItemTouchHelper.startDrag(viewHolder);
            // Picks up the adapter's list, which holds the reordered paths.
            imageList = adapter.getmItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_next:

                // The button is hidden during the export, which runs on the main thread before the
                // video screen starts.
                ivNext.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                imageList = adapter.getmItems();

                File picFolder = new File(MyApplication.rootfolder);
                if (!picFolder.exists()) {
                    picFolder.mkdirs();
                }

                File currentFolder = new File(picFolder, "/images/");

                if (!currentFolder.exists()) {
                    currentFolder.mkdirs();
                }

                // Old frames are deleted first so no file from a longer earlier export is left
                // behind.
                deleteImages(currentFolder);

                // repeat the ordered images cyclically until ImageCount files are written
                int j = 0;
                for (int i = 0; i < ImageCount; i++) {
                    try {
                        // j restarts whenever i reaches a multiple of the list size. Example: 2
                        // images with ImageCount 5 write items 0, 1, 0, 1, 0 as img00 to img04.
                        // With an empty list, i % 0 throws, each iteration is caught, and nothing
                        // is copied.
                        if (i % imageList.size() == 0) {
                            j = 0;
                        }
                        File dest = new File(currentFolder, String.format("img%02d.jpg", i));
                        File source = new File(imageList.get(j));

                        try {
                            // A failed copy is logged and the loop moves on to the next frame.
                            copy(source, dest);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        j++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent(getApplicationContext(), Tech_VideoViewActivity.class);
                intent.putExtra("ImageCount", ImageCount);
                startActivity(intent);


                break;

        }
    }
    /**
     * Deletes only the entries directly in the folder; subfolders that are not empty remain.
     */
    void deleteImages(File picFolder) {
        File list[] = picFolder.listFiles();
        for (File f : list) {
            f.delete();
        }
    }
    /**
     * Copies in 1 KB chunks and overwrites dst. The nested finally blocks close the output and
     * then the input, even when a read or write throws.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private int mItemOffset;
        ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 5 is recognised, and it only writes a log line.
        if (resultCode == 5) {
            Log.d("dsadsa", "onActivityResult: ");
        }
    }

}

/*
 * Lets the user pick photos from the device's media store, grouped by folder, and hands them to
 * Tech_SwapAndEditActivity as numbered copies in a temporary folder. onCreate shows a loading
 * dialog and starts a CursorLoader. onLoadFinished groups the rows into folderData and fills the
 * folder grid. Tapping a folder opens the image grid, where each tap raises that image's count and
 * appends a Tech_SelectionData. The horizontal strip shows the picks and removes one when tapped.
 * The next arrow copies the picks, directly or after an interstitial ad closes, and starts the
 * editor. onCreate also downloads a missing overlay image in the background.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_LoadingDialog;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_AdsPlacements;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_SuccessToastView;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_model.Tech_FolderData;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_model.Tech_ImageData;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_model.Tech_SelectionData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Tech_GalleryActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Replaced on each showFullscreenAds call with the ad taken from Tech_AdsPlacements.
     */
    private InterstitialAd mGoogleInterstitialAd;
    /**
     * gridView lists folders and gridview_sub lists the images of one folder. The back handling
     * swaps their visibility, and a visible gridView means the user is at the folder level.
     */
    GridView gridView, gridview_sub;
    ProgressBar progressBar;
    CustomListAdapter customListAdapter;
    /**
     * One entry per parent directory, in the order each directory first appears in the
     * newest-first cursor. onLoadFinished replaces the list, and the adapters read it by index.
     */
    ArrayList<Tech_FolderData> folderData = new ArrayList<>();
    /**
     * Picks in tap order. Each entry stores folder and file indices into folderData plus the path,
     * so tapping one image twice gives two entries and a count of 2 on that image.
     */
    ArrayList<Tech_SelectionData> selectionData = new ArrayList<>();
    CustomImageAdepter customImageAdepter;
    ImageView iv_back, iv_next;
    TextView tv_count, tv_title;
    /**
     * Scratch flag for onLoadFinished: it tells whether the current row's parent directory already
     * has an entry.
     */
    Boolean boolean_folder = false;
    /**
     * The default is replaced in onCreate by the verticalSpacing dimension, converted to whole
     * pixels.
     */
    int getverticalSpacing = 5;
    int selectedPosition = 0;
    RecyclerView recyclerView;
    MyRecycleviewAdepter myRecycleviewAdepter;
    /**
     * Upper limit on selectionData.size(), checked in the image grid and passed on to the editor.
     */
    int ImageCount = 0;
    /**
     * Created and shown in onCreate, and dismissed when onLoadFinished first builds the folder
     * list.
     */
    Tech_LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.MyApplicationactivity = this;
        MyApplication.mGalleryActivity = this;
        setContentView(R.layout.activity_gallery);
        gridView = findViewById(R.id.gridview);
        gridview_sub = findViewById(R.id.gridview_sub);
        recyclerView = findViewById(R.id.recyclerView);
        gridView.setNumColumns(3);
        gridview_sub.setNumColumns(3);
        getverticalSpacing = (int) getResources().getDimension(R.dimen.verticalSpacing);
        gridView.setHorizontalSpacing(getverticalSpacing);
        gridView.setVerticalSpacing(getverticalSpacing);
        gridview_sub.setHorizontalSpacing(getverticalSpacing);
        gridview_sub.setVerticalSpacing(getverticalSpacing);
        tv_count = findViewById(R.id.tv_count);
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        iv_next = findViewById(R.id.iv_next);
        progressBar = findViewById(R.id.progress_bar);
        // Falls back to 3 when the caller sends no extra. The next arrow needs at least 3 picks,
        // so with the default the user must pick exactly 3.
        ImageCount = getIntent().getIntExtra("ImageCount", 3);

        // Not cancelable, so the screen stays covered until the first cursor has been grouped into
        // folders.
        loadingDialog = new Tech_LoadingDialog();
        loadingDialog.setCancelable(false);
        loadingDialog.show(getSupportFragmentManager(), "");

        // Loader id 0 with this activity as callbacks. CursorLoader delivers the cursor to
        // onLoadFinished on the main thread and delivers it again when the media store changes.
        getLoaderManager().initLoader(0, null, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Puts 10 px on every side of each strip item, so neighbouring thumbnails end up 20 px
        // apart.
        recyclerView.addItemDecoration(new ItemOffsetDecoration(10));
        myRecycleviewAdepter = new MyRecycleviewAdepter();
        recyclerView.setAdapter(myRecycleviewAdepter);
        tv_title.setText("Gallery");
        try {
            // Lifts the thread checks. The overlay download below runs on its own thread, so
            // onCreate does not wait for the network.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Skips the download when no overlay URL is set, when it holds the text "null", or when it
        // is empty.
        if (MyApplication.sOverlayImageUrl == null || MyApplication.sOverlayImageUrl.equalsIgnoreCase("null") || MyApplication.sOverlayImageUrl.equalsIgnoreCase("")) {
            Log.e("spider_023", "111111");
        } else {
            try {
                final String overlayUrl = MyApplication.sOverlayImageUrl;
                // File is used only to split the URL. getName returns the last path segment, so
                // ".../x/overlay.png" gives "overlay.png", and that name is looked up in
                // sOverlyImagefolder.
                final File customOverlayFile = new File(overlayUrl);
                File file = new File(MyApplication.sOverlyImagefolder, customOverlayFile.getName());
                // A cached overlay with the same name is reused, so the network is used only when
                // the file is absent.
                if (!file.exists()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If the download fails, getBitmapFromURL returns null, and
                                // saveImageToExternal then throws and removes the file, which is
                                // caught here.
                                saveImageToExternal(getBitmapFromURL(overlayUrl), customOverlayFile.getName());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
            Log.e("spider_023", MyApplication.sOverlayImageUrl + "222222");
        }
        // Matches onBackPressed: at the folder level it closes the activity, and inside a folder
        // it returns to the folder grid.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridView.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    tv_title.setText("Gallery");
                    gridview_sub.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minimum of 3 is fixed here, apart from ImageCount, which caps the picks from
                // above.
                if (selectionData.size() >= 3) {
                    // Takes the ad from Tech_AdsPlacements and attaches the listener. Its
                    // onAdClosed does the copy and launch once the ad is dismissed; without a
                    // loaded ad it copies and launches at once.
                    showFullscreenAds();
                } else {
                    try {
                        Toast toast = new Toast(getApplicationContext());
                        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.success_toast_layout, null, false);
                        TextView textView = view.findViewById(R.id.toastMessage);
                        textView.setText("Select Atleats 3 or More Photos .");
                        textView.setBackgroundResource(R.drawable.success_toast);
                        textView.setTextColor(Color.parseColor("#FFFFFF"));
                        Tech_SuccessToastView successView = view.findViewById(R.id.successView);
                        successView.startAnim();
                        toast.setView(view);
                        toast.setDuration(2000);
                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Hides the spinner and shows the next arrow again when the user returns from the
            // editor or the ad, so a second attempt is possible.
            progressBar.setVisibility(View.GONE);
            iv_next.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the absolute paths of the copies. With null MIME types the scanner infers the type
     * from each file's extension, and scanning runs asynchronously after this returns.
     */
    void mediascan(String[] jpegStrList) {
        MediaScannerConnection.scanFile(Tech_GalleryActivity.this, jpegStrList, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                // Called once for each scanned file after the media store has indexed it. A file
                // that failed to scan, for example after a failed copy, comes with a null uri.
                if (uri != null) {
                    Tech_GalleryActivity.this.getContentResolver().update(uri, null, null, null);
                }
            }
        });
    }

    /**
     * Deletes each entry of path, which must be an existing directory. Callers create it with
     * mkdirs first, because listFiles gives no array for a missing path.
     */
    void deleteImages(File path) {
        File[] files = path.listFiles();
        for (File file : files) file.delete();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null projection and null selection return every column of every image. Sorting by
        // DATE_ADDED descending puts each folder's newest image first in its list, and the folder
        // grid uses it as the thumbnail.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Rebuilds only while the folder grid is shown and nothing is selected. Each rebuild makes
        // fresh image entries with count 0, and every Tech_SelectionData holds folder and file
        // indices into folderData. A reload while a folder is open or a selection exists is
        // therefore ignored, so rootPosition and those indices keep pointing at the same entries.
        if (gridview_sub.getVisibility() == View.GONE && selectionData.isEmpty()) {
            folderData = new ArrayList<>();
            // DATA holds the file's path on disk, which is used both as the image path and to find
            // its parent directory.
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            boolean_folder = false;
            int folderindex = 0;
            while (cursor.moveToNext()) {
                try {
                    String ab_path = cursor.getString(column_index_data);
                    // Reads the same DATA column as column_index_data, so dataPath and ab_path hold the
                    // same path.
                    String dataPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    File file = new File(dataPath);
                    File parentFile = file.getParentFile();
                    // Linear search by absolute parent path. The flag ends up true with
                    // folderindex set on a match, or false after the last entry is checked without
                    // one. The cost grows with rows times folders.
                    for (int i = 0; i < folderData.size(); i++) {
                        if (folderData.get(i).getFolderName().equals(parentFile.getAbsolutePath())) {
                            boolean_folder = true;
                            folderindex = i;
                            break;
                        } else {
                            boolean_folder = false;
                        }
                    }
                    if (boolean_folder) {
                        // Builds a new list from the old images plus this one and sets it back,
                        // which appends the image to the existing folder.
                        ArrayList<Tech_ImageData> al_images = new ArrayList<>();
                        al_images.addAll(folderData.get(folderindex).getImageData());
                        al_images.add(new Tech_ImageData(ab_path, false, 0));
                        folderData.get(folderindex).setImageData(al_images);
                    } else {
                        ArrayList<Tech_ImageData> al_images = new ArrayList<>();
                        al_images.add(new Tech_ImageData(ab_path, false, 0));
                        Tech_FolderData obj_model = new Tech_FolderData();
                        obj_model.setFolderName(parentFile.getAbsolutePath());
                        obj_model.setImageData(al_images);
                        folderData.add(obj_model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The new adapter reads folderData live, so setting it on the grid shows the rebuilt
            // list.
            customListAdapter = new CustomListAdapter();
            gridView.setHorizontalSpacing(getverticalSpacing);
            gridView.setVerticalSpacing(getverticalSpacing);
            gridView.setNumColumns(3);
            tv_title.setText("Gallery");
            gridView.setAdapter(customListAdapter);
            try {
                // isAdded keeps later reloads from dismissing a dialog that is already gone.
                if (loadingDialog != null && loadingDialog.isAdded()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Folder grid: each cell shows the folder's first image, directory name and image count. A tap
     * opens that folder in gridview_sub.
     */
    class CustomListAdapter extends BaseAdapter {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();

        @Override
        public int getCount() {
            return folderData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself. Callers get folder data from folderData, not from this
            // method.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.adepter_folder, viewGroup, false);
                holder = new ViewHolder();
                holder.imageView = view.findViewById(R.id.imageview);
                holder.tv_folder_name = view.findViewById(R.id.tv_foldername);
                holder.tv_count = view.findViewById(R.id.tv_count);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                // Index 0 is the newest image of the folder because of the loader's sort order. A
                // folder entry is only created with one image, so the list is never empty.
                Glide.with(getApplicationContext()).load(folderData.get(i).getImageData().get(0).getImagePath()).into(holder.imageView);
                final File file = new File(folderData.get(i).getFolderName());
                holder.tv_folder_name.setText(file.getName());
                holder.tv_count.setText("" + folderData.get(i).getImageData().size());
                // Set again on every bind because rows are recycled, so the listener always
                // captures the position now shown in this view.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            selectedPosition = i;
                            // Replaces the shared customImageAdepter. The strip's remove handler
                            // compares its rootPosition to decide whether the open grid needs a
                            // refresh.
                            customImageAdepter = new CustomImageAdepter(i);
                            gridView.setVisibility(View.GONE);
                            tv_title.setText(file.getName());
                            gridview_sub.setAdapter(customImageAdepter);
                            gridview_sub.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        class ViewHolder {
            ImageView imageView;
            TextView tv_folder_name, tv_count;
        }
    }

    /**
     * Image grid for the folder at rootPosition. Each cell shows a badge with how many times that
     * image is in selectionData, and a tap adds one more pick.
     */
    class CustomImageAdepter extends BaseAdapter {
        private LayoutInflater mInflater;
        int rootPosition;

        /**
         * rootPosition is fixed for the adapter's lifetime and indexes folderData directly.
         */
        CustomImageAdepter(int i) {
            rootPosition = i;
            mInflater = LayoutInflater.from(Tech_GalleryActivity.this);
        }

        int getRootPosition() {
            return rootPosition;
        }

        public int getCount() {
            return folderData.get(rootPosition).getImageData().size();
        }

        public Object getItem(int i) {
            return folderData.get(rootPosition).getImageData().get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.adepter_image, viewGroup, false);
                holder = new ViewHolder();
                holder.imageView = view.findViewById(R.id.imageview);
                holder.lv_selected = view.findViewById(R.id.lv_selected);
                holder.tv_count = view.findViewById(R.id.tv_count);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                Glide.with(Tech_GalleryActivity.this).load(folderData.get(rootPosition).getImageData().get(position).getImagePath()).into(holder.imageView);
                // Both branches set the badge, so a recycled view that showed a count for another
                // image is reset to hidden when this image has none.
                if (folderData.get(rootPosition).getImageData().get(position).getCount() == 0) {
                    holder.lv_selected.setVisibility(View.GONE);
                } else {
                    holder.tv_count.setText("" + folderData.get(rootPosition).getImageData().get(position).getCount());
                    holder.lv_selected.setVisibility(View.VISIBLE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A tap is accepted while the size is below ImageCount. With
                            // ImageCount 5, the fifth pick (size 4 to 5) goes through and the
                            // sixth is refused.
                            if (selectionData.size() == ImageCount) {
                                Toast.makeText(getApplicationContext(), "you have select maximum photos", Toast.LENGTH_SHORT).show();
                            } else {
                                // The count is raised first and the entry appended next, so the
                                // badge text set below matches the number of entries for this
                                // image.
                                folderData.get(rootPosition).getImageData().get(position).countadd();
                                selectionData.add(new Tech_SelectionData(rootPosition, position, folderData.get(rootPosition).getImageData().get(position).getImagePath()));
                                tv_count.setText("(" + selectionData.size() + ") Images");
                                // Updates only this cell instead of notifying the whole grid, so
                                // the other cells are not rebound.
                                holder.lv_selected.setVisibility(View.VISIBLE);
                                holder.tv_count.setText("" + folderData.get(rootPosition).getImageData().get(position).getCount());
                                myRecycleviewAdepter.notifyDataSetChanged();
                                recyclerView.smoothScrollToPosition(selectionData.size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        class ViewHolder {
            ImageView imageView;
            RelativeLayout lv_selected;
            TextView tv_count;
        }
    }

    /**
     * Horizontal strip of the picked images in selection order. Tapping one removes that pick and
     * lowers its image's count.
     */
    public class MyRecycleviewAdepter extends RecyclerView.Adapter<MyRecycleviewAdepter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_image_recycle, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            try {
                Glide.with(getApplicationContext()).load(selectionData.get(position).getFilepath()).into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Follows the stored folder and file indices back into folderData to
                            // lower the count. This relies on folderData not being rebuilt while
                            // selections exist.
                            folderData.get(selectionData.get(position).getFolderIndex()).getImageData().get(selectionData.get(position).getFileIndex()).countremove();
                            // customImageAdepter is set whenever a pick exists, because picks are
                            // made only through it. The open grid is refreshed only when the
                            // removed pick belongs to its folder, so its badge shows the new
                            // count.
                            if (customImageAdepter.getRootPosition() == selectionData.get(position).getFolderIndex()) {
                                customImageAdepter.notifyDataSetChanged();
                            }
                            // position was captured when the item was bound. The full refresh
                            // below rebinds every item, so later items get listeners with their
                            // new, shifted positions.
                            selectionData.remove(position);
                            tv_count.setText("(" + selectionData.size() + ") Images");
                            myRecycleviewAdepter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return selectionData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            ViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Gives every side of each strip item the same margin. The super call runs first, and its
     * result is overwritten.
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private int mItemOffset;

        ItemOffsetDecoration(int itemOffset) {
            this.mItemOffset = itemOffset;
        }

        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            super.getItemOffsets(rect, view, recyclerView, state);
            rect.set(this.mItemOffset, this.mItemOffset, this.mItemOffset, this.mItemOffset);
        }
    }

    @Override
    public void onBackPressed() {
        // System back behaves like the back arrow: it leaves the activity only from the folder
        // grid.
        if (gridView.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            try {
                tv_title.setText("Gallery");
                gridview_sub.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies byte for byte with a 1 KB buffer and overwrites dst. read returns -1 at the end of
     * the stream, and a return of 0 is treated as the end too. Both finally blocks close out and
     * then in.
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

    /**
     * Both paths below do the same work. The temporary folder is emptied, each pick is copied as
     * img00.jpg, img01.jpg and so on in selection order, the copies are queued for scanning, and
     * the editor is started.
     */
    public void showFullscreenAds() {
        try {
            mGoogleInterstitialAd = Tech_AdsPlacements.getpreloadFullAds(this);
            mGoogleInterstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                public void onAdClosed() {
                    String[] jpegStrList;
                    File saveFile;
                    // The copying runs on the main thread, so the spinner replaces the next arrow
                    // while it happens.
                    iv_next.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    File path = new File(MyApplication.tempImagesfolder);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    // Clearing old copies keeps files from an earlier run with more picks, such as
                    // img05.jpg after a later run of three, from reaching the editor.
                    deleteImages(path);
                    String name;
                    File from;
                    jpegStrList = new String[selectionData.size()];
                    for (int i = 0; i < selectionData.size(); i++) {
                        // %02d pads to two digits, so pick 3 becomes img03.jpg and pick 12 becomes
                        // img12.jpg. Every copy gets a .jpg name, whatever the source format is.
                        name = String.format("img%02d.%s", i, "jpg");
                        saveFile = new File(path, name);
                        // The same source path may appear more than once, and each time it is
                        // copied to its own numbered file.
                        from = new File(selectionData.get(i).getFilepath());
                        jpegStrList[i] = saveFile.getAbsolutePath();
                        try {
                            // A failed copy is only logged. Its path stays in jpegStrList and the
                            // editor still starts.
                            copy(from, saveFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Scanning is asynchronous, so the editor is started before the scanner
                    // finishes with the copies.
                    mediascan(jpegStrList);
                    Intent intent = new Intent(getApplicationContext(), Tech_SwapAndEditActivity.class);
                    intent.putExtra("ImageCount", ImageCount);
                    startActivity(intent);

                    progressBar.setVisibility(View.GONE);
                    iv_next.setVisibility(View.VISIBLE);
                    // A new ad is requested only after one has been shown and closed, and the
                    // inline path below does not request one.
                    Tech_AdsPlacements.preloadFullScreenAds(Tech_GalleryActivity.this);
                }
            });
            // A loaded ad is shown and the copying waits for onAdClosed. Otherwise the same steps
            // run at once.
            if (mGoogleInterstitialAd.isLoaded()) {
                mGoogleInterstitialAd.show();
            } else {
                try {
                    iv_next.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    File path = new File(MyApplication.tempImagesfolder);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    deleteImages(path);
                    String name;
                    File from;
                    String[] jpegStrList = new String[selectionData.size()];
                    for (int i = 0; i < selectionData.size(); i++) {
                        name = String.format("img%02d.%s", i, "jpg");
                        final File saveFile = new File(path, name);
                        from = new File(selectionData.get(i).getFilepath());
                        jpegStrList[i] = saveFile.getAbsolutePath();
                        try {
                            copy(from, saveFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    mediascan(jpegStrList);
                    Intent intent = new Intent(getApplicationContext(), Tech_SwapAndEditActivity.class);
                    intent.putExtra("ImageCount", ImageCount);
                    startActivity(intent);
                    progressBar.setVisibility(View.GONE);
                    iv_next.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 only writes a debug log, and no other result code is handled.
        if (resultCode == 5) {
            Log.d("dsadsa", "onActivityResult: ");
        }
    }

    /**
     * Writes the bitmap as PNG into sOverlyImagefolder under imgName and replaces any file already
     * there, then asks the media scanner to index it.
     */
    public void saveImageToExternal(Bitmap bitmap, String imgName) throws IOException {
        File file = new File(MyApplication.sOverlyImagefolder, imgName);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The stream is flushed and closed before the scan, so the scanner reads the finished
            // file.
            fos.flush();
            fos.close();
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
        } catch (Exception e) {
            // Any failure, including a null bitmap, becomes a plain IOException without the
            // original cause. The stream is closed and the partial file removed, so the next
            // start downloads the overlay again.
            fos.close();
            file.delete();
            throw new IOException();
        }
    }

    /**
     * Downloads src over HTTP and decodes the body into a Bitmap. It returns null when the
     * connection or read throws an IOException, and decodeStream also gives null when the body is
     * not an image. It is called from a background thread in onCreate.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } finally {
                // The stream is closed and the connection released whether decoding succeeds or
                // throws.
                input.close();
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

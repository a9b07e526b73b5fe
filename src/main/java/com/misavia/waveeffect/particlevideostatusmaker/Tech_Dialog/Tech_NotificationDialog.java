/*
 * Loads one stored notification video record and shows its thumbnail, title, view and download
 * counts and date in a full-width dialog. The record is read from Tech_PushNotificationDB by the
 * "CurrentVideoId" argument. The database is opened, read and closed before any view is bound. Its
 * black-screen video path and second count go into static fields on MyApplication. The action
 * label reads "Use now" or "Download" depending on whether that video is already in the local
 * black video folder. Clicks on the thumbnail, next and share views are forwarded to the callback
 * given in the constructor, along with the progress views, so the host runs downloads and updates
 * progress itself.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_PushNotificationDB;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIClient;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIInterface;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1.VideoData;

import java.io.File;
import java.util.Objects;

/**
 * The lint suppression covers the non-default constructor; the callback is passed in code, not
 * through the arguments bundle.
 */
@SuppressLint("ValidFragment")
public class Tech_NotificationDialog extends DialogFragment {

    Dialog dialog;
    /**
     * The field name shadows the interface type name, so calls such as
     * OnNotificationDialogInterface.onPlay(dialog) resolve to this instance.
     */
    OnNotificationDialogInterface OnNotificationDialogInterface;
    VideoData tempvideoData;
    Tech_APIInterface apiInterface;

    @SuppressLint("ValidFragment")
    public Tech_NotificationDialog(final OnNotificationDialogInterface OnNotificationDialogInterface) {
        this.OnNotificationDialogInterface = OnNotificationDialogInterface;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before setContentView, otherwise the window
        // throws.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_notification);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Tech_PushNotificationDB tech_pushNotificationDB = new Tech_PushNotificationDB(getActivity());

        tech_pushNotificationDB.open();

        apiInterface = Tech_APIClient.getClient().create(Tech_APIInterface.class);

        // Requires a non-null arguments bundle; a missing "CurrentVideoId" falls back to id 0. The
        // returned record must be non-null, since every line below dereferences it.
        tempvideoData = tech_pushNotificationDB.getNotificationFromDB(getArguments().getInt("CurrentVideoId", 0));
        tech_pushNotificationDB.close();

        final ImageView videoThumb = dialog.findViewById(R.id.video_thumb);
        final ImageView iv_share = dialog.findViewById(R.id.iv_share);
        final RelativeLayout iv_next = dialog.findViewById(R.id.iv_next);
        final RelativeLayout lv_progress = dialog.findViewById(R.id.lv_progress);
        final ProgressBar progressDownload = dialog.findViewById(R.id.progressDownload);

        TextView tv_name = dialog.findViewById(R.id.tv_name);
        TextView tv_view = dialog.findViewById(R.id.tv_view);
        TextView tv_share = dialog.findViewById(R.id.tv_share);
        TextView tv_download = dialog.findViewById(R.id.tv_download);
        final TextView tv_create = dialog.findViewById(R.id.tv_create);
        final TextView txtProgress = dialog.findViewById(R.id.txtProgress);

        // Published as static state as soon as the dialog is built, even if the user then closes
        // it without acting.
        MyApplication.overlayVideo = tempvideoData.getBlackScreenVideo();
        MyApplication.staticSecond = tempvideoData.getSecond();
        File file = new File(tempvideoData.getBlackScreenVideo());
        // Only the file name of the stored path is matched locally; for example, a path ending in
        // clip.mp4 checks blackvideofolder/clip.mp4.
        File bloackfile = new File(MyApplication.blackvideofolder, file.getName());
        if (bloackfile.exists()) {
            tv_create.setText("Use now");
        } else {
            tv_create.setText("Download");
        }

        Glide.with(getActivity()).load(tempvideoData.getThumbnail()).into(videoThumb);
        tv_name.setText(tempvideoData.getTitle());
        tv_view.setText(formatNumber(tempvideoData.getIsView()));
        tv_share.setText(formatNumber(tempvideoData.getIsDownload()));
        tv_download.setText(tempvideoData.getDatetime());
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The black-screen path is passed as the order argument. The host also gets the
                // progress views and the label, so it can show download progress and change the
                // text.
                OnNotificationDialogInterface.onDownload(dialog, tempvideoData, tempvideoData.getBlackScreenVideo(), iv_next, lv_progress, progressDownload, txtProgress, tv_create);
            }
        });

        videoThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnNotificationDialogInterface.onPlay(dialog);
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnNotificationDialogInterface.onShare(dialog, tempvideoData, iv_share, lv_progress, progressDownload, txtProgress);
            }
        });

        return dialog;
    }

    /**
     * Shortens counts with metric suffixes. For 1500, exp = (int)(log 1500 / log 1000) = 1, so 1.5
     * and 'K' give "1.5K"; 2,500,000 gives exp 2 and "2.5M". Counts below 1000, negatives
     * included, come back as plain digits. String.format uses the default locale, so the decimal
     * separator may be a comma.
     */
    String formatNumber(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c", count / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * Implemented by the host screen. Each method receives the live dialog, so the host decides
     * when to dismiss it.
     */
    public interface OnNotificationDialogInterface {
        void onPlay(Dialog dialog);

        void onDownload(Dialog dialog, VideoData videoData, String order, RelativeLayout iv_next, RelativeLayout lv_progress, ProgressBar progressBar, TextView txtProgress, TextView tv_create);

        void onShare(Dialog dialog, VideoData videoData, ImageView iv_share, RelativeLayout lv_progress, ProgressBar progressBar, TextView txtProgress);
    }
}

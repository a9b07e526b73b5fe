package com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity.Tech_SplashScreen;

import java.util.Objects;

/**
 * No-network dialog built on the framework DialogFragment, shown by the splash. Retry closes it and
 * has the splash check the connection again. Settings opens the system settings screen.
 */
public class Tech_InternetDialog extends DialogFragment {

    public static Interpolator INTERPOLATOR = new OvershootInterpolator();
    Dialog dialog;

    /**
     * Starts the view at 90% scale and grows it back to full size over 50 ms with an overshoot. A
     * null view is ignored.
     */
    public static void animationPopUp(View rootView) {

        if (rootView == null)
            return;

        try {
            rootView.setScaleY(0.9f);
            rootView.setScaleX(0.9f);
            rootView.animate().scaleY(1f).scaleX(1f).setDuration(50).setInterpolator(INTERPOLATOR).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView, or the window throws.
        dialog = super.onCreateDialog(savedInstanceState);

        //  Make sure it's not null
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        //  Set layout in dialog
        dialog.setContentView(R.layout.dialog_network);

        // Set custom width and height
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Set reference
        final RelativeLayout lv_root = dialog.findViewById(R.id.lv_root);
        TextView tv_setting = dialog.findViewById(R.id.tv_setting);
        TextView tv_retry = dialog.findViewById(R.id.tv_retry);

        // Set on click listener on the retry button
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                try {
                    // Still offline, the splash shows this dialog anew.
                    animationPopUp(lv_root);
                    dismiss();
                    ((Tech_SplashScreen) getActivity()).callstartActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                try {
                    // Opens the general settings screen, not a network-specific one. If no
                    // activity can handle it, the failure is only logged.
                    startActivity(new Intent(Settings.ACTION_SETTINGS));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //  Return dialog
        return dialog;
    }
}

/*
 * Shows a two-button choice dialog, render or watch, on a transparent full-width window. Each
 * click hands the dialog to the OnRenderProcess callback supplied through the constructor. The
 * dialog never dismisses itself; closing it is left to the callback.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.misavia.waveeffect.particlevideostatusmaker.R;

import java.util.Objects;

@SuppressLint("ValidFragment")
public class Tech_RanderDialog extends DialogFragment {

    Dialog dialog;
    OnRenderProcess onRenderProcess;

    @SuppressLint("ValidFragment")
    public Tech_RanderDialog(OnRenderProcess onRenderProcess) {
        this.onRenderProcess = onRenderProcess;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);

        //  Make sure it's not null
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent background means only the layout's own shape is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //  Set layout in dialog
        dialog.setContentView(R.layout.dialog_rander);

        // Set custom width and height
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Set reference
        final RelativeLayout rl_rander = dialog.findViewById(R.id.rl_rander);
        final RelativeLayout rl_watch = dialog.findViewById(R.id.rl_watch);

        rl_rander.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open after the click; it is passed along so the callback can
                // close it or reuse it.
                onRenderProcess.OnRender(dialog);
            }
        });

        rl_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRenderProcess.OnWatch(dialog);
            }
        });

        //  Return dialog
        return dialog;
    }

    /**
     * OnRender and OnWatch map one-to-one to the two buttons, and both receive the same live
     * dialog.
     */
    public interface OnRenderProcess {
        void OnRender(Dialog dialog);

        void OnWatch(Dialog dialog);
    }
}

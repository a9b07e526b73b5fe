package com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.misavia.waveeffect.particlevideostatusmaker.R;

import java.util.Objects;

/**
 * A spinner shown while data loads. Callers make it non-cancelable and dismiss it themselves.
 */
public class Tech_LoadingDialog extends DialogFragment {

    public Tech_LoadingDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own box visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_loading);
        return dialog;
    }
}

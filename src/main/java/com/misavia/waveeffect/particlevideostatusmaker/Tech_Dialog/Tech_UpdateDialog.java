package com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;

import java.util.Objects;

@SuppressLint("ValidFragment")
public class Tech_UpdateDialog extends DialogFragment {

    DialogOnclick dialogOnclick;
    Dialog dialog;
    public interface DialogOnclick {
        void OnCancle(Dialog dialog);
        void OnUpdate(Dialog dialog);
        void OnDontShowAgain(Dialog dialog);
    }

    /**
     * The callback is required; a null one makes every button click throw.
     */
    public Tech_UpdateDialog(DialogOnclick dialogOnclick) {
        this.dialogOnclick = dialogOnclick;
    }

    /**
     * The framework re-creates a shown dialog through this form after a rotation or a restore. That
     * copy has no callback, so it closes itself; the screen shows the notice again.
     */
    public Tech_UpdateDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        if (dialogOnclick == null) {
            dismiss();
        }

        //  Make sure it's not null
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //  Set layout in dialog
        dialog.setContentView(R.layout.dialog_update);

        // Set custom width and height
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView tv_subtext = dialog.findViewById(R.id.tv_subtext);
        final TextView tv_dontshow = dialog.findViewById(R.id.tv_dontshow);
        final TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        final TextView tv_update = dialog.findViewById(R.id.tv_update);
        // MyApplication.updateModel must already be set before the dialog is created, or this line
        // throws.
        tv_subtext.setText(MyApplication.updateModel.getMessage());

        //  Forward cancel click to the callback
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog is handed over unchanged; cancelling here does not close it by
                // itself.
                dialogOnclick.OnCancle(dialog);
            }
        });

        //  Forward "don't show again" click to the callback
        tv_dontshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Whether this choice is stored is up to the callback; this class keeps no state
                // for it.
                dialogOnclick.OnDontShowAgain(dialog);
            }
        });

        //  Forward update click to the callback
        tv_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (final View v){
                    dialogOnclick.OnUpdate(dialog);
                }
            });

        //  Return dialog
        return dialog;
    }
}

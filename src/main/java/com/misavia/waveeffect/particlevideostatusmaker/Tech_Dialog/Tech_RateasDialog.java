/*
 * Shows a rate prompt with a single button. When isOnline reports a connection, the click opens
 * the app's store page and sets the "checkRateas" flag in the "Rate_As" preferences to false. When
 * offline, it shows a toast instead. Either way the dialog then dismisses itself. isOnline runs a
 * cascade of connectivity checks and treats any error as being online.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.misavia.waveeffect.particlevideostatusmaker.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class Tech_RateasDialog extends DialogFragment {
    Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);

        //  Make sure it's not null
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        //  Set background to transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //  Set layout in dialog
        dialog.setContentView(R.layout.dialog_rateas);

        // Set custom width and height
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Set reference
        final ImageView iv_rate_now = dialog.findViewById(R.id.ll_rate_now);
        // getArguments() must be non-null here, or onCreateDialog throws; "exitboolean" defaults
        // to false when absent.
        String name = getArguments().getString("button_name");
        boolean isExitClicked = getArguments().getBoolean("exitboolean", false);

        // Set on click listener on the rate now button
        iv_rate_now.setOnClickListener(new View.OnClickListener() {
            // RequiresApi only marks the handler for API 23 and up to lint; it adds no runtime
            // check.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(final View v) {
                try {
                    if (isOnline(getContext())) {
                        try {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW);
                            intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker"));
                            startActivity(intent1);
                            // The flag is written only after startActivity returns. If no app
                            // handles the link, the exception skips this write and the flag keeps
                            // its value.
                            getActivity().
                                    getSharedPreferences("Rate_As", Context.MODE_PRIVATE).

                                    edit().

                                    putBoolean("checkRateas", false).
                                    apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // When offline, only a toast is shown and the preference is left
                        // unchanged.
                        Toast.makeText(getContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This try is separate, so the dismiss still runs when anything above threw.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //  Return dialog
        return dialog;
    }

    /**
     * Checks run in order. An active network that is connected or connecting returns true.
     * Otherwise, if it is connected, an HTTP probe must answer 200. Otherwise every known network
     * is scanned for a connected, available WIFI or MOBILE type. Any exception, such as a null
     * manager, returns true.
     */
    public Boolean isOnline(Context mContext) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if ((networkInfo != null && networkInfo.isConnectedOrConnecting()) || (networkInfo != null && networkInfo.isConnected() && connectivityManager.getActiveNetworkInfo().isAvailable())) {
                return true;
            } else {
                if (networkInfo != null && networkInfo.isConnected()) {
                    try {
                        // Blocking request with a 3000 ms connect timeout; a non-200 code or an
                        // I/O error gives false.
                        HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
                        urlc.setConnectTimeout(3000);
                        urlc.connect();
                        return urlc.getResponseCode() == HttpURLConnection.HTTP_OK;
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return false;
                } else {
                    if (connectivityManager != null) {
                        // Get all connection info
                        for (NetworkInfo networkInfoitem : connectivityManager.getAllNetworkInfo()) {
                            System.out.println("get network type :::" + networkInfoitem.getTypeName());
                            // Check if network type is WIFI or MOBILE
                            // and if NetworkInfo State is CONNECTED
                            // Then we are connected
                            if ((networkInfoitem.getTypeName().equalsIgnoreCase("WIFI") || networkInfoitem.getTypeName().equalsIgnoreCase("MOBILE")) && networkInfoitem.isConnected() && networkInfoitem.isAvailable()) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Treating a failed check as online lets the rate button still open the store link.
            return true;
        }
    }
}

/*
 * Shows a notification settings screen with a master switch and one toggle per category, taken
 * from MyApplication.tabModels. The screen reads and writes flags in the private "Notifications"
 * SharedPreferences file. onCreate calls setPrefranceNotification to load stored flags into
 * notificationMODEls, and CustomAdapter shows those rows and copies each toggle click back into
 * its model. The save button writes the master switch and every model's flag to preferences.
 * Nothing reaches preferences until save is pressed, so leaving with back discards any changes.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_AdsPlacements;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_SuccessToastView;

import java.util.ArrayList;

public class Tech_SettingsActivity extends AppCompatActivity {

    SharedPreferences preference;
    SharedPreferences.Editor editor;
    LinearLayout layout;
    CompoundButton compoundButton;
    /**
     * One list shared by three parts: setPrefranceNotification rebuilds it, the adapter reads and
     * changes it, and the save handler writes it out. The adapter reads this field on every call,
     * so the reassignment in setPrefranceNotification is still seen.
     */
    ArrayList<notificationMODEl> notificationMODEls = new ArrayList<>();
    ListView listView;
    ImageView iv_back, tv_save;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.MyApplicationactivity = this;
        setContentView(R.layout.activity_setting);
        listView = findViewById(R.id.listivew);
        iv_back = findViewById(R.id.iv_back);
        compoundButton = findViewById(R.id.toggleCatPush);
        tv_save = findViewById(R.id.tv_save);
        layout = findViewById(R.id.layout);
        preference = getSharedPreferences("Notifications", Context.MODE_PRIVATE);
        editor = preference.edit();
        // Must run after preference and listView are assigned, because it reads the first and sets
        // an adapter on the second.
        setPrefranceNotification();
        try {
            // Ad errors are caught here so the settings screen still opens if showing the ad
            // throws.
            Tech_AdsPlacements.showFullscreenAds(Tech_SettingsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The default is true, so a missing key counts as enabled: on first launch the switch is
        // on and the category list is visible.
        if (!(preference.getBoolean("Notification_OnOFF", true))) {
            compoundButton.setChecked(false);
            layout.setVisibility(View.GONE);
        } else {
            compoundButton.setChecked(true);
        }

        // Toggling only shows or hides the category list; the master flag is stored only when save
        // is clicked.
        compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean("Notification_OnOFF", compoundButton.isChecked()).apply();
                // Uses the same guard as setPrefranceNotification. Without tab data the list was
                // never filled, so only the master flag above is saved.
                if (MyApplication.tabModels != null && MyApplication.tabModels.getData() != null) {
                    for (int i = 0; i < notificationMODEls.size(); i++) {
                        if (notificationMODEls.get(i).isIschecked()) {
                            // Each category is stored under two keys. The display-name key is the
                            // one setPrefranceNotification reads back; the other key joins
                            // "Notification" and the id, so id 5 gives "Notification5".
                            editor.putBoolean(notificationMODEls.get(i).getName(), true);
                            editor.putBoolean("Notification" + notificationMODEls.get(i).getId(), true).apply();
                        } else {
                            editor.putBoolean(notificationMODEls.get(i).getName(), false);
                            editor.putBoolean("Notification" + notificationMODEls.get(i).getId(), false).apply();
                        }
                    }
                }
                // The preferences are already written at this point, so a failure while building
                // the custom toast only loses the confirmation.
                try {
                    Toast toast = new Toast(getApplicationContext());
                    View sendmsgroot = LayoutInflater.from(getApplicationContext()).inflate(R.layout.success_toast_layout, null, false);
                    TextView toastTV = sendmsgroot.findViewById(R.id.toastMessage);
                    toastTV.setText("Update Data Sucessfully.");
                    toastTV.setBackgroundResource(R.drawable.success_toast);
                    toastTV.setTextColor(Color.parseColor("#FFFFFF"));

                    Tech_SuccessToastView sucessView = sendmsgroot.findViewById(R.id.successView);
                    sucessView.startAnim();

                    toast.setView(sendmsgroot);
                    toast.setDuration(2000);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Holds one row in memory: the category id, its name, and the checked state the user has
     * chosen but not yet saved.
     */
    class notificationMODEl {
        int id;
        String name;
        boolean ischecked;

        notificationMODEl(int id, String name, boolean ischecked) {
            this.id = id;
            this.name = name;
            this.ischecked = ischecked;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        boolean isIschecked() {
            return ischecked;
        }

        void setIschecked(boolean ischecked) {
            this.ischecked = ischecked;
        }
    }

    /**
     * Index 0 of the tab data is skipped, so it never gets a toggle. For example, data of size 4
     * gives rows for indices 1, 2 and 3. A category with no stored flag loads as checked. The
     * adapter is set only when data exists; otherwise the list stays empty.
     */
    public void setPrefranceNotification() {
        notificationMODEls = new ArrayList<>();
        if (MyApplication.tabModels != null && MyApplication.tabModels.getData() != null) {
            for (int i = 1; i < MyApplication.tabModels.getData().size(); i++) {
                if (preference.getBoolean(MyApplication.tabModels.getData().get(i).getName(), true)) {
                    notificationMODEls.add(new notificationMODEl(MyApplication.tabModels.getData().get(i).getId(), MyApplication.tabModels.getData().get(i).getName(), true));
                } else {
                    notificationMODEls.add(new notificationMODEl(MyApplication.tabModels.getData().get(i).getId(), MyApplication.tabModels.getData().get(i).getName(), false));
                }
            }

            listView.setAdapter(new CustomAdapter(getApplicationContext()));
        }
    }
    /**
     * Extends ArrayAdapter but gives it no backing array. getCount and getView use the outer
     * notificationMODEls list by position instead.
     */
    public class CustomAdapter extends ArrayAdapter<notificationMODEl> {

        Context mContext;
        CustomAdapter(Context mContext) {
            // The layout id passed to super is not used for rows, because getView inflates each
            // row itself.
            super(mContext, R.layout.item_setting_push);
            this.mContext = mContext;
        }
        @Override
        public int getCount() {
            return notificationMODEls.size();
        }
        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows keep their looked-up views in a ViewHolder stored as the view's tag,
            // so findViewById runs only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_setting_push, parent, false);
                viewHolder.txtName = convertView.findViewById(R.id.txtCatName);
                viewHolder.toggleButton = convertView.findViewById(R.id.toggleCatPush);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.txtName.setText(notificationMODEls.get(position).getName());
            // The checked state is set on every bind, because a recycled row can still show the
            // state of the row it showed before.
            if (notificationMODEls.get(position).isIschecked()) {
                viewHolder.toggleButton.setChecked(true);
            } else {
                viewHolder.toggleButton.setChecked(false);
            }
            // A new listener is set on every bind, replacing the recycled one, so position always
            // refers to the row now shown. This is a click listener, not a checked-change
            // listener, so the setChecked calls above do not write back to the model. By the time
            // onClick runs, the button has already flipped, and its isChecked value is copied into
            // the model.
            viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!viewHolder.toggleButton.isChecked()) {
                        viewHolder.toggleButton.setChecked(false);
                        notificationMODEls.get(position).setIschecked(false);
                    } else {
                        viewHolder.toggleButton.setChecked(true);
                        notificationMODEls.get(position).setIschecked(true);
                    }
                }
            });
            return convertView;
        }
        private class ViewHolder {
            TextView txtName;
            ToggleButton toggleButton;
        }
    }
}

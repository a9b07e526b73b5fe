/*
 * Feeds a list view of apps from two parallel lists: the image URLs set the row count and the item
 * values, and the names give the labels. Each row's logo loads over the network through a Volley
 * image loader. Each row's root also gets a coloured outline, chosen by position from a fixed
 * cycle of six colours. Rows are recycled through a holder kept in the view's tag, so a recycled
 * row cancels its earlier image request before it starts one for its new position.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Adepter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.misavia.waveeffect.particlevideostatusmaker.R;

import java.util.ArrayList;

public class Tech_ExitApi_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> images;
    private ArrayList<String> names;
    /**
     * Outline colours, indexed by position modulo their count and filled once in the constructor.
     */
    ArrayList<Integer> integers = new ArrayList<>();
    private ImageLoader imageLoader;

    public Tech_ExitApi_Adapter(Context context, ArrayList<String> images, ArrayList<String> names) {
        this.context = context;
        this.images = images;
        this.names = names;
        integers.add(Color.GREEN);
        integers.add(Color.MAGENTA);
        integers.add(Color.BLACK);
        integers.add(Color.BLUE);
        integers.add(Color.YELLOW);
        integers.add(Color.RED);

    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // Cycles through the six colours: position 7 gives 7 % 6 = 1, the second colour (magenta).
        int colorIndex = position % integers.size();

        if (view == null) {
            // The context must be an Activity, because its layout inflater is used here.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.row_more_app, parent, false);
            holder = new ViewHolder();
            holder.imageView = view.findViewById(R.id.app_logo);
            holder.tv = view.findViewById(R.id.tv_appname);
            holder.tv_rate = view.findViewById(R.id.tv_rating);
            holder.lv_root = view.findViewById(R.id.lv_root);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The loader is fetched again for every row from CustomVolleyRequest and kept in the
        // field.
        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        // A recycled row first cancels the load it started for its earlier position.
        if (holder.imageRequest != null) {
            holder.imageRequest.cancelRequest();
        }
        holder.imageRequest = imageLoader.get(images.get(position), ImageLoader.getImageListener(holder.imageView, R.mipmap.ic_launcher, android.R.drawable
                .ic_dialog_alert));

        holder.imageView.setImageUrl(images.get(position), imageLoader);
        // names must have at least as many entries as images, since both lists are read at the
        // same position.
        holder.tv.setText(names.get(position));
        // A TextView must be in the selected state for a marquee ellipsize to scroll.
        holder.tv.setSelected(true);

        int color = integers.get(colorIndex);
        // setStroke takes the width in pixels. The fill keeps the stroke's RGB and swaps its alpha
        // for 0x20, so red 0xFFFF0000 becomes 0x20FF0000. The row background must be a
        // GradientDrawable for the casts below.
        int stroke = 3;

        // same colour as the stroke, mostly transparent
        int fillColor = color & 0xffffff | 0x20000000;

        ((GradientDrawable) holder.lv_root.getBackground()).setStroke(stroke, color);
        ((GradientDrawable) holder.lv_root.getBackground()).setColor(fillColor);

        return view;
    }

    class ViewHolder {
        NetworkImageView imageView;
        TextView tv;
        TextView tv_rate;
        LinearLayout lv_root;
        ImageLoader.ImageContainer imageRequest;
    }
}

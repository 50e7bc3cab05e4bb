/*
 * Binds a list of HomeIconEntity items to grid cells, each a square icon with a caption. Each icon
 * image is loaded by URL through xUtils BitmapUtils, and taps are reported to an
 * OnIconClickListener. The constructor fixes the icon side once from the screen width. setIcons
 * replaces the backing list and asks for a redraw, and getView reuses cells through
 * IconViewHolder. setIcons has to run before the grid calls getCount, because the list starts
 * unset.
 */
package com.app.junkao.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.HomeIconEntity;
import com.app.junkao.util.ScreenUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class GridImagesAdapter extends BaseAdapter {

    /**
     * Icon width and height in pixels: 7% of the screen width, truncated. A 1080 px wide screen
     * gives (int) 75.6 = 75.
     */
    private int iconSize;

    private List<HomeIconEntity> icons;
    private Context context;
    private BitmapUtils bitmapUtils;

    public void setIcons(List<HomeIconEntity> iconsList) {
        this.icons = iconsList;
        notifyDataSetChanged();
    }

    public GridImagesAdapter(Context context) {
        this.context = context;
        // The context is cast to Activity to measure the screen, so the adapter must be built with
        // an Activity.
        this.iconSize = (int) (ScreenUtils.getScreenWidth((Activity) context) * 0.07);
        this.bitmapUtils = new BitmapUtils(context);
        this.bitmapUtils.configDefaultLoadingImage(R.mipmap.head_default);
        this.bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Link and title are copied into finals so the click listener made below reports this
        // position's values.
        final HomeIconEntity item = icons.get(position);
        final String iconLink = item.getIconLink();
        final String iconTitle = item.getIconTitle();
        IconViewHolder holder = null;
        if (convertView == null) {
            holder = new IconViewHolder();
            convertView = View.inflate(context, R.layout.guideimg_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
            holder.title = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }
        // The icon must sit in a LinearLayout in guideimg_layout, because its layout params are
        // cast to LinearLayout.LayoutParams and resized to iconSize on every bind.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
        params.width = iconSize;
        params.height = iconSize;
        holder.icon.setLayoutParams(params);
        holder.title.setText(item.getIconTitle());
        // The image URL is the show_home_icons string resource followed by the entity's file name.
        // BitmapUtils shows head_default while it loads.
        bitmapUtils.display(holder.icon, context.getString(R.string.show_home_icons) + item.getIconFileName());
        // A new listener is set on each bind, and clicks made before setOnIconClickListener is
        // called do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onIconClicked(iconLink, iconTitle);
                }
            }
        });
        return convertView;
    }

    private class IconViewHolder {
        ImageView icon;
        TextView title;
    }

    public interface OnIconClickListener {
        void onIconClicked(String iconLink, String iconTitle);
    }

    private OnIconClickListener clickListener;

    public void setOnIconClickListener(OnIconClickListener listener) {
        clickListener = listener;
    }
}

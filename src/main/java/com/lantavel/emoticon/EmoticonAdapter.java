/*
 * Supplies emoticon cells to an AbsListView. Each cell is inflated once, given the sizes from
 * setItemSize and reused through a ViewHolder tag. Icons are loaded by ImageLoader, but URIs with
 * an unknown scheme are handed to the listener instead. Clicking a cell reports its EmoticonBean
 * to the listener. Both sizes start at zero, and a cell takes them only when it is first inflated,
 * so recycled cells keep the sizes they were built with.
 */
package com.lantavel.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantavel.bean.EmoticonBean;
import com.lantavel.utils.imageloader.ImageBase;
import com.lantavel.utils.imageloader.ImageLoader;
import com.lantavel.view.R;
import com.lantavel.view.listener.EmoticonItemListener;

import java.io.IOException;
import java.util.List;

public class EmoticonAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<EmoticonBean> emoticons;
    private int emoticonHeight = 0;
    private int itemWidth = 0;

    EmoticonItemListener listener;

    public EmoticonAdapter(Context context, List<EmoticonBean> emoticons) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.emoticons = emoticons;
    }

    @Override
    public int getCount() {
        return emoticons.size();
    }

    @Override
    public Object getItem(int position) {
        return emoticons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_emoticon, null);
            // Inflating with a null root drops the item layout's own params, so height is set here
            // from emoticonHeight.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emoticonHeight));
            holder.icon = (ImageView) convertView.findViewById(R.id.item_iv_face);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_parent);

            // The content is a centered square of itemWidth, so setItemSize(120, 20) gives a
            // 120-high cell holding a 100 by 100 square.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.contentLayout.setLayoutParams(layoutParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry skips binding, so a recycled cell keeps whatever it showed before.
        final EmoticonBean emoticon = emoticons.get(position);
        if (emoticon != null) {
            holder.parentLayout.setBackgroundResource(R.drawable.iv_face);

            // Icons are loaded only while a listener is set. An IOException from the loader is
            // printed, and the icon is left as it was.
            if (listener != null) {
                if (ImageBase.Scheme.ofUri(emoticon.getIconUri()) == ImageBase.Scheme.UNKNOWN) {
                    if (listener != null) {
                        listener.onUnknownSchemeImage(emoticon);
                    }
                } else {
                    try {
                        ImageLoader.getInstance(context).displayImage(emoticon.getIconUri(), holder.icon);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 点击操作
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(emoticon);
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView icon;
        public RelativeLayout parentLayout;
        public RelativeLayout contentLayout;
    }

    /**
     * itemSize is the cell height, and the content square is that height minus horizontalSpace.
     * Calling notifyDataSetChanged asks the view to redraw its cells.
     */
    public void setItemSize(int itemSize, int horizontalSpace) {
        this.emoticonHeight = itemSize;
        itemWidth = emoticonHeight - horizontalSpace;

        notifyDataSetChanged();
    }

    public void setOnEmoticonClickListener(EmoticonItemListener listener) {
        this.listener = listener;
    }

}

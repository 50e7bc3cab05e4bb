/*
 * Feeds news rows to a list view. bindData takes a NewsEntity, keeps its news list and TotalCount,
 * asks for a redraw and reports the total to an OnTotalCountListener. getView fills each reused
 * row with the item's title, author, date, counters and avatar, and updateItemFlags turns the
 * badge images on or off from the item's flags. The displayOrderMode passed to bindData decides
 * which pinned field drives the pinned badge. NewsDetailLoader is a NewsModelTask that opens
 * NewsDetailActivity for one item once its model arrives.
 */
package com.app.junkao.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.entities.NewsEntity;
import com.app.junkao.net.task.NewsModelTask;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.ScreenUtils;
import com.app.junkao.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {

    /**
     * Total taken from NewsEntity.TotalCount. It is kept apart from the size of newsList, which is
     * what getCount returns.
     */
    private int totalCount;
    /**
     * When true, the pinned badge follows zhiDingIndex instead of zhiDing. It is set only through
     * bindData.
     */
    private boolean displayOrderMode = false;
    private List<NewsEntity.NewsList> newsList;
    Context context;
    private BitmapUtils bitmapUtils;
    /**
     * Base URL from the service string resource. Each avatar URL is this value, a slash and the
     * item's picture path.
     */
    private String serviceName;

    public HomeListAdapter(Context context) {
        this.context = context;
        this.serviceName = context.getResources().getString(R.string.service);
        this.bitmapUtils = new BitmapUtils(context);
        this.bitmapUtils.configDefaultLoadingImage(R.mipmap.head_default);
        this.bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
    }

    /**
     * Replaces the whole list rather than appending to it. The listener is told the new total
     * after the adapter has been notified.
     */
    public void bindData(NewsEntity newsList, boolean displayOrderMode) {
        this.newsList = newsList.getNewsList();
        this.displayOrderMode = displayOrderMode;
        totalCount = newsList.TotalCount;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onTotalCountChanged(totalCount);
        }
    }

    @Override
    public int getCount() {
        // bindData must run before the list is shown, because rows are read straight from
        // newsList.
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder = null;
        final NewsEntity.NewsList item = newsList.get(position);
        if (convertView == null) {
            holder = new NewsViewHolder();
            convertView = View.inflate(context, R.layout.hotnews_list_item, null);
            holder.headView = (CircleImageView) convertView.findViewById(R.id.iv_head);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_newstitle);
            holder.userNameView = (TextView) convertView.findViewById(R.id.tv_username);
            holder.createTimeView = (TextView) convertView.findViewById(R.id.tv_createtime);
            holder.hitCountView = (TextView) convertView.findViewById(R.id.tv_hitCount);
            holder.commentCountView = (TextView) convertView.findViewById(R.id.tv_commentCount);
            holder.newsImageView = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.essenceView = (ImageView) convertView.findViewById(R.id.ivEssence);
            holder.displayOrderView = (ImageView) convertView.findViewById(R.id.ivDisplayorder);
            holder.officialView = (ImageView) convertView.findViewById(R.id.ivOfficial);
            holder.imageStatLayout = (LinearLayout) convertView.findViewById(R.id.llImageStat);
            holder.resolvedView = (ImageView) convertView.findViewById(R.id.ivResolvedflag);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        // The avatar side is the screen width divided by 9.5, truncated, so a 1080 px screen gives
        // 113 px. The context must be a BaseActivity for this cast.
        int size = (int) (ScreenUtils.getScreenWidth((BaseActivity) context) / 9.5);
        holder.headView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        holder.titleView.setText(item.getNewsTitle());
        holder.userNameView.setText(item.getUserName());
        holder.createTimeView.setText(item.getCreateDate());
        // The counts are ints. Joining them to an empty string passes setText text, rather than a
        // value it would read as a resource id.
        holder.hitCountView.setText("" + item.getHitCount());
        holder.commentCountView.setText("" + item.getCommentCount());
        updateItemFlags(holder, item.getImageFlag(), item.getJingHua(), item.getZhiDing(), item.getZhiDingIndex(), item.getOfficalFlag(), item.getResolvedFlag());
        bitmapUtils.display(holder.headView, serviceName + "/" + item.getNewsPicture());
        return convertView;
    }

    /**
     * Each badge is set on both branches so a reused row never keeps a badge from the item it
     * showed before. A String flag counts as set when it is non-empty, and an int flag when it is
     * non-zero.
     */
    private void updateItemFlags(NewsViewHolder holder, String imageFlag, int jingHua, int zhiDing, int zhiDingIndex, String officalFlag, int resolvedFlag) {
        if (TextUtils.isEmpty(imageFlag)) {
            holder.newsImageView.setVisibility(View.GONE);
        } else {
            holder.newsImageView.setVisibility(View.VISIBLE);
        }
        if (jingHua == 0) {
            holder.essenceView.setVisibility(View.GONE);
        } else {
            holder.essenceView.setVisibility(View.VISIBLE);
        }
        // For example, zhiDing 1 with zhiDingIndex 0 shows the pinned badge in normal mode but
        // hides it in display-order mode.
        if (displayOrderMode) {
            if (zhiDingIndex == 0) {
                holder.displayOrderView.setVisibility(View.GONE);
            } else {
                holder.displayOrderView.setVisibility(View.VISIBLE);
            }
        } else {
            if (zhiDing == 0) {
                holder.displayOrderView.setVisibility(View.GONE);
            } else {
                holder.displayOrderView.setVisibility(View.VISIBLE);
            }
        }
        if (TextUtils.isEmpty(officalFlag)) {
            holder.officialView.setVisibility(View.GONE);
        } else {
            holder.officialView.setVisibility(View.VISIBLE);
        }
        if (resolvedFlag == 0) {
            holder.resolvedView.setVisibility(View.GONE);
        } else {
            holder.resolvedView.setVisibility(View.VISIBLE);
        }
    }

    private class NewsViewHolder {
        CircleImageView headView;
        TextView titleView;
        TextView userNameView;
        TextView createTimeView;
        TextView hitCountView;
        TextView commentCountView;
        ImageView newsImageView;
        ImageView essenceView;
        ImageView displayOrderView;
        ImageView officialView;
        ImageView resolvedView;
        LinearLayout imageStatLayout;
    }

    public interface OnTotalCountListener {
        void onTotalCountChanged(int totalCount);
    }

    private OnTotalCountListener listener;

    public void setOnTotalCountListener(OnTotalCountListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the detail screen for one item after NewsModelTask has loaded its model. The base task
     * is built with null arguments, and onResult reads item and adapter.context, so both fields
     * must be assigned before the task runs.
     */
    static class NewsDetailLoader extends NewsModelTask {

        NewsEntity.NewsList item;
        HomeListAdapter adapter;

        @Override
        protected void onResult(String s) {
            // Nothing is opened when no model was loaded.
            if (newsModel != null) {
                Intent intent = new Intent(adapter.context, NewsDetailActivity.class);
                intent.putExtra("newsid", "" + item.getNewsID());
                intent.putExtra(Constants.shareContentKey, item.getNewsTitle());
                intent.putExtra(Constants.newsModelKey, newsModel);
                adapter.context.startActivity(intent);
            }
        }

        protected NewsDetailLoader() {
            super(null, null);
        }
    }
}

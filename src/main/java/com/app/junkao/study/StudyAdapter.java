/*
 * Binds post summaries to rows of the study list: title, author, date, hit and comment counts,
 * four flag icons, and a round head image loaded with xUtils from the service base address.
 * StudyActivity replaces the list with setNewsList for a first page and extends it with
 * appendNewsList for later pages; both notify the list view. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.app.junkao.study;

import android.content.Context;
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
import com.app.junkao.util.ScreenUtils;
import com.app.junkao.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class StudyAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is zero before the first page. setNewsList then keeps the caller's
     * list itself, and later appends add to that list.
     */
    private List<NewsEntity.NewsList> newsList = new ArrayList<NewsEntity.NewsList>();
    private Context context;
    private String baseUrl;
    private ImageOptions imageOptions;

    public StudyAdapter(Context context) {
        this.context = context;
        // Base address that picture paths are joined to with a slash.
        baseUrl = context.getResources().getString(R.string.service);

        // The default head drawable is shown while loading and on failure. Images are cached in
        // memory, cropped to the center and decoded as ARGB_4444, which uses two bytes per pixel
        // instead of the four of ARGB_8888.
        imageOptions = new ImageOptions.Builder().setFailureDrawableId(R.mipmap.head_default)
                .setLoadingDrawableId(R.mipmap.head_default).setUseMemCache(true)
                .setCrop(true).setConfig(Bitmap.Config.ARGB_4444)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    }

    public void setNewsList(List<NewsEntity.NewsList> localNewsList) {
        this.newsList = localNewsList;
        notifyDataSetChanged();
    }

    /**
     * Appends only when a list is already shown; if the list is empty, the new page is dropped.
     */
    public void appendNewsList(List<NewsEntity.NewsList> localNewsList) {
        if (newsList.size() != 0) {
            newsList.addAll(localNewsList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, as rows have no other key here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        NewsEntity.NewsList news = newsList.get(position);
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.study_list_item, null);
            holder.headImage = (CircleImageView) convertView.findViewById(R.id.iv_head);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_newstitle);
            holder.usernameView = (TextView) convertView.findViewById(R.id.tv_username);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_createtime);
            holder.hitCountView = (TextView) convertView.findViewById(R.id.tv_hitCount);
            holder.commentCountView = (TextView) convertView.findViewById(R.id.tv_commentCount);
            holder.imageIcon = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.essenceIcon = (ImageView) convertView.findViewById(R.id.ivEssence);
            holder.orderIcon = (ImageView) convertView.findViewById(R.id.ivDisplayorder);
            holder.officialIcon = (ImageView) convertView.findViewById(R.id.ivOfficial);
            holder.imageStatLayout = (LinearLayout) convertView.findViewById(R.id.llImageStat);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The head image is a square one 9.5th of the screen width, e.g. 1080 / 9.5 = 113.7,
        // truncated to 113 px. The context must be a BaseActivity for this cast.
        int size = (int) (ScreenUtils.getScreenWidth((BaseActivity) context) / 9.5);
        holder.headImage.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        holder.titleView.setText(news.getNewsTitle());
        holder.usernameView.setText(news.getUserName());
        holder.dateView.setText(news.getCreateDate());
        // The counts are turned into text by concatenation, because setText with a bare int would
        // be read as a resource id.
        holder.hitCountView.setText(news.getHitCount() + "");
        holder.commentCountView.setText(news.getCommentCount() + "");
        updateIcons(holder, news.getImageFlag(), news.getJingHua(), news.getZhiDing(), news.getOfficalFlag());

        // The image is bound on every call, so a recycled row shows the picture of its current
        // post. The URL is the base address, a slash and the post's picture path.
        x.image().bind(holder.headImage, baseUrl + "/" + news.getNewsPicture(), imageOptions);

        return convertView;
    }

    /**
     * Sets every icon to visible or gone on each call, so a recycled row never keeps the icons of
     * its previous post. String flags show their icon when non-empty, and int flags when non-zero.
     */
    private void updateIcons(ViewHolder holder, String imageFlag, int jingHua, int zhiDing, String officalFlag) {
        if (TextUtils.isEmpty(imageFlag)) {
            holder.imageIcon.setVisibility(View.GONE);
        } else {
            holder.imageIcon.setVisibility(View.VISIBLE);
        }

        if (jingHua == 0) {
            holder.essenceIcon.setVisibility(View.GONE);
        } else {
            holder.essenceIcon.setVisibility(View.VISIBLE);
        }

        if (zhiDing == 0) {
            holder.orderIcon.setVisibility(View.GONE);
        } else {
            holder.orderIcon.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(officalFlag)) {
            holder.officialIcon.setVisibility(View.GONE);
        } else {
            holder.officialIcon.setVisibility(View.VISIBLE);
        }
    }

    private class ViewHolder {
        CircleImageView headImage;
        TextView titleView;
        TextView usernameView;
        TextView dateView;
        TextView hitCountView;
        TextView commentCountView;
        ImageView imageIcon;
        ImageView essenceIcon;
        ImageView orderIcon;
        ImageView officialIcon;
        LinearLayout imageStatLayout;
    }
}

/*
 * Supplies a ViewPager with one zoomable PhotoView per image URL, loaded through xUtils
 * BitmapUtils. The page object returned by instantiateItem is the PhotoView itself, so
 * isViewFromObject compares by identity and destroyItem removes that same view. A click on any
 * page is forwarded to one optional OnPhotoTapListener.
 */
package com.app.junkao.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.junkao.R;
import com.app.junkao.view.photoview.PhotoView;
import com.lidroid.xutils.BitmapUtils;

/**
 * 图片浏览适配器
 *
 */
public class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener{

    /**
     * This is null until setTapListener is called, and taps are ignored while it is null.
     */
    private OnPhotoTapListener tapListener;
    private Context context;
    private String[] imageUrls;
    private BitmapUtils bitmapUtils;


    public PhotoPagerAdapter(Context context, String[] imgs) {
        this.context = context;
        this.imageUrls = imgs;
        // One BitmapUtils instance serves every page, so all pages share its loading setup.
        this.bitmapUtils=new BitmapUtils(context);
        // ARGB_8888 keeps full colour with alpha at four bytes per pixel.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
    }

    @Override
    public int getCount() {
        // There is one page per URL, so an empty array gives an empty pager.
        return imageUrls.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the very view it adds to the container.
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view= View.inflate(context,R.layout.image_pager,null);
        PhotoView image = (PhotoView) view.findViewById(R.id.photoImg);
        // reset clears zoom state before the new image is shown.
        image.reset();
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // This starts loading the URL into the view, and the view is returned at once, before the
        // image has arrived.
        bitmapUtils.display(image,imageUrls[position]);
        // The PhotoView is taken out of its inflated wrapper and added to the pager on its own, so
        // the page view is the image itself, matching the identity check in isViewFromObject.
        ViewGroup vg= (ViewGroup) image.getParent();
        vg.removeView(image);
        container.addView(image);
        image.setOnClickListener(this);
        return image;
    }

    @Override
    public void onClick(View v) {
        if(tapListener!=null)
            tapListener.onPhotoTap();
    }

    /**
     * This is implemented by the host activity to react to a tap on any page.
     */
    public interface OnPhotoTapListener{
        void onPhotoTap();
    }

    public void setTapListener(OnPhotoTapListener listener){
        this.tapListener=listener;
    }
}

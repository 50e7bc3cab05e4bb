/*
 * Shows a full-screen, swipeable pager over a comma-separated list of image URLs from the intent,
 * opening at a given index. onPageSelected keeps currentIndex and the "n/total" label in step with
 * the pager, and the share and save buttons act on the image at currentIndex. Saving builds a
 * timestamp-named .jpg path under a junkao_imgs folder and hands it to ImageDownloader, which
 * later calls hideLoading to hide the progress bar. Tapping a photo closes the activity.
 */
package com.app.junkao.image;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.download.DownloadPaths;
import com.app.junkao.util.Constants;

import java.io.File;
import java.util.List;

/**
 *
 * 图片浏览
 */
public class ImageViewActivity extends BaseActivity implements  ViewPager.OnPageChangeListener,
        View.OnClickListener,PhotoPagerAdapter.OnPhotoTapListener {

    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private TextView indexText;
    private String[] imageUrls;
    private int currentIndex;
    private Button shareButton;
    private Button downButton;
    private String saveDir;
    private ImageDownloader downloader;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    protected void initViews() {
        // The downloader keeps this activity so it can call hideLoading and show toasts when the
        // download ends.
        downloader=new ImageDownloader(this);
        saveDir= DownloadPaths.getDownloadDirectory(getApplication())+"junkao_imgs/";
        String url = getIntent().getStringExtra("img_url");
        String imgIndex = getIntent().getStringExtra(Constants.imgIndexKey);
        // The index arrives as a string extra and is parsed here; a missing or non-numeric value
        // makes Integer.valueOf throw.
        currentIndex=Integer.valueOf(imgIndex);
        // Each comma-separated piece becomes one page, so "a.jpg,b.jpg" gives two pages.
        imageUrls = url.split(",");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indexText = (TextView) findViewById(R.id.tv_index);
        shareButton = (Button) findViewById(R.id.ib_share);
        downButton = (Button) findViewById(R.id.ib_down);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        adapter = new PhotoPagerAdapter(this, imageUrls);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(Integer.valueOf((imgIndex)), true);
        adapter.setTapListener(this);
        viewPager.setOnPageChangeListener(this);
        shareButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        // The parsed index is added to 1 as a number before string concatenation, so index "0"
        // with three URLs shows "1/3".
        indexText.setText(Integer.valueOf((imgIndex))+1+"/"+imageUrls.length);
    }

    @Override
    public <T> void setData(List<T> list) {

    }

    @Override
    public void onPhotoTap() {
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Share and save read currentIndex, so it must follow every page change.
        currentIndex=position;
        indexText.setText(position+1+"/"+imageUrls.length);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_share:
                shareImage();
                break;
            case R.id.ib_down:
                saveImage();
                break;
        }
    }

    private void saveImage(){
        File file=new File(saveDir);
        // mkdirs also creates missing parent folders; its result is not checked before the
        // download starts.
        if(!file.exists()){
            file.mkdirs();
        }
        progressBar.setVisibility(View.VISIBLE);
        // Naming by System.currentTimeMillis gives each save a new file unless two saves fall in
        // the same millisecond.
        downloader.download(imageUrls[currentIndex],saveDir+System.currentTimeMillis()+".jpg");
    }

    private void shareImage(){
        // The share SDK is initialised on every share tap, before the share dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setImageUrl(imageUrls[currentIndex]);
        oks.show(this);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
}

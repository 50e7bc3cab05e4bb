/*
 * Endless image carousel. setData builds one indicator dot per FocusPicEntity and gives the
 * ViewPager an adapter with a practically unbounded page count, starting in the middle so the
 * pager can move either way; pages map to items by position modulo the list size. A Handler runs
 * autoScrollTask 6 seconds after scheduling to advance one page. Touches stop the timer on press
 * and reschedule it on release or movement, and an idle pager schedules it again. The selected
 * page lights its dot, pictures load from the service address through BitmapUtils, and a
 * DurationScroller set by reflection makes each page change last one second.
 */
package com.app.junkao.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.junkao.R;
import com.app.junkao.entities.FocusPicEntity;
import com.app.junkao.util.ScreenUtils;
import com.app.junkao.view.shapeimageview.CustomShapeImageView;
import com.lidroid.xutils.BitmapUtils;

import java.lang.reflect.Field;
import java.util.List;

/** 
 * 类说明：图片轮播控件
 * 可以动态添加图片内容并显示
 */  
public class ImageCycleView extends LinearLayout {  
  
	private ViewPager viewPager = null;//定义ViewPage对象
	
	private ImageView currentPoint = null;//正在创建的小圆点
	private ImageView []pointViews = null;//轮播图的点
	
	private ViewGroup pointGroup;
	
	/**
	 * 1 selects the banner dot images and any other value the point images; setData overwrites it.
	 */
	public int indicatorStyle = 1;//提示器样式
	
	private Context context;//该组件的上下文
	
	private BitmapUtils bitmapUtils;
	
	public ImageCycleView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	@SuppressLint("Recycle")
	public ImageCycleView(Context context, AttributeSet attrs) {  
		super(context, attrs);  
		this.context = context;
		initView();
	}  

	/**
	 * 初始化viewpage控件
	 */
	private void initView() {  
		LayoutInflater.from(context).inflate(R.layout.viewpage_layout, this);
		viewPager = (ViewPager) findViewById(R.id.viewPage);
		// The cast requires the context to be an Activity.
		int screenHeight = ScreenUtils.getScreenHeight((Activity)this.context);
		// Pager height is 20% of the screen height, truncated; a screen 1920 pixels high gives 384
		// pixels.
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.2));
		viewPager.setLayoutParams(lParams);
		viewPager.setOnPageChangeListener(new PageChangeListener());/*添加改变监听 */
		// Must follow the viewPager assignment, since it installs the scroller into that pager.
		initScroller();
		pointGroup = (ViewGroup) findViewById(R.id.ll_tab_detail_point_group);
		bitmapUtils = new BitmapUtils(context);
		// ARGB_4444 stores 2 bytes per pixel instead of the 4 that ARGB_8888 uses.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);
	}  
	
	/** 
     * ViewPager改变监听
     */  
	private final class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// Kept so that dispatchTouchEvent can tell a held press from a drag.
			scrollState = state;
			// Auto-scroll is rescheduled once the user stops dragging.
			if(state==ViewPager.SCROLL_STATE_IDLE){
				// 继续切换
				scheduleAutoScroll();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int pos) {
			// 设置小圆点的位置改变
			int newPos = pos % pointViews.length;
			if (indicatorStyle == 1) {
				pointViews[newPos].setBackgroundResource(R.mipmap.banner_dian_focus);
			} else {
				pointViews[newPos].setBackgroundResource(R.mipmap.point_selected);
			}
			for (int i = 0; i < pointViews.length; i++) {
				if (newPos != i) {
					if (indicatorStyle == 1) {
						pointViews[i].setBackgroundResource(R.mipmap.banner_dian_blur);
					} else {
						pointViews[i].setBackgroundResource(R.mipmap.point_normal);
					}
				}
			}
		}
	}  
	
	/** 
   	 * 设置Viewpage切换速度  
     */
	private void initScroller(){
		try {
			Field mField;
			// Reaches the pager's private scroller field by name; if the field is not found or
			// cannot be set, the error is printed and the pager keeps its own scroll timing.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			scroller = new DurationScroller(viewPager.getContext());
			mField.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set only when initScroller gets as far as creating it.
	 */
	private DurationScroller scroller;
	private long downTime,upTime;
	/** The pager's scroll state; idle when no drag or settling is under way. */
	private int scrollState;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				// Pressing stops the timer, so the carousel does not advance under the finger.
				stopAutoScroll();
				break;
			case MotionEvent.ACTION_UP:
				upTime = System.currentTimeMillis();
				scheduleAutoScroll();
				// A press held 500 ms or more without dragging the pages is cancelled, so it never
				// reaches them as a click; a drag goes on to the pager, which settles it.
				if (upTime-downTime>=500 && scrollState == ViewPager.SCROLL_STATE_IDLE) { //long click
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			default:
				// Any other action, such as a move, also restarts the 6-second countdown, so the
				// timer fires only 6 seconds after the last touch event.
				scheduleAutoScroll();
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 初始化数据
	 * @param entities
	 * 			轮播图片内容及地址集合对象
	 */
	public void setData(List<FocusPicEntity> entities,ItemClickListener itemClickListener,int indicatorStyle) {
		this.indicatorStyle = indicatorStyle;
		// Dots from an earlier call are removed, so each call replaces the whole set.
		pointGroup.removeAllViews();
		// An empty list gives a zero-length array and an adapter with no pages, so no page is
		// ever selected.
		int length = entities.size();
		// Indexed by item position; onPageSelected reads it with the page position modulo its
		// length.
		pointViews = new ImageView[length];
		LinearLayout.LayoutParams layout;
		
		for (int i = 0; i < length; i++) {
			// 小圆点 实例化一个ImageView
			currentPoint = new ImageView(context);
			// 新建布局参数
			layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			//  设置一个左边距20 
			layout.leftMargin = 20;
			// 设置居中裁剪
			currentPoint.setScaleType(ImageView.ScaleType.CENTER_CROP);
			currentPoint.setLayoutParams(layout);
			pointViews[i] = currentPoint;
			// 默认选中第一个点
			if (i == 0) {
				if (indicatorStyle == 1) {
					pointViews[i].setBackgroundResource(R.mipmap.banner_dian_focus);
				} else {
					pointViews[i].setBackgroundResource(R.mipmap.point_selected);
				}
			} else {
				if (indicatorStyle == 1) {
					pointViews[i].setBackgroundResource(R.mipmap.banner_dian_blur);
				} else {
					pointViews[i].setBackgroundResource(R.mipmap.point_normal);
				}
			}
			// 将imageview加入到layout中去 
			pointGroup.addView(pointViews[i]);
		}
		
		adapter = new ImagePagerAdapter(context,entities,itemClickListener);
		viewPager.setAdapter(adapter);//设置adapter
		// 1073741823 is Integer.MAX_VALUE / 2, the middle of the page range, so about a billion
		// pages lie in each direction; with 3 items this page maps to item 0, whose dot starts
		// selected.
		viewPager.setCurrentItem(1073741823);//置到中间，这样看起来就可以支持左右滑动
		scheduleAutoScroll();
	}

	/**
	 * 继续切换图片
	 */
	public void resumeAutoScroll() {
		// scheduleAutoScroll sets paused through stopAutoScroll, so paused must be cleared after
		// it; only then does the task re-post itself after each advance.
		scheduleAutoScroll();
		paused = false;
	}
	
	/**
	 * 暂停切图
	 */
	public void pauseAutoScroll() {
		stopAutoScroll();
	}
	
	
	private ImagePagerAdapter adapter;//ViewPage适配器

	/**
	 * When true, the task does not re-post itself after its next run; stopAutoScroll sets it, and
	 * only resumeAutoScroll clears it.
	 */
	private boolean paused;//定义是否停止轮播的标识
	private Handler handler = new Handler();/*handler对象 */
	
	/**
	 * 定时切换任务
	 */
	private Runnable autoScrollTask = new Runnable() { 
		@Override
		public void run() {
			// Does nothing until setData has created the dots.
			if(pointViews!=null){
				int currentItem = viewPager.getCurrentItem();//获得当前页数 
				// Advances one page with a smooth scroll; when the pager settles back to idle,
				// onPageScrollStateChanged schedules the next run.
				viewPager.setCurrentItem(currentItem + 1);/*跳转到下一页 */
				if(!paused){
					handler.postDelayed(autoScrollTask, 6 * 1000);/*发送一个延迟处理消息>>>>》》》这个消息又发回到这里*/
				}
			}
		}
	};
	
	/** 
     * 设置点击事件
     */
    public interface ItemClickListener{
    	/** 
    	 * 图片点击回调
    	 * @param position 图片位置
    	 * @param view 被点击的 view
    	 */
    	void onItemClick(int position,View view);
    }  
    
	
	
	/** 
	 * 轮播图片适配器
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private Context context;
		private ItemClickListener itemClickListener;
		private List<FocusPicEntity> entities;
		private String baseUrl;
		public ImagePagerAdapter(Context context,List<FocusPicEntity> entities,ItemClickListener itemClickListener) {
			this.context = context;
			this.entities = entities;
			// Image addresses are this base, then "/focuspic/", then the picture name.
			this.baseUrl = this.context.getResources().getString(R.string.service);
			this.itemClickListener = itemClickListener;
		}

		@Override
		public int getCount() {
			// A practically endless count makes the carousel loop; real items come from position
			// modulo the list size. With no pictures there are no pages.
			return entities.size() == 0 ? 0 : Integer.MAX_VALUE;//支持左右滑动
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pairs with the addView in instantiateItem, so the container holds only the pages the
			// pager keeps alive.
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			CustomShapeImageView imageView = (CustomShapeImageView) View.inflate(context, R.layout.image_shap, null);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸填满
			imageView.setImageResource(R.mipmap.photo_default_titlebar);//设置默认图片
			container.addView(imageView);//container的add和adapter的remove要同时才能，左右滑动循环
			imageView.setOnClickListener(new OnClickListener() {//为每个图片设置监听器
				@Override
				public void onClick(View v) {
					// The position is captured for each page, and the modulo maps it back to a
					// list index; the listener must not be null when a picture is clicked.
					itemClickListener.onItemClick(position % entities.size() , v);
				}
			});
			FocusPicEntity entity = entities.get(position % entities.size());
			// The default image shows until BitmapUtils loads this address, and its configured
			// loading and failure images apply while loading and on failure.
			bitmapUtils.display(imageView, baseUrl + "/focuspic/" + entity.getPicName());// 设置图片
			return imageView;
		}

	}

	private void scheduleAutoScroll() {
		// Removes any pending run first, so repeated calls leave at most one post in the queue.
		stopAutoScroll();
		handler.postDelayed(autoScrollTask, 6000);
	}

	private void stopAutoScroll() {
		// A run already queued still advances once, but with paused set it will not re-post
		// itself.
		paused = true;
		handler.removeCallbacks(autoScrollTask);
	}
}

/*
 * Shows a two-level popup menu: a pinned-header list of big classes with their small classes, and
 * a second list of third-level classes that slides in when a small class that has thirds is
 * tapped. Both adapters report taps back through the listener interfaces this window implements.
 * The window then either forwards them to the host's listeners or swaps which list is visible.
 * selectedBigClass is written when drilling into a small class and read when a third-level item is
 * tapped. setMenus must be called before showing, because the pinned list has no adapter until
 * then.
 */
package com.app.junkao.view.forumpopup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.MenusEntity;
import com.app.junkao.entities.MenusEntity.MenusBigClass;
import com.app.junkao.entities.MenusEntity.SmallClassList.SmallDataClass;
import com.app.junkao.entities.MenusEntity.SmallClassList.Third_Class;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.util.ScreenUtils;
import com.app.junkao.view.headlist.PinnedHeaderListView;
import com.app.junkao.view.headlist.TestSectionedAdapter;
import com.app.junkao.view.headlist.TestSectionedAdapter.SectionClickListener;
import com.app.junkao.view.headlist.TestSectionedAdapter.SmallClassClickListener;

import java.util.List;

public class ForumPopupWindow extends PopupWindow implements OnClickListener, ThirdListViewAdapter.ThirdItemClickListener, SectionClickListener, SmallClassClickListener {

	private Activity activity;
	private View contentView;
	private View menuView;
	private RelativeLayout allLayout;
	private ListView thirdListView;
	private PinnedHeaderListView headerListView;
	private TextView cancelText;
	private TextView returnText;
	private TextView titleText;
	private ImageView homeIcon;
	
	/**
	 * Big class of the latest drill-in; onItemClick sends it with the tapped third class, since
	 * the third-level adapter only passes the small class.
	 */
	private MenusEntity.MenusBigClass selectedBigClass;
	
	private Animation pushUpInAnimation;
	private Animation pushUpOutAnimation;
	private Animation pushReturnInAnimation;
	private Animation pushReturnOutAnimation;
	
	private PrefsHelper preferenceStore;
	
	private TestSectionedAdapter sectionedAdapter;
	private ThirdListViewAdapter thirdAdapter;
	
	private List<MenusEntity> menus;
	
	/**
	 * Gets leaf selections from both levels: small classes without thirds, and third-level items.
	 */
	private OnPopupClassSelectedListener menuSelectionListener;
	/**
	 * Gets taps on the home header row.
	 */
	private OnPopupPageSelectedListener popupActionListener;
	/**
	 * Gets taps on allLayout once a drill-in has set its click listener.
	 */
	private OnPopupSimpleClassSelectedListener bigClassClickListener;

	public interface OnPopupPageSelectedListener {
		/**
		 * The window only ever passes 0, from a tap on the home header row.
		 */
		public void onPopupAction(int _action);
	}

	public interface OnPopupClassSelectedListener {
		public void onSmallClassSelected(MenusEntity.MenusBigClass _bigClass, MenusEntity.SmallClassList.SmallDataClass _smallDataClass);
		public void onThirdClassSelected(MenusEntity.MenusBigClass _bigClass, MenusEntity.SmallClassList.Third_Class _thirdClass, MenusEntity.SmallClassList.SmallDataClass _smallClass);
	}
	
	public interface OnPopupSimpleClassSelectedListener {
		public void onBigClassSelected(MenusEntity.MenusBigClass _bigClass, MenusEntity.SmallClassList.SmallDataClass _smallDataClass);
	}
	
	public ForumPopupWindow(Activity _activity, boolean _hasHead) {
		super(_activity);
		this.activity = _activity;
		this.preferenceStore = new PrefsHelper(this.activity, "AndroidForum");
		int screenWidth = ScreenUtils.getScreenWidth(this.activity);
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popupwindow_layot, null);
		menuView = contentView.findViewById(R.id.mMenu);
		headerListView = (PinnedHeaderListView) contentView.findViewById(R.id.listView);
		allLayout = (RelativeLayout) contentView.findViewById(R.id.rl_all);
		thirdListView = (ListView) contentView.findViewById(R.id.listview_third);
		cancelText = (TextView) contentView.findViewById(R.id.txt_cancel);
		returnText = (TextView) contentView.findViewById(R.id.txt_return);
		titleText = (TextView) contentView.findViewById(R.id.txtTitle);
		
		// Cancel closes the popup directly rather than going through onClick.
		cancelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		
		LinearLayout homeLayout = (LinearLayout) ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_list_home, null);
		homeIcon = (ImageView) homeLayout.findViewById(R.id.ivHead);
		
	
		TextView homeText = (TextView) homeLayout.findViewById(R.id.textItem);
		homeText.setText(this.activity.getResources().getString(R.string.home_name));
		
		// Added in the constructor, before setMenus sets the adapter, which older Android releases
		// require for header views.
		headerListView.addHeaderView(homeLayout);
		sectionedAdapter = new TestSectionedAdapter(this.activity);
		thirdAdapter = new ThirdListViewAdapter(this.activity);
		
		// The window registers itself for all three adapter callbacks, so taps flow into
		// onSectionClick, onSmallClassWithThirds and onItemClick.
		sectionedAdapter.setSectionClickListener(this);
		sectionedAdapter.setSmallClassClickListener(this);
		thirdAdapter.setItemClickListener(this);
		
		// Both views route to onClick, which tells them apart by view id.
		homeLayout.setOnClickListener(this);
		returnText.setOnClickListener(this);
		
		// Needs menuView and contentView found above, and loads the animations the list swaps use.
		initWindow();
		
		homeIcon.measure(0, 0);
		// The cast needs the icon's parent to be a LinearLayout. The icon becomes a square of one
		// sixteenth of screen width, e.g. 1080 px gives 67 px after integer division.
		LinearLayout.LayoutParams llLayoutParams = (LinearLayout.LayoutParams) homeIcon.getLayoutParams();
		llLayoutParams.height = screenWidth / 16;
		llLayoutParams.width = screenWidth / 16;
		homeIcon.setLayoutParams(llLayoutParams);
	}

	/**
	 * Passes the list to the sectioned adapter and attaches it, so the pinned list reads sections
	 * and rows from this data.
	 */
	public void setMenus(List<MenusEntity> _menus) {
		this.menus = _menus;
		
		this.sectionedAdapter.setMenus(this.menus);
		this.headerListView.setAdapter(sectionedAdapter);
	}
	
	/**
	 * The menu area is fixed to 70.5% of screen height, e.g. 1920 px gives 1353 px. The popup
	 * spans the full width and is as tall as its content, and it is focusable so it takes key and
	 * touch focus.
	 */
	private void initWindow() {
		initAnimations();
		
		int height = ScreenUtils.getScreenHeight(activity);
		LinearLayout.LayoutParams llLayoutParams = (LinearLayout.LayoutParams) menuView.getLayoutParams();
		llLayoutParams.height = (int) (height * 0.705);
		menuView.setLayoutParams(llLayoutParams);
		this.setContentView(contentView);
		// 设置弹出窗体的宽 
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT); 
        // 设置弹出窗体的高 
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 
        // 设置弹出窗体可点击 
        this.setFocusable(true); 
        // 设置弹出窗体动画效果 
        this.setAnimationStyle(R.style.Animation);
        // 设置弹出窗体的背景 
        this.setBackgroundDrawable(null);
	}
	
	
    /** 
     * 设置添加屏幕的背景透明度 
     * @param bgAlpha 
     */
    public void setWindowAlpha(float bgAlpha) { 
        // Alpha 1 leaves the activity window opaque and lower values dim it. If the third-level
        // list was left showing, the window is reset to the first level without animation.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes(); 
        lp.alpha = bgAlpha; 
        activity.getWindow().setAttributes(lp);
        
        if (headerListView.getVisibility() == View.GONE) {
        	returnText.setVisibility(View.GONE);
        	headerListView.setVisibility(View.VISIBLE);
        	thirdListView.setVisibility(View.GONE);
        	titleText.setText(activity.getResources().getString(R.string.app_name));
        }
    }
    
	/**
	 * Loaded once and reused: the push-up pair for drilling in, the return pair for going back.
	 */
	private void initAnimations() {
		this.pushUpInAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.push_up_in);
		this.pushUpOutAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.push_up_out);
		pushReturnInAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_return_in);
		pushReturnOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_return_out);
	}
	
	@Override
	public void onSectionClick(MenusEntity.MenusBigClass _menusBigClass,
			MenusEntity.SmallClassList.SmallDataClass _smallDataClass) {
		// A leaf small class is forwarded as a small-class selection; the tap is dropped if no
		// listener is set.
		if (this.menuSelectionListener != null)
			this.menuSelectionListener.onSmallClassSelected(_menusBigClass, _smallDataClass);
		
	}

	@Override
	public void onClick(View v) {
		// Reverses a drill-in: the first-level list animates back in, the third-level list
		// animates out, and the title goes back to the app name.
		if (v.getId() == R.id.txt_return) {
			returnText.setVisibility(View.GONE);
			headerListView.setVisibility(View.VISIBLE);
			headerListView.startAnimation(this.pushReturnInAnimation);
			thirdListView.setVisibility(View.GONE);
			thirdListView.startAnimation(this.pushReturnOutAnimation);
			titleText.setText(activity.getResources().getString(R.string.app_name));
		} else {
			// The only other view registered here is the home header row.
			if (this.popupActionListener != null)
				this.popupActionListener.onPopupAction(0);
		}
	}
	
	@Override
	public void onSmallClassWithThirds(final List<Third_Class> thirdClasses, final SmallDataClass smallClass, final MenusBigClass bigClass) {
		// Skips taps while the third-level list is already visible, so its data and title change
		// only when drilling in from the top list.
		if (thirdListView.getVisibility() == View.GONE) {
			
			headerListView.setVisibility(View.GONE);
			headerListView.startAnimation(this.pushUpOutAnimation);
			
			thirdListView.setVisibility(View.VISIBLE);
			thirdListView.startAnimation(this.pushUpInAnimation);
			returnText.setVisibility(View.VISIBLE);
			// setData runs before setAdapter, so the adapter has a list when the ListView first
			// asks for its count.
			thirdAdapter.setData(thirdClasses, smallClass);
			thirdListView.setAdapter(thirdAdapter);
			titleText.setText(smallClass.getClassName());
			selectedBigClass = bigClass;
			
			// Replaced on each drill-in, so a tap on allLayout reports the big and small class of
			// the latest drill-in.
			allLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bigClassClickListener != null)
						bigClassClickListener.onBigClassSelected(bigClass, smallClass);
				}
			});
		}
	}

	@Override
	public void onItemClick(Third_Class _thirdClass,
			SmallDataClass _smallClass) {
		// selectedBigClass is set by onSmallClassWithThirds, the only path that fills the
		// third-level list.
		if (menuSelectionListener != null)
			menuSelectionListener.onThirdClassSelected(selectedBigClass, _thirdClass, _smallClass);
	}
	
	/**
	 * Each callback checks its listener for null, so listeners may be left unset or set at any
	 * time.
	 */
	public void setOnClassSelectedListener(OnPopupClassSelectedListener menuSelectionListener) {
		this.menuSelectionListener = menuSelectionListener;
	}

	public void setPopupActionListener(OnPopupPageSelectedListener popupActionListener) {
		this.popupActionListener = popupActionListener;
	}

	public void setBigClassClickListener(
			OnPopupSimpleClassSelectedListener bigClassClickListener) {
		this.bigClassClickListener = bigClassClickListener;
	}
}

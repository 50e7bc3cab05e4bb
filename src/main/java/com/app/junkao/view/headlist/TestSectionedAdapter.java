/*
 * Supplies rows for the popup's pinned-header list: one header per MenusEntity showing its big
 * class name, then one row per small class entry. SectionedAdapter maps each flat position to a
 * section and row through getSectionCount and getRowCountInSection. It then calls
 * getSectionHeaderView or getRowView. Each row's tap behaviour depends on whether its small class
 * has third-level classes, and it reports through one of two listener interfaces. setMenus must be
 * called before the list asks for counts, since they read the menus list directly.
 */
package com.app.junkao.view.headlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.entities.MenusEntity;
import com.app.junkao.entities.MenusEntity.MenusBigClass;
import com.app.junkao.entities.MenusEntity.SmallClassList.SmallDataClass;
import com.app.junkao.entities.MenusEntity.SmallClassList.Third_Class;
import com.app.junkao.util.ScreenUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class TestSectionedAdapter extends SectionedAdapter {

	private List<MenusEntity> menus;
	private BitmapUtils imageLoader;
	private String iconUrlPrefix;
	/**
	 * Holds the screen width; row icons are sized from it.
	 */
	private int iconSize;
	
	private SectionClickListener sectionClickListener;
	private SmallClassClickListener smallClassClickListener;

	public interface SectionClickListener {
		public void onSectionClick(MenusEntity.MenusBigClass _menusBigClass, MenusEntity.SmallClassList.SmallDataClass _smallDataClass);
	}
	
	public interface SmallClassClickListener {
		public void onSmallClassWithThirds(List<Third_Class> thirdClasses, SmallDataClass smallClass, MenusBigClass bigClass);
	}
	
	public TestSectionedAdapter(Context _context) {
		this.imageLoader = new BitmapUtils(_context);
		this.imageLoader.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		this.iconUrlPrefix = _context.getResources().getString(R.string.get_menu_icon);
		// The cast means the context must be a BaseActivity.
		this.iconSize = ScreenUtils.getScreenWidth((BaseActivity) _context);
	}
	
	public void setMenus(List<MenusEntity> menus) {
		this.menus = menus;
	}

	@Override
	public Object getRowItem(int section, int position) {
		// getItem therefore gives null for every position; taps are handled by per-row listeners
		// instead.
		return null;
	}

	@Override
	public long getRowItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return menus.size();
	}

	/**
	 * Rows are the small class entries, and SectionedAdapter adds one header per section. Two big
	 * classes with 3 and 0 entries give a count of 5: header 0, rows 1 to 3, header 4.
	 */
	@Override
	public int getRowCountInSection(int section) {
		return menus.get(section).getSmallClassList().size();
	}

	@Override
	public View getRowView(final int section, final int position, View convertView, ViewGroup parent) {
		final MenusEntity.SmallClassList.SmallDataClass smallClass = menus.get(section).getSmallClassList().get(position).getSmallClass();
		final List<Third_Class> thirdClasses = menus.get(section).getSmallClassList().get(position).getThirdClassList();
		
		RelativeLayout rlRel = null;
		if (convertView == null)
			rlRel = (RelativeLayout) ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_list_item, null);
		else
			rlRel = (RelativeLayout) convertView;
		// A null or empty third-class list marks a leaf. Its arrow icon is hidden, and a tap goes
		// straight to sectionClickListener.
		if (thirdClasses == null || thirdClasses.size() <= 0) {
			ImageView icTrdNormal = (ImageView) rlRel.findViewById(R.id.ic_thirdnormal);
			icTrdNormal.setVisibility(View.GONE);
			// The listener and arrow visibility are reset on every bind, because a recycled view
			// may come from the other branch.
			rlRel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sectionClickListener != null)
						sectionClickListener.onSectionClick(menus.get(section).getBigClass(), smallClass);
				}
			});
		} else {
			ImageView icTrdNormal = (ImageView) rlRel.findViewById(R.id.ic_thirdnormal);
			icTrdNormal.setVisibility(View.VISIBLE);
			// A tap passes the third classes and the entry's BigClass field so the popup can drill
			// in.
			rlRel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (smallClassClickListener != null)
						smallClassClickListener.onSmallClassWithThirds(thirdClasses, smallClass, menus.get(section).BigClass);
				}
			});
		}
		TextView textView = (TextView) rlRel.findViewById(R.id.textItem);
		textView.setText(smallClass.getClassName());
		
		ImageView ivIcon = (ImageView) rlRel.findViewById(R.id.iv_menuic);
		RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();

		imageLoader.display(ivIcon, iconUrlPrefix + smallClass.getClassIcon());
		
		// One twentieth of screen width, e.g. 1080 px gives 54 px.
		relativeLayout.height = iconSize / 20;
		relativeLayout.width = iconSize / 20;
		ivIcon.setLayoutParams(relativeLayout);
		return rlRel;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		MenusEntity.MenusBigClass bigClass = menus.get(section).getBigClass();
		
		LinearLayout layout = null;
		// Headers have their own view type, so a recycled convertView here is always a header
		// layout.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		TextView textView = (TextView) layout.findViewById(R.id.textItem);
		textView.setText(bigClass.getClassName());
		return layout;
	}

	public void setSectionClickListener(SectionClickListener sectionClickListener) {
		this.sectionClickListener = sectionClickListener;
	}
	
	public void setSmallClassClickListener(SmallClassClickListener smallClassClickListener) {
		this.smallClassClickListener = smallClassClickListener;
	}
}

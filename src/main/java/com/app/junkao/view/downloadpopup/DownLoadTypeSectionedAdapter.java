/*
 * Feeds the first-level menu list. Each DownLoadTypeEntity is a section, and each entry of its
 * SmallClassList is a row showing the small class's name and an icon loaded by address. Rows whose
 * third-class list is non-empty show a marker image and report clicks through ThirdClassListener
 * with that list. Other rows report through BigClassListener with the section's big class. Section
 * headers are collapsed to a 1x1 blank view, so the list shows rows only.
 */
package com.app.junkao.view.downloadpopup;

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
import com.app.junkao.entities.DownLoadTypeEntity;
import com.app.junkao.entities.DownLoadTypeEntity.MyBigClass;
import com.app.junkao.entities.DownLoadTypeEntity.MySmallClassList.MySmallDataClass;
import com.app.junkao.entities.DownLoadTypeEntity.MySmallClassList.MyThirdClassList;
import com.app.junkao.util.ScreenUtils;
import com.app.junkao.view.headlist.SectionedAdapter;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class DownLoadTypeSectionedAdapter extends SectionedAdapter {

	/**
	 * Null until setItems is called. The count methods read it directly, so it must be set before
	 * the list asks for sections.
	 */
	private List<DownLoadTypeEntity> items;
	private Context context;
	private BitmapUtils bitmapUtils;
	private String iconPrefix;
	private ThirdClassListener thirdClassListener;
	private BigClassListener bigClassListener;
	/**
	 * Screen width in pixels, used to size row icons.
	 */
	private int itemSize;

	public interface ThirdClassListener {
		public void onThirdClassClick(
				List<MyThirdClassList> thirdClassEntities,
				MySmallDataClass smallClassEntity);
	}
	
	public interface BigClassListener {
		public void onBigClassClick(
				MyBigClass mybigClass,
				MySmallDataClass sSmallDataClass);
	}

	public DownLoadTypeSectionedAdapter(Context context) {
		this.context = context;
		this.bitmapUtils = new BitmapUtils(context);
		// ARGB_4444 halves the memory per decoded icon compared with ARGB_8888, at the cost of
		// colour depth.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		// Each icon's address is this prefix followed by the row's ClassIcon.
		this.iconPrefix = context.getResources().getString(R.string.get_menu_icon);
		this.itemSize = ScreenUtils.getScreenWidth((BaseActivity)context);
	}

	public void setItems(List<DownLoadTypeEntity> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public Object getRowItem(int section, int position) {
		return null;
	}

	@Override
	public long getRowItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return items.size();
	}

	@Override
	public int getRowCountInSection(int section) {
		return items.get(section).SmallClassList.size();
	}

	@Override
	public View getRowView(final int section, final int position, View convertView, ViewGroup parent) {
		// Both values are captured as finals so each row's click listener keeps the entry it was
		// bound with.
		final MySmallDataClass sSmallDataClass =  items.get(section).SmallClassList.get(position).SmallClass;
		final List<MyThirdClassList> myThirdClassList =  items.get(section).SmallClassList.get(position).ThirdClassList;
		RelativeLayout layout = null;
		// Recycled rows are reused. Both branches below reset the marker visibility and the click
		// listener, so a reused view carries no state from its previous row.
		if (convertView == null) {
			LayoutInflater layoutInflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (RelativeLayout) layoutInflator.inflate(R.layout.header_list_item,null);
		} else {
			layout = (RelativeLayout) convertView;
		}
		// An empty third-class list is treated the same as null: no marker, and the click goes to
		// the big-class listener.
		if (myThirdClassList != null && myThirdClassList.size() > 0) {
			ImageView ib_third = (ImageView) layout.findViewById(R.id.ic_thirdnormal);
			ib_third.setVisibility(View.VISIBLE);
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (thirdClassListener != null) {
						thirdClassListener.onThirdClassClick(myThirdClassList,sSmallDataClass);	
					}	
				}
			});
		} else {
			ImageView ib_third = (ImageView) layout.findViewById(R.id.ic_thirdnormal);
			ib_third.setVisibility(View.GONE);
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (bigClassListener != null) {
						bigClassListener.onBigClassClick(items.get(section).BigClass, sSmallDataClass);
					}					
				}
			});
		}
		
		TextView headerTextView = ((TextView) layout.findViewById(R.id.textItem));
		headerTextView.setText(sSmallDataClass.ClassName);
		
		ImageView iv_icon = (ImageView)layout.findViewById(R.id.iv_menuic);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)iv_icon.getLayoutParams();
		
		bitmapUtils.display(iv_icon, iconPrefix + sSmallDataClass.ClassIcon);
		// The icon is a square one twentieth of the screen width, e.g. 54 px on a 1080 px wide
		// screen.
		param.height = itemSize / 20 ;
		param.width = itemSize / 20 ;
		iv_icon.setLayoutParams(param);
		return layout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// A 1x1 blank view stands in for every section header, so sections show no visible title.
		View layout = new View(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(1,1));
		return layout;
	}
	
	public void setThirdClassListener(ThirdClassListener listener) {
		this.thirdClassListener = listener;
	}

}

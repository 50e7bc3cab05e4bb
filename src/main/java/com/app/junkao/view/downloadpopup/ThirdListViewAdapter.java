/*
 * Feeds the third-level list that DownLoadTypePopup shows after a small class with children is
 * chosen. setData replaces the list and refreshes it. Each row reuses the first list's row layout,
 * with a name and an icon whose address is the resource prefix plus ClassIcon, and a click hands
 * the row's entry to ItemClickListener.
 */
package com.app.junkao.view.downloadpopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.entities.DownLoadTypeEntity.MySmallClassList.MySmallDataClass;
import com.app.junkao.entities.DownLoadTypeEntity.MySmallClassList.MyThirdClassList;
import com.app.junkao.util.ScreenUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ThirdListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setData is called. getCount reads it directly, so setData must come before the
	 * adapter is attached.
	 */
	private List<MyThirdClassList> thirdClassList;
	private BitmapUtils bitmapUtils;
	private String iconPrefix;
	private ItemClickListener itemClickListener;
	private int itemSize;
	private MySmallDataClass selectedSmallClass;

	public interface ItemClickListener {
		public void onItemClick(MyThirdClassList thirdClassEntity);
	}

	public ThirdListViewAdapter(Context context) {
		this.context = context;
		this.bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		this.iconPrefix = context.getResources().getString(R.string.get_menu_icon);
		itemSize = ScreenUtils.getScreenWidth((BaseActivity)context);
	}

	public void setData(List<MyThirdClassList> thirdClassList, MySmallDataClass selectedSmallClass) {
		this.thirdClassList = thirdClassList;
		this.selectedSmallClass = selectedSmallClass;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return thirdClassList.size();
	}

	@Override
	public Object getItem(int position) {
		return thirdClassList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder;
		final MyThirdClassList thirdClass = thirdClassList.get(position);
		// New rows get a holder stored as the tag, so recycled rows skip the view lookups.
		if (convertView == null) {
			viewHolder = new ItemViewHolder();
			convertView = View.inflate(context, R.layout.header_list_item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_menuic);
			viewHolder.name = (TextView) convertView.findViewById(R.id.textItem);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(thirdClass.ThirdClass.ClassName);
		bitmapUtils.display(viewHolder.icon, iconPrefix + thirdClass.ThirdClass.ClassIcon);
		
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)viewHolder.icon.getLayoutParams();
		// Same square icon size as the first list, one twentieth of the screen width, e.g. 54 px
		// on a 1080 px screen.
		param.height = itemSize / 20 ;
		param.width = itemSize / 20 ;
		viewHolder.icon.setLayoutParams(param);
		
		// The listener is replaced on every bind, so a recycled row reports the entry it now
		// shows, not an earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(thirdClass);
				}	
			}
		});
		return convertView;
	}

	private class ItemViewHolder {
		ImageView icon;
		TextView name;
	}

	public void setItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}
}

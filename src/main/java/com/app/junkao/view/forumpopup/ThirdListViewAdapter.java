/*
 * Lists the third-level classes of one small class, each row showing the third class name and an
 * icon. Taps go to the registered ThirdItemClickListener together with that small class. setData
 * must be called before the list asks for its count.
 */
package com.app.junkao.view.forumpopup;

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
import com.app.junkao.entities.MenusEntity;
import com.app.junkao.util.ScreenUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ThirdListViewAdapter extends BaseAdapter {

	private List<MenusEntity.SmallClassList.Third_Class> thirdClasses;
	private Context context;
	
	private MenusEntity.SmallClassList.SmallDataClass smallClass;
	
	private BitmapUtils imageLoader;
	private String iconUrlPrefix;
	/**
	 * Holds the screen width, not an icon size; getView derives the icon side from it.
	 */
	private int itemIconSize;
	
	private ThirdItemClickListener itemClickListener;

	public interface ThirdItemClickListener {
		public void onItemClick(MenusEntity.SmallClassList.Third_Class _thirdClass, MenusEntity.SmallClassList.SmallDataClass _smallClass);
	}
	
	public ThirdListViewAdapter(Context _context) {
		this.context = _context;
		this.imageLoader = new BitmapUtils(this.context);
		this.imageLoader.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		this.iconUrlPrefix = context.getResources().getString(R.string.get_menu_icon);
		// The cast means the context passed in must be a BaseActivity.
		this.itemIconSize = ScreenUtils.getScreenWidth((BaseActivity) this.context);
	}
	
	public void setData(List<MenusEntity.SmallClassList.Third_Class> thirdClasses, MenusEntity.SmallClassList.SmallDataClass _smallClass) {
		this.thirdClasses = thirdClasses;
		this.smallClass = _smallClass;
		
		// Tells an attached list to redraw with the new rows.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Throws if setData was never called, because thirdClasses is still null.
		return thirdClasses.size();
	}

	@Override
	public Object getItem(int position) {
		return thirdClasses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final MenusEntity.SmallClassList.Third_Class thirdClass = thirdClasses.get(position);
		
		// Views are inflated and cached in the holder only when there is no recycled row to reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.header_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_menuic);
			holder.title = (TextView) convertView.findViewById(R.id.textItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.title.setText(thirdClass.getThirdClass().getClassName());

		// The URL uses the small class icon, so every row shows its parent small class's icon.
		imageLoader.display(holder.icon, iconUrlPrefix + smallClass.getClassIcon());
		RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
		// One sixteenth of screen width, e.g. 1080 px gives 67 px.
		rlLayoutParams.height = itemIconSize / 16;
		rlLayoutParams.width = itemIconSize / 16;
		holder.icon.setLayoutParams(rlLayoutParams);
		
		// Set on every bind because a recycled row may belong to another position; the closure
		// captures this row's third class.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(thirdClass, smallClass);
				}
			}
		});
		
		return convertView;
	} 

	public void setItemClickListener(ThirdItemClickListener _itemClickListener) {
		this.itemClickListener = _itemClickListener;
	}
	
	private class ViewHolder {
		ImageView icon;
		TextView title;
	}
}

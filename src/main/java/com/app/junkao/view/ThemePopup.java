/*
 * Shows a popup list of SubClass themes. A tap on a row reports that theme to a listener and
 * closes the window, and a cancel link only closes it. The constructor inflates the views and
 * builds the inner adapter, which reads the themes field directly. setSelectedClass chooses which
 * row is marked, and setWindowAlpha dims the whole activity window.
 */
package com.app.junkao.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.entities.SubClass;
import com.app.junkao.util.ScreenUtils;

import java.util.List;

/**
 * Popup list of themes; setData must be called before it is shown, because the window content is
 * set up only there.
 */
public class ThemePopup extends PopupWindow implements
        View.OnClickListener {

    private View contentView;
    private BaseActivity activity;
    private View menuContainer;
    private ListView themeListView;
    private TextView cancelView;
    /**
     * Read directly by the adapter; replaced on every setData call.
     */
    private List<SubClass> themes;
    private ThemeAdapter adapter;
    /**
     * Compared by class ID when rows are bound; while it is null, the rows' selected state is left
     * untouched.
     */
    private SubClass selectedTheme;
    private OnThemeSelectedListener listener;

    public ThemePopup(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        adapter = new ThemeAdapter();
        contentView = View.inflate(activity, R.layout.theme_popup_layout, null);
        menuContainer = contentView.findViewById(R.id.mView);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        themeListView = (ListView) contentView.findViewById(R.id.theme_listview);
        cancelView.setOnClickListener(this);
    }

    public void setData(List<SubClass> themes){
        this.themes = themes;
        initViews();
    }

    private void initViews() {
        // Each setData call runs this whole setup again, setting the adapter anew so the list is
        // rebuilt from the new themes.
        themeListView.setAdapter(adapter);
        int height = ScreenUtils.getScreenHeight(activity);
        int width = ScreenUtils.getScreenWidth(activity);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuContainer
                .getLayoutParams();
        // For a 1080 x 1920 screen the list area is 1920 * 5 / 9 = 1066 pixels high and the window
        // is 5 * 1080 / 6 = 900 pixels wide.
        params.height = height * 5 / 9;
        menuContainer.setLayoutParams(params);
        setContentView(contentView);
        setWidth(5 * width / 6);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(null);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Changes the alpha of the activity window behind the popup, not of the popup itself; callers
     * must set it back themselves.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow()
                .getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
    private class ThemeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Fails with a null list until setData has been called.
            return themes.size();
        }

        @Override
        public Object getItem(int position) {
            return themes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final SubClass theme = themes.get(position);
            ThemeViewHolder holder = null;
            // A new row view is inflated only when the list offers none to reuse; otherwise its
            // holder comes back from the tag.
            if (view == null){
                view = View.inflate(activity,R.layout.theme_list_item,null);
                holder = new ThemeViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.tv_theme);
                holder.radioButton = (RadioButton) view.findViewById(R.id.rb_theme);
                // Taps go to the row's click listener instead of toggling the radio button itself.
                holder.radioButton.setClickable(false);
                view.setTag(holder);
            }else {
                holder = (ThemeViewHolder) view.getTag();
            }
            if (selectedTheme != null) {
                // Needs the selected theme's class ID to be non-null; a match is shown through the
                // selected state, not the checked state.
                if (selectedTheme.getClassID().equals(theme.getClassID())) {
                    holder.radioButton.setSelected(true);
                }else {
                    holder.radioButton.setSelected(false);
                }
            }
            holder.titleView.setText(theme.getClassName());
            // A new listener is set on each bind so a reused row reports the theme now at its
            // position; the listener runs before the window closes.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onThemeSelected(theme);
                    }
                    dismiss();
                }
            });
            return view;
        }
        class ThemeViewHolder{
            TextView titleView;
            RadioButton radioButton;
        }
    }

    public interface OnThemeSelectedListener {
        public void onThemeSelected(SubClass theme);

    }

    /**
     * Read only when rows are bound, so it affects only rows bound after this call.
     */
    public void setSelectedClass(SubClass mSelectedTheme){
        this.selectedTheme = mSelectedTheme;
    }
    public void setOnThemeSelectedListener(OnThemeSelectedListener l) {
        listener = l;
    }

}

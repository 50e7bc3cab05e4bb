/*
 * Builds a search bar with a type selector, a filter button and a cancel button, and slides those
 * buttons in and out with property animations as the edit text gains and loses focus. The host
 * must pass the progress container and the results panel through setSearchBarView and
 * setSearchNewsView before the user can focus or search, because the focus and result paths use
 * both. The keyboard search action sends the text to a SearchPresenter, which answers through
 * onSearchResult. The click, focus and animation callbacks share the focused, typeHidden and
 * hasResults flags. Host listeners are told about type clicks, menu opens, filter choices and back
 * actions.
 */
package com.app.junkao.view.searchbar;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.entities.FavoriteEntity;
import com.app.junkao.util.ScreenUtils;

/**
 * Acts as its own listener for text, clicks, focus, editor actions and search results, so every
 * callback reads and writes the same fields.
 */
public class SearchBarTypeView extends RelativeLayout implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, SearchPresenter.SearchResultListener {
    private View rootView;
    private View typeLayout;
    private TextView messageText;
    private Button cancelButton;
    private Button filterButton;
    private EditText searchEditText;
    private ImageView clearIcon;
    private ProgressBar progressBar;
    private RelativeLayout rootLayout;
    private ImageView typeIcon;
    /**
     * Created with this view as its result listener, so answers come back through onSearchResult.
     */
    private SearchPresenter searchPresenter;
    /**
     * Results panel from setSearchNewsView, holding the list and the empty-result layout; null
     * until that call.
     */
    private View searchNewsView;

    /**
     * Progress container from setSearchBarView, shown while the edit text is focused and hidden
     * when results arrive or focus is lost; null until that call.
     */
    private View searchBarContainer;
    private ListView listView;
    private SearchNewsAdapter adapter;
    /**
     * Set to true by hideCancelButton and back to false by showCancelButton or by a focus gain
     * that finds it true; onClick and onFocusChange branch on it to pick which slide to run.
     */
    private boolean typeHidden;
    private int typeIconWidth;
    /**
     * Mirrors the edit text's focus as last reported to onFocusChange, and decides whether
     * onSearchResult shows anything.
     */
    private boolean focused;
    private Context context;
    private OnTypeClickListener typeClickListener;
    private OnMenuClickListener menuClickListener;
    private OnFilterSelectListener filterSelectListener;
    private OnFilterBackListener filterBackListener;
    /**
     * Marked as the selected entry in the filter popup when the filter button opens it; changed
     * only through setType.
     */
    private int type = 0;
    /**
     * True once a result has been shown during the current focus; reset when focus is lost.
     */
    private boolean hasResults;
    private LinearLayout resultLayout;

    /**
     * Inflating with this view as root attaches the layout as its children and returns this view,
     * so rootView is the bar itself; initViews must run after both the inflation and the presenter
     * creation.
     */
    public SearchBarTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = View.inflate(context, R.layout.searchbar_type_view, this);
        searchPresenter = new SearchPresenter(context, this);
        initViews();
    }

    public SearchBarTypeView(Context context) {
        super(context);
        this.context = context;
        rootView = View.inflate(context, R.layout.searchbar_type_view, this);
        searchPresenter = new SearchPresenter(context, this);
        initViews();
    }

    /**
     * Looks up the children, routes their events to this view and sizes them. The context must be
     * an Activity here and a BaseActivity in layoutWidgets, so any other context fails with a
     * ClassCastException.
     */
    private void initViews() {
        adapter = new SearchNewsAdapter(context);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rlView);
        filterButton = (Button) rootView.findViewById(R.id.btn_filter);
        searchLayout = rootView.findViewById(R.id.ll_search);
        typeLayout = rootView.findViewById(R.id.lltype);
        messageText = (TextView) rootView.findViewById(R.id.tvMsg);
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        searchEditText = (EditText) rootView.findViewById(R.id.etSearch);
        clearIcon = (ImageView) rootView.findViewById(R.id.iv_clear);
        typeIcon = (ImageView) rootView.findViewById(R.id.iv_type);
        typeLayout.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        searchEditText.setOnFocusChangeListener(this);
        cancelButton.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        layoutWidgets();
        filterPopup = new FilterPopup((Activity) context);
    }

    /**
     * @param flag true：隐藏cancel,false：显示cancel
     */
    public void setBtnCancelVisibility(boolean flag) {
        if (flag) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    private View searchLayout;
    private FilterPopup filterPopup;

    /**
     * Runs the inflated stretch animator on the search layout and slides the filter button from
     * one button width to the right of its place back to its place over 300 ms. measure(0, 0)
     * gives the unconstrained width, so the start offset is known even before layout; a 120 px
     * button goes from 120 to 0.
     */
    public void animateExpand() {
        filterButton.measure(0, 0);
        int width = filterButton.getMeasuredWidth();
        Animator pendingAnimator = AnimatorInflater.loadAnimator(context, R.animator.stretchscalex_type);
        searchLayout.setPivotX(1);
        pendingAnimator.setTarget(searchLayout);
        pendingAnimator.start();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(width, 0f);
        filterButton.setPivotX(0);
        valueAnimator.setTarget(filterButton);
        valueAnimator.setDuration(300).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                filterButton.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Runs the contract animator on the search layout and slides the filter button from its place
     * to one laid-out width to the right over 300 ms. It uses getWidth(), so before the first
     * layout pass both ends are 0 and the button does not move.
     */
    public void animateContract() {
        Animator pendingAnimator = AnimatorInflater.loadAnimator(context, R.animator.controctscalex_type);
        searchLayout.setPivotX(1);
        pendingAnimator.setTarget(searchLayout);
        pendingAnimator.start();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, filterButton.getWidth());
        filterButton.setPivotX(0);
        valueAnimator.setTarget(filterButton);
        valueAnimator.setDuration(300).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                filterButton.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Sizes the bar from the screen. On a 1080 x 1920 screen the root gets height 135 (1920 x
     * 0.0708, truncated), the filter button 120 wide, the cancel button 180 wide with the search
     * layout's measured height, and the type layout 216 wide. Two 1 ms animators then shift the
     * filter and cancel buttons right by their own widths, so both start out of their laid-out
     * places until a later slide brings them back.
     */
    public void layoutWidgets() {
        int screenWidth = ScreenUtils.getScreenWidth((BaseActivity) context);
        rootLayout.measure(0, 0);
        int screenHeight = ScreenUtils.getScreenHeight((BaseActivity) context);
        ViewGroup.LayoutParams lineLayoutParams = rootLayout.getLayoutParams();
        lineLayoutParams.height = (int) (screenHeight * 0.0708);
        rootLayout.setLayoutParams(lineLayoutParams);
        /*重新布局 */
        filterButton.measure(0, 0);
        RelativeLayout.LayoutParams filterParams = (RelativeLayout.LayoutParams) filterButton.getLayoutParams();
        filterParams.width = screenWidth / 9;
        filterButton.setLayoutParams(filterParams);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, filterParams.width);
        filterButton.setPivotX(0);
        valueAnimator.setTarget(filterButton);
        valueAnimator.setDuration(1).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                filterButton.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        /*初始化cancel按钮*/
        cancelButton.measure(0, 0);
        searchLayout.measure(0, 0);
        LayoutParams cancelLayout = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
        cancelLayout.width = screenWidth / 6;
        cancelLayout.height = searchLayout.getMeasuredHeight();
        cancelButton.setLayoutParams(cancelLayout);
        ValueAnimator cancelValueAnimator = ValueAnimator.ofFloat(0f, cancelLayout.width);
        cancelButton.setPivotX(0);
        cancelValueAnimator.setTarget(cancelButton);
        cancelValueAnimator.setDuration(1).start();
        cancelValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cancelButton.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        typeLayout.measure(0, 0);
        RelativeLayout.LayoutParams typeLayoutParams = (RelativeLayout.LayoutParams) typeLayout.getLayoutParams();
        typeLayoutParams.width = screenWidth / 5;
        typeLayout.setLayoutParams(typeLayoutParams);
        // Uses the type layout's unconstrained measured width from before the new 216 px width
        // took effect; with a 1080 px screen and a 200 px measurement the edit text gets 900 - 200
        // = 700.
        RelativeLayout.LayoutParams searchLayoutParams = (RelativeLayout.LayoutParams) searchEditText
                .getLayoutParams();
        searchLayoutParams.width = screenWidth * 5 / 6 - typeLayout.getMeasuredWidth();
        searchEditText.setLayoutParams(searchLayoutParams);
        typeIcon.measure(0, 0);
        typeIconWidth = typeIcon.getMeasuredWidth();
    }

    /**
     * Uses the window token of the activity's decor view, so the keyboard closes whichever child
     * holds focus; if there is no input method service, nothing happens.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) ((BaseActivity) context)
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(((BaseActivity) context).getWindow().getDecorView().getWindowToken(),
                    0);
        }
    }

    /**
     * Makes the type layout visible before animating, so it shows while the filter button slides
     * back.
     */
    public void showTypeLayout() {
        typeLayout.setVisibility(View.VISIBLE);
        animateExpand();
    }

    public void collapse() {
        animateContract();
    }

    /**
     * Shows the type label and resizes the type layout to fit it: label width plus icon width,
     * both measured unconstrained, so 150 + 48 gives 198. Measuring typeLayout first also measures
     * the icon whose width is read here.
     */
    public void setText(String text) {
        messageText.setText(text);
        typeLayout.measure(0, 0);
        messageText.measure(0, 0);
        int widgetMessageWidth = messageText.getMeasuredWidth();
        widgetMessageWidth += typeIcon.getMeasuredWidth();
        RelativeLayout.LayoutParams typeLayoutParams = (RelativeLayout.LayoutParams) typeLayout.getLayoutParams();
        typeLayoutParams.width = widgetMessageWidth;
        typeLayout.setLayoutParams(typeLayoutParams);
    }

    @Override
    public void onClick(View v) {
        // Most branches only drop the edit text's focus and leave the real reset to the focus-loss
        // path in onFocusChange.
        switch (v.getId()) {
            case R.id.btnCancel:
                // If the edit text had focus, clearFocus runs onFocusChange(false), and its
                // showCancelButton already clears typeHidden, so the check below fires only when
                // the bar was not focused.
                searchEditText.clearFocus();
                //将type显示出来
                if (typeHidden) {
                    showCancelButton();
                }
                if (filterBackListener != null) {
                    filterBackListener.onFilterBack();
                }
                break;
            case R.id.llBackground_Type:
                searchEditText.clearFocus();
                break;
            case R.id.iv_clear:
                searchEditText.clearFocus();
                clearIcon.setVisibility(View.GONE);
                break;
            case R.id.btn_filter:
                // Shows the popup below the filter button, shifted 80 px left and 30 px up. Each
                // click installs a new filter listener that forwards the chosen id to
                // filterSelectListener when one is set.
                filterPopup.showAsDropDown(filterButton, -80, -30, 0);
                filterPopup.setFilterListener(new FilterPopup.FilterListener() {
                    @Override
                    public void onFilter(int id) {
                        if (filterSelectListener != null) {
                            filterSelectListener.onFilterSelect(id);
                        }
                    }
                });
                // The current type is marked in the popup only when a menu listener is registered.
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick();
                    filterPopup.setSelectedType(type);
                }
                break;
            case R.id.lltype:
                // Starts the cancel slide without hiding the type layout, then tells the host;
                // typeHidden stays true until a focus gain or showCancelButton clears it.
                if (!typeHidden) {
                    hideCancelButton(false);
                }
                if (typeClickListener != null) {
                    typeClickListener.onTypeClick();
                }
                break;
            case R.id.llResult:
                searchEditText.clearFocus();
                break;
            default:
                break;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            filterButton.setVisibility(View.INVISIBLE);
            // 直接显示 cancel按钮
            setBtnCancelVisibility(false);
            if (filterBackListener != null) {
                filterBackListener.onFilterBack();
            }
            if (typeHidden) {
                typeLayout.setVisibility(View.INVISIBLE);
                typeHidden = false;
            } else {
                hideCancelButton(true);
            }
            setBackground(true);
        } else {
            filterButton.setVisibility(View.VISIBLE);
            hasResults = false;
            // Clearing the text also runs afterTextChanged, which removes the clear icon.
            searchEditText.setText("");
            setBackground(false);
            showCancelButton();
            hideKeyboard();
        }
    }

    /**
     * Sets typeHidden and, when the argument is true, makes the type layout invisible. It then
     * slides the cancel button from one laid-out width right of its place back to its place over
     * 300 ms. Only when that slide ends are the clear icon and edit text resized and the search
     * layout stretched.
     */
    private void hideCancelButton(boolean keepTypeVisible) {
        typeHidden = true;
        if (keepTypeVisible) {
            typeLayout.setVisibility(View.INVISIBLE);
        }
        ValueAnimator cancelValueAnimator = ValueAnimator.ofFloat(cancelButton.getWidth(), 0f);
        cancelButton.setPivotX(0);
        cancelValueAnimator.setTarget(cancelButton);
        cancelValueAnimator.setDuration(300).start();
        cancelValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cancelButton.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        cancelValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On a 1080 px screen the clear icon becomes 108 wide, the edit text 900 minus the
                // clear icon's last measured width, and the search layout 1080 - 54 = 1026 wide.
                searchEditText.measure(0, 0);
                int screenWidth = ScreenUtils.getScreenWidth((BaseActivity) context);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) clearIcon.getLayoutParams();
                lp.width = screenWidth / 10;
                clearIcon.setLayoutParams(lp);

                RelativeLayout.LayoutParams searchLayoutParams = (RelativeLayout.LayoutParams) searchEditText
                        .getLayoutParams();
                searchLayoutParams.width = screenWidth * 5 / 6 - clearIcon.getMeasuredWidth();
                searchEditText.setLayoutParams(searchLayoutParams);

                cancelButton.measure(0, 0);

                RelativeLayout.LayoutParams backgroundLayoutParams = (RelativeLayout.LayoutParams) searchLayout
                        .getLayoutParams();

                backgroundLayoutParams.width = screenWidth - screenWidth / 20;
                searchLayout.setLayoutParams(backgroundLayoutParams);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void restoreCancelButton() {
        showCancelButton();
    }

    /**
     * Clears typeHidden, shows the type layout and slides the cancel button right by its laid-out
     * width over 300 ms. When the slide ends, the search layout's current layout width grows by
     * the cancel button's unconstrained measured width.
     */
    private void showCancelButton() {
        typeHidden = false;
        typeLayout.setVisibility(View.VISIBLE);
        ValueAnimator cancelValueAnimator = ValueAnimator.ofFloat(0f, cancelButton.getWidth());
        cancelButton.setPivotX(0);
        cancelValueAnimator.setTarget(cancelButton);
        cancelValueAnimator.setDuration(300).start();
        cancelValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cancelButton.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        cancelValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cancelButton.measure(0, 0);
                RelativeLayout.LayoutParams backgroundLayoutParams = (RelativeLayout.LayoutParams) searchLayout
                        .getLayoutParams();
                backgroundLayoutParams.width += cancelButton.getMeasuredWidth();
                searchLayout.setLayoutParams(backgroundLayoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Must be called before the edit text can gain focus or a search can start, because
     * setBackground and onEditorAction use the container and its progress bar. Clicks on the
     * container come back to onClick.
     */
    public void setSearchBarView(View searchBar) {
        this.searchBarContainer = searchBar;
        progressBar = (ProgressBar) searchBar.findViewById(R.id.searchProgressBarType);
        this.searchBarContainer.setOnClickListener(this);
    }

    /**
     * Must be called before focus is lost or results arrive, because setBackground and
     * onSearchResult use this panel, its list and its empty-result layout. Clicks on that layout
     * drop focus.
     */
    public void setSearchNewsView(View searchNews) {
        this.searchNewsView = searchNews;
        listView = (ListView) searchNewsView.findViewById(R.id.listView);
        resultLayout = (LinearLayout) searchNewsView.findViewById(R.id.llResult);
        resultLayout.setOnClickListener(this);
    }

    /**
     * True only shows the progress container; false hides the container, the empty-result layout
     * and the results panel.
     */
    private void setBackground(boolean hideNewsView) {
        if (hideNewsView) {
            searchBarContainer.setVisibility(View.VISIBLE);
        } else {
            searchBarContainer.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
            searchNewsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the edit text rather than s. Any non-empty text, spaces included, shows the clear
        // icon, and empty text removes it with GONE.
        if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            clearIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchResult(FavoriteEntity result) {
        // A search cancelled before its answer shows nothing.
        if (!focused) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        // Replaces the progress container with the results panel and rebinds the adapter to the
        // new list.
        hasResults = true;
        progressBar.setVisibility(View.GONE);
        searchBarContainer.setVisibility(View.GONE);
        searchNewsView.setVisibility(View.VISIBLE);
        adapter.setNewsList(result.getNewsList());
        listView.setAdapter(adapter);
        // An empty news list shows the empty-result layout; a non-empty one hides it.
        if (result.getNewsList().size() == 0) {
            resultLayout.setVisibility(View.VISIBLE);
        } else {
            resultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled. Text that is blank after trimming shows a toast, and
        // any other text is sent untrimmed. Returning true consumes every editor action, including
        // non-search ones.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                // 显示Toast提示
                Toast.makeText(context, context.getString(R.string.serach_emport_msg), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // 搜索
                hideKeyboard();

                // Stays visible until onSearchResult hides it, whether or not the bar is still
                // focused.
                progressBar.setVisibility(View.VISIBLE);
                searchPresenter.search(searchEditText.getText().toString());

            }
        }
        return true;
    }

    public void clearSearchFocus() {
        // Dropping focus runs the focus-loss path in onFocusChange, which resets the whole bar.
        searchEditText.clearFocus();

    }

    public boolean isSearchFocused() {
        return focused;
    }

    public boolean hasResultsState() {
        return hasResults;
    }

    public boolean isTypeHidden() {
        return typeHidden;
    }

    /**
     * type的点击事件
     */
    public void setOnMyTypeClickListenery(OnTypeClickListener listener) {

        typeClickListener = listener;
    }

    public void setOnSearchBarMenuClickListenery(OnFilterSelectListener listener) {

        filterSelectListener = listener;
    }

    public void setOnMenuClickListenery(OnMenuClickListener listener) {

        menuClickListener = listener;
    }

    public void setOnFilterBackListenery(OnFilterBackListener listener) {

        filterBackListener = listener;
    }

    /**
     * Called when cancel is clicked and each time the edit text gains focus.
     */
    public interface OnFilterBackListener {
        public void onFilterBack();
    }

    public interface OnTypeClickListener {
        /**
         * 响应 type 的点击事件
         */
        public void onTypeClick();

    }

    public interface OnFilterSelectListener {
        /**
         * Receives the id that the filter popup reports.
         */
        public void onFilterSelect(int sortType);
    }

    public interface OnMenuClickListener {
        /**
         * 点击筛选按钮，点出菜单列表
         */
        public void onMenuClick();
    }

}

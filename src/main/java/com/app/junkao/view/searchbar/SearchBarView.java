/*
 * Builds a plain search bar whose cancel button slides into view when the edit text gains focus
 * and slides back when it loses it, while inflated animators stretch and contract the search
 * layout. The host must pass the progress container and the results panel through setSearchBarView
 * and setSearchNewsView before focus or search, because those paths use them. The keyboard search
 * action sends the text to a SearchPresenter, and onSearchResult shows the answer only while
 * focused is true. focused and hasResults are written by focus changes and results, and the host
 * can also set them directly.
 */
package com.app.junkao.view.searchbar;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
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

public class SearchBarView extends RelativeLayout implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, SearchPresenter.SearchResultListener {
    private View rootView;
    private View searchLayout;
    private Button cancelButton;
    private EditText searchEditText;
    private ImageView clearIcon;
    private ProgressBar progressBar;
    private View searchBarContainer;
    private View searchNewsView;
    private ListView resultList;
    private Context context;
    private SearchPresenter searchPresenter;
    private SearchNewsAdapter adapter;
    //true 表示在搜索状态，false表示在初始化状态
    private boolean focused;
    private boolean hasResults;
    private LinearLayout resultLayout;

    /**
     * Inflates into this view, creates the presenter with this view as its listener, then wires
     * and sizes the children; the context must be a BaseActivity, since layoutSearchButton casts
     * it.
     */
    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = View.inflate(context, R.layout.searchbar_view, this);
        searchPresenter = new SearchPresenter(context, this);
        initViews();
    }

    public SearchBarView(Context context) {
        super(context);
        this.context = context;
        rootView = View.inflate(context, R.layout.searchbar_view, this);
        searchPresenter = new SearchPresenter(context, this);
        initViews();
    }

    private void initViews() {
        adapter = new SearchNewsAdapter(context);
        searchLayout = rootView.findViewById(R.id.ll_search);
        searchEditText = (EditText) rootView.findViewById(R.id.et_search);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        clearIcon = (ImageView) rootView.findViewById(R.id.iv_clear);

        searchEditText.setOnFocusChangeListener(this);
        cancelButton.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        layoutSearchButton();
    }

    public void setSearchNewsView(View searchNews) {
        this.searchNewsView = searchNews;
        resultList = (ListView) searchNewsView.findViewById(R.id.listView);
        resultLayout = (LinearLayout) searchNewsView.findViewById(R.id.llResult);
        resultLayout.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setBackground(true);
            animateExpand();
        } else {
            hasResults = false;
            searchEditText.setText("");
            setBackground(false);
            animateContract();
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) ((BaseActivity) context)
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(
                    ((BaseActivity) context).getWindow().getDecorView().getWindowToken(),
                    0);
        }
    }

    /**
     * Slides the cancel button from one laid-out width right of its place to its place over 300 ms
     * while the stretch animator runs on the search layout. adjustWidths runs at once, not when
     * the slide ends.
     */
    public void animateExpand() {
        Animator pendingAnimator = AnimatorInflater.loadAnimator(context, R.animator.stretchscalex);
        searchLayout.setPivotX(1);
        pendingAnimator.setTarget(searchLayout);
        pendingAnimator.start();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(cancelButton.getWidth(), 0f);
        cancelButton.setPivotX(0);
        valueAnimator.setTarget(cancelButton);
        valueAnimator.setDuration(300).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cancelButton.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        adjustWidths();
    }

    /**
     * Slides cancel right by its laid-out width over 300 ms while the contract animator runs on
     * the search layout; before the first layout pass getWidth() is 0 and cancel does not move.
     */
    public void animateContract() {
        Animator pendingAnimator = AnimatorInflater.loadAnimator(context, R.animator.controctscalex);
        searchLayout.setPivotX(1);
        pendingAnimator.setTarget(searchLayout);
        pendingAnimator.start();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, cancelButton.getWidth());
        cancelButton.setPivotX(0);
        valueAnimator.setTarget(cancelButton);
        valueAnimator.setDuration(300).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cancelButton.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Sets cancel to a sixth of the screen width (180 on a 1080 px screen) and to the search
     * layout's unconstrained height. A 1 ms animator then shifts it right by that width, so it
     * starts out of its laid-out place until animateExpand brings it back.
     */
    public void layoutSearchButton() {
        cancelButton.measure(0, 0);
        searchLayout.measure(0, 0);
        LayoutParams lp = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
        lp.width = ScreenUtils.getScreenWidth((BaseActivity) context) / 6;
        lp.height = searchLayout.getMeasuredHeight();
        cancelButton.setLayoutParams(lp);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, lp.width);
        cancelButton.setPivotX(0);
        valueAnimator.setTarget(cancelButton);
        valueAnimator.setDuration(1).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cancelButton.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Must be called before the edit text can gain focus or a search can start, because
     * setBackground and onEditorAction use the container and its progress bar.
     */
    public void setSearchBarView(View searchBar) {
        this.searchBarContainer = searchBar;
        progressBar = (ProgressBar) searchBar.findViewById(R.id.searchProgressBar);
        this.searchBarContainer.setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                searchEditText.clearFocus();
                break;
            case R.id.llBackground:
                searchEditText.clearFocus();
                break;
            case R.id.iv_clear:
                searchEditText.clearFocus();
                clearIcon.setVisibility(View.INVISIBLE);
                break;
            case R.id.llResult:
                searchEditText.clearFocus();
                break;
            default:
                break;
        }
    }

    public void clearSearchFocus() {
        searchEditText.clearFocus();
    }

    /**
     * The clear icon gets screenWidth x 0.11111, truncated, so 1080 gives 119. The edit text gets
     * five sixths of the screen minus the clear icon's last measured width rather than the new
     * 119: with a 100 px measurement that is 900 - 100 = 800.
     */
    private void adjustWidths() {
        searchEditText.measure(0, 0);
        int screenWidth = ScreenUtils.getScreenWidth((BaseActivity) context);
        // 设置字店X的宽度是屏幕宽度的1/9
        LayoutParams lp = (RelativeLayout.LayoutParams) clearIcon.getLayoutParams();
        lp.width = (int) (screenWidth * 0.11111);
        clearIcon.setLayoutParams(lp);

        LayoutParams searchLayoutParams = (RelativeLayout.LayoutParams) searchEditText.getLayoutParams();
        searchLayoutParams.width = screenWidth * 5 / 6 - clearIcon.getMeasuredWidth();
        searchEditText.setLayoutParams(searchLayoutParams);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text, spaces included, shows the clear icon; empty text hides it with
        // INVISIBLE, so the layout keeps its space.
        if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            clearIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Text that is blank after trimming only shows a toast; other text is sent untrimmed.
        // Returning true consumes every editor action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                // 显示Toast提示
                Toast.makeText(context, context.getString(R.string.serach_emport_msg), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // 搜索
                hideKeyboard();
                progressBar.setVisibility(View.VISIBLE);
                searchPresenter.search(searchEditText.getText().toString());
            }
        }
        return true;
    }

    @Override
    public void onSearchResult(FavoriteEntity result) {
        // A search cancelled before its answer shows nothing.
        if (!focused) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        // Replaces the progress container with the results panel, rebinds the adapter, and shows
        // the empty-result layout only for an empty list.
        hasResults = true;
        progressBar.setVisibility(View.GONE);
        searchBarContainer.setVisibility(View.GONE);
        searchNewsView.setVisibility(View.VISIBLE);
        adapter.setNewsList(result.getNewsList());
        resultList.setAdapter(adapter);
        if (result.getNewsList().size() == 0) {
            resultLayout.setVisibility(View.VISIBLE);
        } else {
            resultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 判断搜索编辑框有没有聚焦
     */
    public boolean isSearchFocused() {
        return focused;
    }

    /**
     * 设置搜索编辑框有没有聚焦
     */
    public void setShowBackground(boolean focused) {
        // Changes only the flag, not the edit text's real focus; it decides whether a later
        // onSearchResult shows its answer.
        this.focused = focused;
    }

    public boolean hasResultsState() {
        return hasResults;
    }

    public void setShowSearch(boolean hasResults) {
        // Overrides hasResults directly; the next focus loss resets it to false.
        this.hasResults = hasResults;
    }
}

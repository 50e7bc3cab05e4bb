/*
 * Drives the app's home screen: a pull-to-refresh news list headed by an auto-scrolling
 * focus-picture carousel with an icon grid, plus a category popup, a search or filter bar, paging
 * buttons and a bottom bar of entries that need a login. Loading is handed to a
 * HomeTaskController, which calls back into the public methods here (setFocusPics, showNewsList,
 * appendNewsList, setHomeIcons, showSubClassFilter and others) to show results. Shared fields
 * describe the current feed: class id, the selected big, small and third class, tag, type and
 * page, and every reload is routed through them. setFocusPics must run before anything touches the
 * carousel or icon grid, because it creates both. Screens that need a login first show a dialog,
 * then carry on through onActivityResult.
 */
package com.app.junkao.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.chat.ChatTestActivity;
import com.app.junkao.createtopic.CreateTopicActivity;
import com.app.junkao.download.DownLoadListActivity;
import com.app.junkao.entities.CheckEntity;
import com.app.junkao.entities.FocusPicEntity;
import com.app.junkao.entities.HomeIconEntity;
import com.app.junkao.entities.MenusEntity;
import com.app.junkao.entities.NewsEntity;
import com.app.junkao.entities.NewsModelEntity;
import com.app.junkao.entities.SubClass;
import com.app.junkao.entities.UserCenterEntity;
import com.app.junkao.entities.UserTypeEntity;
import com.app.junkao.exam.ExamActivity;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.setting.SettingActivity;
import com.app.junkao.study.StudyActivity;
import com.app.junkao.usercenter.UserCenterActivity;
import com.app.junkao.usercenter.login.LoginActivity;
import com.app.junkao.util.AppInstallUtils;
import com.app.junkao.util.Constants;
import com.app.junkao.util.NetworkChecker;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.util.ScreenUtils;
import com.app.junkao.view.CheckVersionDialog;
import com.app.junkao.view.CircleImageView;
import com.app.junkao.view.FooterView;
import com.app.junkao.view.ImageCycleView;
import com.app.junkao.view.MyCheckBox;
import com.app.junkao.view.MyGridView;
import com.app.junkao.view.QuitActivityDialog;
import com.app.junkao.view.RandomLayout;
import com.app.junkao.view.forumpopup.ForumPopupWindow;
import com.app.junkao.view.picker.ValuePickerPopup;
import com.app.junkao.view.refreshllistview.XListView;
import com.app.junkao.view.searchbar.SearchBarTypeView;
import com.app.junkao.view.searchbar.SearchBarView;
import com.app.junkao.wxapi.WXPayEntryActivity;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.List;

import org.wlf.filedownloader.FileDownloader;

/**
 * Acts as the listener for its own views, list, adapters, dialogs and popups, so most user actions
 * arrive through the overridden callbacks in this class.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, GridImagesAdapter.OnIconClickListener,
        HomeListAdapter.OnTotalCountListener, CheckVersionDialog.ConfirmListener,
        QuitActivityDialog.OnReturnHomeListener, ValuePickerPopup.ConfirmListener,
        XListView.XListViewListener, SearchBarTypeView.OnFilterBackListener,
        SearchBarTypeView.OnTypeClickListener {
    private View mainView;
    private View refreshView;
    private Button refreshButton;
    private View searchNewView;
    private View searchNewTypeView;

    /**
     * Shared by every login prompt in this class; each prompt replaces it, and the prompt's
     * buttons dismiss whichever dialog was created last.
     */
    private AlertDialog loginDialog;//登陆对话框
    private QuitActivityDialog quitDialog;
    /**
     * Issues every network load; created in initViews before any load is requested.
     */
    private HomeTaskController presenter;

    private XListView listView;
    private View bottomBar;
    private FooterView footerView;
    private LinearLayout bottomMenu;
    private TextView titleText;
    private LinearLayout groupChatBottom;
    private LinearLayout createTopicLayout;
    private LinearLayout studyLayout;
    private LinearLayout taobaoLayout;
    private CircleImageView userAvatar;
    private ImageView settingButton;
    private ProgressBar progressBar;

    /**
     * Carousel header; null until setFocusPics runs, then added to or removed from the list
     * headers as the screen switches between the home feed and a class.
     */
    private ImageCycleView cycleView;
    /**
     * Indexed by carousel position in picClickListener.
     */
    private List<FocusPicEntity> focusPics;

    private ForumPopupWindow forumPopup;//选择分类窗口
    private ValuePickerPopup pagePopup;//选择页数窗口

    /**
     * Zero means the home feed; any other value is the numeric id of the selected small or third
     * class and sends reloads to the category or third-class requests.
     */
    private int currentClassId = 0;
    /**
     * Empty when no subclass filter is chosen, "0" after picking the all entry under a small
     * class, otherwise the chosen subclass id.
     */
    private String currentTag = "";
    /**
     * Starts at -1; selecting a class, returning home, picking a subclass or picking a filter sets
     * it to 0 or to the chosen type, which is sent to the presenter as a string.
     */
    private int currentType = -1;
    /**
     * One-based page number, kept in step with the page picker value and shown with the page count
     * on the middle footer button.
     */
    private int currentPage = 1;

    private MyGridView gridView;
    private LinearLayout searchBarLayout;
    private LinearLayout searchTypeLayout;
    private HomeListAdapter listAdapter;
    private BitmapUtils bitmapUtils;
    private PrefsHelper prefs;
    private String userId;
    /**
     * Paging controls inside the list footer; the middle button's "page/pages" text is also the
     * page count that the next-page click reads back.
     */
    private Button prevButton;
    private Button currentPageButton;
    private Button nextButton;
    /**
     * Current menu selection, handed to CreateTopicActivity as its preset forum; small and third
     * class are cleared on the way home, while bigClass keeps the last class picked.
     */
    private MenusEntity.MenusBigClass bigClass;
    private MenusEntity.SmallClassList.SmallDataClass smallClass;
    private MenusEntity.SmallClassList.Third_Class thirdClass;

    /**
     * Given to the presenter only for pull refresh and load more, so those loads can stop the list
     * indicators; other loads clear the presenter's listener.
     */
    private ListLoadHandler loadCallback;
    /**
     * Set by showUserAvatar and cleared in onResume when no user id is stored, so it may still be
     * null when the avatar is clicked.
     */
    private UserCenterEntity userEntity;// 用户信息实体

    private SearchBarView searchBar;       //搜索栏
    private SearchBarTypeView searchTypeBar;
    private View filterView;    //筛选内容界面
    /**
     * Holds the filter checkboxes; emptied whenever the filter panel closes.
     */
    private RandomLayout themeLayout;

    /**
     * Filled by setMenus or setData; icon clicks are ignored and the menu button only requests
     * menus while this is null or empty.
     */
    private List<MenusEntity> menus;
    private GridImagesAdapter gridImagesAdapter;

    private ImageCycleView.ItemClickListener picClickListener = new ImageCycleView.ItemClickListener() {
        @Override
        public void onItemClick(int position, View imageView) {
            FocusPicEntity entity = focusPics.get(position);
            String mobileLink = entity.getMobileLink();
            // The http test alone already matches https links.
            if (mobileLink.startsWith("http") || mobileLink.startsWith("https")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mobileLink));
                startActivity(intent);
            } else {
                if (mobileLink.startsWith("native://openmall")) {
                    goToStore();
                } else if (mobileLink.startsWith("native://openchat")) {
                    goToChat();
                } else if (mobileLink.startsWith("native://openfile")) {
                    openDownloads(true);
                } else if (mobileLink.startsWith("native://openpdf")) {
                    openDownloads(false);
                } else if (mobileLink.startsWith("native://opennews/")) {
                    String prefix = "opennews/";
                    mobileLink = mobileLink.substring(mobileLink.indexOf(prefix) + prefix.length(), mobileLink.length());
                    presenter.openFocusPic(mobileLink, entity);
                }
            }
        }
    };
    /**
     * Created in getLayoutId and queried on lifecycle steps and clicks to choose between loading
     * and showing the refresh view.
     */
    protected NetworkChecker networkChecker;

    @Override
    protected int getLayoutId() {
        networkChecker = new NetworkChecker(BaseApplication.getInstance(), this, this);
        prefs = new PrefsHelper(this, "AndroidForum");
        bitmapUtils = new BitmapUtils(this);
        // ARGB_4444 stores two bytes per pixel instead of four, halving bitmap memory at the cost
        // of colour depth.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444); // 默认图片格式
        bitmapUtils.configDefaultLoadingImage(R.mipmap.photo_default_titlebar);// titleBar 默认图片
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.photo_default_titlebar);
        BaseApplication app = (BaseApplication) getApplication();
        app.addActivity(this);
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Throughout this class, being logged in simply means this stored user id is non-empty.
        userId = prefs.getString("uer_id");
        mainView = findViewById(R.id.main);
        refreshView = findViewById(R.id.refreshView);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        searchNewView = findViewById(R.id.serarchNewView);
        searchNewTypeView = findViewById(R.id.serarchNewView_type);
        searchBarLayout = (LinearLayout) findViewById(R.id.llBackground);//搜索栏布局
        searchTypeLayout = (LinearLayout) findViewById(R.id.llBackground_Type);
        listView = (XListView) findViewById(R.id.list_view);//文章列表
        bottomBar = findViewById(R.id.bottom_bar);
        bottomMenu = (LinearLayout) bottomBar.findViewById(R.id.bottom_menu);
        groupChatBottom = (LinearLayout) bottomBar.findViewById(R.id.groupchat_bottom);
        userAvatar = (CircleImageView) findViewById(R.id.img_usercenter);//用户中心图标
        settingButton = (ImageView) findViewById(R.id.btn_setting);//设置按钮
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        createTopicLayout = (LinearLayout) findViewById(R.id.iv_createTopic);
        studyLayout = (LinearLayout) findViewById(R.id.bottom_study);
        taobaoLayout = (LinearLayout) findViewById(R.id.official_taobao_bottom);
        searchBar = (SearchBarView) findViewById(R.id.searchBar);
        searchTypeBar = (SearchBarTypeView) findViewById(R.id.searchTypeBar);

        filterView = findViewById(R.id.filter);
        themeLayout = (RandomLayout) filterView.findViewById(R.id.ll_theme);

        titleText = (TextView) findViewById(R.id.txt_title);
        // The footer holds the paging buttons and sits in the list below the news items.
        footerView = new FooterView(this);
        prevButton = (Button) footerView.findViewById(R.id.btnPrevious);
        currentPageButton = (Button) footerView.findViewById(R.id.btnCurrent);
        nextButton = (Button) footerView.findViewById(R.id.btnNext);

        forumPopup = new ForumPopupWindow(this, true);//标题栏分类菜单
        pagePopup = new ValuePickerPopup(this, this);//页数选择菜单

        searchBar.setSearchNewsView(searchNewView);
        searchTypeBar.setSearchNewsView(searchNewTypeView);

        // Sizes the avatar as a square one eleventh of the screen width, e.g. a 1080 px wide
        // screen gives 98 px.
        int width = ScreenUtils.getScreenWidth(this) / 11;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userAvatar.getLayoutParams();
        params.width = width;
        params.height = width;
        userAvatar.setLayoutParams(params);
        bottomMenu.setOnClickListener(this);
        userAvatar.setOnClickListener(this);
        this.presenter = new HomeTaskController(this);
        settingButton.setOnClickListener(this);
        groupChatBottom.setOnClickListener(this);
        createTopicLayout.setOnClickListener(this);
        studyLayout.setOnClickListener(this);
        taobaoLayout.setOnClickListener(this);

        searchTypeBar.setOnMyTypeClickListenery(this);
        searchTypeBar.setOnFilterBackListenery(this);
        filterView.setOnClickListener(this);

        prevButton.setOnClickListener(this);
        currentPageButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        searchBar.setSearchBarView(searchBarLayout);
        searchTypeBar.setSearchBarView(searchTypeLayout);
        pagePopup.setDoneListener(this);
        refreshButton.setOnClickListener(this);
        listAdapter = new HomeListAdapter(this);
        gridImagesAdapter = new GridImagesAdapter(this);
        loadCallback = new ListLoadHandler();
        listAdapter.setOnTotalCountListener(this);
        listView.setXListViewListener(this);
        // Pull-up loading is off here; paging goes through the footer buttons and the page picker.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.addFooterView(footerView);
        // The first news page is requested from setFocusPics, so focus pictures must arrive before
        // the list fills.
        if (networkChecker.isNetworkAvailable(HomeActivity.this)) {
            progressBar.setVisibility(View.VISIBLE);
            presenter.loadPicNews();
            presenter.loadHomeIcons();
        } else {
            refreshView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (networkChecker.isNetworkAvailable(HomeActivity.this)) {
            listView.setVisibility(View.VISIBLE);
            cleanupAndSetVersion();
            // Re-read because login or logout may have happened on another screen; without a user
            // id the avatar reverts to the default image and the cached user info is dropped.
            userId = prefs.getString("uer_id");
            if (!TextUtils.isEmpty(userId)) {
                presenter.loadUserInfo(userId);
            } else {
                userAvatar.setImageResource(R.mipmap.photo_default_titlebar);
                userEntity = null;
            }
        }else {
            refreshView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        if (cycleView != null) {
            cycleView.pauseAutoScroll();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        if (networkChecker.isNetworkAvailable(HomeActivity.this)) {
            listView.setVisibility(View.VISIBLE);
            if (cycleView != null && cycleView.getVisibility() == View.VISIBLE) {
                cycleView.resumeAutoScroll();
            }
        }else {
            refreshView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses every running file download when the home screen is destroyed.
        FileDownloader.pauseAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchBar.getVisibility() == View.VISIBLE) {
                boolean hasFocus = searchBar.isSearchFocused();
                boolean resultView = searchBar.hasResultsState();
                if (hasFocus && resultView) {
                    searchBar.clearSearchFocus();
                    return true;
                } else if (hasFocus || resultView) {
                    searchBar.clearSearchFocus();
                    return true;
                } else if (!hasFocus && !resultView) {
                    quitDialog = QuitActivityDialog.show(this);
                    quitDialog.setOnReturnHomeListener(this);
                    return true;
                }
            } else if (searchTypeBar.getVisibility() == View.VISIBLE) {
                boolean hasFocus = searchTypeBar.isSearchFocused();
                boolean resultView = searchTypeBar.hasResultsState();
                boolean typeHidden = searchTypeBar.isTypeHidden();
                if (hasFocus && resultView) {
                    searchTypeBar.clearSearchFocus();
                    return true;
                } else if (hasFocus || resultView) {
                    searchTypeBar.clearSearchFocus();
                    return true;
                } else if (!hasFocus && !resultView) {
                    if (typeHidden) {
                        hideFilter();
                        return true;
                    } else {
                        quitDialog = QuitActivityDialog.show(this);
                        quitDialog.setOnReturnHomeListener(this);
                        return true;
                    }
                }
            } else {
                quitDialog = QuitActivityDialog.show(this);
                quitDialog.setOnReturnHomeListener(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Deletes a leftover junkao.apk from the app's files directory, then passes the installed
     * version name to presenter.checkVersion; if the package lookup throws, the stack trace is
     * printed and neither the delete nor the check runs.
     */
    private void cleanupAndSetVersion() {
        String localVersion = "";
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            localVersion = packageInfo.versionName;
            File file = new File(getFilesDir(), "junkao.apk");
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            this.presenter.checkVersion(localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the update dialog and registers this activity, so confirming it reaches
     * onConfirm(CheckEntity) and starts the download.
     */
    public void showVersionCheck(CheckEntity entity) {
        CheckVersionDialog.showDialog(this, entity);
        CheckVersionDialog.setConfirmListener(this);
    }

    public void setMenus(List<MenusEntity> menus) {
        this.menus = menus;
    }

    @Override
    public <T> void setData(List<T> menus) {
        this.menus = (List<MenusEntity>) menus;
        forumPopup.setMenus(this.menus);
        forumPopup.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        forumPopup.setWindowAlpha(0.5f);
        // Restores full window opacity however the popup is closed.
        forumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                forumPopup.setWindowAlpha(1.0f);
            }
        });

        forumPopup.setPopupActionListener(new ForumPopupWindow.OnPopupPageSelectedListener() {
            @Override
            public void onPopupAction(int classId) {
                forumPopup.dismiss();
                HomeActivity.this.titleText.setText(R.string.home_name);
                currentPage = 1;
                pagePopup.setValue(currentPage);
                if (HomeActivity.this.searchTypeBar.getVisibility() == View.VISIBLE) {
                    HomeActivity.this.searchTypeBar.collapse();
                    HomeActivity.this.searchTypeBar.setVisibility(View.GONE);
                    HomeActivity.this.searchBar.setVisibility(View.VISIBLE);
                }
                currentClassId = classId;
                presenter.refreshNews();
                smallClass = null;
                thirdClass = null;
                currentTag = "";
                searchTypeBar.setText("全部");
                currentType = 0;
                presenter.setLoadListener(null);
                cycleView.setVisibility(View.VISIBLE);
                // Adds the carousel back only while the list does not already report two header
                // views, so repeated returns home do not insert it twice.
                if (listView.getHeaderViewsCount() != 2) {
                    listView.addHeaderView(cycleView);
                }
                cycleView.resumeAutoScroll();
            }
        });
        // Both the class listener and the big-class listener below lead into selectClass; a
        // small-class pick passes no third class.
        forumPopup.setOnClassSelectedListener(new ForumPopupWindow.OnPopupClassSelectedListener() {
            @Override
            public void onSmallClassSelected(MenusEntity.MenusBigClass big, MenusEntity.SmallClassList.SmallDataClass small) {
                forumPopup.dismiss();
                selectClass(big, small, null);
            }

            @Override
            public void onThirdClassSelected(MenusEntity.MenusBigClass big, MenusEntity.SmallClassList.Third_Class third, MenusEntity.SmallClassList.SmallDataClass small) {
                forumPopup.dismiss();
                selectClass(big, small, third);
            }
        });
        forumPopup.setBigClassClickListener(new ForumPopupWindow.OnPopupSimpleClassSelectedListener() {
            @Override
            public void onBigClassSelected(MenusEntity.MenusBigClass big, MenusEntity.SmallClassList.SmallDataClass small) {
                forumPopup.dismiss();
                selectClass(big, small, null);
            }
        });
    }

    /**
     * Switches the feed to a class: page 1, a title from the third class if given or else the
     * small class, the type bar in place of the plain search bar, tag and type cleared, a request
     * for page 1 with type 0, and the carousel hidden and paused. small must be non-null, and the
     * chosen class id must parse as an integer or Integer.valueOf throws.
     */
    private void selectClass(MenusEntity.MenusBigClass big, MenusEntity.SmallClassList.SmallDataClass small, MenusEntity.SmallClassList.Third_Class third) {
        currentPage = 1;
        pagePopup.setValue(currentPage);
        if (third != null) {
            titleText.setText(third.getThirdClass().getClassName());
        } else {
            titleText.setText(small.getClassName());
        }
        // The filter and menu listeners are registered only when the type bar first appears; they
        // read the current fields when they fire, so later class switches need no new
        // registration.
        if (HomeActivity.this.searchTypeBar.getVisibility() == View.GONE) {
            HomeActivity.this.searchTypeBar.setVisibility(View.VISIBLE);
            HomeActivity.this.searchBar.setVisibility(View.GONE);
            HomeActivity.this.searchTypeBar.showTypeLayout();
            HomeActivity.this.searchTypeBar.setOnSearchBarMenuClickListenery(new SearchBarTypeView.OnFilterSelectListener() {
                @Override
                public void onFilterSelect(int type) {
                    currentType = type;
                    currentPage = 1;
                    pagePopup.setValue(currentPage);
                    progressBar.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(currentTag)) {
                        if (thirdClass != null) {
                            HomeActivity.this.presenter.loadThirdClassNews(thirdClass.getThirdClass().getClassID(), type + "");
                        } else {
                            HomeActivity.this.presenter.loadNewsByCategory(smallClass.getClassID(), "1", type + "");
                        }
                    } else if ("0".equals(currentTag)) {
                        HomeActivity.this.presenter.loadNewsByCategory(smallClass.getClassID(), "1", type + "");
                    } else {
                        if (thirdClass != null) {
                            HomeActivity.this.presenter.loadTopicNews(currentTag, type + "");
                        } else {
                            HomeActivity.this.presenter.loadThirdClassNews(currentTag, type + "");
                        }
                    }
                    HomeActivity.this.presenter.setLoadListener(null);
                }
            });
            HomeActivity.this.searchTypeBar.setOnMenuClickListenery(new SearchBarTypeView.OnMenuClickListener() {
                @Override
                public void onMenuClick() {
                    searchTypeBar.setType(currentType);
                }
            });
        }
        // Type and tag are reset before the request, so later paging and refresh start from the
        // unfiltered class.
        currentType = 0;
        if (third != null) {
            // e.g. a third class id "42" becomes 42; a non-numeric id throws NumberFormatException
            // here.
            currentClassId = Integer.valueOf(third.getThirdClass().getClassID());
        } else {
            currentClassId = Integer.valueOf(small.getClassID());
        }
        bigClass = big;
        smallClass = small;
        thirdClass = third;
        currentTag = "";
        searchTypeBar.setText("全部");
        presenter.setLoadListener(null);
        progressBar.setVisibility(View.VISIBLE);
        if (third != null) {
            presenter.loadThirdClassNews(third.getThirdClass().getClassID(), "0");
        } else {
            presenter.loadNewsByCategory(small.getClassID(), "1", "0");
        }
        // The carousel leaves the list on class feeds; resetToHome and the popup's page action put
        // it back.
        cycleView.pauseAutoScroll();
        cycleView.setVisibility(View.GONE);
        listView.removeHeaderView(cycleView);
    }

    /**
     * Restores the home feed: home title, page 1, plain search bar, class id 0, no small or third
     * class, tag and type cleared, carousel back as a list header, then refreshNews.
     */
    private void resetToHome() {
        titleText.setText(R.string.home_name);
        currentPage = 1;
        pagePopup.setValue(currentPage);
        if (HomeActivity.this.searchTypeBar.getVisibility() == View.VISIBLE) {
            HomeActivity.this.searchTypeBar.collapse();
            HomeActivity.this.searchTypeBar.setVisibility(View.GONE);
            HomeActivity.this.searchBar.setVisibility(View.VISIBLE);
        }
        currentClassId = 0;
        presenter.refreshNews();
        smallClass = null;
        thirdClass = null;
        currentTag = "";
        searchTypeBar.setText("全部");
        currentType = 0;
        presenter.setLoadListener(null);
        cycleView.setVisibility(View.VISIBLE);
        if (listView.getHeaderViewsCount() != 2) {
            listView.addHeaderView(cycleView);
        }
        // Pauses and then resumes, so auto-scroll always restarts from a stopped state.
        cycleView.pauseAutoScroll();
        cycleView.resumeAutoScroll();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        boolean isNetWork = networkChecker.isNetworkAvailable(HomeActivity.this);
        switch (view.getId()) {
            //点击筛选界面退出筛选
            case R.id.filter:
                if (filterView.getVisibility() == View.VISIBLE) {
                    hideFilter();
                }
                break;
            //显示导航菜单
            case R.id.bottom_menu:
                // Opens the category popup only when it is not already showing; with no menus yet
                // it asks the presenter for them and returns without opening anything.
                if (forumPopup == null || !forumPopup.isShowing()) {
                    if (menus == null || menus.size() == 0) {
                        presenter.loadMenus();
                        return;
                    }

                    setData(menus);
                }
                break;
            //跳到我的学习
            case R.id.bottom_study:
                if (!isNetWork) {
                    Toast.makeText(this, "请连接网络后再试", Toast.LENGTH_SHORT).show();
                } else {
                    goToStudy();
                }
                break;
            //开始爱创作
            case R.id.iv_createTopic:
                if (!isNetWork) {
                    Toast.makeText(this, "请连接网络后再试", Toast.LENGTH_SHORT).show();
                } else {
                    openCreateTopic();
                }
                break;
            //官方淘宝店
            case R.id.official_taobao_bottom:
                if (!isNetWork) {
                    Toast.makeText(this, "请连接网络后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opens the shop URL through the app's own scheme only when that package is
                // installed; otherwise it shows a download hint.
                if (isPackageInstalled("com.taobao.taobao")) {
                    Intent intent1 = new Intent();
                    intent1.setAction("android.intent.action.VIEW");
                    String huntUrl = "taobao://shop.m.taobao.com/shop/shop_index.htm?user_id=000000000&sourceType=shop&suid=00000000-0000-0000-0000-000000000000&ut_sk=PLACEHOLDER&un=PLACEHOLDER&share_crt_v=1&cpp=1&shareurl=true&spm=PLACEHOLDER&short_name=PLACEHOLDER&app=chrome";
                    Uri uri = Uri.parse(huntUrl);
                    intent1.setData(uri);
                    startActivity(intent1);
                } else {
                    Toast.makeText(HomeActivity.this, getString(R.string.downLoad_taobao_msg), Toast.LENGTH_SHORT).show();
                }
                break;
            //群聊入口
            case R.id.groupchat_bottom:
                if (!isNetWork) {
                    Toast.makeText(this, "请连接网络后再试", Toast.LENGTH_SHORT).show();
                } else {
                    goToChat();
                }
                break;
            //上一页
            case R.id.btnPrevious:
                // Page 1 is the floor: going back from it only shows the first-page toast.
                if (currentPage > 1) {
                    currentPage--;
                    pagePopup.setValue(currentPage);
                    loadPage();
                } else {
                    Toast.makeText(this, getString(R.string.first_pageMsg), Toast.LENGTH_SHORT).show();
                }
                break;
            //选择当前页数
            case R.id.btnCurrent:
                // Shows the page picker set to the current page over a dimmed window; confirming
                // it calls onConfirm, which loads the chosen page.
                pagePopup.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                pagePopup.setValue(currentPage);
                pagePopup.setWindowAlpha(0.5f);
                pagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        pagePopup.setWindowAlpha(1.0f);
                    }
                });
                break;
            //下一页
            case R.id.btnNext:
                // Reads the page count back from the text written by updatePageCount, e.g. "2/5"
                // gives 5; the text after the slash must be a number or Integer.valueOf throws.
                String pageText = currentPageButton.getText().toString();
                String lastPage = pageText.substring(pageText.indexOf("/") + 1, pageText.length());
                int lastPageSize = Integer.valueOf(lastPage);
                // Only an exact match with the current page stops paging; in every other case the
                // next page is loaded.
                if (lastPageSize == currentPage) {
                    Toast.makeText(this, getString(R.string.last_pageMsg), Toast.LENGTH_SHORT).show();
                } else {
                    currentPage++;
                    pagePopup.setValue(currentPage);
                    loadPage();
                }
                break;
            //点击头像跳转
            case R.id.img_usercenter:
                Intent userCenter;
                // Without a stored user id this opens login with no result expected; otherwise it
                // passes the cached user entity, which is null until user info has loaded.
                String uer_id = prefs.getString("uer_id");
                if (TextUtils.isEmpty(uer_id)) {
                    userCenter = new Intent();
                    userCenter.setClass(this, LoginActivity.class);
                    startActivity(userCenter);
                    return;
                }
                intent.setClass(this, UserCenterActivity.class);
                intent.putExtra(Constants.userCenterInfoKey, userEntity);
                startActivity(intent);
                break;
            //设置界面跳转
            case R.id.btn_setting:
                if (!isNetWork) {
                    Toast.makeText(this, "请连接网络后再试", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(this, SettingActivity.class);
                    startActivity(intent);
                }
                break;
            //刷新操作
            case R.id.btn_refresh:
                // Reloads by starting a fresh HomeActivity and finishing this one.
                restartActivity();
                break;
        }
    }

    /**
     * Closes the filter panel and drops its checkboxes, so showSubClassFilter builds them again on
     * the next open.
     */
    private void hideFilter() {
        filterView.setVisibility(View.GONE);
        themeLayout.removeAllViews();
        searchTypeBar.restoreCancelButton();
    }

    /**
     * 开始爱创作 点击方法
     */
    private void openCreateTopic() {
        // Logged-in users go straight to topic creation, with the current big, small and third
        // class as presets (null on the home feed); others get a login prompt that cannot be
        // cancelled, whose login button uses request and result type 1001.
        String user_id = prefs.getString("uer_id");
        if (TextUtils.isEmpty(user_id)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            View dialogView = View.inflate(this, R.layout.dialog_layout, null);
            Button btnLogin = (Button) dialogView.findViewById(R.id.btnLogin);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDialog.dismiss();
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.putExtra("result_type", 1001);
                    startActivityForResult(intent, 1001);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDialog.cancel();
                }
            });
            builder.setView(dialogView);
            loginDialog = builder.create();
            loginDialog.show();
        } else {
            Intent intent = new Intent(this, CreateTopicActivity.class);
            intent.putExtra("forum_first", bigClass);
            intent.putExtra("forum_second", smallClass);
            intent.putExtra("forum_third", thirdClass);
            if (userEntity != null) {
                intent.putExtra(Constants.userGroupKey, userEntity.getUserGroupName());
            }
            startActivity(intent);
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode; each value matches a result_type extra sent to
        // LoginActivity: 1001 topic creation, 1002 store, 1003 video downloads, 1004 group chat,
        // 1005 pdf downloads, 1006 study, 1007 exam. Any other code, including a plain cancel,
        // does nothing.
        Intent intent;
        switch (resultCode) {
            case 1001:
                // Topic creation continues only when the login screen returned data.
                if (data != null) {
                    intent = new Intent(this, CreateTopicActivity.class);
                    intent.putExtra("forum_first", bigClass);
                    intent.putExtra("forum_second", smallClass);
                    intent.putExtra("forum_third", thirdClass);
                    if (userEntity != null) {
                        intent.putExtra(Constants.userGroupKey, userEntity.getUserGroupName());
                    }
                    startActivity(intent);
                }
                break;
            case 1002:
                intent = new Intent(this, WXPayEntryActivity.class);
                intent.putExtra("uer_id", prefs.getString("uer_id"));
                startActivity(intent);
                break;
            case 1003:
                StatService.onEvent(HomeActivity.this, "A5", "视频下载", 1);
                intent = new Intent(this, DownLoadListActivity.class);
                intent.putExtra("download_type", "video");
                startActivity(intent);
                break;
            case 1004:
                startActivity(new Intent(this, ChatTestActivity.class));
                break;
            case 1005:
                StatService.onEvent(HomeActivity.this, "A4", "资料下载", 1);
                intent = new Intent(this, DownLoadListActivity.class);
                intent.putExtra("download_type", "pdf");
                startActivity(intent);
                break;
            case 1006:
                // Study is not opened directly; the presenter first loads the user type for the
                // stored id.
                presenter.loadUserType(prefs.getString("uer_id"));
                break;
            case 1007:
                startActivity(new Intent(this, ExamActivity.class));
                break;
        }
    }

    /**
     * Replaces the list contents: binds the entity with a flag that is true while the title still
     * reads the home name, then sets the adapter again; an empty page hides the footer but keeps
     * its space.
     */
    public void showNewsList(NewsEntity entity) {
        if (entity.getNewsList().size() == 0) {
            footerView.setVisibility(View.INVISIBLE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
        // The home-page flag comes from the title text, so it follows whatever selectClass and
        // resetToHome last wrote there.
        boolean isHomdPage = titleText.getText().toString().trim().equals(getString(R.string.home_name));
        listAdapter.bindData(entity, isHomdPage);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    public void setFocusPics(List<FocusPicEntity> focusPics) {
        this.focusPics = focusPics;
        // cycleView exists only after this method runs. onRefresh, selectClass, resetToHome and
        // the page-selected listener all dereference it, so they depend on this having been called
        // first.
        cycleView = new ImageCycleView(this);
        // The icon grid lives inside the carousel layout, so setHomeIcons relies on the gridView
        // found here.
        cycleView.setData(focusPics, picClickListener, 1);
        gridView = (MyGridView) cycleView.findViewById(R.id.gridView);
        listView.addHeaderView(cycleView);
        // The first news page is requested only now, after the carousel is in the list.
        presenter.refreshNews();
    }

    @Override
    public void onRefresh() {
        // Pull refresh goes back to page 1, reloads the current feed and hands the presenter
        // loadCallback so the refresh indicator can be stopped.
        currentPage = 1;
        pagePopup.setValue(currentPage);
        if (cycleView.getVisibility() == View.VISIBLE) {
            cycleView.resumeAutoScroll();
        }
        loadCurrentData();
        presenter.setLoadListener(loadCallback);
    }

    /**
     * Requests page 1 of whatever feed the fields describe, checked in order: class id 0 is the
     * home feed; a tag loads as topic news under a third class, the small-class list for tag "0",
     * or the tag's own class list; otherwise the current class id goes to the third-class or
     * category request. A type of -1 is sent as "0".
     */
    private void loadCurrentData() {
        if (currentClassId == 0) {
            presenter.refreshNews();
        } else if (!TextUtils.isEmpty(currentTag)) {
            if (currentType != -1) {
                if (thirdClass != null) {
                    presenter.loadTopicNews(currentTag, "" + currentType);
                } else {
                    if ("0".equals(currentTag)) {
                        presenter.loadNewsByCategory(smallClass.getClassID(), "1", "" + currentType);
                    } else {
                        presenter.loadThirdClassNews("" + currentTag, "" + currentType);
                    }
                }
            } else {
                if (thirdClass != null) {
                    presenter.loadTopicNews(currentTag, "0");
                } else {
                    presenter.loadThirdClassNews(currentTag, "0");
                }
            }
        } else if (currentType != -1) {
            if (thirdClass != null) {
                presenter.loadThirdClassNews("" + currentClassId, "" + currentType);
            } else {
                presenter.loadNewsByCategory("" + currentClassId, "1", "" + currentType);
            }
        } else {
            if (thirdClass != null) {
                presenter.loadThirdClassNews("" + currentClassId, "0");
            } else {
                presenter.loadNewsByCategory("" + currentClassId, "1", "0");
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Loads the current page and attaches loadCallback so the load-more indicator can stop.
        loadPage();
        presenter.setLoadListener(loadCallback);
    }

    /**
     * Uses the same routing as loadCurrentData, with the paged requests and currentPage; it first
     * scrolls to the top and shows the spinner. Used by the paging buttons, the page picker and
     * load more.
     */
    private void loadPage() {
        listView.setSelection(0);
        progressBar.setVisibility(View.VISIBLE);
        if (currentClassId == 0) {
            presenter.loadMoreNews(currentPage);
        } else if (!TextUtils.isEmpty(currentTag)) {
            if (currentType != -1) {
                if (thirdClass != null) {
                    presenter.loadTopicNewsPage(currentTag, "" + currentType, currentPage);
                } else {
                    if ("0".equals(currentTag)) {
                        presenter.loadNewsByCategoryPage(smallClass.getClassID(), "" + currentType, currentPage);
                    } else {
                        presenter.loadThirdClassNewsPage("" + currentTag, "" + currentType, currentPage);
                    }
                }
            } else {
                if (thirdClass != null) {
                    presenter.loadTopicNewsPage(currentTag, "0", currentPage);
                } else {
                    presenter.loadThirdClassNewsPage(currentTag, "0", currentPage);
                }
            }
        } else if (currentType != -1) {
            if (thirdClass != null) {
                presenter.loadThirdClassNewsPage("" + currentClassId, "" + currentType, currentPage);
            } else {
                presenter.loadNewsByCategoryPage("" + currentClassId, "" + currentType, currentPage);
            }
        } else {
            if (thirdClass != null) {
                presenter.loadThirdClassNewsPage("" + currentClassId, "0", currentPage);
            } else {
                presenter.loadNewsByCategoryPage("" + currentClassId, "0", currentPage);
            }
        }
    }

    /**
     * Binds the entity into the existing adapter without setting it again; footer visibility
     * follows the same empty-page rule as showNewsList.
     */
    public void appendNewsList(NewsEntity entity) {
        if (entity.getNewsList().size() == 0) {
            footerView.setVisibility(View.INVISIBLE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
        boolean isHomdPage = titleText.getText().toString().trim().equals(getString(R.string.home_name));
        listAdapter.bindData(entity, isHomdPage);
    }

    @Override
    public void onTypeClick() {
        // Opens the filter panel and fetches the subclasses of the third class if one is selected,
        // otherwise of the small class; a click while the panel is already visible is ignored.
        // smallClass must be set, which holds only on a class feed.
        if (filterView.getVisibility() == View.GONE) {
            filterView.setVisibility(View.VISIBLE);
            if (thirdClass == null) {
                presenter.loadSubClasses(smallClass.getClassID());
            } else {
                presenter.loadSubClasses(thirdClass.getThirdClass().getClassID());
            }
        }
    }

    /**
     * Fills the filter panel with one checkbox per subclass, plus an all entry with id "0" put
     * first. The all box starts checked and is unchecked when a subclass id equals the current
     * tag, so the previous choice stays marked.
     */
    public void showSubClassFilter(List<SubClass> subClassList) {
        MyCheckBox allTags = new MyCheckBox(this, "0");
        allTags.setText("全部");
        allTags.setChecked(true);
        searchTypeBar.setBtnCancelVisibility(true);
        allTags.setOnMyCheckBoxOnClickListenery(new MyCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(View view, String classId) {
                currentType = 0;
                currentTag = classId;
                currentPage = 1;
                pagePopup.setValue(currentPage);
                filterView.setVisibility(View.GONE);
                themeLayout.removeAllViews();
                progressBar.setVisibility(View.VISIBLE);
                // Choosing "全部" sets the tag to "0", so later reloads use the small class's full
                // category list; under a third class the tag is cleared, so they use the third
                // class's list.
                if ("0".equals(currentTag)) {
                    if (thirdClass != null) {
                        presenter.loadThirdClassNews(thirdClass.getThirdClass().getClassID(), "0");
                        currentTag = "";
                        searchTypeBar.setText("全部");
                    } else {
                        presenter.loadNewsByCategory(smallClass.getClassID(), "1", currentType + "");
                        searchTypeBar.setText("全部");
                    }
                }
            }
        });
        for (int i = 0; i < subClassList.size(); i++) {
            final String className = subClassList.get(i).getClassName();
            MyCheckBox mySubjectTag = new MyCheckBox(this, subClassList.get(i).getClassID());
            mySubjectTag.setText(className);
            mySubjectTag.setOnMyCheckBoxOnClickListenery(new MyCheckBox.OnCheckBoxClickListener() {
                @Override
                public void onCheckBoxClick(View v, String classId) {
                    currentType = 0;
                    currentTag = classId;
                    currentPage = 1;
                    pagePopup.setValue(currentPage);
                    filterView.setVisibility(View.GONE);
                    themeLayout.removeAllViews();
                    progressBar.setVisibility(View.VISIBLE);
                    // With type 0, a subclass under a third class loads as topic news, and one
                    // under a small class loads its own class list.
                    if (currentType != -1) {
                        if (thirdClass != null) {
                            presenter.loadTopicNews(classId, "" + currentType);
                        } else {
                            presenter.loadThirdClassNews(classId, "" + currentType);
                        }
                    } else {
                        presenter.loadThirdClassNews(classId, "0");
                    }
                    // The bar shows the subclass name, and the stored tag makes later paging and
                    // refresh follow that subclass.
                    searchTypeBar.setText(className);
                    searchTypeBar.restoreCancelButton();
                    presenter.setLoadListener(null);
                }
            });
            if (currentTag.equals(subClassList.get(i).getClassID())) {
                mySubjectTag.setChecked(true);
                allTags.setChecked(false);
            } else if ("0".equals(currentTag)) {
                allTags.setChecked(true);
            }
            themeLayout.addView(mySubjectTag);
        }
        themeLayout.addView(allTags, 0);
    }

    /**
     * Caches the user info for the user center and topic creation, and loads the avatar from the
     * hotnews_list_icon resource, the stored user id, a slash and the photo name.
     */
    public void showUserAvatar(UserCenterEntity entity) {
        this.userEntity = entity;
        bitmapUtils.display(userAvatar, getResources().getString(R.string.hotnews_list_icon) + prefs.getString("uer_id") + "/" + entity.getUserPhoto());
    }

    /**
     * Uses the focus picture's title as the share content, so focusPic must be non-null.
     */
    public void openNewsDetail(String newsId, FocusPicEntity focusPic, NewsModelEntity entity) {
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("newsid", newsId);
        intent.putExtra(Constants.shareContentKey, focusPic.getTitle());
        intent.putExtra(Constants.newsModelKey, entity);
        startActivity(intent);
    }

    public void restartActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onFilterBack() {
        hideFilter();
    }

    @Override
    public void onTotalCountChanged(int totalCount) {
        // Reached through the adapter's total-count listener registered in initViews; the page
        // count is worked out again from the new total.
        updatePageCount(totalCount);
    }

    // 每页 30 条，计算总页数
    private void updatePageCount(int totalCount) {
        // Ceiling division by the page size of 30: 61 items give 61 / 30 + 1 = 3 pages, 60 give
        // exactly 2, and 0 give 0, shown on page 1 as "1/0".
        int lastPage;
        if (totalCount % 30 != 0) {
            lastPage = (totalCount / 30 + 1);
        } else {
            lastPage = (totalCount / 30);
        }
        // This text is the only source the next-page click reads for the page count, and the
        // picker's range is set to the same value.
        currentPageButton.setText(currentPage + "/" + lastPage);
        pagePopup.setRange(lastPage);
    }

    @Override
    public void onConfirm() {
        // Takes the picker's value as the new page and loads it with the current feed's routing.
        currentPage = pagePopup.getValue();
        loadPage();
    }

    public void setHomeIcons(List<HomeIconEntity> iconEntityList) {
        // Binds icons into the grid inside the carousel; an empty list leaves the grid untouched.
        if (iconEntityList.size() != 0) {
            gridImagesAdapter.setIcons(iconEntityList);
            gridView.setAdapter(gridImagesAdapter);
            if (iconEntityList.size() != 0) {
                gridImagesAdapter.setOnIconClickListener(HomeActivity.this);
            }
        }
    }

    @Override
    public void onIconClicked(String iconLink, String iconText) {
        // Icon clicks are ignored until menus are loaded, because class links are looked up in
        // them.
        if (menus == null || menus.size() == 0) {
            return;
        }
        //跳转到商城
        if (getString(R.string.store_name).equals(iconText)) {
            goToStore();
        } else if ("qq".equals(iconLink)) {
            //打开QQ聊天APP
            StatService.onEvent(HomeActivity.this, "A3", "QQ咨询", 1);
            openQQChat();
        } else if (iconLink.startsWith("native://opennews/")) {
            //微信咨询
            StatService.onEvent(HomeActivity.this, "A2", "微信咨询", 1);
            String newsId = iconLink.substring(iconLink.lastIndexOf("/") + 1, iconLink.length());
            presenter.openNewsDetailById(newsId);
        } else {
            // Links starting with exam open the exam screen; "file" and "pdf" open video or pdf
            // downloads and return.
            if (iconLink.startsWith("exam")) {
                goToExam();
            } else if ("file".equals(iconLink)) {
                openDownloads(true);
                return;
            } else if ("pdf".equals(iconLink)) {
                openDownloads(false);
                return;
            }
            // 链接格式：大类ID|小类ID|三级类ID
            try {
                // e.g. "3|12|45" splits into big id 3, small id 12 and third id 45; fewer than
                // three parts throws, and the catch below ends the click with no visible effect.
                String[] split = iconLink.split("\\|");
                String bigClassId = split[0];
                String smallClassId = split[1];
                String thirdClassId = split[2];
                MenusEntity.MenusBigClass bigClass = null;
                MenusEntity.SmallClassList.SmallDataClass smallClass = null;
                MenusEntity.SmallClassList.Third_Class thirdClass = null;
                // Walks the menu tree for the matching big class, then small class, then third
                // class; an id with no match leaves that level null.
                for (int i = 0; i < menus.size(); i++) {
                    if (bigClassId.equals(menus.get(i).getBigClass().getClassID())) {
                        bigClass = menus.get(i).getBigClass();
                        List<MenusEntity.SmallClassList> smallClassList = menus.get(i).getSmallClassList();
                        for (int j = 0; j < smallClassList.size(); j++) {
                            if (smallClassId.equals(smallClassList.get(j).getSmallClass().getClassID())) {
                                smallClass = smallClassList.get(j).getSmallClass();
                                List<MenusEntity.SmallClassList.Third_Class> thirdClassList = smallClassList.get(j).getThirdClassList();
                                if (thirdClassList != null) {
                                    for (int k = 0; k < thirdClassList.size(); k++) {
                                        if (thirdClassId.equals(smallClassList.get(j).getThirdClassList().get(k).getThirdClass().getClassID())) {
                                            thirdClass = smallClassList.get(j).getThirdClassList().get(k);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Exceptions from selectClass, such as a null small class, are caught by the same
                // handler.
                selectClass(bigClass, smallClass, thirdClass);
            } catch (Exception e) {
                System.out.println();
            }
        }
    }

    /**
     * Logged-in users open the store screen with their id; others get a login prompt using 1002,
     * so onActivityResult opens the store after login.
     */
    private void goToStore() {
        String userId = prefs.getString("uer_id");
        //已经登陆的情况
        if (!TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(HomeActivity.this, WXPayEntryActivity.class);
            intent.putExtra("uer_id", userId);
            startActivity(intent);
        } else {
            //未登录的情况
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            View dialogView = View.inflate(this, R.layout.dialog_layout, null);
            Button btnLogin = (Button) dialogView.findViewById(R.id.btnLogin);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
            TextView textView = (TextView) dialogView.findViewById(R.id.tvContent);
            textView.setText(R.string.not_login_add_go_store);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDialog.dismiss();
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.putExtra("result_type", 1002);
                    startActivityForResult(intent, 1002);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDialog.cancel();
                }
            });
            builder.setView(dialogView);
            loginDialog = builder.create();
            loginDialog.show();
        }
    }

    /**
     * Same gate as the store: a login prompt using 1007 leads to the exam screen after login.
     */
    private void goToExam() {
        String userId = prefs.getString("uer_id");
        //已经登陆的情况
        if (!TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, ExamActivity.class));
        } else {
            //未登录的情况
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            View dialogView = View.inflate(this, R.layout.dialog_layout, null);
            Button btnLogin = (Button) dialogView.findViewById(R.id.btnLogin);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
            TextView textView = (TextView) dialogView.findViewById(R.id.tvContent);
            textView.setText(R.string.not_login_exam);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDialog.dismiss();
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.putExtra("result_type", 1007);
                    startActivityForResult(intent, 1007);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDialog.cancel();
                }
            });
            builder.setView(dialogView);
            loginDialog = builder.create();
            loginDialog.show();
        }
    }

    /**
     * Same gate: a login prompt using 1004 leads to group chat after login.
     */
    private void goToChat() {
        String userId = prefs.getString("uer_id");
        if (!TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, ChatTestActivity.class));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            View dialogView = View.inflate(this, R.layout.dialog_layout, null);
            Button btnLogin = (Button) dialogView.findViewById(R.id.btnLogin);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
            TextView textView = (TextView) dialogView.findViewById(R.id.tvContent);
            textView.setText(R.string.not_login_add_go_group_chat);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDialog.dismiss();
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.putExtra("result_type", 1004);
                    startActivityForResult(intent, 1004);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDialog.cancel();
                }
            });
            builder.setView(dialogView);
            loginDialog = builder.create();
            loginDialog.show();
        }
    }

    /**
     * Opens the download list for videos or pdfs and logs the matching statistics event; without a
     * login the prompt maps the choice to 1003 for video or 1005 for pdf, which onActivityResult
     * turns back into the same screen.
     */
    private void openDownloads(boolean isVideo) {
        String uer_id = prefs.getString("uer_id");
        if (!TextUtils.isEmpty(uer_id)) {
            Intent intent = new Intent(this, DownLoadListActivity.class);
            if (isVideo) {
                intent.putExtra("download_type", "video");
                StatService.onEvent(HomeActivity.this, "A5", "视频下载", 1);
            } else {
                intent.putExtra("download_type", "pdf");
                StatService.onEvent(HomeActivity.this, "A4", "资料下载", 1);
            }
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setCancelable(false);
            View dialogView = View.inflate(HomeActivity.this, R.layout.dialog_layout, null);
            Button btnLogin = (Button) dialogView.findViewById(R.id.btnLogin);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
            TextView textView = (TextView) dialogView.findViewById(R.id.tvContent);
            textView.setText(R.string.not_login_download_feedback);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDialog.dismiss();
                    // isVideo is read inside the listener, so the parameter must stay effectively
                    // final.
                    int requestCode = isVideo ? 1003 : 1005;
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.putExtra("result_type", requestCode);
                    startActivityForResult(intent, requestCode);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDialog.cancel();
                }
            });
            builder.setView(dialogView);
            loginDialog = builder.create();
            loginDialog.show();
        }
    }

    /**
     * Study needs the user type first, so a logged-in click asks the presenter for it; otherwise
     * the prompt uses 1006, and onActivityResult then makes the same request.
     */
    private void goToStudy() {
        String userId = prefs.getString("uer_id");
        if (!TextUtils.isEmpty(userId)) {
            presenter.loadUserType(userId);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setCancelable(false);
            View dialogView = View.inflate(HomeActivity.this, R.layout.dialog_layout, null);
            Button btnLogin = (Button) dialogView.findViewById(R.id.btnLogin);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
            TextView textView = (TextView) dialogView.findViewById(R.id.tvContent);
            textView.setText(R.string.not_login_study_feedback);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDialog.dismiss();
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.putExtra("result_type", 1006);
                    startActivityForResult(intent, 1006);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDialog.cancel();
                }
            });
            builder.setView(dialogView);
            loginDialog = builder.create();
            loginDialog.show();
        }
    }

    /**
     * Returns false for null or empty names; otherwise true when the package manager knows the
     * name, and GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept.
     */
    private boolean isPackageInstalled(String packagename) {
        if (packagename == null || "".equals(packagename)) {
            return false;
        }
        try {
            getPackageManager().getApplicationInfo(packagename,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    //打开QQ聊天窗口
    private void openQQChat() {
        // The chat URL carries the id from the follow_weibo_content resource and is started only
        // if some activity can handle it; if none can, the tap does nothing.
        if (AppInstallUtils.isQQInstalled(HomeActivity.this)) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + getString(R.string.follow_weibo_content);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (AppInstallUtils.isIntentAvailable(HomeActivity.this, intent)) {
                startActivity(intent);
            }
        } else {
            Toast.makeText(HomeActivity.this, getString(R.string.not_install_qq_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens study with the user type entity passed as an extra.
     */
    public void openStudy(UserTypeEntity studyEntity) {
        Intent intent = new Intent(this, StudyActivity.class);
        intent.putExtra("study_entity", studyEntity);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The list has header and footer views, so the item comes from the adapter view's own
        // adapter at the raw position and is cast to a news item before the presenter opens its
        // detail.
        final NewsEntity.NewsList item = (NewsEntity.NewsList) adapterView.getAdapter().getItem(pos);
        presenter.openNewsDetail(item);
    }

    @Override
    public void onReturnHome() {
        // The quit dialog's return-home choice resets the screen to the home feed.
        resetToHome();
    }

    @Override
    public void onConfirm(CheckEntity entity) {
        // Confirming the version dialog starts the update download through the presenter.
        presenter.downloadUpdate();
    }

    /**
     * Passed to the presenter only from onRefresh and onLoadMore, so only those loads stop the
     * pull indicators; other loads set the presenter's listener to null.
     */
    class ListLoadHandler implements HomeTaskController.HomeLoadListener {
        @Override
        public void onRefreshed() {
            listView.stopRefresh();
        }

        @Override
        public void onLoadMoreFinished() {
            listView.stopLoadMore();
        }
    }
}

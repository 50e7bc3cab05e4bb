/*
 * Runs the screen for writing a new forum post. The user picks a board (big, small and optional
 * third class) from a popup and a theme from a second popup, then types a title and
 * emoticon-enabled content and attaches up to 8 photos from the camera or a gallery picker.
 * TopicTaskRunner does the network work and calls back into this activity through setData,
 * setUserGroup, showSubClassPopup, uploadPhotos, loadPostedNews, openNewsDetail and hideLoading.
 * Posting runs in a chain: validateInput, postTopic, one upload per photo, loadPostedNews, then
 * openNewsDetail, which closes this screen. The photos list is shared with PhotoGridAdapter, which
 * adds and removes entries in it directly.
 */
package com.app.junkao.createtopic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.entities.MenusEntity;
import com.app.junkao.entities.MenusEntity.MenusBigClass;
import com.app.junkao.entities.MenusEntity.SmallClassList.SmallDataClass;
import com.app.junkao.entities.MenusEntity.SmallClassList.Third_Class;
import com.app.junkao.entities.NewsModelEntity;
import com.app.junkao.entities.PhotoEntity;
import com.app.junkao.entities.SubClass;
import com.app.junkao.entities.UserCenterEntity;
import com.app.junkao.image.SelectPhotosActivity;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.util.BitmapLoader;
import com.app.junkao.util.Constants;
import com.app.junkao.util.DialogUtils;
import com.app.junkao.util.FileUtils;
import com.app.junkao.util.PhotoPicker;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.util.ScreenUtils;
import com.app.junkao.view.CreateTopicDialog;
import com.app.junkao.view.MyGridView;
import com.app.junkao.view.ThemePopup;
import com.app.junkao.view.forumpopup.ForumPopupWindow;
import com.app.junkao.view.photo.PhotoPopup;
import com.lantavel.EmoticonsKeyBoardPopWindow;
import com.lantavel.view.EmoticonsEditText;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布新帖Activity
 * 
 */
public class CreateTopicActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener,
		PhotoGridAdapter.OnPhotoRemovedListener {
	/** 根布局（用于显示PopupWindow） **/
	private RelativeLayout rootView;
	/** 一级版块和二级版块 **/
	private RelativeLayout plateLayout, themeLayout;
	/** 加载进度条 **/
	private ProgressBar progressBar;
	/** 返回，发布 **/
	private Button backButton, confirmButton;
	/** 照片的容器 **/
	private MyGridView photoGrid;
	/** 初始化照片的容器 **/
	public List<PhotoEntity> photos = new ArrayList<PhotoEntity>();
	/** 显示一级版块名字 **/
	private TextView firstLevelText;
	/** 显示主题 **/
	private TextView themeText, titleText;
	/** 主题输入 **/
	private EditText themeEdit;
	/** 自定义表情输入框 **/
	private EmoticonsEditText contentEdit;
	/** 表情键盘 **/
	private EmoticonsKeyBoardPopWindow keyboardPopWindow;
	/** 一级版块popup **/
	private ForumPopupWindow forumPopup;
	/** 主题popup **/
	private ThemePopup subClassPopup;
	/**
	 * Board tree from loadMenus; null or empty until that task succeeds, and the plate row reloads
	 * it in that case.
	 */
	private List<MenusEntity> menus;
	/** 选中的版块分类 **/
	private MenusEntity.SmallClassList.SmallDataClass smallClass;
	/**
	 * Board selection comes as up to three levels; bigClass with ID "1" is refused for users of
	 * the normal group.
	 */
	private MenusEntity.MenusBigClass bigClass;
	private MenusEntity.SmallClassList.Third_Class thirdClass;
	/**
	 * Theme chosen in the theme popup; cleared whenever the board changes, and required by
	 * validateInput.
	 */
	private SubClass subClass;
	private TopicTaskRunner taskRunner;
	/** 表情按钮 **/
	private Button expressionButton;
	/** 图片选择弹出窗口 **/
	private PhotoPopup photoPickerPopup;
	/**
	 * fileDateFormat names photo files, timeDateFormat stamps the post; both are built in
	 * initViews.
	 */
	private DateFormat fileDateFormat, timeDateFormat;
	private PrefsHelper preferences;
	/** 底部添加图片按钮 **/
	private Button bottomCreateButton;
	private PhotoPicker cameraHelper;
	private PhotoGridAdapter photoAdapter;
	/** 添加图片按钮的上面的线 **/
	private View viewLine;
	/**
	 * Paths returned by SelectPhotosActivity in the last gallery pick.
	 */
	private List<String> selectedImages;
	/**
	 * Empty on entry means it is unknown, and initViews asks the runner to fetch it; setUserGroup
	 * fills it later.
	 */
	private String userGroup; // 用户组别
	private String userId; // 用户id

	/**
	 * Does setup beyond returning the layout: it turns on the transparent status bar, opens the
	 * "AndroidForum" preferences and registers the activity with the application.
	 */
	@Override
	protected int getLayoutId() {
		ScreenUtils.setTransparentStatusBar(this);
		// initViews reads userId from these preferences, so this must have run before it.
		preferences = new PrefsHelper(this, "AndroidForum");
		BaseApplication application = (BaseApplication) getApplication();
		application.addActivity(this);
		return R.layout.activity_createtopic;
	}

	@Override
	protected void initViews() {
		// All three board levels arriving from the caller may be null; updateThemeVisibility
		// handles each combination.
		smallClass = (SmallDataClass) getIntent().getSerializableExtra(
				"forum_second");
		bigClass = (MenusBigClass) getIntent().getSerializableExtra(
				"forum_first");
		thirdClass = (Third_Class) getIntent().getSerializableExtra(
				"forum_third");
		userGroup = getIntent().getStringExtra(Constants.userGroupKey);
		userId = preferences.getString("uer_id");
		fileDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");// 照片名称
		timeDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		taskRunner = new TopicTaskRunner(this);
		cameraHelper = new PhotoPicker(this);
		photoAdapter = new PhotoGridAdapter(this, photos);
		// contentEdit and keyboardPopWindow must exist before initKeyboard, which wires them
		// together.
		contentEdit = (EmoticonsEditText) findViewById(R.id.et_content);
		photoPickerPopup = new PhotoPopup(this);
		keyboardPopWindow = new EmoticonsKeyBoardPopWindow(this);
		initKeyboard();
		viewLine = findViewById(R.id.view_line);
		titleText = (TextView) findViewById(R.id.txt_title);
		rootView = (RelativeLayout) findViewById(R.id.mView);
		themeLayout = (RelativeLayout) findViewById(R.id.rl_theme);
		backButton = (Button) findViewById(R.id.btn_back);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		plateLayout = (RelativeLayout) findViewById(R.id.rl_plate);
		firstLevelText = (TextView) findViewById(R.id.tv_createTopicFirst);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		themeText = (TextView) findViewById(R.id.tv_theme);
		themeEdit = (EditText) findViewById(R.id.et_theme);
		photoGrid = (MyGridView) findViewById(R.id.gridView);
		expressionButton = (Button) findViewById(R.id.btn_expression);
		bottomCreateButton = (Button) findViewById(R.id.bottom_createTopic);
		forumPopup = new ForumPopupWindow(this, false);
		titleText.setText(getString(R.string.create_topictxt_title));
		backButton.setOnClickListener(this);
		plateLayout.setOnClickListener(this);
		themeLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		contentEdit.setOnFocusChangeListener(this);
		expressionButton.setOnClickListener(this);
		bottomCreateButton.setOnClickListener(this);
		photoAdapter.setOnPhotoRemovedListener(this);
		photoGrid.setAdapter(photoAdapter);

		// Without a group from the intent the user info is fetched, and setUserGroup sets it when
		// the result comes back.
		if (TextUtils.isEmpty(userGroup)) {
			taskRunner.loadThirdClasses(userId);
		} else {
			// A normal-group user arriving with big class "1" gets a message and loses the preset
			// classes, so that class cannot be posted to.
			if (Constants.normalUserGroupName.equals(userGroup)
					&& bigClass != null && bigClass.getClassID().equals("1")) {
				Toast.makeText(this,
						getString(R.string.create_admin_message),
						Toast.LENGTH_SHORT).show();
				bigClass = null;
				smallClass = null;
				thirdClass = null;
			}
		}
		// The bar stays up until the menu task calls hideLoading.
		progressBar.setVisibility(View.VISIBLE);
		taskRunner.loadMenus();
	}

	/**
	 * 初始化表情键盘
	 */
	private void initKeyboard() {
		keyboardPopWindow.setKeyboardHeight(ScreenUtils.getKeyboardHeight(this));
		keyboardPopWindow.setEditText(contentEdit);
	}

	/**
	 * 显示主题布局
	 */
	private void updateThemeVisibility() {
		// Shows the theme row only when a board has been chosen that can take a theme;
		// firstLevelText takes the third class name when one is set, otherwise the small class
		// name, and themeText goes back to the prompt. For example, with only a third class and
		// bigClass ID "1", a normal-group user keeps the row hidden while other groups see it.
		if (smallClass == null) {
			if (thirdClass == null) {
				themeLayout.setVisibility(View.GONE);
			} else {
				if (bigClass == null) {
					themeLayout.setVisibility(View.GONE);
				} else {
					if ("1".equals(bigClass.getClassID())) {
						if (Constants.normalUserGroupName.equals(userGroup)) {
							themeLayout.setVisibility(View.GONE);
						} else {
							themeLayout.setVisibility(View.VISIBLE);
							firstLevelText.setText(thirdClass.getThirdClass()
									.getClassName());
							themeText.setText(R.string.create_topic_second);
						}
					} else {
						themeLayout.setVisibility(View.VISIBLE);
						firstLevelText
								.setText(thirdClass.getThirdClass().getClassName());
						themeText.setText(R.string.create_topic_second);
					}
				}
			}
		} else {
			if (thirdClass == null) {
				themeLayout.setVisibility(View.VISIBLE);
				firstLevelText.setText(smallClass.getClassName());
				themeText.setText(R.string.create_topic_second);
			} else {
				themeLayout.setVisibility(View.VISIBLE);
				firstLevelText
						.setText(thirdClass.getThirdClass().getClassName());
				themeText.setText(R.string.create_topic_second);
			}
		}
	}

	/**
	 * 设置板块信息
	 */
	@Override
	public <T> void setData(List<T> list) {
		// The unchecked cast assumes the runner passes the menu list here.
		menus = (List<MenusEntity>) list;
		updateThemeVisibility();
	}

	/**
	 * 显示板块PopupWindow
	 */
	public void showPlatePopup() {
		// The keyboard is hidden first so the popup is not drawn behind it; an already-open popup
		// is left alone rather than shown twice.
		hideKeyboard();
		if (forumPopup != null && forumPopup.isShowing()) {
			return;
		}
		forumPopup.setMenus(menus);
		forumPopup.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM, 0, 0);
		// Dims the window while the popup is open; the dismiss listener restores full opacity.
		forumPopup.setWindowAlpha(0.5f);
		forumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				forumPopup.setWindowAlpha(1f);
			}
		});
		// Listeners are set again on each show; both selection paths refuse big class "1" for the
		// normal group and keep the earlier selection.
		forumPopup
				.setOnClassSelectedListener(new ForumPopupWindow.OnPopupClassSelectedListener() {
					@Override
					public void onThirdClassSelected(MenusBigClass mbc,
							Third_Class thirdClass,
							SmallDataClass sdc) {
						forumPopup.dismiss();
						if (Constants.normalUserGroupName
								.equals(userGroup)
								&& mbc.getClassID().equals("1")) {
							Toast.makeText(
									CreateTopicActivity.this,
									getString(R.string.create_admin_message),
									Toast.LENGTH_SHORT).show();
						} else {
							CreateTopicActivity.this.thirdClass = thirdClass;
							CreateTopicActivity.this.bigClass = mbc;
							CreateTopicActivity.this.smallClass = sdc;
							// A theme belongs to its board, so a new board asks for it again.
							subClass = null;
							updateThemeVisibility();
						}
					}

					@Override
					public void onSmallClassSelected(MenusBigClass mbc,
							SmallDataClass sdc) {
						forumPopup.dismiss();
						if (Constants.normalUserGroupName
								.equals(userGroup)
								&& mbc.getClassID().equals("1")) {
							Toast.makeText(
									CreateTopicActivity.this,
									getString(R.string.create_admin_message),
									Toast.LENGTH_SHORT).show();
						} else {
							// Picking a small class drops any third class, so firstLevelText shows
							// the small class name.
							smallClass = sdc;
							bigClass = mbc;
							thirdClass = null;
							subClass = null;
							updateThemeVisibility();
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 弹出板块，主题选择列表
		case R.id.rl_plate:
			// With no menus yet, the click retries the load instead of opening an empty popup;
			// setData then updates the rows.
			if (menus == null || menus.size() == 0) {
				taskRunner.loadMenus();
			} else {
				showPlatePopup();
			}
			break;
		case R.id.rl_theme:
			// Themes are fetched for the third class when one is chosen, otherwise for the small
			// class; the result arrives in showSubClassPopup.
			if (thirdClass != null) {
				taskRunner
						.loadSubClasses(thirdClass.getThirdClass().getClassID());
			} else {
				taskRunner.loadSubClasses(smallClass.getClassID());
			}
			break;
		case R.id.btn_back:
			confirmExit();
			break;
		case R.id.btn_expression:
			keyboardPopWindow.toggle();
			break;
		case R.id.bottom_createTopic:
			// 8 is the photo limit shared with showPhotoPicker, which lets the picker choose at
			// most 8 minus the current count.
			if (photos.size() == 8) {
				Toast.makeText(this, R.string.take_photos_error_msg,
						Toast.LENGTH_SHORT).show();
			} else {
				showPhotoPicker();
			}
			break;
		case R.id.btn_confirm:
			if (validateInput()) {
				String title = themeEdit.getText().toString();
				String content = contentEdit.getText().toString();
				progressBar.setVisibility(View.VISIBLE);
				String thirdClassId;
				// "0" is sent as the third class ID when the board has only two levels.
				if (thirdClass != null) {
					thirdClassId = thirdClass.getThirdClass().getClassID();
				} else {
					thirdClassId = "0";
				}
				// validateInput has already ensured subClass is set.
				String classID = subClass.getClassID();
				taskRunner
						.postTopic(userId, bigClass.getClassID(),
								smallClass.getClassID(), thirdClassId,
								classID, title, content, createTimeStamp());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示图片选择器
	 */
	private void showPhotoPicker() {
		// Popup listeners are replaced on each show, so each callback uses the current photo
		// count.
		hideKeyboard();
		photoPickerPopup.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM, 0, 0);
		photoPickerPopup.setWindowAlpha(0.5f);
		photoPickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				photoPickerPopup.setWindowAlpha(1.0f);
			}
		});
		photoPickerPopup.setTakeListener(new PhotoPopup.TakeListener() {
			@Override
			public void onTake() {
				// The camera file is named from the current time, for example a 17-digit name plus
				// ".jpg".
				cameraHelper.setFileName(createImageName() + ".jpg");
				cameraHelper.captureToDir(0);
				photoPickerPopup.dismiss();
			}
		});
		photoPickerPopup.setSelectListener(new PhotoPopup.SelectListener() {
			@Override
			public void onSelect() {
				photoPickerPopup.dismiss();
				Intent intent = new Intent(CreateTopicActivity.this,
						SelectPhotosActivity.class);
				// Remaining capacity, e.g. 3 photos already attached lets the picker return at
				// most 5.
				int selectedNum = 8 - photos.size();
				intent.putExtra("max_imges", selectedNum);
				startActivityForResult(
						intent,
						1001);
			}
		});
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (manager != null)
			manager.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera results arrive with RESULT_OK and request code 2; gallery results are recognised
		// by result code 1001 instead of RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
				String path = cameraHelper.getFilePath();
				if (!TextUtils.isEmpty(path)) {
					// A file that cannot be decoded gives a null bitmap and is skipped without
					// adding a photo.
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null) {
						cameraHelper.saveBitmap(null, bitmap);
						PhotoEntity entity = new PhotoEntity();
						entity.setBitmap(bitmap);
						entity.setPhotoName(cameraHelper.getFileName());
						entity.setPhotoPath(cameraHelper.getFilePath());
						photoAdapter.addPhoto(entity);
						scanMediaFile(entity.getPhotoPath());
						// The divider above the add button is shown when the first photo arrives
						// and hidden again by onPhotoCountChanged when the list empties.
						if (viewLine.getVisibility() == View.GONE) {
							viewLine.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			default:
				break;
			}
		} else if (resultCode == 1001) {
			if (data != null) {
				selectedImages = data
						.getStringArrayListExtra(Constants.imagesPathKey);
				if (selectedImages.size() != 0) {
					// Each picked image is saved under a new time-based name and recorded with
					// that copy's path, so a later delete in the grid removes the copy, not the
					// original.
					for (String item : selectedImages) {
						Bitmap bitmap = BitmapLoader.loadBitmap(item);
						String fileName = createImageName() + ".jpg";
						// The save runs before the null check, so it is also called when loading
						// fails.
						FileUtils.saveBitmap(this, bitmap, fileName);
						// 缩略图
						if (bitmap != null) {
							PhotoEntity entity = new PhotoEntity();
							entity.setBitmap(bitmap);
							entity.setPhotoName(fileName);
							entity.setPhotoPath("/sdcard/topicimage/"
									+ fileName);
							photoAdapter.addPhoto(entity);
							if (viewLine.getVisibility() == View.GONE) {
								viewLine.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 拍照完调用，使相册中可以刷出新图片
	 */
	private void scanMediaFile(String path) {
		// Broadcasts a media-scan request so the new camera photo shows up in the system gallery.
		Intent scanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(path)));
		sendBroadcast(scanIntent);
	}

	/**
	 * 根据系统的时间生成图片的名称
	 */
	private String createImageName() {
		String fileName = "";
		try {
			// The format, parse and format again give the same text as one format of the current
			// time; on ParseException the name stays empty.
			Date imagedate = fileDateFormat.parse(fileDateFormat
					.format(new Date(System.currentTimeMillis())));
			fileName = fileDateFormat.format(imagedate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * 帖子时间
	 */
	private String createTimeStamp() {
		// Gives the post time as text such as "yyyy-MM-dd HH:mm:ss.SSS", or an empty string on
		// ParseException.
		String timeStamp = "";
		try {
			Date imagedate = timeDateFormat.parse(timeDateFormat
					.format(new Date(System.currentTimeMillis())));
			timeStamp = timeDateFormat.format(imagedate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeStamp;
	}

	/**
	 * 验证表单信息
	 */
	private boolean validateInput() {
		// Checks run in order and only the first failure is shown: board, theme, blank title,
		// blank content.
		if (smallClass == null && thirdClass == null) {
			DialogUtils.showMessage(this, getResources()
					.getString(R.string.create_topic_msg));
			return false;
		} else if (subClass == null) {
			DialogUtils.showMessage(this, getResources()
					.getString(R.string.create_topic_second));
			return false;
		} else if (TextUtils.isEmpty(themeEdit.getText().toString().trim())) {
			DialogUtils.showMessage(this, getResources().getString(
					R.string.empty_theme_msg));
			return false;
		} else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			DialogUtils.showMessage(this, getResources().getString(
					R.string.empty_content));
			return false;
		}
		return true;
	}

	/**
	 * 显示话题
	 */
	public void showSubClassPopup(List<SubClass> subClasses) {
		hideKeyboard();
		// The popup is built once and reused; its data is replaced on every call, so it always
		// lists the themes of the current board.
		if (subClassPopup == null) {
			subClassPopup = new ThemePopup(this);
			subClassPopup.setData(subClasses);
		}
		subClassPopup.setData(subClasses);
		subClassPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		subClassPopup.setWindowAlpha(0.5f);
		subClassPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				subClassPopup.setWindowAlpha(1f);
			}
		});
		subClassPopup.setOnThemeSelectedListener(new ThemePopup.OnThemeSelectedListener() {
			@Override
			public void onThemeSelected(SubClass subClass) {
				// Choosing a theme stores it and shows its name in place of the prompt; the popup
				// stays open with the choice marked.
				CreateTopicActivity.this.subClass = subClass;
				themeText.setText(subClass.getClassName());
				subClassPopup.setSelectedClass(subClass);
			}
		});
	}

	/**
	 * 发完帖子后上传照片
	 */
	public void uploadPhotos(String newsId) {
		// Each photo starts its own upload; the runner counts successful results and calls
		// loadPostedNews when the count reaches the number of photos. With no photos the post is
		// opened at once.
		if (photos.size() != 0) {
			progressBar.setVisibility(View.VISIBLE);
			for (PhotoEntity entity : photos) {
				taskRunner.uploadPhoto(
						preferences.getString("uer_id"), newsId, "0",
						entity.getPhotoPath());
			}
		} else {
			loadPostedNews(newsId);
		}
	}

	/**
	 * 拉取话题
	 */
	public void loadPostedNews(String newsId) {
		taskRunner.loadNewsModel(newsId);
	}

	/**
	 * 跳转到帖子详情
	 */
	public void openNewsDetail(String newsId, NewsModelEntity model) {
		Intent intent = new Intent(this, NewsDetailActivity.class);
		intent.putExtra("newsid", newsId);
		// The trimmed title goes along as the share text together with the full model.
		intent.putExtra(Constants.shareContentKey, model.getNewsTitle().trim());
		intent.putExtra(Constants.newsModelKey, model);
		startActivity(intent);
		// Finishing removes the form, so Back from the detail screen does not return to it.
		finish();
	}

	@Override
	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// The emoticon button is offered only while the content field has focus.
		if (view.getId() == R.id.et_content) {
			if (hasFocus) {
				expressionButton.setVisibility(View.VISIBLE);
			} else {
				expressionButton.setVisibility(View.GONE);
			}
		}
	}

	private int selectedPhotoCount;

	@Override
	public void onPhotoCountChanged(int count) {
		// photos is the list the adapter just changed, so its size equals count here.
		if (photos.size() == 0) {
			viewLine.setVisibility(View.GONE);
		}
		selectedPhotoCount = count;
	}

	/**
	 * Called by the runner once the user info arrives; later board checks use this group.
	 */
	public void setUserGroup(UserCenterEntity entity) {
		userGroup = entity.getUserGroupName();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so unsaved text is confirmed through confirmExit first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 确认退出对话框
	 */
	private void confirmExit() {
		hideKeyboard();
		// Any non-blank title or content opens the discard dialog; the screen closes directly only
		// when both are blank.
		if (!TextUtils.isEmpty(themeEdit.getText().toString().trim())) {
			CreateTopicDialog.showDialog(this);
			return;
		} else if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			CreateTopicDialog.showDialog(this);
			return;
		} else {
			finish();
		}
	}
}

/*
 * Shows the user profile from a UserCenterEntity passed in the intent, or, when none is passed,
 * loads it through the presenter, which then calls showUserInfo. Each resume asks the presenter
 * for reminder data since the stored last-load time, and showRemindCount updates the badge and
 * stores the new time. Taps open the related screens. The avatar popup leads through PhotoPicker
 * to camera or gallery, then cropping, with the results handled in onActivityResult and uploaded
 * through the presenter. Logout clears stored ids and tokens, unregisters through the presenter
 * and opens the login screen.
 */
package com.app.junkao.usercenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.app.junkao.credits.CreditsActivity;
import com.app.junkao.download.UsercenterDownLoadActivity;
import com.app.junkao.entities.UserCenterEntity;
import com.app.junkao.exam.ExamErrorQuestionActivity;
import com.app.junkao.exam.ExamFavoriteListActivity;
import com.app.junkao.forum.ForumListActivity;
import com.app.junkao.topic.TopicActivity;
import com.app.junkao.usercenter.login.LoginActivity;
import com.app.junkao.usercenter.remind.RemindActivity;
import com.app.junkao.usercenter.reply.ReplyActivity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.NetworkChecker;
import com.app.junkao.util.PhotoPicker;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.util.ScreenUtils;
import com.app.junkao.view.CircleImageView;
import com.app.junkao.view.photo.PhotoPopup;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserCenterActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private Button logoutButton;
	private ImageView headBgImage;
	private ImageView settingButton;

	private TextView titleText;
	private TextView themesNumText;
	private TextView creditsNumText;
	private TextView remindNumText;
	private TextView registDateText;
	private TextView favouriteNumText;
	private TextView nameText;
	private TextView groupText;
	private TextView replysNumText;
	
	private RelativeLayout themesLayout;
	private RelativeLayout repliesLayout;
	private RelativeLayout creditsLayout;
	private View favouriteListLayout;
	private View remindListLayout;

	private LinearLayout downloadListLayout;
	private LinearLayout examLayout;
	private LinearLayout wrongLayout;
	private LinearLayout wordLayout;
	private LinearLayout formulaLayout;

	private CircleImageView headIcon;
	private ProgressBar progressBar;

	private PrefsHelper prefs;
	private BitmapUtils bitmapUtils;
	private DateFormat idFormat;
	private UserCenterPresenter presenter;
	private PhotoPicker photoPicker;
	private PhotoPopup avatarPopup;

	private View rootView;
	private UserCenterEntity userEntity;
	private String userId;
	protected NetworkChecker networkUtils;
	private SimpleDateFormat dateFormat;
	private AlertDialog logoutDialog;

	/**
	 * Besides the layout id, this creates the helpers that initViews, onResume and the click
	 * handlers rely on.
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	protected int getLayoutId() {
		idFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		prefs = new PrefsHelper(this, "AndroidForum");
		networkUtils = new NetworkChecker(BaseApplication.getInstance(), this, this);
		presenter = new UserCenterPresenter(this);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		((BaseApplication) getApplication()).addActivity(this);
		return R.layout.usercenter_activity;
	}

	@Override
	protected void initViews() {
		userEntity = (UserCenterEntity) getIntent().getSerializableExtra(
				Constants.userCenterInfoKey);
		// Used to show the signup date, for example as "2017-07-14 02:40".
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// This stored id, not the entity's, is used for replies, reminders, the avatar URL and the
		// upload.
		userId = prefs.getString("uer_id");
		rootView = findViewById(R.id.mView);
		titleText = (TextView) findViewById(R.id.txt_title);
		headBgImage = (ImageView) findViewById(R.id.img_usercenter);
		backButton = (Button) findViewById(R.id.btn_back);
		settingButton = (ImageView) findViewById(R.id.btn_setting);
		themesNumText = (TextView) findViewById(R.id.usercenter_themesnum_tv);
		creditsNumText = (TextView) findViewById(R.id.usercenter_creditsnum_tv);
		registDateText = (TextView) findViewById(R.id.usercenter_registedate_tv);
		remindNumText = (TextView) findViewById(R.id.usercenter_remind_num_icon);
		replysNumText = (TextView) findViewById(R.id.usercenter_replysnum_tv); 
		groupText = (TextView) findViewById(R.id.usercenter_group_tv);
		nameText = (TextView) findViewById(R.id.usercenter_name_tv);
		logoutButton = (Button) findViewById(R.id.usercenter_logout_btn); 
		headIcon = (CircleImageView) findViewById(R.id.usercenter_icon_iv);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		favouriteNumText = (TextView) findViewById(R.id.usercenter_favourite_num);
		favouriteListLayout = findViewById(R.id.usercenter_favourite_list_rl);
		remindListLayout = findViewById(R.id.usercenter_remind_list_rl);
		themesLayout = (RelativeLayout) findViewById(R.id.usercenter_themes_ll);
		repliesLayout = (RelativeLayout) findViewById(R.id.usercenter_replys_ll); 
		creditsLayout = (RelativeLayout) findViewById(R.id.usercenter_credits_ll);
		downloadListLayout = (LinearLayout) findViewById(R.id.usercenter_download_list_ll);
		examLayout = (LinearLayout) findViewById(R.id.usercenter_exam_rl);
		wrongLayout = (LinearLayout) findViewById(R.id.usercenter_wrong_rl);
		wordLayout = (LinearLayout) findViewById(R.id.usercenter_word_rl);
		formulaLayout = (LinearLayout) findViewById(R.id.usercenter_formula_rl);
		
		titleText.setText(getString(R.string.usercenter_title_msg));

		headBgImage.setVisibility(View.GONE);
		settingButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);

		// The logout button is one twelfth of the screen height: 1920 / 12 = 160 pixels.
		int height = ScreenUtils.getScreenHeight(this);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logoutButton
				.getLayoutParams();
		params.height = height / 12;
		logoutButton.setLayoutParams(params);

		logoutButton.setOnClickListener(this);
		headIcon.setOnClickListener(this);
		favouriteListLayout.setOnClickListener(this);
		remindListLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		themesLayout.setOnClickListener(this);
		repliesLayout.setOnClickListener(this);
		creditsLayout.setOnClickListener(this);
		downloadListLayout.setOnClickListener(this);
		examLayout.setOnClickListener(this);
		wrongLayout.setOnClickListener(this);
		wordLayout.setOnClickListener(this);
		formulaLayout.setOnClickListener(this);
		// The presenter's services are started only when the intent carries a true "regist_user"
		// flag.
		boolean fromRegist = getIntent().getBooleanExtra("regist_user", false);
		if (fromRegist) {
			presenter.startServices();
		}
		// A passed-in entity is shown at once; otherwise the progress bar stays until hideLoading
		// is called.
		if (userEntity == null) {
			progressBar.setVisibility(View.VISIBLE);
			presenter.loadUserInfo(prefs.getString("uer_id"));
		} else {
			showUserInfo(userEntity);
		}
	}
	
	/**
	 * Runs on every return to this screen, so the reminder badge is refreshed each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Sent as the time to check reminders from; on first use the current time is sent instead.
		String date = prefs.getString("lastloadtime");
		if (TextUtils.isEmpty(date)) {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		}
		presenter.requestData(userId, date);
	}
	
	/**
	 * Left empty: profile and reminder data come in through showUserInfo and showRemindCount
	 * instead.
	 */
	@Override
	public <T> void setData(List<T> entities) {
	}
	
	/**
	 * A positive count shows the number; zero or less hides the badge. The time given is stored
	 * for the next onResume request.
	 */
	public void showRemindCount(int count, String lastTime) {
		if (count > 0) {
			remindNumText.setVisibility(View.VISIBLE);
			remindNumText.setText(count + "");
		} else {
			remindNumText.setVisibility(View.GONE);
			remindNumText.setText("");
		}
		prefs.putString("lastloadtime", lastTime);
	}

	@Override
	public void onClick(View v) {
		// Built for every tap but used only by the exam, word and formula entries, which differ
		// only by type 0, 1 or 2.
		Intent intent = new Intent(this, ExamFavoriteListActivity.class);
		// Checked on every tap, though only the credits entry uses the result.
		boolean isConnected = networkUtils.isNetworkAvailable(this);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.usercenter_icon_iv:
			showAvatarPopup();
			break;
		case R.id.usercenter_replys_ll:
			Intent replyIntent = new Intent(this, ReplyActivity.class);
			replyIntent.putExtra("uer_id", userId);
			startActivity(replyIntent);
			break;
		case R.id.usercenter_themes_ll:
			// No id extra is passed, so the topic screen uses the stored id and its own-topics
			// title.
			startActivity(new Intent(this, TopicActivity.class));
			break;
		case R.id.usercenter_credits_ll:
			// The score comes with the profile, so until it has loaded this asks for the network
			// as well.
			if (!isConnected || userEntity == null) {
				Toast.makeText(this, "请连接网络后再试", Toast.LENGTH_SHORT).show();
			} else {
				Intent integralIntent = new Intent(this,
						CreditsActivity.class);
				integralIntent.putExtra(Constants.userScoreKey,
						userEntity.getUserScore());
				startActivity(integralIntent);	
			}
			break;
		case R.id.usercenter_remind_list_rl:
			// The badge is cleared as soon as the reminder list is opened, before any new count
			// arrives.
			remindNumText.setText("");   
			remindNumText.setVisibility(View.GONE);
			Intent remindIntent = new Intent(this, RemindActivity.class);
			remindIntent.putExtra("uer_id", userId);
			startActivity(remindIntent);
			break; 
		case R.id.usercenter_favourite_list_rl:
			startActivity(new Intent(this, ForumListActivity.class));
			break;
		case R.id.usercenter_download_list_ll:
			Intent downIntent = new Intent(this, UsercenterDownLoadActivity.class);
			downIntent.putExtra("download", 1);
			startActivity(downIntent);
			break;
		case R.id.usercenter_exam_rl:
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.usercenter_wrong_rl:
			startActivity(new Intent(this, ExamErrorQuestionActivity.class)); 
			break; 
		case R.id.usercenter_word_rl:
			intent.putExtra("type", 1);
			startActivity(intent);
			break; 
		case R.id.usercenter_formula_rl:
			intent.putExtra("type", 2);
			startActivity(intent);
			break; 
		case R.id.usercenter_logout_btn:
			showLogoutDialog();
			break;
		}
	}

	/**
	 * The dialog cannot be dismissed from outside, so only its two buttons close it; logoutDialog
	 * is assigned before show so both listeners can cancel it.
	 */
	private void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(UserCenterActivity.this);
		builder.setCancelable(false);
		View view = View.inflate(UserCenterActivity.this, R.layout.dialog_layout, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvTitle.setText("提示");
		tvContent.setText(R.string.usercenter_outlogin_title);
		Button btnLogin = (Button) view.findViewById(R.id.btnLogin);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnLogin.setText(R.string.usercenter_outlogin_btn);
		btnCancel.setText(R.string.cancel);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current id is copied to "push_userid" before "uer_id" is emptied; reversing
				// these two lines would copy the empty value.
				prefs.putString("push_userid", prefs.getString("uer_id"));
				prefs.putString("uer_id", "");
				prefs.putString(Constants.userGroupIdKey, "");
				presenter.unregisterDevice(); 
				logoutDialog.cancel();
				presenter.logoutChat();
				prefs.putString("chat_token", "");
				prefs.putBoolean("im_notificationstatus", false);
				Intent logoutIntent = new Intent(UserCenterActivity.this, LoginActivity.class);
				startActivity(logoutIntent);
				// This screen closes after the login screen is started.
				finish();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				logoutDialog.cancel();
			}
		});
		builder.setView(view);
		logoutDialog = builder.create();
		logoutDialog.show();
	}

	/**
	 * Creates a new PhotoPicker on each open, writing to "head.jpg"; onActivityResult relies on
	 * that picker, so it needs the popup to have been opened first. The window is dimmed to half
	 * while the popup shows and restored on dismiss.
	 */
	private void showAvatarPopup() {
		photoPicker = new PhotoPicker(this, "head.jpg");
		avatarPopup = new PhotoPopup(this);
		avatarPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		avatarPopup.setWindowAlpha(0.5f); 
		avatarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				avatarPopup.setWindowAlpha(1.0f);
			}
		});
		avatarPopup.setTakeListener(new PhotoPopup.TakeListener() {
			@Override
			public void onTake() {
				photoPicker.takePhoto();
				avatarPopup.dismiss();
			}
		});
		avatarPopup.setSelectListener(new PhotoPopup.SelectListener() {

			@Override
			public void onSelect() {
				photoPicker.pickImage();
				avatarPopup.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cases 0 and 1 both hand an image to cropImage, 0 from the picker's file in the external
		// storage root and 1 from the returned Uri; case 2 reads a bitmap from the "data" extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				File tempFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/"
						+ photoPicker.getFileName());
				photoPicker.cropImage(Uri.fromFile(tempFile));
				break;
			case 1:
				photoPicker.cropImage(data.getData());
				break;
			case 2:
				if (data != null) {
					Bitmap bitmap = (Bitmap) data.getExtras().getParcelable(
							"data");
					if (null != bitmap) {
						photoPicker.saveBitmap(headIcon, bitmap);
						// Uploads the saved file's path only after saveBitmap has written it.
						presenter.submitInfo(userId, photoPicker.getFilePath());
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Stores the entity so the credits entry can pass the score on later.
	 */
	@SuppressLint("SimpleDateFormat")
	public void showUserInfo(UserCenterEntity entity) {
		userEntity = entity;
		themesNumText.setText(entity.getTopicCount());
		creditsNumText.setText(entity.getUserScore());
		groupText.setText(entity.getUserArms());
		nameText.setText(entity.getUserName()); 
		// A null or "0" count hides the label; "5" shows "5个帖子". A count that is not a whole
		// number makes Integer.valueOf throw.
		if (entity.getFavoriteCount() == null || Integer.valueOf(entity.getFavoriteCount()) == 0) {
			favouriteNumText.setVisibility(View.GONE);
		} else {
			favouriteNumText.setVisibility(View.VISIBLE);
			favouriteNumText.setText(entity.getFavoriteCount() + "个帖子");
		}
		replysNumText.setText(entity.getPostCount());
		String time = entity.getSignupTime();
		// the signup time holds epoch milliseconds between parentheses
		Long longTime = Long.parseLong(time.substring(time.indexOf("(") + 1,
				time.indexOf(")")));
		Date date = new Date(longTime);
		try {
			registDateText.setText(dateFormat.format(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The avatar is loaded only when a photo name is present, from a resource prefix, the
		// stored user id, a slash and that name.
		if (!TextUtils.isEmpty(entity.getUserPhoto())) {
			bitmapUtils.display(headIcon, getResources().getString(
					R.string.hotnews_list_icon)
					+ userId + "/" + entity.getUserPhoto());
		}
	}
	
	/**
	 * Called by the presenter once the profile load finishes.
	 */
	@Override
	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
	}
}

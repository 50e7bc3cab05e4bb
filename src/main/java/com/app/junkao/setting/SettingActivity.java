/*
 * Settings screen that gathers feedback, update checking, sharing, cache clearing, the terms page,
 * follow links and a chat notification switch. initViews reads the chat token from the
 * "AndroidForum" preferences and wires each row to onClick, which dispatches by view id. The
 * update flow runs through UpdateManager: checkUpdate starts a version check, the manager calls
 * back hideLoading and showCheckResult, and the dialog's onConfirm asks it to download. The cache
 * size label is recomputed on each resume from two folders and reset after a clear. The
 * notification switch goes through UpdateManager, which stores the result with
 * setNotificationEnabled.
 */
package com.app.junkao.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.entities.CheckEntity;
import com.app.junkao.setting.feedback.FeedBackActivity;
import com.app.junkao.util.FileUtils;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.view.CheckVersionDialog;
import com.app.junkao.view.CopyTextPopup;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.List;

/**
 * @desc：设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CheckVersionDialog.ConfirmListener, CopyTextPopup.OnCopyListener {
    private LinearLayout feedbackItem, checkUpdateItem, shareItem, clearCacheItem, smartisanItem;
    private TextView cacheSizeView;
    private View rootView;
    private ImageView settingButton, userCenterButton;
    private Button doneButton;
    private CopyTextPopup popupWindow;
    private RelativeLayout websiteItem, hotLineItem, weixinItem;
    private TextView weiboNameView;
    private Switch notificationSwitch;
    private ProgressBar progressBar;

    private UpdateManager updater;
    private String chatToken;
    private PrefsHelper preferences;

    @Override
    protected int getLayoutId() {
        // requestWindowFeature only has effect if it is called before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((BaseApplication) getApplication()).addActivity(this);
        return R.layout.setting_activity;
    }

    @Override
    protected void initViews() {
        ShareSDK.initSDK(this);
        // This preferences file holds the keys chat_token and im_notificationstatus, which are
        // read here and in onCheckedChanged and written by setNotificationEnabled.
        preferences = new PrefsHelper(this, "AndroidForum");
        chatToken = preferences.getString("chat_token");
        updater = new UpdateManager(this);
        rootView = findViewById(R.id.mView);
        feedbackItem = (LinearLayout) findViewById(R.id.setting_feedback);
        checkUpdateItem = (LinearLayout) findViewById(R.id.setting_check_update);
        shareItem = (LinearLayout) findViewById(R.id.setting_share);
        clearCacheItem = (LinearLayout) findViewById(R.id.setting_clear_cache);
        smartisanItem = (LinearLayout) findViewById(R.id.setting_smartisan);
        settingButton = (ImageView) findViewById(R.id.btn_setting);
        userCenterButton = (ImageView) findViewById(R.id.img_usercenter);
        doneButton = (Button) findViewById(R.id.btn_done);

        websiteItem = (RelativeLayout) findViewById(R.id.setting_follow_website);
        hotLineItem = (RelativeLayout) findViewById(R.id.setting_follow_hotLine);
        weixinItem = (RelativeLayout) findViewById(R.id.setting_follow_weixin);

        weiboNameView = (TextView) findViewById(R.id.follow_weibo_name);
        cacheSizeView = (TextView) findViewById(R.id.settings_cache_size);
        notificationSwitch = (Switch) findViewById(R.id.notification_switch);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        ((TextView) findViewById(R.id.txt_title)).setText(R.string.setting_txt);
        popupWindow = new CopyTextPopup(this);

        settingButton.setVisibility(View.GONE);
        userCenterButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
        // Without a chat token the switch is disabled and keeps its layout default. With a token
        // it shows the last stored status.
        if (TextUtils.isEmpty(chatToken)) {
            notificationSwitch.setEnabled(false);
        } else {
            boolean notificationStatus = preferences.getBoolean("im_notificationstatus");
            notificationSwitch.setEnabled(true);
            // setChecked runs before the listener is attached further down, so restoring the
            // stored state here does not trigger onCheckedChanged or a server call.
            notificationSwitch.setChecked(notificationStatus);
        }

        feedbackItem.setOnClickListener(this);
        checkUpdateItem.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        websiteItem.setOnClickListener(this);
        hotLineItem.setOnClickListener(this);
        weixinItem.setOnClickListener(this);
        popupWindow.setOnCopyListener(this);
        clearCacheItem.setOnClickListener(this);
        smartisanItem.setOnClickListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputing on each resume picks up changes made while another screen was in front.
        refreshCacheSize();
    }

    @Override
    public <T> void setData(List<T> data) {

    }

    public void showCheckResult(CheckEntity entity) {
        // The listener is set after showDialog, so showDialog must not need it at once.
        CheckVersionDialog.showDialog(this, entity);
        CheckVersionDialog.setConfirmListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_share:
                share();
                break;
            case R.id.setting_check_update:
                checkUpdate();
                break;
            case R.id.setting_clear_cache:
                clearCache();
                break;
            case R.id.setting_feedback:
                startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
                break;
            case R.id.setting_smartisan:
                startActivity(new Intent(SettingActivity.this, ServiceActivity.class));
                break;
            case R.id.setting_follow_weixin:
                showPopup(getString(R.string.wechat_num), getString(R.string.follow_weixin_title));
                break;
            case R.id.setting_follow_hotLine:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + getString(R.string.follow_hotLine))));
                break;
            case R.id.setting_follow_website:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://" + getResources().getString(R.string.follow_website_content)));
                startActivity(intent);
                break;
            case R.id.btn_done:
                finish();
                break;
            default:
                break;
        }
    }


    private void showPopup(String content, String copyHint) {
        // The popup appears at the bottom centre and dims the window to half alpha. The dismiss
        // listener sets the alpha back to 1f so the dimming does not persist.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setWindowAlpha(0.5f);
        popupWindow.setTitle(copyHint);
        popupWindow.setCopyText(content);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.setWindowAlpha(1f);
            }
        });
    }

    private void checkUpdate() {
        // This bar stays visible until UpdateManager's check completes and calls hideLoading.
        progressBar.setVisibility(View.VISIBLE);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // checkVersion only starts an asynchronous task, so the old APK below is deleted
            // before any result arrives.
            updater.checkVersion(packageInfo.versionName);

            // This is the same folder and name that UpdateManager downloads to, so a file left by
            // an earlier download is removed before a new one can be fetched.
            File apkFile = new File(getFilesDir(), "junkao.apk");
            if (apkFile.isFile() && apkFile.exists()) {
                apkFile.delete();
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * @desc：设置缓存大小
     */
    private void refreshCacheSize() {
        // The displayed size is the sum of the xUtils bitmap disk cache at this fixed path and the
        // image folder named by the img_path resource.
        File bitmapCacheFile = new File("/sdcard/Android/data/com.app.junkao/cache/xBitmapCache");
        File imagCacheFile = new File(getResources().getString(R.string.img_path));
        long fileSize = getFolderSize(bitmapCacheFile) + getFolderSize(imagCacheFile);
        Log.d("devuser", fileSize + "");
        String fileSizeString = Formatter.formatFileSize(this, fileSize);
        cacheSizeView.setText(fileSizeString);
    }

    /**
     * Adds up the lengths of all files under the folder, recursing into subfolders. For example, a
     * folder holding a 100-byte file and a subfolder with a 50-byte file gives 150. A missing
     * folder makes listFiles return null; the resulting exception is caught and the size so far,
     * here 0, is returned.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private void clearCache() {
        // Only the image folder's direct children are removed here; the xUtils caches are cleared
        // through BitmapUtils below.
        deleteCacheFiles(new File(getResources().getString(R.string.img_path)));
        //清理xutils的缓存图片
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.clearMemoryCache();
        bitmapUtils.clearDiskCache(new CacheCallbackAdapter() {
            @Override
            public void onClearFinished() {
                // The label is set to a fixed text instead of being recomputed; the next onResume
                // measures the folders again.
                cacheSizeView.setText("0.0KB");
                Toast.makeText(SettingActivity.this, "清理缓存", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true when the folder is missing or empty. Otherwise it deletes the direct children
     * in turn, stopping with false at the first one that fails, which leaves the remaining files
     * in place. File.delete fails on a subfolder that still has contents, so such a subfolder ends
     * the loop.
     */
    private boolean deleteCacheFiles(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return true;
            } else {
                for (File f : files) {
                    if (!f.delete()) {
                        return false;
                    }
                }
                return true;
            }
        }
        return true;
    }

    /**
     * @desc：调用第三方应用分享
     */

    private void share() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("下载“军考”APP");
        // titleUrl跳转链接
        oks.setTitleUrl(getString(R.string.app_share_down));
        // text是分享文本
        oks.setText(getResources().getString(R.string.weibo_share_app_string));
        // The share image is whatever local file path FileUtils.saveShareImage returns.
        oks.setImagePath(FileUtils.saveShareImage(this));
        oks.setUrl(getString(R.string.app_share_down));
        // comment是对这条分享的评论
        oks.setComment(getResources().getString(R.string.weibo_share_app_string));
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(getString(R.string.app_share_down));
        // 自定义分享平台和分享内容
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.mipmap.copy_link), "复制链接", new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData cd = cmb.getPrimaryClip();
                cmb.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_share_down), getString(R.string.app_share_down)));
                Toast.makeText(SettingActivity.this, "复制链接", Toast.LENGTH_SHORT).show();
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Called by UpdateManager once the chat server reports the new status. It writes the same key
     * that initViews reads to restore the switch.
     */
    public void setNotificationEnabled(boolean enabled) {
        preferences.putBoolean("im_notificationstatus", enabled);
    }

    @Override
    public void onCopy(String copyString) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData cd = cmb.getPrimaryClip();
        // The copied text from the popup serves as both the clip label and its content.
        cmb.setPrimaryClip(ClipData.newPlainText(copyString, copyString));
        Toast.makeText(SettingActivity.this, "文本已复制", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfirm(CheckEntity entity) {
        // The dialog's entity is not needed; UpdateManager downloads from its own fixed URL
        // resource.
        updater.downloadApk();
    }

    @Override
    public void hideLoading() {
        // Hides the progress bar shown by checkUpdate; UpdateManager calls this when the version
        // check returns.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The token is read again on each toggle so that the latest stored value is used. With no
        // token, nothing is sent and the stored status is left as it was.
        chatToken = preferences.getString("chat_token");
        if (!TextUtils.isEmpty(chatToken))
            updater.setNotificationStatus(chatToken, isChecked);
    }
}

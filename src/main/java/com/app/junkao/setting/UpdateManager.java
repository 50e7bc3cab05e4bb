/*
 * Helper bound to one activity. It sends the current version to the server, downloads the APK to a
 * fixed path in the app's files folder, checks the file, and hands it to the system installer. It
 * also sets the chat notification mode for one group conversation. checkVersion hides the
 * activity's loading bar and then shows an error, an up-to-date message, or the update dialog
 * through SettingActivity.showCheckResult. A downloaded file is installed only if its package name
 * and signatures match the installed app; otherwise it is deleted. The casts to SettingActivity
 * require the activity passed in to be one for those paths.
 */
package com.app.junkao.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.Toast;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.net.task.CheckVersionTask;
import com.app.junkao.util.DialogUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @desc：检测更新辅助类
 */

public class UpdateManager {
    private BaseActivity activity;
    private ProgressDialog progressDialog;
    /**
     * The same path is used to save, verify, install and delete the APK at the next check. It lies
     * in the app's own folder, where no other app can swap it between the check and the install.
     */
    private String apkPath;

    public UpdateManager(BaseActivity activity) {
        this.activity = activity;
        apkPath = new File(activity.getFilesDir(), "junkao.apk").getPath();
        // One dialog is created up front and reused by every onLoading call.
        progressDialog = new ProgressDialog(activity);
    }

    public void checkVersion(String currentVersion) {
        new CheckVersionTask(activity, currentVersion) {
            @Override
            protected void onPostExecute(String result) {
                onVersionChecked(result);
            }

            protected void onVersionChecked(String result) {
                activity.hideLoading();
                // A null entity is taken to mean the request failed, and the network error message
                // is shown.
                if (null == checkEntity) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                } else {
                    // Boolean.valueOf gives true only for "true" in any letter case. For example,
                    // "TRUE" shows the up-to-date message, while "false", "1" or null lead to the
                    // update dialog.
                    Boolean isNew = Boolean.valueOf(checkEntity.getData());
                    if (!isNew)
                        ((SettingActivity) activity).showCheckResult(checkEntity);
                    else {
                        DialogUtils.showMessage(activity, activity.getResources().getString(R.string.newapp_msg));
                    }
                }
            }
        }.execute();
    }

    public void downloadApk() {
        RequestParams params = new RequestParams(activity.getString(R.string.update_app_url));
        params.setSaveFilePath(apkPath);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            // This runs repeatedly during the download, and each call reapplies the dialog's
            // setup. For example, total 2,000,000 and current 500,000 put the bar at a quarter.
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载...");
                progressDialog.show();
                progressDialog.setMax((int) total);
                progressDialog.setProgress((int) current);
                progressDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(File result) {
                onDownloaded(result);
            }

            public void onDownloaded(File file) {
                progressDialog.dismiss();
                // The file is rebuilt from apkPath, so the file checked and installed is the one
                // at the known path.
                File apkFile = new File(apkPath);
                // A file that fails the check is deleted and the user is shown a
                // verification-failure toast, so it is never passed to the installer.
                if (!isSignedLikeInstalledApp(apkFile)) {
                    apkFile.delete();
                    Toast.makeText(activity, "安装包校验失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(activity, "下载成功", Toast.LENGTH_SHORT).show();
                installApk();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // The progress dialog is dismissed here as well, so a failed download does not
                // leave it blocking the screen.
                throwable.printStackTrace();
                Toast.makeText(activity, "下载失败，请检查网络和SD卡", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void setNotificationStatus(final String chatToken, boolean openNotify) {
        final Conversation.ConversationNotificationStatus notificationStatus;
        // A checked switch maps to NOTIFY and an unchecked one to DO_NOT_DISTURB.
        if (openNotify)
            notificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
        else
            notificationStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        // A connection is opened with the token each time the switch changes. The status is
        // applied to a fixed group conversation id only after the connection succeeds.
        RongIMClient.connect(chatToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(Object result) {
                onConnected((String)result);
            }

            public void onConnected(String userId) {
                RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP,
                        "123456789", notificationStatus, new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                onStatusSet((Conversation.ConversationNotificationStatus)result);
                            }

                            public void onStatusSet(Conversation.ConversationNotificationStatus status) {
                                // The stored preference follows the status the server returns
                                // rather than the switch value that was requested.
                                if (status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                                    ((SettingActivity) activity).setNotificationEnabled(false);
                                } else if (status == Conversation.ConversationNotificationStatus.NOTIFY) {
                                    ((SettingActivity) activity).setNotificationEnabled(true);
                                    RongIMClient.getInstance().disconnect();
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                String tipMsg = errorCode.getMessage();
                            }
                        });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                String tipMsg = errorCode.getMessage();
            }

            @Override
            public void onTokenIncorrect() {

            }
        });
    }

    /**
     * 校验安装包的包名和签名与当前App一致
     */
    private boolean isSignedLikeInstalledApp(File file) {
        // Reads the archive's signatures and rejects it if they cannot be read, are empty, or
        // belong to a different package name. It then compares the signatures as sets, so their
        // order does not matter. For example, installed {A} against archive {A} matches, but
        // against archive {A, B} it does not. If the app's own package info is not found, the
        // result is false.
        PackageManager pm = activity.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !activity.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装App
     */
    private void installApk() {
        // The installer runs in another app, which may read but not write the file.
        new File(apkPath).setReadable(true, false);
        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // setDataAndType is needed because setData alone would clear the type and setType alone
        // would clear the data.
        installIntent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        activity.startActivity(installIntent);
    }
}

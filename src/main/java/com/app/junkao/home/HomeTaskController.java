/*
 * Runs the home screen's network requests and routes each result back to the owning activity. Each
 * public method builds a task with an onResult override, then calls execute. Most overrides hide
 * the loading indicator, cast the activity to HomeActivity to hand over the data, and tell the
 * HomeLoadListener whether a list was replaced or extended. Opening a news item first fetches its
 * model and only then starts NewsDetailActivity. downloadUpdate saves the update APK into app
 * storage, checks its package name and signatures against the installed app, and starts the system
 * installer only when they match.
 */
package com.app.junkao.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.Toast;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.entities.FocusPicEntity;
import com.app.junkao.entities.NewsEntity;
import com.app.junkao.net.task.CheckVersionTask;
import com.app.junkao.net.task.GetHomeIconTask;
import com.app.junkao.net.task.GetHotNewsTask;
import com.app.junkao.net.task.GetSubClassTask;
import com.app.junkao.net.task.GetUserTypeTask;
import com.app.junkao.net.task.LoadNewsPicTask;
import com.app.junkao.net.task.MenusListTask;
import com.app.junkao.net.task.NewsByClassTask;
import com.app.junkao.net.task.NewsByThirdClassTask;
import com.app.junkao.net.task.NewsModelTask;
import com.app.junkao.net.task.NewsTopicTask;
import com.app.junkao.net.task.UserInfoTask;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.DialogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeTaskController {

    private String apkPath;
    private BaseActivity activity;
    /**
     * Set through setLoadListener and may stay null, so each callback checks it first.
     */
    private HomeLoadListener listener;
    /**
     * One dialog, created with the activity, is reused for every progress event of the download.
     */
    private ProgressDialog progressDialog;

    /**
     * Most callbacks below cast the activity to HomeActivity, so it must be one. loadMenus uses
     * BaseActivity methods only.
     */
    public HomeTaskController(BaseActivity activity) {
        this.activity = activity;
        // The update APK is always saved to and installed from this path in the app's own folder,
        // where no other app can swap it between the check and the install.
        apkPath = new File(activity.getFilesDir(), "junkao.apk").getPath();
        progressDialog = new ProgressDialog(activity);
    }

    public void checkVersion(String versionName) {
        CheckVersionTask checkVersionTask = new CheckVersionTask(activity, versionName) {
            @Override
            protected void onResult(String returnCode) {
                activity.hideLoading();
                if (checkEntity == null) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                } else {
                    String version = checkEntity.getData();
                    // Boolean.valueOf returns true only for the text "true" in any letter case.
                    // Null or any other value counts as out of date, so the update prompt is
                    // shown.
                    boolean latest = Boolean.valueOf(version);
                    if (!latest) {
                        ((HomeActivity) activity).showVersionCheck(checkEntity);
                    }
                }
            }
        };
        checkVersionTask.execute();
    }

    public void refreshNews() {
        // Always the first page of 30 items, and the result replaces the current list.
        GetHotNewsTask hotNewsTask = new GetHotNewsTask(activity, 30, 1) {
            @Override
            protected void onResult(String returnCode) {
                activity.hideLoading();
                ((HomeActivity) activity).showNewsList(news);
                if (listener != null) {
                    listener.onRefreshed();
                }
            }
        };
        hotNewsTask.execute();
    }

    public void loadMoreNews(int page) {
        // The controller keeps no page counter, so the caller passes the page to fetch.
        GetHotNewsTask hotNewsTask = new GetHotNewsTask(activity, 30, page) {
            @Override
            protected void onResult(String returnCode) {
                activity.hideLoading();
                // Only an empty page with returnCode "0" counts as the end of the data. Other empty
                // results are still appended. The same rule holds in the other paged loaders
                // below.
                if (news.getNewsList().size() == 0 && returnCode.equals("0")) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
                } else {
                    ((HomeActivity) activity).appendNewsList(news);
                }
                // Runs in both branches, so the caller's load-more state ends whether or not rows
                // were added.
                if (listener != null) {
                    listener.onLoadMoreFinished();
                }
            }
        };
        hotNewsTask.execute();
    }

    public void loadMenus() {
        MenusListTask menusTask = new MenusListTask(activity) {
            @Override
            protected void onResult(String returnCode) {
                activity.hideLoading();
                // An empty menu list is treated as a network failure, and nothing is stored.
                if (menus.size() == 0) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                } else {
                    activity.setData(menus);
                }
            }
        };
        menusTask.execute();
    }

    /**
     * Same request as loadMenus, but the result goes to HomeActivity through setMenus. It is
     * started only from loadHomeIcons.
     */
    private void loadDrawerMenus() {
        MenusListTask menusTask = new MenusListTask(activity) {
            @Override
            protected void onResult(String returnCode) {
                activity.hideLoading();
                if (menus.size() == 0) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                } else {
                    ((HomeActivity) activity).setMenus(menus);
                }
            }
        };
        menusTask.execute();
    }

    public void loadPicNews() {
        LoadNewsPicTask picNewsTask = new LoadNewsPicTask(activity) {
            @Override
            protected void onResult(String returnCode) {
                activity.hideLoading();
                // An empty result leaves the current focus pictures in place.
                if (focusPics.size() != 0) {
                    ((HomeActivity) activity).setFocusPics(focusPics);
                }
            }
        };
        picNewsTask.execute();
    }

    public void loadSubClasses(String classId) {
        GetSubClassTask subClassTask = new GetSubClassTask(activity, classId) {
            @Override
            protected void onResult(String returnCode) {
                activity.hideLoading();
                ((HomeActivity) activity).showSubClassFilter(subClasses);
            }
        };
        subClassTask.execute();
    }

    public void loadThirdClassNews(String newsClassId, String orderType) {
        // Always page 1 of 30, replacing the list, unlike loadThirdClassNewsPage which appends.
        NewsByThirdClassTask classTask = new NewsByThirdClassTask(activity, newsClassId, "30", "1", orderType) {
            @Override
            protected void onResult(String returnCode) {
                activity.hideLoading();
                ((HomeActivity) activity).showNewsList(news);
                if (listener != null) {
                    listener.onRefreshed();
                }
            }
        };
        classTask.execute();

    }

    /**
     * Although it takes a page index, the result replaces the list and reports onRefreshed.
     * loadNewsByCategoryPage is the variant that appends.
     */
    public void loadNewsByCategory(String category, String pageIndex, String orderType) {
        NewsByClassTask classTask = new NewsByClassTask(activity, category, "30", pageIndex, orderType) {
            @Override
            protected void onResult(String returnCode) {
                activity.hideLoading();
                ((HomeActivity) activity).showNewsList(news);
                if (listener != null) {
                    listener.onRefreshed();
                }
            }
        };
        classTask.execute();
    }

    /**
     * The int page is turned into a string for the task, with 30 items per page.
     */
    public void loadNewsByCategoryPage(String category, String orderType, int page) {
        NewsByClassTask classTask = new NewsByClassTask(activity, category, "30", "" + page, orderType) {
            @Override
            protected void onResult(String returnCode) {
                activity.hideLoading();
                if (news.getNewsList().size() == 0 && returnCode.equals("0")) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
                } else {
                    ((HomeActivity) activity).appendNewsList(news);
                }
                if (listener != null) {
                    listener.onLoadMoreFinished();
                }
            }
        };
        classTask.execute();
    }

    public void loadUserInfo(String userId) {
        UserInfoTask userinfoTask = new UserInfoTask(activity, userId) {
            @Override
            protected void onResult(String returnCode) {
                activity.hideLoading();
                if (userCenter != null) {
                    ((HomeActivity) activity).showUserAvatar(userCenter);
                }
            }
        };
        userinfoTask.execute();
    }

    public void loadThirdClassNewsPage(String classId, String orderType, int page) {
        NewsByThirdClassTask classTask = new NewsByThirdClassTask(activity, classId, "30", "" + page, orderType) {
            @Override
            protected void onResult(String returnCode) {
                activity.hideLoading();
                if (news.getNewsList().size() == 0 && returnCode.equals("0")) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
                } else {
                    ((HomeActivity) activity).appendNewsList(news);
                }
                if (listener != null) {
                    listener.onLoadMoreFinished();
                }
            }
        };
        classTask.execute();
    }

    public void loadTopicNews(String category, String orderType) {
        NewsTopicTask newsTopicTask = new NewsTopicTask(activity, category, "30", "1", orderType) {
            @Override
            protected void onResult(String returnCode) {
                activity.hideLoading();
                ((HomeActivity) activity).showNewsList(news);
                if (listener != null) {
                    listener.onRefreshed();
                }
            }
        };
        newsTopicTask.execute();
    }

    public void loadTopicNewsPage(String category, String orderType, int page) {
        NewsTopicTask topicTask = new NewsTopicTask(activity, category, "30", "" + page, orderType) {
            @Override
            protected void onResult(String returnCode) {
                activity.hideLoading();
                if (news.getNewsList().size() == 0 && returnCode.equals("0")) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
                } else {
                    ((HomeActivity) activity).appendNewsList(news);
                }
                if (listener != null) {
                    listener.onLoadMoreFinished();
                }
            }
        };
        topicTask.execute();
    }

    public void openFocusPic(final String newsId, final FocusPicEntity focusPic) {
        // The full model is fetched before opening, so the detail screen receives it ready. When
        // the model is null nothing happens. This method and the two that follow do not touch the
        // loading indicator.
        new NewsModelTask(activity, newsId) {
            @Override
            protected void onResult(String returnCode) {
                if (newsModel != null) {
                    ((HomeActivity) activity).openNewsDetail(newsId, focusPic, newsModel);
                }
            }
        }.execute();
    }

    public void openNewsDetail(final NewsEntity.NewsList newsItem) {
        // Here the title used for sharing comes from the list row. openNewsDetailById has no row,
        // so it takes the title from the loaded model.
        new NewsModelTask(activity, newsItem.getNewsID() + "") {
            @Override
            protected void onResult(String returnCode) {
                if (newsModel != null) {
                    Intent intent = new Intent(activity, NewsDetailActivity.class);
                    intent.putExtra("newsid", newsItem.getNewsID() + "");
                    intent.putExtra(Constants.shareContentKey, newsItem.getNewsTitle());
                    intent.putExtra(Constants.newsModelKey, newsModel);
                    activity.startActivity(intent);
                }
            }
        }.execute();
    }

    public void openNewsDetailById(final String newsId) {
        new NewsModelTask(activity, newsId + "") {
            @Override
            protected void onResult(String returnCode) {
                if (newsModel != null) {
                    Intent intent = new Intent(activity, NewsDetailActivity.class);
                    intent.putExtra("newsid", newsId + "");
                    intent.putExtra(Constants.shareContentKey, newsModel.getNewsTitle());
                    intent.putExtra(Constants.newsModelKey, newsModel);
                    activity.startActivity(intent);
                }
            }
        }.execute();
    }

    public void loadHomeIcons() {
        // The drawer menus are requested first, then the icons. Each result arrives through its
        // own onResult, and the icons are handed over as returned, with no empty check.
        loadDrawerMenus();
        GetHomeIconTask homeIconTask = new GetHomeIconTask(activity) {
            @Override
            protected void onResult(String returnCode) {
                ((HomeActivity) activity).setHomeIcons(icons);
            }
        };
        homeIconTask.execute();
    }

    public void loadUserType(String userId) {
        GetUserTypeTask userTypeTask = new GetUserTypeTask(activity, userId) {
            @Override
            protected void onResult(String returnCode) {
                // A null user type leaves the study screen closed.
                if (userType != null) {
                    ((HomeActivity) activity).openStudy(userType);
                }
            }
        };
        userTypeTask.execute();
    }

    public void downloadUpdate() {
        // The URL comes from the update_app_url string resource, and xUtils writes the body to
        // apkPath.
        RequestParams params = new RequestParams(activity.getString(R.string.update_app_url));
        params.setSaveFilePath(apkPath);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The dialog is set up and shown again on each progress event. Byte counts are
                // cast to int for the bar's maximum and position.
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

            // The check reads the file back from apkPath, not from the passed file. An APK whose
            // package name or signatures differ from this app is deleted and reported as a failed
            // download, so installApk runs only for a matching APK.
            public void onDownloaded(File file) {
                progressDialog.dismiss();
                if (!matchesInstalledPackage(apkPath)) {
                    new File(apkPath).delete();
                    Toast.makeText(activity, "下载失败，请检查网络和SD卡", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(activity, "下载成功", Toast.LENGTH_SHORT).show();
                installApk();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Toast.makeText(activity, "下载失败，请检查网络和SD卡", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Returns true only when the archive at path parses, carries at least one signature, has this
     * app's package name, and has the same signature set as the installed app. Because sets are
     * compared, order is ignored but every signature must appear on both sides. An archive signed
     * by A and B matches an install signed by B and A, but not one signed by A alone.
     */
    private boolean matchesInstalledPackage(String path) {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !activity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown when getPackageInfo cannot find this package, and treated as no match.
            return false;
        }
    }

    private void installApk() {
        // The installer runs in another app, which may read but not write the file.
        new File(apkPath).setReadable(true, false);
        // A VIEW intent with the package-archive MIME type and a file URI hands the APK to the
        // system installer.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public void setLoadListener(HomeLoadListener listener) {
        this.listener = listener;
    }

    /**
     * onRefreshed follows a request that replaced the list, and onLoadMoreFinished follows one
     * that tried to append a page.
     */
    public interface HomeLoadListener {
        void onRefreshed();
        void onLoadMoreFinished();
    }
}

/*
 * Runs background network tasks for the download list screen and hands their results to the
 * activity, which must be a DownLoadListActivity. loadList fetches page 1 and shows it. loadMore
 * fetches a later page and appends it. loadCategory fetches the types for a popup. Each task's
 * onPostExecute forwards to onResult, which reads the task's parsed entity. The two list loads
 * hide the loading indicator, show a message on failure, then notify the optional LoadCallback.
 */
package com.app.junkao.download.loader;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.download.DownLoadListActivity;
import com.app.junkao.net.task.DownLoadListTask;
import com.app.junkao.net.task.DownLoadCategoryTask;
import com.app.junkao.util.DialogUtils;

public class DownLoadLoader {

    private BaseActivity activity;
    private LoadCallback callback;

    public DownLoadLoader(BaseActivity activity) {
        this.activity = activity;
    }

    public void loadList(String typeName, String classId) {
        new DownLoadListTask(activity, typeName, classId, "1") {
            @Override
            protected void onPostExecute(String result) {
                onResult(result);
            }

            protected void onResult(String result) {
                activity.hideLoading();
                // A null entity is reported as a network error and leaves the shown list
                // unchanged.
                if (entity == null) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                } else {
                    ((DownLoadListActivity) activity).showFileList(entity);
                }
                // The callback fires after success and failure alike, so a listener hears about
                // every completed first-page load.
                if (callback != null) {
                    callback.onListLoaded();
                }
            }
        }.execute();
    }

    public void loadMore(String typeName, String classId, int page) {
        // The page number is sent as text, so page 3 reaches the task as 3.
        new DownLoadListTask(activity, typeName, classId, "" + page) {
            @Override
            protected void onPostExecute(String result) {
                onResult(result);
            }

            protected void onResult(String result) {
                activity.hideLoading();
                // An empty page with result "0" means there is nothing more to load; an empty page
                // with any other result, or a failed load (entity null), is reported as a network
                // error.
                if (entity != null && (entity.getDownloadFileList().size() == 0) && result.equals("0")) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
                } else if (entity == null || entity.getDownloadFileList().size() == 0) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                } else {
                    ((DownLoadListActivity) activity).addFileEntity(entity);
                }
                // As with the first-page load, this fires whether a page was appended or a message
                // was shown.
                if (callback != null) {
                    callback.onMoreLoaded();
                }
            }
        }.execute();
    }

    public void loadCategory(String userId, int fileType) {
        new DownLoadCategoryTask(activity, userId, fileType) {
            @Override
            protected void onPostExecute(String result) {
                onResult(result);
            }

            protected void onResult(String result) {
                // Unlike the list loads, this neither hides the loading indicator nor calls the
                // callback, and a null entity is dropped with no message.
                if (entity != null) {
                    ((DownLoadListActivity) activity).showTypePopup(entity);
                }
            }
        }.execute();
    }

    public interface LoadCallback {
        void onListLoaded();

        void onMoreLoaded();
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }
}

package com.app.junkao.download.loader;

import com.app.junkao.BaseActivity;
import com.app.junkao.net.task.DownLoadTask;

/**
 * Reports a single download of the given file by the given user, then clears the activity's data
 * when it finishes.
 */
public class DownLoadStarter {

    private BaseActivity activity;

    public DownLoadStarter(BaseActivity activity) {
        this.activity = activity;
    }

    public void start(final String fileId, String userId) {
        new DownLoadTask(activity, fileId, userId) {

            @Override
            protected void onPostExecute(String result) {
                onResult(result);
            }

            protected void onResult(String result) {
                // The task's result string is not inspected; completion always passes null to
                // setData.
                activity.setData(null);
            }
        }.execute();
    }
}

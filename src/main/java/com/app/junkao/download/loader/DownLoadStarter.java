package com.app.junkao.download.loader;

import com.app.junkao.BaseActivity;
import com.app.junkao.net.task.DownLoadTask;

/**
 * Starts a single download task for the given id and name, then clears the activity's data when it
 * finishes.
 */
public class DownLoadStarter {

    private BaseActivity activity;

    public DownLoadStarter(BaseActivity activity) {
        this.activity = activity;
    }

    public void start(final String id, String name) {
        new DownLoadTask(activity, id, name) {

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

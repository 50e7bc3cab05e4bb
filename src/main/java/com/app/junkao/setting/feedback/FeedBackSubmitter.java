/*
 * Runs the two network steps of a feedback send for FeedBackActivity. First it submits the text
 * and hands the returned id back to the activity. It then runs one upload task per photo. Uploads
 * that return a non-empty result are counted, and the activity is finished when that count equals
 * its photo count.
 */
package com.app.junkao.setting.feedback;

import android.text.TextUtils;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.net.task.PhotoUploadTask;
import com.app.junkao.net.task.SubmitFeedbackTask;
import com.app.junkao.util.DialogUtils;

public class FeedBackSubmitter {
    private BaseActivity activity;
    private String userId;
    /**
     * Count of successful uploads for this instance. A failed upload is not counted, so the screen
     * then stays open.
     */
    private int sentCount = 0;

    public FeedBackSubmitter(BaseActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    public void submitText(String content, String email) {
        SubmitFeedbackTask task = new SubmitFeedbackTask(activity, userId, content, email) {
            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected void handleResult(String result) {
                activity.hideLoading();
                // A result of "-1" is reported as a network error; any other value is passed on as
                // the feedback id.
                if ("-1".equals(result)) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                }
                else {
                    ((FeedBackActivity)activity).submitFeedback(result);
                }
            }
        };
        task.execute();
    }

    public void uploadImage(String userId, String newsId, String commentId, String photoPath) {
        // The callbacks cast the activity to FeedBackActivity, so this submitter works only with
        // that activity.
        PhotoUploadTask uploadTask = new PhotoUploadTask(activity, userId, newsId, commentId, photoPath, 4) {
            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected void handleResult(String result) {
                activity.hideLoading();
                if (!TextUtils.isEmpty(result)) {
                    sentCount++;
                    // finish once every photo has been uploaded
                    if (((FeedBackActivity)activity).photos.size() == sentCount) {
                        ((FeedBackActivity)activity).showSuccessAndFinish();
                    }
                }
            }
        };
        uploadTask.execute();
    }
}

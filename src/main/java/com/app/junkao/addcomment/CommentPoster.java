/*
 * Runs the network tasks for AddCommentActivity: one posts the comment text, the others upload
 * photos, and each result is handled on the main thread in onPostExecute. The comment result is
 * passed back through onCommentPosted, which then calls uploadPhotos once per photo. Successful
 * uploads are counted in uploadedCount, and when that count equals the activity's photo list size
 * the message is shown and the screen is closed. The activity given must be an AddCommentActivity,
 * because both results are cast to it.
 */
package com.app.junkao.addcomment;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.junkao.BaseActivity;
import com.app.junkao.net.task.AddCommentTask;
import com.app.junkao.net.task.PhotoUploadTask;

public class CommentPoster {
    
    private BaseActivity activity;
    
    /**
     * Shared by every upload started from this object; an upload with an empty result is not
     * counted, so that case never closes the screen.
     */
    public int uploadedCount = 0;
    
    public CommentPoster(BaseActivity activity) {
        this.activity = activity;
    }
    
    public void submitComment(String newsId, String commentId, String userId, String content) {
        new AddCommentTask(activity, newsId, commentId, userId, content) {

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }
            
            protected void handleResult(String result) {
                // Loading hides whatever the outcome; an empty result is dropped without a
                // message.
                CommentPoster.this.activity.hideLoading();
                if (!TextUtils.isEmpty(result)) {
                    ((AddCommentActivity) CommentPoster.this.activity).onCommentPosted(result, data);
                }
            };
            
        }.execute();
    }
    
    public void uploadPhotos(String userId, String newsId, String commentId, String photoPath,
            String message, int uploadType) {
        new PhotoUploadTask(activity, userId, newsId, commentId, photoPath, uploadType) {

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }
            
            protected void handleResult(String result) {
                // Hidden after each upload, including the ones before the last.
                CommentPoster.this.activity.hideLoading();
                if (!TextUtils.isEmpty(result)) {
                    CommentPoster.this.uploadedCount += 1;
                    // With 3 photos the third successful upload brings the count to 3, shows the
                    // message and closes the screen.
                    if (((AddCommentActivity) CommentPoster.this.activity).photoList.size() == CommentPoster.this.uploadedCount) {
                        Toast toast = Toast.makeText(CommentPoster.this.activity, message, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        LinearLayout toastView = (LinearLayout) toast.getView();
                        TextView tv = (TextView) toastView.findViewById(android.R.id.message);
                        tv.setTextSize(15);
                        toast.show();
                        CommentPoster.this.activity.finish();
                    }
                }
            };
            
        }.execute();
    }
    
}

/*
 * Runs the chat screen's four network tasks, each as an anonymous subclass whose onPostExecute
 * forwards the result to the activity. Every callback casts the activity to ChatTestActivity, so
 * that is the only host it can serve. For the three favorite tasks, an empty result is shown as a
 * network error and any other text goes to the activity. loadChatInfo calls bindNews only when the
 * task has filled its newsModel field; otherwise nothing happens.
 */
package com.app.junkao.chat;

import android.text.TextUtils;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.net.task.AddFavoriteTask;
import com.app.junkao.net.task.CancelFavoriteTask;
import com.app.junkao.net.task.CheckFavoriteTask;
import com.app.junkao.net.task.NewsModelTask;
import com.app.junkao.util.DialogUtils;

public class NewsDetailPresenter {
    private BaseActivity activity;

    public NewsDetailPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The whole screen depends on this call: views are bound only when it succeeds.
     */
    public void loadChatInfo(String newsId) {
        new NewsModelTask(activity, newsId) {
            @Override
            protected void onPostExecute(String result) {
                handleNewsModel(result);
            }

            protected void handleNewsModel(String result) {
                if (newsModel != null) {
                    ((ChatTestActivity) activity).bindNews(newsModel);
                }
            }
        }.execute();
    }

    /**
     * Also called after a login, so the favorite state matches the new user.
     */
    public void loadNewsDetail(String userId, String newsId) {
        new CheckFavoriteTask(activity, userId, newsId) {
            @Override
            protected void onPostExecute(String result) {
                handleFavoriteState(result);
            }

            protected void handleFavoriteState(String result) {
                if (TextUtils.isEmpty(result)) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                } else {
                    ((ChatTestActivity) activity).setFavoriteState(result);
                }
            }
        }.execute();
    }

    /**
     * Add and cancel share the same handler, onFavoriteResult, which flips the local state on a
     * "true" reply.
     */
    public void addFavorite(String userId, String newsId) {
        new AddFavoriteTask(activity, userId, newsId) {
            @Override
            protected void onPostExecute(String result) {
                handleAddResult(result);
            }

            protected void handleAddResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                } else {
                    ((ChatTestActivity) activity).onFavoriteResult(result);
                }
            }
        }.execute();
    }

    public void cancelFavorite(String userId, String newsId) {
        new CancelFavoriteTask(activity, userId, newsId) {
            @Override
            protected void onPostExecute(String result) {
                handleCancelResult(result);
            }

            protected void handleCancelResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                } else {
                    ((ChatTestActivity) activity).onFavoriteResult(result);
                }
            }
        }.execute();
    }
}

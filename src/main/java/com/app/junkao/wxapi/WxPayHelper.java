/*
 * Runs store actions through a given activity. payOrder starts a PayOrderTask with an order number
 * and an integer amount, and openNewsDetail loads a news model and then opens the detail screen
 * for it.
 */
package com.app.junkao.wxapi;

import android.content.Intent;

import com.app.junkao.BaseActivity;
import com.app.junkao.net.task.PayOrderTask;
import com.app.junkao.net.task.NewsModelTask;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.util.Constants;

public class WxPayHelper {
    private BaseActivity activity;

    public WxPayHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void payOrder(String orderNumber, int moneyCount) {
        new PayOrderTask(activity, orderNumber, moneyCount).execute();

    }

    public void openNewsDetail(final String newsId) {
        new NewsModelTask(activity, newsId) {
            @Override
            protected void onPostExecute(String result) {
                onNewsLoaded(result);
            }

            protected void onNewsLoaded(String result) {
                // newsModel comes from NewsModelTask. When it is null, no screen opens and nothing
                // is reported.
                if (newsModel != null) {
                    Intent intent = new Intent(WxPayHelper.this.activity, NewsDetailActivity.class);
                    intent.putExtra("newsid", newsId);
                    intent.putExtra(Constants.shareContentKey, newsModel.getNewsTitle());
                    intent.putExtra(Constants.newsModelKey, newsModel);
                    WxPayHelper.this.activity.startActivity(intent);
                }
            }
        }.execute();
    }
}

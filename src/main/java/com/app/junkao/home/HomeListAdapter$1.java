package com.app.junkao.home;

import android.content.Intent;

import com.app.junkao.entities.NewsEntity;
import com.app.junkao.net.task.NewsModelTask;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.util.Constants;

/**
 * News detail loader tied to a HomeListAdapter. The item and adapter fields must be assigned
 * before execution, since the constructor passes nulls to the task.
 */
class HomeListAdapter$1 extends NewsModelTask {

    NewsEntity.NewsList item;
    HomeListAdapter adapter;

    @Override
    protected void onResult(String s) {
        // A failed load yields a null model, and then nothing opens.
        if (newsModel != null) {
            Intent intent = new Intent(adapter.context, NewsDetailActivity.class);
            intent.putExtra("newsid", "" + item.getNewsID());
            intent.putExtra(Constants.shareContentKey, item.getNewsTitle());
            intent.putExtra(Constants.newsModelKey, newsModel);
            adapter.context.startActivity(intent);
        }
    }

    protected HomeListAdapter$1() {
        super(null, null);
    }
}

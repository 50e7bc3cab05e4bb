/*
 * Runs the network tasks behind StudyActivity: the first page, later pages, and a post's detail.
 * pageIndex holds the next page to request. Each first-page load resets it to 2, and each
 * non-empty later page advances it. Results go back through the activity (setData, appendNews,
 * hideLoading), and the optional LoadListener is told when a refresh or load-more ends.
 */
package com.app.junkao.study;

import android.content.Intent;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.entities.NewsEntity;
import com.app.junkao.net.task.GetStudyListTask;
import com.app.junkao.net.task.NewsModelTask;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.DialogUtils;

public class StudyDataLoader {
    private BaseActivity activity;
    private LoadListener listener;
    /**
     * Page 1 comes from loadFirstPage, so later loads start at 2.
     */
    private int pageIndex = 2;

    public StudyDataLoader(BaseActivity activity) {
        this.activity = activity;
    }

    public void loadFirstPage(String userId) {
        GetStudyListTask task = new GetStudyListTask(activity, userId, "1") {
            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected void handleResult(String result) {
                activity.hideLoading();
                // Reset before the result is checked, so even a failed refresh makes the next
                // load-more ask for page 2.
                pageIndex = 2;
                // A null news value from the task is shown as a network error, and the list keeps
                // its current data.
                if (news == null) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                } else {
                    activity.setData(news.getNewsList());
                }

                // Called whether or not the load worked, so the refresh indicator stops either
                // way.
                if (listener != null) {
                    listener.onRefreshComplete();
                }
            }
        };

        task.execute();
    }

    public void loadNextPage(String userId) {
        GetStudyListTask task = new GetStudyListTask(activity, userId, "" + pageIndex) {
            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected void handleResult(String result) {
                activity.hideLoading();
                // An empty page with result "0" means there is no more data. Any other empty page
                // or a failed load (news null) is shown as a network error.
                if (news != null && news.getNewsList().size() == 0 && result.equals("0")) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
                } else if (news == null || news.getNewsList().size() == 0) {
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                } else {
                    ((StudyActivity) activity).appendNews(news);
                    // Advanced only after a non-empty page, so a failed load-more retries the same
                    // page. For example, after pages 2 and 3 load, a failure leaves it at 4.
                    pageIndex++;
                }

                if (listener != null) {
                    listener.onLoadMoreComplete();
                }
            }
        };

        task.execute();
    }

    /**
     * Fetches the post model first and opens NewsDetailActivity only if the model loaded, passing
     * the id, the title for sharing, and the model. If the fetch fails, nothing is shown.
     */
    public void openNewsDetail(final NewsEntity.NewsList newsList) {
        NewsModelTask task = new NewsModelTask(activity, "" + newsList.getNewsID()) {
            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected void handleResult(String result) {
                if (newsModel != null) {
                    Intent intent = new Intent(activity, NewsDetailActivity.class);
                    intent.putExtra("newsid", newsList.getNewsID() + "");
                    intent.putExtra(Constants.shareContentKey, newsList.getNewsTitle());
                    intent.putExtra(Constants.newsModelKey, newsModel);
                    activity.startActivity(intent);
                }
            }
        };

        task.execute();
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public interface LoadListener {
        void onRefreshComplete();

        void onLoadMoreComplete();
    }
}

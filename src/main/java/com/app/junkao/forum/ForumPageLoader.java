/*
 * Pages through a user's favorite forum posts 30 at a time via FavoriteListTask, feeding a
 * ForumListActivity. loadFirstPage replaces the list through setData, while loadNextPage appends
 * through appendFavorites and needs the activity to be a ForumListActivity. pageIndex, shared by
 * both, names the next page to fetch, and the optional ForumPageCallback is told when either load
 * finishes.
 */
package com.app.junkao.forum;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.net.task.FavoriteListTask;
import com.app.junkao.util.DialogUtils;

public class ForumPageLoader {
    private BaseActivity activity;
    private String userId;
    /**
     * Page 1 belongs to loadFirstPage, so the first next-page request asks for 2.
     */
    private int pageIndex = 2;
    private ForumPageCallback listener;
 
    public ForumPageLoader(BaseActivity activity, String userId){
        this.activity = activity;
        this.userId = userId;
    }
    
    public void loadFirstPage(){
        new FavoriteListTask(activity, userId, "30", "1") {

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }
            
            protected void handleResult(String result){
                activity.hideLoading();
                // Reset when the first page's result arrives rather than when it is requested,
                // even if that load failed.
                ForumPageLoader.this.pageIndex = 2;
                if(favorite == null){
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                }else{
                    activity.setData(favorite.getNewsList());
                }
                
                if(listener != null){
                    listener.onFirstPageLoaded();
                }
            }
            
        }.execute();
    }
    
    public void loadNextPage(){
        // Sent as a string, such as "2"; since it only advances after a non-empty page, a failed
        // or empty fetch is retried with the same number.
        new FavoriteListTask(activity, userId, "30", pageIndex+"") {

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }
            
            protected void handleResult(String result){
                activity.hideLoading();
                // A failed load leaves favorite null and is shown as a network error.
                if(favorite != null && favorite.getNewsList().size() == 0 && result.equals("0")){
                    // A successful but empty page is the end of the list; any other empty or
                    // missing result is shown as a network failure.
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
                }else if(favorite == null || favorite.getNewsList().size() == 0){
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                }else{
                    ((ForumListActivity)activity).appendFavorites(favorite);
                    ForumPageLoader.this.pageIndex++;
                }
                
                if(listener != null){
                    listener.onNextPageLoaded();
                }
            }
            
        }.execute();
    }
    
    public static interface ForumPageCallback{
        public void onFirstPageLoaded();
        public void onNextPageLoaded();
    }
    
    public void setListener(ForumPageCallback listener){
        this.listener = listener;
    }
}

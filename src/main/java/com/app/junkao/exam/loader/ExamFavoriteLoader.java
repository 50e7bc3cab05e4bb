/*
 * Loads a user's favorite exam questions of one favoriteType in pages of 20 through
 * ExamFavoriteTask. The first page replaces the activity's data through setData, and later pages
 * are appended through ExamFavoriteListActivity.appendItems, so loadNextPage needs the activity to
 * be that class. A FavoriteListCallback, if set, hears of each finished load regardless of
 * outcome.
 */
package com.app.junkao.exam.loader;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.exam.ExamFavoriteListActivity;
import com.app.junkao.net.task.ExamFavoriteTask;
import com.app.junkao.util.DialogUtils;

public class ExamFavoriteLoader {
    private BaseActivity activity;
    private int pageIndex = 2;
    private FavoriteListCallback listener;
 
    public ExamFavoriteLoader(BaseActivity activity){
        this.activity = activity;
    }
    
    public void loadFirstPage(String userId, String favoriteType){
        // Reset on every first-page request, so a refresh followed by load-more asks for page 2
        // again even if earlier paging had advanced the counter.
        pageIndex = 2;
        new ExamFavoriteTask(activity, userId, favoriteType, "20", "1") {

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }
            
            protected void handleResult(String result){
                activity.hideLoading();
                if("0".equals(result)){
                    activity.setData(examFavorite.getExamQuestionFavoriteList());
                }else{
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
                }
                
                if(listener != null){
                    listener.onFirstPageLoaded();
                }
            }
            
        }.execute();
    }
    
    public void loadNextPage(String userId, String favoriteType){
        // pageIndex is not tracked per favoriteType, so switching types without calling
        // loadFirstPage would request a later page of the new type.
        new ExamFavoriteTask(activity, userId, favoriteType, "20", ""+pageIndex) {

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }
            
            protected void handleResult(String result){
                activity.hideLoading();
                // An empty page with result "0" reads as the end of the list, and an empty page
                // with any other result as a network error. Only a non-empty page is appended and
                // moves pageIndex on, for example from 2 to 3.
                if(examFavorite.getExamQuestionFavoriteList().size() == 0 && result.equals("0")){
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
                }else if(examFavorite.getExamQuestionFavoriteList().size() == 0){
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                }else{
                    ((ExamFavoriteListActivity)activity).appendItems(examFavorite.getExamQuestionFavoriteList());
                    ExamFavoriteLoader.this.pageIndex++;
                }
                
                if(listener != null){
                    listener.onNextPageLoaded();
                }
            }
            
        }.execute();
    }
    
    public static interface FavoriteListCallback{
        public void onFirstPageLoaded();
        public void onNextPageLoaded();
    }
    
    public void setListener(FavoriteListCallback listener){
        this.listener = listener;
    }
}

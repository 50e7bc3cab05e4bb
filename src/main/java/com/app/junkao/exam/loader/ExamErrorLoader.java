/*
 * Loads a user's wrong-answer questions in pages of 20 through ErrorListTask. The first page
 * replaces the activity's data through setData, and later pages are appended through
 * ExamErrorQuestionActivity.appendList, so loadNextPage needs the activity to be that class. The
 * optional ErrorListCallback is told which load finished, whatever the outcome.
 */
package com.app.junkao.exam.loader;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.exam.ExamErrorQuestionActivity;
import com.app.junkao.net.task.ErrorListTask;
import com.app.junkao.util.DialogUtils;

public class ExamErrorLoader {
    private BaseActivity activity;
    /**
     * Next page number to request; page 1 is always fetched by loadFirstPage, so this starts at 2.
     */
    private int pageIndex = 2;
    private ErrorListCallback listener;
 
    public ExamErrorLoader(BaseActivity activity){
        this.activity = activity;
    }
    
    public void loadFirstPage(String userId){
        pageIndex = 2;
        new ErrorListTask(activity, userId, "20", "1") {

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }
            
            protected void handleResult(String result){
                activity.hideLoading();
                if("0".equals(result)){
                    activity.setData(errorList.getExamQuestionErrorList());
                }else{
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
                }
                
                if(listener != null){
                    listener.onFirstPageLoaded();
                }
            }
            
        }.execute();
    }
    
    public void loadNextPage(String userId){
        new ErrorListTask(activity, userId, "20", ""+pageIndex) {

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }
            
            protected void handleResult(String result){
                activity.hideLoading();
                // An empty list with result "0" means the server has no more pages; an empty list
                // with any other result is shown as a network failure.
                if(errorList.getExamQuestionErrorList().size() == 0 && result.equals("0")){
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
                }else if(errorList.getExamQuestionErrorList().size() == 0){
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                }else{
                    ((ExamErrorQuestionActivity)activity).appendList(errorList.getExamQuestionErrorList());
                    // Advancing only here means an empty or failed fetch retries the same page:
                    // after loadFirstPage the next call asks for "2", and it asks for "3" only
                    // once page 2 returned items.
                    ExamErrorLoader.this.pageIndex++;
                }
                
                if(listener != null){
                    listener.onNextPageLoaded();
                }
            }
            
        }.execute();
    }
    
    public static interface ErrorListCallback{
        public void onFirstPageLoaded();
        public void onNextPageLoaded();
    }
    
    public void setListener(ErrorListCallback listener){
        this.listener = listener;
    }
}

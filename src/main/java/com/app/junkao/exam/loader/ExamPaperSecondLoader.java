/*
 * Fetches second-level paper lists for a class and user through PaperSecondListTask and hands them
 * to an ExamPaperSecondListActivity, which both methods cast the activity to. Page 1 replaces the
 * list via setData, and a caller-chosen page is appended via appendItems, since no page number is
 * stored here. Each finished load notifies the optional PaperSecondListCallback regardless of
 * outcome.
 */
package com.app.junkao.exam.loader;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.exam.ExamPaperSecondListActivity;
import com.app.junkao.net.task.PaperSecondListTask;
import com.app.junkao.util.DialogUtils;

public class ExamPaperSecondLoader {
    private BaseActivity activity;
    private PaperSecondListCallback listener;
 
    public ExamPaperSecondLoader(BaseActivity activity){
        this.activity = activity;
    }
    
    public void loadSecondPapers(String classId, String userId){
        new PaperSecondListTask(activity, classId, userId, "1") {

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }
            
            protected void handleResult(String result){
                activity.hideLoading();
                // Result "0" is the success signal; anything else on the first page is shown as a
                // network error.
                if("0".equals(result)){
                    ((ExamPaperSecondListActivity)activity).setData(items);
                }else{
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                }
                
                if(listener != null){
                    listener.onFirstPageLoaded();
                }
            }
            
        }.execute();
    }
    
    /**
     * pageIndex is sent as its decimal string, so 3 becomes "3"; the caller must advance it
     * itself.
     */
    public void loadSecondPapersPage(String classId, String userId, final int pageIndex){
        new PaperSecondListTask(activity, classId, userId, pageIndex+"") {

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }
            
            protected void handleResult(String result){
                activity.hideLoading();
                // On later pages a failure is shown as no more data, so an exhausted list and a
                // failed request read the same.
                if("0".equals(result)){
                    ((ExamPaperSecondListActivity)activity).appendItems(items);
                }else{
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
                }
                
                if(listener != null){
                    listener.onNextPageLoaded();
                }
            }
            
        }.execute();
    }
    
    public static interface PaperSecondListCallback{
        public void onFirstPageLoaded();
        public void onNextPageLoaded();
    }
    
    public void setListener(PaperSecondListCallback listener){
        this.listener = listener;
    }
}

/*
 * Fetches exam papers for a class and user through PaperListTask and reports them to an
 * ExamPaperListActivity, which both load methods assume the activity to be. Unlike the paged
 * loaders, it keeps no page counter, so the caller picks the page for loadPapersPage. Each
 * finished load notifies the optional PaperListCallback whether it succeeded or not.
 */
package com.app.junkao.exam.loader;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.exam.ExamPaperListActivity;
import com.app.junkao.net.task.PaperListTask;
import com.app.junkao.util.DialogUtils;

public class ExamPaperLoader {
    private BaseActivity activity;
    private PaperListCallback listener;
 
    public ExamPaperLoader(BaseActivity activity){
        this.activity = activity;
    }
    
    public void loadPapers(String classId, String userId){
        // Always asks for page "1" and, on success, calls onPaperLoaded; a failure is reported as
        // a network problem.
        new PaperListTask(activity, classId, userId, "1") {

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }
            
            protected void handleResult(String result){
                activity.hideLoading();
                if("0".equals(result)){
                    ((ExamPaperListActivity)activity).onPaperLoaded(paperEntity);
                }else{
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                }
                
                if(listener != null){
                    listener.onFirstPageLoaded();
                }
            }
            
        }.execute();
    }
    
    public void loadPapersPage(String classId, String userId, final int pageIndex){
        new PaperListTask(activity, classId, userId, pageIndex+"") {

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }
            
            protected void handleResult(String result){
                activity.hideLoading();
                // For a later page, success goes to onPaperRefreshed, and any non-"0" result is
                // shown as no more data rather than as a network error. An end of list and a
                // failed request therefore look the same to the user.
                if("0".equals(result)){
                    ((ExamPaperListActivity)activity).onPaperRefreshed(paperEntity);
                }else{
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
                }
                
                if(listener != null){
                    listener.onNextPageLoaded();
                }
            }
            
        }.execute();
    }
    
    public static interface PaperListCallback{
        public void onFirstPageLoaded();
        public void onNextPageLoaded();
    }
    
    public void setListener(PaperListCallback listener){
        this.listener = listener;
    }
}

/*
 * Starts an ExamSubmitTask for the given user. When the task reports back, it hides the activity's
 * loading indicator and either hands the task's data to the activity or shows the
 * unavailable-network message.
 */
package com.app.junkao.exam.loader;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.net.task.ExamSubmitTask;
import com.app.junkao.util.DialogUtils;

public class ExamDataLoader {
    private BaseActivity activity;
 
    public ExamDataLoader(BaseActivity activity){
        this.activity = activity;
    }
    
    public void loadData(String userId){
        new ExamSubmitTask(activity, userId) {

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }
            
            protected void handleResult(String result){
                activity.hideLoading();
                // Only the exact string "0" counts as success; any other result, including null,
                // falls to the error message.
                if("0".equals(result)){
                    activity.setData(data);
                }else{
                    DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
                }
            };
            
        }.execute();
    }
}

/*
 * Downloads one URL to a local file with xUtils HttpUtils and reports the result on the owning
 * BaseActivity. Both callbacks call hideLoading and show a toast, so the caller is expected to
 * show its own loading indicator before calling download. On success, a media-scanner broadcast
 * for the saved file is also sent.
 */
package com.app.junkao.image;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class ImageDownloader {

    private BaseActivity activity;

    public ImageDownloader(BaseActivity activity) {
        this.activity = activity;
    }

    public void download(String url, final String target) {
        HttpUtils utils=new HttpUtils();
        utils.download(url, target, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                activity.hideLoading();
                // The success toast appends the full target path to the string resource, so the
                // user sees where the file went.
                Toast.makeText(activity,activity.getString(R.string.save_image_success)+target, Toast.LENGTH_SHORT).show();

                // The standard media-scanner action asks Android to index the new file so gallery
                // apps can list it.
                Intent intent=new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(new File(target)));
                activity.sendBroadcast(intent);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                activity.hideLoading();
                Toast.makeText(activity, "下载失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

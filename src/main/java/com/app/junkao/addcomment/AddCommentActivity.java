/*
 * Screen for writing a comment on a news item, optionally quoting an earlier comment and attaching
 * up to 8 photos taken with the camera or picked from the gallery. Confirm sends the text through
 * CommentPoster; when the server answers, onCommentPosted either closes the screen at once, when
 * there are no photos, or uploads every photo tied to the returned comment id, and CommentPoster
 * closes the screen after the last successful upload. photoList is shared with PhotoGridAdapter
 * and is read by CommentPoster to know how many uploads to wait for. Back asks for confirmation
 * whenever text has been typed.
 */
package com.app.junkao.addcomment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.createtopic.PhotoGridAdapter;
import com.app.junkao.entities.PhotoEntity;
import com.app.junkao.image.SelectPhotosActivity;
import com.app.junkao.util.BitmapLoader;
import com.app.junkao.util.Constants;
import com.app.junkao.util.DialogUtils;
import com.app.junkao.util.FileUtils;
import com.app.junkao.util.PhotoPicker;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.util.ScreenUtils;
import com.app.junkao.view.CreateTopicDialog;
import com.app.junkao.view.MyGridView;
import com.app.junkao.view.photo.PhotoPopup;
import com.lantavel.EmoticonsKeyBoardPopWindow;
import com.lantavel.view.EmoticonsEditText;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddCommentActivity extends BaseActivity implements View.OnClickListener, PhotoGridAdapter.OnPhotoRemovedListener {

    private View dividerView;
    
    private RelativeLayout rootLayout;
    
    private TextView titleView;
    
    private Button backButton;
    
    private Button confirmButton;
    
    private EmoticonsEditText commentEditText;
    
    private MyGridView gridView;
    
    private PhotoGridAdapter photoAdapter;
    
    /**
     * Shared with PhotoGridAdapter, which adds and removes entries; public because CommentPoster
     * compares its size with the number of finished uploads.
     */
    public List<PhotoEntity> photoList = new ArrayList<PhotoEntity>();
    
    private PhotoPicker imageFileManager;
    
    private PhotoPopup photoPopup;
    
    private ProgressBar progressBar;
    
    private String newsId;
    
    /**
     * Sent with the comment; it is replaced by the intent's commentid only when a quoted comment
     * is shown.
     */
    private String commentId = "0";//0 表示没有引用回复...
    
    private Button expressionButton;
    
    private EmoticonsKeyBoardPopWindow emoticonPopup;
    
    private CommentPoster commentPoster;
    
    private PrefsHelper prefs;
    
    private Button createTopicButton;
    
    /**
     * Paths returned by the gallery screen; each is decoded and copied under a new name before it
     * is listed.
     */
    private List<String> selectedPhotoPaths;
    
    private DateFormat dateFormat;
    
    /**
     * Last count reported by the adapter through onPhotoCountChanged.
     */
    private int photoCount;
    
    private LinearLayout commentLayout;
    
    private TextView userTimeView;
    
    private TextView commentContentView;

    private String userId;
    
    /**
     * Type sent with each photo upload: 3 when a quoted comment was given, otherwise 2.
     */
    private int uploadType;
    
    @Override
    protected int getLayoutId() {
        ScreenUtils.setTransparentStatusBar(this);
        ((BaseApplication) getApplication()).addActivity(this);
        return R.layout.acticity_comment;
    }

    @Override
    protected void initViews() {
        // The quoted comment arrives in the url extra; empty or missing means a plain comment.
        newsId = getIntent().getStringExtra("newsid");
        String quotedComment = getIntent().getStringExtra("url");
        // This pattern gives a 17-digit timestamp down to milliseconds, used as photo file names.
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        
        imageFileManager = new PhotoPicker(this);
        photoAdapter = new PhotoGridAdapter(this, photoList);
        commentPoster = new CommentPoster(this);
        
        prefs = new PrefsHelper(this, "AndroidForum");
        // The user id is read once here and sent with the comment.
        userId = prefs.getString("uer_id");
        
        dividerView = findViewById(R.id.view_line);
        rootLayout = (RelativeLayout) findViewById(R.id.mView);
        titleView = (TextView) findViewById(R.id.txt_title);
        backButton = (Button) findViewById(R.id.btn_back);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        commentEditText = (EmoticonsEditText) findViewById(R.id.et_commentContent);
        gridView = (MyGridView) findViewById(R.id.gridView);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        userTimeView = (TextView) findViewById(R.id.txt_userAndTime);
        commentContentView = (TextView) findViewById(R.id.txt_commentContent);
        photoPopup = new PhotoPopup(this);
        emoticonPopup = new EmoticonsKeyBoardPopWindow(this);
        // Needs commentEditText already found, since the emoticon popup writes into that field.
        setupEmoticons();
        
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        expressionButton = (Button) findViewById(R.id.btn_expression);
        createTopicButton = (Button) findViewById(R.id.bottom_createTopic);
        // The emoticon button is made visible in code.
        expressionButton.setVisibility(View.VISIBLE);
        
        titleView.setText(getString(R.string.comment_txt));
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);
        createTopicButton.setOnClickListener(this);
        photoAdapter.setOnPhotoRemovedListener(this);
        gridView.setAdapter(photoAdapter);
        
        if (!TextUtils.isEmpty(quotedComment)) {
            showQuotedComment(quotedComment);
            uploadType = 3;
        } else {
            //type：帖子|回复|引用回复
            uploadType = 2;
        }
    }
    
    /**
     * Expects the text to hold &username=, &time= and &content= in that order; for
     * x&username=u1&time=10:00&content=hi it shows u1, 10:00 and hi. If &time or &content is
     * missing, indexOf gives -1 and substring throws.
     */
    private void showQuotedComment(String quotedComment) {
        commentId = getIntent().getStringExtra("commentid");
        commentLayout.setVisibility(View.VISIBLE);
        String username = quotedComment.substring(
                quotedComment.indexOf("&username=") + "&username=".length(),
                quotedComment.indexOf("&time"));
        String time = quotedComment.substring(
                quotedComment.indexOf("&time=") + "&time=".length(),
                quotedComment.indexOf("&content"));
        String content = quotedComment.substring(
                quotedComment.indexOf("&content=") + "&content=".length(),
                quotedComment.length());
        userTimeView.setText(username + " 发表于 " + time);
        commentContentView.setText(content);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the camera result: the picture is at the path PhotoPicker holds, is
        // saved again through PhotoPicker and then listed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    String filePath = imageFileManager.getFilePath();
                    if (!TextUtils.isEmpty(filePath)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        if (bitmap != null) {
                            imageFileManager.saveBitmap(null, bitmap);
                            PhotoEntity photo = new PhotoEntity();
                            photo.setBitmap(bitmap);
                            photo.setPhotoName(imageFileManager.getFileName());
                            photo.setPhotoPath(imageFileManager.getFilePath());
                            //调用add函数刷新adapter的数据
                            photoAdapter.addPhoto(photo);
                            //通知相册刷新
                            notifyMediaScanner(photo.getPhotoPath());
                            // The divider above the grid is shown as soon as the first photo is
                            // added.
                            if (dividerView.getVisibility() == View.GONE) {
                                dividerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
            }
        } else if (resultCode == 1001 && data != null) {
            selectedPhotoPaths = data.getStringArrayListExtra(Constants.imagesPathKey);
            if (selectedPhotoPaths.size() == 0) {
                // An empty selection leaves the list unchanged.
                return;
            }
            for (String photoPath : selectedPhotoPaths) {
                Bitmap bitmap = BitmapLoader.loadBitmap(photoPath);
                // Each picked photo gets a fresh timestamp name and is saved through FileUtils;
                // only a decoded bitmap is listed.
                String photoName = createPhotoName() + ".jpg";
                FileUtils.saveBitmap(this, bitmap, photoName);
                if (bitmap != null) {
                    PhotoEntity photo = new PhotoEntity();
                    photo.setBitmap(bitmap);
                    photo.setPhotoName(photoName);
                    // The stored path joins a fixed directory with the generated name, and this
                    // path is what gets uploaded later.
                    photo.setPhotoPath("/sdcard/topicimage/" + photoName);
                    photoAdapter.addPhoto(photo);
                    if (dividerView.getVisibility() == View.GONE) {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } 
    }

    @Override
    public <T> void setData(List<T> list) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                handleBack();
                break;

            case R.id.btn_expression:
                emoticonPopup.toggle();
                break;

            case R.id.bottom_createTopic:
                // The button toast appears only at exactly 8 photos; the gallery allows only the
                // remaining slots.
                if (photoList.size() == 8) {
                    Toast.makeText(this, R.string.take_photos_error_msg, Toast.LENGTH_SHORT).show();
                } else {
                    showPhotoPicker();
                }
                break;

            case R.id.btn_confirm:
                // Blank or whitespace-only text is refused with a message, and no request is sent.
                if (isCommentNotEmpty()) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The progress bar stays until hideLoading runs after the request returns.
                    commentPoster.submitComment(newsId, commentId, userId, commentEditText.getText().toString().trim());
                } else {
                    DialogUtils.showMessage(this, getResources().getString(R.string.empty_comment_content));
                }
                break;
        }
    }
    
    /**
     * The emoticon panel is sized to the measured keyboard height so it can take the keyboard's
     * place.
     */
    private void setupEmoticons() {
        emoticonPopup.setKeyboardHeight(ScreenUtils.getKeyboardHeight(this));
        emoticonPopup.setEditText(commentEditText);
    }

    private void showPhotoPicker() {
        //隐藏软键盘
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // Hiding the keyboard first keeps it from covering the popup at the bottom of the screen.
        if (null != inputManager) {
            inputManager.hideSoftInputFromWindow(AddCommentActivity.this.getWindow()
                    .getDecorView().getWindowToken(), 0);
        }
        photoPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The window is dimmed to half while the popup is shown and restored when it is dismissed.
        photoPopup.setWindowAlpha(0.5f);
        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                photoPopup.setWindowAlpha(1.0f);
            }
        });
        photoPopup.setTakeListener(new PhotoPopup.TakeListener() {
            @Override
            public void onTake() {
                // The name is set before capture so the camera result can later be found through
                // getFilePath.
                imageFileManager.setFileName(createPhotoName() + ".jpg");
                imageFileManager.captureToDir(0);
                photoPopup.dismiss();
            }
        });
        photoPopup.setSelectListener(new PhotoPopup.SelectListener() {
            @Override
            public void onSelect() {
                photoPopup.dismiss();
                Intent intent = new Intent(AddCommentActivity.this, SelectPhotosActivity.class);
                intent.putExtra("max_imges", 8 - photoList.size());
                startActivityForResult(intent, 1001);
            }
        });
    }
    
    private boolean isCommentNotEmpty() {
        return !TextUtils.isEmpty(commentEditText.getText().toString().trim());
    }
    
    /**
     * Formats the current time, parses it back and formats it again, giving the same 17-digit
     * string; on ParseException it returns an empty string, so the name becomes just .jpg.
     */
    private String createPhotoName() {
        String photoName = "";
        try {
            Date date = dateFormat.parse(dateFormat.format(new Date(System
                    .currentTimeMillis())));
            photoName = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return photoName;
    }
    
    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
    
    /**
     * Called by CommentPoster with the server's message and the new comment id once the text has
     * been accepted.
     */
    public void onCommentPosted(String result, String cid) {
        if (photoList.size() == 0) {
            Toast toast = Toast.makeText(this, result, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            LinearLayout toastView = (LinearLayout) toast.getView();
            TextView tv = (TextView) toastView.findViewById(android.R.id.message);
            tv.setTextSize(15);
            toast.show();
            // Result code 1003 is returned to the caller when the comment was posted without
            // photos.
            setResult(1003, null);
            finish();
        } else {
            // One upload starts per photo, all at once; each upload's message is the comment
            // result, shown by CommentPoster when the last one succeeds.
            progressBar.setVisibility(View.VISIBLE);
            for (PhotoEntity photo : photoList) {
                // Uploads pass news id "0" and the server-returned cid as the comment id, not this
                // screen's commentId.
                commentPoster.uploadPhotos(prefs.getString("uer_id"),
                        "0", cid, photo.getPhotoPath(), result, uploadType); 
            }
        }
    }
    
    /**
     * 相册扫描
     */
    private void notifyMediaScanner(String photoPath) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(photoPath));
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onPhotoCountChanged(int photoCount) {
        // The divider hides only when the list is empty after a removal.
        if (photoList.size() == 0) {
            dividerView.setVisibility(View.GONE);
        }
        this.photoCount = photoCount;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs handleBack() and is consumed, so a shown confirm dialog decides
        // whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Shared by the back button and the back key; with text typed CreateTopicDialog is shown
     * instead of closing.
     */
    private void handleBack() {
        if (!TextUtils.isEmpty(commentEditText.getText().toString().trim())) {
            CreateTopicDialog.showDialog(this);
        } else {
            finish();
        }
    }
    
}

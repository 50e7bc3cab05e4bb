/*
 * Collects a feedback text, an optional email and up to four photos, then sends them in two stages
 * through a FeedBackSubmitter. Pressing the comment button checks that the text is non-empty and
 * that a user id is stored. Without an id, a login dialog starts LoginActivity, and sending
 * resumes when that screen returns result code 1002. The submitter posts the text first and calls
 * submitFeedback with the returned id. submitFeedback then uploads each photo under that id, and
 * showSuccessAndFinish closes the screen once the uploads have reported back. Photos picked in
 * SelectPhotosActivity come back with result code 1001, are saved under timestamp names and are
 * shown as deletable thumbnails ahead of the add button.
 */
package com.app.junkao.setting.feedback;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.entities.PhotoEntity;
import com.app.junkao.image.SelectPhotosActivity;
import com.app.junkao.usercenter.login.LoginActivity;
import com.app.junkao.util.BitmapLoader;
import com.app.junkao.util.Constants;
import com.app.junkao.util.DialogUtils;
import com.app.junkao.util.FileUtils;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.util.ScreenUtils;
import com.app.junkao.view.ImageViewFeedBack;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener,ImageViewFeedBack.DeleteListener {
    /**
     * Number of photos currently attached. The selector is asked for at most 4 minus this value,
     * so the total stays at four.
     */
    private int photoCount;

    private List<String> photoPaths;

    /**
     * Attached photos in display order. The field is public because FeedBackSubmitter compares its
     * size with the number of finished uploads.
     */
    public List<PhotoEntity> photos = new ArrayList<PhotoEntity>();

    private DateFormat dateFormat;
    private ProgressBar progressBar;
    private EditText contentEdit;
    private EditText emailEdit;
    private Button btnBack;
    private Button btnComment;
    private Button btnConfirm;
    private TextView titleText;
    private TextView feedbackText;
    private ImageButton photoButton;
    private LinearLayout imageLayout;
    private AlertDialog loginDialog;
    private PrefsHelper preferences;
    private String userId;
    private FeedBackSubmitter feedBackSubmitter;

    @Override
    protected int getLayoutId() {
        // initViews reads the user id from these preferences, so they must exist before it runs.
        preferences = new PrefsHelper(FeedBackActivity.this, "AndroidForum");
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        // A 17-digit pattern from year down to milliseconds, so photos named in the same batch get
        // different names unless they fall in the same millisecond.
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // An empty or missing id is treated as not logged in by onConfirmClicked.
        userId = preferences.getString("uer_id");
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnBack = (Button)findViewById(R.id.btn_back);
        btnConfirm = (Button)findViewById(R.id.btn_confirm);
        titleText = (TextView)findViewById(R.id.txt_title);
        contentEdit = (EditText)findViewById(R.id.et_feedback_content);
        emailEdit = (EditText)findViewById(R.id.et_feedback_email);
        photoButton = (ImageButton) findViewById(R.id.ibFeedBack);
        imageLayout = (LinearLayout)findViewById(R.id.llFeedbackImag);
        feedbackText = (TextView) findViewById(R.id.tv_feedback_text);
        btnComment = (Button) findViewById(R.id.btn_feedback_comment);
        // The title bar's confirm button is not used here; sending goes through
        // btn_feedback_comment instead.
        btnConfirm.setVisibility(View.GONE);
        titleText.setText(R.string.setting_feedback);
        btnBack.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        adjustContentHeight();
    }

    /**
     * The dialog cannot be cancelled with the back key. Its login button starts LoginActivity with
     * request code 1002 and the same value as the result_type extra, and onActivityResult resumes
     * sending when result code 1002 comes back.
     */
    private void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = View.inflate(this, R.layout.dialog_layout, null);
        TextView content = (TextView) view.findViewById(R.id.tvContent);
        Button btnLogin = (Button) view.findViewById(R.id.btnLogin);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        content.setText(getString(R.string.not_login_comment_feedback));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginDialog.cancel();
                Intent loginIntent = new Intent(FeedBackActivity.this, LoginActivity.class);
                loginIntent.putExtra("result_type", 1002);
                startActivityForResult(loginIntent, 1002);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginDialog.dismiss();
            }
        });
        builder.setView(view);
        loginDialog = builder.create();
        loginDialog.show();
    }

    /**
     * Sets the feedback text box to one third of the screen height, e.g. 640 px on a 1920 px
     * screen.
     */
    private void adjustContentHeight() {
        int height = ScreenUtils.getScreenHeight(this);
        contentEdit.measure(0, 0);
        emailEdit.measure(0, 0);
        LinearLayout.LayoutParams contentEditParams = (LinearLayout.LayoutParams) contentEdit.getLayoutParams();
        contentEditParams.height = height / 3;
        contentEdit.setLayoutParams(contentEditParams);
    }

    /**
     * This screen shows no list, so data passed through BaseActivity is ignored.
     */
    @Override
    public <T> void setData(List<T> data) {

    }

    /**
     * Called by FeedBackSubmitter with the id the server returned for the text. Each photo is
     * uploaded as its own task under that id with comment id "0". With no photos, the screen
     * closes at once.
     */
    public void submitFeedback(String feedbackId) {
        if (photos.size() != 0) {
            progressBar.setVisibility(View.VISIBLE);
            for (PhotoEntity photo : photos) {
                feedBackSubmitter.uploadImage(userId, feedbackId, "0", photo.getPhotoPath());
            }
        }
        else {
            showSuccessAndFinish();
        }
    }

    public void showSuccessAndFinish() {
        Toast.makeText(this, R.string.feedback_comment_msg, Toast.LENGTH_SHORT).show();
        this.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.ibFeedBack:
                openPhotoSelector();
                break;
            case R.id.btn_feedback_comment:
                onConfirmClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Text made only of whitespace counts as empty and just shows a message. A new submitter is
     * created for each send, so its upload counter starts at zero.
     */
    private void onConfirmClicked() {
        if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            if (!TextUtils.isEmpty(userId)) {
                feedBackSubmitter = new FeedBackSubmitter(this, userId);
                sendFeedback();
            } else {
                showLoginDialog();
            }
        } else {
            DialogUtils.showMessage(FeedBackActivity.this, getResources().getString(R.string.feedback_content_msg));
        }
    }

    /**
     * Asks for at most 4 - photoCount images, e.g. one more when three are attached.
     */
    private void openPhotoSelector() {
        Intent intent = new Intent(this, SelectPhotosActivity.class);
        intent.putExtra("max_imges", 4 - photoCount);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The branch is chosen by the result code: 1001 means photos were picked and 1002 means
        // the user came back from login.
        if (resultCode == 1001) {
            if (result != null) {
                photoPaths = result.getStringArrayListExtra(Constants.imagesPathKey);
                if (photoPaths.size() != 0) {
                    feedbackText.setVisibility(View.GONE);
                    // The add button is taken out before the thumbnails are added and put back
                    // afterwards, so it ends up after the new thumbnails.
                    imageLayout.removeView(photoButton);
                    for (String path : photoPaths) {
                        Bitmap bitmap = BitmapLoader.loadBitmap(path);
                        String imageName = generateImageName() + ".png";
                        FileUtils.saveBitmap(this, bitmap, imageName);
                        // Only a bitmap that loaded becomes an attachment and a thumbnail; other
                        // paths are skipped.
                        if (bitmap != null) {
                            PhotoEntity image = new PhotoEntity();
                            image.setBitmap(bitmap);
                            image.setPhotoName(imageName);
                            // The upload later reads the photo from this path, which is built from
                            // the same generated name.
                            image.setPhotoPath("/sdcard/topicimage/" + imageName);

                            ImageViewFeedBack imageView = new ImageViewFeedBack(FeedBackActivity.this);
                            imageView.setImageViewBitmap(image);
                            // The listener is set through the class rather than the view instance.
                            // onDeleted then takes the PhotoEntity out of the list.
                            ImageViewFeedBack.setOnDeleteListenery(FeedBackActivity.this);
                            imageLayout.addView(imageView);
                            photos.add(image);
                        }
                    }
                    photoCount = photos.size();
                    imageLayout.addView(photoButton);
                }
                // With four photos the add button is hidden, since the selector would allow no
                // more.
                if (photos.size() == 4) {
                    photoButton.setVisibility(View.GONE);
                }
                else {
                    photoButton.setVisibility(View.VISIBLE);
                }
            }

        } else if (resultCode == 1002) {
            // After login the id is read from the preferences again, and the pending feedback is
            // sent without another tap.
            userId = preferences.getString("uer_id");
            feedBackSubmitter = new FeedBackSubmitter(this, userId);
            sendFeedback();
        }
    }

    private void sendFeedback() {
        progressBar.setVisibility(View.VISIBLE);
        String email = emailEdit.getText().toString().trim();
        // A blank email is sent as an empty string rather than as whitespace.
        if (TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
            email = "";
        }
        feedBackSubmitter.submitText(contentEdit.getText().toString(), email);
    }

    // Timestamp-based file name for a picked photo
    private String generateImageName() {
        String name = "";
        Date date = null;
        try {
            // The current time is formatted, parsed back and formatted again, which gives the same
            // 17-digit string. If a ParseException occurs, the name stays empty.
            date = dateFormat.parse(dateFormat.format(new Date(System.currentTimeMillis())));
            name = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return name;
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Keeps photoCount in step with the list. When the last photo goes, the hint text is moved to
     * the end of the row and shown again. In every case the add button becomes visible, because
     * the count is now below four.
     */
    @Override
    public void onDeleted(PhotoEntity photo) {
        photos.remove(photo);
        photoCount--;
        if (photoCount == 0) {
            imageLayout.removeView(feedbackText);
            photoButton.setVisibility(View.VISIBLE);
            imageLayout.addView(feedbackText);
            feedbackText.setVisibility(View.VISIBLE);
        }
        else {
            photoButton.setVisibility(View.VISIBLE);
        }
    }
}

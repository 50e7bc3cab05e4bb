/*
 * Robolectric tests of AddCommentActivity, which posts a comment or a quoted reply to a news item.
 * Each test starts logged in as user "1" with external storage mounted, opens the activity with
 * extras naming the news item and optionally the quoted comment, and works its emoticon and photo
 * choices through the latest popup window. Refused posts are read from the latest alert dialog;
 * accepted ones are looked for on the news detail page that TestSupport.page fetches.
 */
package com.app.junkao.addcomment;

import static com.app.junkao.TestSupport.page;
import static com.app.junkao.TestSupport.waitFor;
import static com.app.junkao.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.junkao.LegacyToastShadow;
import com.app.junkao.R;
import com.app.junkao.TestSupport;
import com.app.junkao.image.SelectPhotosActivity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.PhotoPicker;
import com.app.junkao.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyToastShadow.class)
public class AddCommentTest {

    /**
     * Runs before every test, so each starts with the user id stored under the "uer_id" key and
     * the storage state the camera and gallery flows check.
     */
    @Before
    public void logIn() {
        new PrefsHelper(RuntimeEnvironment.getApplication(), "AndroidForum").putString("uer_id", "1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The extras are copied onto an explicit intent before setup, so they are in place when the
     * activity's create runs.
     */
    private static AddCommentActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCommentActivity.class).putExtras(extras);
        return Robolectric.buildActivity(AddCommentActivity.class, intent).setup().get();
    }

    private static EditText text(Activity activity) {
        return activity.findViewById(R.id.et_commentContent);
    }

    /**
     * Reads the content of the most recently shown popup window, so it must follow the click that
     * opens the popup it is meant to reach.
     */
    private static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void anEmoticonCommentIsRefusedEmptyThenListedOnTheNewsPage() {
        AddCommentActivity comment = open(new Intent().putExtra("newsid", "12"));
        // With an empty text field, confirming must show the empty_comment_content alert instead
        // of posting.
        comment.findViewById(R.id.btn_confirm).performClick();
        assertEquals(comment.getString(R.string.empty_comment_content),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        comment.findViewById(R.id.btn_expression).performClick();
        GridView emoticons = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first emoticon cell is clicked through a view taken from its adapter; the text must
        // then begin with code point 0x1f604, the character that cell inserts.
        emoticons.getAdapter().getView(0, null, emoticons).performClick();
        // The appended text holds "&", "+" and "%", so the page check below can see escaping: the
        // page must carry the "&" as "&amp;".
        text(comment).append("同意+1 & 100%有用");
        String written = text(comment).getText().toString();
        assertTrue(written.startsWith(new String(Character.toChars(0x1f604))));

        comment.findViewById(R.id.btn_confirm).performClick();
        waitFor(comment::isFinishing);
        // A successful post finishes the activity with result code 1003.
        assertEquals(1003, shadowOf(comment).getResultCode());
        assertTrue(page("/Forum/mobiledetail/?newsid=12").contains(written.replace("&", "&amp;")));
    }

    @Test
    public void aQuotedReplyCarriesItsPhotosFromGalleryAndCamera() throws Exception {
        TestSupport.installMediaStore();
        AddCommentActivity reply = open(new Intent().putExtra("newsid", "5").putExtra("commentid", "3")
                .putExtra("url", "native://OpenComment/?newsid=5&commentid=3&username=张三&time=2026-11-29 09:30:00&content=请问&考点"));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.ll_comment).getVisibility());
        assertEquals("张三 发表于 2026-11-29 09:30:00", ((TextView) reply.findViewById(R.id.txt_userAndTime)).getText().toString());
        assertEquals("请问&考点", ((TextView) reply.findViewById(R.id.txt_commentContent)).getText().toString());

        reply.findViewById(R.id.bottom_createTopic).performClick();
        popup(R.id.btn_take).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(reply).getNextStartedActivity().getAction());
        // The private imageFileManager is read by reflection for the path where the camera photo
        // is expected; an image is written there before the OK result is delivered.
        Field picker = AddCommentActivity.class.getDeclaredField("imageFileManager");
        picker.setAccessible(true);
        writeImage(new File(((PhotoPicker) picker.get(reply)).getFilePath()));
        shadowOf(reply).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);

        reply.findViewById(R.id.bottom_createTopic).performClick();
        popup(R.id.btn_selsect).performClick();
        Intent gallery = shadowOf(reply).getNextStartedActivity();
        assertEquals(SelectPhotosActivity.class.getName(), gallery.getComponent().getClassName());
        // With one camera photo already attached the gallery may return at most 7; CreateTopicTest
        // sees 8 with none attached, which fits a total of eight photos.
        assertEquals(7, gallery.getIntExtra("max_imges", 0));
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList(writeImage(new File(dir, "a.png")).getPath(),
                writeImage(new File(dir, "b.png")).getPath()));
        // Request code 1001 with the paths under imagesPathKey adds both images: 1 camera photo +
        // 2 chosen = 3.
        shadowOf(reply).receiveResult(gallery, 1001, new Intent().putStringArrayListExtra(Constants.imagesPathKey, chosen));
        assertEquals(3, reply.photoList.size());

        GridView grid = reply.findViewById(R.id.gridView);
        // The delete button of the first grid cell removes one photo, 3 - 1 = 2, so the post must
        // carry exactly two images.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.post_attachimage_delete).performClick();
        assertEquals(2, reply.photoList.size());

        text(reply).setText("引用回复带图");
        reply.findViewById(R.id.btn_confirm).performClick();
        waitFor(reply::isFinishing);
        String newsPage = page("/Forum/mobiledetail/?newsid=5");
        // The search starts at the new comment's text, so image links of earlier comments on the
        // page are not counted.
        String posted = newsPage.substring(newsPage.indexOf("引用回复带图"));
        assertTrue(posted.contains("查看图片1") && posted.contains("查看图片2") && !posted.contains("查看图片3"));
    }

    @Test
    public void backWithTextAsksBeforeDiscarding() {
        AddCommentActivity comment = open(new Intent().putExtra("newsid", "12"));
        text(comment).setText("草稿");
        // A down and an up event make a full back press; with text in the field the activity must
        // stay open and ask first.
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        comment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(comment.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_forget).performClick();
        assertTrue(comment.isFinishing());

        // With nothing written, the title bar's back button finishes the activity at once, without
        // a dialog.
        AddCommentActivity empty = open(new Intent().putExtra("newsid", "12"));
        empty.findViewById(R.id.btn_back).performClick();
        assertTrue(empty.isFinishing());
    }
}

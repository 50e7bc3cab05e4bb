/*
 * Robolectric tests of CreateTopicActivity, which posts a new topic under a board chosen from
 * three levels of classes. fromHome builds the launching intent from the server's /api/menus data,
 * putting the chosen first, second and third class under "forum_first", "forum_second" and
 * "forum_third". Tests then pick a board and a theme in popup windows, fill the title and content,
 * attach photos through a gallery result and confirm. Each refused step shows an alert whose
 * message is compared with a string resource, and a posted topic is looked for in the server's
 * listing APIs and on its news detail page.
 */
package com.app.junkao.createtopic;

import static com.app.junkao.TestSupport.nextStarted;
import static com.app.junkao.TestSupport.page;
import static com.app.junkao.TestSupport.server;
import static com.app.junkao.TestSupport.row;
import static com.app.junkao.TestSupport.waitFor;
import static com.app.junkao.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.junkao.LegacyToastShadow;
import com.app.junkao.R;
import com.app.junkao.entities.MenusEntity;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyToastShadow.class)
public class CreateTopicTest {

    /**
     * Set by open; text, chooseTheme and latestDialog all work on this activity, so open must run
     * before them.
     */
    private CreateTopicActivity create;

    @Before
    public void logIn() {
        new PrefsHelper(RuntimeEnvironment.getApplication(), "AndroidForum").putString("uer_id", "1");
    }

    /** The classes that home passes on when they are chosen there, as the server's menus give them. */
    private static Intent fromHome(String bigId, String smallId, String thirdId) throws Exception {
        // The TypeToken subclass carries the generic List<MenusEntity> type to Gson, which a plain
        // class literal cannot express.
        List<MenusEntity> menus = new Gson().fromJson(server("/api/menus").getJSONArray("Data").toString(),
                new TypeToken<List<MenusEntity>>() {
                }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTopicActivity.class);
        // An id that matches no class adds no extra; the empty third id in the back test leaves
        // "forum_third" out of the intent.
        for (MenusEntity menu : menus) {
            if (menu.getBigClass().getClassID().equals(bigId)) {
                intent.putExtra("forum_first", menu.getBigClass());
                for (MenusEntity.SmallClassList small : menu.getSmallClassList()) {
                    if (small.getSmallClass().getClassID().equals(smallId)) {
                        intent.putExtra("forum_second", small.getSmallClass());
                        // A small class whose third-class list is null is walked as an empty list,
                        // so the loop does not throw.
                        for (MenusEntity.SmallClassList.Third_Class third : small.getThirdClassList() == null
                                ? new ArrayList<MenusEntity.SmallClassList.Third_Class>() : small.getThirdClassList()) {
                            if (third.getThirdClass().getClassID().equals(thirdId)) {
                                intent.putExtra("forum_third", third);
                            }
                        }
                    }
                }
            }
        }
        return intent;
    }

    private void open(Intent intent) {
        create = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) create.findViewById(id)).getText().toString();
    }

    private void chooseTheme(String theme) {
        // The popup shown before the click is kept so the wait can tell when a new one has
        // replaced it; the theme list exists only in that new popup.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        create.findViewById(R.id.rl_theme).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        ListView themes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.theme_listview);
        // Clicking the row whose tv_theme text equals the theme must copy that theme into the
        // form's own tv_theme field.
        row(themes, R.id.tv_theme, theme).performClick();
        assertEquals(theme, text(R.id.tv_theme));
    }

    private String latestDialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aPostWithThemeEmoticonAndPhotoIsStoredListedAndOpened() throws Exception {
        open(fromHome("2", "21", "211").putExtra(Constants.userGroupKey, Constants.normalUserGroupName));
        // The theme row is shown only once the activity has finished loading for the chosen board,
        // so the test waits for it before picking a theme.
        waitFor(() -> create.findViewById(R.id.rl_theme).getVisibility() == View.VISIBLE);
        assertEquals("备考心得", text(R.id.tv_createTopicFirst));
        chooseTheme("英语");

        ((EditText) create.findViewById(R.id.et_theme)).setText("英语作文模板分享");
        EditText content = create.findViewById(R.id.et_content);
        content.setText("每天背一篇");
        // The cursor is moved to the end so the emoticon of cell 1, code point 0x1f603, lands
        // after the text, as the equality below requires.
        content.setSelection(content.length());
        create.findViewById(R.id.btn_expression).performClick();
        View emoticons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.widget.GridView) emoticons).getAdapter().getView(1, null, (android.widget.GridView) emoticons).performClick();
        String written = content.getText().toString();
        assertEquals("每天背一篇" + new String(Character.toChars(0x1f603)), written);

        File photo = writeImage(new File(create.getCacheDir(), "gallery/essay.png"));
        create.findViewById(R.id.bottom_createTopic).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_selsect).performClick();
        Intent gallery = shadowOf(create).getNextStartedActivity();
        // With no photo attached yet, the gallery may return up to 8 images.
        assertEquals(8, gallery.getIntExtra("max_imges", 0));
        shadowOf(create).receiveResult(gallery, 1001,
                new Intent().putStringArrayListExtra(Constants.imagesPathKey, new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // The gallery result under request code 1001 attaches the one written image.
        assertEquals(1, create.photos.size());

        create.findViewById(R.id.btn_confirm).performClick();
        // A successful post opens NewsDetailActivity with the new topic's id under "newsid" and
        // its title under shareContentKey, and finishes this screen.
        Intent detail = nextStarted(create);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(create.isFinishing());
        String newsId = detail.getStringExtra("newsid");
        assertEquals("英语作文模板分享", detail.getStringExtra(Constants.shareContentKey));

        // The topic must appear in three listings: by third class 211, by theme class 2112 and in
        // user 1's own list, each the first page of 30.
        assertTrue(server("/api/newsbythirdclass/?classid=211&pageCount=30&currentPage=1&orderType=0").toString().contains("英语作文模板分享"));
        assertTrue(server("/api/newstopic/?classid=2112&pageCount=30&currentPage=1&orderType=0").toString().contains("英语作文模板分享"));
        assertTrue(server("/api/newslist/?userid=1&pageCount=30&currentPage=1").toString().contains("英语作文模板分享"));
        String newsPage = page("/Forum/mobiledetail/?newsid=" + newsId);
        assertTrue(newsPage.contains(written) && newsPage.contains("查看图片"));
    }

    @Test
    public void normalUsersMayNotPostToTheAdminBoardAndEachFieldIsAskedFor() throws Exception {
        // For a normal user, board 1/11/111 is refused with the create_admin_message toast at
        // once, and confirming then asks for a board with create_topic_msg.
        open(fromHome("1", "11", "111").putExtra(Constants.userGroupKey, Constants.normalUserGroupName));
        assertEquals(create.getString(R.string.create_admin_message), ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.btn_confirm).performClick();
        assertEquals(create.getString(R.string.create_topic_msg), latestDialog());

        // Opened with no extras, the activity loads the user group and the menus by itself; the
        // board picker is built from menus, so both private fields are polled by reflection before
        // it is opened.
        open(new Intent(RuntimeEnvironment.getApplication(), CreateTopicActivity.class));
        Field group = CreateTopicActivity.class.getDeclaredField("userGroup");
        Field menus = CreateTopicActivity.class.getDeclaredField("menus");
        group.setAccessible(true);
        menus.setAccessible(true);
        waitFor(() -> {
            try {
                return group.get(create) != null && menus.get(create) != null;
            } catch (IllegalAccessException e) {
                // Turns the checked reflection exception into a test failure, since the lambda
                // cannot throw it.
                throw new AssertionError(e);
            }
        });
        create.findViewById(R.id.rl_plate).performClick();
        ListView sections = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        // The toast is reset so the assertion below can only see a toast raised by choosing
        // "考试动态".
        ShadowToast.reset();
        row(sections, R.id.textItem, "考试动态").performClick();
        assertEquals(create.getString(R.string.create_admin_message), ShadowToast.getTextOfLatestToast());
        // A refused board leaves the theme row hidden.
        assertEquals(View.GONE, create.findViewById(R.id.rl_theme).getVisibility());

        create.findViewById(R.id.rl_plate).performClick();
        sections = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        row(sections, R.id.textItem, "考生问答").performClick();
        assertEquals("考生问答", text(R.id.tv_createTopicFirst));
        create.findViewById(R.id.btn_confirm).performClick();
        // The fields are asked for in turn: a board without a theme gives create_topic_second,
        // then a missing title gives empty_theme_msg, then a missing content gives empty_content.
        assertEquals(create.getString(R.string.create_topic_second), latestDialog());
        chooseTheme("报考咨询");
        create.findViewById(R.id.btn_confirm).performClick();
        assertEquals(create.getString(R.string.empty_theme_msg), latestDialog());
        ((EditText) create.findViewById(R.id.et_theme)).setText("报名时间");
        create.findViewById(R.id.btn_confirm).performClick();
        assertEquals(create.getString(R.string.empty_content), latestDialog());

        // A theme of the board chosen before is asked for again under a new board.
        ((EditText) create.findViewById(R.id.et_content)).setText("几月报名？");
        create.findViewById(R.id.rl_plate).performClick();
        PopupWindow boards = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The board is chosen in two steps in the same popup: a second class in listView, then a
        // third class in listview_third.
        row(boards.getContentView().findViewById(R.id.listView), R.id.textItem, "经验交流").performClick();
        row(boards.getContentView().findViewById(R.id.listview_third), R.id.textItem, "备考心得").performClick();
        // After the board changes, the theme field falls back to the create_topic_second prompt,
        // and confirming is refused with it although title and content are filled.
        assertEquals(create.getString(R.string.create_topic_second), text(R.id.tv_theme));
        create.findViewById(R.id.btn_confirm).performClick();
        assertEquals(create.getString(R.string.create_topic_second), latestDialog());
    }

    @Test
    public void backWithATitleAsksBeforeDiscarding() throws Exception {
        // The empty third id leaves the topic without a third class.
        open(fromHome("2", "22", ""));
        ((EditText) create.findViewById(R.id.et_theme)).setText("草稿");
        create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // btn_create in the dialog keeps editing, so the activity must not be finishing; the title
        // bar's back button then opens the same question, and btn_forget closes the screen.
        ask.findViewById(R.id.btn_create).performClick();
        assertFalse(create.isFinishing());
        create.findViewById(R.id.btn_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_forget).performClick();
        assertTrue(create.isFinishing());
    }
}

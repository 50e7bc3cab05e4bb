package com.app.junkao.download;

import static com.app.junkao.TestSupport.nextStarted;
import static com.app.junkao.TestSupport.link;
import static com.app.junkao.TestSupport.loadMoreWithNetworkDown;
import static com.app.junkao.TestSupport.page;
import static com.app.junkao.TestSupport.server;
import static com.app.junkao.TestSupport.rows;
import static com.app.junkao.TestSupport.row;
import static com.app.junkao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.DownLoadEntity;
import com.app.junkao.util.PrefsHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void logIn() throws Exception {
        new PrefsHelper(RuntimeEnvironment.getApplication(), "AndroidForum").putString("uer_id", "1");
        // DownloadPaths keeps the preferences of the first application it met; each test has its own.
        Field prefs = DownloadPaths.class.getDeclaredField("userPrefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    private static String base() {
        return DownloadPaths.getDownloadBasePath(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the entry at index of the first page for the type and class, in the server's order,
     * so the tests can compare rows and paths with it.
     */
    private static DownLoadEntity.DownloadFileList file(String type, String classId, int index) throws Exception {
        String data = server("/api/downloadlist/?type=" + type + "&classid=" + classId + "&currentPage=1")
                .getJSONObject("Data").toString();
        return new Gson().fromJson(data, DownLoadEntity.class).getDownloadFileList().get(index);
    }


    /** What a file's page tells its web page about the download once the page has loaded. */
    private static String downloadStatus(Class<? extends Activity> page, DownLoadEntity.DownloadFileList file) {
        // Builds a fresh page for the file, fires onPageFinished with the url it loaded, and
        // returns what the page loaded after that, which is its setDownloadStatus call.
        Activity detail = Robolectric.buildActivity(page, new Intent().putExtra("download_entity", file)).setup().get();
        WebView pageView = detail.findViewById(R.id.webView);
        shadowOf(pageView).getWebViewClient().onPageFinished(pageView, shadowOf(pageView).getLastLoadedUrl());
        return shadowOf(pageView).getLastLoadedUrl();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static UsercenterDownLoadActivity manager(Intent intent) {
        return Robolectric.buildActivity(UsercenterDownLoadActivity.class, intent).setup().get();
    }

    /** The manager's page that holds the given view: the downloading page or the finished one. */
    private static View pageWith(Activity manager, int id) {
        // Returns the first pager child that contains the id and throws AssertionError when none
        // does, so a layout change fails here with the id named instead of with a null.
        android.view.ViewGroup pager = manager.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page with " + id);
    }

    private static ListView downloading(Activity manager) {
        // The downloading page is the one that holds tvDownLoadHandle, its 操作 button.
        return pageWith(manager, R.id.tvDownLoadHandle).findViewById(R.id.list_view);
    }

    @Test
    public void aThirdClassListsItsFilesFifteenAPageAndMarksTheDownloadedOnes() throws Exception {
        // The file at index 1 of class 2101 is created empty at 视频/数学/函数/<name>.mp4, the same
        // classes the picker selects below, so the list must mark it downloaded.
        DownLoadEntity.DownloadFileList second = file("video", "2101", 1);
        File onDevice = new File(base() + "/视频/数学/函数/" + second.getFileName() + ".mp4");
        onDevice.getParentFile().mkdirs();
        onDevice.createNewFile();

        DownLoadListActivity list = Robolectric.buildActivity(DownLoadListActivity.class,
                new Intent().putExtra("download_type", "video")).setup().get();
        // The class picker pops up by itself when the list opens.
        waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow types = popup();
        row(types.getContentView().findViewById(R.id.listView), R.id.textItem, "数学").performClick();
        // Choosing a second class shows its third classes; choosing a third class closes the
        // picker and puts its name in the title.
        assertEquals(View.VISIBLE, types.getContentView().findViewById(R.id.ll_thirdList).getVisibility());
        row(types.getContentView().findViewById(R.id.listview_third), R.id.textItem, "函数").performClick();
        assertFalse(types.isShowing());
        assertEquals("函数", text(list.getWindow().getDecorView(), R.id.tv));

        ListView files = list.findViewById(R.id.list_view);
        TextView counter = list.findViewById(R.id.btnCurrent);
        // 15 rows a page with a counter of "1/2", and 3 rows on page 2 below, make 15 + 3 = 18
        // files in this class.
        waitFor(() -> rows(files) == 15 && counter.getText().toString().equals("1/2"));
        loadMoreWithNetworkDown(list, list::onLoadMore);
        // Adapter row 2 holds the server's file at index 1; it reads "已下载" while row 1, with no
        // file on the device, reads "查看".
        View downloaded = files.getAdapter().getView(2, null, files);
        assertEquals(second.getFileName(), text(downloaded, R.id.tv_newstitle));
        assertEquals("已下载", text(downloaded, R.id.tv_addTime));
        assertEquals("查看", text(files.getAdapter().getView(1, null, files), R.id.tv_addTime));

        list.findViewById(R.id.btnNext).performClick();
        waitFor(() -> rows(files) == 3 && counter.getText().toString().equals("2/2"));
        list.findViewById(R.id.btnNext).performClick();
        // Next on the last page loads nothing and shows the last_pageMsg toast.
        assertEquals(list.getString(R.string.last_pageMsg), ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.btnPrevious).performClick();
        waitFor(() -> rows(files) == 15 && counter.getText().toString().equals("1/2"));

        // Clicking row 2 opens the video detail page with that file's entity under
        // "download_entity".
        files.performItemClick(files.getAdapter().getView(2, null, files), 2, 2);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DownLoadVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(second.getFileID(), ((DownLoadEntity.DownloadFileList) detail.getSerializableExtra("download_entity")).getFileID());

        list.findViewById(R.id.btn_downLoad).performClick();
        Intent manager = shadowOf(list).getNextStartedActivity();
        assertEquals(UsercenterDownLoadActivity.class.getName(), manager.getComponent().getClassName());
        // The download button opens the manager with "download" set to 1.
        assertEquals(1, manager.getIntExtra("download", 0));

        // Back with the picker closed opens it again, then steps out of the third classes, then
        // closes the screen.
        list.onBackPressed();
        assertTrue(types.isShowing());
        list.onBackPressed();
        assertEquals(View.GONE, types.getContentView().findViewById(R.id.ll_thirdList).getVisibility());
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aPdfDownloadsFromItsPageIntoTheManagerAndOpensFromTheFinishedList() throws Exception {
        // The extension mapping lets the manager resolve the application/pdf type asserted below
        // when it opens the saved file.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        DownLoadEntity.DownloadFileList pdf = file("pdf", "3201", 0);
        DownLoadPdfDetailActivity detail = Robolectric.buildActivity(DownLoadPdfDetailActivity.class,
                new Intent().putExtra("download_entity", pdf)).setup().get();
        WebView pageView = detail.findViewById(R.id.webView);
        String url = shadowOf(pageView).getLastLoadedUrl();
        assertEquals(detail.getString(R.string.get_download_pdfDetail) + pdf.getFileID(), url);
        shadowOf(pageView).getWebViewClient().onPageFinished(pageView, url);
        // Nothing is saved yet, so the finished page reports 0.
        assertEquals("javascript:setDownloadStatus(0)", shadowOf(pageView).getLastLoadedUrl());

        // The download count is read before the link is followed; following it must raise the
        // server's count by one.
        int count = Integer.parseInt(file("pdf", "3201", 0).getFileDownloadCount());
        shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, link(page(url), "native://DownloadFile"));
        Intent start = nextStarted(detail);
        // The download path is type, second class and third class folders, each ending in a slash;
        // the url is the download_file string plus "pdf/" plus the file's path.
        assertEquals("资料/英语/语法/", start.getStringExtra("download_path"));
        assertEquals(detail.getString(R.string.download_file) + "pdf/" + pdf.getFilePath(), start.getStringExtra("downloadurl"));
        assertEquals(String.valueOf(count + 1), file("pdf", "3201", 0).getFileDownloadCount());

        UsercenterDownLoadActivity manager = manager(start);
        File saved = new File(base() + "/资料/英语/语法/" + pdf.getFileName() + ".pdf");
        // Done means the saved file has bytes and the downloading list is empty again.
        waitFor(() -> saved.length() > 0 && rows(downloading(manager)) == 0);
        // ISO-8859-1 maps each byte to one character, so the file's first four bytes can be
        // compared with "%PDF" whatever follows them.
        assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath()), "ISO-8859-1").startsWith("%PDF"));

        ((RadioButton) manager.findViewById(R.id.rbtn_downloadfinish)).setChecked(true);
        View finished = pageWith(manager, R.id.listSlideView);
        ListView folders = finished.findViewById(R.id.list_view);
        // The finished page goes from second-class folders to third classes with file counts, then
        // to the files of one third class.
        row(folders, R.id.textItem, "英语").performClick();
        ListView thirds = finished.findViewById(R.id.listView);
        View grammar = row(thirds, R.id.textItem, "语法");
        assertEquals("1个文件", text(grammar, R.id.textCount));
        grammar.performClick();
        ListView savedFiles = finished.findViewById(R.id.listSlideView);
        assertEquals(View.VISIBLE, savedFiles.getVisibility());
        View row = savedFiles.getAdapter().getView(0, null, savedFiles);
        assertEquals(saved.getName(), text(row, R.id.tvName));
        savedFiles.performItemClick(row, 0, 0);
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // Back steps out of the folders before the manager closes.
        manager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from the file list returns to the third classes, which are visible again, and the
        // manager stays open.
        assertEquals(View.VISIBLE, thirds.getVisibility());
        assertFalse(manager.isFinishing());

        // Firing onPageFinished again on the first page now finds the saved file and reports 1.
        shadowOf(pageView).getWebViewClient().onPageFinished(pageView, url);
        assertEquals("javascript:setDownloadStatus(1)", shadowOf(pageView).getLastLoadedUrl());

        // The extension is taken from the path's last dot, as the manager names the file; a path
        // with no dot has none.
        String path = pdf.getFilePath();
        pdf.setFilePath("v1.2/" + path);
        // With "v1.2/" in front, the last dot still comes just before "pdf", so the saved file is
        // found; with the extension cut off, the path has no dot left and the file is not found,
        // giving 0.
        assertEquals("javascript:setDownloadStatus(1)", downloadStatus(DownLoadPdfDetailActivity.class, pdf));
        pdf.setFilePath(path.substring(0, path.lastIndexOf('.')));
        assertEquals("javascript:setDownloadStatus(0)", downloadStatus(DownLoadPdfDetailActivity.class, pdf));
    }

    @Test
    public void aVideoStreamsSharesAndItsDownloadPausesContinuesAndIsDeleted() throws Exception {
        DownLoadEntity.DownloadFileList video = file("video", "2102", 0);
        DownLoadVideoDetailActivity detail = Robolectric.buildActivity(DownLoadVideoDetailActivity.class,
                new Intent().putExtra("download_entity", video)).setup().get();
        WebView pageView = detail.findViewById(R.id.webView);
        WebView stream = detail.findViewById(R.id.webViewVideo);
        String url = shadowOf(pageView).getLastLoadedUrl();
        // The page view loads load_video_detail plus the file id, while the second web view
        // streams download_file plus "video/" plus the file's path.
        assertEquals(detail.getString(R.string.load_video_detail) + video.getFileID(), url);
        assertEquals(detail.getString(R.string.download_file) + "video/" + video.getFilePath(), shadowOf(stream).getLastLoadedUrl());

        detail.findViewById(R.id.btn_share).performClick();
        // Share opens a dialog over the page.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());

        shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, link(page(url), "native://DownloadFile"));
        Intent start = nextStarted(detail);
        assertEquals("视频/数学/几何/", start.getStringExtra("download_path"));

        UsercenterDownLoadActivity manager = manager(start);
        ListView tasks = downloading(manager);
        // The new task appears once in the downloading list with the main__downloading status.
        waitFor(() -> rows(tasks) == 1 && text(tasks.getAdapter().getView(0, null, tasks), R.id.tvText)
                .equals(manager.getString(R.string.main__downloading)));
        assertEquals(video.getFileName() + ".mp4", text(tasks.getAdapter().getView(0, null, tasks), R.id.tvFileName));
        View allStartPause = manager.findViewById(R.id.downLoadCheckBox);
        // The all start/pause box pauses every task: the row turns to main__paused and the box's
        // label to download_start_txt.
        allStartPause.performClick();
        waitFor(() -> text(tasks.getAdapter().getView(0, null, tasks), R.id.tvText).equals(manager.getString(R.string.main__paused))
                && text(allStartPause, R.id.tvStatus).equals(manager.getString(R.string.download_start_txt)));

        // The 操作 menu starts and pauses the listed tasks as the box does.
        manager.findViewById(R.id.tvDownLoadHandle).performClick();
        popup().getContentView().findViewById(R.id.rl_downLoadStart).performClick();
        // Starting asks first, so every start in this test is confirmed through confirmStart.
        confirmStart();
        waitFor(() -> !text(tasks.getAdapter().getView(0, null, tasks), R.id.tvText).equals(manager.getString(R.string.main__paused)));
        manager.findViewById(R.id.tvDownLoadHandle).performClick();
        popup().getContentView().findViewById(R.id.rl_downLoadPause).performClick();
        waitFor(() -> text(tasks.getAdapter().getView(0, null, tasks), R.id.tvText).equals(manager.getString(R.string.main__paused)));

        allStartPause.performClick();
        confirmStart();
        File saved = new File(base() + "/视频/数学/几何/" + video.getFileName() + ".mp4");
        // 256 * 1024 = 262144 bytes is the size the finished download has, and a finished task
        // leaves the downloading list.
        waitFor(() -> saved.length() == 256 * 1024 && rows(tasks) == 0);
        assertEquals("javascript:setDownloadStatus(1)", downloadStatus(DownLoadVideoDetailActivity.class, video));
        String path = video.getFilePath();
        video.setFilePath("v1.2/" + path);
        assertEquals("javascript:setDownloadStatus(1)", downloadStatus(DownLoadVideoDetailActivity.class, video));
        video.setFilePath(path.substring(0, path.lastIndexOf('.')));
        assertEquals("javascript:setDownloadStatus(0)", downloadStatus(DownLoadVideoDetailActivity.class, video));

        // A second download is deleted with its partial file.
        DownLoadEntity.DownloadFileList other = file("video", "2102", 1);
        // A copy of the first start intent with the url and name of file 1 of class 2102, so the
        // second download goes to the same 几何 folder.
        Intent again = new Intent(start).putExtra("downloadurl", detail.getString(R.string.download_file) + "video/" + other.getFilePath())
                .putExtra("downloadurl_name", other.getFileName());
        UsercenterDownLoadActivity second = manager(again);
        ListView secondTasks = downloading(second);
        waitFor(() -> rows(secondTasks) == 1);
        second.findViewById(R.id.ivRemoveAll).performClick();
        // btnLogin in the remove-all dialog confirms; afterwards neither the .mp4 nor its .temp
        // beside it may exist.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogin).performClick();
        waitFor(() -> rows(secondTasks) == 0);
        File partial = new File(base() + "/视频/数学/几何/" + other.getFileName() + ".mp4");
        assertFalse(partial.exists() || new File(partial.getPath() + ".temp").exists());

        // Opened from the user centre, the manager starts nothing.
        UsercenterDownLoadActivity plain = manager(new Intent().putExtra("download", 1));
        // With only "download" set to 1, the manager shows page 1 and holds no task.
        assertEquals(1, ((android.support.v4.view.ViewPager) plain.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(0, rows(downloading(plain)));
    }

    private static void confirmStart() {
        // Checks the five-task notice in the confirmation dialog, then confirms with its btnLogin
        // button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("最多可以同时下载5个任务", text(confirm.getWindow().getDecorView(), R.id.tvContent));
        confirm.findViewById(R.id.btnLogin).performClick();
    }

    /**
     * Writes size zero bytes at the base path plus path, creating the parent folders first.
     */
    private static File saved(String path, int size) throws Exception {
        File file = new File(base() + path);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void theFinishedPageOpensVideosAndDeletesBySlideOrSelection() throws Exception {
        File first = saved("/视频/英语/语法/语法视频第1讲.mp4", 2048);
        File second = saved("/视频/英语/语法/语法视频第2讲.mp4", 1024);
        File third = saved("/视频/英语/语法/语法视频第3讲.mp4", 1024);
        // A ".temp" file lies beside three finished videos; the count of "3个文件" below shows it is
        // not counted as a file.
        saved("/视频/英语/语法/语法视频第4讲.mp4.temp", 512);
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        UsercenterDownLoadActivity manager = manager(new Intent().putExtra("download", 1));
        View finished = pageWith(manager, R.id.listSlideView);
        row(finished.findViewById(R.id.list_view), R.id.textItem, "英语").performClick();
        View grammar = row(finished.findViewById(R.id.listView), R.id.textItem, "语法");
        assertEquals("3个文件", text(grammar, R.id.textCount));
        grammar.performClick();
        ListView files = finished.findViewById(R.id.listSlideView);
        assertEquals(3, files.getAdapter().getCount());
        View firstRow = files.getAdapter().getView(0, null, files);
        assertEquals(first.getName(), text(firstRow, R.id.tvName));
        // The size is shown through FileUtils.formatSize and the time as the file's lastModified
        // in yyyy-MM-dd HH:mm:ss.
        assertEquals(com.app.junkao.util.FileUtils.formatSize(2048), text(firstRow, R.id.tv_fileSize));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(first.lastModified()), text(firstRow, R.id.tv_fileTime));

        // Slid open by as much as the row's negative right padding, the row shows its whole 删除 button.
        int width = manager.getResources().getDisplayMetrics().widthPixels;
        // Measured at exactly the screen width with height left free, then laid out, so the
        // button's right edge is width minus right padding; with a padding of -80 on a width of
        // 320 it would be 400.
        firstRow.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        firstRow.layout(0, 0, width, firstRow.getMeasuredHeight());
        View delete = firstRow.findViewById(R.id.item_delete);
        assertEquals(width - firstRow.getPaddingRight(), delete.getRight());
        // The time text ends at or before the button's left edge, so the two never overlap.
        assertTrue(firstRow.findViewById(R.id.tv_fileTime).getRight() <= delete.getLeft());

        files.performItemClick(firstRow, 0, 0);
        // Clicking a file row opens VideoActivity with the File under "video_path".
        Intent play = shadowOf(manager).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(first, play.getSerializableExtra("video_path"));

        // The row's delete button removes the file from disk and the list: 3 - 1 = 2.
        files.getAdapter().getView(0, null, files).findViewById(R.id.item_delete).performClick();
        assertFalse(first.exists());
        assertEquals(2, files.getAdapter().getCount());

        // Edit shows a checkbox on each row, select-all checks every row, and remove deletes the
        // checked files: 2 - 2 = 0.
        finished.findViewById(R.id.txt_edit).performClick();
        assertEquals(View.VISIBLE, files.getAdapter().getView(0, null, files).findViewById(R.id.checkbox_operate_data).getVisibility());
        finished.findViewById(R.id.tv_selectedAll).performClick();
        assertTrue(((android.widget.CheckBox) files.getAdapter().getView(1, null, files).findViewById(R.id.checkbox_operate_data)).isChecked());
        finished.findViewById(R.id.txt_remove).performClick();
        assertEquals(0, files.getAdapter().getCount());
        assertFalse(second.exists() || third.exists());
    }

    @Test
    public void aVideoPlaysFullscreenAndKeepsItsPlaceAcrossAPause() throws Exception {
        File video = saved("/视频/数学/函数/函数视频第9讲.mp4", 4096);
        org.robolectric.android.controller.ActivityController<VideoActivity> controller =
                Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("video_path", video)).setup();
        VideoActivity player = controller.get();
        // The title is the file's name without its extension.
        assertEquals("函数视频第9讲", text(player.getWindow().getDecorView(), R.id.txt_title));
        android.widget.VideoView view = player.findViewById(R.id.videoView);
        assertTrue(view.isPlaying());
        view.seekTo(5000);
        controller.pause().stop();
        assertFalse(view.isPlaying());
        // The device's player starts over once the screen is left; the screen takes it back.
        view.seekTo(0);
        controller.start().resume();
        assertTrue(view.isPlaying());
        // After resuming, the screen puts the player back at the 5000 ms it reached before
        // pausing.
        assertEquals(5000, view.getCurrentPosition());

        View video_layout = player.findViewById(R.id.video_layout);
        int portrait = video_layout.getLayoutParams().height;
        // The scale button goes fullscreen: the title bar is hidden and the video layout takes
        // MATCH_PARENT height.
        player.findViewById(R.id.scale_button).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.titlebar_rl).getVisibility());
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, video_layout.getLayoutParams().height);
        // Back while fullscreen leaves fullscreen instead of finishing, restoring the title bar
        // and the portrait height saved before.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        assertEquals(View.VISIBLE, player.findViewById(R.id.titlebar_rl).getVisibility());
        assertEquals(portrait, video_layout.getLayoutParams().height);

        // Prepared, the player keeps playing and the screen reports no pause.
        ShadowLog.clear();
        // A fresh MediaPlayer is handed to the prepared listener; no "StatService" log line may
        // follow the clear above.
        shadowOf(view).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        assertTrue(view.isPlaying());
        assertTrue(ShadowLog.getLogsForTag("StatService").isEmpty());

        // Turned, the screen comes back at its place.
        view.seekTo(7000);
        // recreate destroys and rebuilds the activity as a rotation would; the new VideoView must
        // start at 7000 ms.
        controller.recreate();
        android.widget.VideoView turned = controller.get().findViewById(R.id.videoView);
        assertEquals(7000, turned.getCurrentPosition());

        // A file with no dot is titled by its whole name.
        File noDot = saved("/视频/数学/函数/函数视频第10讲", 4096);
        VideoActivity plain = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("video_path", noDot)).setup().get();
        assertEquals("函数视频第10讲", text(plain.getWindow().getDecorView(), R.id.txt_title));
    }
}

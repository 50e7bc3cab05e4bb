/*
 * Exercises the photo picker and the image viewer under Robolectric. The first test fills the fake
 * media store from TestSupport with paths under a cache "DCIM" folder and opens the picker with a
 * maximum of 2. It then checks the grid, the limit toast, the folder popup and the result returned
 * on commit. The second test checks the folder bar with storage removed, and the third drives the
 * viewer's counter, share dialog, save to disk and tap to close.
 */
package com.app.junkao.image;

import static com.app.junkao.TestSupport.waitFor;
import static com.app.junkao.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.TestSupport;
import com.app.junkao.download.DownloadPaths;
import com.app.junkao.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {

    @Test
    public void theGalleryPickerShowsFoldersAndReturnsUpToItsMaximum() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.installMediaStore();
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        // A row left behind by a folder that is gone, and a file in the camera folder that is no
        // picture, are both passed over.
        TestSupport.MediaStoreProvider.images.add(new File(root, "Gone/g.jpg").getPath());
        writeImage(new File(root, "Camera/notes.txt"));
        // Four pictures in two folders, so the picker's total is 4 across both folders.
        for (String name : new String[] {"Camera/a.jpg", "Camera/b.png", "Camera/c.jpeg", "Screenshots/s.png"}) {
            TestSupport.MediaStoreProvider.images.add(writeImage(new File(root, name)).getPath());
        }
        SelectPhotosActivity picker = Robolectric.buildActivity(SelectPhotosActivity.class,
                new Intent().putExtra("max_imges", 2)).setup().get();
        GridView grid = picker.findViewById(R.id.id_gridView);
        waitFor(() -> grid.getAdapter() != null);
        // The count 3 matches the Camera folder's three pictures, with notes.txt left out.
        assertEquals(3, grid.getAdapter().getCount());

        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(2, null, grid).performClick();
        // The third click is over the cap of 2, so it only shows the toast; the commit button
        // reads selected/total, here 2 of 4.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("2/4", ((Button) picker.findViewById(R.id.commit)).getText().toString());

        picker.findViewById(R.id.id_bottom_ly).performClick();
        PopupWindow folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = folders.getContentView().findViewById(R.id.id_list_dir);
        // Only Camera and Screenshots are listed; the row whose folder is gone adds no entry.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.id_choose_dir)).getText().toString());
        assertEquals(1, grid.getAdapter().getCount());
        // Choosing s.png after switching folders brings no limit toast, and only it is returned,
        // so the earlier Camera picks are not kept.
        grid.getAdapter().getView(0, null, grid).performClick();
        picker.findViewById(R.id.commit).performClick();

        // Commit ends the picker with result code 1001 and the chosen paths under imagesPathKey.
        assertEquals(1001, shadowOf(picker).getResultCode());
        List<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra(Constants.imagesPathKey);
        assertEquals(Arrays.asList(new File(root, "Screenshots/s.png").getPath()), chosen);
    }

    @Test
    public void withoutStorageTheFolderBarDoesNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SelectPhotosActivity picker = Robolectric.buildActivity(SelectPhotosActivity.class).setup().get();
        picker.findViewById(R.id.id_bottom_ly).performClick();
        assertEquals("No external memory card!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theViewerCountsSharesSavesAndClosesOnTap() {
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, new Intent()
                .putExtra("img_url", "http://localhost:8089/newspic/1.png,http://localhost:8089/newspic/2.png")
                .putExtra(Constants.imgIndexKey, "1")).setup().get();
        TextView counter = viewer.findViewById(R.id.tv_index);
        assertEquals("2/2", counter.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        pager.setCurrentItem(0);
        assertEquals("1/2", counter.getText().toString());

        viewer.findViewById(R.id.ib_share).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        viewer.findViewById(R.id.ib_down).performClick();
        String folder = DownloadPaths.getDownloadDirectory(viewer.getApplication()) + "junkao_imgs/";
        String prefix = viewer.getString(R.string.save_image_success) + folder;
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(prefix));
        // The saved path is whatever follows the save_image_success text in the toast, and the
        // file it names has to hold some bytes.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(viewer.getString(R.string.save_image_success).length()));
        assertTrue(saved.length() > 0);

        // A tap on a page closes the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }
}

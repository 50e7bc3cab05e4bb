/*
 * Lets the user pick local images and returns their paths. A background thread queries MediaStore
 * for JPEG and PNG images and groups them by parent folder into ImageDir entries with on-disk
 * counts. It then posts to handler, which on the main thread dismisses the loading dialog, fills
 * the grid from currentDir and builds the folder popup. Picking a folder in the popup refills the
 * grid. Selection changes update the commit button, and commit returns the chosen paths through
 * setResult. initViews must run before initListeners, because the listeners are attached to the
 * views it finds.
 */
package com.app.junkao.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.junkao.R;
import com.app.junkao.util.Constants;
import com.app.junkao.util.imageViews.bean.ImageDir;
import com.app.junkao.util.imageViews.ui.DirPopupWindow;
import com.app.junkao.util.imageViews.ui.ImageGridAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 选择本地图片
 */
public class SelectPhotosActivity extends Activity
        implements DirPopupWindow.OnDirSelectedListener{

    private ProgressDialog loadingDialog;
    /**
     * This holds the folders already met during the scan, so each folder becomes one ImageDir.
     */
    private HashSet<String> dirPaths=new HashSet<>();
    /**
     * Folders are held in the order the query first meets them; a folder that cannot be listed is
     * left out.
     */
    private List<ImageDir> dirs=new ArrayList<>();
    /**
     * This is the folder shown in the grid. The scan sets it to the last folder whose path
     * contains "Camera", and onDirSelected replaces it. It stays null if no such folder was found.
     */
    private File currentDir;
    private List<String> imageNames;
    private GridView gridView;
    private ImageGridAdapter imageAdapter;
    private RelativeLayout bottomLayout;
    private TextView dirNameView;
    private Button commitButton;
    private int screenHeight;
    private DirPopupWindow dirPopup;
    /**
     * This is the sum of image counts over all scanned folders, not just the current one. It is
     * used as the denominator of the commit button text.
     */
    int totalCount=0;
    /**
     * This comes from the "max_imges" extra, defaults to 0, and is passed to each new grid
     * adapter.
     */
    private int maxCount;
    private RelativeLayout backLayout;

    /**
     * Created with the activity on the main thread, so handleMessage runs there after the scan
     * thread posts. It does not look at the message's what value.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            updateImageGrid();
            showDirPopup();
        }
    };

    private void updateImageGrid(){
        // Only the "Camera" match in the scan sets currentDir, so without one this shows the toast
        // and leaves the grid empty.
        if (currentDir==null){
            Toast.makeText(getApplicationContext(),"no images!", Toast.LENGTH_SHORT).show();
        }else{
            // As in onDirSelected, only .jpg, .png and .jpeg names are listed; the scan has
            // already listed this folder, so it can be read.
            imageNames= Arrays.asList(currentDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".jpg") || filename.endsWith(".png")
                            || filename.endsWith(".jpeg");
                }
            }));
            imageAdapter=new ImageGridAdapter(getApplicationContext(),
                    imageNames,R.layout.select_images_grid_item,currentDir.getAbsolutePath());
            gridView.setAdapter(imageAdapter);
            imageAdapter.setMaxCount(maxCount);
            setSelectionListener();
        }
    }

    /**
     * This builds the popup but does not show it. The bottom-bar tap shows it. The height is 70%
     * of the screen, so a 1920-pixel screen gives 1344.
     */
    private void showDirPopup(){
        dirPopup=new DirPopupWindow(WindowManager.LayoutParams.MATCH_PARENT,
                (int) (screenHeight*0.7),dirs,LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.select_image_list_dir,null));

        dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This undoes the 0.3 dimming that the bottom-bar tap applies while the popup is
                // open.
                WindowManager.LayoutParams params=getWindow().getAttributes();
                params.alpha=1.0f;
                getWindow().setAttributes(params);
            }
        });

        dirPopup.setOnDirSelectedListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_activity);

        // The key is read exactly as spelled; the caller must use the same key.
        maxCount=getIntent().getIntExtra("max_imges",0);
        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight=metrics.heightPixels;
        initViews();
        loadImages();
        initListeners();
    }

    private void loadImages(){
        // Without mounted storage, neither the dialog nor the thread starts. The handler never
        // fires, and dirPopup stays null.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(this, "No external memory card!", Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog=ProgressDialog.show(this,null,"正在加载...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri= MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver=getContentResolver();
                // The rows are sorted by date_modified in ascending order, so the first path met
                // in each folder, kept as its first image, is that folder's oldest indexed image.
                Cursor cursor=contentResolver.query(mImageUri,null,"mime_type=? or mime_type=?",
                        new String[]{"image/jpeg","image/png"},"date_modified");
                Log.e("TAG",cursor.getCount()+"");

                String firstImg=null;
                while (cursor.moveToNext()){
                    String path=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    Log.e("TAG",path);
                    if(firstImg==null)
                        firstImg=path;
                    File parentFile=new File(path).getParentFile();
                    if (parentFile==null)
                        continue;
                    String dirPath=parentFile.getAbsolutePath();
                    ImageDir imageDir=null;
                    // A folder seen earlier is skipped, so its files are listed and counted only
                    // once.
                    if (dirPaths.contains(dirPath)){
                        continue;
                    }else{
                        dirPaths.add(dirPath);
                        imageDir=new ImageDir();
                        imageDir.setPath(dirPath);
                        imageDir.setFirstImage(path);
                    }

                    // Files are counted by extension on disk, not from the media store, so the
                    // number may differ from the query's rows. A folder that can't be listed
                    // is passed over.
                    String[] pictures=parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".jpg") || filename.endsWith(".png")
                                    || filename.endsWith(".jpeg"))
                                return true;
                            return false;
                        }
                    });
                    if (pictures==null)
                        continue;
                    int picSize=pictures.length;
                    totalCount+=picSize;

                    imageDir.setCount(picSize);
                    dirs.add(imageDir);

                    // Later matches overwrite earlier ones, so the last "Camera" folder in row
                    // order wins.
                    if (parentFile.getPath().contains("Camera"))
                        currentDir=parentFile;
                }
                cursor.close();
                dirPaths=null;
                // This runs on the scan thread. The handler then does the UI work on the main
                // thread.
                handler.sendEmptyMessage(0x110);
            }
        }).start();
    }


    private void initViews(){
        gridView=(GridView)findViewById(R.id.id_gridView);
        dirNameView=(TextView)findViewById(R.id.id_choose_dir);
        backLayout=(RelativeLayout)findViewById(R.id.rl_back);
        bottomLayout=(RelativeLayout)findViewById(R.id.id_bottom_ly);
        commitButton=(Button)findViewById(R.id.commit);
    }

    private void initListeners(){
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit does nothing with no selection. selectedPaths must really be an
                // ArrayList, or the cast below throws.
                if(imageAdapter.selectedPaths==null||imageAdapter.selectedPaths.size()==0){
                    return;
                }
                Intent intent=new Intent();
                intent.putStringArrayListExtra(Constants.imagesPathKey,
                        (ArrayList<String>)imageAdapter.selectedPaths);
                // The chosen paths are returned under Constants.imagesPathKey with result code
                // 1001.
                setResult(1001, intent);
                finish();
            }
        });

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dirPopup exists once the scan has finished; before then, or with no storage to
                // scan, the tap does nothing.
                if (dirPopup==null)
                    return;
                dirPopup.setAnimationStyle(R.style.anim_popup_dir);
                dirPopup.showAsDropDown(bottomLayout,0,0);

                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.3f;
                // This dims the window behind the popup. The popup's dismiss listener restores
                // full opacity.
                getWindow().setAttributes(params);
            }
        });

    }

    @Override
    public void onDirSelected(ImageDir folder) {
        // The selected folder replaces currentDir and gets a fresh adapter. Earlier selections are
        // therefore not carried over.
        currentDir=new File(folder.getPath());
        imageNames= Arrays.asList(currentDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".jpg") || filename.endsWith(".png")
                        || filename.endsWith(".jpeg"))
                    return true;
                return false;
            }
        }));
        imageAdapter=new ImageGridAdapter(getApplicationContext()
                ,imageNames,R.layout.select_images_grid_item,currentDir.getAbsolutePath());
        gridView.setAdapter(imageAdapter);
        imageAdapter.setMaxCount(maxCount);
        // The folder name label is only set here, not for the folder first shown after the scan.
        dirNameView.setText(folder.getName());
        // Dismissing the popup also fires its dismiss listener, which restores the window alpha.
        dirPopup.dismiss();
        setSelectionListener();
    }

    private void setSelectionListener(){
        // This must be set again on every new adapter, since each refill creates one.
        imageAdapter.setOnSelectionChangedListener(new ImageGridAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int currentCount) {
                // With nothing selected, the button shows a string resource and is disabled.
                // Otherwise it shows count over the all-folder total, so 2 picks out of 150 images
                // shows "2/150".
                if (currentCount==0){
                    commitButton.setText(getResources().getString(R.string.setting_donge));
                    commitButton.setEnabled(false);
                }else{
                    commitButton.setText(currentCount+"/"+totalCount);
                    if(!commitButton.isEnabled()){
                        commitButton.setEnabled(true);
                    }
                }
            }
        });
    }
}

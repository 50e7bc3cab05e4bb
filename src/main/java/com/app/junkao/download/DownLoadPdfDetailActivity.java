package com.app.junkao.download;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.download.loader.DownLoadStarter;
import com.app.junkao.entities.DownLoadEntity;
import com.app.junkao.util.FileUtils;
import com.app.junkao.util.PrefsHelper;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 资料详情
 */
public class DownLoadPdfDetailActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private ProgressBar progressBar;
	private Button backButton;
	private Button shareButton;
	private DownLoadEntity.DownloadFileList fileItem;
	/**
	 * Maps a third-level class id, as text, to the folder name used when a file of that class was
	 * last sent for download.
	 */
	private PrefsHelper downloadPrefs;
	private PrefsHelper appPrefs;
	private DownLoadStarter downloadReporter;
	private PdfChromeClient chromeClient;
	private PdfWebViewClient webViewClient;

	@Override
	protected int getLayoutId() {
		((BaseApplication) getApplication()).addActivity(this);
		downloadPrefs = new PrefsHelper(this, "DownLoadTypeName");
		appPrefs = new PrefsHelper(this, "AndroidForum");
		downloadReporter = new DownLoadStarter(this);
		return R.layout.activity_download_pdf;
	}

	@Override
	protected void initViews() {
		webViewClient = new PdfWebViewClient();
		chromeClient = new PdfChromeClient();
		backButton = (Button) findViewById(R.id.btn_back);
		shareButton = (Button) findViewById(R.id.btn_share);
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);	//add DOM storage API support
        settings.setJavaScriptCanOpenWindowsAutomatically(true);	//setting true for the JavaScript property openWindow to work.
		Intent intent = getIntent();
		Serializable entity = intent
				.getSerializableExtra("download_entity");
		// Without the extra nothing is loaded and the buttons get no listeners, so fileItem stays
		// null.
		if (entity != null) {
			fileItem = (DownLoadEntity.DownloadFileList) entity;
			String url = getString(R.string.get_download_pdfDetail)
					+ fileItem.getFileID();
			webView.loadUrl(url);
			webView.setWebChromeClient(chromeClient);
			webView.setWebViewClient(webViewClient);
			backButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
		}
	}
	
	protected void onRestart() {
		super.onRestart();
		// Reloading fires onPageFinished again, so the downloaded mark is recomputed after
		// returning to this screen.
		webView.reload();
	}

	@Override
	public <T> void setData(List<T> dataList) {
		Intent intent = new Intent(this, UsercenterDownLoadActivity.class);
		intent.putExtra("download", 0);
		// This folder path uses the second and third class names; updateDownloadStatus rebuilds
		// the same path under the download base path.
		intent.putExtra("download_path", "资料/" +fileItem.getSecondClassName() + "/" + fileItem.getThirdClassName() + "/");
		intent.putExtra("downloadurl",getString(R.string.download_file) + "pdf/" + fileItem.getFilePath());
		intent.putExtra("downloadurl_name", fileItem.getFileName());
		intent.putExtra("download_icon", fileItem.getFilePic());
		startActivity(intent);
		downloadPrefs.putString(fileItem.getThirdClassID() + "", fileItem.getThirdClassName());
	}

	private void updateDownloadStatus() {
		// No stored folder name means no file of this class was sent for download here, so the
		// status is 0.
		String pathName = downloadPrefs.getString(fileItem.getThirdClassID() + "");
		if(TextUtils.isEmpty(pathName)){
			webView.loadUrl("javascript:setDownloadStatus(0)");
		}else{
			String basePath = DownloadPaths.getDownloadBasePath(
					getApplication());
			String baseFilePath = basePath + "/资料/" + fileItem.getSecondClassName() + "/" + pathName;
			File basefile = new File(baseFilePath);
			if (basefile != null) {
				if (!basefile.exists()) {
					webView.loadUrl("javascript:setDownloadStatus(0)");
				} else {
					File[] fileList = basefile.listFiles();
					if (fileList == null || fileList.length == 0) {
						webView.loadUrl("javascript:setDownloadStatus(0)");
					} else {
						// A stored name that differs from the current class name means the class
						// was renamed. The old folder is renamed to the new name, the mapping is
						// updated, and the method returns without setting a status. For example,
						// stored "A" with current "B" moves the ".../A" folder to ".../B".
						if(!pathName.equals(fileItem.getThirdClassName())){
							for (File file : fileList) {
								if (pathName.equals(file.getName())) {
									String newPath = basePath + "/资料/" + fileItem.getSecondClassName() + "/"
											+ fileItem.getThirdClassName();
									file.renameTo(new File(newPath));
									downloadPrefs.putString(fileItem.getThirdClassID() + "", fileItem.getThirdClassName());
									return;
								}
							}
						}
						int length = fileList.length;
						for (int i = 0; i < length; i++) {
							File file = fileList[i];
							String fName = file.getName();
							// Files ending in ".temp" are never matched.
							if(!fName.endsWith(".temp")){
								String fileName = fileItem.getFileName();
								String fileUrl = fileItem.getFilePath();
								// The extension runs from the last dot of the file path, as the
								// download manager names the file; e.g. "a/b.pdf" gives ".pdf",
								// so the match is on file name plus that extension. A path with
								// no dot gives none.
								int subStart = fileUrl.lastIndexOf(".");
								String extension = subStart < 0 ? "" : fileUrl.substring(subStart, fileUrl.length());
								if(fName.equals(fileName + extension)){
									webView.loadUrl("javascript:setDownloadStatus(1)");
									return;
								}
							}
						}
						// No file with the expected name was found in the folder.
						webView.loadUrl("javascript:setDownloadStatus(0)");
					}
				}
			} else {
				webView.loadUrl("javascript:setDownloadStatus(0)");
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share:
			showShareDialog();
			break;
		default:
			break;
		}
	}

	private void showShareDialog() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		String title = fileItem.getFileName();
		if(TextUtils.isEmpty(title)){
			title = "标题";
		}
		oks.setTitle(title);
		// The title link, page link, site link and copied link are all the same detail URL tagged
		// with source=android.
		String titleUrl = getString(R.string.get_download_pdfDetail)
				+ fileItem.getFileID() + "?source=android";
		oks.setTitleUrl(titleUrl);
		oks.setText(fileItem.getFileName());
		// Without a server picture, a locally saved share image is used; otherwise the picture
		// name is appended to the picture base URL.
		if(TextUtils.isEmpty(fileItem.getFilePic())){
			String path = FileUtils.saveShareImage(this);
			oks.setImagePath(path);
		}else{
			String imageUrl = getString(R.string.update_picurl) + fileItem.getFilePic();
			oks.setImageUrl(imageUrl);
		}
		String url = getString(R.string.get_download_pdfDetail)
				+ fileItem.getFileID() + "?source=android";
		oks.setUrl(url);
		oks.setComment(fileItem.getFileName());
		oks.setSite(getString(R.string.app_name));
		String shareUrl = getString(R.string.get_download_pdfDetail)
				+ fileItem.getFileID() + "?source=android";
		oks.setSiteUrl(shareUrl);
		// Adds a custom share entry that copies the link to the clipboard, using the link as both
		// the clip's label and its text.
		oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.mipmap.copy_link),"复制链接", new View.OnClickListener() {
			public void onClick(View v) {
				String url = getString(R.string.get_download_pdfDetail)
						+ fileItem.getFileID() + "?source=android";
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.getPrimaryClip();
				cmb.setPrimaryClip(ClipData.newPlainText(url, url));
				Toast.makeText(DownLoadPdfDetailActivity.this, "复制链接", Toast.LENGTH_SHORT).show();
			}
		});
		oks.show(this);
	}
	
	class PdfWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL load is claimed by returning true, so the WebView never navigates by
			// itself; only the native download link triggers an action.
			String fileUrl = url.trim();
			if (fileUrl.startsWith("native://DownloadFile")) {
				downloadReporter.start(fileItem.getFileID(),appPrefs.getString("uer_id"));
			}
			return true;
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			view.setVisibility(View.GONE);
			// A finishing activity gets no dialog; otherwise a non-cancelable error dialog appears
			// whose only button closes the screen.
			if (isFinishing()) {
				return;
			} else {
				new AlertDialog.Builder(DownLoadPdfDetailActivity.this)
						.setCancelable(false)
						.setTitle("错误")
						.setMessage(R.string.error_unavailable_network)
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								finish();
							}
						}).show();
				return;
			}
		}
		
		public void onPageFinished(WebView view, String url) {
			updateDownloadStatus();
		}
	}
	
	class PdfChromeClient extends WebChromeClient{

		public void onProgressChanged(WebView view, int newProgress) {
			// The progress bar stays visible until loading reaches 100.
			if(newProgress == 100){
				progressBar.setVisibility(View.GONE);
			}else{
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
}

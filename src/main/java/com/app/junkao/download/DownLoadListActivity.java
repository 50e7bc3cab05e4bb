/*
 * Lists downloadable files of one kind, video or pdf, filtered by a chosen category and shown in
 * pages. On start it asks DownLoadLoader for the category tree, and showTypePopup shows that tree
 * in a drop-down. Choosing a third-level class sets classId and loads that class's list from page
 * 1. The footer's previous, current and next buttons and the page picker each update currentPage
 * and ask the loader for that page. showFileList puts loaded data into the adapter, whose count
 * callback rebuilds the "current/total" page label; tapping a row opens the video or pdf detail
 * screen.
 */
package com.app.junkao.download;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.download.adapter.DownLoadListAdapter;
import com.app.junkao.download.loader.DownLoadLoader;
import com.app.junkao.entities.DownLoadEntity;
import com.app.junkao.entities.DownLoadTypeEntity;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.view.DownLoadFileTypeView;
import com.app.junkao.view.FooterView;
import com.app.junkao.view.downloadpopup.DownLoadTypePopup;
import com.app.junkao.view.picker.ValuePickerPopup;
import com.app.junkao.view.refreshllistview.XListView;

import java.util.List;

/**
 * 资料下载
 */
public class DownLoadListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,DownLoadListAdapter.CountListener,
		ValuePickerPopup.ConfirmListener,DownLoadTypePopup.Listener,XListView.IXListViewListener {

	/**
	 * The intent's "download_type" value, passed to the loader as given and used to pick the
	 * detail screen.
	 */
	private String downloadType;
	private int fileType = 2;	//2:视频；3：pdf
	/**
	 * Id of the selected third-level class; 0 until one is chosen, and sent as text with every
	 * list request.
	 */
	private int classId = 0;
	/**
	 * One-based page being shown, kept in step with the page picker's value whenever it changes.
	 */
	private int currentPage = 1;
	private PrefsHelper prefs;
	private Button prevButton;
	private Button currentPageButton;
	private Button nextButton;
	private View mainView;
	private Button backButton;
	private Button downloadButton;
	private DownLoadTypePopup typePopup;
	private ValuePickerPopup pagePopup;
	private LinearLayout titleBar;
	private LinearLayout emptyView;
	private ProgressBar progressBar;
	private XListView listView;
	private DownLoadLoader downloadManager;
	private DownLoadFileTypeView typeCheckBox;
	private DownLoadListAdapter adapter;
	private DownLoadRefreshCallback refreshCallback;
	private FooterView footerView;
	/**
	 * Category tree last shown in the type popup; null or empty means it must be fetched again.
	 */
	private List<DownLoadTypeEntity> types;
	private DownLoadTypeEntity.MySmallClassList.MyThirdClassList.MyThirdClass selectedThirdClass;
	
	protected int getLayoutId() {
		((BaseApplication) getApplication()).addActivity(this);
		prefs = new PrefsHelper(this,"AndroidForum");
		downloadManager = new DownLoadLoader(this);
		adapter = new DownLoadListAdapter(this);
		refreshCallback = new DownLoadRefreshCallback();
		return R.layout.activity_download_list;
	}

	@Override
	protected void initViews() {
		mainView = findViewById(R.id.main);
		titleBar = (LinearLayout) findViewById(R.id.titlebar_rl);
		backButton = (Button) findViewById(R.id.btn_back);
		downloadButton = (Button) findViewById(R.id.btn_downLoad);
		listView = (XListView) findViewById(R.id.list_view);
		emptyView = (LinearLayout) findViewById(R.id.ll_notMsg);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		typeCheckBox = (DownLoadFileTypeView) findViewById(R.id.downLoadCheckBox);
		footerView = new FooterView(this);
		prevButton = (Button) footerView.findViewById(R.id.btnPrevious);
		currentPageButton = (Button) footerView.findViewById(R.id.btnCurrent);
		nextButton = (Button) footerView.findViewById(R.id.btnNext);
		pagePopup = new ValuePickerPopup(this,this);
		
		Intent intent = getIntent();
		downloadType = intent.getStringExtra("download_type");
		// Any other or missing type keeps the default of 2.
		if("video".equals(downloadType)){
			fileType = 2;
		}else if("pdf".equals(downloadType)){
			fileType = 3;
		}
		listView.setEmptyView(emptyView);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// The footer holds the paging buttons; adding it makes the list wrap the adapter in one
		// that also counts the footer.
		listView.addFooterView(footerView);
	
		// Measuring with 0 specs, the unspecified mode, gives the title bar's natural height
		// before layout has run, so the popup can be placed below it.
		titleBar.measure(0,0);
		int titleBarHeight = titleBar.getMeasuredHeight();
		typePopup = new DownLoadTypePopup(this,titleBarHeight);
		progressBar.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		currentPageButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		adapter.setOnCountChangeListener(this);
		pagePopup.setDoneListener(this);
		// types is still null on a first start, so the category tree is requested here then.
		if(null == types || types.size() == 0){
			downloadManager.loadCategory(prefs.getString("uer_id"), fileType);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws existing rows each time the screen comes back; the null checks skip this if the
		// list or adapter are not yet set up.
		if(null != listView && null != adapter){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public <T> void setData(List<T> dataList) {
		
	}
	
	public void showTypePopup(List<DownLoadTypeEntity> types){
		this.types = types;
		typePopup.showAsDropDown(titleBar);
		typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				typeCheckBox.setCheck(false);
			}
		});
		typePopup.setData(this.types);
		typePopup.setListener(this);
		// When the popup opens on its top level, the selector shows the first big class's name; if
		// a third-level list is already open the selector text is left alone.
		boolean thirdListShown = typePopup.isThirdListShown();
		if(!thirdListShown){
			DownLoadTypeEntity.MyBigClass bigClass = types.get(0).BigClass;
			typeCheckBox.setText(bigClass.ClassName);
		}
	}
	
	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * With the popup open on a third-level list, back returns to the popup's top level. With the
	 * popup open at the top, it closes the screen. With the popup closed, it reopens it, fetching
	 * the categories first if none are held. So back only leaves the screen from the popup's top
	 * level.
	 */
	private void handleBack(){
		if(typePopup.isShowing()){
			boolean thirdListShown = typePopup.isThirdListShown();
			if(thirdListShown){
				typePopup.backToHeader();
			}else{
				finish();
			}
		}else{
			if(null == this.types || this.types.size() == 0){
				downloadManager.loadCategory(prefs.getString("uer_id"), fileType);
			}else{
				showTypePopup(types);
			}
		}
	}
	
	private void updateFooterVisibility(List<DownLoadEntity.DownloadFileList> list) {
		// An empty page hides the footer as INVISIBLE, which keeps its space in the list.
		listView.setEmptyView(emptyView);
		if(list.size() == 0){
			footerView.setVisibility(View.INVISIBLE);
		}else{
			footerView.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			handleBack();
			break;
		case R.id.btn_downLoad:
			Intent intent = new Intent(this, UsercenterDownLoadActivity.class);
			intent.putExtra("download", 1);
			startActivity(intent);
			break;
		case R.id.btnPrevious:
			// Page 1 is the floor; going back from it only shows a notice.
			if(currentPage > 1){
				currentPage--;
				pagePopup.setValue(currentPage);
				downloadManager.loadMore(downloadType, classId+"", currentPage);
			}else{
				Toast.makeText(this, getString(R.string.first_pageMsg), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnCurrent:
			// The picker opens at the bottom with the window dimmed to half, and the dismiss
			// listener restores full opacity however the picker is closed.
			pagePopup.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			pagePopup.setValue(currentPage);
			pagePopup.setWindowAlpha(0.5f);
			pagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					pagePopup.setWindowAlpha(1.0f);
				}
			});
			break;
		case R.id.btnNext:
			// The total is read back from the label written by updatePageLabel, e.g. "2/5" gives
			// 5, so next is refused only when the current page equals that total.
			String pageLabel = currentPageButton.getText().toString();
			int len = pageLabel.length();
			String pageTotal = pageLabel.substring(pageLabel.indexOf("/") + 1, len);
			int maxPage = Integer.parseInt(pageTotal);
			if(maxPage != currentPage){
				currentPage++;
				pagePopup.setValue(currentPage);
				downloadManager.loadMore(downloadType, classId+"", currentPage);
			}else{
				Toast.makeText(this, getString(R.string.last_pageMsg), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void hideLoading(){
		progressBar.setVisibility(View.GONE);
	}
	
	public void addFileEntity(DownLoadEntity entity){
		adapter.setData(entity);
		// Scrolls back to the first row after new data is set.
		listView.setSelection(0);
	}
	
	@Override
	public void onRefresh() {
		// A pull-to-refresh returns to page 1 of the current type and class. The callback then
		// stops the refresh indicator when the loader reports the list loaded.
		currentPage = 1;
		pagePopup.setValue(currentPage);
		downloadManager.loadList(downloadType,classId+"");
		downloadManager.setCallback(refreshCallback);
	}
	
	@Override
	public void onLoadMore() {
		// Load-more asks again for currentPage rather than the next one.
		downloadManager.loadMore(downloadType,classId+"",currentPage);
		downloadManager.setCallback(refreshCallback);
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the parent's adapter, not the field, because the footer wraps the
		// list adapter and that wrapper maps the clicked position.
		DownLoadEntity.DownloadFileList item = (DownLoadEntity.DownloadFileList)parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		if(downloadType.equals("video")){
			intent.setClass(this,DownLoadVideoDetailActivity.class);
		}else if(downloadType.equals("pdf")){
			intent.setClass(this,DownLoadPdfDetailActivity.class);
		}
		intent.putExtra("download_entity", item);
		intent.putExtra("download_type", downloadType);
		startActivity(intent);
	}
	
	public void onThirdClassSelected(DownLoadTypeEntity.MySmallClassList.MyThirdClassList thirdClassList){
		typeCheckBox.setText(thirdClassList.ThirdClass.ClassName);
		// Choosing a class reloads its list and resets paging to page 1.
		classId = thirdClassList.ThirdClass.ClassID;
		selectedThirdClass = thirdClassList.ThirdClass;
		downloadManager.loadList(downloadType,classId+"");
		currentPage = 1;
	}
	
	public void onSmallClassSelected(DownLoadTypeEntity.MySmallClassList.MySmallDataClass smallClass){
		typeCheckBox.setText(smallClass.ClassName);
	}
	
	public void onBackToHeader(){
		if(null != types && types.size() != 0){
			DownLoadTypeEntity.MyBigClass bigClass = types.get(0).BigClass;
			typeCheckBox.setText(bigClass.ClassName);
		}
	}

	public void onConfirm() {
		// The picked page is loaded directly; updatePageLabel sets the picker's range to the page
		// count.
		currentPage = pagePopup.getValue();
		downloadManager.loadMore(downloadType, classId+"", currentPage);
	}

	public void onCountChanged(int count) {
		updatePageLabel(count);
	}
	
	private void updatePageLabel(int count) {
		// Pages hold 15 items and the total is rounded up: 31 items give 31/15 = 2, plus 1 for the
		// remainder, so 3 pages, while 30 items give exactly 2.
		int pageSize = 15;
		int pageC;
		if(count % pageSize != 0){
			pageC = count / pageSize + 1;
		}else{
			pageC = count / pageSize;
		}
		StringBuilder sb = new StringBuilder();
		currentPageButton.setText(sb.append(currentPage).append("/").append(pageC));
		pagePopup.setRange(pageC);
	}
	
	public void showFileList(DownLoadEntity data){
		updateFooterVisibility(data.getDownloadFileList());
		adapter.setData(data);
		// The list is made visible if it was hidden, and the adapter is set again so the list
		// rebuilds from the new data.
		if(listView.getVisibility() == View.GONE){
			listView.setVisibility(View.VISIBLE);
		}
		listView.setAdapter(adapter);
	}
	
	/**
	 * Stops the XListView's refresh and load-more indicators when the loader reports that a list
	 * or more items finished loading.
	 */
	private class DownLoadRefreshCallback implements DownLoadLoader.LoadCallback{

		@Override
		public void onListLoaded() {
			listView.stopRefresh();
		}

		@Override
		public void onMoreLoaded() {
			listView.stopLoadMore();
		}
		
	}
}

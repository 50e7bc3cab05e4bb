/*
 * Shows active download tasks and starts the one described by the fragment arguments. On creation
 * it checks the URL with FileDownloader.detect, then creates a new task or resumes an existing
 * one. TaskAdapter stays registered for status updates until the view is destroyed. The
 * start/pause checkbox and the popup menu both lead to onStateChanged: checking pauses all tasks,
 * and unchecking asks before starting up to five of them. The delete-all and start confirmations
 * build the same custom dialog and store it in confirmDialog so that their buttons can dismiss it.
 */
package com.app.junkao.download.fragment;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.download.DownloadPaths;
import com.app.junkao.download.adapter.TaskAdapter;
import com.app.junkao.download.adapter.TaskAdapter.TaskListener;
import com.app.junkao.view.DownLoadStartAndPuseCheckBox;
import com.app.junkao.view.DownLoadStartAndPuseCheckBox.CheckedListener;
import com.app.junkao.view.DownloadMenuPopup;
import com.app.junkao.view.DownloadMenuPopup.OnDownloadOptionListener;

import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;

public class DownloadingFragment extends Fragment implements OnClickListener, TaskListener ,CheckedListener, OnDownloadOptionListener {
	private ListView listView;  //下载列表
	private DownLoadStartAndPuseCheckBox startPauseCheckBox;  //全部开始或暂停选项框
	private DownloadMenuPopup popupWindow; //下载菜单窗口
	private TextView handleButton;   //下载菜单按钮
	private TaskAdapter taskAdapter;  //列表适配器
	/**
	 * Holds whichever confirmation dialog was built last. Its button listeners dismiss it through
	 * this field.
	 */
	private AlertDialog confirmDialog;

	private String basePath;
	private String downloadPath;
	private String downloadName;
	private String downloadUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_down, container, false);

		taskAdapter = new TaskAdapter(getActivity(), this);
		listView = (ListView) rootView.findViewById(R.id.list_view);
		handleButton = (TextView) rootView.findViewById(R.id.tvDownLoadHandle);
		startPauseCheckBox = (DownLoadStartAndPuseCheckBox) rootView.findViewById(R.id.downLoadCheckBox);
		popupWindow = new DownloadMenuPopup(getActivity());

		handleButton.setOnClickListener(this);
		startPauseCheckBox.setOnCheckChangListener(this);
		
		// getArguments must not be null here. Missing keys leave the matching fields null.
		Bundle args = getArguments();
		downloadPath = args.getString("download_path");
		downloadUrl = args.getString("downloadurl");
		downloadName = args.getString("downloadurl_name");

		listView.setAdapter(taskAdapter);
		taskAdapter.setTaskListener(this);
		// Paired with the unregister in onDestroyView, so the adapter stops getting updates once
		// the view is gone.
		FileDownloader.registerDownloadStatusListener(taskAdapter);

		basePath = DownloadPaths.getDownloadDirectory(getActivity().getApplication());
		// The argument path is appended to the download directory with no separator added between
		// them.
		detectAndDownload(downloadUrl, basePath + downloadPath, downloadName);
		updateCheckBoxState();
		return rootView;
	}
	
	public void updateCheckBoxState() {
		List<DownloadFileInfo> tasks = FileDownloader.getDownloadFiles();
		if (tasks == null || tasks.size() == 0) {
			return;
		}

		boolean isDownloading = false;
		// Only the first five tasks are examined; with 8 tasks, indices 0 to 4. Any of them that is
		// not downloading checks the box.
		int temp = tasks.size() < 5 ? tasks.size() : 5;
		for (int i = 0; i < temp; i++) {
			if (tasks.get(i).getStatus() != DownloadFileInfo.STATUS_DOWNLOADING) {
				isDownloading = true;
				break;
			}
		}

		setCheckBoxChecked(isDownloading);
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		FileDownloader.unregisterDownloadStatusListener(taskAdapter);
	}

	private void detectAndDownload(final String downloadUrl, final String savePath, final String name) {

		FileDownloader.detect(downloadUrl, new OnDetectBigUrlFileListener() {

			@Override
			public void onDetectNewDownloadFile(String fileDownloadUrl, String detectedSavePath, String saveFileName, long size) {

				// Uses the save path and name passed in, not the detected ones.
				FileDownloader.createAndStart(fileDownloadUrl, savePath, name);

				refreshAdapter();

			}

			@Override
			public void onDetectUrlFileExist(String fileUrl) {
				// A URL the downloader already knows is restarted instead of being created again.
				FileDownloader.start(fileUrl);
				refreshAdapter();
			}

			@Override
			public void onDetectUrlFileFailed(String fileUrl, DetectBigUrlFileFailReason failReason) {
				if (failReason != null) {
					if (TextUtils.isEmpty(failReason.getMessage())) {
						Throwable cause = failReason.getCause();
						if (cause != null) {
							cause.getLocalizedMessage();
						}
					}
				}
			}
		});
	}

	private void refreshAdapter() {
		if (taskAdapter != null) {
			taskAdapter.refresh();
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvDownLoadHandle:
				//弹出下载操作菜单，设置监听
				popupWindow.showAsDropDown(handleButton);
				// The listener is attached again on every show.
				popupWindow.setOnDownloadOptionListener(DownloadingFragment.this);
				break;
		}
	}

	@Override
	public void onPopupDismissed() {
	}

	@Override
	public void onOptionSelected(int option) {
		// Index 0 starts the listed tasks and index 1 pauses them, as the start/pause box does.
		onStateChanged(option == 1);
	}
	
	/**
	 * 设置下载全部开始暂停选项框状态
	 */
	public void setCheckBoxChecked(boolean checkState) {
		startPauseCheckBox.setChecked(checkState);
	}
	
	public void showDeleteAllDialog(){
		// The task list is read when the dialog opens, and confirming deletes exactly those tasks.
		final List<DownloadFileInfo> tasks = FileDownloader.getDownloadFiles();
		if (tasks == null || tasks.size() == 0) {
			return;
		}
		
		Builder builder = new Builder(getActivity());
		builder.setCancelable(true);
		
		View view = View.inflate(getActivity(), R.layout.dialog_layout, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvTitle.setText("提示");
		tvContent.setText("确定要删除所有任务吗？");
		
		Button btnConfirm = (Button) view.findViewById(R.id.btnLogin);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		
		btnConfirm.setText(R.string.confirm);
		btnCancel.setText(R.string.cancel);
		btnConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				
				for (DownloadFileInfo task : tasks) {
					// Each successful deletion refreshes the adapter, so N tasks cause N
					// refreshes.
					deleteTask(task);
				}
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		
		builder.setView(view);
		confirmDialog = builder.create();
		confirmDialog.show();
	}
	
	private void deleteTask(DownloadFileInfo task){
		FileDownloader.delete(task.getUrl(), true, new OnDeleteDownloadFileListener() {

			@Override
			public void onDeleteDownloadFilePrepared(DownloadFileInfo task) {
			}

			@Override
			public void onDeleteDownloadFileSuccess(DownloadFileInfo task) {
				refreshAdapter();
			}

			@Override
			public void onDeleteDownloadFileFailed(DownloadFileInfo task, DeleteDownloadFileFailReason failReason) {
			}
		});
	}

	@Override
	public void onStateChanged(boolean checkState) {
		// A checked state pauses all directly. An unchecked state first asks for confirmation.
		if (checkState) {
			FileDownloader.pauseAll();
		} else {
			final List<DownloadFileInfo> tasks = FileDownloader.getDownloadFiles();
			// An empty task list means there is nothing to start, so no dialog is shown.
			if (tasks == null || tasks.size() == 0) {
				return;
			}
				
			Builder builder = new Builder(getActivity());
			builder.setCancelable(true);
			
			View view = View.inflate(getActivity(), R.layout.dialog_layout, null);
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
			tvTitle.setText("提示");
			tvContent.setText("最多可以同时下载5个任务");
			
			Button btnConfirm = (Button) view.findViewById(R.id.btnLogin);
			Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
			
			btnConfirm.setText(R.string.confirm);
			
			btnConfirm.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					// Starts at most five tasks, taken from the front of the list read when the
					// box was unchecked. With 3 tasks, all three start.
					int temp = tasks.size() < 5 ? tasks.size() : 5;
					for (int i = 0; i < temp; i++) {
						FileDownloader.start(tasks.get(i).getUrl());
					}
				}
			});
			
			btnCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
			
			builder.setView(view);
			confirmDialog = builder.create();
			confirmDialog.show();
		}
	}
}

/*
 * Shows downloaded content as a three-level browser over the download base directory: category
 * folders (only those named 视频 and 资料), their subfolders, and the folders inside those, whose
 * files are the finished downloads. loadFileEntities scans the tree into FileEntity,
 * SmallClassFile and ThirdClassFile objects for the pinned-header list. Picking a subfolder shows
 * its third-level entries, and picking one of those lists its files into finishFiles through
 * loadFinishFiles. That list is the same instance the finish adapter holds, so deletions made by
 * the adapter show up here. handleBack walks the levels in reverse and rescans the disk.
 */
package com.app.junkao.download.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.download.DownloadPaths;
import com.app.junkao.download.UsercenterDownLoadActivity;
import com.app.junkao.download.VideoActivity;
import com.app.junkao.download.adapter.DownLoadFinishAdapter;
import com.app.junkao.download.adapter.DownLoadFinishSectionedAdapter;
import com.app.junkao.download.adapter.DownLoadFinishSectionedAdapter.FinishItemClickListener;
import com.app.junkao.download.adapter.ThirdClassAdapter;
import com.app.junkao.download.adapter.ThirdClassAdapter.ThirdItemClickListener;
import com.app.junkao.entities.DownLoadFinishFile;
import com.app.junkao.entities.FileEntity;
import com.app.junkao.entities.FileEntity.SmallClassFile;
import com.app.junkao.entities.FileEntity.SmallClassFile.ThirdClassFile;
import com.app.junkao.util.FileOpenUtils;
import com.app.junkao.util.FileUtils;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.view.ListSlideView;
import com.app.junkao.view.headlist.PinnedHeaderListView;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DownloadedFragment extends Fragment implements OnClickListener, OnItemClickListener, FinishItemClickListener, ThirdItemClickListener  {
	private ListView listView;  //已下载第三级的列表
	private PinnedHeaderListView pinnedListView; //第一级、第二级已下载内容列表
	private RelativeLayout titleLayout;
	private ListSlideView slideView; //已下载最后完成项
	private TextView editButton; //编辑
	private TextView removeButton; //删除
	private TextView selectAllButton;  //全选
	private DownLoadFinishAdapter finishAdapter; //第三级已下载列表适配器
	private DownLoadFinishSectionedAdapter sectionedAdapter;  //第一级、第二级已下载内容列表适配器
	private ThirdClassAdapter thirdClassAdapter; //已下载第三级列表适配器
	private View rootView;
	/**
	 * setEditMode reads this as the state before the toggle.
	 */
	private boolean editing; //true 为编辑状态
	private Animation pushUpInAnim; //显示已下载第三级列表界面
	private Animation pushUpOutAnim; //隐藏第一、二级目录列表界面
	private Animation pushReturnInAnim; //返回显示第一、二级目录列表界面
	private Animation pushReturnOutAnim; //隐藏已下载第三级列表界面
	
	/**
	 * Set when a third-level entry is picked. handleBack uses its type and second name to find the
	 * entry's parent again.
	 */
	private ThirdClassFile selectedThirdClass; //已下载第三级选中项
	/**
	 * Passed to finishAdapter at creation and refilled in place, so the fragment and the adapter
	 * share one list.
	 */
	private List<DownLoadFinishFile> finishFiles = new ArrayList<DownLoadFinishFile>(); //已下载第三级列表文件目录
	private List<FileEntity> fileEntities=new ArrayList<FileEntity>();  //已下载下载目录
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //下载完成时间
	/**
	 * One Date is reused for every file by resetting its time before formatting.
	 */
	private Date date = new Date();  //下载完成时间
	private PrefsHelper prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_down_finish, container, false);

		finishAdapter = new DownLoadFinishAdapter(getActivity(), finishFiles);
		sectionedAdapter = new DownLoadFinishSectionedAdapter(getActivity());
		
		thirdClassAdapter = new ThirdClassAdapter(getActivity());
		thirdClassAdapter.setOnItemClickListener(this);

		prefs = new PrefsHelper(getActivity(), "DownLoadTypeName");

		initViews();
		// Runs after initViews because the scan hands its result to pinnedListView.
		loadFileEntities(getActivity());
		
		return rootView;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title);
		pinnedListView = (PinnedHeaderListView) rootView.findViewById(R.id.list_view);  //第一级、第二级已下载目录列表
		slideView = (ListSlideView) rootView.findViewById(R.id.listSlideView);  //最后一级目录列表
		listView = (ListView) rootView.findViewById(R.id.listView);   //第三级已下载列表
		
		editButton = (TextView) rootView.findViewById(R.id.txt_edit);
		selectAllButton = (TextView) rootView.findViewById(R.id.tv_selectedAll);
		removeButton = (TextView) rootView.findViewById(R.id.txt_remove);

		editButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);

		slideView.setAdapter(finishAdapter);
		slideView.setOnItemClickListener(this);

		listView.setAdapter(thirdClassAdapter);

		initAnimations();
	}

	/**
	 * 初始化动画
	 */
	private void initAnimations() {
		pushUpInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
		pushUpOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_out);
		pushReturnInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_return_in);
		pushReturnOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_return_out);
	}

	/**
	 * 遍历所有下载目录
	 */
	public List<FileEntity> loadFileEntities(Activity activity){
		File dFile = null;
		// The layout on disk is base/type/second/third/files, the same path that loadFinishFiles
		// rebuilds from a ThirdClassFile.
		String filePath=DownloadPaths.getDownloadBasePath(activity.getApplication());

		dFile = new File(filePath);
		// Cleared first, so each call rebuilds the list rather than appending to it. The list
		// returned is this shared field.
		fileEntities.clear();

		if (dFile != null) {
			try {
				if(dFile.exists()){
					File[] dFiles=dFile.listFiles(); //第一级目录文件
					if(dFiles.length!=0){
						for (File sFile : dFiles) {
							// Only these two category folder names are recognised; any other entry
							// at this level is skipped.
							if(sFile.getName().equals("视频")){
								FileEntity fileEntity=new FileEntity();
								fileEntity.setFileTypeName("视频");
								
								// listFiles returns null when the path is not a directory. Any
								// exception inside this try is printed, and it also skips the
								// adapter update below.
								File[] sFiles=sFile.listFiles();
								if(sFiles.length!=0){
									List<SmallClassFile> smallClassFiles=new ArrayList<SmallClassFile>();
									for (int i = 0; i < sFiles.length; i++) {  //第一级目录文件
										File tFile=sFiles[i];
										File[] tFiles=tFile.listFiles();

										SmallClassFile smallClassFile=new SmallClassFile();
										smallClassFile.setFileName(tFile.getName());
										
										smallClassFiles.add(smallClassFile);
										// A second-level folder with no children still gets an
										// entry, just without a third-level list.
										if(tFiles!=null&&tFiles.length!=0){
											List<ThirdClassFile> thirdClassFiles=new ArrayList<ThirdClassFile>();
											for (File file3 : tFiles) {  //第二级目录文件
												ThirdClassFile thirdClassFile=new ThirdClassFile();
												thirdClassFile.setSecondName(tFile.getName());
												thirdClassFile.setFileType("视频");
												thirdClassFile.setFileName(file3.getName());
												thirdClassFiles.add(thirdClassFile);
												
												File[] file4s=file3.listFiles();
												// The count leaves out unfinished .temp files. For
												// example, a folder holding a.mp4, b.mp4 and c.temp
												// gets 2. setFileSize is not called for an empty
												// folder.
												if(file4s.length!=0){
													int count=0;
													for (int j = 0; j < file4s.length; j++) {
														if(!file4s[j].getName().endsWith(".temp")){
															count++;
														}
													}
													thirdClassFile.setFileSize(count);
												}
											}
											smallClassFile.setThirdClassFileList(thirdClassFiles);
										}
									}

									fileEntity.setSmallClassFileList(smallClassFiles);
								}
								
								fileEntities.add(fileEntity);
							}else if(sFile.getName().equals("资料")){
								// Same walk as the 视频 branch, with entries tagged 资料.
								FileEntity fileEntity=new FileEntity();
								fileEntity.setFileTypeName("资料");
								
								File[] sFiles=sFile.listFiles();
								if(sFiles.length!=0){
									List<SmallClassFile> smallClassFiles=new ArrayList<SmallClassFile>();
									for (int i = 0; i < sFiles.length; i++) {
										File tFile=sFiles[i];
										File[] tFiles=tFile.listFiles();
										
										SmallClassFile smallClassFile=new SmallClassFile();
										smallClassFile.setFileName(tFile.getName());
										
										smallClassFiles.add(smallClassFile);
										if(tFiles!=null&&tFiles.length!=0){
											List<ThirdClassFile> thirdClassFiles=new ArrayList<ThirdClassFile>();
											for (File file3 : tFiles) {
												ThirdClassFile thirdClassFile=new ThirdClassFile();
												thirdClassFile.setSecondName(tFile.getName());
												thirdClassFile.setFileType("资料");
												thirdClassFile.setFileName(file3.getName());
												thirdClassFiles.add(thirdClassFile);
												
												File[] file4s=file3.listFiles();
												if(file4s.length!=0){
													int count=0;
													for (int j = 0; j < file4s.length; j++) {
														if(!file4s[j].getName().endsWith(".temp")){
															count++;
														}
													}
													thirdClassFile.setFileSize(count);
												}
											}
											smallClassFile.setThirdClassFileList(thirdClassFiles);
										}
									}
									
									fileEntity.setSmallClassFileList(smallClassFiles);
								}

								fileEntities.add(fileEntity);
							}
						}
					}
					
					// Runs whenever the base folder exists, even if it is empty, so an empty scan
					// still replaces the previous data.
					sectionedAdapter.setData(fileEntities);
					pinnedListView.setAdapter(sectionedAdapter);
					sectionedAdapter.setItemClickListener(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fileEntities;
	}

	/**
	 * 遍历最后一级目录列表文件
	 * @param thirdFile  选中的条目
	 */
	private void loadFinishFiles(ThirdClassFile thirdFile) {
		File dFile = null;
		String filePath;
		
		// Rebuilds the third-level folder path from the entry's type, second name and name, in the
		// same order the scan walked.
		filePath=DownloadPaths.getDownloadBasePath(getActivity().getApplication())+"/"+thirdFile.getFileType()+"/"+thirdFile.getSecondName()+"/"+thirdFile.getFileName();
		dFile = new File(filePath);
		finishFiles.clear();
		
		if (dFile != null) {
			try {
				File[] fileArray = dFile.listFiles(); //最后一级目录文件
				if(fileArray!=null){
					for (File file : fileArray) {
						String fileName=file.getName();
						long millis=file.lastModified();
						// Sizing happens before the .temp check, so temp files are opened too. An
						// exception here ends the listing in the catch below.
						long size = getAvailableBytes(file); 
						String fileSize=FileUtils.formatSize(size);
						
						if(!fileName.endsWith(".temp")){
							date.setTime(millis);
							String dateStr=dateFormat.format(date);
							
							finishFiles.add(new DownLoadFinishFile(fileName, fileSize, dateStr, file.getPath()));
						}
					}

					// Sorted by name before the handover. Because finishFiles is already the
					// adapter's list, updateFiles mainly triggers a redraw.
					Collections.sort(finishFiles, comparator);
					finishAdapter.updateFiles(finishFiles);
					
					// Rescans the tree so the pinned list stays current.
					loadFileEntities(getActivity());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Orders names with String.compareTo, which compares character codes. For example, "a10.mp4"
	 * sorts before "a2.mp4" because '1' comes before '2'.
	 */
	private Comparator<DownLoadFinishFile> comparator=new Comparator<DownLoadFinishFile>() {
		@Override
		public int compare(DownLoadFinishFile lhs, DownLoadFinishFile rhs) {
			return compareByName(lhs, rhs);
		}

		public int compareByName(DownLoadFinishFile lhs, DownLoadFinishFile rhs) {
			return lhs.getFileName().compareTo(rhs.getFileName());
		}
	};

	/**
	 * Returns the file's length. A missing file is created empty and 0 is returned. The stream is
	 * closed even if reading the length throws.
	 */
	public static long getAvailableBytes(File file) throws Exception{
		long size=0;

		FileInputStream fis = null;
		if(file.exists()){
			// Opening the stream throws for a path that exists but cannot be opened for reading,
			// such as a directory. That exception reaches the caller.
			fis = new FileInputStream(file);
			try {
				size = file.length();
			} finally {
				fis.close();
			}
		}else{
			file.createNewFile();
		}

		return size;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_edit:  //编辑
			// Passes the current state, and setEditMode flips it.
			setEditMode(editing);
			break;
		case R.id.tv_selectedAll: //全选
			// Select all also turns on edit mode and sets editing, so the next edit press leaves
			// edit mode and clears every check.
			finishAdapter.editMode = true;
			editButton.setText(R.string.cancel_txt);
			
			for (int i = 0; i < finishFiles.size(); i++) {
				finishFiles.get(i).isCheck=true;
			}
			editing = true;
			finishAdapter.notifyDataSetChanged();
			break;
		case R.id.txt_remove:  //删除
			// Deletes every checked file. The adapter also removes them from finishFiles, since
			// both hold the same list.
			finishAdapter.deleteChecked();
			break;
		}
	}

	/**
	 * 设置编辑模式
	 * 
	 * @param editing
	 *            true 为编辑状态
	 */
	private void setEditMode(boolean editing) {
		// Leaving edit mode clears every check so none carries over to the next time. For example,
		// with editing true the checks are cleared, the edit text is shown, and both the field and
		// the adapter become false.
		if (editing) {
			editButton.setText(R.string.edit_txt);
			for (int i = 0; i < finishFiles.size(); i++) {
				finishFiles.get(i).isCheck=false;
			}
		} else {
			editButton.setText(R.string.cancel_txt);
		}

		this.editing = !editing;
		finishAdapter.editMode = this.editing;
		finishAdapter.notifyDataSetChanged();
	}

	/**
	 * 第一、二级已下载内容列表监听事件
	 */
	@Override
	public void onItemClick(SmallClassFile smallFiles) {
		// Acts only while the third-level list is hidden, so it has no effect once that list is
		// already showing.
		if(listView.getVisibility()==View.GONE){
			pinnedListView.setVisibility(View.GONE);
			pinnedListView.startAnimation(pushUpOutAnim);
			
			listView.setVisibility(View.VISIBLE);
			listView.startAnimation(pushUpInAnim);
			
			thirdClassAdapter.setFiles(smallFiles.getThirdClassFileList());
		}
	}

	/**
	 * 点击返回按钮
	 */
	public void handleBack() {
		// Back moves up one level: from the files to the third-level list, from there to the
		// pinned list, and from the top it closes the host, which must be a
		// UsercenterDownLoadActivity for the cast to work.
		if(slideView.getVisibility()==View.VISIBLE){
			titleLayout.setVisibility(View.GONE);
			
			listView.setVisibility(View.VISIBLE);
			listView.startAnimation(pushReturnInAnim);
			
			slideView.setVisibility(View.GONE);
			slideView.startAnimation(pushReturnOutAnim);
			
			String fileType = selectedThirdClass.getFileType();
			String firstName = selectedThirdClass.getSecondName();
			// Rescans the disk and finds the parent subfolder by type and name, so its third-level
			// counts reflect any deletions.
			for (FileEntity f : loadFileEntities(getActivity())) {
				if(fileType.equals(f.getFileTypeName())){
					List<SmallClassFile> files = f.getSmallClassFileList();
					for (SmallClassFile smallClassFile : files) {
						if(firstName.equals(smallClassFile.getFileName())){
							thirdClassAdapter.setFiles(smallClassFile.getThirdClassFileList());
						}
					}
				}
			}
		}else if(listView.getVisibility()==View.VISIBLE){
			pinnedListView.setVisibility(View.VISIBLE);
			pinnedListView.startAnimation(pushReturnInAnim);
			
			listView.setVisibility(View.GONE);
			listView.startAnimation(pushReturnOutAnim);
			
			loadFileEntities(getActivity());
		}else{
			((UsercenterDownLoadActivity)getActivity()).finish();
		}
	}

	/**
	 * 第三级已下载内容列表监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// position indexes finishFiles directly, the same list the slide view's adapter shows.
		if(finishFiles.size()!=0){
			String filePath = finishFiles.get(position).getFilePath();

			File file = new File(filePath);

			String type = FileOpenUtils.getFileMimeType(file);
			if (type.contains("video")) {
				Intent intent = new Intent(getActivity(),VideoActivity.class);
				// File is Serializable, which lets the File object itself travel as the Intent
				// extra.
				intent.putExtra("video_path", file);
				startActivity(intent);
			}else{
				FileOpenUtils.openFile(getActivity(),file);
			}
		}
	}

	@Override
	public void onItemClick(ThirdClassFile thirdClassFile) {
		this.selectedThirdClass=thirdClassFile;
		
		// Acts only while the third-level list is showing. Unlike the other transitions, this one
		// runs no animation.
		if(listView.getVisibility()==View.VISIBLE){
			listView.setVisibility(View.GONE);
			
			slideView.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			loadFinishFiles(thirdClassFile);
		}
	}
}

package com.app.junkao.entities;

/**
 * A downloaded file as the finished list shows it; isCheck is its selection while editing.
 */
public class DownLoadFinishFile {
	private String fileName;
	/**
	 * A text ready for display, not a byte count.
	 */
	private String fileSize;
	private String dateTime;
	private String filePath;
	/**
	 * Public and false by default, so a new file starts unselected.
	 */
	public boolean isCheck;

	public DownLoadFinishFile(String fileName, String fileSize, String dateTime, String filePath) {
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.dateTime = dateTime;
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getFilePath() {
		return filePath;
	}
}

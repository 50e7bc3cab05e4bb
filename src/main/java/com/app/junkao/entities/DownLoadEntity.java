/*
 * Holds one batch of downloadable file records plus a separate TotalCount. Each DownloadFileList
 * entry describes a single file with its name, path, picture, size and type, and three levels of
 * class ID and name, all as strings. Both classes implement Serializable. Because the entry class
 * is an inner class, serializing an entry also writes the enclosing DownLoadEntity it was created
 * from.
 */
package com.app.junkao.entities;

import java.io.Serializable;
import java.util.List;

public class DownLoadEntity implements Serializable{

	/**
	 * The field and its element type share the name DownloadFileList; as an expression the name
	 * means this field, and in a type position it means the nested class.
	 */
	public List<DownloadFileList> DownloadFileList;
	/**
	 * Set independently of the list and never derived from it, so it can differ from
	 * DownloadFileList.size(); it reads 0 until set.
	 */
	public int TotalCount;

	public List<DownloadFileList> getDownloadFileList() {
		return DownloadFileList;
	}

	public void setDownloadFileList(List<DownloadFileList> DownloadFileList) {
		this.DownloadFileList = DownloadFileList;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int TotalCount) {
		this.TotalCount = TotalCount;
	}

	/**
	 * Not static, so it needs an enclosing DownLoadEntity to be created; that hidden reference is
	 * what makes serialization pull in the outer object.
	 */
	public class DownloadFileList implements Serializable{
		public String FileAddTime;

		/**
		 * Count and size are plain strings, so any arithmetic or sorting by them needs parsing
		 * first; sorted as text, "9" comes after "10".
		 */
		public String FileDownloadCount;

		public String FileID;

		public String FileName;

		public String FilePath;

		public String FilePic;

		public String FileSize;

		public String FileSummary;

		public String FileType;

		public String FirstClassID;

		public String FirstClassName;
		
		public String SecondClassID;

		public String SecondClassName;
		
		public String ThirdClassID;

		public String ThirdClassName;

		public String getFileAddTime() {
			return FileAddTime;
		}

		public void setFileAddTime(String FileAddTime) {
			this.FileAddTime = FileAddTime;
		}

		public String getFileDownloadCount() {
			return FileDownloadCount;
		}

		public void setFileDownloadCount(String FileDownloadCount) {
			this.FileDownloadCount = FileDownloadCount;
		}

		public String getFileID() {
			return FileID;
		}

		public void setFileID(String FileID) {
			this.FileID = FileID;
		}

		public String getFileName() {
			return FileName;
		}

		public void setFileName(String FileName) {
			this.FileName = FileName;
		}

		public String getFilePath() {
			return FilePath;
		}

		public void setFilePath(String FilePath) {
			this.FilePath = FilePath;
		}

		public String getFilePic() {
			return FilePic;
		}

		public void setFilePic(String FilePic) {
			this.FilePic = FilePic;
		}

		public String getFileSize() {
			return FileSize;
		}

		public void setFileSize(String FileSize) {
			this.FileSize = FileSize;
		}

		public String getFileSummary() {
			return FileSummary;
		}

		public void setFileSummary(String FileSummary) {
			this.FileSummary = FileSummary;
		}

		public String getFileType() {
			return FileType;
		}

		public void setFileType(String FileType) {
			this.FileType = FileType;
		}

		public String getFirstClassID() {
			return FirstClassID;
		}

		public void setFirstClassID(String FirstClassID) {
			this.FirstClassID = FirstClassID;
		}

		public String getFirstClassName() {
			return FirstClassName;
		}

		public void setFirstClassName(String FirstClassName) {
			this.FirstClassName = FirstClassName;
		}


		public String getSecondClassID() {
			return SecondClassID;
		}

		public void setSecondClassID(String secondClassID) {
			SecondClassID = secondClassID;
		}

		public String getSecondClassName() {
			return SecondClassName;
		}

		public void setSecondClassName(String secondClassName) {
			SecondClassName = secondClassName;
		}

		public String getThirdClassID() {
			return ThirdClassID;
		}

		public void setThirdClassID(String thirdClassID) {
			ThirdClassID = thirdClassID;
		}

		public String getThirdClassName() {
			return ThirdClassName;
		}

		public void setThirdClassName(String thirdClassName) {
			ThirdClassName = thirdClassName;
		}

		

	}

}

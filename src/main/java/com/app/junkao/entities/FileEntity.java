/*
 * Describes a three-level tree of downloaded files. The top object names a file type and holds
 * SmallClassFile folders, and each of those holds ThirdClassFile entries. Every level is a plain
 * holder with getters and setters.
 */
package com.app.junkao.entities;

import java.util.List;

/**
 * Downloaded files of one type (视频 or 资料), grouped by second-class folder and, inside it, by
 * third-class folder.
 */
public class FileEntity {
	private String fileTypeName;
	/**
	 * No default list is created, so this stays null until setSmallClassFileList is called;
	 * iterate it only after checking.
	 */
	private List<SmallClassFile> smallClassFileList;

	public String getFileTypeName() {
		return fileTypeName;
	}

	public void setFileTypeName(String fileTypeName) {
		this.fileTypeName = fileTypeName;
	}

	public List<SmallClassFile> getSmallClassFileList() {
		return smallClassFileList;
	}

	public void setSmallClassFileList(List<SmallClassFile> smallClassFileList) {
		this.smallClassFileList = smallClassFileList;
	}

	/**
	 * 二级分类文件夹
	 */
	public static class SmallClassFile {
		private String fileName;
		/**
		 * Like the outer list, this has no default and is null until setThirdClassFileList is
		 * called.
		 */
		private List<ThirdClassFile> thirdClassFileList;

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public List<ThirdClassFile> getThirdClassFileList() {
			return thirdClassFileList;
		}

		public void setThirdClassFileList(List<ThirdClassFile> thirdClassFileList) {
			this.thirdClassFileList = thirdClassFileList;
		}

		/**
		 * 三级分类文件夹；fileSize 是其中已下载完成的文件数
		 */
		public static class ThirdClassFile {
			private String secondName;
			private String fileType;
			private String fileName;
			private int fileSize;

			public String getSecondName() {
				return secondName;
			}

			public void setSecondName(String secondName) {
				this.secondName = secondName;
			}

			public String getFileType() {
				return fileType;
			}

			public void setFileType(String fileType) {
				this.fileType = fileType;
			}

			public String getFileName() {
				return fileName;
			}

			public void setFileName(String fileName) {
				this.fileName = fileName;
			}

			public int getFileSize() {
				return fileSize;
			}

			public void setFileSize(int fileSize) {
				this.fileSize = fileSize;
			}
		}
	}
}

// Part of the stand-in for the FileDownloader library (see FileDownloader): one download and its
// state.
package org.wlf.filedownloader;

import java.io.File;

public class DownloadFileInfo {

    public static final int STATUS_WAITING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_COMPLETED = 5;

    final String url;
    final String saveDir;
    final String fileName;
    volatile int status = STATUS_WAITING;
    volatile long downloadedSize;
    volatile long fileSize = -1;
    volatile boolean pauseRequested;

    DownloadFileInfo(String url, String saveDir, String fileName) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    /** The status, one of the STATUS_ constants. */
    public int getStatus() {
        return status;
    }

    /** The download URL. */
    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /** The whole size in bytes, -1 while it is unknown. */
    public long getFileSize() {
        return fileSize;
    }

    File file() {
        return new File(saveDir, fileName);
    }

    File tempFile() {
        return new File(saveDir, fileName + ".temp");
    }
}

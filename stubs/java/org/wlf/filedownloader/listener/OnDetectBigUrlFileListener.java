// Part of the stand-in for the FileDownloader library (see FileDownloader): the answer to a URL
// detection.
package org.wlf.filedownloader.listener;

public interface OnDetectBigUrlFileListener {

    /** A new URL: its suggested folder (none here), file name and size. */
    void onDetectNewDownloadFile(String url, String saveDir, String fileName, long size);

    /** The URL already has a download. */
    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends Exception {
        public DetectBigUrlFileFailReason(String message, Throwable cause) {
            super(message, cause);
        }
    }
}

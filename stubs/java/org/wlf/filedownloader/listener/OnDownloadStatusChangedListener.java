// Part of the stand-in for the FileDownloader library (see FileDownloader): told on the main thread
// whenever a download's status or progress changes.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDownloadStatusChangedListener {
    void onDownloadStatusChanged(DownloadFileInfo downloadFile);
}

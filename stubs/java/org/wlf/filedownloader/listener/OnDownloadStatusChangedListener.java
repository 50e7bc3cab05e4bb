// Part of the stand-in for the FileDownloader library (see h): told on the main thread whenever a
// download's status or progress changes.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.e_2;

public interface OnDownloadStatusChangedListener {
    void onDownloadStatusChanged(e_2 downloadFile);
}

// Part of the stand-in for the FileDownloader library (see FileDownloader): the steps of a delete.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDeleteDownloadFileListener {

    /** About to delete. */
    void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFile);

    /** Deleted. */
    void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFile);

    void onDeleteDownloadFileFailed(DownloadFileInfo downloadFile, DeleteDownloadFileFailReason failReason);

    class DeleteDownloadFileFailReason extends Exception {
        public DeleteDownloadFileFailReason(String message) {
            super(message);
        }
    }
}

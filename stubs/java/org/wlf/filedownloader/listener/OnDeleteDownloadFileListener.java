// Part of the stand-in for the FileDownloader library (see h): the steps of a delete.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.e_2;

public interface OnDeleteDownloadFileListener {

    /** About to delete. */
    void a(e_2 downloadFile);

    /** Deleted. */
    void b(e_2 downloadFile);

    void a(e_2 downloadFile, DeleteDownloadFileFailReason failReason);

    class DeleteDownloadFileFailReason extends Exception {
        public DeleteDownloadFileFailReason(String message) {
            super(message);
        }
    }
}

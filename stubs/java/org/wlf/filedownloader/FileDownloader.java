// Stand-in for the FileDownloader library (org.wlf.filedownloader), which no registry serves.
// Downloads run on worker threads; a partial file is written as <name>.temp and renamed when
// complete; a paused download continues where it stopped; registered listeners hear of every change
// on the main thread. The download list lives as long as the process.
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;

import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadStatusChangedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Needs no setup call here and keeps its download list in memory only, unlike the FileDownloader
 * library, which must be initialised with a configuration before any other call and keeps its
 * download records in a database that outlives the process.
 */
public class FileDownloader {

    private static final List<DownloadFileInfo> FILES = new CopyOnWriteArrayList<>();
    private static final List<OnDownloadStatusChangedListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    /** Registers a listener. */
    public static void registerDownloadStatusListener(OnDownloadStatusChangedListener listener) {
        LISTENERS.add(listener);
    }

    /** Unregisters a listener. */
    public static void unregisterDownloadStatusListener(OnDownloadStatusChangedListener listener) {
        LISTENERS.remove(listener);
    }

    /** Every download, oldest first. */
    public static List<DownloadFileInfo> getDownloadFiles() {
        return new ArrayList<>(FILES);
    }

    /** Pauses every waiting or running download. */
    public static void pauseAll() {
        for (DownloadFileInfo file : FILES) {
            if (file.status == DownloadFileInfo.STATUS_DOWNLOADING || file.status == DownloadFileInfo.STATUS_WAITING) {
                file.pauseRequested = true;
            }
        }
    }

    /** Detects a URL: whether it already has a download, else its file name and size. */
    public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
        if (find(url) != null) {
            onMain(new Runnable() {
                public void run() {
                    listener.onDetectUrlFileExist(url);
                }
            });
            return;
        }
        WORKERS.execute(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("HEAD");
                    int code = connection.getResponseCode();
                    final long size = connection.getContentLengthLong();
                    connection.disconnect();
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    final String name = url.substring(url.lastIndexOf('/') + 1);
                    onMain(new Runnable() {
                        public void run() {
                            listener.onDetectNewDownloadFile(url, null, name, size);
                        }
                    });
                } catch (final Exception e) {
                    onMain(new Runnable() {
                        public void run() {
                            listener.onDetectUrlFileFailed(url, new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(
                                    "cannot detect " + url, e));
                        }
                    });
                }
            }
        });
    }

    /** Creates a download of url into saveDir/fileName and starts it. */
    public static void createAndStart(String url, String saveDir, String fileName) {
        DownloadFileInfo file = new DownloadFileInfo(url, saveDir, fileName);
        FILES.add(file);
        start(file);
    }

    /** Starts or continues the download of url. */
    public static void start(String url) {
        DownloadFileInfo file = find(url);
        if (file != null && file.status != DownloadFileInfo.STATUS_DOWNLOADING && file.status != DownloadFileInfo.STATUS_COMPLETED) {
            start(file);
        }
    }

    /** Deletes the download of url, and its file when deleteFile is set. */
    public static void delete(String url, boolean deleteFile, OnDeleteDownloadFileListener listener) {
        DownloadFileInfo file = find(url);
        if (file == null) {
            listener.onDeleteDownloadFileFailed(null, new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason("no download of " + url));
            return;
        }
        listener.onDeleteDownloadFilePrepared(file);
        file.pauseRequested = true;
        FILES.remove(file);
        if (deleteFile) {
            file.tempFile().delete();
            file.file().delete();
        }
        listener.onDeleteDownloadFileSuccess(file);
        changed(file);
    }

    private static DownloadFileInfo find(String url) {
        for (DownloadFileInfo file : FILES) {
            if (file.url.equals(url)) {
                return file;
            }
        }
        return null;
    }

    private static void start(final DownloadFileInfo file) {
        file.pauseRequested = false;
        file.status = DownloadFileInfo.STATUS_WAITING;
        changed(file);
        WORKERS.execute(new Runnable() {
            public void run() {
                download(file);
            }
        });
    }

    private static void download(DownloadFileInfo file) {
        File temp = file.tempFile();
        try {
            temp.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(file.url).openConnection();
            long done = temp.exists() ? temp.length() : 0;
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            file.fileSize = done + connection.getContentLengthLong();
            file.downloadedSize = done;
            file.status = DownloadFileInfo.STATUS_DOWNLOADING;
            changed(file);
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(temp, append);
            byte[] buffer = new byte[8192];
            int read;
            long lastReport = System.currentTimeMillis();
            while (!file.pauseRequested && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                file.downloadedSize += read;
                if (System.currentTimeMillis() - lastReport > 200) {
                    lastReport = System.currentTimeMillis();
                    changed(file);
                }
            }
            out.close();
            in.close();
            connection.disconnect();
            if (file.pauseRequested) {
                file.status = DownloadFileInfo.STATUS_PAUSED;
            } else {
                file.status = temp.renameTo(file.file()) ? DownloadFileInfo.STATUS_COMPLETED : DownloadFileInfo.STATUS_ERROR;
            }
        } catch (IOException e) {
            file.status = DownloadFileInfo.STATUS_ERROR;
        }
        changed(file);
    }

    private static void changed(final DownloadFileInfo file) {
        onMain(new Runnable() {
            public void run() {
                for (OnDownloadStatusChangedListener listener : LISTENERS) {
                    listener.onDownloadStatusChanged(file);
                }
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

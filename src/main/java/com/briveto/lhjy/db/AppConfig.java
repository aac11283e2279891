package com.briveto.lhjy.db;

/**
 * 应用常量
 */
public class AppConfig {
    /** Log tag. */
    public static final String TAG_Z = "lhjy";
    /** Broadcast action of the download progress. */
    public static final String DOWNLOAD_ACTION = "com.briveto.lhjy.DOWNLOAD";
    /** Intent extra: the DownloadEntity of the progress. */
    public static final String DOWNLOAD_STATUS = "download_status";
    /** Intent extra: true once a download is done. */
    public static final String DOWNLOAD_STATUS_DONE = "download_status_done";
}

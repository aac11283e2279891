/*
 * Holds the state of one download: source url, title, bytes received and expected, and whether it
 * finished. It also formats that state for display. DownloadUtils fills these public fields from
 * xUtils progress callbacks and sends the object as an Intent extra, which is why it is
 * Serializable.
 */
package com.briveto.lhjy.utils.download;

import android.util.Log;

import com.briveto.lhjy.db.AppConfig;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.xutils.common.Callback;

public class DownloadEntity  implements Serializable{
    public String url;
    public String title;
    public String type;
    public long current;
    public long total;
    public boolean hasDone = false;
    public boolean isMp3 = false;
    public Callback.Cancelable cancelable = null;


    public DownloadEntity(){

    }
    public DownloadEntity(String url, String title, long current, long total, boolean hasDone) {
        this.url = url;
        this.title = title;
        this.current = current;
        this.total = total;
        this.hasDone = hasDone;
    }

    /**
     * Returns what follows the first dot in the url's last six characters. For example, "clip.mp4"
     * has the tail "ip.mp4", whose dot is at index 2, so the result is "mp4". With no dot, indexOf
     * gives -1 and the whole six-character tail is returned.
     */
    public String getVideoType() {
        String endWithForm = url.substring(url.length() - 6, url.length());
        int vedioFormIndex = endWithForm.indexOf(".");
        Log.e(AppConfig.TAG_Z, "video type is : " + endWithForm.substring(vedioFormIndex + 1));
        return endWithForm.substring(vedioFormIndex + 1);
    }

    public String getStatusString() {
        // Returns one of two fixed labels, using the finished one when hasDone is true.
        return hasDone ? "已完成" : "下载中";
    }

    public String getCurrentString() {
        if (total==0){
            return "0";
        }
        // Gives the percentage truncated to a whole number; for example, 2,500 of 10,000 gives 25.
        // The total 0 case returns "0" before this line, so it never divides by zero.
        int num = (int) ((current * 1.0 / total) * 100);
        return num + "";
    }

    public String getTotalString() {
        // Converts bytes to decimal megabytes with two places; for example, 12,345,678 becomes
        // "12.35".
        double num = total;
        num = num / 1000000;
        return new DecimalFormat("0.00").format(num) + "";
    }
}

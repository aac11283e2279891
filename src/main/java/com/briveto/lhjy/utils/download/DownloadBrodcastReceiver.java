/*
 * Relays download-progress broadcasts to in-app listeners. A sender puts a DownloadEntity under
 * AppConfig.DOWNLOAD_STATUS with action AppConfig.DOWNLOAD_ACTION, and onReceive passes that
 * entity to every non-null DownloadInterface in the list. Callers add and remove listeners on the
 * one instance that getInstance shares.
 */
package com.briveto.lhjy.utils.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.interfaces.DownloadInterface;

import java.util.ArrayList;

public class DownloadBrodcastReceiver extends BroadcastReceiver {

    private static DownloadBrodcastReceiver downloadBrodcastReceiver;

    /**
     * Creates the receiver on the first call and returns that same object on every later call.
     */
    public static DownloadBrodcastReceiver getInstance() {
        if (downloadBrodcastReceiver == null) {
            downloadBrodcastReceiver = new DownloadBrodcastReceiver();
        }
        return downloadBrodcastReceiver;
    }

    ArrayList<DownloadInterface> downloadInterfacesList = new ArrayList<>();

    public void addDownloadInterface(DownloadInterface downloadInterface) {
        downloadInterfacesList.add(downloadInterface);
    }

    public void deleteDownloadInterface(DownloadInterface downloadInterface) {
        if (downloadInterfacesList == null || downloadInterfacesList.size() == 0) {
            return;
        } else {
            // Removes only the first equal occurrence, so a listener added twice must be removed
            // twice.
            downloadInterfacesList.remove(downloadInterface);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(AppConfig.DOWNLOAD_ACTION)) {
            // The done broadcast from DownloadUtils.msendBroadcastDone uses this action but has no
            // DOWNLOAD_STATUS extra, so listeners receive null for it.
            DownloadEntity downloadEntity = (DownloadEntity) intent.getExtras().get(AppConfig.DOWNLOAD_STATUS);
            for (DownloadInterface downloadInterface : downloadInterfacesList) {
                if (downloadInterface != null) {
                    downloadInterface.loading(downloadEntity);
                }
            }
        }
    }
}

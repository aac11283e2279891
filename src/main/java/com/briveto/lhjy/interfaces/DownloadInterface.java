/*
 * Callback that hands a DownloadEntity to its listener through loading.
 */
package com.briveto.lhjy.interfaces;

import com.briveto.lhjy.utils.download.DownloadEntity;

public interface DownloadInterface {
    void loading(DownloadEntity entity);
}

/*
 * Callback that receives a DownloadEntity through its single result method.
 */
package com.briveto.lhjy.interfaces;

import com.briveto.lhjy.utils.download.DownloadEntity;

public interface MineDownloadInterface {
    void result(DownloadEntity entity);
}

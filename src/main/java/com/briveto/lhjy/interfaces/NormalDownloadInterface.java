/*
 * Callback that hands over a Uri and a long id through geturi.
 */
package com.briveto.lhjy.interfaces;

import android.net.Uri;

public interface NormalDownloadInterface {
    void geturi(Uri uri, long id);
}

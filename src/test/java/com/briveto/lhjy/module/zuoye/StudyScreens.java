package com.briveto.lhjy.module.zuoye;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briveto.lhjy.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import cn.jzvd.JZMediaManager;

/** What a user does on the course, quiz, pay and download screens: tap what shows a text, answer the app's dialogs. */
public final class StudyScreens {
    private StudyScreens() {
    }

    /** The shown view whose text is exactly the given text (the first in tree order), or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows the text: the view itself or the nearest clickable row around it. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static void tap(Activity a, String text) {
        tap(a.findViewById(android.R.id.content), text);
    }

    /** The app's dialog now shown, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The text of the app's dialog now shown ("" when none). */
    public static String dialogText() {
        Dialog d = dialog();
        return d == null ? "" : ((TextView) d.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps the dialog's button that shows the text. */
    public static void answerDialog(String button) {
        Dialog d = dialog();
        if (d == null) {
            throw new AssertionError("no dialog shows; wanted its button " + button);
        }
        tap(d.getWindow().getDecorView(), button);
    }

    /** The device's part of playing: the media at the address lasts the given time, its first picture drawn as it starts. */
    public static void mediaAt(String url, int lengthMillis) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(lengthMillis, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url, (Map<String, String>) null), info);
    }

    /** The display hands the player's picture view its surface, as a device does once the view is shown. */
    public static void surfaceReady() {
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
    }

    /** The pay service tells the app's server that the order is paid (its server-to-server notice), as Alipay does. */
    public static void providerNotifiesPaid(String orderNo) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.app.example/index.php?app=mobile&mod=Pay&act=notify"
                + "&out_trade_no=" + orderNo).openConnection();
        if (c.getResponseCode() != 200) {
            throw new AssertionError("the notice was not taken: " + c.getResponseCode());
        }
        c.getInputStream().close();
    }
}

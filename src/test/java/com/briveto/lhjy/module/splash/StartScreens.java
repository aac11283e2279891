package com.briveto.lhjy.module.splash;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/** Test support for the start, main screen and home tests: the app's own dialogs (DialogCustomView) and the shown tab. */
public final class StartScreens {
    private StartScreens() {
    }

    /** The text of the dialog on screen, or null when none shows. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps the button of the dialog on screen that reads the given text. */
    public static void tapDialog(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.btn_left, R.id.btn_right}) {
            TextView b = d.findViewById(id);
            if (b.getVisibility() == View.VISIBLE && button.contentEquals(b.getText())) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("the dialog has no button " + button);
    }

    /** The tab (fragment) that the main screen shows. */
    public static Fragment shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}

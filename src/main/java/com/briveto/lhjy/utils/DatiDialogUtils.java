/*
 * Shows the answering dialog and the result dialog for a question set, each built from a custom
 * view and wrapped in a Dialog with the custom style. Both share one static dialog slot: showing
 * either first dismisses whatever is in the slot, so at most one of them is open at a time. Both
 * are shown non-cancelable, so back press and outside touches do not close them.
 */
package com.briveto.lhjy.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.DatiDialogCustomView;
import com.briveto.lhjy.Views.DatiResultDialogCustomView;
import com.briveto.lhjy.entity.WentiList1Entity;
import com.briveto.lhjy.entity.WentiListEntity;
import com.briveto.lhjy.interfaces.NormalBooleanInterface;

public class DatiDialogUtils {
    private static Dialog dialogCustom;

    private static void showDialogCustom(DatiDialogCustomView dialogCustomView, boolean cancelable) {
        dismissCustom();
        dialogCustomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dialog uses the view's own context, so that context must be able to host a window,
        // such as an Activity.
        dialogCustom = new Dialog(dialogCustomView.getContext(), R.style.style_dialog_custom);
        dialogCustom.setCanceledOnTouchOutside(cancelable);
        dialogCustom.setCancelable(cancelable);
        dialogCustom.setContentView(dialogCustomView);
        dialogCustom.show();
    }

    private static void showResultDialogCustom(DatiResultDialogCustomView dialogCustomView, boolean cancelable) {
        dismissCustom();
        dialogCustomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogCustom = new Dialog(dialogCustomView.getContext(), R.style.style_dialog_custom);
        dialogCustom.setCanceledOnTouchOutside(cancelable);
        dialogCustom.setCancelable(cancelable);
        dialogCustom.setContentView(dialogCustomView);
        dialogCustom.show();
    }

    public static void showDatiDialog(Context context, int index, int index_all, int score_now, int score_all, WentiList1Entity adjunctEntity, NormalBooleanInterface normalBooleanInterface, NormalBooleanInterface close) {
        showDialogCustom(new DatiDialogCustomView(context, index, index_all, score_now, score_all, adjunctEntity, normalBooleanInterface, close), false);
    }

    public static void showResultDialog(Context context, String summary, int score, WentiListEntity entity, NormalBooleanInterface result, NormalBooleanInterface close) {
        showResultDialogCustom(new DatiResultDialogCustomView(context, summary, score, entity, result, close), false);
    }

    public static void dismissCustom() {
        // The reference is cleared only when the dialog is still showing; cancel also fires any
        // cancel listener before dismissing.
        if (dialogCustom != null && dialogCustom.isShowing()) {
            dialogCustom.cancel();
            dialogCustom = null;
        }
    }
}

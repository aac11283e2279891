/*
 * Manages two app-wide dialogs held in static fields: a loading dialog showing a GifView with the
 * loading image, and a custom dialog built from a DialogCustomView given a message and two button
 * labels with listeners. Showing a custom dialog first calls dismissAll, so it replaces any open
 * loading or custom dialog, while showLoading replaces only an older loading dialog. The many show
 * methods are wrappers that fill in labels, wrap the caller's listeners and choose whether back
 * press and outside touches may close the dialog. It also hides the soft keyboard and shows plain
 * item-list dialogs.
 */
package com.briveto.lhjy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ant.liao.GifView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.DialogCustomView;
import com.briveto.lhjy.main.App;

/**
 * 弹窗类
 */
public class DialogUtils {

    /**
     * At most one loading dialog is tracked; each showLoading cancels the previous one before
     * creating a new one.
     */
    private static Dialog loading_dialog;

    public static void showLoading(Activity activity) {
        showLoading(activity, null);
    }

    /**
     * Resolves the string resource and delegates, so every overload ends in the String version.
     */
    public static void showLoading(Activity activity, int resID) {
        showLoading(activity, activity.getResources().getString(resID));
    }

    public static void showLoading(Activity activity, String msg) {
        dismissLoading();
        loading_dialog = new Dialog(activity, R.style.style_dialog_loading);
        loading_dialog.setContentView(createLoadingViewForDialog(activity));
        loading_dialog.show();
    }

    private static View createLoadingViewForDialog(Activity activity) {
        // Inflated without a parent because the dialog becomes the view's parent through
        // setContentView.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading, null);
        GifView gif = (GifView) view.findViewById(com.briveto.lhjy.R.id.loading_gif);
        gif.setGifImage(R.mipmap.loading);
        return view;
    }

    public static void dismissLoading() {
        // Only a showing dialog is cancelled and forgotten; calling this with nothing open does
        // nothing.
        if (loading_dialog != null && loading_dialog.isShowing()) {
            loading_dialog.cancel();
            loading_dialog = null;
        }
    }

    /**
     * 隐藏输入法
     */
    public static void hideInputMethod(Context context, EditText edittext) {

        // Gets the service through the application context; the field's window token names the
        // window whose keyboard is hidden, with no flags.
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }


    public static void showSimpleItemDialog(Context cx, String title,
                                            final String[] items, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cx);
        // An empty or null title leaves the dialog without a title row.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setItems(items, onClickListener).create().show();
    }


    public interface OnPopupCallbackListener {
        void itemClick(int which, String text);

        void dismiss();
    }


    public static void showDialogCustom(DialogCustomView dialogCustomView) {
        showDialogCustom(dialogCustomView, true);
    }

    public static void showDialogCustom(DialogCustomView dialogCustomView, boolean cancelable) {
        // Clears both slots so this dialog is the only one tracked; the wrap-content params size
        // the dialog around the view.
        dismissAll();
        dialogCustomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogCustom = new Dialog(dialogCustomView.getContext(), R.style.style_dialog_custom);
        dialogCustom.setCanceledOnTouchOutside(cancelable);
        dialogCustom.setCancelable(cancelable);
        dialogCustom.setContentView(dialogCustomView);
        dialogCustom.show();
    }


    public static void showPermissionDialog(Activity activity) {
        // One-button, non-cancelable notice: it passes an empty second label and no second
        // listener.
        showDialogCustom(new DialogCustomView(activity, "智慧垦利没有被授予位置权限，请前往系统设置页面打开位置权限!", "知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCustom();
            }
        }, "", null), false);
    }

    public static void showExitDialog(Activity activity) {
        // Non-cancelable; the confirm button calls App.getInstance().exitAll() and the second
        // button gets no listener here.
        showDialogCustom(new DialogCustomView(activity, "是否退出应用?", "确定退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().exitAll();
            }
        }, "点错了", null), false);
    }

    public static void showSimpleDialog(Activity activity, String text, String yes, final View.OnClickListener yes_listener) {
        // Cancelable through the one-argument showDialogCustom; the caller's listener runs before
        // the dialog is dismissed.
        showDialogCustom(new DialogCustomView(activity, text, yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yes_listener != null)
                    yes_listener.onClick(v);
                dismissCustom();
            }
        }, "点错了", null));
    }

    public static void showNormalDialog(Activity activity, String text, String yes, final View.OnClickListener yes_listener, String no, final View.OnClickListener no_listener) {
        // Defaults yesone to false; the dialog is non-cancelable.
        showNormalDialog(activity, text, yes, yes_listener, no, no_listener, false);
    }

    public static void showNormalDialog(Activity activity, String text, String yes, final View.OnClickListener yes_listener, String no, final View.OnClickListener no_listener, boolean yesone) {
        showDialogCustom(new DialogCustomView(activity, text, yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before calling the listener lets the listener open another custom
                // dialog, as DialogNormalUtils does, without this dismissal closing it.
                dismissCustom();
                if (yes_listener != null)
                    yes_listener.onClick(v);
            }
        }, no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCustom();
                if (no_listener != null)
                    no_listener.onClick(v);
            }
        }, yesone), false);
    }


    /**
     * Same as the seven-argument version but lets the caller choose whether the dialog can be
     * cancelled.
     */
    public static void showNormalDialog(Activity activity, String text, String yes, final View.OnClickListener yes_listener, String no, final View.OnClickListener no_listener, boolean yesone, boolean cancelable) {

        showDialogCustom(new DialogCustomView(activity, text, yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCustom();
                if (yes_listener != null)
                    yes_listener.onClick(v);
            }
        }, no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCustom();
                if (no_listener != null)
                    no_listener.onClick(v);
            }
        }, yesone), cancelable);
    }


    public static void showOneBtnDialog(Activity activity, String text, String yes, final View.OnClickListener yes_listener, boolean canCancel) {
        // Single button: the second label is empty and has no listener; canCancel decides whether
        // back press and outside touches close it.
        showDialogCustom(new DialogCustomView(activity, text, yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCustom();
                if (yes_listener != null)
                    yes_listener.onClick(v);
            }
        }, "", null), canCancel);


    }


    /**
     * Same as the version above with canCancel fixed to false.
     */
    public static void showOneBtnDialog(Activity activity, String text, String yes, final View.OnClickListener yes_listener) {
        showDialogCustom(new DialogCustomView(activity, text, yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCustom();
                if (yes_listener != null)
                    yes_listener.onClick(v);
            }
        }, "", null), false);


    }


    public static void dismissCustom() {
        if (dialogCustom != null && dialogCustom.isShowing()) {
            // Cancel runs any cancel listener and dismisses; the field is cleared so the next show
            // starts fresh.
            dialogCustom.cancel();
            dialogCustom = null;
        }
    }


    /**
     * The single custom-dialog slot shared by every show method in this class.
     */
    private static Dialog dialogCustom;


    public static void dismissAll() {
        // Closes whichever of the two tracked dialogs is open.
        dismissCustom();
        dismissLoading();
    }

    public static void showErrorDialog(final Activity activity) {
        // Non-cancelable, so the only way out is the button, which finishes the given activity.
        showOneBtnDialog(activity, "数据错误，请退出重试或联系客服", "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        }, false);
    }
}

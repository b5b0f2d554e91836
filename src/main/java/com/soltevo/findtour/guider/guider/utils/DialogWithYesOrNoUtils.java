/*
 * A lazily created shared instance builds a fresh AlertDialog on each showDialog call. Only the
 * positive button calls back, and this class never invokes executeEditEvent or updatePassword.
 */
package com.soltevo.findtour.guider.guider.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Confirmation dialog: "确定" runs the callback's executeEvent, "取消" only closes it.
 */
public class DialogWithYesOrNoUtils {
    private static DialogWithYesOrNoUtils instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DialogWithYesOrNoUtils getInstance() {
        if (instance == null) {
            instance = new DialogWithYesOrNoUtils();
        }
        return instance;
    }

    public void showDialog(Context context, String message, final DialogCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.executeEvent();
            }
        });
        // A null listener just dismisses the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    public interface DialogCallBack {
        void executeEvent();

        void executeEditEvent(String editText);

        void updatePassword(String oldPassword, String newPassword);
    }
}

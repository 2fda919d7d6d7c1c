/*
 * Shows a two-button confirmation dialog whose positive button closes the calling screen, while
 * the negative button has no listener and only dismisses the dialog.
 */
package org.elnono.gobang.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 *
 * 确认后关闭当前界面的对话框工具类
 *
 */
public final class DiaLogUtil{

    public static void showDialog(final Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("\u786e\u5b9a",
                        new DialogInterface.OnClickListener() {
                            // The cast requires the context given to showDialog to be an Activity;
                            // any other Context throws ClassCastException on the click.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((Activity) context).finish();
                            }
                        })
                .setNegativeButton("\u53d6\u6d88", null);
        //创建AlertDialog并显示
        builder.create().show();

    }
}

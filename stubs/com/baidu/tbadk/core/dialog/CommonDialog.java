/*
 * Wraps an AlertDialog.Builder: setters configure it, create builds the dialog without using the
 * page context, and button clicks hand this wrapper to their listener.
 */
package com.baidu.tbadk.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.tbadk.TbPageContext;

/**
 * Stand-in for the host's dialog, wrapping android.app.AlertDialog.
 */
public class CommonDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public CommonDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setPositiveButton(int textId, OnButtonClickListener listener) {
        builder.setPositiveButton(textId, forward(listener));
    }

    public void setNegativeButton(int textId, OnButtonClickListener listener) {
        builder.setNegativeButton(textId, forward(listener));
    }

    /** Builds the dialog from what was set; call before show. */
    public CommonDialog create(TbPageContext pageContext) {
        dialog = builder.create();
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private DialogInterface.OnClickListener forward(final OnButtonClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                listener.onClick(CommonDialog.this);
            }
        };
    }

    public interface OnButtonClickListener {
        void onClick(CommonDialog dialog);
    }
}

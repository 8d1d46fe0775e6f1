package com.pelberio.zhidaitong.widget.diglog;

import android.app.ProgressDialog;

/**
 * A loading dialog; dismissing it is safe when none is showing.
 */
public class MProgressDialog {

    private ProgressDialog dialog;

    public void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}

package com.pelberio.zhidaitong.widget.diglog;

/**
 * The lists' loading dialog. The screens only ever dismiss it and never show it, so there is
 * never a dialog to close.
 */
public class MProgressDialog {

    /**
     * Does nothing, so it can be called any number of times.
     */
    public void dismissProgress() {
    }
}

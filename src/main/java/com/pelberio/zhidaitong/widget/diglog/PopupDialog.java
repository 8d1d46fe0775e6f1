/*
 * Base for the app's popups: the constructor inflates the subclass layout, wraps it in a focusable
 * PopupWindow with a transparent background and routes every dismissal to the listener. Subclasses
 * wire their own views after super returns and report clicks through the same listener; show and
 * dismiss calls pass straight to the window.
 */
package com.pelberio.zhidaitong.widget.diglog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class PopupDialog {

    protected View mView;
    protected PopupWindow mPopupWindow = null;
    protected PopupDialogInterface listener = null;


    public PopupDialog(Context context, int width, int height) {

        // getDialogLayout runs here, before subclass fields are initialised, so it must return a
        // value that needs no instance state.
        mView = LayoutInflater.from(context).inflate(
                getDialogLayout(), null);
        mPopupWindow = new PopupWindow(mView, width, height,
                true);
        Drawable drawable = context.getResources().getDrawable(
                android.R.color.transparent);
        mPopupWindow.setBackgroundDrawable(drawable);

        // Fires on each dismissal, including calls to dismiss().
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDialogDismiss();
                }
            }
        });
    }

    public void setPopupDialogListener(PopupDialogInterface i) {
        listener = i;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public void showAsDropDown(View view) {
        mPopupWindow.showAsDropDown(view);
    }

    public void setSelectedItemId(int id) {
        setSelectedId(id);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * This overload with gravity needs API level 19 or later.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
    }


    public interface PopupDialogInterface {
        public abstract void onDialogDismiss();

        public abstract void onPopupDialogItemClicked(View view);
    }

    protected abstract int getDialogLayout();

    protected abstract void setSelectedId(int id);
}

/*
 * Picture-source popup with album, camera and cancel rows from select_pic_dialog; each row's click
 * reaches the listener with the clicked view, and the listener tells rows apart by id. The popup
 * neither dismisses itself nor starts the album or camera, and setSelectedItemId has no effect.
 */
package com.pelberio.zhidaitong.widget.diglog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelberio.zhidaitong.R;

/**
 * 选择图片（相册/拍照）弹出层
 */

public class SelectPicDialog extends PopupDialog {


    public SelectPicDialog(Context context, int width, int height) {
        super(context, width, height);
        // These ids must exist in select_pic_dialog, or findViewById returns null and setting a
        // click listener below throws NullPointerException.
        TextView photo = (TextView) mView.findViewById(R.id.select_from_photo);
        TextView camera = (TextView) mView.findViewById(R.id.select_from_camera);
        TextView cancel = (TextView) mView.findViewById(R.id.cancel);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopupDialogItemClicked(v);
                }
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopupDialogItemClicked(v);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopupDialogItemClicked(v);
                }
            }
        });
    }

    @Override
    protected int getDialogLayout() {
        return R.layout.select_pic_dialog;
    }

    @Override
    protected void setSelectedId(int id) {

    }
}

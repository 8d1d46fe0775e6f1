/*
 * Four-option popup in which one option is shown as current: the flag given to the constructor
 * picks which row gets the highlight colour and a tick drawn to its right, and every row's click
 * is handed to the listener with the clicked view. The highlight is fixed at construction;
 * setSelectedItemId does nothing here.
 */
package com.pelberio.zhidaitong.widget.diglog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.pelberio.zhidaitong.R;

/**
 * 左上角升降序dialog
 */
public class LeftUpDownDialog extends PopupDialog {

    /**
     * Tick shared by setTextView; it must be loaded before any row is highlighted.
     */
    private Drawable drawable;

    public LeftUpDownDialog(Context context, int width, int height, int flag) {
        super(context, width, height);
        TextView tv1 = (TextView) mView.findViewById(R.id.tv_dialog1);
        TextView tv2 = (TextView) mView.findViewById(R.id.tv_dialog2);
        TextView tv3 = (TextView) mView.findViewById(R.id.tv_dialog3);
        TextView tv4 = (TextView) mView.findViewById(R.id.tv_dialog4);

        drawable = context.getResources().getDrawable(R.drawable.tick);
        // setCompoundDrawables draws with the drawable's current bounds, so without these the tick
        // would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // Flags 0 to 3 map to rows 1 to 4, so flag 2 highlights tv3; any other flag leaves all
        // rows plain.
        if (flag == 0) {
            setTextView(tv1);
        } else if (flag == 1) {
            setTextView(tv2);
        } else if (flag == 2) {
            setTextView(tv3);
        } else if (flag == 3) {
            setTextView(tv4);
        }

        // The listener gets the TextView itself, so callers compare its id to learn the chosen
        // row.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopupDialogItemClicked(v);
                }
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopupDialogItemClicked(v);
                }
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopupDialogItemClicked(v);
                }
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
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
        return R.layout.left_up_dialog;
    }

    @Override
    protected void setSelectedId(int id) {

    }

    private void setTextView(TextView textview) {
        textview.setTextColor(Color.parseColor("#6692ff"));
        textview.setCompoundDrawables(null, null, drawable, null);
    }
}

/*
 * Three-option popup that marks one option as current: the constructor's flag chooses which row
 * gets the highlight colour and a tick on its right, and each row's click is forwarded with its
 * view to the listener. The mark is set once at construction; setSelectedItemId changes nothing.
 */
package com.pelberio.zhidaitong.widget.diglog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.pelberio.zhidaitong.R;

/**
 * 右上角升降序dialog
 */
public class RightUpDownDialog extends PopupDialog {

    /**
     * Tick reused by setTextView, loaded before any row is marked.
     */
    private Drawable drawable;

    public RightUpDownDialog(Context context, int width, int height, int flag) {
        super(context, width, height);
        TextView tv1 = (TextView) mView.findViewById(R.id.tv_dialog1);
        TextView tv2 = (TextView) mView.findViewById(R.id.tv_dialog2);
        TextView tv3 = (TextView) mView.findViewById(R.id.tv_dialog3);

        drawable = context.getResources().getDrawable(R.drawable.tick);
        // Bounds are required because setCompoundDrawables uses them as they are; unset bounds
        // draw nothing.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // Only flags 0, 4 and 5 mark a row, tv1, tv2 and tv3 in turn; flag 4, say, marks tv2,
        // while 1 to 3 or any other value marks none.
        if (flag == 0) {
            setTextView(tv1);
        } else if (flag == 4) {
            setTextView(tv2);
        } else if (flag == 5) {
            setTextView(tv3);
        }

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
    }

    @Override
    protected int getDialogLayout() {
        return R.layout.right_up_dialog;
    }

    @Override
    protected void setSelectedId(int id) {

    }

    private void setTextView(TextView textview) {
        textview.setTextColor(Color.parseColor("#6692ff"));
        textview.setCompoundDrawables(null, null, drawable, null);
    }
}

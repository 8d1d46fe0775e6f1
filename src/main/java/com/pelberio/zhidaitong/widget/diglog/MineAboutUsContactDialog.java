/*
 * Two-button contact popup: after the base class inflates mine_about_us_contact_dialog, the cancel
 * and dial views forward their clicks, with the clicked view, to the listener. The popup neither
 * dismisses itself nor places a call; the listener decides from the view id.
 */
package com.pelberio.zhidaitong.widget.diglog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelberio.zhidaitong.R;

public class MineAboutUsContactDialog  extends PopupDialog {



    public MineAboutUsContactDialog(Context context, int width, int height) {
        super(context, width, height);
        TextView mMineAboutUsCancel = (TextView) mView.findViewById(R.id.mine_about_us_cancel);
        TextView mMineAboutUsDial = (TextView) mView.findViewById(R.id.mine_about_us_dial);
        // Both handlers check listener on each click, so it may be set any time after
        // construction.
        mMineAboutUsCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopupDialogItemClicked(v);
                }
            }
        });
        mMineAboutUsDial.setOnClickListener(new View.OnClickListener() {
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
        return R.layout.mine_about_us_contact_dialog;
    }

    @Override
    protected void setSelectedId(int id) {

    }
}

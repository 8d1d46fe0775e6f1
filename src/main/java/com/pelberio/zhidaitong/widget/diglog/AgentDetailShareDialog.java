/*
 * Share-target popup: after the base constructor inflates agent_share_dialog into mView, four
 * views are looked up and each click passes the clicked view to the registered listener, which
 * tells the targets apart by view id. Nothing is marked as selected, so setSelectedItemId has no
 * effect.
 */
package com.pelberio.zhidaitong.widget.diglog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelberio.zhidaitong.R;

/**
 * 代理商详情中，点击分享按钮后弹出分享选择弹出层
 */
public class AgentDetailShareDialog extends PopupDialog {

    public AgentDetailShareDialog(Context context, int width, int height) {
        super(context, width, height);
        // The casts must match the element types in agent_share_dialog; a mismatch throws
        // ClassCastException when the dialog is built.
        LinearLayout mShareChacha= (LinearLayout) mView.findViewById(R.id.share_chacha);
        ImageView mShareWeChat= (ImageView) mView.findViewById(R.id.share_wechat);
        ImageView mSinaWeibo= (ImageView) mView.findViewById(R.id.share_sina_weibo);
        ImageView mCircleOfFriends= (ImageView) mView.findViewById(R.id.circle_of_friends);
        // listener is read at click time, so a listener set after construction still receives
        // clicks; without one the click is dropped.
        mShareChacha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopupDialogItemClicked(v);
                }
            }
        });
        mShareWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopupDialogItemClicked(v);
                }
            }
        });
        mSinaWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopupDialogItemClicked(v);
                }
            }
        });
        mCircleOfFriends.setOnClickListener(new View.OnClickListener() {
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
        return R.layout.agent_share_dialog;
    }

    @Override
    protected void setSelectedId(int id) {

    }
}

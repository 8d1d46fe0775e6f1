/*
 * Shows a refund progress screen whose right header button opens a contact popup under the order
 * section. initView caches that button and the popup's anchor layout, and onClick sends back taps
 * to finish and right-button taps to showDialog. showDialog builds the popup, wires its item and
 * dismiss callbacks, then dims the window to 0.7 alpha with FLAG_DIM_BEHIND. The popup's dismiss
 * callback sets alpha back to 1.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.widget.diglog.MineAboutUsContactDialog;
import com.pelberio.zhidaitong.widget.diglog.PopupDialog;

/**
 * 退款进度页面
 */
public class OrderRefundProcessActivity extends BaseActivity {


    /**
     * Found in initView; onClick opens the popup when the view with id iv_right is tapped.
     */
    private TextView iv_right;
    /**
     * Anchor view: the popup is shown as a dropdown below it.
     */
    private LinearLayout linear_order_others;
    /**
     * Holds the popup made by the latest showDialog call; each call replaces it, and the item
     * listener dismisses whatever it refers to.
     */
    private PopupDialog dialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_order_refundprocess;
    }

    @Override
    protected void initView() {
        super.initView();
        iv_right = (TextView) findViewById(R.id.iv_right);
        linear_order_others = (LinearLayout)findViewById(R.id.linear_order_others);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_right:
                showDialog();
                break;
        }
    }

    private void showDialog() {
        Display display = getWindowManager().getDefaultDisplay();
        // Display.getWidth gives the screen width in pixels, so the popup spans the full width
        // while its height wraps its content.
        int width = display.getWidth();
        dialog = new MineAboutUsContactDialog(OrderRefundProcessActivity.this, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Offsets are x = 0 and y = 120 pixels below the anchor; the last argument goes to
        // PopupDialog as given.
        dialog.showAsDropDown(linear_order_others, 0, 120, 0);
        dialog.setPopupDialogListener(new PopupDialog.PopupDialogInterface() {
            @Override
            public void onPopupDialogItemClicked(View view) {
                switch (view.getId()) {
                    case R.id.mine_about_us_dial:
                        //直接拨打电话
                        Intent intent = new Intent(
                                Intent.ACTION_CALL, Uri.parse("tel:" + "13000000000"));
                        startActivity(intent);
                        break;
                    case R.id.mine_about_us_cancel:
                        dialog.dismiss();
                        break;

                }
                // Runs after any item, so every tapped item closes the popup; the dial item closes
                // it after the call activity is started.
                dialog.dismiss();
            }

            @Override
            public void onDialogDismiss() {
                // Puts alpha back to 1 so the window is fully opaque again; without this the
                // screen would stay at 0.7 after the popup closes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }
        });
        //设置屏幕透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dim is applied after the popup is shown; onDialogDismiss undoes it.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}

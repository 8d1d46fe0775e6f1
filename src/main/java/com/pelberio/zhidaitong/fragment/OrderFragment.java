/*
 * Routes taps on three order entries to their screens. isNeedLogin reports true to BaseFragment.
 * Only the my-orders entry is gated behind verify(); after-sale and refund progress open directly.
 */
package com.pelberio.zhidaitong.fragment;

import android.content.Intent;
import android.view.View;

import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.activity.MyOrdersActivity;
import com.pelberio.zhidaitong.activity.OrderAfterSaleActivity;
import com.pelberio.zhidaitong.activity.OrderRefundProcessActivity;

/**
 * The order tools tab: the user's orders (after the login check), after-sale and refund progress.
 */
public class OrderFragment extends BaseFragment {

    @Override
    protected int getLayout() {
        return R.layout.fragment_order;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids not listed here match no case and do nothing.
        switch (v.getId()) {
            case R.id.order_my_orders:
                // When verify() returns false, no screen is started here.
                if (verify()) {
                    startActivity(new Intent(getActivity(), MyOrdersActivity.class));
                }
                break;
            case R.id.order_aftersale:
                startActivity(new Intent(getActivity(), OrderAfterSaleActivity.class));
                break;
            case R.id.order_refundprocess:
                startActivity(new Intent(getActivity(), OrderRefundProcessActivity.class));
                break;
        }
    }
}

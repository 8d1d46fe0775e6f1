/*
 * A static agreement screen built from a layout; its only behavior is that the back button
 * finishes it.
 */
package com.pelberio.zhidaitong.activity;

import android.view.View;

import com.pelberio.zhidaitong.R;

/**
 * The user agreement, opened from the register screen.
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ib_back) {
            finish();
        }
    }
}

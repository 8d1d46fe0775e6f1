/*
 * About-us screen whose contact entry opens a popup dialog anchored below that entry. The dialog's
 * dial item starts a phone call to the R.string.service_phone number, and a click on any item
 * dismisses the dialog.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.widget.diglog.MineAboutUsContactDialog;
import com.pelberio.zhidaitong.widget.diglog.PopupDialog;

/**
 * About us: the app's text, and a contact entry whose dialog dials the service number.
 */
public class MyAboutUsActivity extends BaseActivity {

    /**
     * Kept in a field so the listener can dismiss it; each showDialog call replaces it with a new
     * dialog.
     */
    private PopupDialog dialog;

    @Override
    protected int getLayout() {
        return R.layout.mine_about_us;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.about_us_contact:
                showDialog(v);
                break;
        }
    }

    private void showDialog(View anchor) {
        // The dialog takes the full display width, and its height comes from its content.
        dialog = new MineAboutUsContactDialog(this, getWindowManager().getDefaultDisplay().getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setPopupDialogListener(new PopupDialog.PopupDialogInterface() {
            @Override
            public void onPopupDialogItemClicked(View view) {
                if (view.getId() == R.id.mine_about_us_dial) {
                    // ACTION_CALL places the call without a confirmation step and needs the
                    // CALL_PHONE permission; without that permission startActivity throws a
                    // SecurityException.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.service_phone))));
                }
                // The dialog closes after every item click, whether or not the item was the dial
                // item.
                dialog.dismiss();
            }

            @Override
            public void onDialogDismiss() {
            }
        });
        dialog.showAsDropDown(anchor);
    }
}

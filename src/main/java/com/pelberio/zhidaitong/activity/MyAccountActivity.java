/*
 * Lets a signed-in user view their nickname and avatar, choose a new avatar from the gallery or
 * camera, crop it, save it on the device, upload it, and then store the returned image address in
 * their profile. popupDialog starts either a pick (ALBUM) or a capture (CAMERA). onActivityResult
 * sends both to cropPhoto, and the crop's SUCCESS result carries the bitmap that is saved, shown
 * and uploaded by uploadHeadImage. The upload's returned address goes through handler to
 * updataHeadImage. Login flag, account, nickname and token are read once from the "UserInfo"
 * preferences in initView and reused by refreshData and the NICKNAME result, while logout clears
 * part of those preferences.
 */
package com.pelberio.zhidaitong.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.interFace.OnResultData;
import com.pelberio.zhidaitong.util.CommonUtil;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.pelberio.zhidaitong.widget.CircleImageView;
import com.pelberio.zhidaitong.widget.diglog.PopupDialog;
import com.pelberio.zhidaitong.widget.diglog.SelectPicDialog;
import com.wn.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

public class MyAccountActivity extends BaseActivity {


    /**
     * Request codes for startActivityForResult, so onActivityResult can tell the results apart and
     * they must stay distinct; UPLOAD_HEADIMAGE is not a request code but the Message.what that
     * handler switches on.
     */
    public static final int ALBUM = 0;
    public static final int CAMERA = 1;
    public static final int SUCCESS = 2;
    public static final int NICKNAME = 3;
    public static final int UPLOAD_HEADIMAGE = 4;
    /**
     * Action of the broadcast sent from onClick just before the screen finishes on the back
     * button.
     */
    public static String ACTION_HEADIMAGE_REFRESH = "action headimagerefresh";
    private CircleImageView avatar;
    private RelativeLayout rv_arrow_right;
    private TextView mNickName;

    /**
     * Kept as a field so onActivityResult can reread account and nickname after returning from
     * MyNickNameActivity.
     */
    private SharedPreferences sp;
    /**
     * Stored as the string "yes" or "no" rather than a boolean; it reads as "no" when the key was
     * never written.
     */
    private String isLogin;
    private String account;
    private String nickname;
    private String token;
    private LinearLayout mine_nickname_settiong;


    @Override
    protected int getLayout() {
        return R.layout.mine_account_settings;
    }

    @Override
    protected void initView() {
        super.initView();
        avatar = (CircleImageView) findViewById(R.id.avatar);
        rv_arrow_right = (RelativeLayout) findViewById(R.id.rv_arrow_right);
        mNickName = (TextView) findViewById(R.id.nickname);
        mine_nickname_settiong = (LinearLayout) findViewById(R.id.mine_nickname_settiong);
        sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        isLogin = sp.getString("isLogin", "no");// 是否登录
        account = sp.getString("account", "");
        // When no nickname is stored the account name is shown instead; with neither stored both
        // are the empty string.
        nickname = sp.getString("nickname", account);
        token = sp.getString("token", "");
    }

    @Override
    protected void initData() {
        super.initData();
        // refreshData reads the fields filled in initView, so it needs initView to have run first.
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshData() {
        if ("yes".equals(isLogin)) {
            // avatar 的设置
            mNickName.setText(nickname);
            // A null path shows the default image; a non-null path that cannot be decoded gives a
            // null bitmap, which leaves the avatar empty instead of showing mine_head.
            String headphoto = CommonUtil.getHeadPortrait();
            if (headphoto != null) {
                avatar.setImageBitmap(BitmapFactory.decodeFile(headphoto));
            } else {
                avatar.setImageResource(R.drawable.mine_head);
            }
        } else {
            // Logged-out users always see the default image, whatever portrait is saved.
            avatar.setImageResource(R.drawable.mine_head);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                // Sent before finish so that any receiver registered for this action is told the
                // avatar may have changed.
                Intent action = new Intent(ACTION_HEADIMAGE_REFRESH);
                this.sendBroadcast(action);
                finish();
                break;
            case R.id.rv_arrow_right:
                // 跳转到选择头像的界面
                popupDialog();
                break;
            case R.id.nickname:
                // 跳转到修改昵称的界面
                Intent intent = new Intent(MyAccountActivity.this, MyNickNameActivity.class);
                startActivityForResult(intent, NICKNAME);
                break;
            case R.id.logout:
                logout();
                break;
        }
    }

    private void logout() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("退出登录");
        ad.setMessage("是否确认退出？");
        ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 确认退出
                SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("isLogin", "no");
                editor.putString("password", "");
                editor.putString("token", "");
                editor.commit();
                Intent intent = new Intent(MyAccountActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();// 取消退出
            }
        });

        ad.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // ALBUM and CAMERA both lead to cropPhoto, whose result comes back as SUCCESS; NICKNAME is
        // separate.
        switch (requestCode) {
            case ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    // 相册选择图片
                    cropPhoto(intent.getData());
                }
                break;
            case CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // 照相
                    File tmp = new File(Environment.getExternalStorageDirectory() + "/head.png");
                    cropPhoto(Uri.fromFile(tmp));
                }
                break;
            case SUCCESS:
                // Because cropPhoto asks for return-data, the 150x150 cropped bitmap arrives in
                // the "data" extra rather than as a file.
                if (intent != null) {
                    // 设置头像
                    Bundle bundle = intent.getExtras();
                    Bitmap bitmap = bundle.getParcelable("data");
                    if (bitmap != null) {
                        // 保存头像
                        CommonUtil.saveHeadPortait(bitmap);
                        // 显示头像
                        setHeadPortrait(bitmap);

                        String photo = CommonUtil.getHeadPortrait();
                        //从本地读取图片并上传至服务器
                        if (!TextUtils.isEmpty(photo)) {
                            // The image address returned by the upload is posted to handler as
                            // UPLOAD_HEADIMAGE, which then starts the profile update with it.
                            uploadHeadImage(photo, new OnResultData() {

                                @Override
                                public void setData(String image) {
                                    Message msg = new Message();
                                    msg.what = UPLOAD_HEADIMAGE;
                                    msg.obj = image;
                                    handler.sendMessage(msg);
                                }
                            });
                        }
                    }
                }
                break;
            case NICKNAME:
                // 每次从修改昵称的界面回来后 更新昵称
                account = sp.getString("account", "");
                nickname = sp.getString("nickname", account);
                mNickName.setText(nickname);
                break;
        }
    }

    /**
     * Created during field initialisation with no Looper argument, so it is bound to the looper of
     * the thread that builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_HEADIMAGE:
                    String image = (String) msg.obj;
                    //上传头像
                    updataHeadImage(image, new OnResultData() {

                        @Override
                        public void setData(String result) {
                            showToast("上传头像成功");
                        }
                    });
                    break;
            }
        }
    };

    //从本地读取图片并上传至服务器后返回图片的地址
    private void uploadHeadImage(String file, final OnResultData resultData) {
        // Without a network only a toast is shown and resultData is never called, so the avatar
        // shows locally but is not uploaded.
        if (!App.isNetworkConnected(this)) {
            ToastUtils.showLong(this, "网络未连接");
        } else {
            String url = App.getUrl() + "upload/uploadindex.html";
            RequestParams params = new RequestParams(url);
            List<KeyValue> multipartParams = new ArrayList<KeyValue>();
            //key 要根据接口来写
            multipartParams.add(new KeyValue("file", new File(file)));
            MultipartBody body = new MultipartBody(multipartParams, "UTF-8");
            params.setRequestBody(body);

            HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {
                @Override
                public void onFailure(Throwable ex, boolean isOnCallback) {
                    showToast("加载数据失败");
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A reply of success true passes its "object" string, the uploaded image
                        // address, to resultData. A success false reply shows its msg, and a body
                        // that is not JSON shows the upload-failed toast.
                        boolean success = object.optBoolean("success");
                        String msg = object.optString("msg");
                        if (success) {
                            String image = object.optString("object");
                            resultData.setData(image);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("上传头像失败");
                    }
                }
            });
        }
    }

    //更新个人信息中的头像信息
    private void updataHeadImage(String headImage, final OnResultData resultData) {
        if (!App.isNetworkConnected(this)) {
            ToastUtils.showLong(this, "网络未连接");
        } else {
            // The image address is URL-encoded into the query string.
            String url = App.getUrl() + "person/updatepersonaldetails.json?headImg=" + Uri.encode(headImage);
            RequestParams params = new RequestParams(url);
            HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {
                @Override
                public void onFailure(Throwable ex, boolean isOnCallback) {
                    showToast("加载数据失败");
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean success = object.optBoolean("success");
                        String msg = object.optString("msg");
                        // Here "object" is a nested JSON object holding the token, unlike the
                        // upload reply where it is a plain string.
                        JSONObject obj = object.optJSONObject("object");
                        // When success is false nothing is shown and resultData is not called.
                        if (success) {
                            String token = obj.optString("token");
                            resultData.setData(token);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @see 裁剪图片
     */
    public void cropPhoto(Uri uri) {
        // Asks the system crop activity for a square 1:1 crop scaled to 150x150. With return-data
        // true the bitmap is returned in the result extras and read under SUCCESS.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, SUCCESS);
    }

    /**
     * @see 设置头像
     */
    public void setHeadPortrait(Bitmap bitmap) {
        // Only updates the view; saving and uploading are done by the caller.
        avatar.setImageBitmap(bitmap);
    }

    /**
     * @see 底部弹出popupwindow选择图片
     */
    private void popupDialog() {
        Display display = getWindowManager().getDefaultDisplay();
        // The dialog is 40 pixels narrower than the display, e.g. a 1080-pixel-wide screen gives
        // 1040.
        int width = display.getWidth();
        width = width - 40;
        final PopupDialog dialog = new SelectPicDialog(this, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        /** 设置显示位置 */
        dialog.showAtLocation(mine_nickname_settiong, Gravity.BOTTOM, 0, 10);
        dialog.setPopupDialogListener(new PopupDialog.PopupDialogInterface() {

            @Override
            public void onPopupDialogItemClicked(View view) {
                switch (view.getId()) {
                    case R.id.select_from_photo:
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, ALBUM);
                        break;
                    case R.id.select_from_camera:
                        // The full-size photo is written to head.png, the same file the CAMERA
                        // branch of onActivityResult hands to cropPhoto.
                        Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent2.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.png")));
                        startActivityForResult(intent2, CAMERA);
                        break;
                }
                // The dialog closes after any item click, including ids neither case matches.
                dialog.dismiss();
            }

            @Override
            public void onDialogDismiss() {
                // Restores full opacity, undoing the 0.7 dim applied when the dialog opened.
                LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                MyAccountActivity.this.getWindow().setAttributes(lp);
            }
        });
        LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window while the dialog is up; onDialogDismiss sets alpha back to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
    }
}

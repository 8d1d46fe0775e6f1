/*
 * Lets the user pick a service type and sub-type from a two-level list loaded over HTTP, and
 * optionally a business category from a fixed list, then opens SubscribeFilter2AgentsActivity with
 * the chosen sub-type id and category text. initData starts the request; on success gotoHttp
 * parses the response into Choise trees and hands them to onLinkagePicker, which builds
 * servicePicker. Picking in servicePicker fills the service and business fields, records the
 * sub-type id and top-level index, and shows the category row only for the first top-level entry.
 * The subscribe button checks these fields and the category before it launches the next screen.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.LinkagePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.interFace.ResultDatas;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.wn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class SubscribeFilterActivity extends BaseActivity {
    private TextView service;
    private TextView business;
    private TextView category;
    /**
     * Built only once the service-type request succeeds; it is null until then, which onClick
     * checks before showing it.
     */
    private LinkagePicker servicePicker;
    /**
     * Top-level service types, each holding its sub-types in getArray(); the request callback
     * replaces it with the parsed list.
     */
    private List<Choise> mData;
    private String[] categories;
    private OptionPicker categoryPicker;
    /**
     * Id of the sub-type last picked in servicePicker; it stays 0 until a pick is made and is sent
     * as the cateogoryId extra.
     */
    private int cateogoryId;
    /**
     * Index of the top-level type last picked; 0 means the category row is shown and a category is
     * required.
     */
    private int mFirstIndex;
    private LinearLayout mlinearCategory;

    @Override
    protected int getLayout() {
        return R.layout.activity_subscribe_filter;
    }

    @Override
    protected void initView() {
        super.initView();
        service = (TextView) findViewById(R.id.subscribe_service);
        business = (TextView) findViewById(R.id.subscribe_business);
        category = (TextView) findViewById(R.id.subscribe_category);
        mlinearCategory = (LinearLayout) findViewById(R.id.linear_category);

    }

    @Override
    protected void initData() {
        super.initData();
        // Starts as an empty list; the request callback replaces it with the parsed data.
        mData = new ArrayList<>();
        gotoHttp(new ResultDatas<Choise>() {

            @Override
            public void setData(List<Choise> datas) {
                // The picker is built from datas and mData is set to the same list, because the
                // pick listener looks up the picked indexes in mData and must see the list the
                // picker shows.
                onLinkagePicker(datas);
                mData = datas;
            }
        });
        categories = new String[]{"通讯", "计算机", "互联网技术", "电子商务", "人工智能", "大数据处理", "电气工程",
                "电子工程", "光电技术", "图像处理", "机械工程", "车辆工程", "医疗器械", "精密仪器", "材料",
                "半导体", "聚合物", "有机化学", "生物与制药", "生命科学", "化学工程", "无机材料"};
        // The category picker is built at once because its items are fixed and need no network
        // data, so its click case needs no null check.
        onCategoryPicker();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.subscribe_service:
                // mData is set to an empty list in initData and so is never null here;
                // servicePicker is the check that matters.
                if (mData != null && servicePicker != null) {
                    servicePicker.show();
                }
                break;
            // Both fields open the same picker, since one pick fills both.
            case R.id.subscribe_business:
                if (mData != null && servicePicker != null) {
                    servicePicker.show();
                }
                break;
            case R.id.subscribe_category:
                categoryPicker.show();
                break;
            // Service and business text are written by the servicePicker listener, so both must be
            // non-empty before the next screen opens.
            case R.id.btn_subscribe:
                if (!TextUtils.isEmpty(service.getText().toString())
                        && !TextUtils.isEmpty(business.getText().toString())) {
                    // A category is required only when the first top-level type is picked, because
                    // only then is its row visible.
                    if (mFirstIndex == 0 && TextUtils.isEmpty(category.getText().toString())) {
                        showToast("请选择业务种类");
                        return;
                    }
                    // The category text is sent as serviceArea; for any other top-level type the
                    // pick listener has cleared it, so an empty string is sent.
                    String serviceArea = category.getText().toString();
                    Intent intent = new Intent(SubscribeFilterActivity.this, SubscribeFilter2AgentsActivity.class);
                    intent.putExtra("from", "SubscribeFilterActivity");
                    intent.putExtra("cateogoryId", cateogoryId);
                    intent.putExtra("serviceArea", serviceArea);
                    startActivity(intent);
                } else {
                    showToast("请选择筛选条件");
                }
                break;

            default:
                break;
        }

    }

    /**
     * 二级联动
     */
    public void onLinkagePicker(final List<Choise> choises) {

        // The provider reads the captured choises list: the first column lists top-level names,
        // the second lists the sub-type names of the current top-level index, and isOnlyTwo with a
        // null third list keeps the picker to two columns.
        final LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyTwo() {
                return true;
            }

            @Override
            @NonNull
            public List<String> provideFirstData() {
                ArrayList<String> firstList = new ArrayList<>();
                for (Choise c : choises) {
                    firstList.add(c.getName());
                }
                return firstList;
            }

            @Override
            @NonNull
            public List<String> provideSecondData(int firstIndex) {
                ArrayList<String> secondList = new ArrayList<>();
                Choise choise = choises.get(firstIndex);
                ArrayList<Choise> array = choise.getArray();
                for (Choise cho : array) {
                    secondList.add(cho.getName());
                }
                return secondList;
            }

            @Override
            @Nullable
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        servicePicker = new LinkagePicker(this, provider);
        // The wheels don't wrap around, and the selection starts at the first type and its first
        // sub-type.
        servicePicker.setCycleDisable(true);
        servicePicker.setSelectedIndex(0, 0);
        servicePicker.setOnLinkageIndexListener(new LinkagePicker.OnLinkageIndexListener() {
            @Override
            public void onIndexPicked(int index1, int index2, int index3, String one, String two, String three) {
                service.setText(one);
                business.setText(two);

                // The indexes map back into mData: picking top-level 0 and sub-type 2 sets
                // cateogoryId to the id of mData.get(0).getArray().get(2).
                Choise choise = mData.get(index1);
                ArrayList<Choise> array = choise.getArray();
                Choise cho = array.get(index2);
                cateogoryId = cho.getId();
                mFirstIndex = index1;
                // Only top-level index 0 uses the extra category; switching to another type hides
                // the row and clears the old choice so it is not sent.
                if (index1 == 0) {
                    mlinearCategory.setVisibility(View.VISIBLE);
                } else {
                    mlinearCategory.setVisibility(View.GONE);
                    category.setText("");
                }
            }
        });

    }

    public void onCategoryPicker() {
        // Unlike servicePicker, this wheel wraps around; a pick only writes the text into the
        // category field.
        categoryPicker = new OptionPicker(this, categories);
        categoryPicker.setCycleDisable(false);
        categoryPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                category.setText(item);
            }
        });
    }


    private void gotoHttp(final ResultDatas<Choise> resultDatas) {
        // With no network a toast is shown and no request is made, so servicePicker stays null and
        // taps on the service fields do nothing.
        if (!App.isNetworkConnected(SubscribeFilterActivity.this)) {
            ToastUtils.showLong(SubscribeFilterActivity.this, "网络未连接");
        } else {
            String url = App.getUrl() + "reservation/getservicetype.json";
            // The request carries only the URL, with no added parameters.
            final RequestParams params = new RequestParams(url);
            HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {

                @Override
                public void onFailure(Throwable ex, boolean isOnCallback) {
                    showToast("加载数据失败");
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        // The response holds a success flag, a msg and an object array; each entry
                        // has name, pid and a subCategoryList whose entries have name, pid and id.
                        // Missing fields fall back to the opt defaults of empty string and 0.
                        JSONObject object = new JSONObject(result);
                        boolean success = object.optBoolean("success");
                        String msg = object.optString("msg");
                        JSONArray array = object.optJSONArray("object");

                        if (success) {
                            ArrayList<Choise> choises = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                Choise choise = new Choise();
                                JSONObject obj = array.optJSONObject(i);
                                choise.setName(obj.optString("name"));
                                // Top-level entries get no id, so cateogoryId is always taken from
                                // a sub-type.
                                choise.setPid(obj.optInt("pid"));
                                ArrayList<Choise> subChoises = new ArrayList<>();
                                JSONArray arr = obj.optJSONArray("subCategoryList");
                                for (int j = 0; j < arr.length(); j++) {
                                    Choise cho = new Choise();
                                    JSONObject subObj = arr.optJSONObject(j);
                                    cho.setName(subObj.optString("name"));
                                    cho.setPid(subObj.optInt("pid"));
                                    cho.setId(subObj.optInt("id"));
                                    subChoises.add(cho);
                                }
                                choise.setArray(subChoises);
                                choises.add(choise);
                            }

                            // resultDatas gets data only when the success flag is true; a false
                            // flag toasts the server msg, and a JSONException prints its stack
                            // trace and delivers nothing.
                            resultDatas.setData(choises);

                        } else {
                            showToast("" + msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * 二级条目
     */
    class Choise {
        /**
         * Set only for sub-types; top-level entries keep 0.
         */
        int id;
        int pid;
        String name;
        /**
         * Defaults to an empty list, so an entry without sub-types still yields an empty second
         * column.
         */
        ArrayList<Choise> array = new ArrayList<>();

        public Choise() {
            super();
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<Choise> getArray() {
            return array;
        }

        public void setArray(ArrayList<Choise> array) {
            this.array = array;
        }
    }


}

/*
 * Lets the user pick a city, shown in a header TextView, and returns it to the caller. A Baidu
 * LocationClient started in initData reports the device's city through MyLocationListener, which
 * posts it to the handler so the header is updated on the thread that created the activity.
 * Tapping a row in the fixed city list overrides the header. The back button hands the header text
 * back with result code 4099 and closes the screen, and onDestroy stops location updates.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.util.StringUtils;
import com.obmevo.framework.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainBDLocationActivity extends BaseActivity {
    /**
     * Result code sent with the chosen city through setResult; callers match on this value.
     */
    public static final int FRAGMENT_RESULT_CODE = 4099;
    private TextView location;
    private ListView listView;
    private List<City> cities;
    private MainBDLocationActivity.Adapter adapter;
    private static final int MAIN_BD_LOCATIONNAME = 1;
    private static final int MAIN_BD_LOCATIONSELECT = 2;
    public LocationClient mLocationClient = null;
    private MyLocationListener mMyLocationListener;


    /**
     * Created on the main thread during construction, so messages posted from the location
     * callback are handled on the thread that owns the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MAIN_BD_LOCATIONNAME:
                    String locationName = (String) msg.obj;
                    // Falls back to 杭州 when StringUtils.noEmpty rejects the located city string,
                    // such as the empty string sent when the location has no city.
                    location.setText(StringUtils.noEmpty(locationName) ? locationName : "杭州");
                    break;
                case MAIN_BD_LOCATIONSELECT:
                    adapter.setCities(cities);
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_main_bdloc;
    }

    @Override
    protected void initView() {
        super.initView();
        location = (TextView) findViewById(R.id.tv_main_bdloc);
        listView = (ListView) findViewById(R.id.lv_main_loc);
    }

    @Override
    protected void initData() {
        super.initData();

        mLocationClient = new LocationClient(this);     //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        // Requests coordinates in the bd09ll system and address information, which is what lets
        // getCity() return a value in the callback.
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//需要地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        cities = new ArrayList<City>();
        cities.add(new City("杭州市", false));
        cities.add(new City("湖州市", false));
        cities.add(new City("嘉兴", false));
        cities.add(new City("金华市", false));
        cities.add(new City("嘉兴市", false));
        cities.add(new City("嘉兴市", false));
        cities.add(new City("丽水市", false));
        cities.add(new City("宁波市", false));
        cities.add(new City("衢州市", false));
        cities.add(new City("绍兴市", false));
        cities.add(new City("台州市", false));
        cities.add(new City("温州市", false));
        cities.add(new City("舟山市", false));
        adapter = new Adapter(this, cities);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped city selected and posts a message whose handling calls
                // setCities, refreshing the list so the tick appears.
                cities = adapter.getCities();
                City city = cities.get(position);
                location.setText(city.getName());
                city.setSelected(true);
                handler.sendEmptyMessage(MAIN_BD_LOCATIONSELECT);
            }
        });


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ib_back:
                Intent mIntent = new Intent();
                String mLocation = location.getText().toString().trim();
                mIntent.putExtra("mLocation", mLocation);
                //设置返回数据
                this.setResult(FRAGMENT_RESULT_CODE, mIntent);
                //关闭Activity
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering the listener and stopping the client ends location callbacks before the
        // views and handler go away.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        super.onDestroy();
    }

    private class Adapter extends BaseAdapter<City> {
        private List<City> cities;
        private int greyColor;
        private int blueColor;
        private Drawable tick;

        public List<City> getCities() {
            return cities;
        }

        public void setCities(List<City> list) {
            cities = list;
            notifyDataSetChanged();
        }

        public Adapter(Context context, List<City> cities) {
            this.cities = cities;
            blueColor = getResources().getColor(R.color.blue);
            greyColor = getResources().getColor(R.color.e66666);
            // tick is later applied with setCompoundDrawables, which uses the drawable's own
            // bounds rather than its intrinsic size, so the bounds below must be set first.
            tick = getResources().getDrawable(R.drawable.tick);
            // 这一步必须要做,否则不会显示.
            tick.setBounds(0, 0, tick.getMinimumWidth(), tick.getMinimumHeight());
        }


        @Override
        public List<City> getItems() {
            return cities;
        }


        @Override
        protected View getLayout(int itemViewType, int position) {
            return inflate(R.layout.location_city_item, null);
        }

        @Override
        protected void initView(int position, int itemViewType, View v, ViewGroup parent, City item) {
            TextView tv_item_location = (TextView) v.findViewById(R.id.tv_item_location);

            City city = cities.get(position);
            tv_item_location.setText(city.getName());
            // Selection is one-shot: the bind that draws the blue text and tick also clears the
            // flag, so a later rebind of that row shows it grey again.
            if (city.isSelected()) {
                tv_item_location.setTextColor(blueColor);
                tv_item_location.setCompoundDrawables(null, null, tick, null);
                city.setSelected(false);
            } else {
                tv_item_location.setTextColor(greyColor);
                tv_item_location.setCompoundDrawables(null, null, null, null);
            }
        }
    }


    class City {
        private String name;
        private boolean selected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public City(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            StringBuffer sb = new StringBuffer();
            // A location without a city leaves the buffer empty, so the handler receives an empty
            // string.
            if (location.getCity() != null) {
                sb.append(location.getCity());
            }

            Message msg = handler.obtainMessage();
            msg.what = MAIN_BD_LOCATIONNAME;
            msg.obj = sb.toString();
            handler.sendMessage(msg);
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}

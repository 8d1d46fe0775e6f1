/*
 * Stand-in for AndroidPicker's AddressPicker (not served by any registry here): a three-column
 * linkage of provinces, their cities and their counties; confirm hands the picked three to the
 * listener. Hiding the province or the county hides its column.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker extends LinkagePicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final ArrayList<Province> provinces;
    private boolean hideProvince, hideCounty;

    public AddressPicker(Activity activity, final ArrayList<Province> provinces) {
        super(activity, null);
        this.provinces = provinces;
        provider = new DataProvider() {
            @Override
            public boolean isOnlyTwo() {
                return false;
            }

            @Override
            public List<String> provideFirstData() {
                return names(provinces);
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                return names(provinces.get(firstIndex).getCities());
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return names(provinces.get(firstIndex).getCities().get(secondIndex).getCounties());
            }
        };
    }

    public void setShadowVisible(boolean visible) {
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setOnAddressPickListener(final OnAddressPickListener listener) {
        setOnLinkageIndexListener(new OnLinkageIndexListener() {
            @Override
            public void onIndexPicked(int index1, int index2, int index3, String one, String two, String three) {
                Province province = provinces.get(index1);
                City city = province.getCities().get(index2);
                List<County> counties = city.getCounties();
                listener.onAddressPicked(province, city, counties.isEmpty() ? new County() : counties.get(index3));
            }
        });
    }

    @Override
    protected void makeColumns(LinearLayout columns) {
        super.makeColumns(columns);
        first.setVisibility(hideProvince ? View.GONE : View.VISIBLE);
        third.setVisibility(hideCounty ? View.GONE : View.VISIBLE);
    }
}

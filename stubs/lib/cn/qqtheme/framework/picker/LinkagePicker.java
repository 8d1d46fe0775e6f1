/*
 * Stand-in for AndroidPicker's LinkagePicker (not served by any registry here): two or three
 * linked columns from a data provider; turning a column refills the ones after it, and confirm
 * hands the picked indexes and names to the listener.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class LinkagePicker extends WheelPicker {

    public interface DataProvider {
        boolean isOnlyTwo();

        List<String> provideFirstData();

        List<String> provideSecondData(int firstIndex);

        List<String> provideThirdData(int firstIndex, int secondIndex);
    }

    public interface OnLinkageIndexListener {
        void onIndexPicked(int index1, int index2, int index3, String one, String two, String three);
    }

    protected DataProvider provider;
    private OnLinkageIndexListener listener;
    private int selected1, selected2, selected3;
    protected NumberPicker first, second, third;

    public LinkagePicker(Activity activity, DataProvider provider) {
        super(activity);
        this.provider = provider;
    }

    public void setSelectedIndex(int firstIndex, int secondIndex) {
        setSelectedIndex(firstIndex, secondIndex, 0);
    }

    public void setSelectedIndex(int firstIndex, int secondIndex, int thirdIndex) {
        selected1 = firstIndex;
        selected2 = secondIndex;
        selected3 = thirdIndex;
    }

    public void setOnLinkageIndexListener(OnLinkageIndexListener listener) {
        this.listener = listener;
    }

    @Override
    protected void makeColumns(LinearLayout columns) {
        first = addColumn(columns);
        second = addColumn(columns);
        third = addColumn(columns);
        third.setVisibility(provider.isOnlyTwo() ? View.GONE : View.VISIBLE);
        fill(first, provider.provideFirstData(), selected1);
        fillSecond(selected2, selected3);
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(0, 0);
            }
        });
        second.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillThird(0);
            }
        });
    }

    private void fillSecond(int secondIndex, int thirdIndex) {
        fill(second, provider.provideSecondData(first.getValue()), secondIndex);
        fillThird(thirdIndex);
    }

    private void fillThird(int thirdIndex) {
        if (!provider.isOnlyTwo()) {
            fill(third, provider.provideThirdData(first.getValue(), second.getValue()), thirdIndex);
        }
    }

    @Override
    protected void onSubmit() {
        int index1 = first.getValue(), index2 = second.getValue();
        int index3 = provider.isOnlyTwo() ? 0 : third.getValue();
        String one = name(provider.provideFirstData(), index1);
        String two = name(provider.provideSecondData(index1), index2);
        String three = provider.isOnlyTwo() ? "" : name(provider.provideThirdData(index1, index2), index3);
        if (listener != null) {
            listener.onIndexPicked(index1, index2, index3, one, two, three);
        }
    }

    private static String name(List<String> names, int index) {
        return names == null || index >= names.size() ? "" : names.get(index);
    }

    static List<String> names(List<? extends cn.qqtheme.framework.entity.Area> areas) {
        List<String> names = new ArrayList<String>();
        for (cn.qqtheme.framework.entity.Area area : areas) {
            names.add(area.getAreaName());
        }
        return names;
    }
}

/*
 * Stand-in for AndroidPicker's OptionPicker (not served by any registry here): one column of
 * options; confirm hands the picked index and option to the listener.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Arrays;

public class OptionPicker extends WheelPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final String[] items;
    private NumberPicker column;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void makeColumns(LinearLayout columns) {
        column = addColumn(columns);
        fill(column, Arrays.asList(items), 0);
    }

    @Override
    protected void onSubmit() {
        if (listener != null && items.length > 0) {
            listener.onOptionPicked(column.getValue(), items[column.getValue()]);
        }
    }
}

/*
 * Stand-in for AndroidPicker's picker base (not served by any registry here): a dialog of wheel
 * columns (Android's NumberPicker) with a confirm button that hands the picked values on.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public abstract class WheelPicker {

    protected final Activity activity;
    protected boolean cycleDisable = true;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /**
     * Shows an AlertDialog of NumberPickers; AndroidPicker draws its own wheel view in a popup at
     * the bottom.
     */
    public void show() {
        LinearLayout columns = new LinearLayout(activity);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        makeColumns(columns);
        new AlertDialog.Builder(activity)
                .setView(columns)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onSubmit();
                    }
                })
                .show();
    }

    protected abstract void makeColumns(LinearLayout columns);

    protected abstract void onSubmit();

    protected NumberPicker addColumn(LinearLayout columns) {
        NumberPicker column = new NumberPicker(activity);
        column.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return column;
    }

    protected void fill(NumberPicker column, List<String> values, int selected) {
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(Math.max(0, values.size() - 1));
        column.setDisplayedValues(values.isEmpty() ? new String[] {""} : values.toArray(new String[0]));
        column.setValue(Math.min(Math.max(0, selected), column.getMaxValue()));
        column.setWrapSelectorWheel(!cycleDisable);
    }
}

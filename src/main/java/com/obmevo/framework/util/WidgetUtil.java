package com.obmevo.framework.util;

import android.graphics.Rect;
import android.text.InputType;
import android.widget.EditText;

public class WidgetUtil {

    /** The input type an inputType attribute names: number, decimal, phone, password or text. */
    public static int getInputType(String inputType) {
        // A null name throws NullPointerException, as any switch on a String does. Unknown names
        // give plain text.
        switch (inputType) {
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "decimal":
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            case "phone":
                return InputType.TYPE_CLASS_PHONE;
            case "password":
                // The password variation takes effect only together with the text class.
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    /**
     * Keeps a focused field in sight when its list shrinks, as when the keyboard opens.
     */
    public static class EditTextFocus {

        public void OnSizeChanged(final EditText editText, int w, int h, int oldw, int oldh) {
            // Acts only when the height shrinks and the field has focus. It is posted so it runs
            // after the layout settles at the new size.
            if (h < oldh && editText.hasFocus()) {
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        // The whole field, in its own coordinates.
                        editText.requestRectangleOnScreen(new Rect(0, 0, editText.getWidth(), editText.getHeight()));
                    }
                });
            }
        }
    }
}

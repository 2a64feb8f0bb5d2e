/*
 * Reaches the text view inside an androidx Toolbar through reflection on its declared field 'c',
 * which is looked up and made accessible once, when the class loads. getTextView then reads that
 * field from the given toolbar. It returns null when the field was not found or cannot be read.
 */
package it.ixdevex.tiphone.utils;

import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;

public class ToolbarTextAccessor {

    @Nullable
    private static final Field textViewField = findTextViewField();

    @Nullable
    private static Field findTextViewField() {
        try {
            Field mTextViewField = Toolbar.class.getDeclaredField("c");
            mTextViewField.setAccessible(true);
            return mTextViewField;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    @Nullable
    public static TextView getTextView(Toolbar toolbar) {
        if (textViewField == null) {
            return null;
        }

        try {
            return (TextView) textViewField.get(toolbar);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}

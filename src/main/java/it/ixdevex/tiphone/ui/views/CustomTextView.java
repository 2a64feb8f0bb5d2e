/*
 * TextView that draws its text in a typeface from the app's assets, named by index 0 of the
 * CustomFontTxtView styleable. loadFont keeps the first typeface that loads and reapplies it on
 * every later call, whatever name is passed. It returns false, with the text style unchanged, when
 * createFromAsset throws.
 */
package it.ixdevex.tiphone.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import it.ixdevex.tiphone.R;

public class CustomTextView extends TextView {

    private Typeface typeface;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readFontAttributes(context, attrs);
    }

    private void readFontAttributes(Context context, AttributeSet attrs) {
        final TypedArray a;

        a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTxtView);
        String fontName;
        // Null when the attribute is not set in XML, which makes the first loadFont call return
        // false.
        fontName = a.getString(0);

        loadFont(context, fontName);
        //Realese the styled atributes
        a.recycle();
    }

    public boolean loadFont(Context context, String fontName) {
        if (this.typeface == null) {
            try {
                this.typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                return false;
            }
        }
        setTypeface(this.typeface);
        return true;
    }
}

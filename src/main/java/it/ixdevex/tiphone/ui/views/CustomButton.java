/*
 * Button that draws its text in a typeface loaded from the app's assets. The asset name is read
 * from index 0 of the CustomFontTxtView styleable when the view is inflated. Once a typeface has
 * loaded, later loadFont calls reapply that cached one and ignore the name passed. Any exception
 * while loading returns false and leaves the current typeface in place.
 */
package it.ixdevex.tiphone.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import it.ixdevex.tiphone.R;

public class CustomButton extends androidx.appcompat.widget.AppCompatButton {

    private Typeface typeface;

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readFontAttributes(context, attrs);
    }

    private void readFontAttributes(Context context, AttributeSet attrs) {
        final TypedArray a;

        a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTxtView);
        String fontName;
        // getString returns null when the attribute is absent, and loadFont then fails and returns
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

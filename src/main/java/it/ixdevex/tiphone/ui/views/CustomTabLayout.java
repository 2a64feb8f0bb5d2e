package it.ixdevex.tiphone.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import it.ixdevex.tiphone.utils.AppUtils;

import java.lang.reflect.Field;

public class CustomTabLayout extends com.google.android.material.tabs.TabLayout{

    private static final String TAG = CustomTabLayout.class.getCanonicalName();
    private int dividerFactor;

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dividerFactor=3;
        this.updateTabWidth();
    }

    /**
     * Sets the private field scrollableTabMinWidth of the parent tab layout through reflection,
     * to the screen width divided by the divider factor
     */
    private void updateTabWidth(){
        // Tab width is the screen width divided by dividerFactor, e.g. 1080 / 3 = 360. Integer
        // division, so dividerFactor must not be 0.
        int width = AppUtils.getScreenSize(this.getContext())[0] / this.dividerFactor;
        // If field scrollableTabMinWidth is missing or cannot be set, the exception goes to d_2.a with TAG, and
        // construction continues with the tab width unchanged.
        try {
            Field field = com.google.android.material.tabs.TabLayout.class.getDeclaredField("scrollableTabMinWidth");
            field.setAccessible(true);
            field.set(this, width);
        } catch (NoSuchFieldException e) {
            org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
        } catch (IllegalAccessException e) {
            org.fenvavia.ngn.utils.NgnLogger.logException(TAG, e);
        }
    }

    /**
     * Set the displayed pages per screen size for which the tab view width will be calculated
     */
    public void setDividerFactor(int dividerFactor) {
        this.dividerFactor = dividerFactor;
        this.updateTabWidth();
        invalidate();
    }
}

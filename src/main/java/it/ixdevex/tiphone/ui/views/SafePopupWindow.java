/*
 * PopupWindow whose show methods do nothing when the view's context is an Activity that is
 * finishing. It keeps that context only through a weak reference, so the popup does not hold the
 * screen in memory.
 */
package it.ixdevex.tiphone.ui.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class SafePopupWindow extends PopupWindow {
    public SafePopupWindow(View view, int width, int height) {
        super(view, width, height);
        contextRef = new WeakReference<Context>(view.getContext());
    }

    /**
     * This initializer runs before the constructor body, so the constructor's assignment is the
     * value kept, even though this line comes after the constructor.
     */
    private WeakReference<Context> contextRef = null;

    @Override
    public void showAsDropDown(View anchor) {
        Context context = contextRef.get();

        // If the context has been collected or is not an Activity, the check is skipped and the
        // popup is shown.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Context context = contextRef.get();

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown (View anchor, int xoff, int yoff) {
        Context context = contextRef.get();

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}

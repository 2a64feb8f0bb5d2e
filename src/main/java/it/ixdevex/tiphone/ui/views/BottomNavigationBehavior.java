/*
 * CoordinatorLayout behavior for a bottom bar. A downward scroll or fling slides the bar out by
 * its own height, an upward one brings it back, and the anchor's first child fades along with it.
 * One animator is reused for the bar. The fields hidden, enabled and snackbarMoved are shared
 * between the scroll path and the snackbar path. layoutDependsOn first lets a version-specific
 * helper make room for a snackbar, then declares the dependency. onDependentViewChanged and
 * onDependentViewRemoved then turn scroll handling off or on and move the bar. onLayoutChild looks
 * up the anchor view by the id read from XML.
 */
package it.ixdevex.tiphone.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

public final class BottomNavigationBehavior<V extends View> extends VerticalScrollingBehavior<V> {
    /**
     * Static, so every instance shares one interpolator.
     */
    private static final Interpolator interpolator = new androidx.interpolator.view.animation.LinearOutSlowInInterpolator();
    /**
     * A single attribute, android:id, which the constructor reads at index 0 as the anchor id.
     */
    int[] attrs = new int[]{
            android.R.attr.id
    };
    private ViewGroup bottomNavParent;

    private boolean hidden = false;
    private ViewPropertyAnimatorCompat animator;
    /**
     * -1 means no snackbar has been measured yet. The first snackbar's height is cached and reused
     * for every later snackbar.
     */
    private int snackbarHeight = -1;
    /**
     * While false, onScrollDirection ignores scrolling. updateSnackbarState sets it to false when
     * a snackbar changes and to true when one is removed.
     */
    private boolean enabled = true;
    /**
     * Chosen once per instance by SDK level. Lollipop and above pad the snackbar's bottom; older
     * versions set its bottom margin and raise the bar above it.
     */
    private final BottomNavigationWithSnackbar snackbarHelper = Build.VERSION
            .SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new LollipopBottomNavWithSnackBarImpl()
            : new PreLollipopBottomNavWithSnackBarImpl();
    private boolean snackbarShowing;
    private int anchorId;
    private View navContent;

    private boolean snackbarMoved = false;

    public BottomNavigationBehavior() {
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, this.attrs);
        // The result is -1 when the attribute is absent, and onLayoutChild then skips the anchor
        // lookup.
        anchorId = a.getResourceId(0, -1);
        a.recycle();

    }

    // snackbar removed: scroll handling is enabled again
    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        updateSnackbarState(dependency, child, true);
        super.onDependentViewRemoved(parent, child, dependency);
    }

    // snackbar changed: scroll handling is disabled while it is shown
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        updateSnackbarState(dependency, child, false);
        return super.onDependentViewChanged(parent, child, dependency);
    }

    // depends on snackbars only
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        // Runs for every candidate view. The helper applies changes only to snackbar layouts, and
        // only those are reported as dependencies.
        snackbarHelper.adjustForSnackbar(parent, dependency, child);
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    private ViewGroup findAnchor(View parent) {
        // An id of 0 gives no anchor, so navContent stays null and animateContent does nothing.
        if(anchorId == 0){
                /* handle no anchor '0' assigned in layout */
            return null;
        }
        // findViewById is called on the bar itself, so only the bar and its descendants are
        // searched.
        return (ViewGroup) parent.findViewById(anchorId);
    }

    private void updateSnackbarState(View dependency, V child, boolean removing) {
        if (!snackbarShowing && dependency instanceof Snackbar.SnackbarLayout) {
            // On removal this is true and scrolling resumes. On a change it is false, so scroll
            // events cannot move the bar while a snackbar is up.
            enabled = removing;
            // On the first snackbar event with a nonzero translationY value, the bar is marked shown and
            // snackbarMoved is set. Every later event marks it hidden and animates it to minus its
            // height.
            if (!snackbarMoved && ViewCompat.getTranslationY(child) != 0.0F) {
                ViewCompat.setTranslationY(child, 0.0F);

                hidden = false;

                snackbarMoved = true;
            } else if (snackbarMoved) {
                hidden = true;
                // Moves the bar up by its height, for example to -56 for a 56 px bar. Scroll
                // hiding moves it down by the same amount.
                animateTranslation(child, -child.getHeight());
            }
        }
    }

    @Override
    public void onPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx,
                            int dy, int[] consumed, int scrollDirection) {
        onScrollDirection(child, scrollDirection);
    }

    /**
     * -1 shows the bar and 1 hides it. The hidden check keeps a repeated direction from restarting
     * the same animation. For example, with a bar 56 px high, a first downward event animates
     * translationY to 56, and a second downward event does nothing.
     */
    private void onScrollDirection(V child, int scrollDirection) {
        if (!enabled) {
            return;
        }
        if (scrollDirection == -1 && hidden) {
            hidden = false;
            animateTranslation(child, 0);
        } else if (scrollDirection == 1 && !hidden) {
            hidden = true;
            animateTranslation(child, child.getHeight());
        }
    }

    private void findContentChild() {
        if (bottomNavParent != null) {
            // find bottom navigation content child for animation
            this.navContent = bottomNavParent.getChildAt(0);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        boolean result = super.onLayoutChild(parent, child, layoutDirection);
        // Looked up only while bottomNavParent is still null. If the anchor is not found, the
        // lookup is retried on later layouts.
        if (bottomNavParent == null && anchorId != -1) {
            bottomNavParent = findAnchor(child);
            findContentChild();
        }
        return result;
    }

    @Override
    public void onScroll(CoordinatorLayout coordinatorLayout, V child, int scrollDirection, int
            currentOverScroll, int totalOverScroll) {
        // NO - OP
    }

    @Override
    @SuppressWarnings("WrongConstant")
    protected boolean onFling(CoordinatorLayout coordinatorLayout, V child, View target, float
            velocityX, float velocityY, int scrollDirection) {
        onScrollDirection(child, scrollDirection);
        return true;
    }

    /**
     * ensureAnimator cancels any running animation first, so the new target replaces the old one
     * instead of queueing behind it.
     */
    private void animateTranslation(V child, int translation) {
        ensureAnimator(child);
        animator.translationY((float) translation);
        animator.start();

        animateContent(translation);

    }

    private void animateContent(int scrollDirection) {
        if (navContent != null) {
            // The value passed in is a translation. Content fades to 0 when the bar moves down,
            // and back to 1 at 0 or when the bar moves up to -height.
            final int alpha = scrollDirection > 0 ? 0 : 1;
            final ViewPropertyAnimatorCompat animator = ViewCompat.animate(navContent);
            animator.alpha((float) alpha);
            animator.setDuration(200L);
            animator.start();
        }
    }

    /**
     * Created lazily on first use with a 100 ms duration and the shared interpolator. Later calls
     * only cancel it, so it keeps targeting the same child.
     */
    private void ensureAnimator(V child) {
        if (animator == null) {
            animator = ViewCompat.animate(child);
            animator.setDuration(100L);
            animator.setInterpolator(interpolator);
        } else {
            animator.cancel();
        }
    }

    private interface BottomNavigationWithSnackbar {
        void adjustForSnackbar(CoordinatorLayout parent, View dependency, View child);
    }

    private class LollipopBottomNavWithSnackBarImpl implements BottomNavigationWithSnackbar {

        @Override
        public void adjustForSnackbar(CoordinatorLayout parent, View dependency, View child) {
            if (!snackbarShowing && dependency instanceof Snackbar.SnackbarLayout) {
                if (snackbarHeight == -1) {
                    snackbarHeight = dependency.getHeight();
                }
                // For example, a 48 px snackbar and a 56 px bar give 104 px of bottom padding,
                // keeping the snackbar's content above the bar.
                int padding = snackbarHeight + child.getMeasuredHeight();
                dependency.setPadding(dependency.getPaddingLeft(),
                        dependency.getPaddingTop(),
                        dependency.getPaddingRight(),
                        padding);
            }
        }
    }

    private class PreLollipopBottomNavWithSnackBarImpl implements BottomNavigationWithSnackbar {

        @Override
        public void adjustForSnackbar(CoordinatorLayout parent, View dependency, View child) {
            if (!snackbarShowing && dependency instanceof Snackbar.SnackbarLayout) {
                if (snackbarHeight == -1) {
                    snackbarHeight = dependency.getHeight();
                }
                int measuredHeight = child.getMeasuredHeight();
                int translation = (int) ViewCompat.getTranslationY(child);
                ((ViewGroup.MarginLayoutParams) dependency.getLayoutParams()).bottomMargin = measuredHeight - translation;
                // bringToFront moves the bar to the end of its parent's child order, so it is
                // drawn over the snackbar.
                child.bringToFront();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // Below KitKat the parent is also asked for a new layout and redraw after the
                    // margin change.
                    child.getParent().requestLayout();
                    ((View) child.getParent()).invalidate();
                }
            }
        }
    }
}

/*
 * Base CoordinatorLayout behavior that turns nested vertical scrolls and flings into a direction
 * and a running distance for subclasses. Unconsumed scroll amounts feed onScroll, pre-scroll
 * amounts feed onPreScroll, and flings feed onFling, each with -1 for up or 1 for down. Each
 * accumulator restarts from zero when the sign of the incoming delta reverses, so it holds the
 * distance moved since the last change of direction.
 */
package it.ixdevex.tiphone.ui.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsCompat;

/**
 * Abstract behavior that tracks the direction of vertical nested scrolls and flings.
 * It needs Nested Scrolling Support
 */
public abstract class VerticalScrollingBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
	private int scrollDyAccum = 0;
	private int nestedDyAccum = 0;
	/**
	 * Stays 0 until the first reversal, because it is only set when a delta's sign is opposite to
	 * the accumulator's.
	 */
	private int scrollDirectionY = 0;//-1 up, 1 down
	/**
	 * Shared by pre-scroll and fling: a fling overwrites it, while the next pre-scroll reversal
	 * check looks at nestedDyAccum, not at this value.
	 */
	private int nestedDirection = 0;//-1 up, 1 down

	public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollingBehavior() {
		super();
	}

	/**
	 * Declining non-vertical scrolls means the later nested callbacks are not delivered for them.
	 */
	@Override
	public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes) {
		//Ensure we react to vertical scrolling
		return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
	}

	@Override
	public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes) {
		super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes);
	}

	@Override
	public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target) {
		super.onStopNestedScroll(coordinatorLayout, child, target);
	}

	@Override
	public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
		// Starting from 0, a dyUnconsumed of +10 leaves the direction at 0 and the accumulator at
		// 10; a following -5 resets it, sets the direction to -1 and leaves -5.
		if (dyUnconsumed > 0 && scrollDyAccum < 0) {
			scrollDyAccum = 0;
			//DOWN
			scrollDirectionY = 1;
		} else if (dyUnconsumed < 0 && scrollDyAccum > 0) {
			scrollDyAccum = 0;
			//UP
			scrollDirectionY = -1;
		}
		scrollDyAccum += dyUnconsumed;

		// onScroll receives the consumed dy, but the accumulated unconsumed total as currentDY.
		onScroll(coordinatorLayout, child, scrollDirectionY, dyConsumed, scrollDyAccum);
	}

	public abstract void onScroll(CoordinatorLayout coordinatorLayout, V child, int scrollDirectionY, int dyConsumed, int currentDY);

	@Override
	public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
		if (dy > 0 && nestedDyAccum < 0) {
			nestedDyAccum = 0;
			//DOWN
			nestedDirection = 1;
		} else if (dy < 0 && nestedDyAccum > 0) {
			nestedDyAccum = 0;
			//UP
			nestedDirection = -1;
		}
		nestedDyAccum += dy;
		// The consumed array is passed through so subclasses can report how much of dy they took
		// before the target scrolls.
		onPreScroll(coordinatorLayout, child, target, dx, dy, consumed, nestedDirection);
	}

	public abstract void onPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int direction);

	@Override
	public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
		super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
		// A vertical velocity of zero counts as up (-1).
		nestedDirection = velocityY > 0 ? 1 : -1;
		// The subclass's onFling result becomes the return value; super's result is ignored.
		return onFling(coordinatorLayout, child, target, velocityX, velocityY, nestedDirection);
	}

	@Override
	public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY) {
		return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
	}

	protected abstract boolean onFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, int direction);

	@NonNull
	@Override
	public WindowInsetsCompat onApplyWindowInsets(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull WindowInsetsCompat insets) {
		super.onApplyWindowInsets(coordinatorLayout, child, insets);
		// The insets are returned unchanged whatever super returns, so this behavior consumes none
		// of them.
		return insets;
	}

	@Override
	public Parcelable onSaveInstanceState(@NonNull CoordinatorLayout parent, @NonNull V child) {
		return super.onSaveInstanceState(parent, child);
	}

}

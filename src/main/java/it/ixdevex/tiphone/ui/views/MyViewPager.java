/*
 * ViewPager that, when saving its state while EmboxManager reports not registered, first jumps to
 * the page last stored through setLastPageSelected (0 by default). The saved state then holds that
 * page instead of the current one.
 */
package it.ixdevex.tiphone.ui.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import it.ixdevex.tiphone.embox.EmboxManager;

public class MyViewPager extends ViewPager {

    private int lastPageIndex =0;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        if(!EmboxManager.getInstance().isRegistered()) {
            this.setCurrentItem(lastPageIndex);
        }
        return super.onSaveInstanceState();
    }

    public void setLastPageSelected(int page){
        this.lastPageIndex=page;
    }
}

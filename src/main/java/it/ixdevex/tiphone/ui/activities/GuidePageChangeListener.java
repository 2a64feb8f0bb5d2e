/*
 * Keeps the ViewGuide page indicator in step with the pager. Only page selection is handled: it
 * passes the new page index to highlightIndicator, and the scrolling callbacks do nothing.
 */
package it.ixdevex.tiphone.ui.activities;

import androidx.viewpager.widget.ViewPager;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final ViewGuide guide;

    GuidePageChangeListener(ViewGuide viewGuide) {
        guide = viewGuide;
    }

    @Override
    public void onPageScrollStateChanged(int value) {
        // Nothing to do here
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to do here
    }

    @Override
    public void onPageSelected(int position) {
        guide.highlightIndicator(position);
    }
}

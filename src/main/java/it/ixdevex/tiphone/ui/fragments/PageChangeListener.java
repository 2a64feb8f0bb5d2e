/*
 * Pager listener for RecentiFragment that ignores scroll events. On each page selection it calls
 * refreshCurrentTab, which broadcasts a tab update unless the "Bloccate" tab is selected.
 */
package it.ixdevex.tiphone.ui.fragments;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final RecentiFragment fragment;

    PageChangeListener(RecentiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // This fires after the pager's current item has changed, so refreshCurrentTab reads the
        // newly selected page title.
        this.fragment.refreshCurrentTab();
    }
}

/*
 * Page-change listener for the contacts pager that hides the soft keyboard whenever a new page is
 * selected; scroll callbacks do nothing.
 */
package it.ixdevex.tiphone.ui.fragments;

import androidx.viewpager.widget.ViewPager;

import it.ixdevex.tiphone.utils.AppUtils;

class PagerChangeListener implements ViewPager.OnPageChangeListener {
    final ViewPager pager;
    final ContactsPagerFragment owner;

    PagerChangeListener(ContactsPagerFragment contactsPagerFragment, ViewPager viewPager) {
        this.owner = contactsPagerFragment;
        this.pager = viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager is passed to hideKeyboard as the view it works from.
        AppUtils.hideKeyboard(pager);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

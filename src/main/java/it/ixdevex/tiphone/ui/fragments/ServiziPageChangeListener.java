/*
 * Pager listener that reacts only to page selection. Selecting the voicemail index calls
 * refreshState if that fragment is attached. Any other index is stored as the default page and
 * passed to the pager's setLastPageSelected.
 */
package it.ixdevex.tiphone.ui.fragments;

import androidx.viewpager.widget.ViewPager;

class ServiziPageChangeListener implements ViewPager.OnPageChangeListener {
    final ServiziFragment owner;

    ServiziPageChangeListener(ServiziFragment servizi) {
        owner = servizi;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        if(position == owner.segreteriaPage) {
            if (owner.segreteriaFragment.isAttached()) {
                owner.segreteriaFragment.refreshState();
            }
        }
        else {
            owner.defaultPage = position;
            owner.viewPager.setLastPageSelected(owner.defaultPage);
        }
    }
}

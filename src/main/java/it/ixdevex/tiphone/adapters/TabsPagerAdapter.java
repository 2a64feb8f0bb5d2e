/*
 * Pager adapter backed by two parallel lists, fragments and titles. addFragment appends to both
 * together, so index i in each refers to the same page, and getCount, getItem and getPageTitle
 * read them by that index.
 */
package it.ixdevex.tiphone.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabsPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to getCount()-1 throw IndexOutOfBoundsException from the list.
        return fragments.get(position);
    }

    public void addFragment(final Fragment fragment, final String title){
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

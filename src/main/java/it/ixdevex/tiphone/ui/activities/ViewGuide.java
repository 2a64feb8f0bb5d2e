/*
 * Presents a swipeable guide of eleven image pages with a row of dot indicators. onCreate attaches
 * a SectionsPagerAdapter to the ViewPager and adds one indicator ImageView per page, with the
 * first marked active. It also attaches a page change listener built with the activity, and
 * highlightIndicator moves the active dot. Each page is a DummySectionFragment that loads a
 * drawable whose name is built from its position. Opening the guide clears the ShowGuide
 * preference.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.ArrayList;

public class ViewGuide extends BaseActivity2 {

    private static final String TAG = ViewGuide.class.getCanonicalName();
    SectionsPagerAdapter pagerAdapter;
    ViewPager viewPager;
    private Drawable activeIndicator;
    private Drawable inactiveIndicator;
    /**
     * Holds one ImageView per page in page order, so index i matches pager position i; it is
     * filled in onCreate.
     */
    private ArrayList<ImageView> indicators = new ArrayList<>();

    /**
     * Resets every dot to the inactive drawable, then sets only the one at pos. pos must be
     * between 0 and NUM_PAGES - 1, or the list lookup throws.
     */
    final void highlightIndicator(int pos) {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setBackground(inactiveIndicator);
        }
        indicators.get(pos).setBackground(activeIndicator);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
            //se vero blocca l'orientamento nella direzione landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            //se falso blocca l'orientamento nella direzione portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.view_guide_main);

        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));

        // Converts 8 dp and 4 dp to whole pixels for the current density; at a density of 2.0 that
        // gives 16 px dots with 8 px side margins.
        int indicatorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        int indicatorMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        LinearLayout viewPagerIndicator = (LinearLayout) findViewById(R.id.view_pager_indicator);
        activeIndicator = getResources().getDrawable(R.drawable.page_indicator_on);
        inactiveIndicator = getResources().getDrawable(R.drawable.page_indicator_off);

        // Add first indicator
        ImageView indicatorImage = new ImageView(this);
        indicatorImage.setBackground(activeIndicator);
        // This one params object, with equal left and right margins, is reused for every
        // indicator.
        LinearLayout.LayoutParams indicatorViewLayoutParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        indicatorViewLayoutParams.setMargins(indicatorMargin, 0, indicatorMargin, 0);
        indicatorImage.setLayoutParams(indicatorViewLayoutParams);
        viewPagerIndicator.addView(indicatorImage);
        indicators.add(indicatorImage);

        // Add other indicators
        for (int i = 1; i < SectionsPagerAdapter.NUM_PAGES; i++) {
            // Dots for positions 1 to NUM_PAGES - 1 start inactive, giving 11 dots in total with
            // the first one added above.
            ImageView indicatorImage2 = new ImageView(this);
            indicatorImage2.setBackground(inactiveIndicator);
            indicatorImage2.setLayoutParams(indicatorViewLayoutParams);
            viewPagerIndicator.addView(indicatorImage2);
            indicators.add(indicatorImage2);
        }
        ImageButton closeBtn = (ImageButton) findViewById(R.id.image_btn_close);
        closeBtn.setOnClickListener(new GuideFinishListener(this));
        // Cleared as soon as the guide is created, however many pages are actually viewed.
        AppPreferences.ShowGuide.setShowGuide(false);
    }



    @Override
    protected void onPause() {
        super.onPause();
        NgnLogger.logDebug(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Metrics.sendUserInfoTrap("istruzioniUso", TAG);
        NgnLogger.logDebug(TAG, "onResume()");
    }

    public static class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Sets both the page count and the number of indicator dots built in onCreate.
         */
        static final int NUM_PAGES = 11;

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets a new fragment whose only argument is its position. The adapter
            // calls this only for pages the fragment manager does not already hold.
            Fragment fragment = new DummySectionFragment();
            Bundle args = new Bundle();
            args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

    public static class DummySectionFragment extends Fragment {
        public static final String ARG_SECTION_NUMBER = "section_number";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.frag_guide, container, false);
            ImageView iconImage = (ImageView) rootView.findViewById(R.id.image_guide);
            Bundle args = getArguments();
            String id;
            // Positions below 10 are zero-padded to two digits: position 3 gives
            // "drawable/guide_03" and position 10 gives "drawable/guide_10". Drawables guide_00 to
            // guide_10 are therefore expected.
            if (args.getInt(ARG_SECTION_NUMBER) < 10)
                id = "drawable/guide_0" + args.getInt(ARG_SECTION_NUMBER);
            else
                id = "drawable/guide_" + args.getInt(ARG_SECTION_NUMBER);
            NgnLogger.logDebug(TAG, "Id = " + id);
            // The type is part of the name, so the defType argument is null. A name with no
            // matching drawable yields 0, which getDrawable rejects with an exception.
            int resourceId = this.getResources().getIdentifier(id, null, getActivity().getPackageName());
            iconImage.setImageDrawable(this.getResources().getDrawable(resourceId));
            return rootView;
        }
    }

}

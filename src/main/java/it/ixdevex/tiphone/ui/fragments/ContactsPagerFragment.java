/*
 * Hosts the contacts screen as three swipeable tabs: favorites, all contacts and internal calls.
 * onCreate retains the instance, so the three child fragments created when the fields are
 * initialised live as long as this object, across configuration changes. onCreateView inflates the
 * layout, fills the pager through setupViewPager and binds the activity's tab strip to the pager.
 * The getters hand out those same child instances so other code can reach a tab directly. onResume
 * records a screen view with the analytics tracker and a metrics event each time the fragment
 * returns to the foreground.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.analytics.OmnitureTracker;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.adapters.TabsPagerAdapter;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.views.CustomTabLayout;

import org.fenvavia.ngn.utils.NgnLogger;

public class ContactsPagerFragment extends Fragment{

    private static final String TAG = ContactsPagerFragment.class.getCanonicalName();

    private ViewPager viewPager;

    /**
     * Each child is created once per fragment object; because the instance is retained, later view
     * recreations add these same objects to a new adapter.
     */
    private FragContattiTutti allContactsFragment = new FragContattiTutti();
    private FavoritesContactsFragment favoritesFragment = new FavoritesContactsFragment();
    private FragInternalCalls internalCallsFragment = new FragInternalCalls();

    @Override
    public void onResume() {
        super.onResume();

        NgnLogger.logDebug(TAG, "onResume()");

        // Runs on every resume, not only on first display, so switching back to this screen counts
        // again.
        OmnitureTracker.track("TdC:Contatti", "Contatti");
        Metrics.sendUserInfoTrap("contatti", TAG);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_contatti, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_contatti);
        setupViewPager(viewPager);
        ((MainActivity)getActivity()).setDividerFactor(3);
        // The tab strip is part of the activity layout, not this fragment's view, so it is looked
        // up on the activity and depends on that layout containing result_tabs.
        CustomTabLayout tabLayout = ((CustomTabLayout)getActivity().findViewById(R.id.result_tabs));
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object, and with it the three child fragment fields, when the activity is
        // recreated.
        setRetainInstance(true);
    }

    public FavoritesContactsFragment getFavoritesFragment() {
        return favoritesFragment;
    }

    public FragContattiTutti getAllContactsFragment() {
        return allContactsFragment;
    }

    public FragInternalCalls getInternalCallsFragment() {
        return internalCallsFragment;
    }


    /**
     * Metodo per popolare i tab con i contenuti
     */
    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager makes the tab fragments children of this fragment rather than
        // of the activity.
        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        // The order of addFragment calls sets the page indexes: 0 is "Preferiti", 1 is "Tutti", 2
        // is "Interni".
        pagerAdapter.addFragment(favoritesFragment, "Preferiti");
        pagerAdapter.addFragment(allContactsFragment, "Tutti");
        pagerAdapter.addFragment(internalCallsFragment, "Interni");
        viewPager.setAdapter(pagerAdapter);
        // Opens on index 1, the "Tutti" page, rather than on the first tab.
        viewPager.setCurrentItem(1);
        // The listener only hides the soft keyboard when a page is selected.
        viewPager.addOnPageChangeListener(new PagerChangeListener(this, viewPager));
    }

}

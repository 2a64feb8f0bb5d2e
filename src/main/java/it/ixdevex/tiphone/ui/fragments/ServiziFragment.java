/*
 * Services screen that holds a pager of three tabs: stop-disturbers, supplementary services and
 * voicemail, in that order, so voicemail sits at index 2. onCreateView inflates the layout, builds
 * the pager and ties the activity's tab layout to it. The page listener and SetPageRunnable reach
 * back into the package-private pager, page indexes and voicemail fragment. When the voicemail
 * child attaches, the GO_TO_SEGRETERIA argument picks the starting page and is then reset. The
 * instance is retained across configuration changes.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.adapters.TabsPagerAdapter;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.views.CustomTabLayout;
import it.ixdevex.tiphone.ui.views.MyViewPager;

public class ServiziFragment extends Fragment {
    public static final String TAG = ServiziFragment.class.getCanonicalName();
    public static String GO_TO_SEGRETERIA_KEY = "GO_TO_SEGRETERIA";
    private TabsPagerAdapter pagerAdapter;
    private Activity activity;
    private SupplementaryServicesFragment supplementari = new SupplementaryServicesFragment();
    MyViewPager viewPager;
    SegreteriaFragment segreteriaFragment = new SegreteriaFragment();
    /**
     * Index of the voicemail tab; it must match the voicemail fragment's position in setupPager.
     */
    int segreteriaPage = 2;
    /**
     * Last non-voicemail page selected, updated by the page listener and used when the voicemail
     * child attaches without the jump flag.
     */
    int defaultPage = 0;

    private StopDisturbatoriFragment stopDisturbFragment = new StopDisturbatoriFragment();

    private void setupPager() {
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(stopDisturbFragment, "Stop disturbatori");
        pagerAdapter.addFragment(supplementari, "Supplementari");
        pagerAdapter.addFragment(segreteriaFragment, "Segreteria");
        // With three tabs, a limit of 3 keeps every page's fragment alive off screen, so the
        // voicemail fragment stays attached.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ServiziPageChangeListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        OmnitureTracker.track("TdC:Servizi", "Servizi");
    }

    public void selectPage(int page) {
        if (viewPager != null) {
            // Posting defers setCurrentItem until the current message finishes, for example while
            // a child is still attaching; nothing is posted before the pager exists.
            new Handler().post(new SetPageRunnable(this, page));
        }
    }

    public int getSegreteriaPage() {
        return segreteriaPage;
    }

    public MyViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity is set in onAttach, which runs before onCreateView.
        activity.invalidateOptionsMenu();
        View view = inflater.inflate(R.layout.frag_servizi, container, false);

        viewPager = (MyViewPager) view.findViewById(R.id.viewpager_servizi);

        setupPager();

        ((MainActivity) getActivity()).setDividerFactor(3);
        CustomTabLayout tabLayout = (CustomTabLayout) getActivity().findViewById(R.id.result_tabs);
        tabLayout.setupWithViewPager(viewPager, true);

        return view;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof SegreteriaFragment) {
            if(getArguments() != null && (getArguments().getBoolean(GO_TO_SEGRETERIA_KEY))) {
                selectPage(segreteriaPage);
                // Cleared after use, so the jump to voicemail happens once and not on every later
                // attach.
                getArguments().putBoolean(GO_TO_SEGRETERIA_KEY, false);
            }
            else {
                selectPage(defaultPage);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }
}

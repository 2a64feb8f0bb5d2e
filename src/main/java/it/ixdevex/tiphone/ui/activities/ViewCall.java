/*
 * Hosts a single call screen. onCreate locks the orientation from the landscape preference, passes
 * the launching intent's "id", "desc" and "isInternal" extras as arguments to a new CallFragment,
 * and places that fragment in the frag_call container. The same fragment is kept as the key
 * listener, so volume key presses reach it first and go to the default activity handling only when
 * it does not consume them. The other lifecycle overrides only log or call through to the
 * superclass.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.listeners.KeyEventListener;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.fragments.CallFragment;
import org.fenvavia.ngn.utils.NgnLogger;

public class ViewCall extends BaseActivity2 implements CallFragment.FragCallInterface {

    private static final String TAG = ViewCall.class.getCanonicalName();
    private KeyEventListener keyListener;

    /**
     * Replaces whatever is in frag_call with the given fragment. Only when betweenTabs is true
     * does the transaction go on the back stack, where Back can restore the previous fragment;
     * otherwise Back does not undo the replacement.
     */
    private void showFragment(Fragment fragment, boolean betweenTabs, int transit) {
        FragmentTransaction fT = getSupportFragmentManager().beginTransaction();
        fT.replace(R.id.frag_call, fragment);
        fT.setTransition(transit);
        if (betweenTabs) fT.addToBackStack(null);
        fT.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set view
        setContentView(R.layout.view_call);

        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {//se vero blocca l'orientamento nella direzione landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {//se falso blocca l'orientamento nella direzione portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Bundle bundle = new Bundle();
        CallFragment fragCall = new CallFragment();
        // Extras are copied only if the intent carries a bundle; without one, the fragment still
        // gets an empty, non-null arguments bundle.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // String extras are copied only when present, so the fragment sees a missing key
            // rather than a null value.
            if (getIntent().getExtras().getString("id") != null)
                bundle.putString("id", getIntent().getExtras().getString("id"));
            if (getIntent().getExtras().getString("desc") != null)
                bundle.putString("desc", getIntent().getExtras().getString("desc"));
            // Copied whenever extras exist; an absent "isInternal" is read as false.
            bundle.putBoolean("isInternal", getIntent().getExtras().getBoolean("isInternal"));
        }
        fragCall.setArguments(bundle);
        showFragment(fragCall, false, FragmentTransaction.TRANSIT_NONE);

        // Kept so onKeyDown can hand volume keys to the fragment; until this assignment runs, keys
        // go straight to the superclass.
        keyListener = fragCall;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Only volume up and down are offered to the listener; any other key, or a volume key the
        // listener returns false for, falls through to the superclass handling.
        boolean ret = false;
        if (keyListener != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    ret = keyListener.onKey(keyCode, event);
                    break;
                default:
                    break;
            }
        }
        if (ret) {
            return ret;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NgnLogger.logDebug(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        NgnLogger.logDebug(TAG, "onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        NgnLogger.logDebug(TAG, "onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        NgnLogger.logDebug(TAG, "onStop()");
    }

    @Override
    public void onCallEnded() {
    }

}

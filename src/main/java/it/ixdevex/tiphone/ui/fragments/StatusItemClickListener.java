/*
 * Handles taps on the recents list. A tapped d_2 entry becomes a map of call parameters, with
 * Direction taken from its StatusType name, and the map is passed to startCall. A null item at
 * position 0 while the fragment shows a banner is treated as a banner tap and only sends a
 * tracking event.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.b.d_2;

class StatusItemClickListener implements AdapterView.OnItemClickListener {


    final RecentsFragment fragment;

    StatusItemClickListener(final RecentsFragment recentsFragment) {
        this.fragment = recentsFragment;
    }


    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view,
                            final int i, final long n) {
        final Map<String, String> map = new HashMap<String, String>();
        final d_2 callEvent = (d_2) adapterView.getItemAtPosition(i);
        if (callEvent != null) {
            final d_2.StatusType statusType = callEvent.q();

            map.put("CalledPartyNumber", callEvent.g());
            map.put("CallingPartyNumber", callEvent.g());
            map.put("Direction", statusType.name());
            this.fragment.startCall(map);
        } else {
            // A null item at any other position, or with no banner shown, does nothing.
            if (i == 0 && this.fragment.hasBanner) {
                AppUtils.getLocale(this.fragment.mainActivity);
                OmnitureTracker.track("TdC:Stop Disturbatori:E-commerce Chi e'", "Stop Disturbatori");
            }
        }
    }
}

/*
 * Screen of supplementary call services. onCreateView inflates the layout, wires the call-blocking
 * row and the four forwarding rows to listeners that each hold this fragment, and sets the
 * hidden-caller switch from the stored preference. The host activity must implement
 * FragSupplementariInterface, which onAttach checks. reservedCall is the state that
 * HiddenCallerCheckListener flips and saves.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;
import org.fenvavia.ngn.utils.NgnLogger;

public class SupplementaryServicesFragment extends Fragment {
    public static final String TAG = SupplementaryServicesFragment.class.getCanonicalName();
    /**
     * Key under which forwarding listeners put the forward type in their intent;
     * UnreachableForwardClickListener sets it to 3.
     */
    public static String EXTRA_FORWARD_TYPE = "forward_type";
    public FragSupplementariInterface listener;
    boolean reservedCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            listener = (FragSupplementariInterface) activity;
        } catch (ClassCastException e) {
            // The exception is rethrown with the activity's text as its message, before
            // super.onAttach runs.
            throw new ClassCastException(activity.toString());
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu removes items that were added before this call.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NgnLogger.logDebug(TAG, "onCreateView()");
        if (container == null) {
            // With no container, no view is created and no listener is wired.
            return null;
        }
        View v = inflater.inflate(R.layout.frag_supplementari, container, false);
        SwitchCompat chiamanteNascosto = (SwitchCompat) v.findViewById(R.id.switch_chiamante_nascosto);
        TextView bloccoDiChiamate = (TextView) v.findViewById(R.id.tv_option_blocco_chiamate);
        TextView deviaTutteChiamate = (TextView) v.findViewById(R.id.tv_altro_numero);
        TextView deviaSeOccupato = (TextView) v.findViewById(R.id.tv_occupato);
        TextView deviaSeNonRisponde = (TextView) v.findViewById(R.id.tv_non_risponde);
        TextView deviaSeNonRaggiungibile = (TextView) v.findViewById(R.id.tv_non_raggiungibile);
        bloccoDiChiamate.setOnClickListener(new CallBlockingClickListener(this, bloccoDiChiamate));
        deviaTutteChiamate.setOnClickListener(new AlwaysForwardClickListener(this));
        deviaSeOccupato.setOnClickListener(new BusyForwardClickListener(this));
        deviaSeNonRisponde.setOnClickListener(new NoAnswerForwardClickListener(this));
        deviaSeNonRaggiungibile.setOnClickListener(new UnreachableForwardClickListener(this));
        reservedCall = AppPreferences.ReservedCall.getReservedCall();
        // The switch gets its stored state before the listener is attached, so this setChecked
        // does not fire HiddenCallerCheckListener, which would flip reservedCall and start
        // MainActivity.
        chiamanteNascosto.setChecked(reservedCall);
        chiamanteNascosto.setOnCheckedChangeListener(new HiddenCallerCheckListener(this));
        return v;
    }

    public interface FragSupplementariInterface {
    }
}

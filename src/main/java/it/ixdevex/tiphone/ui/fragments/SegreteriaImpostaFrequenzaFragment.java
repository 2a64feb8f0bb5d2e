/*
 * Lets the user choose how often voicemail SMS notifications are sent, either for the next unread
 * messages or for every received message, and marks the current choice with a check icon. The
 * starting choice is the NEXT_UNREAD_MESSAGES default, or a FetchMode passed in the intent when
 * the host is SegreteriaPinImpostazioniFrequenzaActivity. Clicks on the two rows and on the save
 * button are handled by listener classes from this package, which receive this fragment and can
 * reach its package-private navigation helpers. When the host is
 * SegreteriaImpostaFrequenzaActivity, the host itself becomes the callbacks object and supplies
 * mobile number, pin and remember flag.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.model.FetchMode;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaConfiguraPinActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaFrequenzaActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaPinActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaPinLocaleActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaPinImpostazioniFrequenzaActivity;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;

public class SegreteriaImpostaFrequenzaFragment extends Fragment {

    ////////////////
    // FIELDS
    ////////////////

    private static final String TAG = SegreteriaImpostaFrequenzaFragment.class.getCanonicalName();

    /**
     * Starting selection used when no KEY_SMS_NOTIFY_STATUS extra overrides it; onCreateView marks
     * the icon that matches it.
     */
    FetchMode smsNotifyStatus = FetchMode.NEXT_UNREAD_MESSAGES;

    /**
     * Assigned only when the host is SegreteriaImpostaFrequenzaActivity, so it stays null under
     * any other host, including the settings activity.
     */
    public FragSegreteriaImpostaFrequenzaInterface callbacks;
    /**
     * Bound to the main looper and created again on every onCreateView, so it is null until the
     * view has been built once.
     */
    Handler handler;
    CustomDialogFragment dialog;

    ////////////////
    // LIFECYCLE
    ////////////////

    @Override
    public void onAttach(Activity activity) {
        // The instanceof test limits the cast to the setup host. If that host does not implement
        // the interface, attaching fails with a new ClassCastException whose message is only the
        // activity's string.
        if (activity instanceof SegreteriaImpostaFrequenzaActivity) {
            try {
                callbacks = (FragSegreteriaImpostaFrequenzaInterface) activity;
            }
            catch (ClassCastException e) {
                throw new ClassCastException(activity.toString());
            }
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup parent, Bundle savedInstanceState) {
        View rootView                                   = inflator.inflate(R.layout.fragment_segreteria_imposta_frequenza, parent, false);
        LinearLayout firstMessageLayout                 =  rootView.findViewById(R.id.ll_first_message);
        LinearLayout everyMessageLayout                 = rootView.findViewById(R.id.ll_every_message);
        ImageView iv_freq_first_message          = rootView.findViewById(R.id.iv_freq_first_message);
        ImageView iv_freq_every_message           = rootView.findViewById(R.id.iv_freq_every_message);
        Button btn_salva_frequenza         = rootView.findViewById(R.id.btn_salva_frequenza);

        // Settings flow: the title is hidden, and the button label and initial selection may come
        // from the launching intent.
        if (getActivity() instanceof SegreteriaPinImpostazioniFrequenzaActivity) {
            rootView.findViewById(R.id.tv_segreteria_enable_title).setVisibility(View.GONE);

            if (getActivity().getIntent() != null) {
                // With KEY_SINGLE_SETTING true the button is relabelled with the segreteria_salva
                // string; without the extra the default false keeps the layout text.
                if (getActivity().getIntent().getBooleanExtra("KEY_SINGLE_SETTING", false)) {
                    btn_salva_frequenza.setText(getResources().getString(R.string.segreteria_salva));
                }

                // A missing extra keeps the field default; a present extra must be a FetchMode, or
                // the cast on the next line throws.
                if (getActivity().getIntent().getSerializableExtra("KEY_SMS_NOTIFY_STATUS") != null) {
                    this.smsNotifyStatus = (FetchMode) getActivity().getIntent().getSerializableExtra("KEY_SMS_NOTIFY_STATUS");
                }
            }
        }

        // init first icon with the right image
        switch(smsNotifyStatus) {
            // Only the matching icon is changed, so the other keeps the drawable from the layout;
            // any other FetchMode reaches default and marks neither.
            case NEXT_UNREAD_MESSAGES:
                iv_freq_first_message.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_select));
                break;

            case ALL_RECEVEID_MESSAGES:
                iv_freq_every_message.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_select));
                break;

            default:
                break;
        }

        // Both listeners get the same two icons, with the order swapped so that each receives its
        // own row's icon first.
        firstMessageLayout.setOnClickListener(new NextUnreadFilterClickListener(this, iv_freq_first_message, iv_freq_every_message));
        everyMessageLayout.setOnClickListener(new AllReceivedFilterClickListener(this, iv_freq_every_message, iv_freq_first_message));

        // Saving is delegated to ActivationFragmentHolder, which is handed this fragment rather
        // than the individual views.
        btn_salva_frequenza.setOnClickListener(new ActivationFragmentHolder(this));

        handler = new Handler(Looper.getMainLooper());

        return rootView;
    }

    ////////////////
    // OPERATIONS
    ////////////////

    /**
     *  Move to main activity
     */
    final void goToAccediSegreteria(){
        NgnLogger.logInfo(TAG,"SegreteriaImpostaFrequenzaFragment goToAccediSegreteria");
        // a_2.d() provides the Context for the Intent, so navigation does not depend on
        // getActivity() being non-null here.
        Intent intent = new Intent(a_2.d(), MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task instead of
        // stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     *  Move to the local pin activity
     */
    final void goToPinLocale(){
        Intent intent = new Intent(a_2.d(), SegreteriaImpostaPinLocaleActivity.class);
        // The account's CLI from AccountManager2 is forwarded under KEY_CLI for the local pin
        // screen.
        intent.putExtra("KEY_CLI", AccountManager2.getInstance().getCli());
        startActivity(intent);
    }

    /**
     *  Move on configure pin activity
     */
    final void goToConfiguraPin() {
        Intent i = new Intent(a_2.d(), SegreteriaConfiguraPinActivity.class);
        startActivity(i);
        // Must follow startActivity to apply the fade to that transition, and getActivity() is
        // non-null only while the fragment is attached.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    final void goToImpostaPin(){
        Intent intent = new Intent(a_2.d(), SegreteriaImpostaPinActivity.class);
        // Same CLEAR_TOP behaviour as the main-activity jump, here targeting
        // SegreteriaImpostaPinActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    ////////////////
    // HELPERS
    ////////////////

    /**
     *  Observer for activating the segreteria vocale
     */
    public interface FragSegreteriaImpostaFrequenzaInterface {

        String getMobile();

        String getPin();

        boolean isRememberPin();
    }

}

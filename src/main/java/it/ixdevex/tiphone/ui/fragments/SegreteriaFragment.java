/*
 * Voicemail tab of the services pager. Each call to refreshState decides whether to open the local
 * PIN screen, fetch mailbox status with or without the PIN, or show an error alert. Given a
 * VoicemailBox, bindMenu shows the menu card and chooses between the promo and upsell layouts. The
 * listener and callback classes in this package share the dialog, the activity interface, the root
 * view, a main-looper handler and the parent ServiziFragment through package-private fields. The
 * host activity must implement FragSegreteriaInterface, and onCreateView must have produced
 * rootView before bindMenu runs.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.analytics.OmnitureTracker;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.model.TariffType;
import it.ixdevex.tiphone.model.VoicemailBox;
import it.ixdevex.tiphone.ui.activities.SegreteriaConfiguraPinActivity;
import it.ixdevex.tiphone.ui.activities.SegreteriaImpostaPinLocaleActivity;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.text.SimpleDateFormat;

public class SegreteriaFragment extends Fragment {
	public final static String TAG = SegreteriaFragment.class.getCanonicalName(); 
	/**
	 * Argument key written by bindMenu (true for FLAT, false for PPU) and read back at once to
	 * decide whether the promo and upsell boxes are hidden.
	 */
	public static String FULL_CONFIGURATION_KEY = "KEY_FULL_CONFIGURATION";
	public static int REQUEST_CODE = 142;

	/**
	 * Set true in onAttach and false in onDetach; the pager listener calls refreshState only while
	 * it is true.
	 */
	private boolean attached = false;

	/**
	 * True when EmboxManager reports a local PIN; in the configured case it chooses between
	 * opening PIN setup and the status fetch with PIN.
	 */
	private boolean pending;
    CustomDialogFragment dialog;
    FragSegreteriaInterface listener;
    View rootView;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * refreshState.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in onAttach only when the parent fragment is a ServiziFragment, otherwise null; the PIN
     * click listeners check it before use.
     */
    ServiziFragment servizi;
    private boolean segreteriaEnabled;

    public SegreteriaFragment(){
		NgnLogger.logDebug(SegreteriaFragment.TAG, "FragSegreteria()");
    }

    final void openPinLocaleActivity(){
        // The context comes from a_2.d() rather than the activity, and the account CLI travels
        // under KEY_CLI.
        Intent intent = new Intent(a_2.d(), SegreteriaImpostaPinLocaleActivity.class);
        intent.putExtra("KEY_CLI", AccountManager2.getInstance().getCli());
        startActivity(intent);
    }

    final void openConfigurePinActivity() {
        startActivity(new Intent(a_2.d(), SegreteriaConfiguraPinActivity.class));
        // Swaps the default activity transition for a fade; getActivity() must be non-null, so
        // call this only while attached.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

	@Override
	public void onDetach() {
		setAttached(false);
		super.onDetach();
	}

	public boolean isAttached(){
		return attached;
	}

	/**
	 * Re-reads both flags, records analytics and posts the empty-state runnable, then branches.
	 * Configured without a local PIN opens PIN setup. Configured with a local PIN fetches status
	 * with the PIN via VoicemailActivationCallback. Not configured fetches plain status via
	 * PinActivationCallback unless the connection state is PROVISIONED, which shows the error
	 * alert instead.
	 */
	public void refreshState() {
        pending = EmboxManager.getInstance().isLocalPinSet();
        segreteriaEnabled = EmboxManager.getInstance().isConfigured();
        OmnitureTracker.track("TdC:Servizi:Segreteria", "Servizi");
        Metrics.sendUserInfoTrap("segreteria", TAG);

        handler.post(new SegreteriaEmptyStateRunnable(this));

        if(segreteriaEnabled) {
            if (!pending) {
                openPinLocaleActivity();
            } else {
                final ProgressDialog pDialog = AppUtils.createProgressDialog(getActivity(), getString(R.string.segreteria_richiesta_in_corso), false);
                // The progress dialog is shown only when the fetch returns true; the same dialog
                // instance is handed to the callback.
                boolean err = EmboxManager.getInstance().fetchStatusWithPin(AccountManager2.getInstance().getCli(), new VoicemailActivationCallback(this, pDialog));

                if(err){
                    pDialog.show();
                }
            }
        }else{
            ConnectionStateMachine.MachineState msState = ConnectionStateMachine.getInstance().getState();
           if(msState != ConnectionStateMachine.MachineState.PROVISIONED) {
                final ProgressDialog pDialog = AppUtils.createProgressDialog(getActivity(), getString(R.string.segreteria_richiesta_in_corso), false);
                boolean err = EmboxManager.getInstance().fetchStatus(AccountManager2.getInstance().getCli(), new PinActivationCallback(this, pDialog));
                if(err){
                    pDialog.show();
                }
            }else{
                String phnum = AccountManager2.getInstance().getCli();
                // Every "+39" in the CLI is removed before formatting, for example "+39123" gives
                // "123"; a null or empty CLI becomes "".
                String errorFaultMSg = getString(R.string.segreteria_alert_msg_configure_at_home, TextUtils.isEmpty(phnum) ? "" : phnum.replace("+39", ""));

                AppUtils.showAlertDialogWithOption((AppCompatActivity) getActivity(), getString(R.string.segreteria_errore),
                        errorFaultMSg, getActivity(), null, R.string.label_btn_ok, true,
                        new CancelClickListener(this)
                );
            }
        }

	}

	public void setAttached(boolean attached) {
		this.attached = attached;
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails when the activity does not implement FragSegreteriaInterface; the
			// rethrow keeps only the activity's toString as its message.
			listener = (FragSegreteriaInterface) activity;
			Fragment parent = this.getParentFragment();
			if (parent instanceof ServiziFragment) {
				this.servizi = (ServiziFragment) parent;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
		this.setAttached(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes every item already in the menu, so this tab contributes none.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NgnLogger.logDebug(TAG, "onCreateView()");
		// Without a container no view is created and rootView keeps its previous value.
		if (container == null) {
			return null;
		}

		rootView = inflater.inflate(R.layout.frag_segreteria, container, false);

		return rootView;
	}

    /**
     * Shows the menu card, hides the empty-state image, stores the tariff-derived argument and
     * wires the menu actions. A tariff that is neither FLAT nor PPU leaves the key unset, so
     * getBoolean returns false and the promo or upsell branch applies.
     */
    void bindMenu(VoicemailBox voicemailBox) {
        View menu = rootView.findViewById(R.id.cv_segreteria_menu);
        menu.setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.iv_bg_segreteria_empty).setVisibility(View.GONE);

        Bundle args = new Bundle();

        if(voicemailBox.getTariff() == TariffType.FLAT) {
            args.putBoolean(FULL_CONFIGURATION_KEY, true);
            OmnitureTracker.track("TdC:Segreteria:Menu Principale FLAT", "Segreteria", null, null, null);
        } else if(voicemailBox.getTariff() == TariffType.PPU) {
            args.putBoolean(FULL_CONFIGURATION_KEY, false);

            if (EmboxManager.getInstance().isPromoActive()) {
			OmnitureTracker.track("TdC:Segreteria:Menu Principale PPU (Promo)", "Segreteria", null, null, null);
            }
            else {
                OmnitureTracker.track("TdC:Segreteria:Menu Principale PPU (No Promo)", "Segreteria", null, null, null);
            }
        }

        // setArguments replaces any previous arguments, and the check below reads them straight
        // back.
        this.setArguments(args);

        // Wire up listeners
        TextView ascMessages = (TextView) rootView.findViewById(R.id.tv_ascolta_messaggi);
        TextView visualizzaMessaggi = (TextView) rootView.findViewById(R.id.tv_visualizza_messaggi);
        TextView tvStato = (TextView) rootView.findViewById(R.id.tv_stato_servizio);
        TextView tvPin = (TextView) rootView.findViewById(R.id.tv_pin_impostazioni);
        rootView.findViewById(R.id.divider_visualizza_messaggi);

        LinearLayout boxPromo = (LinearLayout) rootView.findViewById(R.id.fl_prova_promo);
        LinearLayout boxUpsell = (LinearLayout) rootView.findViewById(R.id.fl_attiva_promo);

        ascMessages.setOnClickListener(new ListenMessagesClickListener(this));
        tvPin.setOnClickListener(new StartPinSettingsClickListener(this));
        tvStato.setOnClickListener(new ServiceStatusClickListener(this));

		/* Promo and Upsell boxes */
		visualizzaMessaggi.setTextColor(ContextCompat.getColor(getActivity(), R.color.primaryColor));
		visualizzaMessaggi.setOnClickListener(new ListMessagesClickListener(this));

		// Three cases. FLAT hides both boxes. Otherwise an active promo shows its end date.
		// Otherwise the upsell box appears and the list-messages entry is greyed out and disabled.
		if(getArguments() != null && (getArguments().getBoolean(FULL_CONFIGURATION_KEY) == true)){
			boxPromo.setVisibility(View.GONE);
			boxUpsell.setVisibility(View.GONE);
		} else if(EmboxManager.getInstance().isPromoActive()){
			boxPromo.setVisibility(View.VISIBLE);
			boxUpsell.setVisibility(View.GONE);

            /* Fill up promo info */
			String promoEndStr = getString(R.string.segreteria_promo_date_info, new SimpleDateFormat("dd/MM/yyyy").format(EmboxManager.getInstance().getPromoEnd()));
			TextView infoPromo = (TextView) boxPromo.findViewById(R.id.tv_promo);
			infoPromo.setText(promoEndStr);
		}
		else{
			boxPromo.setVisibility(View.GONE);
			boxUpsell.setVisibility(View.VISIBLE);

			/* Wire up buttons */
			View upsellBtn = boxUpsell.findViewById(R.id.btn_promo);
			upsellBtn.setOnClickListener(new UpsellClickListener(this));

			/* Disable messages panel */
            visualizzaMessaggi.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_middle));
            // With the listener removed, taps on the greyed entry do nothing.
            visualizzaMessaggi.setOnClickListener(null);
        }

		// The counts come from the host activity through the interface stored in onAttach.
		this.updateMessageCount(listener.getNewMessageCount(), listener.isMailboxFull());
	}


	/**
	 * Implemented by the host activity; onAttach throws ClassCastException otherwise.
	 */
	public interface FragSegreteriaInterface {
		public boolean isMailboxFull();
		public int getNewMessageCount();
	}

	/**
	 * A full mailbox overrides the count: the badge shows the full-mailbox text whatever
	 * newMessages is. Otherwise 0 hides the badge, and 3, for example, shows the plural string
	 * formatted with 3. Views are looked up in the activity rather than in rootView, so the
	 * activity must be present.
	 */
	public void updateMessageCount(int newMessages, boolean fullMailbox){
		if(fullMailbox){
			this.getActivity().findViewById(R.id.cv_num_messages).setVisibility(View.VISIBLE);
			((TextView) this.getActivity().findViewById(R.id.tv_num_messages)).setText(getResources().getString(R.string.segreteria_full_embox));
		}
		else {
			if (newMessages == 0) {
				this.getActivity().findViewById(R.id.cv_num_messages).setVisibility(View.GONE);
			} else {
				this.getActivity().findViewById(R.id.cv_num_messages).setVisibility(View.VISIBLE);
				((TextView) this.getActivity().findViewById(R.id.tv_num_messages)).setText(
						getResources().getQuantityString(R.plurals.segreteria_nuovi_messaggi, newMessages, newMessages)
				);
			}
		}
	}
}

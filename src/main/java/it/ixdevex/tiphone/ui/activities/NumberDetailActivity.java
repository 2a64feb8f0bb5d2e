/*
 * Detail screen for one number account, showing its label, linked Wi-Fi networks, enable/remove
 * buttons and, when configured, its VoIP parameters. onCreate binds views, attaches listeners and
 * registers a local receiver for "StatusChangeNotification", which onDestroy unregisters. onStart
 * resolves accountInfo and selectedAccountInfo from AccountManager2, or finishes when there are no
 * accounts. It then builds the SSID rows once and the VoIP share text. populateSsids needs both
 * the views from onCreate and the accounts from onStart, so it runs only after both. onPause
 * writes back an edited label.
 */
package it.ixdevex.tiphone.ui.activities;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.animation.LayoutTransition;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import app.analytics.OmnitureTracker;
import it.ixdevex.metricskit.LogMetricsKit;
import it.ixdevex.metricskit.LogoutTrap;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.data.ErrorCodes;
import it.ixdevex.tiphone.data.ManagementObject;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.PhoneNumbers;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.fenvavia.ngn.utils.NgnConfigurationEntry;

public class NumberDetailActivity
        extends BaseActivity2
        implements DialogInterface.OnClickListener {
    static final String TAG = NumberDetailActivity.class.getCanonicalName();

    /**
     * Account being shown; it is set in onStart and read by populateSsids, onPause, the dialog
     * handler and the remove listeners.
     */
    AccountManagerService.AccountInfo accountInfo;

    ImageView expandIcon;
    TextView numberText;
    private TextView supportView;
    MessageDialogFragment dialog;
    ClipboardManager clipboard;
    ClipData clipData;
    Group voipGroup;
    CustomDialogFragment alertDialog, removeDialog;
    /**
     * Result of removeAssociation; a nonzero value causes the account's block-list backup to be
     * deleted.
     */
    long blockResult;
    /**
     * Share text built by buildVoipInfo. It stays empty unless VoIP parameters are enabled and an
     * account was found.
     */
    String voipInfo = "";
    /**
     * Set by NumberDetailRegisterClick when activation starts.
     */
    ProgressDialog progressDialog = null;
    /**
     * Account returned by getAccountInfo(null). Its cli and availableNumbers decide whether the
     * enable button appears.
     */
    private AccountManagerService.AccountInfo selectedAccountInfo;
    private EditText labelEdit;
    private LinearLayout ssidList;
    private Button enableButton, removeButton;
    /**
     * Index into AccountManager2's account list, or -1 when the intent had no extras.
     */
    private int itemIndex;
    /**
     * Stays null until populateSsids runs, so onStart builds the rows only once even if the screen
     * is restarted.
     */
    private ArrayList<TextView> valueViews = null;
    private BroadcastReceiver statusReceiver = null;
    private TextView displayNameView, domainView, passwordView, usernameView, proxyView, protocolView;

    private CardView voipCard;

    private ImageView infoIcon;

    /**
     * Fills the label field, the number and one row per distinct SSID name. Each row holds a
     * selection marker at index 0, the name at index 1 and, for the placeholder entry, an info
     * icon at index 2.
     */
    private void populateSsids() {
        labelEdit.setHint(getString(R.string.numbers_no_name));
        if (accountInfo.name != null) {
            labelEdit.setText(accountInfo.name);
        }

        labelEdit.setSelection(labelEdit.getText().length());
        // Removes the first "+39" anywhere in the string, so "+393331234567" shows as
        // "3331234567".
        numberText.setText(accountInfo.cli.replaceFirst("\\+39", ""));

        HashMap<String, String> ssids = accountInfo.ssidsByBssid;
        valueViews = new ArrayList<>();

        // SSID names already given a row. Several BSSIDs with the same name therefore produce a
        // single row.
        ArrayList<String> ssidWidget = new ArrayList<>();
        WifiConnectionInfo wifi = new WifiConnectionInfo();
        HashMap<String, String> wifiMap = wifi.toMap();
        String ssid = (String) wifiMap.get(WifiConnectionInfo.KEY_SSID);
        boolean valide = false;
        boolean selected = false;
        int count = 0;
        // 6 dp converted to pixels, used as the top margin of the name text and of the Wi-Fi
        // label.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));

        // Weight 1 with width 0 lets the name fill the space between the two icons.
        LinearLayout.LayoutParams ssidParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        ssidParams.setMargins(0, padding, 0, 0);

        ViewGroup.MarginLayoutParams optionalParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        optionalParams.setMargins(0, padding, 0, 0);

        for (Map.Entry<String, String> entry : ssids.entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();

            // Reset for each entry, so the previous entry's verdict never carries over.
            valide = false;

            if (value != null && key != null) {
                // Quotes are dropped only for display and de-duplication; the later match against
                // the current SSID still uses the raw value.
                String ssidName = value.replace("\"", "");

                // The name is recorded before validity is decided, so a placeholder row that is
                // later dropped still blocks a second row with the same name.
                if (ssidWidget.contains(ssidName)) {
                    continue;
                }

                ssidWidget.add(ssidName);

                LinearLayout ssidItem = new LinearLayout(this);
                ssidItem.setOrientation(LinearLayout.HORIZONTAL);
                ssidItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                float scale = getResources().getDisplayMetrics().density;

                // 24 dp icons; the density converts dp to pixels, e.g. 48 px at density 2.0.
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(Math.round(24 * scale), Math.round(24 * scale), 0);
                imageParams.setMargins(0, 0, Math.round(6 * scale), 0);
                imageParams.gravity = Gravity.BOTTOM;

                LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(Math.round(24 * scale), Math.round(24 * scale), 0);
                infoParams.setMargins(0, 0, 0, 0);
                infoParams.gravity = Gravity.BOTTOM;

                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(imageParams);
                // The marker must be child 0, because the block after the loop removes index 0
                // from every row.
                ssidItem.addView(imageView, 0);
                TextView currentSsidView = new TextView(this);
                currentSsidView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                currentSsidView.setTextColor(getResources().getColor(R.color.number_gray));
                currentSsidView.setText(ssidName);

                currentSsidView.setLayoutParams(ssidParams);
                ssidItem.addView(currentSsidView, 1);
                // The placeholder entry is recognised only when both the SSID and the BSSID equal
                // their "unknown" resource strings. Its text becomes "unavailable" and it gets a
                // clickable info icon.
                if (getString(R.string.unknown_ssid).equals(value) &&
                        getString(R.string.unknown_bssid).equals(key)) {
                    currentSsidView.setText(getString(R.string.unavailable));
                    ImageView infoItem = new ImageView(this);
                    infoItem.setLayoutParams(infoParams);
                    ssidItem.addView(infoItem, 2);
                    infoItem.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_info));
                    infoItem.setOnClickListener(new WifiUnavailableClickListener(this));
                    // With other entries present, the placeholder stays only if the current SSID
                    // is not empty and equals it. As the sole entry it is always kept.
                    if (ssids.size() > 1 && (org.fenvavia.ngn.utils.StringUtils.isEmpty(ssid) || !value.equals(ssid))) {
                        valide = false;
                    } else {
                        valide = true;
                    }
                } else {
                    valide = true;
                }

                if (AppUtils.isSdkAtLeast17()) {
                    currentSsidView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                }

                // Every built text view is collected, including rows that are not added to the
                // list.
                valueViews.add(currentSsidView);


                // Matching uses the unquoted-stripped raw value. A matching row is always valid,
                // so a marked row is always added.
                if (!org.fenvavia.ngn.utils.StringUtils.isEmpty(ssid) &&
                        value.equals(ssid)) {
                    selected = true;
                    imageView.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_nav_select));
                }

                // Rows are inserted in HashMap iteration order, which is unspecified, so their
                // order on screen may differ from the order the networks were stored in.
                if (valide) {
                    ssidList.addView(ssidItem, count);
                    count++;
                }
            }
        }

        // Without a current network the selection marker column is dropped
        if (!selected) {
            // The cast assumes ssidList holds only the LinearLayout rows added above; index 0 is
            // each row's marker image.
            int childCount = ssidList.getChildCount();
            for (int i = 0; i < childCount; i++) {
                LinearLayout viewGroup = (LinearLayout) ssidList.getChildAt(i);
                viewGroup.removeViewAt(0);
            }
        }

        // The label is moved in front of its siblings and given the same top margin as the rows.
        TextView textView = findViewById(R.id.txt_wifi_label);

        textView.bringToFront();
        textView.setLayoutParams(optionalParams);

        // The enable button appears only for a number other than the selected one, while
        // registered, and when that number without "+" appears in
        // selectedAccountInfo.availableNumbers. For example, "+393331234567" is looked up as
        // "393331234567". Otherwise the button keeps its layout visibility.
        if (!selectedAccountInfo.cli.equals(accountInfo.cli)
                && ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.REGISTERED) {

            if (AppUtils.containsQuotedValue(accountInfo.cli.replace("+", ""),
                    selectedAccountInfo.availableNumbers)) {
                enableButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same value as TAG; the lifecycle logging uses this one.
     */
    static final String logTag = NumberDetailActivity.class.getCanonicalName();

    @Override
    public void onClick(final DialogInterface dialog, int which) {

        // Only reacts to the dialog held by this.dialog; clicks from any other dialog, and neutral
        // clicks, do nothing and leave the dialog open.
        if (this.dialog != null && dialog.equals(this.dialog.getDialog())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Same removal as NumberDetailRemoveClick: the backup for tgu and cli is deleted
                // only on a nonzero result.
                blockResult = AccountManager2.getInstance().removeAssociation(accountInfo.cli);
                if (blockResult != 0) {
                    BlockListBackup.deleteBackup(accountInfo.tgu, accountInfo.cli);
                }
                dialog.dismiss();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                OmnitureTracker.track("TdC:Disattiva:Disattiva Annulla", "Disattiva");
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_detail);

        OmnitureTracker.track("TdC:Gestione numeri", "Gestione numeri", null, null, null);

        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        statusReceiver = new LogoutStatusReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver,
                new IntentFilter("StatusChangeNotification"));

        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        labelEdit = findViewById(R.id.edt_label);
        numberText = findViewById(R.id.txt_number);
        ssidList = findViewById(R.id.ssid_list);
        enableButton = findViewById(R.id.btn_enable);
        removeButton = findViewById(R.id.btn_remove);
        enableButton.setOnClickListener(new NumberDetailRegisterClick(this));
        removeButton.setOnClickListener(new DisableTdcClickListener(this));
        // Without extras, -1 makes onStart fall back to the current cli. With extras but no
        // "item_id", Bundle.getInt yields 0, the first account.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            itemIndex = extras.getInt("item_id");
        } else {
            itemIndex = -1;
        }

        // Applied to the whole tree from the root, so touching anywhere outside a text field can
        // hide the keyboard.
        setupUI((CoordinatorLayout) findViewById(R.id.cl_number_detail));

        // When this is false, the VoIP views stay null. buildVoipInfo is called only under the
        // same condition in onStart, which keeps those views from being used unset.
        if (ApplicationConfiguration.Preferences.showVoipParameters()) {
            voipGroup = findViewById(R.id.group_parametri_voip);
            Button sendEmailButton = findViewById(R.id.btn_send_email);
            sendEmailButton.setOnClickListener(new ShareVoipParamsClickListener(this));

            voipCard = findViewById(R.id.cv_voip_parameters);
            voipCard.setVisibility(View.VISIBLE);
            displayNameView = findViewById(R.id.txt_display_name);
            domainView = findViewById(R.id.txt_dominio);
            passwordView = findViewById(R.id.txt_password);
            usernameView = findViewById(R.id.txt_username);
            proxyView = findViewById(R.id.txt_proxy);
            protocolView = findViewById(R.id.txt_protocollo);
            supportView = findViewById(R.id.txt_assistenza_tecnica);

            expandIcon = findViewById(R.id.iv_parametri_voip);
            infoIcon = findViewById(R.id.iv_info);
            // fillAfter keeps the arrow in its rotated end state. The two animations are handed to
            // the expand listener to turn the arrow each way.
            final Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_180);
            rotation.setFillAfter(true);
            final Animation counterRotation = AnimationUtils.loadAnimation(this, R.anim.rotate_180_reverse);
            counterRotation.setFillAfter(true);

            // LongClickListener per paramtri di configuarzione
            CopyVoipFieldLongClickListener copyVoipFieldLongClickListener = new CopyVoipFieldLongClickListener(this);
            displayNameView.setOnLongClickListener(copyVoipFieldLongClickListener);
            domainView.setOnLongClickListener(copyVoipFieldLongClickListener);
            passwordView.setOnLongClickListener(copyVoipFieldLongClickListener);
            usernameView.setOnLongClickListener(copyVoipFieldLongClickListener);
            proxyView.setOnLongClickListener(copyVoipFieldLongClickListener);
            protocolView.setOnLongClickListener(copyVoipFieldLongClickListener);

            clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);


            expandIcon.setOnClickListener(new ExpandVoipClickListener(this, counterRotation, rotation));
            infoIcon.setOnClickListener(new InfoIconClickListener(this));
            supportView.setOnClickListener(new NumberDetailLinkListener(this));

            // The CHANGING transition animates the card container while the VoIP card expands or
            // collapses; it is enabled only on API 16 and above.
            if (AppUtils.isSdkAtLeast16()) {
                ViewGroup linearLayout = findViewById(R.id.ll_cards);
                LayoutTransition layoutTransition = linearLayout.getLayoutTransition();
                layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Failures from unregistering are caught and logged as a warning, so onDestroy still
            // reaches super.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            org.fenvavia.ngn.utils.NgnLogger.logWarning(logTag, "Trapped unregistering receiver error.");
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "onPause()");
        // Saves the label only when it differs from the stored name. With a null name, any text,
        // even an empty one, is saved.
        if (!labelEdit.getText().toString().equals(accountInfo.name)) {
            AccountManager2.getInstance().setAccountLabel(accountInfo.cli, labelEdit.getText().toString());
        }
        AppUtils.hideKeyboard(getCurrentFocus());
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "onResume()");
        // Keeps the keyboard hidden each time the screen resumes, even though labelEdit can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // Loads the shown account and the current one, or closes the screen
    // when there are no accounts.
    @Override
    protected void onStart() {
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "onStart()");
        super.onStart();

        if (AccountManager2.getInstance().getAccounts() != null &&
                AccountManager2.getInstance().getAccounts().size() > 0) {
            if (itemIndex != -1) {
                // The index picks an entry from the account list; its cli is then used to fetch
                // that account's full info.
                String cli = ((AccountManagerService.AccountInfo) AccountManager2.getInstance().getAccounts().get(itemIndex)).cli;
                accountInfo = AccountManager2.getInstance().getAccountInfo(cli);
            } else {
                accountInfo = AccountManager2.getInstance().getAccountInfo(AccountManager2.getInstance().getCli());
            }
            // Read on each start, so a change of the selected account between visits is seen by
            // the enable-button check, as long as the rows are still being built.
            selectedAccountInfo = AccountManager2.getInstance().getAccountInfo(null);
        } else {
            finish();
            return;
        }

        // Rows are built only on the first start; later starts refresh the accounts but not the
        // rows.
        if (valueViews == null) {
            populateSsids();
        }

        if (ApplicationConfiguration.Preferences.showVoipParameters() &&
                accountInfo != null) {
            voipInfo = buildVoipInfo(accountInfo.tgu, accountInfo.cli);
        }
    }

    /**
     * Walks the view tree depth first and gives every view except EditText a touch listener that
     * hides the keyboard. EditTexts keep their own touch handling, so they can still take focus.
     */
    public void setupUI(View view) {

        if (!(view instanceof EditText)) {
            view.setOnTouchListener(
                    new HideKeyboardTouchListener(this, view));
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Metodo per inviare il trap di logout con il messaggio associato
     * al codice di errore. Inoltre viene effettuato il log dell'evento.
     */
    void sendLogoutTrap(LogoutTrap.LogoutResult result, int code) {
        // The same message text goes into the trap and into the debug log line.
        String msg = ErrorCodes.getErrorMessage(code);
        LogMetricsKit.loggedTrap(new LogoutTrap(1500, Metrics.getInstance().getTrapLevel("login"), result, msg));
        org.fenvavia.ngn.utils.NgnLogger.logDebug(logTag, "inviata trap logout " + result.toString() + ": " + msg);
    }

    /**
     * Fills the six VoIP fields and returns a share text made of "label:\nvalue" blocks, in the
     * order display name, username, password, proxy, domain, protocol, then a note. Each encrypted
     * field falls back to "-" on its own if decrypting fails, so one failure does not hide the
     * others.
     */
    private String buildVoipInfo(String domainId, String cli) {
        ManagementObject accountPreference = AccountManager2
                .getInstance().findAccount(domainId, cli);

        StringBuilder voipInfo = new StringBuilder();
        if (accountPreference != null) {

            String displayName = PhoneNumbers.stripItalianPrefix(accountPreference
                    .privateUserIdentity);
            displayNameView.setText(displayName);

            voipInfo.append(getString(R.string.display_name)).append(":\n")
                    .append(displayName).append("\n\n");

            usernameView.setText(accountPreference.privateUserIdentity);
            voipInfo.append(getString(R.string.username)).append(":\n")
                    .append(accountPreference.privateUserIdentity).append("\n\n");

            try {
                passwordView.setText(org.fenvavia.ngn.utils.CryptoUtils.decrypt(accountPreference
                        .authPassword));
                voipInfo.append(getString(R.string.password)).append(":\n")
                        .append(org.fenvavia.ngn.utils.CryptoUtils.decrypt(accountPreference
                                .authPassword)).append("\n\n");
            } catch (Exception e) {
                org.fenvavia.ngn.utils.NgnLogger.logException(logTag, e);
                passwordView.setText("-");
                voipInfo.append(getString(R.string.password)).append(":\n-\n\n");
            }

            try {
                proxyView.setText(org.fenvavia.ngn.utils.CryptoUtils.decrypt(accountPreference
                        .pcscfAddress));
                voipInfo.append(getString(R.string.outbound_proxy)).append(
                        ":\n")
                        .append(org.fenvavia.ngn.utils.CryptoUtils.decrypt(accountPreference
                                .pcscfAddress)).append("\n\n");
            } catch (Exception e) {
                org.fenvavia.ngn.utils.NgnLogger.logException(logTag, e);
                proxyView.setText("-");
                voipInfo.append(getString(R.string.outbound_proxy)).append(":\n-\n\n");
            }

            domainView.setText(accountPreference.homeNetworkDomainName);
            voipInfo.append(getString(R.string.dominio)).append(":\n")
                    .append(accountPreference.homeNetworkDomainName)
                    .append("\n\n");

            // The transport comes from the engine configuration, with "udp" when the entry is not
            // set.
            protocolView.setText((TiEngine.getInstance().b().getString(
                    NgnConfigurationEntry.NETWORK_TRANSPORT, "udp")));
            voipInfo.append(getString(R.string.protocollo)).append(":\n")
                    .append(TiEngine.getInstance().b().getString(
                            NgnConfigurationEntry.NETWORK_TRANSPORT, "udp"))
                    .append("\n\n");

            // Double newlines in the proxy note are collapsed to single ones so it fits the
            // compact share text.
            voipInfo.append(getString(R.string.nota)).append("\n")
                    .append(getString(R.string.info_proxy_alert_text).replace("\n\n", "\n"));
        } else {
            // With no matching account, every field shows "-". The text then uses single-newline
            // blocks and its own order, starting with the domain after the display name.
            voipInfo.append(getString(R.string.display_name)).append(":\n-\n")
                    .append(getString(R.string.dominio)).append(":\n-\n")
                    .append(getString(R.string.password)).append(":\n-\n")
                    .append(getString(R.string.username)).append(":\n-\n")
                    .append(getString(R.string.outbound_proxy)).append(":\n-\n")
                    .append(getString(R.string.protocollo)).append(":\n-\n");
            displayNameView.setText("-");
            domainView.setText("-");
            passwordView.setText("-");
            usernameView.setText("-");
            proxyView.setText("-");
            protocolView.setText("-");
        }
        // The support section is appended in both cases, so the share text always ends with the
        // support link.
        voipInfo.append("\n\n").append(getString(R.string.assistenza_tecnica)).append(":\n").append(AppUtils.getModemSupportUrl().replace("\n\n","\n"));
        return voipInfo.toString();
    }
}

/*
 * Opens an email app pre-filled with the line's VoIP parameters. The first "com.google" account
 * name, if any, becomes the recipient. The subject carries the cli with "+39" removed and the body
 * carries activity.voipInfo. The intent starts only when some app can handle it; otherwise a toast
 * is shown.
 */
package it.ixdevex.tiphone.ui.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;

class ShareVoipParamsClickListener implements View.OnClickListener {

    final NumberDetailActivity activity;

    ShareVoipParamsClickListener(NumberDetailActivity numberDetailActivity) {
        this.activity = numberDetailActivity;
    }

    @Override
    public void onClick(View v) {
        AccountManager accManager = AccountManager.get(activity);
        String gmail = "";
        Account[] accounts = accManager.getAccountsByType("com.google");
        // With no account the recipient stays empty and the user fills it in.
        if (accounts.length > 0) gmail = accounts[0].name;
        // replaceFirst takes a regex, so the plus is escaped; it removes the first "+39" anywhere
        // in the string, e.g. "+390612345" becomes "0612345". Uri.encode percent-escapes spaces
        // and newlines for the mailto URI.
        String URI = "mailto:" + "?to=" + gmail + "&subject=" +
                Uri.encode("Parametri VoIP per la linea " + activity.accountInfo.cli.replaceFirst("\\+39", "")) + "&body=" +
                Uri.encode(activity.voipInfo);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URI));
        // A null result means no app handles the intent; starting it anyway would throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // Analytics records the share only when a handler exists.
            OmnitureTracker.track("TdC:Gestione numeri:Condivisione Parametri VoIP","Gestione numeri",null,null,null);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, R.string.no_installed_email_client, Toast.LENGTH_LONG).show();
        }
    }
}

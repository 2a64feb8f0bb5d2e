/*
 * Shows the terms of service. Creating the screen sets ViewStart.conditionsAccepted to true, then
 * loads the bundled cond_servizio.html asset into a WebView under a localized title, with the tab
 * header text and arrow hidden. Each resume sends an Omniture page view, whose section label
 * depends on whether the intent carries MainActivity.originKey, and also sends a metrics trap.
 */
package it.ixdevex.tiphone.ui.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;
import app.analytics.OmnitureTracker;
import org.fenvavia.ngn.utils.NgnLogger;

public class ViewCondServizio extends BaseActivity2 {

    private static final String TAG = ViewCondServizio.class.getCanonicalName();

    private Activity activity;

    public ViewCondServizio() {
        NgnLogger.logDebug(TAG, "ViewCondServizio()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set as soon as the activity is created, before any content is shown, so reaching this
        // screen alone counts as acceptance.
        ViewStart.conditionsAccepted = true;
        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {//se vero blocca l'orientamento nella direzione landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {//se falso blocca l'orientamento nella direzione portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Holds this same activity; the title lookup through it works the same as calling
        // findViewById directly.
        activity = this;

        setContentView(R.layout.view_info);

        ((TextView) findViewById(R.id.tab_header_text)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.tab_header_arrow)).setVisibility(View.GONE);

        TextView textTitleHeader = (TextView) activity.findViewById(R.id.info_label);
        textTitleHeader.setText(getString(R.string.info_condizioni));

        WebView myWebView = (WebView) findViewById(R.id.info_text);
        // utf-8 is the fallback used when the asset page declares no encoding of its own.
        myWebView.getSettings().setDefaultTextEncodingName("utf-8");
        myWebView.loadUrl("file:///android_asset/cond_servizio.html");
    }

    @Override
    protected void onPause() {
        super.onPause();
        NgnLogger.logDebug(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Omniture tracking
        if (getIntent().hasExtra(MainActivity.originKey)) {
            OmnitureTracker.track("TdC:Informazioni:Condizioni di Servizio", "Altro");
        } else {
            OmnitureTracker.track("TdC:Informazioni:Condizioni di Servizio", "Informazioni");
        }
        Metrics.sendUserInfoTrap("condizioniServizio", TAG);
        NgnLogger.logDebug(TAG, "onResume()");
    }


}

/*
 * Shows the assistance information page: a bundled HTML asset loaded into a WebView, with the tab
 * header title and arrow hidden and the orientation fixed from preferences.
 */
package it.ixdevex.tiphone.ui.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;
import org.fenvavia.ngn.utils.NgnLogger;

public class ViewAssistInfo extends BaseActivity2
{
    private static final String TAG = ViewAssistInfo.class.getCanonicalName();
    private Activity activity;


    public ViewAssistInfo()
    {
        NgnLogger.logDebug(TAG, "ViewAssistInfo()");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Orientation is locked from the landscape preference before the layout is set.
        if(AppPreferences.ScreenLandscape.getScreenLandscape())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;
        setContentView(R.layout.view_info);
        TextView title = (TextView) activity.findViewById(R.id.tab_header_text);
        title.setVisibility(View.GONE);
        ImageView done = (ImageView) activity.findViewById(R.id.tab_header_arrow);
        done.setVisibility(View.GONE);
        TextView infoLabel = (TextView) activity.findViewById(R.id.info_label);
        infoLabel.setText(getString(R.string.label_assistenza));

        WebView text = (WebView) findViewById(R.id.info_text);
        WebSettings textSettings = text.getSettings();
        // JavaScript is enabled for the bundled page, and UTF-8 is the default encoding for text
        // that declares no charset.
        textSettings.setJavaScriptEnabled(true);
        textSettings.setDefaultTextEncodingName("utf-8");
        text.loadUrl("file:///android_asset/info_assistenza.html");
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        NgnLogger.logDebug(TAG, "onPause()");
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // A metrics trap tagged "assistenza" is sent on every resume, so each return to this
        // screen is counted.
        Metrics.sendUserInfoTrap("assistenza", TAG);
        NgnLogger.logDebug(TAG, "onResume()");
    }
}

/*
 * Click handler that opens the address from AppUtils.getModemSupportUrl() with a view intent
 * started by NumberDetailActivity. Any exception, such as no app able to handle the link, is
 * logged and swallowed so the click does not crash the screen.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.utils.NgnLogger;

class NumberDetailLinkListener implements View.OnClickListener {
    final NumberDetailActivity activity;
    NumberDetailLinkListener(NumberDetailActivity numberDetailActivity) {
        activity = numberDetailActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getModemSupportUrl()));
            activity.startActivity(intent);
        } catch (Exception e) {
            NgnLogger.logException(NumberDetailActivity.logTag,e);
        }
    }
}

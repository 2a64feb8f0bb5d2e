package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

/**
 * Info icon of the VoIP parameters card: explains what the parameters are for.
 */
class InfoIconClickListener implements View.OnClickListener {
    final NumberDetailActivity activity;

    InfoIconClickListener(NumberDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.showAlertDialog(this.activity, this.activity.getString(R.string.app_name),
                this.activity.getString(R.string.numbers_voip_info), this.activity, null, android.R.string.ok, null);
    }
}

/*
 * Enable button handler for NumberDetailActivity that asks AccountManager2 to activate the shown
 * number.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.utils.AppUtils;

class NumberDetailRegisterClick implements View.OnClickListener {
    final NumberDetailActivity activity;

    NumberDetailRegisterClick(NumberDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // It uses the number as displayed, already stripped of "+39". A nonzero result shows a
        // progress dialog whose "@@cli@@" placeholder is replaced by that number. The dialog is
        // stored in activity.progressDialog; a zero result shows nothing.
        if (AccountManager2.getInstance().activateAssociation(activity.numberText.getText().toString()) != 0) {
            activity.progressDialog = AppUtils.createProgressDialog(activity,
                    activity.getString(R.string.string_registration_in_progress)
                            .replace("@@cli@@", activity.numberText.getText().toString())
                    , false);
            activity.progressDialog.show();
        }
    }
}

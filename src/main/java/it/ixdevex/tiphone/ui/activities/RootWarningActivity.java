/*
 * Shows a do-not-show-again warning dialog about a rooted phone, wired to the OK and exit
 * listeners. The dialog appears only when the launching intent's action equals the literal checked
 * in onCreate; any other action leaves the activity with no dialog.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.data.ValueHolder;
import it.ixdevex.tiphone.ui.dialogs.CheckboxDialog;
import it.ixdevex.tiphone.utils.AppUtils;

public class RootWarningActivity extends BaseActivity2 {

    static final String TAG = RootWarningActivity.class.getCanonicalName();

    /**
     * Stays null unless onCreate builds the dialog. Both button listeners read this field.
     */
    CheckboxDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        if ("true&&true".equals(intent.getAction())) {
            // The ValueHolder starts at FALSE, so the do-not-show-again box begins unchecked.
            dialog = AppUtils.createDoNotShowAgainDialog(this, getString(R.string.attenzione),
                    getString(R.string.string_rooted_phone), new RootAlertOkListener(this),
                    new RootAlertExitListener(this), "Ho capito", "Esci",
                    new ValueHolder<Boolean>(Boolean.FALSE));

            dialog.show(getSupportFragmentManager(), TAG, this);
        }
    }
}

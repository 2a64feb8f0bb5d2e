package it.ixdevex.tiphone.adapters;

import android.view.View;

import it.ixdevex.tiphone.utils.AppUtils;

class DialNumberClickListener implements View.OnClickListener

        {
final ContactDetailAdapter owner;
final String number;

DialNumberClickListener(ContactDetailAdapter owner, String number) {
        this.owner = owner;
        this.number = number;
        }

@Override
public void onClick(View v) {
            // The number captured at construction is passed to AppUtils.checkServiceAndCall along with the
            // owner's activity.
            AppUtils.checkServiceAndCall(number, owner.activity);
        }
    }

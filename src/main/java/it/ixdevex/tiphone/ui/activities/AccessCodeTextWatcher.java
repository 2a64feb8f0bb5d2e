package it.ixdevex.tiphone.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

//Listener per aggiornare lo stato del bottone Continua in fuzione del contenuto del campo
/**
 * Tiene sotto controllo il campo contenente la passcode.
 * Quando questo cambia, aggiorna il continueButton.
 */
class AccessCodeTextWatcher implements TextWatcher {
    /**
     * Also fires on programmatic changes, such as clearing the field or the simulated SMS typing.
     */
    final ViewAccessoCode activity;
    AccessCodeTextWatcher(ViewAccessoCode activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called on every keystroke, including when the field becomes empty.
        activity.updateContinueButton();
    }
}

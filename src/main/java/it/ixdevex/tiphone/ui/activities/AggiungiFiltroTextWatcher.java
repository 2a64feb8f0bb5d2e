/*
 * Tracks the filter text typed in AggiungiFiltroActivity: each change copies the text into
 * activity.filterText, and after each edit the menu switches to CONFIRM when text is present or
 * NONE when the field is empty, with textEntered set to match.
 */
package it.ixdevex.tiphone.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

class AggiungiFiltroTextWatcher implements TextWatcher {

    AggiungiFiltroActivity activity;

    AggiungiFiltroTextWatcher(AggiungiFiltroActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        // Example: deleting the last character leaves length 0, so the menu goes back to NONE and
        // textEntered becomes false.
        if(s.length()>0){
            activity.setMenuState(AggiungiFiltroActivity.MenuStates.CONFIRM);
            activity.textEntered = true;
        }else{
            activity.setMenuState(AggiungiFiltroActivity.MenuStates.NONE);
            activity.textEntered = false;
        }
    }
    public void	beforeTextChanged(CharSequence s, int start, int count, int after){}

    public void	onTextChanged(CharSequence s, int start, int before, int count){
        activity.filterText = s.toString();
    }
}

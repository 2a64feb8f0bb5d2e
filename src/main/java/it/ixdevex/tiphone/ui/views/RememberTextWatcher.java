/*
 * Drives RememberEditText's suggestions: each text change rebuilds matches from history by prefix.
 * It then posts a DelayedRefresh 100 ms later on the current thread's Handler to show or dismiss
 * the popup.
 */
package it.ixdevex.tiphone.ui.views;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import org.fenvavia.ngn.utils.StringUtils;

class RememberTextWatcher implements TextWatcher {
    final RememberEditText editText;

    RememberTextWatcher(RememberEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        editText.matches.clear();
        // A change caused by selectItem skips both filtering and refresh, leaving matches empty.
        if (!editText.itemSelected) {
            if (!StringUtils.isEmpty(s.toString())) {
                editText.filterHistory(s.toString());
            }
            new Handler().postDelayed(new DelayedRefresh(this), 100);
        }
        editText.itemSelected = false;


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

/*
 * Keeps a set of strings in a SharedPreferences file named from this class's simple name plus an
 * identifier. The set is loaded once at construction, and every add or remove rewrites the whole
 * file; because hints is a set, adding a duplicate changes nothing. getSortedHints returns a new
 * sorted list each time.
 */
package it.ixdevex.tiphone.ui.views;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Persists number hints for {@link RememberEditText}.
 */
class HintStore {
    private final SharedPreferences prefs;
    private Set<String> hints;

    public HintStore(Context context, String identifier) {
        String name = HintStore.class.getSimpleName() + identifier;
        this.prefs = context.getSharedPreferences(name, 0);
        this.hints = prefs.getStringSet("NUMBER_HINTS_VALUE", new HashSet<String>());
    }


    public void addHint(String hint) {
        this.hints.add(hint);
        persist();
    }

    public void removeHint(String hint) {
        this.hints.remove(hint);
        persist();
    }

    private void persist() {
        SharedPreferences.Editor editor = this.prefs.edit();
        // Clearing first leaves the saved set as the only key in this preferences file.
        editor.clear();
        editor.putStringSet("NUMBER_HINTS_VALUE", hints);
        editor.apply();
    }

    public ArrayList<String> getSortedHints() {
        ArrayList<String> sortedHints = new ArrayList<>(this.hints);
        Collections.sort(sortedHints);
        return sortedHints;
    }
}

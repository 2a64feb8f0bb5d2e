/*
 * Orders admin associations by the cli string of their association id, using String.compareTo.
 */
package it.ixdevex.tiphone.ui.activities;

import java.util.Comparator;

import it.ixdevex.tiphone.managers.AccountAdminManager;

class AssociationComparator implements Comparator<AccountAdminManager.Association> {

    final ViewAdminList activity;

    AssociationComparator(ViewAdminList activity) {
        this.activity = activity;
    }

    @Override
    public int compare(AccountAdminManager.Association lhs, AccountAdminManager.Association rhs)
    {
        // This is character-by-character order, so "10" sorts before "9".
        return lhs.assocId.cli.compareTo(rhs.assocId.cli);
    }

}

package it.ixdevex.tiphone.ui.activities;

import it.ixdevex.tiphone.managers.AccountAdminManager;
import org.fenvavia.ngn.utils.NgnLogger;

        // Rimozione delle associazioni selezionate in background
        class DelayedAssociationLoader implements Runnable {

            /**
             * Runs on the worker thread started by AdminListClickListener, so the sleep and the
             * removal call keep the UI thread free.
             */
            final AdminListClickListener owner;

            DelayedAssociationLoader(AdminListClickListener owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interruption is only logged; the removal still goes ahead.
                    NgnLogger.logException(ViewAdminList.TAG, e);
                }
                //creo il json da parsare
                String jsonString = AccountAdminManager.associationIdsToJson(owner.activity.selectedIds);
                // The returned request id is stored, so the receiver takes this removal's reply.
                owner.activity.requestId = AccountAdminManager.getInstance().removeAssociations(owner.activity.tgu, owner.activity.password,jsonString);
            }
        }

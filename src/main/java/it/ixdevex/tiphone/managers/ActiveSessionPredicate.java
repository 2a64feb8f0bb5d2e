/*
 * Predicate over j sessions that rejects null and otherwise accepts a session exactly when b_2.c
 * returns true for its y() value.
 */
package it.ixdevex.tiphone.managers;

import org.fenvavia.ngn.a.b_2;
import org.fenvavia.ngn.sip.j;
import org.fenvavia.ngn.utils.Predicate;

class ActiveSessionPredicate implements Predicate<j> {

    final NotificationHelper owner;

    ActiveSessionPredicate(NotificationHelper notificationHelper) {
        owner = notificationHelper;
    }

    @Override
    public boolean apply(j session) {
        return session != null && b_2.c( session.y() );
    }

}

/*
 * Orders VoicemailMessage items newest first by comparing dates with the operands swapped; the
 * stored fragment is never read by compare.
 */
package it.ixdevex.tiphone.ui.fragments;

import java.util.Comparator;

import it.ixdevex.tiphone.model.VoicemailMessage;

class DescendingMessageComparator2 implements Comparator<VoicemailMessage> {
    final SegreteriaListaMessaggiFragment fragment;

    DescendingMessageComparator2(SegreteriaListaMessaggiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(VoicemailMessage message1, VoicemailMessage message2) {
        // When message1 is older, the result is positive, so message1 sorts after message2.
        return message2.getDate().compareTo(message1.getDate());
    }
}

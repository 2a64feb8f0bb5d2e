/*
 * Orders VoicemailMessage items oldest first by comparing their dates; the stored fragment is
 * never read by compare.
 */
package it.ixdevex.tiphone.ui.fragments;

import java.util.Comparator;

import it.ixdevex.tiphone.model.VoicemailMessage;

class AscendingMessageComparator2 implements Comparator<VoicemailMessage> {
    final SegreteriaListaMessaggiFragment fragment;

    AscendingMessageComparator2(SegreteriaListaMessaggiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(VoicemailMessage message1, VoicemailMessage message2) {
        // If message1 has a null date this call throws NullPointerException.
        return message1.getDate().compareTo(message2.getDate());
    }
}

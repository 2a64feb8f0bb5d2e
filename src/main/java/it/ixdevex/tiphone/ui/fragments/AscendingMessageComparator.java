/*
 * Supplies a Comparator of VoicemailMessage for the message-list fragment that orders messages
 * lexically, not numerically.
 */
package it.ixdevex.tiphone.ui.fragments;

import java.util.Comparator;

import it.ixdevex.tiphone.model.VoicemailMessage;

class AscendingMessageComparator implements Comparator<VoicemailMessage> {
    final SegreteriaListaMessaggiFragment fragment;

    AscendingMessageComparator(SegreteriaListaMessaggiFragment fragment) {
        this.fragment = fragment;
    }

    // Compares by uid, using the text of a message whose uid is missing.
    @Override
    public int compare(VoicemailMessage message1, VoicemailMessage message2) {
        // Example: a message with a null uid and text "abc" against one with uid "12" compares
        // "abc" with "12", which is positive because 'a' sorts after '1'.
        if (message1.getUid() == null || message1.getUid().isEmpty()) {
            if (message2.getUid() == null || message2.getUid().isEmpty()) {
                return message1.getText().compareTo(message2.getText());
            } else {
                return message1.getText().compareTo(message2.getUid());
            }
        } else if (message2.getUid() == null || message2.getUid().isEmpty()) {
            return message1.getUid().compareTo(message2.getText());
        } else {
            // When both uids are present it uses plain String order, so "10" sorts before "9"
            // because '1' precedes '9'.
            return message1.getUid().compareTo(message2.getUid());
        }
    }
}

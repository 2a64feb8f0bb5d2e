/*
 * Supplies the reverse of the ascending message comparator: it uses the same keys with the two
 * messages' roles swapped, so larger strings come first.
 */
package it.ixdevex.tiphone.ui.fragments;

import java.util.Comparator;

import it.ixdevex.tiphone.model.VoicemailMessage;

class DescendingMessageComparator implements Comparator<VoicemailMessage> {
    final SegreteriaListaMessaggiFragment fragment;

    DescendingMessageComparator(SegreteriaListaMessaggiFragment fragment) {
        this.fragment = fragment;
    }

    // Reverse order: compares by uid, using the text of a message whose uid is missing.
    @Override
    public int compare(VoicemailMessage message1, VoicemailMessage message2) {
        if (message2.getUid() == null || message2.getUid().isEmpty()) {
            if (message1.getUid() == null || message1.getUid().isEmpty()) {
                return message2.getText().compareTo(message1.getText());
            } else {
                return message2.getText().compareTo(message1.getUid());
            }
        } else if (message1.getUid() == null || message1.getUid().isEmpty()) {
            return message2.getUid().compareTo(message1.getText());
        } else {
            // Example: comparing a message with uid "3" to one with uid "7" returns
            // "7".compareTo("3"), which is positive, so the message with uid "7" is placed first.
            return message2.getUid().compareTo(message1.getUid());
        }
    }
}

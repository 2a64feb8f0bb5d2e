/*
 * Sorts strings longest first by returning str2 length minus str1 length; the constructor ignores
 * its argument.
 */
package it.ixdevex.tiphone.peers.callerblocking;

import java.util.Comparator;

class LongestFirstComparator implements Comparator<String> {

    LongestFirstComparator(CallBlockingManager owner) {}

    @Override
    public int compare(String str1, String str2) {
        return str2.length() - str1.length();
    }
}

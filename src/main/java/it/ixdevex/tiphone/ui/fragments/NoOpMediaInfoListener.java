/*
 * Media player info listener that reports every info event as not handled by returning false.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.media.MediaPlayer;

class NoOpMediaInfoListener implements MediaPlayer.OnInfoListener {
    NoOpMediaInfoListener(final SegreteriaListaMessaggiFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
        return false;
    }

    final SegreteriaListaMessaggiFragment fragment;
}

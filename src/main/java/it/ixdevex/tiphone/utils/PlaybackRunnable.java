/*
 * Runs on the thread started by AudioPlayer.resetInBackground and switches playback between
 * streams while holding the player's semaphore. If nothing is playing, it does nothing. With the
 * flag true, it saves the position, silently resets the player, reloads the same sourceUri on
 * STREAM_VOICE_CALL, seeks and silently restarts. With the flag false, it resets the player with
 * the listener notified and only selects STREAM_MUSIC, leaving playback stopped. Any exception is
 * logged.
 */
package it.ixdevex.tiphone.utils;

import android.media.AudioManager;

import org.fenvavia.ngn.utils.NgnLogger;

class PlaybackRunnable implements Runnable {
	final AudioPlayer mPlayer;
	final boolean mIsSpeakerOn;

	PlaybackRunnable(AudioPlayer player, boolean isSpeakerOn) {
		mPlayer = player;
		mIsSpeakerOn = isSpeakerOn;
	}

	@Override
	public void run() {
		try {
			// The permit is taken before the inner try, so release runs only after a successful
			// acquire. An interrupt while waiting goes to the outer catch.
			mPlayer.lock.acquire();
			try {
			
			if (mPlayer.isPlaying()) {
				int pos = mPlayer.getCurrentPosition();
				
				if(mIsSpeakerOn){
					// playback is restarted below, so the listener is not notified
					mPlayer.resetSilently();
				}else{
					mPlayer.reset();
				}
				if (mIsSpeakerOn) {
	                //Switch back to play in the ear piece
					mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
					Thread.sleep(500);
					mPlayer.setDataSource(AudioPlayer.appContext, mPlayer.sourceUri);
					mPlayer.prepare();
					if(pos > 0) {
						mPlayer.seekTo(pos);
					}
					mPlayer.startSilently();
				} else {
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				}
			}

			} finally {
				mPlayer.lock.release();
			}
		} catch (Exception ex) {
			NgnLogger.logException(AudioPlayer.LOG_TAG, ex);
		}
	}
}

/*
 * Plays audio delivered as Base64 through a single shared MediaPlayer subclass. play writes the
 * data to a file in the cache directory and plays it from its Uri. The start, pause, stop and
 * reset overrides tell an optional listener about real play/pause transitions, judged by isPlaying
 * before the call. PlaybackRunnable shares lock, sourceUri and appContext, and uses the silent
 * methods to restart playback on another stream without firing the listener.
 */
package it.ixdevex.tiphone.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import org.fenvavia.ngn.utils.NgnLogger;

import java.io.File;
import java.util.concurrent.Semaphore;

public class AudioPlayer extends MediaPlayer {
	static final String LOG_TAG = AudioPlayer.class.getCanonicalName();
	
	private static AudioPlayer instance;
	static Context appContext;
	private File cacheDir;
	Semaphore lock;
	Uri sourceUri;

	public interface OnPlayPauseListener {
		void onPlay();
		void onPause();
	}

	private OnPlayPauseListener onPlayPauseListener;

	/**
	 * Only reached through getInstance, which passes the application context, so the static field
	 * never holds on to an Activity.
	 */
	private AudioPlayer(Context appContext){
		AudioPlayer.appContext = appContext;
		cacheDir = AudioPlayer.appContext.getCacheDir();
		// One permit: PlaybackRunnable holds it while it resets and restarts the player.
		lock = new Semaphore(1);
	}

	@Override
	public void pause() {
		// Fires onPause only if audio was playing, so pausing an idle player sends no event.
		if(onPlayPauseListener != null && isPlaying()) {
			onPlayPauseListener.onPause();
		}
		super.pause();
	}

	@Override
	public void reset() {
		if(onPlayPauseListener != null && isPlaying()) {
			onPlayPauseListener.onPause();
		}
		super.reset();
	}

	@Override
	public void start() {
		// Fires onPlay only when playback is not already running, so a repeated start does not
		// notify twice.
		if(onPlayPauseListener != null && !isPlaying()) {
			onPlayPauseListener.onPlay();
		}
		super.start();
	}

	@Override
	public void stop() {
		if(onPlayPauseListener != null && isPlaying()) {
			onPlayPauseListener.onPause();
		}
		super.stop();
	}

	public void setOnPlayPauseListener(OnPlayPauseListener listener) {
		this.onPlayPauseListener = listener;
	}


	public static AudioPlayer getInstance(Context appContext){
		if (instance == null) {
			instance = new AudioPlayer(appContext.getApplicationContext());
		}
		return instance;
	}

	/**
	 * position is in milliseconds, as seekTo expects; 0 or below plays from the start. The player
	 * is stopped and reset to the idle state that setDataSource requires. Any failure is only
	 * logged, so the caller gets no error.
	 */
	public void play(String base64Data, int position) {
		if(isPlaying()){
			NgnLogger.logDebug(LOG_TAG, "isPlaying = true... stopping");
			stop();
		}
		reset();
		try {
			setAudioStreamType(AudioManager.STREAM_MUSIC);
			sourceUri = AppUtils.saveBase64ToFile("tmpMediaFile", base64Data, cacheDir);
			setDataSource(appContext, sourceUri);
			prepare();
			if(position > 0) {
				seekTo(position);
			}
			start();
		} catch (Exception ex) {
			NgnLogger.logException(LOG_TAG, ex);
		}
	}

	/**
	 * The flag reaches PlaybackRunnable as isSpeakerOn. The work runs on a new thread, so this
	 * returns before the reset is done.
	 */
	public void resetInBackground(boolean restartPlayback) {
		new Thread(new PlaybackRunnable(this, restartPlayback)).start();
	}

	/** Resets the player without notifying the listener. */
	void resetSilently() {
		super.reset();
	}

	/** Starts the player without notifying the listener. */
	void startSilently() throws IllegalStateException {
		super.start();
	}
}

package mcdonalds.webview.component;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.JavascriptInterface;

public class CampaignInterface {

	private CallbackInterface mCallbackInterface;
	private Context mContext = null;
	private MediaPlayer mMediaPlayer = null;
	private String mUrlToPlay = null;
	private boolean mIsMediaPlayerInitialized = false;
	private final MediaListener mMediaListener = new MediaListener();

	public CampaignInterface(Context c, CallbackInterface callbackInterface) {
		mCallbackInterface = callbackInterface;
		this.mContext = c;
	}

	@JavascriptInterface
	public void callFunctionality(String url) {
		mCallbackInterface.reportUrl(url);
	}

	/**
	 * Pauses the current player stream if it exists and is playing.
	 */
	@JavascriptInterface
	public void pauseStream() {
		if (isMediaPlayerInitialized() && mMediaPlayer != null
				&& mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	/**
	 * Resumes/starts the current player stream if it exists.
	 */
	@JavascriptInterface
	public void playStream() {
		if (mIsMediaPlayerInitialized && mMediaPlayer != null) {
					mMediaPlayer.start();
		}
	}

	/**
	 * Initializes the MediaPlayer by using the passed in URL.
	 */
	@JavascriptInterface
	public void initMediaPlayer(String url) {
		// Creates a default media player with the given audio resource.
		// If the audio resource cannot be opened, null is returned.

		destroyMediaPlayer();
		mUrlToPlay = url;
		Uri myUri = Uri.parse(mUrlToPlay);
		mMediaPlayer = MediaPlayer.create(mContext, myUri);

		if (mMediaPlayer == null) {
			mCallbackInterface.onMediaPlayerIsNull();
		} else {
			mIsMediaPlayerInitialized = true;
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnCompletionListener(mMediaListener);
			mMediaPlayer.setOnErrorListener(mMediaListener);
		}
	}

	@JavascriptInterface
	public void destroyMediaPlayer() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Get if the MediaPlayer already has been initialized.
	 * 
	 * @return If the mediaplayer already is initialized
	 */
	public boolean isMediaPlayerInitialized() {
		return (mMediaPlayer != null && mUrlToPlay != null && !mUrlToPlay.equals("") && mIsMediaPlayerInitialized);
	}

	/**
	 * Gets the URL used to create the MediaPlayer.
	 * 
	 * @return The URL to play
	 */
	public String getUrlToPlay() {
		return mUrlToPlay;
	}

	/**
	 * Get if the Media Player is playing.
	 * 
	 * @return True if the Media Player is playing, otherwise false.
	 */
	public boolean isMediaPlayerPlaying() {
		boolean toReturn = false;
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			toReturn = true;
		}
		return toReturn;
	}

	private class MediaListener implements MediaPlayer.OnErrorListener,
			MediaPlayer.OnCompletionListener {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			return false;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			destroyMediaPlayer();
			mCallbackInterface.onMediaPlayerFinished();
		}
	}

	public interface CallbackInterface {
		public void reportUrl(String url);
		public void onMediaPlayerIsNull();
		public void onMediaPlayerFinished();
	}
}

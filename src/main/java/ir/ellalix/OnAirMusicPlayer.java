/*
 * Plays one live stream at a time on a single background thread, so play and stop requests run in
 * the order they were made. playTrack and stopTrack set destString on the caller's thread and then
 * queue a PlayTask. Each task compares its own track with destString and gives up once a newer
 * request has replaced it. A play task stops any current stream, takes audio focus and tries up to
 * five times to prepare and start the new source, and playingString records what is actually
 * playing. The views given through setProgressAndTitle show a spinner while a task runs, and
 * onError and focus loss feed back into the same shared state.
 */
package ir.ellalix;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;

import ir.quavovan.iranradio.data.StaticDataHolder;
import ir.quavovan.iranradio.page.home.HomeActivity;
import ir.quavovan.iranradioplus.R;
import ir.renmeto.Analytic;
import ir.renmeto.MyTools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OnAirMusicPlayer implements OnErrorListener
{
	/**
	 * Exactly one worker thread, so queued tasks run one after another and never overlap.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(1);
	private MediaPlayer mediaPlayer = null;
	/**
	 * Latest requested source, or null after a stop. It is written by playTrack and stopTrack and
	 * read by tasks to find out whether they are outdated; non-null is what getIsPlayMode reports
	 * as play mode.
	 */
	private String destString = null;
	/**
	 * Source that was actually started, or null when nothing plays; a task only stops and resets
	 * the player when this is set.
	 */
	private String playingString = null;
	private ProgressBar progress = null;
	private DoubleWidthImageView radioTitle = null;
	private HomeActivity parentActivity = null;
	/**
	 * Set before prepareAsync and cleared by the prepared callback or by onError; the polling loop
	 * in PlayTask waits on it.
	 */
	private boolean waitForPrepare = false;
	
	/**
	 * mediaPlayer stays null when the library check fails.
	 */
	public OnAirMusicPlayer(HomeActivity parentActivity)
	{
		if (LibsChecker.checkVitamioLibs(parentActivity))
		{
			mediaPlayer = new MediaPlayer(parentActivity);
			mediaPlayer.setOnErrorListener(this);
		}
	}
	
	/**
	 * Action 0 plays track, action 2 stops; any other value only toggles the spinner.
	 */
	private class PlayTask implements Runnable
	{
		String track;
		int action;
		
		public PlayTask(String track, int action)
		{
			this.track = track;
			this.action = action;
		}

		@Override
		public void run()
		{
			try
			{
				// a newer request has replaced this one
				if (track != destString)
					return;
				
				// The outdated-request return above skips both this and the matching restore at
				// the end.
				if (parentActivity != null)
					parentActivity.runOnUiThread(new Runnable(){
						@Override
						public void run()
						{
							radioTitle.setVisibility(View.GONE);
							progress.setVisibility(View.VISIBLE);
						}});
				// The current stream is stopped and its focus handed back before focus is taken
				// again for the new source.
				if (action == 0) {
					if (playingString != null){
						playingString = null;
						mediaPlayer.stop();
						mediaPlayer.reset();
						AudioManager am = (AudioManager) parentActivity.getSystemService(Context.AUDIO_SERVICE);
						am.abandonAudioFocus(afChangeListener);
					}
					
					AudioManager am = (AudioManager) parentActivity.getSystemService(Context.AUDIO_SERVICE);
					am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

					// At most five attempts, each waiting up to 30 × 500 ms = 15 s for
					// preparation, so one play request can take about 75 s; a change of destString
					// cuts this short.
					for (int i = 0; i < 5 && track == destString; i++)
					{
						try
						{
							mediaPlayer.setDataSource(destString);
							// The listener only clears the wait flag, so a finished preparation is
							// detected by polling rather than by a callback that starts playback.
							mediaPlayer.setOnPreparedListener(new OnPreparedListener(){
								@Override
								public void onPrepared(MediaPlayer mp){
									waitForPrepare = false;
								}});
							waitForPrepare = true;
							mediaPlayer.prepareAsync();
							// onError or a newer request also ends this wait early.
							for (int counter = 0; waitForPrepare && counter < 30 && track == destString; counter++)
								MyTools.sleep(500);
							// start is called even if prepare timed out. An exception here sends
							// the loop into another attempt, and a newer request ends the attempts.
							if (track != destString)
								throw new Exception("a newer request has replaced this one");
							mediaPlayer.start();
							// Recorded only after start returns, so a later task knows there is a
							// stream to stop.
							playingString = track;
							break;
						} catch (Exception e)
						{
							// The player is stopped and reset so the next attempt starts from a
							// reset player; the empty catches keep a failing stop or reset from
							// ending the retries.
							MyTools.logException("onAirMusicPlayer.retry", e);
							playingString = null;
							try
							{
								mediaPlayer.stop();
							} catch (Exception e1)
							{
							}
							try
							{
								mediaPlayer.reset();
							} catch (Exception e1)
							{
							}
							
							playingString = null;
						}
					}
				} else if (action == 2) {
					// Stops only when something was started; the focus is given up either way.
					if (playingString != null) {
						playingString = null;
						mediaPlayer.stop();
						mediaPlayer.reset();
					}
					// Focus is held from the play request on, even when no attempt started the stream.
					AudioManager am = (AudioManager) parentActivity.getSystemService(Context.AUDIO_SERVICE);
					am.abandonAudioFocus(afChangeListener);
				}
			} catch (Exception e)
			{
				// Handles failures outside the attempt loop, such as the audio service calls, and
				// leaves the player reset with nothing marked as playing.
				playingString = null;
				MyTools.logException("HomeActivity.PlayTask", e);
				try
				{
					mediaPlayer.stop();
				} catch (Exception e1)
				{
				}
				try
				{
					mediaPlayer.reset();
				} catch (Exception e1)
				{
				}
			}
			// Runs after a successful start, after all attempts fail and after the outer catch.
			if (parentActivity != null)
				parentActivity.runOnUiThread(new Runnable(){
					@Override
					public void run()
					{
						radioTitle.setVisibility(View.VISIBLE);
						progress.setVisibility(View.GONE);
					}});
		}
	}

	/**
	 * Tasks touch the views only when parentActivity is set, and all three are set together here.
	 */
	public void setProgressAndTitle(HomeActivity parentActivity, ProgressBar progress, DoubleWidthImageView radioTitle)
	{
		this.parentActivity = parentActivity;
		this.progress = progress;
		this.radioTitle = radioTitle;
	}
	/**
	 * True from a play request until the next stop request, whether or not the stream actually
	 * started.
	 */
	public boolean getIsPlayMode()
	{
		return destString != null;
	}
	/**
	 * destString is set before queuing, so tasks already waiting in the queue find themselves
	 * outdated and return.
	 */
	public void playTrack(String string){
		StaticDataHolder.getInstance().analytic.sendData(Analytic.TrackChange);
		destString = string;
		executorService.submit(new PlayTask(string, 0));
	}
	/**
	 * Clearing destString also ends a running play task's waits and retries; the stop task carries
	 * null, which matches the cleared destString.
	 */
	public void stopTrack(){
		destString = null;
		executorService.submit(new PlayTask(destString, 2));
	}	
	/**
	 * The same instance is passed to both requestAudioFocus and abandonAudioFocus so the two calls
	 * pair up.
	 */
	private OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() {
	    public void onAudioFocusChange(int focusChange) {
	        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
	        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
	        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
	        	// Only permanent focus loss stops playback, and the button then offers play again.
	        	// Transient loss and regain change nothing.
	        	stopTrack();
	        	((ImageView)parentActivity.findViewById(R.id.imageViewRadioClick)).setImageResource(R.drawable.start);
	        }
	    }
	};

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		MyTools.logException("OnAirMusicPlayer", new Exception("error in play music"));
		playingString = null;
        try
		{
			mediaPlayer.stop();
		} catch (Exception e1)
		{
		}
		try
		{
			mediaPlayer.reset();
		} catch (Exception e1)
		{
		}
        
        waitForPrepare = false;
		return false;
	}
	
}

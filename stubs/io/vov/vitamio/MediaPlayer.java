// Stand-in for the Vitamio media player library's MediaPlayer: it keeps a player's states and
// logs what would play, but opens no stream and plays no sound.
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class MediaPlayer
{
	public interface OnErrorListener
	{
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener
	{
		void onPrepared(MediaPlayer mp);
	}

	private enum State { IDLE, INITIALIZED, PREPARED, STARTED, STOPPED, ERROR }

	private static final String TAG = "MediaPlayer";
	private State state = State.IDLE;
	private String path;
	private OnErrorListener onErrorListener;
	private OnPreparedListener onPreparedListener;

	public MediaPlayer(Context context)
	{
	}

	public void setOnErrorListener(OnErrorListener listener)
	{
		onErrorListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener)
	{
		onPreparedListener = listener;
	}

	public void setDataSource(String path)
	{
		require(State.IDLE);
		this.path = path;
		state = State.INITIALIZED;
		Log.i(TAG, "setDataSource " + path);
	}

	public void prepareAsync()
	{
		require(State.INITIALIZED, State.STOPPED);
		// Unlike Vitamio's prepareAsync, which opens the stream and reports back later, this
		// decides at once from whether the path has a URI scheme and calls the listener before
		// returning.
		if (Uri.parse(path).getScheme() != null)
		{
			state = State.PREPARED;
			if (onPreparedListener != null)
				onPreparedListener.onPrepared(this);
		} else
		{
			state = State.ERROR;
			if (onErrorListener != null)
				onErrorListener.onError(this, 1, 0);
		}
	}

	public void start()
	{
		require(State.PREPARED, State.STARTED);
		state = State.STARTED;
		Log.i(TAG, "start " + path);
	}

	public void stop()
	{
		require(State.PREPARED, State.STARTED, State.STOPPED);
		state = State.STOPPED;
		Log.i(TAG, "stop " + path);
	}

	public void reset()
	{
		state = State.IDLE;
		path = null;
	}

	private void require(State... allowed)
	{
		for (State s : allowed)
			if (state == s)
				return;
		throw new IllegalStateException("called in state " + state);
	}
}

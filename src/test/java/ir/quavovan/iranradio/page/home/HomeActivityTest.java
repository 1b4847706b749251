/*
 * Drives HomeActivity under Robolectric through its launch handshake, paging, playback and audio
 * focus, and judges the results from the activity's views and from log lines. launch() builds the
 * activity and checks that it asked for the splash with a request for a result. It then runs that
 * splash until it finishes and delivers the splash's result, after which the pager exists.
 * Background work is observed through waitFor, which pumps the main looper until a condition
 * holds, and through logs, which reads what MediaPlayer and Tracker write under their tags. Static
 * state that outlives an activity is reset before each test, so every test starts as a cold
 * process would.
 */
package ir.quavovan.iranradio.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import ir.ellalix.OnAirMusicPlayer;
import ir.quavovan.iranradio.data.RequestCode;
import ir.quavovan.iranradio.data.ResponseCode;
import ir.quavovan.iranradio.data.StaticDataHolder;
import ir.quavovan.iranradio.page.base.BaseActivity;
import ir.quavovan.iranradio.page.splash.SplashActivity;
import ir.quavovan.iranradioplus.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest
{
	/**
	 * The player logs this stream path for the station a tap plays right after launch; it logs
	 * station2 after the pager moves to page 1.
	 */
	private static final String station1 = "http://62.212.89.144:1935/ws/irib12/playlist.m3u8";
	private static final String station2 = "http://62.212.89.144:1935/ws/irib13/playlist.m3u8";

	@Before
	public void freshProcess() throws Exception
	{
		// Robolectric keeps static fields from test to test: start each as a new process would.
		BaseActivity.initialized = false;
		// HomeActivity holds its player in a static field, so a playing player would otherwise
		// carry over into the next test.
		Field player = HomeActivity.class.getDeclaredField("onAirMusicPlayer");
		player.setAccessible(true);
		player.set(null, null);
		// With both flags false, a new HomeActivity asks for the splash again; left set, it skips
		// the splash as in recreatedHomeSkipsSplashAndKeepsPlayer, and launch() would fail its
		// first assertion.
		Field initialized = StaticDataHolder.class.getDeclaredField("isInitialized");
		initialized.setAccessible(true);
		initialized.set(StaticDataHolder.getInstance(), false);
	}

	/** Launches HomeActivity, runs the splash it asks for and hands the splash's result back. */
	private HomeActivity launch()
	{
		// setup() runs create, start and resume, and by then the activity has already asked for
		// the splash.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		IntentForResult forSplash = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(SplashActivity.class.getName(), forSplash.intent.getComponent().getClassName());
		assertEquals(RequestCode.requestSplashScreen, forSplash.requestCode);
		assertNull(home.viewPager);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, forSplash.intent).setup().get();
		// The splash may finish only after queued or background work, so its end is awaited by
		// pumping the looper rather than assumed.
		waitFor(splash::isFinishing);
		// Hands the splash's result code and intent to HomeActivity's onActivityResult, which is
		// what builds the pager the tests read.
		shadowOf(home).receiveResult(forSplash.intent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
		return home;
	}

	/**
	 * Checks the condition, then up to 400 times sleeps 25 ms and runs the main looper's pending
	 * tasks before checking again, about 10 seconds in all. An interrupt is ignored. A condition
	 * already true returns without idling the looper, and the final assert fails the test on
	 * timeout.
	 */
	private static void waitFor(BooleanSupplier condition)
	{
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++)
		{
			try
			{
				Thread.sleep(25);
			} catch (InterruptedException e)
			{
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Collects, in logged order, each message under the tag that starts with the prefix; an empty
	 * prefix returns every non-null message, which lets a test compare positions.
	 */
	private static List<String> logs(String tag, String start)
	{
		List<String> found = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg != null && item.msg.startsWith(start))
				found.add(item.msg);
		return found;
	}

	private static BooleanSupplier logged(String tag, String msg)
	{
		return () -> logs(tag, msg).size() > 0;
	}

	private static int resId(ImageView view)
	{
		// a blank page holds a drawable without a bitmap
		Drawable d = view.getDrawable();
		// Gives the resource id the bitmap was decoded from, or 0 for no drawable or one that is
		// not a BitmapDrawable, so the icons table can use 0 for blank pages.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null ? shadowOf(d).getCreatedFromResId() : 0;
	}

	private static AudioManager audio(HomeActivity home)
	{
		return (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
	}

	@Test
	public void launchRunsSplashThenBuildsPager()
	{
		HomeActivity home = launch();
		// The Tracker logs "hit <id> screen=<name>" followed by the hit's fields, so matching on
		// this prefix ignores the fields.
		String openHit = "hit UA-XXXXXXXX-X screen=ApplicationOpen";
		waitFor(logged("GoogleAnalytics", openHit));
		assertEquals(10, home.viewPager.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.progressBar1).getVisibility());
		assertFalse(home.isFinishing());
		// The open hit must be sent exactly once per launch.
		assertEquals(1, logs("GoogleAnalytics", openHit).size());
	}

	@Test
	public void splashFailureClosesHome()
	{
		// 0 is Activity.RESULT_CANCELED, what a finished activity returns when it set no result;
		// it must close home just as the error code does.
		for (int result : new int[] { ResponseCode.responseError, 0 })
		{
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			// The splash is never run here; its request intent goes straight back with the chosen
			// code and no data.
			shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, result, null);
			assertTrue(home.isFinishing());
			assertNull(home.viewPager);
		}
	}

	@Test
	public void selectingPageShowsStationAndPagerShowsIcons()
	{
		HomeActivity home = launch();
		// Selecting a page updates the station icon and title images found on the activity.
		home.viewPager.setCurrentItem(3);
		assertEquals(R.drawable.ava1, resId((ImageView) home.findViewById(R.id.imageViewRadioIcon)));
		assertEquals(R.drawable.ava3, resId((ImageView) home.findViewById(R.id.imageViewRadioName)));

		int[] icons = { 0, R.drawable.javan2, R.drawable.iran2, R.drawable.varzesh2, R.drawable.ava2,
			R.drawable.tehran2, R.drawable.ghoran2, R.drawable.payam2, R.drawable.farhang2, 0 };
		PagerAdapter adapter = home.viewPager.getAdapter();
		for (int p = 0; p < icons.length; p++)
		{
			// instantiateItem builds each page view directly, so all ten pages are checked
			// whatever the pager has laid out; a 0 expects a blank first and last page.
			View page = (View) adapter.instantiateItem(home.viewPager, p);
			assertEquals(icons[p], resId((ImageView) page.findViewById(R.id.imageViewRadioFreqIcon)));
		}
	}

	@Test
	public void tapPlaysStationAndSecondTapStops()
	{
		HomeActivity home = launch();
		ImageView button = (ImageView) home.findViewById(R.id.imageViewRadioClick);
		// The button shows the stop image at once, while playback, the TrackChange hit and the
		// audio focus request are awaited afterwards.
		button.performClick();
		assertEquals(R.drawable.stop, resId(button));
		waitFor(logged("MediaPlayer", "start " + station1));
		waitFor(logged("GoogleAnalytics", "hit UA-XXXXXXXX-X screen=TrackChange"));
		assertNotNull(shadowOf(audio(home)).getLastAudioFocusRequest());
		// Loading is over once the progress bar is gone and the station title is visible.
		waitFor(() -> home.findViewById(R.id.progressBar1).getVisibility() == View.GONE
			&& home.findViewById(R.id.imageViewRadioName).getVisibility() == View.VISIBLE);

		// A second tap on the same button must flip it back and give up audio focus.
		button.performClick();
		assertEquals(R.drawable.start, resId(button));
		waitFor(logged("MediaPlayer", "stop " + station1));
		assertNotNull(shadowOf(audio(home)).getLastAbandonedAudioFocusListener());
	}

	@Test
	public void swipeWhilePlayingSwitchesStream()
	{
		HomeActivity home = launch();
		home.findViewById(R.id.imageViewRadioClick).performClick();
		waitFor(logged("MediaPlayer", "start " + station1));
		home.viewPager.setCurrentItem(1);
		waitFor(logged("MediaPlayer", "start " + station2));
		List<String> player = logs("MediaPlayer", "");
		// Positions follow logged order: the old stream must be stopped before the new one starts;
		// station2's start is present, since the wait above passed.
		int stopOld = player.indexOf("stop " + station1);
		assertTrue(stopOld >= 0 && stopOld < player.indexOf("start " + station2));
	}

	@Test
	public void onlyPermanentFocusLossStops()
	{
		HomeActivity home = launch();
		home.findViewById(R.id.imageViewRadioClick).performClick();
		waitFor(logged("MediaPlayer", "start " + station1));
		AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio(home)).getLastAudioFocusRequest().listener;
		// This is the listener HomeActivity passed with its focus request, called directly as the
		// system would call it.
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		// still playing: a swipe switches the stream
		home.viewPager.setCurrentItem(1);
		waitFor(logged("MediaPlayer", "start " + station2));
		// A permanent loss stops whatever is playing, here station2.
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		waitFor(logged("MediaPlayer", "stop " + station2));
	}

	@Test
	public void failingStreamRetriesAndEndsStopped()
	{
		HomeActivity home = launch();
		// A separate player built on the launched activity and driving that activity's progress
		// bar and title.
		OnAirMusicPlayer player = new OnAirMusicPlayer(home);
		player.setProgressAndTitle(home, home.findViewById(R.id.progressBar1), home.findViewById(R.id.imageViewRadioName));
		// An empty path has no URI scheme, so MediaPlayer.prepareAsync reports an error instead of
		// preparing, and each failure is logged and retried.
		player.playTrack("");
		waitFor(() -> logs("onAirMusicPlayer.retry", "").size() == 5
			&& home.findViewById(R.id.progressBar1).getVisibility() == View.GONE
			&& home.findViewById(R.id.imageViewRadioName).getVisibility() == View.VISIBLE);
		assertEquals(5, logs("OnAirMusicPlayer", "error in play music").size());
		assertTrue(logs("MediaPlayer", "start").isEmpty());
	}

	@Test
	public void recreatedHomeSkipsSplashAndKeepsPlayer()
	{
		launch().findViewById(R.id.imageViewRadioClick).performClick();
		waitFor(logged("MediaPlayer", "start " + station1));
		// Built while the first activity's player is playing, with the static flags and player
		// left as a recreated activity would find them.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// There is no splash request, and the pager is built straight away.
		assertNull(shadowOf(again).getNextStartedActivityForResult());
		assertEquals(10, again.viewPager.getAdapter().getCount());
		// Creating the second activity must not stop the playing stream.
		assertTrue(logs("MediaPlayer", "stop").isEmpty());
		// the same player is still playing, so a tap here stops it
		again.findViewById(R.id.imageViewRadioClick).performClick();
		waitFor(logged("MediaPlayer", "stop " + station1));
	}

	@Test
	public void stationTitleIsTwiceAsWideAsHigh()
	{
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View title = home.findViewById(R.id.imageViewRadioName);
		// Only the height is fixed, at exactly 48; with an unspecified width the view must still
		// report 48 × 2 = 96.
		title.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(48, MeasureSpec.EXACTLY));
		assertEquals(96, title.getMeasuredWidth());
		assertEquals(48, title.getMeasuredHeight());
	}
}

/*
 * Sends screen-view hits to Google Analytics off the caller's thread. sendData wraps a screen name
 * in a SendData task and submits it to a single-thread executor, so hits are sent one at a time in
 * submission order. Each task sets that name on a tracker for the stored property id and sends an
 * app-view hit; any exception is logged, never thrown.
 */
package ir.renmeto;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Analytic {
	public static  String ApplicationOpen="ApplicationOpen";
	public static  String TrackChange="TrackChange";
	private Context applicationContext=null;
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	private String Id="UA-XXXXXXXX-X";
	public Analytic(Context applicationContext) {
		this.applicationContext=applicationContext;
	}
	public void sendData(String data) {
		executorService.submit(new SendData(data));
	}
	public class SendData implements Runnable {
		private String data;
		public SendData(String data) {
			this.data=data;
		}
		@Override
		public void run() {
			try {
		     	GoogleAnalytics analytics = GoogleAnalytics.getInstance(applicationContext);
		     	// A fresh tracker is created for every hit; none is kept between tasks.
		     	Tracker t = analytics.newTracker(Id);
		     	t.setScreenName(data);
			    t.send(new HitBuilders.AppViewBuilder().build());				
			} catch (Exception e) {
				MyTools.logException("tracker", e);
			}
		}

	}
}

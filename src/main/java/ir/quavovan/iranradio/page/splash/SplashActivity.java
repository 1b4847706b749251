package ir.quavovan.iranradio.page.splash;

import android.content.Intent;
import android.os.Bundle;

import ir.quavovan.iranradio.data.ResponseCode;
import ir.quavovan.iranradio.page.base.BaseActivity;
import ir.quavovan.iranradio.page.home.HomeActivity;
import ir.quavovan.iranradioplus.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Its result is responseOk with an empty intent, so the starting activity can tell the splash ended.
 */
public class SplashActivity extends BaseActivity {
	protected static SplashActivity thisClass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		thisClass = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_page_splash);

	}
	@Override
	protected void onStart() {
		super.onStart();

		staticDataHolder.initialize(getApplicationContext(),this);
		
		Timer timer = new Timer();
		// Runs on the timer's thread 1000 ms after each onStart, sets the HomeActivity fields,
		// records the current orientation, closes this screen, then ends the timer's thread.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				HomeActivity.initialized = true;
				HomeActivity.orientation = thisClass.getResources().getConfiguration().orientation;
				Intent returnIntent = new Intent();
				thisClass.setResult(ResponseCode.responseOk,returnIntent);
				thisClass.finish();
				timer.cancel();
			}
		}, 1000);

	}

	
	

}

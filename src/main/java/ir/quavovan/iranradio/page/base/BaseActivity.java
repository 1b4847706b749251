/*
 * Base for the app's screens that routes a launch through the splash screen. Until the static
 * initialized flag is set, any subclass other than the splash screen creates itself without its
 * saved state, starts the splash screen for a result and sets waitForSplash, so the subclass can
 * delay setup until that result arrives.
 */
package ir.quavovan.iranradio.page.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import ir.quavovan.iranradio.data.RequestCode;
import ir.quavovan.iranradio.data.StaticDataHolder;
import ir.quavovan.iranradio.page.splash.SplashActivity;

@SuppressLint("Registered")
public class BaseActivity extends Activity 
{
	public static boolean initialized = false;
	public static int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	public StaticDataHolder staticDataHolder = StaticDataHolder.getInstance();
	protected boolean waitForSplash = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The class name check keeps the splash screen from launching itself.
		if (getLocalClassName().indexOf("SplashActivity") < 0 && initialized == false)
		{
			super.onCreate(null);
			Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, RequestCode.requestSplashScreen);
			waitForSplash = true;
		} else {
			super.onCreate(savedInstanceState);
		}
	}
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {
	     super.onActivityResult(requestCode, resultCode, data);
	 }

	
}

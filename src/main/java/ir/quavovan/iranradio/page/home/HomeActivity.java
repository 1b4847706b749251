/*
 * Main screen, with a horizontal pager of stations and one play/stop button that drives a shared
 * player. Setup that depends on the splash screen's data waits for the splash result when the
 * splash was started. The player is static, so it outlives the activity and each new activity only
 * rebinds it to its own views. A pager position p stands for station p + 1 in radioLink and in the
 * icon tables.
 */
package ir.quavovan.iranradio.page.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ir.ellalix.DoubleWidthImageView;
import ir.ellalix.OnAirMusicPlayer;
import ir.quavovan.iranradio.data.RequestCode;
import ir.quavovan.iranradio.data.ResponseCode;
import ir.quavovan.iranradio.page.base.BaseActivity;
import ir.quavovan.iranradioplus.R;

public class HomeActivity extends BaseActivity 
{
	/**
	 * Static so playback carries over when the activity is recreated; built once, then rebound to
	 * each new activity's views.
	 */
	static private OnAirMusicPlayer onAirMusicPlayer = null;
	/**
	 * Index 0 is an empty entry so that stations number from 1, matching the icon tables.
	 */
	private final static String[] radioLink = {
		"", 
		"http://62.212.89.144:1935/ws/irib12/playlist.m3u8",
		"http://62.212.89.144:1935/ws/irib13/playlist.m3u8",
		"http://62.212.89.144:1935/ws/irib18/playlist.m3u8",
		"http://62.212.89.144:1935/ws/irib15/playlist.m3u8",
		"http://62.212.89.144:1935/ws/irib11/playlist.m3u8",
		"http://62.212.89.144:1935/ws/irib16/playlist.m3u8",
		"http://62.212.89.144:1935/ws/irib14/playlist.m3u8",
		"http://62.212.89.144:1935/ws/irib17/playlist.m3u8",
	};

	HomeActivityAdapter homeActivityAdapter;
	ViewPager viewPager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_page_main);
        setRequestedOrientation(orientation);
        
		// When the splash screen was started, onActivityResult runs this setup instead.
		if (waitForSplash == false){
			CreateDataDependentObject();
		}
	}

	private void CreateDataDependentObject()
	{
		// Created once per process; later activities reuse it.
		if (onAirMusicPlayer == null)
			onAirMusicPlayer = new OnAirMusicPlayer(this);

		viewPager = (ViewPager)findViewById(R.id.viewPagerFreq);
		homeActivityAdapter = new HomeActivityAdapter(this);
		viewPager.setAdapter(homeActivityAdapter);
		Listener listener = new Listener();
		viewPager.setOnPageChangeListener(listener);
		// Points the player's spinner and title updates at this activity's views; the spinner then
		// starts hidden.
		onAirMusicPlayer.setProgressAndTitle(this, (ProgressBar)findViewById(R.id.progressBar1), (DoubleWidthImageView)findViewById(R.id.imageViewRadioName));
		((ProgressBar)findViewById(R.id.progressBar1)).setVisibility(View.GONE);
		
	}
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {
	     super.onActivityResult(requestCode, resultCode, data);
	     // Any splash result other than responseOk closes the screen; waitForSplash keeps setup
	     // from running twice.
	     if (requestCode == RequestCode.requestSplashScreen)
	     {
	    	 if (resultCode == ResponseCode.responseOk)
	    	 {
	    		if (waitForSplash)
	    		{
	    			waitForSplash = false;
	        		CreateDataDependentObject();
	    		}
	    	 } else if (resultCode == ResponseCode.responseError)
	    	 {
	    		 finish();
	    	 } else 
	    	 {
	    		 finish();
	    	 }
	     } 
	 }
	 
	 /**
	  * Toggles on play mode, not on whether a stream actually started, and swaps the icon at once,
	  * before the queued task runs. Example: with current item 2, play requests radioLink[3].
	  */
	 public void onClickRadio(View v){
		 if (onAirMusicPlayer.getIsPlayMode()){
			 ((ImageView)findViewById(R.id.imageViewRadioClick)).setImageResource(R.drawable.start);
			 onAirMusicPlayer.stopTrack();
		 } else {
			 ((ImageView)findViewById(R.id.imageViewRadioClick)).setImageResource(R.drawable.stop);
			 onAirMusicPlayer.playTrack(radioLink[viewPager.getCurrentItem() + 1]);
		 }
	 }
	 public class Listener implements ViewPager.OnPageChangeListener
 	 {
		@Override
		public void onPageScrollStateChanged(int state)
		{
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels)
		{	
		}
		/**
		 * In play mode, selecting a page switches straight to that station, and the older play
		 * task finds itself outdated and stops retrying.
		 */
		@Override
		public void onPageSelected(int position){
			setMainIcon(position + 1);
			setFreqIcon(position + 1);
			if (onAirMusicPlayer.getIsPlayMode())
				onAirMusicPlayer.playTrack(radioLink[position + 1]);
		}
		
 	 }
 	 
 	/**
 	 * Stations 1 to 8 get their large icon; 0 and any other number clear the image.
 	 */
 	private void setMainIcon(int position){
		ImageView imageView = (ImageView)findViewById(R.id.imageViewRadioIcon);
		if (position == 0){
			imageView.setImageBitmap(null);
		} else if (position == 1){
			imageView.setImageResource(R.drawable.javan1);
		} else if (position == 2){
			imageView.setImageResource(R.drawable.iran1);
		} else if (position == 3){
			imageView.setImageResource(R.drawable.varzesh1);
		} else if (position == 4){
			imageView.setImageResource(R.drawable.ava1);
		} else if (position == 5){
			imageView.setImageResource(R.drawable.tehran1);
		} else if (position == 6){
			imageView.setImageResource(R.drawable.ghoran1);
		} else if (position == 7){
			imageView.setImageResource(R.drawable.payam1);
		} else if (position == 8){
			imageView.setImageResource(R.drawable.farhang1);
		} else {
			imageView.setImageBitmap(null);
		}
	}

 	/**
 	 * Same mapping for the station name image, which is also the title view the player hides while
 	 * a task runs.
 	 */
 	private void setFreqIcon(int position){
		ImageView imageView = (ImageView)findViewById(R.id.imageViewRadioName);
		if (position == 0){
			imageView.setImageBitmap(null);
		} else if (position == 1){
			imageView.setImageResource(R.drawable.javan3);
		} else if (position == 2){
			imageView.setImageResource(R.drawable.iran3);
		} else if (position == 3){
			imageView.setImageResource(R.drawable.varzesh3);
		} else if (position == 4){
			imageView.setImageResource(R.drawable.ava3);
		} else if (position == 5){
			imageView.setImageResource(R.drawable.tehran3);
		} else if (position == 6){
			imageView.setImageResource(R.drawable.ghoran3);
		} else if (position == 7){
			imageView.setImageResource(R.drawable.payam3);
		} else if (position == 8){
			imageView.setImageResource(R.drawable.farhang3);
		} else {
			imageView.setImageBitmap(null);
		}
	}

	

}

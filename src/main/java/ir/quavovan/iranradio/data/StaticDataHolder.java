/*
 * Process-wide singleton holding the application context and analytics object that the screens
 * share. initialize may be called repeatedly: it replaces the context each time but builds the
 * analytics object and reports the app open only on the first call.
 */
package ir.quavovan.iranradio.data;

import android.content.Context;

import ir.quavovan.iranradio.page.base.BaseActivity;
import ir.renmeto.Analytic;

public class StaticDataHolder
{
	private final static StaticDataHolder holder = new StaticDataHolder();
	public Analytic analytic;
    public Context applicationContext = null;
	private boolean isInitialized = false;
	public static StaticDataHolder getInstance(){
		return holder;
	}
    private StaticDataHolder() { }

	public boolean isInitialized(){
		return isInitialized;
	}
	public void initialize(Context context, BaseActivity parent){
		applicationContext = context;
		if (isInitialized == false){
			analytic = new Analytic(applicationContext);
			analytic.sendData(Analytic.ApplicationOpen);
			isInitialized = true;
		}
	}
}

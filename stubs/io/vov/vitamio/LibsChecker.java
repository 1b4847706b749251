// Stand-in for the Vitamio media player library's LibsChecker: there are no native libraries to
// check or unpack here, so they are always ready.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker
{
	public static boolean checkVitamioLibs(Activity activity)
	{
		return true;
	}
}

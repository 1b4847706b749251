/*
 * Request codes for activities started for a result.
 */
package ir.quavovan.iranradio.data;

public class RequestCode {
	public static final int requestSplashScreen = 1;
	public static final int requestFatalErrorMessage = 2;
}

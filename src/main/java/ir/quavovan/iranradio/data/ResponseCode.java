/*
 * Result codes; only responseOk lets the home screen continue.
 */
package ir.quavovan.iranradio.data;

public class ResponseCode {
	public static final int responseOk = 1;
	public static final int responseError = 2;
}

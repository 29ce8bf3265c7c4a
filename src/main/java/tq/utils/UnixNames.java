package tq.utils;

/**
 * Turns file names written Windows-style into the '/' form that URLs take.
 */
public class UnixNames {

	public static String localString(String sName) { return sName.replace('\\', '/'); }
}

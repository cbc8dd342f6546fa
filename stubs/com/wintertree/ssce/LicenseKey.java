// Stand-in for the Wintertree SSCE spelling engine, which no registry serves: the licence key is
// only held; the stand-in engine has nothing to unlock.
package com.wintertree.ssce;

/**
 * Holds the licence key the program sets at start-up.
 */
public class LicenseKey
{
	private static int key;

	public static void setKey(int value)
	{
		key = value;
	}
}

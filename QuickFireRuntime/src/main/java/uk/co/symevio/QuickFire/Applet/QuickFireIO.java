package uk.co.symevio.QuickFire.Applet;

import java.io.ObjectInputFilter;

/**
 * Storage backend. WriteObject returns one of these codes, and close treats OK and
 * QUOTA_EXCEEDED_OK as saved.
 */
public abstract class QuickFireIO
{
	public static final int OK = 0;
	public static final int FAILED = 1;
	public static final int QUOTA_EXCEEDED_OK = 2;
	public static final int QUOTA_EXCEEDED_FAILED = 3;

	// What a served virtual disk and its files are made of; a stream naming any other class is refused.
	static final ObjectInputFilter FILES = ObjectInputFilter.Config.createFilter(
		"uk.co.symevio.QuickFire.VirtualDisk.VirtualDisk;java.util.Hashtable;java.util.Map$Entry;uk.co.symevio.QuickFire.DataFile.DataFile;!*");

	public abstract String[] GetDirectory();
	public abstract Object ReadObject(String filename);
	public abstract int WriteObject(String filename,Object object);
}

package uk.co.symevio.QuickFire.DataFile;

import java.io.Serializable;

/**
 * The bytes of one file a program wrote, stored whole under its name by a QuickFireIO.
 */
public class DataFile implements Serializable
{
	private byte[] byteArray;

	public DataFile(byte[] byteArray)
	{
		this.byteArray = byteArray;
	}

	public byte[] GetByteArray()
	{
		return byteArray;
	}
}

package uk.co.symevio.QuickFire.Applet;

import uk.co.symevio.QuickFire.VirtualDisk.VirtualDisk;

/**
 * Storage on a VirtualDisk held in memory: the disk that the page names, or an empty one.
 */
public class VirtualDiskIO extends QuickFireIO
{
	private VirtualDisk virtualDisk;

	public VirtualDiskIO(VirtualDisk virtualDisk)
	{
		this.virtualDisk = virtualDisk;
	}

	public String[] GetDirectory()
	{
		return virtualDisk.GetDirectory();
	}

	public Object ReadObject(String filename)
	{
		return virtualDisk.ReadObject(filename);
	}

	public int WriteObject(String filename, Object object)
	{
		virtualDisk.WriteObject(filename, object);
		return OK;
	}
}

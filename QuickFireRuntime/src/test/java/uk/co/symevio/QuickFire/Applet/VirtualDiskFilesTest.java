/*
 * Checks the runtime's file calls when the applet's IO is a VirtualDiskIO over an in-memory
 * VirtualDisk. A closed file shows up on the disk as a DataFile, and every value reads back as it
 * was written.
 */
package uk.co.symevio.QuickFire.Applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import uk.co.symevio.QuickFire.DataFile.DataFile;
import uk.co.symevio.QuickFire.VirtualDisk.VirtualDisk;

public class VirtualDiskFilesTest
{
	@Test
	public void programFilesLiveOnTheVirtualDisk()
	{
		VirtualDisk disk = new VirtualDisk();
		QuickFireApplet applet = new QuickFireApplet();
		applet.quickFireIO = new VirtualDiskIO(disk);
		applet.PreStartInit(null);
		QuickFireAppletRuntime runtime = applet.runtime;

		int fd = runtime.create("scores");
		assertEquals(1, runtime.writeByte(fd, 7));
		assertEquals(2, runtime.writeShort(fd, -300));
		assertEquals(4, runtime.writeInt(fd, 123456));
		assertEquals(8, runtime.writeLong(fd, 1L << 40));
		assertEquals(4, runtime.writeFloat(fd, 1.5f));
		assertEquals(8, runtime.writeDouble(fd, 2.25));
		assertEquals(3, runtime.writeString(fd, "abc"));
		assertEquals(0, runtime.close(fd));
		// The file is on the disk by the time close returns.
		assertTrue(disk.ReadObject("scores") instanceof DataFile);

		fd = runtime.open("scores");
		assertEquals(7, runtime.readByte(fd));
		assertEquals(-300, runtime.readShort(fd));
		assertEquals(123456, runtime.readInt(fd));
		assertEquals(1L << 40, runtime.readLong(fd));
		assertEquals(1.5f, runtime.readFloat(fd), 0);
		assertEquals(2.25, runtime.readDouble(fd), 0);
		// 5 bytes remain before readString, although writeString reported 3, so the count it
		// reports is not the number of bytes stored for the string.
		assertEquals(5, runtime.eof(fd));
		assertEquals("abc", runtime.readString(fd));
		assertEquals(0, runtime.eof(fd));
		assertEquals(0, runtime.close(fd));

		assertEquals(-1, runtime.open("missing"));
	}
}

/*
 * Checks that an applet loading its virtual disk from a URL can post the changed disk back, and
 * that a new applet reading the same URL then sees both the old and the new files. The test
 * serializes a VirtualDisk into a temporary folder and serves that folder with the stub web server
 * on a free port. Every applet here is built by the static helper from a parameter map alone, and
 * QuickFireAppletTest reuses that helper.
 */
package uk.co.symevio.QuickFire.Applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.WebServer;
import uk.co.symevio.QuickFire.DataFile.DataFile;
import uk.co.symevio.QuickFire.VirtualDisk.VirtualDisk;

public class PostVirtualDiskTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// An applet on a page that names the disk and the poster.
	private QuickFireApplet applet(String disk, String poster)
	{
		// Map.of rejects null keys and values, so both the disk and the poster URL must be given.
		return applet(Map.of("QuickFireVirtualDisk", disk, "QuickFireVirtualDiskPoster", poster));
	}

	// An applet on a page with these parameters.
	static QuickFireApplet applet(final Map<String, String> parameters)
	{
		// The stub answers getParameter from the map and returns null for the document base, code
		// base and applet context, so any code that needs those gets null.
		QuickFireApplet applet = new QuickFireApplet();
		applet.setStub(new AppletStub()
		{
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name)
			{
				return parameters.get(name);
			}
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		return applet;
	}

	@Test
	public void aPostedDiskIsStoredAndLoadsBackByItsUrl() throws Exception
	{
		VirtualDisk disk = new VirtualDisk();
		disk.WriteObject("old", new DataFile(new byte[] {1}));
		// The disk sits in a "disks" subfolder because the web server's GET reads folder/path, and
		// the disk URL below names /disks/game.vdk.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder.newFolder("disks"), "game.vdk")));
		out.writeObject(disk);
		out.close();
		// Port 0 takes a free port, which is read back from the server's address; the quota of 0
		// only governs /remoteio, which this test does not use.
		HttpServer server = WebServer.Start(0, folder.getRoot(), 0);
		try
		{
			String site = "http://127.0.0.1:" + server.getAddress().getPort();
			QuickFireApplet applet = applet(site + "/disks/game.vdk", site + "/post");
			QuickFireIO io = applet.CreateQuickFireIO();
			// The byte 1 read back from "old" shows the disk came over HTTP before anything was
			// written.
			assertEquals(1, ((DataFile)io.ReadObject("old")).GetByteArray()[0]);
			io.WriteObject("new", new DataFile(new byte[] {2}));
			assertTrue(applet.SaveVirtualDisk());

			// A second applet with the same parameters loads the disk again, so "new" can only be
			// there if the post replaced the file that this URL serves.
			io = applet(site + "/disks/game.vdk", site + "/post").CreateQuickFireIO();
			assertEquals(2, ((DataFile)io.ReadObject("new")).GetByteArray()[0]);
			assertEquals(1, ((DataFile)io.ReadObject("old")).GetByteArray()[0]);
		}
		finally
		{
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}

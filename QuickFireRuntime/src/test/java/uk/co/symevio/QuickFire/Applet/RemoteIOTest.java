/*
 * Checks RemoteIO, which keeps program files on the stub web server under a session, through the
 * file calls of the runtime that the applet builds for a program. Each test starts its own server
 * on a free port with a quota, and the server is stopped after the test. The runtime helper
 * installs an IO on the one shared applet and calls PreStartInit, so each call replaces the
 * applet's runtime.
 */
package uk.co.symevio.QuickFire.Applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.WebServer;

public class RemoteIOTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private QuickFireApplet applet = new QuickFireApplet();

	@After
	public void stop()
	{
		// Every test must call start before anything else, because server is only set there.
		server.stop(0);
	}

	// A program's runtime on the session's files, as the applet hands it its IO.
	private QuickFireAppletRuntime runtime(QuickFireIO io)
	{
		// The IO is set on the package-visible field before PreStartInit so that the runtime it
		// creates uses this IO.
		applet.quickFireIO = io;
		applet.PreStartInit(null);
		return applet.runtime;
	}

	private void start(long quota) throws IOException
	{
		server = WebServer.Start(0, folder.getRoot(), quota);
	}

	private RemoteIO session(String session)
	{
		// RemoteIO objects with different session values see separate file sets, as the check for
		// session "b" shows.
		return new RemoteIO(applet, "http", "127.0.0.1", server.getAddress().getPort(), "sid", session);
	}

	/**
	 * Writes size bytes and returns the result of close, which carries the server's answer: 0 when
	 * stored, -1 when not.
	 */
	private int save(QuickFireAppletRuntime runtime, String name, int size)
	{
		int fd = runtime.create(name);
		for (int i = 0; i < size; i++)
		{
			runtime.writeByte(fd, i);
		}
		return runtime.close(fd);
	}

	@Test
	public void programFilesLiveOnTheServerUnderTheSession() throws IOException
	{
		start(10000);
		RemoteIO io = session("a");
		QuickFireAppletRuntime runtime = runtime(io);

		int fd = runtime.create("scores");
		// Each write returns the bytes it counts: 1, 2, 4, 8, 4 and 8 for the numbers, and 3 for
		// "abc".
		assertEquals(1, runtime.writeByte(fd, 7));
		assertEquals(2, runtime.writeShort(fd, -300));
		assertEquals(4, runtime.writeInt(fd, 123456));
		assertEquals(8, runtime.writeLong(fd, 1L << 40));
		assertEquals(4, runtime.writeFloat(fd, 1.5f));
		assertEquals(8, runtime.writeDouble(fd, 2.25));
		assertEquals(3, runtime.writeString(fd, "abc"));
		assertEquals(0, runtime.close(fd));
		assertArrayEquals(new String[] {"scores"}, io.GetDirectory());

		fd = runtime.open("scores");
		assertEquals(7, runtime.readByte(fd));
		assertEquals(-300, runtime.readShort(fd));
		assertEquals(123456, runtime.readInt(fd));
		assertEquals(1L << 40, runtime.readLong(fd));
		assertEquals(1.5f, runtime.readFloat(fd), 0);
		assertEquals(2.25, runtime.readDouble(fd), 0);
		assertEquals("abc", runtime.readString(fd));
		assertEquals(0, runtime.eof(fd));
		assertEquals(0, runtime.close(fd));

		// A file the session does not have opens as -1.
		assertEquals(-1, runtime.open("missing"));
		// Another session has files of its own.
		assertEquals(-1, runtime(session("b")).open("scores"));
	}

	@Test
	public void theQuotaAnswersReachCloseAndTheEditor() throws IOException
	{
		// With a quota of 300 bytes, "small" leaves 1 byte used, so "big" is still stored and
		// takes the total to 301; from then on the session is over quota.
		start(300);
		QuickFireAppletRuntime runtime = runtime(session("a"));
		assertEquals(0, save(runtime, "small", 1));
		// Saved although it takes the session over its quota.
		assertEquals(0, save(runtime, "big", 300));
		// Straight after open, eof gives the 300 bytes that are left to read.
		assertEquals(300, runtime.eof(runtime.open("big")));
		// Not saved, the session was already over.
		assertEquals(-1, save(runtime, "more", 1));
		assertEquals(-1, runtime.open("more"));

		// The editor stores its text as a String and shows each answer.
		assertEquals(QuickFireIO.QUOTA_EXCEEDED_FAILED, session("a").WriteObject("notes", "text"));
		RemoteIO io = session("b");
		assertEquals(QuickFireIO.OK, io.WriteObject("notes", "text"));
		// The stored form of 300 characters takes session "b" over 300 bytes, as the
		// QUOTA_EXCEEDED_OK answer shows, so the next write fails. The 300-character text stays,
		// as the last assertion shows.
		assertEquals(QuickFireIO.QUOTA_EXCEEDED_OK, io.WriteObject("notes", "x".repeat(300)));
		assertEquals(QuickFireIO.QUOTA_EXCEEDED_FAILED, io.WriteObject("notes", "text"));
		assertEquals(300, ((String)io.ReadObject("notes")).length());
	}

	@Test
	public void withNoServerEverythingFails() throws IOException
	{
		start(10000);
		RemoteIO io = session("a");
		// The IO is built before the server stops, so every request after this point fails to
		// connect.
		server.stop(0);
		assertEquals(-1, save(runtime(io), "scores", 1));
		assertEquals(QuickFireIO.FAILED, io.WriteObject("notes", "text"));
		assertNull(io.ReadObject("notes"));
		assertNull(io.GetDirectory());
	}
}

package uk.co.symevio.QuickFire.Applet;

import static org.junit.Assert.assertEquals;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import org.junit.Test;

import uk.co.symevio.QuickFire.Runtime.JvmBase;
import uk.co.symevio.QuickFire.Runtime.QuickFireRuntime;

/**
 * Job: the page's applet runs the program its QuickFireClass parameter names. Needs a display.
 */
public class QuickFireAppletTest
{
	public static class Endless extends JvmBase
	{
		public void setRuntime(QuickFireRuntime runtime) { }
		public void main()
		{
			while (true)
				Thread.yield();
		}
	}

	private static int running()
	{
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("QuickFireThread"))
				count++;
		return count;
	}

	@Test
	public void leavingThePageAndComingBackRunsOneProgram() throws Exception
	{
		QuickFireApplet applet = new QuickFireApplet();
		applet.setStub(new AppletStub()
		{
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name)
			{
				return name.equals("QuickFireClass") ? Endless.class.getName() : null;
			}
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		applet.start();
		applet.stop();
		applet.start();
		Thread.sleep(200);
		assertEquals(1, running());
		applet.destroy();
		Thread.sleep(200);
		assertEquals(0, running());
	}
}

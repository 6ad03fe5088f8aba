/*
 * Checks that stopping and restarting the applet leaves exactly one program thread, and that
 * destroy ends it. It counts live threads named "QuickFireThread". Endless never returns, so a
 * thread left over from the first start would still be counted.
 */
package uk.co.symevio.QuickFire.Applet;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import uk.co.symevio.QuickFire.Runtime.JvmBase;
import uk.co.symevio.QuickFire.Runtime.QuickFireRuntime;

/**
 * The page's applet runs the program its QuickFireClass parameter names. Needs a display.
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
		QuickFireApplet applet = PostVirtualDiskTest.applet(Map.of("QuickFireClass", Endless.class.getName()));
		applet.start();
		applet.stop();
		applet.start();
		// The pauses give the threads time to start or finish before they are counted.
		Thread.sleep(200);
		assertEquals(1, running());
		applet.destroy();
		Thread.sleep(200);
		assertEquals(0, running());
	}
}

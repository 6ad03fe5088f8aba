/*
 * Runs one program's main on its own thread after linking it to the runtime. It tells the applet
 * when the program starts, and the finally block reports the finish whether main returns or
 * throws.
 */
package uk.co.symevio.QuickFire.Applet;

import uk.co.symevio.QuickFire.Runtime.JvmBase;

public class QuickFireThread extends Thread
{

	private String threadID;
	JvmBase jvmBase=null;
	QuickFireAppletRuntime runtime;
	QuickFireApplet quickFireApplet;
	
	QuickFireThread( String name,JvmBase jvmBase,QuickFireAppletRuntime runtime,QuickFireApplet quickFireApplet )
	{
		super( name );
		this.jvmBase = jvmBase;
		this.runtime = runtime;
		this.quickFireApplet = quickFireApplet;
		
		threadID=Long.toHexString(System.currentTimeMillis());
	}
	public void run()
	{
		System.out.println("QuickFireThread.run() - Starting (0x"+threadID+")");

		try
		{
			this.jvmBase.setRuntime( runtime );
			if ( quickFireApplet != null )
			{
				quickFireApplet.ProgramStarting();
			}
			if ( jvmBase != null )
			{
				this.jvmBase.main();
			}
		}
		catch (ThreadDeath td)
		{
			// ThreadDeath is rethrown so that a stopped thread still ends and still runs finally.
			throw td;
		}
		finally
		{
			if ( quickFireApplet != null )
			{
				quickFireApplet.ProgramFinished();
			}
			System.out.println("QuickFireThread.run() - Finished (0x"+threadID+")");
		}
	}
}

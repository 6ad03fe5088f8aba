/*
 * Runs an interpreted program on its own thread and reports its start, runtime error and end to
 * the owning applet when one is given. A hex form of the creation time labels both the start and
 * the finish log lines.
 */
package uk.co.symevio.QuickFire.Editor;

import uk.co.symevio.QuickFire.Applet.QuickFireApplet;
import uk.co.symevio.QuickFire.Applet.QuickFireAppletRuntime;
import uk.co.symevio.QuickFire.Compiler.Backend;
import uk.co.symevio.QuickFire.Compiler.QuickFireRuntimeError;

public class InterpreterThread extends Thread
{
    private String threadID;
    Backend backend;
    QuickFireAppletRuntime runtime;
    InterpreterApplet interpreterApplet;
    
    InterpreterThread(String name, Backend backend, QuickFireAppletRuntime runtime, InterpreterApplet interpreterApplet)
    {
    	super(name);

    	this.backend = backend;
    	this.runtime = runtime;
    	this.interpreterApplet = interpreterApplet;
    	
    	threadID = Long.toHexString(System.currentTimeMillis());
    }

    public void run()
    {
        System.out.println("InterpreterThread.run() - Starting (0x" + threadID + ")");

        if (interpreterApplet != null)
        {
        	interpreterApplet.ProgramStarting();
    	}
    	
        // ThreadDeath, as raised by Thread.stop, is passed on so the thread still dies. The
        // finally block runs on every exit, so ProgramFinished follows a normal end, a runtime
        // error or a stop.
        try
        {
        	backend.ExecuteProgram(runtime);
       	}
        catch (QuickFireRuntimeError runtimeError)
        {	
        	if (interpreterApplet != null)
	        {
	        	interpreterApplet.RuntimeError(runtimeError);
	        }
        }
        catch (ThreadDeath threadDeath)
        {
	
        	throw threadDeath;
	
        }
        finally
        {
	        if (interpreterApplet != null)
	        {
	        	interpreterApplet.ProgramFinished();
	        }
	        
	        System.out.println("InterpreterThread.run() - Finished (0x" + threadID + ")");
	    }

   	}
    
}

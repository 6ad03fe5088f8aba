/*
 * Starts a compiled program in one of two ways: by interpreting it on a new thread, or by loading
 * the bytes the backend produced as a class and running an instance of it. When built with an
 * editor panel, it also passes program ends and runtime errors on to that panel. With the
 * no-argument constructor, runtime errors are dropped and only the superclass hears of program
 * ends.
 */
package uk.co.symevio.QuickFire.Editor;

import uk.co.symevio.QuickFire.Applet.QuickFireApplet;
import uk.co.symevio.QuickFire.Applet.QuickFireAppletRuntime;
import uk.co.symevio.QuickFire.ByteCode.ByteArrayClassLoader;
import uk.co.symevio.QuickFire.Compiler.Backend;
import uk.co.symevio.QuickFire.Compiler.InterpreterBackend;
import uk.co.symevio.QuickFire.Compiler.QuickFireRuntimeError;
import uk.co.symevio.QuickFire.Runtime.JvmBase;

public class InterpreterApplet extends QuickFireApplet
{
	EditorPanel editorPanel;
		
	InterpreterApplet()
	{
		editorPanel = null;
	}

	InterpreterApplet(EditorPanel editorPanel)
	{
		this.editorPanel = editorPanel;
	}

	/**
	 * PreStartInit runs first in every case. A null backend stops there and nothing starts.
	 */
	public void StartProgram(String className, Backend compiler, QuickFireAppletRuntime runtime) 
	{
		PreStartInit(runtime);

		if (compiler != null)
		{
			byte[] classAsByteArray = compiler.getClassAsByteArray();

			// No compiled class available, so run the program through the interpreter
			if (classAsByteArray == null)
			{
				if (compiler instanceof InterpreterBackend)
				{
					// The thread calls back ProgramStarting, RuntimeError and ProgramFinished on
					// this applet. Priority 3 ranks it below normal-priority threads.
					thread = new InterpreterThread("QuickFireThread", compiler, runtime, this);
					thread.setPriority(3);
					thread.start();
				}
				else
				{
					runtime.print("InterpreterApplet.StartProgram() Invalid backend, failed to start program");
				}
			}
			else
			{
				// The bytes are registered under className and loaded through that name, and the
				// instance is cast to JvmBase. Load and instantiation failures are printed to the
				// runtime rather than thrown.
				ByteArrayClassLoader byteArrayClassLoader = new ByteArrayClassLoader();
						
				byteArrayClassLoader.addByteArrayClass(className, classAsByteArray);

				try
				{
					JvmBase jvmBase = (JvmBase)byteArrayClassLoader.loadClass(className).newInstance();
					
					StartProgram(jvmBase);
				}
				catch (ClassNotFoundException classNotFoundException)
				{
					runtime.print("InterpreterApplet.StartProgram() ClassNotFoundException: " + classNotFoundException.getMessage());
				}
				catch (InstantiationException instantiationException)
				{
					runtime.print("InterpreterApplet.StartProgram() InstantiationException: " + instantiationException.getMessage());
				}
				catch (IllegalAccessException illegalAccessException)
				{
					runtime.print("InterpreterApplet.StartProgram() IllegalAccessException: " + illegalAccessException.getMessage());
				}
			}
		}
	}

	public void ProgramFinished()
	{
		super.ProgramFinished();
		
		if (editorPanel != null)
		{
			editorPanel.ProgramFinished();
		}
	}
			
	public void RuntimeError(QuickFireRuntimeError runtimeError)
	{
		if (editorPanel != null)
		{
			editorPanel.RuntimeError(runtimeError);
		}
	}
	
}

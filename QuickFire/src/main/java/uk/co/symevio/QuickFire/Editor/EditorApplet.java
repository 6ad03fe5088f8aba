/*
 * Hosts the editor as an applet with its own separate frame. start restores the panel state and
 * shows that frame, and stop saves the state and the virtual disk and then hides it. Runtime
 * errors and program ends are forwarded to the panel. main runs the same applet inside a plain
 * frame with applet mode off, calling init and start itself.
 */
package uk.co.symevio.QuickFire.Editor;

import java.applet.Applet;
import java.awt.Frame;

import uk.co.symevio.QuickFire.Applet.QuickFireApplet;
import uk.co.symevio.QuickFire.Applet.QuickFireIO;
import uk.co.symevio.QuickFire.Compiler.QuickFireRuntimeError;

public class EditorApplet extends InterpreterApplet
{
	String backendClassName ="uk.co.symevio.QuickFire.Compiler.InterpreterBackend";
	String runtimeClassName = "uk.co.symevio.QuickFire.Editor.QuickFireEditorRuntime";

	private boolean appletMode = true;
	private EditorFrame editorFrame;
	private EditorPanel editorPanel;

	public boolean isAppletMode()
	{
		return appletMode;
	}
	
	public QuickFireIO getQuickFireIO()
	{
		return quickFireIO;
	}

	/**
	 * With applet mode off, as main sets it, no QuickFireIO is made and null is returned instead
	 * of the superclass's one.
	 */
	protected QuickFireIO CreateQuickFireIO()
	{
		QuickFireIO quickFireIO;

		if (appletMode)
		{
			quickFireIO = super.CreateQuickFireIO();
		}
		else
		{
			quickFireIO = null;
		}
		
		return quickFireIO;
	}
	
	public void init()
	{
		super.init();

		boolean enableDebugMenu = false;

		// Outside a browser the applet has no stub and getParameter can throw, so the debug menu
		// stays off. Any value present turns it on.
		try
		{
			if (getParameter("EnableDebugMenu") != null)
			{
				enableDebugMenu = true;
			}
		}
		catch (Exception ex)
		{
		}
	
		editorFrame = new EditorFrame("QuickFire Editor");
		editorPanel = new EditorPanel(editorFrame, this, enableDebugMenu);
		
		editorFrame.setEditorPanel(editorPanel);			
		editorFrame.add("Center", editorPanel);	
					
		editorFrame.resize(630, 400);
		editorFrame.show();
	}
						
	public void RuntimeError(QuickFireRuntimeError runtimeError)
	{
		editorPanel.RuntimeError(runtimeError);
	}
	
	/**
	 * This class's editorPanel hides the one in InterpreterApplet, which the no-argument
	 * constructor leaves null. The panel is therefore told once, here, after the superclass has
	 * finished.
	 */
	public void ProgramFinished()
	{
		super.ProgramFinished();
		editorPanel.ProgramFinished();
	}

	public void start()
	{	
		super.start();
		editorPanel.RestoreState();
		editorFrame.show();
	}

	public void stop()
	{
		// The state goes in first, so the virtual disk posted here holds it. A program run from
		// the editor is not ended, as start does not run it again.
		editorPanel.SaveState();
		SaveVirtualDisk();
		editorFrame.hide();
	}

	public static void main(String args[])
	{
		Frame frame = new Frame("QuickFire Applet");

		EditorApplet editorApplet = new EditorApplet();

		frame.add("Center", editorApplet);
					
		frame.resize(630, 400);
		frame.show();

		// Cleared before init, so anything init triggers already sees non-applet mode.
		editorApplet.appletMode = false;
		editorApplet.init();
		editorApplet.start();
	}
								
}

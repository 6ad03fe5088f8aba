package uk.co.symevio.QuickFire.Editor;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.event.WindowEvent;

/**
 * Top-level editor window. Closing it saves the panel's state first, then tries to end the VM.
 */
class EditorFrame extends Frame
{
	private EditorPanel editorPanel = null;

	EditorFrame()
	{
		super();
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	EditorFrame(String title)
	{
		super(title);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	public void setEditorPanel(EditorPanel editorPanel)
	{
		this.editorPanel = editorPanel;
	}

	/**
	 * The text areas' peers add listeners to this frame, and AWT then no longer passes its window
	 * events to handleEvent, so the close is taken here, where enableEvents sends them.
	 */
	protected void processWindowEvent(WindowEvent event)
	{
		switch (event.getID())
		{
			case WindowEvent.WINDOW_CLOSING:

				if (editorPanel != null)
				{
					editorPanel.SaveState();
				}

				// Inside a browser the security manager can refuse exit, so the user is told how
				// to leave instead.
				try
				{
					System.exit(0);
				}
				catch (SecurityException securityException)
				{
					GeneralDialog generalDialog = new GeneralDialog(this, "Unable to exit",  "Terminate Browser or navigate to a different page to exit");
					generalDialog.show();
				}
				
				break;
		
			default:
				super.processWindowEvent(event);
				break;
		}
	}

};

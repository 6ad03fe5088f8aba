package uk.co.symevio.QuickFire.Editor;

import java.awt.Event;
import java.awt.Frame;

/**
 * Top-level editor window. Closing it saves the panel's state first, then tries to end the VM.
 */
class EditorFrame extends Frame
{
	private EditorPanel editorPanel = null;

	EditorFrame()
	{
		super();
	}

	EditorFrame(String title)
	{
		super(title);
	}

	public void setEditorPanel(EditorPanel editorPanel)
	{
		this.editorPanel = editorPanel;
	}

	public boolean handleEvent(Event event)
	{
		boolean eventHandled = false;

		switch (event.id)
		{
			case Event.WINDOW_DESTROY:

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
				eventHandled = super.handleEvent(event);
				break;
		}
		
		return eventHandled;
	}

};

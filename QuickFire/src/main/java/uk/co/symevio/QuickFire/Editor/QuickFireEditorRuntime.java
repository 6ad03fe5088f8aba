/*
 * Sends both Print and print output to the editor panel once one is set, and to the superclass
 * otherwise.
 */
package uk.co.symevio.QuickFire.Editor;

import uk.co.symevio.QuickFire.Applet.QuickFireAppletRuntime;

public class QuickFireEditorRuntime extends QuickFireAppletRuntime
{
	EditorPanel editorPanel = null;

	public void Print(String message)
	{	
		if (editorPanel != null)
		{
			editorPanel.Print(message);
		}
		else
		{
			super.Print(message);
		}
	}

	public void print(String message)
	{
		if (editorPanel != null)
		{
			editorPanel.Print(message);
		}
		else
		{
			super.print(message);
		}
	}

}

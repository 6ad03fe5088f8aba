/*
 * Runs the editor standalone in a 630 by 400 frame holding an editor panel that has no applet and
 * gets true for its debug-menu flag.
 */
package uk.co.symevio.QuickFire.Editor;

public class Editor
{

	public static void main(String args[])
	{
		EditorFrame frame = new EditorFrame("QuickFire Editor");

		EditorPanel editorPanel = new EditorPanel(frame, null, true);

		frame.setEditorPanel(editorPanel);
		frame.add("Center", editorPanel);
					
		frame.resize(630, 400);
		frame.show();
	}
	
}

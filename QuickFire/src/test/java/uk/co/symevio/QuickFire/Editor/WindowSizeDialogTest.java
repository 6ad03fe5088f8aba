package uk.co.symevio.QuickFire.Editor;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import org.junit.Test;

// Needs a display (CI runs the tests under Xvfb).
public class WindowSizeDialogTest
{
	// OK takes a typed number and keeps the old size for text that is not one; Cancel takes
	// nothing.
	@Test
	public void okTakesNumbersOnly()
	{
		Frame frame = new Frame();
		WindowSizeDialog dialog = new WindowSizeDialog(frame);

		dialog.widthField.setText("abc");
		dialog.heightField.setText("200");
		dialog.actionPerformed(new ActionEvent(dialog.okButton, ActionEvent.ACTION_PERFORMED, "OK"));
		assertTrue(dialog.getOkButtonPressedFlag());
		assertEquals(320, dialog.getWidth());
		assertEquals(200, dialog.getHeight());
		assertEquals("320", dialog.widthField.getText());

		dialog.widthField.setText("640");
		dialog.actionPerformed(new ActionEvent(dialog.cancelButton, ActionEvent.ACTION_PERFORMED, "Cancel"));
		assertFalse(dialog.getOkButtonPressedFlag());
		assertEquals(320, dialog.getWidth());

		frame.dispose();
	}
}

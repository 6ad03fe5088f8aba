package uk.co.symevio.QuickFire.Editor;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal dialog holding the size of the program window, 320x240 at first. getWidth and getHeight
 * return that size, not the dialog's own: AWT lays out and sizes a dialog from its width and
 * height fields, not through these methods. OK takes the typed size; a value that is not a
 * number keeps the old one. Cancel keeps both.
 */
class WindowSizeDialog extends Dialog implements ActionListener
{
	Frame frame;
	TextField widthField;
	TextField heightField;
	Button okButton;
	Button cancelButton;
	int windowWidth = 320;
	int windowHeight = 240;
	boolean okButtonPressedFlag = false;

	WindowSizeDialog(Frame f)
	{
		super(f, "Custom Window Size", true);

		frame = f;

		setLayout(new GridLayout(0, 2));

		widthField = new TextField(String.valueOf(windowWidth), 6);
		heightField = new TextField(String.valueOf(windowHeight), 6);
		okButton = new Button("OK");
		cancelButton = new Button("Cancel");

		add(new Label("Width:"));
		add(widthField);
		add(new Label("Height:"));
		add(heightField);
		add(okButton);
		add(cancelButton);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		setBackground(Color.lightGray);

		pack();
	}

	public void actionPerformed(ActionEvent event)
	{
		okButtonPressedFlag = (event.getSource() == okButton);

		if (okButtonPressedFlag)
		{
			windowWidth = number(widthField, windowWidth);
			windowHeight = number(heightField, windowHeight);
		}

		// Show the size kept, so a bad value does not come back next time.
		setWidth(windowWidth);
		setHeight(windowHeight);

		hide();
	}

	private int number(TextField field, int old)
	{
		try
		{
			return Integer.parseInt(field.getText().trim());
		}
		catch (NumberFormatException e)
		{
			return old;
		}
	}

	public int getWidth()
	{
		return windowWidth;
	}

	public int getHeight()
	{
		return windowHeight;
	}

	void setWidth(int width)
	{
		windowWidth = width;
		widthField.setText(String.valueOf(width));
	}

	void setHeight(int height)
	{
		windowHeight = height;
		heightField.setText(String.valueOf(height));
	}

	boolean getOkButtonPressedFlag()
	{
		return okButtonPressedFlag;
	}
}

/*
 * Modal notice for an unlicensed copy: two centred lines of text above a row of two buttons, laid
 * out with one GridBagConstraints that is changed between adds. The caller shows it, which blocks
 * until a button hides it, then asks locateLicenseFile() which button ended it.
 */
package uk.co.symevio.QuickFire.Editor;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal box shown at start when the application is unlicensed. Continue closes it; Locate
 * License File closes it and makes locateLicenseFile() true.
 */
class SplashScreen extends Dialog implements ActionListener
{
	Frame frame;
	Button continueButton;
	Button locateButton;
	/**
	 * Stays false until a button is pressed; then records whether it was Locate.
	 */
	boolean locate = false;

	SplashScreen(Frame f)
	{
		// Modal, so show() returns only after actionPerformed hides the dialog.
		super(f, "QuickFire", true);

		frame = f;

		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		setLayout(gridBagLayout);

		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.ipadx = 20;
		gridBagConstraints.ipady = 20;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// REMAINDER puts each label on its own row, with 20 pixels of internal padding.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

		Label label;

		label = new Label("QuickFire - The Online Programming Environment");
		gridBagLayout.setConstraints(label, gridBagConstraints);
		add(label);

		label = new Label("This copy of QuickFire is not licensed.");
		gridBagLayout.setConstraints(label, gridBagConstraints);
		add(label);

		// The two buttons share the last row at their preferred sizes.
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weighty = 0.0;
		// Width 1 keeps Continue in the row so that Locate, given REMAINDER, ends the row beside
		// it.
		gridBagConstraints.gridwidth = 1;

		continueButton = new Button("Continue");
		gridBagLayout.setConstraints(continueButton, gridBagConstraints);
		add(continueButton);
		continueButton.addActionListener(this);

		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

		locateButton = new Button("Locate License File");
		gridBagLayout.setConstraints(locateButton, gridBagConstraints);
		add(locateButton);
		locateButton.addActionListener(this);

		setBackground(Color.lightGray);

		// Sizes the dialog to its contents' preferred sizes.
		pack();
	}

	public void actionPerformed(ActionEvent event)
	{
		// Either button closes the dialog; only Locate makes the flag true, and each press
		// overwrites the last.
		locate = (event.getSource() == locateButton);
		hide();
	}

	boolean locateLicenseFile()
	{
		return locate;
	}
}

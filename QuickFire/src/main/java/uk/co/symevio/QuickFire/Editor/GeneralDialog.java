/*
 * Shows a modal message box with a title, one line of text and an OK button. Pressing OK hides it
 * and returns control to the caller of show.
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

class GeneralDialog extends Dialog implements ActionListener
{
	Frame parent;
	Label label;
	Button button;

	GeneralDialog(Frame parent, String title, String message)
	{
		super(parent, title, true);
		
		this.parent = parent;

		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		setLayout(gridBagLayout);
		
		label = new Label(message);
		button = new Button("OK");

		// The label takes a full row with 20-pixel internal padding and all the spare space.
		// setConstraints copies the object, so it can be changed afterwards for the button.
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.ipadx = 20;
		gridBagConstraints.ipady = 20;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.gridheight = GridBagConstraints.RELATIVE;
		gridBagLayout.setConstraints(label, gridBagConstraints);
		add(label);

		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
		gridBagLayout.setConstraints(button, gridBagConstraints);
		add(button);
		
		button.addActionListener(this);

		setBackground(Color.lightGray);

		pack();
	}

	/**
	 * Only the button has this listener, so no source check is needed.
	 */
	public void actionPerformed(ActionEvent event)
	{
		hide();
	}
}

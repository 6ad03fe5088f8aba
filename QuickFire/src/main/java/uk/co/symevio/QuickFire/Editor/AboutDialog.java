/*
 * Builds a modal dialog that shows a fixed stack of product text lines plus the release string
 * passed in, each centred in its own row, with an OK button underneath that hides the dialog. One
 * GridBagConstraints object is set up once for the text rows, reused for each label, then changed
 * for the button.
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

class AboutDialog extends Dialog implements ActionListener
{
	Frame frame;
	Button okButton;

	/**
	 * The dialog is modal to the given frame, so show blocks its caller until OK hides it.
	 * appVersion appears only in the release line.
	 */
	AboutDialog(Frame f, String appVersion)
	{
		super(f, "About QuickFire", true);
		
		frame = f;

		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		setLayout(gridBagLayout);

		// GridBagLayout.setConstraints stores a copy, so this one object can be reused for every
		// label below. REMAINDER width gives each label a whole row, and the 20-pixel internal
		// padding spaces the rows out.
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.ipadx = 20;
		gridBagConstraints.ipady = 20;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth =  GridBagConstraints.REMAINDER;
		gridBagConstraints.gridheight =  GridBagConstraints.RELATIVE;
		gridBagConstraints.gridheight = 1;

		Label label;

		label = new Label("QuickFire - The Online Programming Environment");
		gridBagLayout.setConstraints(label, gridBagConstraints);
		add(label);
				
		label = new Label("QuickFire Release: " + appVersion);
		gridBagLayout.setConstraints(label, gridBagConstraints);
		add(label);
				
		label = new Label("Copyright (c) 2003 Sample Tools Ltd");
		gridBagLayout.setConstraints(label, gridBagConstraints);
		add(label);
				
		label = new Label("+44 (0) 1632 960000");
		gridBagLayout.setConstraints(label, gridBagConstraints);
		add(label);
				
		label = new Label("info@sample-tools.example");
		gridBagLayout.setConstraints(label, gridBagConstraints);
		add(label);
				
		label = new Label("http://www.sample-tools.example/");
		gridBagLayout.setConstraints(label, gridBagConstraints);
		add(label);

		// Padding and weights go back to zero so the button keeps its natural size, and REMAINDER
		// height puts it in the last row.
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight =  GridBagConstraints.REMAINDER;

		okButton = new Button("OK");		
		gridBagLayout.setConstraints(okButton, gridBagConstraints);
		add(okButton);
		okButton.addActionListener(this);

		setBackground(Color.lightGray);

		pack();
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == okButton)
		{
			hide();
		}
	}
}

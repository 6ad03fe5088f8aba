/*
 * Shows the current license details from LicenseManager in a modal one-column dialog, one label
 * per field, closed by an OK button.
 */
package uk.co.symevio.QuickFire.Editor;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import uk.co.symevio.QuickFire.LicenseManager.LicenseManager;

class LicenseInfoDialog extends Dialog implements ActionListener
{
	Frame frame;
	Button button;

	LicenseInfoDialog(Frame f)
	{
		super(f, "QuickFire License Information", true);
		
		frame = f;

		// Zero rows with one column lets GridLayout grow downward, one row per added component.
		setLayout(new GridLayout(0, 1));

		long expiryTime = LicenseManager.getExpiryTime();
		String expiryTimeString;
		
		// Long.MAX_VALUE marks a license with no expiry and shows as N/A. A time before now gets
		// the date plus an Expired note, and any later time shows just the date.
		if (expiryTime == Long.MAX_VALUE)
		{
	        expiryTimeString = "N/A";
		}
		else if (expiryTime < System.currentTimeMillis())
	    {
	        expiryTimeString = new Date(expiryTime).toString() + " (Expired)";
	    }
	    else
	    {
	        expiryTimeString = new Date(expiryTime).toString();
	    }

		add(new Label("Issue Time: " + new Date(LicenseManager.getIssueTime()).toString()));
		add(new Label("Expiry Time: " + expiryTimeString));
		
		add(new Label("Major Version: " + LicenseManager.getMajorVersion()));
		add(new Label("Minor Version: " + LicenseManager.getMinorVersion()));
		
		add(new Label("Licensed To: " + LicenseManager.getName()));
		add(new Label("EMail: " + LicenseManager.getEMail()));
				
		button = new Button("OK");		
		add(button);
		button.addActionListener(this);

		setBackground(Color.lightGray);

		pack();
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == button)
		{
			hide();
		}
	}
}

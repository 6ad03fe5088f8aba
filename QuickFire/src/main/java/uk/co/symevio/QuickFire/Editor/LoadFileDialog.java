/*
 * Lets the user pick an existing file name from the directory that QuickFireIO reports. The list
 * is refilled from GetDirectory each time the modal dialog is activated. Load records the selected
 * name and Cancel records null; both hide the dialog, so a caller blocked in show can then read
 * the result through GetFilename.
 */
package uk.co.symevio.QuickFire.Editor;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import uk.co.symevio.QuickFire.Applet.QuickFireIO;

class LoadFileDialog extends Dialog implements ActionListener, WindowListener
{
	private QuickFireIO quickFireIO;
	private List listBox;
	private Button loadButton;
	private Button cancelButton;
	/**
	 * Stays null until a button is pressed. It is not reset between showings, so it keeps the last
	 * choice until a button sets it again.
	 */
	private String filename = null;

	LoadFileDialog(Frame frame, QuickFireIO quickFireIO)
	{
		super(frame, "Load File", true);

		this.quickFireIO = quickFireIO;

		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		setLayout(gridBagLayout);

		// The list takes a full row of its own. setConstraints copies these values, so the same
		// object is then reset for each button.
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth =  GridBagConstraints.REMAINDER;
		gridBagConstraints.gridheight =  GridBagConstraints.RELATIVE;
		gridBagConstraints.gridheight = 1;

		listBox = new List(6, false);		
		gridBagLayout.setConstraints(listBox, gridBagConstraints);
		add(listBox);
		
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// Width 1 with REMAINDER height places Load first in the last row, and Cancel's REMAINDER
		// width then ends that row beside it.
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight =  GridBagConstraints.REMAINDER;

		loadButton = new Button("Load");
		loadButton.addActionListener(this);
		gridBagLayout.setConstraints(loadButton, gridBagConstraints);
		add(loadButton);

		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth =  GridBagConstraints.REMAINDER;
		gridBagConstraints.gridheight =  GridBagConstraints.REMAINDER;

		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		gridBagLayout.setConstraints(cancelButton, gridBagConstraints);
		add(cancelButton);
		
		addWindowListener(this);
		setBackground(Color.lightGray);
		
		pack();
	}

	public void windowOpened(WindowEvent event)
	{
	}

	public void windowClosing(WindowEvent event)
	{
	}

	public void windowClosed(WindowEvent event)
	{
	}

	public void windowIconified(WindowEvent event)
	{
	}

	public void windowDeiconified(WindowEvent event)
	{
	}

	/**
	 * Fires on every activation, not just the first, so the listing is rebuilt and any selection
	 * dropped whenever the dialog regains focus. A null directory leaves the list empty.
	 */
	public void windowActivated(WindowEvent event)
	{
		listBox.clear();
		
		String[] directory = quickFireIO.GetDirectory();
		
		if (directory != null)
		{
			for (int f=0; f < directory.length; f++)
			{
				listBox.addItem(directory[f]);
			}
		}
	}

	public void windowDeactivated(WindowEvent event)
	{
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == loadButton)
		{
			// getSelectedItem gives null when nothing is selected, so pressing Load with no choice
			// returns the same null as Cancel.
			filename = listBox.getSelectedItem();
			hide();
		}
		else if (event.getSource() == cancelButton)
		{
			filename = null;
			hide();
		}
	}
	
	String GetFilename()
	{
		return filename;
	}
}

/*
 * Asks for a file name to save under, offering the names in the directory from QuickFireIO as a
 * list and a text field for the name itself. Choosing a list entry copies it into the field, so an
 * existing file can be picked or a new name typed. Save records the field's text and Cancel
 * records null; both hide the modal dialog so the caller can read the result through GetFilename.
 */
package uk.co.symevio.QuickFire.Editor;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import uk.co.symevio.QuickFire.Applet.QuickFireIO;

class SaveFileDialog extends Dialog implements ActionListener, ItemListener, WindowListener
{
	private QuickFireIO quickFireIO;
	private List listBox;
	private TextField textField;
	private Button saveButton;
	private Button cancelButton;
	/**
	 * Null until Save or Cancel is pressed, and not reset between showings.
	 */
	private String filename = null;

	SaveFileDialog(Frame frame, QuickFireIO quickFireIO)
	{
		super(frame, "Save File", true);

		this.quickFireIO = quickFireIO;

		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		setLayout(gridBagLayout);

		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth =  GridBagConstraints.REMAINDER;
		gridBagConstraints.gridheight =  GridBagConstraints.RELATIVE;
		gridBagConstraints.gridheight = 1;

		// Single selection with 6 visible rows. The item listener below feeds the text field.
		listBox = new List(6, false);		
		listBox.addItemListener(this);
		
		gridBagLayout.setConstraints(listBox, gridBagConstraints);
		add(listBox);
		
		// BOTH fill stretches the field across its row, and RELATIVE height makes it the
		// next-to-last row so the buttons take the last one.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth =  GridBagConstraints.REMAINDER;
		gridBagConstraints.gridheight =  GridBagConstraints.RELATIVE;

		textField = new TextField();
		gridBagLayout.setConstraints(textField, gridBagConstraints);
		add(textField);
		
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight =  GridBagConstraints.REMAINDER;

		saveButton = new Button("Save");
		gridBagLayout.setConstraints(saveButton, gridBagConstraints);
		add(saveButton);
		saveButton.addActionListener(this);
		
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth =  GridBagConstraints.REMAINDER;
		gridBagConstraints.gridheight =  GridBagConstraints.REMAINDER;

		cancelButton = new Button("Cancel");
		gridBagLayout.setConstraints(cancelButton, gridBagConstraints);
		add(cancelButton);
		cancelButton.addActionListener(this);
		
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

	public void windowActivated(WindowEvent event)
	{
		// Runs on every activation, so the listing is refreshed and any selection cleared whenever
		// the dialog regains focus, while the text field keeps its contents. A null directory
		// leaves the list empty.
		listBox.clear();
		
		String[] directory = quickFireIO.GetDirectory();
		
		if (directory != null)
		{
			for (int f=0; f<directory.length; f++)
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
		if (event.getSource() == saveButton)
		{
			// The field's text is taken as it stands, typed or copied from the list, so a name
			// need not already be in the directory.
			filename = textField.getText();
			hide();
		}
		else if (event.getSource() == cancelButton)
		{
			filename = null;
			hide();
		}
	}

	public void itemStateChanged(ItemEvent event)
	{
        // For example, selecting an entry named prog1 puts prog1 in the field, replacing anything
        // typed there.
        textField.setText(listBox.getSelectedItem());
    }
	
	String GetFilename()
	{
		return filename;
	}
}

/*
 * Builds the editor's menu bar and its two text areas, and drives compiling and running the source
 * typed into the upper area. Menu clicks reach actionPerformed or itemStateChanged, which dispatch
 * to the do* methods. actionPerformed then calls ConfigMenuItems, which re-enables items from the
 * run state, the licence and the error count. Compile hands the source to ParserTab with this
 * panel as the CompilerCallback, so CompilerWarning and CompilerError fill the shared message and
 * offset arrays that the error-navigation items walk through currentError. The constructor loads
 * the backend classes by name, and each compile or run makes a fresh instance chosen by
 * useCompilerBackend. A program runs either in the host EditorApplet or in a new frame holding an
 * InterpreterApplet, which ProgramFinished tears down.
 */
package uk.co.symevio.QuickFire.Editor;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.symevio.QuickFire.Applet.QuickFireIO;
import uk.co.symevio.QuickFire.Compiler.Backend;
import uk.co.symevio.QuickFire.Compiler.CompilerCallback;
import uk.co.symevio.QuickFire.Compiler.ParserTab;
import uk.co.symevio.QuickFire.Compiler.QuickFireRuntimeError;
import uk.co.symevio.QuickFire.LicenseManager.LicenseManager;

//-----------------------------------------------------------------------------
// EditorPanel
// ============
public class EditorPanel extends Panel implements ActionListener, ItemListener, CompilerCallback
{

// ============================================================================
// IMPLEMENTATION
// ============================================================================

	// --------------------------------------------------------------------------
	//Dynamic classes for Compiler and Interpreter Backends resolved at runtime
	// --------------------------------------------------------------------------
	Class interpreterBackendClass;
	/**
	 * Each class stays null when Class.forName fails. A null jvmBackendClass keeps the compiler
	 * and HTML items disabled and forces the interpreter as the default.
	 */
	Class jvmBackendClass;

	//--------Runtime Client----------
	String editorRuntimeClassName = "uk.co.symevio.QuickFire.Editor.QuickFireEditorRuntime";
	/**
	 * Passed to Backend.InstallSystemCalls on every compile, ahead of parsing.
	 */
	String appletRuntimeClassName = "uk.co.symevio.QuickFire.Applet.QuickFireAppletRuntime";


	// --------------------------------------------------------------------------
	// Menu Items
	// --------------------------------------------------------------------------

	// Menu Bar
	// --------
	MenuBar menuBar;

	// File Menu
	// ---------
	Menu fileMenu;

	// File->New
	MenuItem newMenuItem;

	// File->Load
	MenuItem loadMenuItem;

	// File->Save
	MenuItem saveMenuItem;

	// File->Save Virtual Disk
	MenuItem saveVirtualDiskMenuItem;

	// File->Exit
	MenuItem exitMenuItem;

	// Edit Menu
	// ---------
	Menu editMenu;

	// Edit->Select All
	MenuItem selectAllMenuItem;

	// Edit->Copy
	MenuItem copyMenuItem;

	// Edit->Cut
	MenuItem cutMenuItem;

	// Edit->Paste
	MenuItem pasteMenuItem;

	// Edit->Delete
	MenuItem deleteMenuItem;

	// Run Menu
	// --------
	Menu runMenu;

	// Run->Compile
	MenuItem compileMenuItem;

	// Run->Run
	MenuItem runMenuItem;

	// Run->Stop
	MenuItem stopMenuItem;

	// Run->First Error
	MenuItem firstErrorMenuItem;

	// Run->Next Error
	MenuItem nextErrorMenuItem;

	// Run->Prev Error
	MenuItem prevErrorMenuItem;

	// Run->Last Error
	MenuItem lastErrorMenuItem;

	// Run->Use Compiler
	CheckboxMenuItem useCompilerMenuItem;

	// Run->Use Interpreter
	CheckboxMenuItem useInterpreterMenuItem;

	// Run->Create HTML (Applications Only)
	CheckboxMenuItem createHTMLMenuItem;

	// Window Menu
	// -----------
	Menu windowMenu;

	// Window->160x120
	CheckboxMenuItem windowSize160x120MenuItem;

	// Window->320x240
	CheckboxMenuItem windowSize320x240MenuItem;

	// Window->640x480 (Applications Only)
	CheckboxMenuItem windowSize640x480MenuItem;

	// Window->Custom Size (Applications Only)
	CheckboxMenuItem customWindowSizeMenuItem;

	// Debug Menu
	// ----------
	Menu debugMenu;

	// Debug->Show Threads
	MenuItem showThreadsMenuItem;

	// Debug->Show Memory
	MenuItem showMemoryMenuItem;

	// Debug->Garbage Collection
	MenuItem garbageCollectionMenuItem;

	// Debug->Run Finalization
	MenuItem runFinalizationMenuItem;

	// Help Menu
	// ---------
	Menu helpMenu;

	// Help->View License (Applications Only)
	MenuItem viewLicenseMenuItem;

	// Help->Locate License (Applications Only)
	MenuItem locateLicenseMenuItem;

	// Help->About
	MenuItem aboutMenuItem;

	// --------------------------------------------------------------------------
	// Running Programs
	// --------------------------------------------------------------------------
	private EditorFrame editorFrame;

	/**
	 * Null when the panel runs as a standalone application; isApplication and isApplet test only
	 * this field.
	 */
	private EditorApplet editorApplet;

	// Interpreter Applet
	private Frame interpreterFrame = null;
	/**
	 * Both are non-null only from an application-mode doRun until ProgramFinished destroys the
	 * applet and disposes the frame.
	 */
	private InterpreterApplet interpreterApplet = null;

	/**
	 * When false, the Debug menu and its four item fields are never created and stay null, so
	 * actionPerformed compares against them only when this is true.
	 */
	private boolean enableDebugMenu	= false;

	/**
	 * Holds the width and height chosen from the Window menu; doRun reads them to size a new
	 * interpreter frame.
	 */
	private WindowSizeDialog windowSizeDialog;

	// --------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------

	EditorPanel(EditorFrame editorFrame, EditorApplet editorApplet, boolean enableDebugMenu)
	{
		//------------------------------------------------------
		// Set implementation
		//------------------------------------------------------

		this.editorFrame		= editorFrame;
		// Whether this is null decides application or applet mode for every later branch, so it
		// must be set before any menu is built.
		this.editorApplet		= editorApplet;
		this.enableDebugMenu	= enableDebugMenu;

		//------------------------------------------------------
		// Menu Bar (to be added to frame after menu items added)
		//------------------------------------------------------

		MenuBar newMenuBar = new MenuBar();

		//------------------------------------------------------
		// File Menu
		//------------------------------------------------------

		fileMenu		= new Menu("File");
		// Menus appear on the bar in the order they are added, so File comes first.
		newMenuBar.add(fileMenu);

		// File->New
		newMenuItem	= new MenuItem("New");
		newMenuItem.addActionListener(this);
		fileMenu.add(newMenuItem);

		// File->Load
		loadMenuItem	= new MenuItem("Load");
		loadMenuItem.addActionListener(this);
		fileMenu.add(loadMenuItem);

		// File->Save
		saveMenuItem	= new MenuItem("Save");
		saveMenuItem.addActionListener(this);
		fileMenu.add(saveMenuItem);

		// Save Virtual Disk (Applets, Only)
		if ( isApplet() && editorApplet.isUsingVirtualDisk() )
		{
			// Created only for an applet that reports it is using a virtual disk; otherwise the
			// field is null, and both ConfigMenuItems and actionPerformed guard against that.
			saveVirtualDiskMenuItem	= new MenuItem("Save Virtual Disk");
			saveVirtualDiskMenuItem.addActionListener(this);
			fileMenu.add(saveVirtualDiskMenuItem);
		}
		else
			saveVirtualDiskMenuItem	= null;

		// File->Exit
		exitMenuItem	= new MenuItem("Exit");
		exitMenuItem.addActionListener(this);
		fileMenu.add(exitMenuItem);

		//------------------------------------------------------
		// Edit Menu
		//------------------------------------------------------	

		editMenu		= new Menu("Edit");
		newMenuBar.add(editMenu);

		// Edit->Select All		
		selectAllMenuItem	= new MenuItem("Select all");
		selectAllMenuItem.addActionListener(this);
		editMenu.add(selectAllMenuItem);

		// Edit->Copy
		copyMenuItem	= new MenuItem("Copy");
		copyMenuItem.addActionListener(this);
		editMenu.add(copyMenuItem);

		// Edit->Cut
		cutMenuItem	= new MenuItem("Cut");
		cutMenuItem.addActionListener(this);
		editMenu.add(cutMenuItem);

		// Edit->Paste
		pasteMenuItem	= new MenuItem("Paste");
		pasteMenuItem.addActionListener(this);
		editMenu.add(pasteMenuItem);

		// Edit->Delete
		deleteMenuItem	= new MenuItem("Delete");
		deleteMenuItem.addActionListener(this);
		editMenu.add(deleteMenuItem);

		//------------------------------------------------------
		// RunMenu
		//------------------------------------------------------	

		runMenu			= new Menu("Run");
		newMenuBar.add(runMenu);

		// Run->Compile		
		compileMenuItem	= new MenuItem("Compile");
		compileMenuItem.addActionListener(this);
		runMenu.add(compileMenuItem);

		// Run->Run		
		runMenuItem	= new MenuItem("Run");
		runMenuItem.addActionListener(this);
		runMenu.add(runMenuItem);

		// Run->Stop		
		stopMenuItem	= new MenuItem("Stop");
		stopMenuItem.addActionListener(this);
		runMenu.add(stopMenuItem);

		// Separator
		runMenu.addSeparator();

		// Run->First Error		
		firstErrorMenuItem	= new MenuItem("First Error");
		firstErrorMenuItem.addActionListener(this);
		runMenu.add(firstErrorMenuItem);

		// Run->Next Error		
		nextErrorMenuItem	= new MenuItem("Next Error");
		nextErrorMenuItem.addActionListener(this);
		runMenu.add(nextErrorMenuItem);

		// Run->Prev Error		
		prevErrorMenuItem	= new MenuItem("Previous Error");
		prevErrorMenuItem.addActionListener(this);
		runMenu.add(prevErrorMenuItem);

		// Run->Last Error		
		lastErrorMenuItem	= new MenuItem("Last Error");
		lastErrorMenuItem.addActionListener(this);
		runMenu.add(lastErrorMenuItem);

		// Separator
		runMenu.addSeparator();

		// Run->Use Compiler		
		useCompilerMenuItem	= new CheckboxMenuItem("Use Compiler");
		useCompilerMenuItem.addItemListener(this);
		runMenu.add(useCompilerMenuItem);

		// Run->Use Interpreter		
		useInterpreterMenuItem	= new CheckboxMenuItem("Use Interpreter");
		useInterpreterMenuItem.addItemListener(this);
		runMenu.add(useInterpreterMenuItem);

		// Separator
		runMenu.addSeparator();

		// Run->Create HTML (Applications Only)		
		createHTMLMenuItem	= new CheckboxMenuItem("Create HTML");
		createHTMLMenuItem.addItemListener(this);
		runMenu.add(createHTMLMenuItem);

		//------------------------------------------------------
		// Window Menu
		//------------------------------------------------------	

		windowMenu	= new Menu("Window");
		newMenuBar.add(windowMenu);

		// Window->160x120		
		windowSize160x120MenuItem	= new CheckboxMenuItem("160x120");
		windowSize160x120MenuItem.addItemListener(this);
		windowMenu.add(windowSize160x120MenuItem);

		// Window->320x240		
		windowSize320x240MenuItem	= new CheckboxMenuItem("320x240");
		windowSize320x240MenuItem.addItemListener(this);
		windowMenu.add(windowSize320x240MenuItem);

		// Window->640x480	(Applications Only)	
		windowSize640x480MenuItem	= new CheckboxMenuItem("640x480");
		windowSize640x480MenuItem.addItemListener(this);
		windowMenu.add(windowSize640x480MenuItem);

		// Window->Custom Size (Applications Only)
		customWindowSizeMenuItem	= new CheckboxMenuItem("Custom size");
		customWindowSizeMenuItem.addItemListener(this);
		windowMenu.add(customWindowSizeMenuItem);

		// Initialise Window Size Items
		windowSize160x120MenuItem.setState(false);
		windowSize320x240MenuItem.setState(true);
		windowSize640x480MenuItem.setState(false);
		customWindowSizeMenuItem.setState(false);

		//------------------------------------------------------
		// Debug Menu (added if enableDebugMenu)
		//------------------------------------------------------	

		if ( enableDebugMenu )
		{
			debugMenu = new Menu("Debug");
			newMenuBar.add(debugMenu);

			// Debug->Show Threads
			showThreadsMenuItem	= new MenuItem("Show Threads");
			showThreadsMenuItem.addActionListener(this);
			debugMenu.add(showThreadsMenuItem);

			// Debug->Show Memory
			showMemoryMenuItem	= new MenuItem("Show Memory");
			showMemoryMenuItem.addActionListener(this);
			debugMenu.add(showMemoryMenuItem);

			// Debug->Garbage Collection
			garbageCollectionMenuItem	= new MenuItem("Garbage Collection");
			garbageCollectionMenuItem.addActionListener(this);
			debugMenu.add(garbageCollectionMenuItem);

			// Debug->Run Finalization
			runFinalizationMenuItem	= new MenuItem("Run Finalization");
			runFinalizationMenuItem.addActionListener(this);
			debugMenu.add(runFinalizationMenuItem);
		}

		//------------------------------------------------------
		// Help Menu
		//------------------------------------------------------	

		helpMenu		= new Menu("Help");
		// Installed with setHelpMenu rather than add, so AWT treats it as the bar's help menu and
		// a platform may place it at the far end.
		newMenuBar.setHelpMenu(helpMenu);

		// Help->View License (Applications Only)	
		viewLicenseMenuItem	= new MenuItem("View License");
		viewLicenseMenuItem.addActionListener(this);
		helpMenu.add(viewLicenseMenuItem);

		// Help->Locate License (Applications Only)		
		locateLicenseMenuItem	= new MenuItem("Locate License");
		locateLicenseMenuItem.addActionListener(this);
		helpMenu.add(locateLicenseMenuItem);

		// Separator
		helpMenu.addSeparator();

		// Help->About		
		aboutMenuItem	= new MenuItem("About");
		aboutMenuItem.addActionListener(this);
		helpMenu.add(aboutMenuItem);

		//------------------------------------------------------
		// Set the MenuBar
		//------------------------------------------------------	

		editorFrame.setMenuBar(newMenuBar);

		//------------------------------------------------------
		// Build the layout
		//------------------------------------------------------	

		// Set the background color of interface panel
		setBackground(Color.lightGray);

		// Create the Input and Output Areas
		font = new Font("Monospaced", Font.PLAIN, 12);

		// Font metrics are taken from the toolkit because the panel has no peer yet, and the line
		// height drives how many rows each text area asks for.
		FontMetrics fm = getToolkit().getFontMetrics(font);

		// Fixed design size. Only its height is used, to split rows between the two text areas.
		Dimension newSize = new Dimension(600, 400);

		int ysize		= newSize.height;

		int fontHeight	= fm.getHeight();

		// Three quarters of the height goes to the source area. For a height of 400 that is 300
		// for input and 100 for output.
		int inputHeight		= ysize * 3 / 4;
		// Integer division turns pixels into whole rows. With a 15-pixel line, 300/15 gives 20
		// input rows and 100/15 gives 6 output rows, the remainder being dropped.
		int inputLines		= inputHeight / fontHeight;
		int outputHeight	= ysize - inputHeight;
		int outputLines		= outputHeight / fontHeight;

		GridBagLayout gbl;
		GridBagConstraints gbc;

		// The layout is attached before either text area is added, so their constraints take
		// effect.
		gbl = new GridBagLayout();
		gbc = new GridBagConstraints();
		setLayout(gbl);

		// Input TextArea

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;

		gbc.ipadx = 0;
		gbc.ipady = 0;

		gbc.weightx = 1;
		// A vertical weight of 1 here and 0 for the output area gives all extra height to the
		// source area, though fill NONE keeps each area at its preferred size.
		gbc.weighty = 1;

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// RELATIVE makes the input area the next-to-last row, leaving the last row for the output
		// area.
		gbc.gridheight = GridBagConstraints.RELATIVE;

		// Created with an empty string and 80 columns, and inputLines rows from the calculation
		// above.
		inputTextArea = new TextArea("", inputLines, 80, TextArea.SCROLLBARS_BOTH);
		inputTextArea.setFont(font);

		gbl.setConstraints(inputTextArea, gbc);

		add(inputTextArea);

		// Output TextArea

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;

		gbc.ipadx = 0;
		gbc.ipady = 0;

		gbc.weightx = 1;
		gbc.weighty = 0;

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;

		// This replaces the REMAINDER height set just above, so the output area spans exactly one
		// grid row.
		gbc.gridheight = 1;

		outputTextArea = new TextArea("", outputLines, 80, TextArea.SCROLLBARS_BOTH);
		outputTextArea.setFont(font);
		// Read-only so that compile messages and program output can't be edited; only the
		// appending methods in this class change it.
		outputTextArea.setEditable(false);

		gbl.setConstraints(outputTextArea, gbc);

		add(outputTextArea);

		// Window Size Dialog
		windowSizeDialog = new WindowSizeDialog(editorFrame);

		// If we are an Application and are not currently licensed then display Splash Screen
		if ( isApplication() && !LicenseManager.isLicensed() )
		{
			// Show the splash screen
			SplashScreen splashScreen = new SplashScreen(editorFrame);
			// Shown only for an unlicensed application. It comes after the text areas exist
			// because doLocateLicense calls SetBusy, which touches both of them.
			splashScreen.show();

			// When the user asks to locate a licence from the splash screen, the file chooser runs
			// now, before the backend default below reads LicenseManager.isLicensed().
			if ( splashScreen.locateLicenseFile() )
				doLocateLicense();
		}

		//----------------------------------------------------------
		// Resolve the Compiler and Interpreter Backend classes
		//----------------------------------------------------------

		try
		{
			// Loaded by name, so a build without the backend class still starts and simply lacks
			// it.
			interpreterBackendClass = Class.forName("uk.co.symevio.QuickFire.Compiler.InterpreterBackend");
		}
		catch (ClassNotFoundException e)
		{
			System.out.println("ClassNotFoundException: " + e.getMessage());
			// A missing interpreter backend is only logged; later runs depend on this field being
			// non-null to create a backend.
			interpreterBackendClass = null;
		}

		try
		{
			// The compiler backend is loaded by name in the same way, and its absence disables
			// every compiler-dependent menu item.
			jvmBackendClass = Class.forName("uk.co.symevio.QuickFire.Compiler.JvmBackend");
		}
		catch (ClassNotFoundException e)
		{
			System.out.println("ClassNotFoundException: " + e.getMessage());
			jvmBackendClass = null;
		}	

		//----------------------------------------------------------------
		// Initialise the Compiler/Interpreter backend selection
		//----------------------------------------------------------------

		if ( !isApplication() )
			useCompilerBackend  = false;
		else
			useCompilerBackend = ( jvmBackendClass != null && LicenseManager.isLicensed() ) ? true : false;

		// The two checkbox items act as a radio pair, so exactly one of them starts checked,
		// matching useCompilerBackend.
		useCompilerMenuItem.setState(useCompilerBackend);
		useInterpreterMenuItem.setState(!useCompilerBackend);

		//---------------------------
		// Complete initialsiation...
		//---------------------------

		ConfigMenuItems();
		// ConfigMenuItems reads every menu field and both backend classes, so it must run last,
		// after all of them have been assigned.
		validate();
	}

	/**
	 * An application is the case with no host applet. This decides licence handling, the file
	 * system used and which window-size items are enabled.
	 */
	boolean isApplication()
	{
		return (editorApplet == null);
	}

	boolean isApplet()
	{
		return (editorApplet != null);
	}

	// --------------------------------------------------------------------------
	// Text Member Variables
	// --------------------------------------------------------------------------					

	// Copy/Paste Buffer
	String pasteBuffer = null;

	//-------------------------
	// Keep a copy of the first MAXERRORS errors and warnings

	final int MAXERRORS = 100;

	/**
	 * Counts warnings and errors together, and doubles as the next free slot in the three parallel
	 * arrays below.
	 */
	int nerrors = 0;

	/**
	 * Warnings only. doRun compares Compile's total against this to tell whether any real error
	 * was recorded.
	 */
	int nwarnings = 0;

	/**
	 * Index of the highlighted entry. It is -1 after a failed compile until HighlightError sets
	 * it, and it decides whether Next and Previous are enabled.
	 */
	int currentError;

	/**
	 * Parallel arrays indexed 0 to nerrors-1, holding each diagnostic's text and the character
	 * range to select in the source.
	 */
	String[] errorMessage	= new String[MAXERRORS];
	int[] startOffset		= new int[MAXERRORS];
	int[] finishOffset		= new int[MAXERRORS];

	/**
	 * Replaced on each compile, so it always belongs to the most recent source.
	 */
	ParserTab parser;

	// --------------------------------------------------------------------------
	// Print
	// --------------------------------------------------------------------------

	void Print(String string)
	{
		// Appends a newline, unlike Output, which appends the string as given.
		outputTextArea.appendText(string+"\n");
	}

	// --------------------------------------------------------------------------
	// RuntimeError
	// --------------------------------------------------------------------------

	public void RuntimeError(QuickFireRuntimeError qfrte)
	{
		// Called back during a running program. It reports the message and the source offset where
		// the error occurred.
		String errorMessage	= qfrte.getMessage();
		int errorOffset		= qfrte.getOffset();

		outputTextArea.appendText(errorMessage+"\n");

		// Equal start and end give an empty selection, which places the caret at the failing
		// offset.
		inputTextArea.select(errorOffset, errorOffset);
	}

	// --------------------------------------------------------------------------
	// SetBusy
	// --------------------------------------------------------------------------

	void SetBusy(boolean setBusy)
	{
		// SetBusy(true) and SetBusy(false) bracket each modal dialog in this class, so the cursor
		// and the text areas are restored once the dialog closes.
		Cursor cursor;

		if ( setBusy )
			cursor = new Cursor(Frame.WAIT_CURSOR);
		else
			cursor = new Cursor(Frame.DEFAULT_CURSOR);

		setCursor(cursor);

		// Disabling both areas stops edits while a dialog is open.
		inputTextArea.enable(!setBusy);
		outputTextArea.enable(!setBusy);
	}

	// --------------------------------------------------------------------------
	// Output
	// --------------------------------------------------------------------------

	void Output(String string)
	{
		// No newline is added, so callers include their own "\n".
		outputTextArea.appendText(string);
	}

	// --------------------------------------------------------------------------
	// SetErrorDetails
	// --------------------------------------------------------------------------

	void SetErrorDetails(String message, int start, int finish)
	{
		// Display the message in the output area

		outputTextArea.setText(message);

		// Highlight the error in the input area

		inputTextArea.select(start, finish);
	}

	// --------------------------------------------------------------------------
	// CompilerWarning
	// --------------------------------------------------------------------------

	public void CompilerWarning(String message, int start, int finish)
	{
		// The last place is kept for an error, which stops a Run
		if ( nerrors >= MAXERRORS-1 )
			return;

		// With MAXERRORS at 100, a warning is stored only while nerrors is 98 or less. Slot 99
		// therefore can only ever hold an error.
		errorMessage[nerrors] = message; 
		startOffset[nerrors] = start;
		finishOffset[nerrors] =	finish;
		// Warnings share the arrays with errors, so error navigation steps through both in the
		// order they were reported.
		Output("Warning: "+message+"\n");
		nerrors++;
		nwarnings++;
	}

	// --------------------------------------------------------------------------
	// Compile Error
	// --------------------------------------------------------------------------

	public void CompilerError(String message, int start, int finish)
	{
		// Errors may use all 100 slots. Any after the hundredth are dropped without being shown in
		// the output.
		if ( nerrors == MAXERRORS )
			return;

		errorMessage[nerrors] = message; 
		startOffset[nerrors] = start;
		finishOffset[nerrors] =	finish;
		Output("Error: "+message+"\n");
		nerrors++;
	}

	// --------------------------------------------------------------------------
	// HighlightError
	// --------------------------------------------------------------------------

	void HighlightError(int errorNumber)
	{
		// Replaces the output area's text with this one message and selects its range in the
		// source. The index must lie between 0 and nerrors-1.
		SetErrorDetails(errorMessage[errorNumber], startOffset[errorNumber], finishOffset[errorNumber]);

		currentError = errorNumber;
	}

	// --------------------------------------------------------------------------
	// Compile
	// --------------------------------------------------------------------------

	int Compile(String source, Backend backend)
	{
		// Success depends on the parser's own error count, not on nerrors, so warnings alone don't
		// stop code generation.
		boolean success = false;

		// Resetting both counters clears the previous compile's diagnostics before the parser
		// reports new ones.
		nerrors	= 0;
		nwarnings = 0;

		Output("Compiling Program\n");

		// The source is turned into bytes with the platform default charset and parsed from
		// memory.
		parser = new ParserTab(new ByteArrayInputStream(source.getBytes()));

		try
		{
			// System calls are installed before parsing so that the parser can resolve them.
			backend.InstallSystemCalls(parser, appletRuntimeClassName);
			// Passing this panel makes the parser report through CompilerWarning and
			// CompilerError.
			parser.Parse(this);

			if ( parser.ErrorCount() == 0 )
				success = true;

			if ( success )
			{
				// Code generation and SaveAs both use programName, which comes from the last
				// loaded or saved file, or "unnamed".
				backend.GenerateProgram(programName, parser);
				Output("Program compiled successfully\n");

				// Save the program if desired
				backend.SaveAs(programName);
			}
			else
			{
				Output("Program compiled with errors\n");
				// -1 means nothing is highlighted yet. Callers then highlight entry 0, and
				// ConfigMenuItems disables Previous until the user moves.
				currentError = -1;
			}
		}
		catch (Exception e)
		{
			// Any exception becomes one error at offset 0, so callers see a non-zero count and
			// highlight it.
			CompilerError("Exception: "+e.getMessage(), 0, 0);
			currentError = -1;
		}

		// Returns warnings plus errors. doCompile treats any non-zero total as something to show,
		// while doRun subtracts nothing and compares with nwarnings.
		return nerrors;
	}

	// --------------------------------------------------------------------------
	// ProgramFinished
	// --------------------------------------------------------------------------

	public void ProgramFinished()
	{
		// Menus are refreshed first so that Stop is disabled and Run, Compile and editing are
		// re-enabled once the program ends.
		ConfigMenuItems();

		// Report completion

		outputTextArea.appendText("Program completed\n");

		// Set Focus to the Input

		inputTextArea.requestFocus();

		// Clear up the InterpreterApplet if one was started

		if ( interpreterApplet != null )
		{
			// The applet is destroyed before its frame is disposed, and both fields are cleared so
			// that isRunning and doStop no longer see them.
			interpreterApplet.destroy();

			interpreterApplet = null;
			interpreterFrame.dispose();
			interpreterFrame = null;
		}
	}

	// --------------------------------------------------------------------------
	// UI Member Variables
	// --------------------------------------------------------------------------

	private String releaseID  = "2.0.0";

	// Main fonts
	Font font;

	// Input-Output panels:
	TextArea inputTextArea,  outputTextArea;

	// Names:
	static final String OUTPUTCANVAS = "Output Canvas",SOURCE = "Source Code";

	// --------------------------------------------------------------------------
	// SaveState
	// --------------------------------------------------------------------------

	public void SaveState()
	{
		// Only an applet keeps state through QuickFireIO. An application saves nothing here.
		if ( isApplet() )
		{
			// Get Applet IO

			QuickFireIO qio = editorApplet.getQuickFireIO();

			// The whole source is stored under the fixed key ".quickfire", which RestoreState
			// reads back.
			if ( qio != null )
				qio.WriteObject(".quickfire", inputTextArea.getText());
		}
	}

	// --------------------------------------------------------------------------
	// RestoreState
	// --------------------------------------------------------------------------

	public void RestoreState()
	{
		if ( isApplet() )
		{		
			// Get Applet IO

			QuickFireIO qio = editorApplet.getQuickFireIO();
			Object object;

			if ( qio != null )
			{
				// Reads the key that SaveState wrote. A missing or non-String object leaves the
				// source area unchanged.
				object = qio.ReadObject(".quickfire");

				if ( object instanceof String )
					inputTextArea.setText((String)object);
			}
		}
	}

	// --------------------------------------------------------------------------
	// Dialog Box Member Variables (instantiated on demand!)
	// --------------------------------------------------------------------------

	LoadFileDialog loadFileDialog	= null;
	/**
	 * These dialogs are created on first use. The load, save and about dialogs are then reused,
	 * while generalDialog is replaced on each message.
	 */
	SaveFileDialog saveFileDialog	= null;
	GeneralDialog generalDialog		= null;
	AboutDialog aboutDialog			= null;

	// --------------------------------------------------------------------------
	// useLocalFileSystem
	// --------------------------------------------------------------------------

	private boolean useLocalFileSystem()
	{
		// True unless a host applet reports isAppletMode, in which case loading and saving go
		// through QuickFireIO dialogs instead of FileDialog.
		boolean useLocalFileSystem	= true;

		if ( editorApplet != null )
		{
			// True file system if running in application mode
			if ( editorApplet.isAppletMode() )
				useLocalFileSystem = false;
		}

		return useLocalFileSystem;
	}

	// --------------------------------------------------------------------------
	// isRunning
	// --------------------------------------------------------------------------

	private boolean isRunning()
	{
		// When a host applet exists, its answer replaces the interpreter applet's, because the
		// second test overwrites running.
		boolean running = false;

		// Look for Interpreter Applet
		if ( interpreterApplet != null )
			running = interpreterApplet.isRunning();

		// Look for Application Applet
		if ( editorApplet != null )
			running = editorApplet.isRunning();

		return running;
	}

	// --------------------------------------------------------------------------
	// ConfigMenuItems
	// --------------------------------------------------------------------------	

	private void ConfigMenuItems()
	{
		// Read once per refresh, so a licence located during this action is reflected immediately.
		boolean licensed = LicenseManager.isLicensed();
		boolean running  = isRunning();

		// File Menu
		newMenuItem.enable(!running);
		// While a program runs, every item that would change the source or start another run is
		// disabled, and only Exit, Stop and About stay enabled.
		loadMenuItem.enable(!running);
		saveMenuItem.enable(!running);
		if ( saveVirtualDiskMenuItem != null )
			saveVirtualDiskMenuItem.enable(!running);
		exitMenuItem.enable(true);

		// Edit Menu
		selectAllMenuItem.enable(!running);
		copyMenuItem.enable(!running);
		cutMenuItem.enable(!running);
		// Paste stays disabled until Copy or Cut has filled pasteBuffer.
		pasteMenuItem.enable(!running && (pasteBuffer!=null));
		deleteMenuItem.enable(!running);

		// Run Menu
		compileMenuItem.enable(!running);
		runMenuItem.enable(!running);
		stopMenuItem.enable(running);

		// Run Menu - Error/Warning Processing
		firstErrorMenuItem.enable(!running && nerrors > 0);
		// Next is enabled only while a later entry exists. With nerrors 3, currentError 1 enables
		// it; at currentError 2 the test 2 < 2 fails.
		nextErrorMenuItem.enable(!running && nerrors > 0 && currentError < nerrors-1);
		// Previous needs currentError above 0, so it is off at the first entry and at the -1 left
		// by a failed compile.
		prevErrorMenuItem.enable(!running && nerrors > 0 && currentError > 0);
		lastErrorMenuItem.enable(!running && nerrors > 0);

		// Run Menu - Backend Selection
		useCompilerMenuItem.enable(isApplication() && (jvmBackendClass!=null)
				&& licensed && !running);
		// The interpreter can always be chosen while idle. The compiler also needs application
		// mode, a loaded JvmBackend and a licence.
		useInterpreterMenuItem.enable(!running);

		// Run Menu - HTML Application output
		createHTMLMenuItem.enable(isApplication() && (jvmBackendClass!=null)
				&& licensed && !running);

		// Window Menu
		boolean windowSizeEnabled = ( isApplet() ) ? false : !running;
		// Window sizes apply only to the interpreter frame that an application creates, so applets
		// never enable them.
		windowSize160x120MenuItem.enable(windowSizeEnabled);
		windowSize320x240MenuItem.enable(windowSizeEnabled);

		windowSize640x480MenuItem.enable(windowSizeEnabled);
		customWindowSizeMenuItem.enable(windowSizeEnabled);

		// View needs an installed licence, while Locate is offered in any application so that one
		// can be installed.
		viewLicenseMenuItem.enable(isApplication() && LicenseManager.licenseInstalled() );
		locateLicenseMenuItem.enable(isApplication());
		aboutMenuItem.enable(true);
	}

	// --------------------------------------------------------------------------
	// doLocateLicense
	// --------------------------------------------------------------------------

	private void doLocateLicense()
	{
		SetBusy(true);

		// Modal file chooser. show blocks until the user picks a file or cancels.
		FileDialog fileDialog = new FileDialog(editorFrame, "Select QuickFire License File", FileDialog.LOAD);

		// Set last selected directory
		if ( currentDirectory != null )
			fileDialog.setDirectory(currentDirectory);

		// Starting from the last directory used keeps load, save and licence lookups in the same
		// folder.
		fileDialog.show();

		// Stash the directory
		currentDirectory = fileDialog.getDirectory();

		// Get the filename
		String filename = fileDialog.getFile();

		// If a file is selected then set the license file
		if ( (currentDirectory != null) && (filename!= null) )
			LicenseManager.setLicenseFile(currentDirectory+filename);

		// Restores the cursor and the text areas whether or not a licence file was chosen.
		SetBusy(false);
	}

	// --------------------------------------------------------------------------
	// doNew
	// --------------------------------------------------------------------------

	private void doNew()
	{
		// Clears only the source. Recorded diagnostics and the output area are left as they were.
		inputTextArea.setText("");

		// Resets the name used for generated code so that the next build doesn't reuse the last
		// file's name.
		programName = "unnamed"; 
	}

	// ------------------------
	// Directory and File names

	private String currentDirectory = null;
	/**
	 * Both values come from the last FileDialog, including one the user cancelled.
	 */
	private String currentFilename = null;
	/**
	 * Derived from the file name up to its first dot. For example "demo.qf" gives "demo", "a.b.c"
	 * gives "a" and "noext" stays whole.
	 */
	private String programName = "unnamed";

	// ---------------------------
	// useCompilerBackend flag
	// (defaults to true for a licensed application with JvmBackendClass available)

	private boolean useCompilerBackend;

	// --------------------------------------------------------------------------
	// doLoad
	// --------------------------------------------------------------------------

	private void doLoad()
	{
		// Both branches below show modal dialogs, so the busy state covers either path.
		SetBusy(true);

		// Applet storage is read through QuickFireIO rather than java.io, for the case
		// useLocalFileSystem describes.
		if ( !useLocalFileSystem() )
		{
			// Get Applet IO

			QuickFireIO qio = editorApplet.getQuickFireIO();

			// Created once with the current QuickFireIO and reused for later loads.
			if ( loadFileDialog == null )
				loadFileDialog = new LoadFileDialog(editorFrame, qio);

			loadFileDialog.show();

			// A null name means the user chose nothing, so the source is left untouched.
			String filename = loadFileDialog.GetFilename();

			if ( filename != null )
			{
				// Only a String object is accepted as source. Anything else triggers the error
				// dialog below.
				Object object = qio.ReadObject(filename);

				if ( object instanceof String )
					inputTextArea.setText((String)object);
				else
				{
					generalDialog = new GeneralDialog(editorFrame, "Error", "\""+filename+"\" does not contain QuickFire Source Code.");
					generalDialog.show();
				}
			}
		}
		else
		{

			// The application and local-file path uses a standard load dialog.
			FileDialog fileDialog = new FileDialog(editorFrame, "Select QuickFire File to Load", FileDialog.LOAD);

			// Set last selected directory
			if ( currentDirectory != null )
				fileDialog.setDirectory(currentDirectory);

			// After show returns, a cancelled dialog gives a null file, so the test below skips
			// loading.
			fileDialog.show();

			// Stash the directory & filename
			currentDirectory = fileDialog.getDirectory();
			currentFilename = fileDialog.getFile(); 

			// Get the filename
			if ( (currentDirectory != null) && (currentFilename!= null) )
			{
				// Complete path
				String path = currentDirectory+currentFilename;

				// Program name
				int index = currentFilename.indexOf(".");

				// No dot means the whole file name becomes the program name.
				if ( index == -1 )
					programName = currentFilename;
				else
					programName = currentFilename.substring(0, index);

				// try-with-resources closes the stream on every path, including the two catch
				// blocks.
				try ( FileInputStream fis = new FileInputStream(path) )
				{
					// Get the file size

					int fileSize = fis.available();

					// Allocate the buffer
					if ( fileSize > 0 )
					{
						// The buffer is sized from available() and filled by one read. The bytes
						// are decoded with the platform default charset.
						byte[] buffer = new byte[fileSize];

						// Read the data
						fis.read(buffer);

						// Convert the data into the input Txt Area
						inputTextArea.setText(new String(buffer));
					}
					else
						inputTextArea.setText("");
				}
				catch (FileNotFoundException e)
				{
					// A missing or unreadable file is logged to the console and leaves an empty
					// source area.
					System.out.println("FileNotFoundException: "+e.getMessage());

					inputTextArea.setText("");
				}
				catch (IOException e)
				{
					System.out.println("IOException: "+e.getMessage());

					inputTextArea.setText("");
				}
			}
		}

		SetBusy(false);
	}

	// --------------------------------------------------------------------------
	// doSave
	// --------------------------------------------------------------------------

	private void doSave()
	{
		// This mirrors doLoad: the same busy bracket, the same choice of storage and the same name
		// derivation.
		SetBusy(true);

		// In applet mode the text is written through QuickFireIO and the result code picks the
		// message to show.
		if ( !useLocalFileSystem() )
		{
			// Get Applet IO

			QuickFireIO qio = editorApplet.getQuickFireIO();

			if ( saveFileDialog == null )
				saveFileDialog = new SaveFileDialog(editorFrame, qio);

			saveFileDialog.show();

			String filename = saveFileDialog.GetFilename();

			if ( filename != null )
			{
				// Each status from WriteObject maps to a dialog, except OK, which is silent.
				switch ( qio.WriteObject(filename, inputTextArea.getText()) )
				{
					case QuickFireIO.OK:
					break;

					// The data was stored, but later writes are refused until usage falls within
					// the quota.
					case QuickFireIO.QUOTA_EXCEEDED_OK:
					generalDialog = new GeneralDialog(editorFrame, "Warning", "File saved OK but your storage quota has been exceeded. You cannot save anything again until your quota is within its allowed range");
					generalDialog.show();
					break;

					// Nothing was stored, so the user must free space before saving again.
					case QuickFireIO.QUOTA_EXCEEDED_FAILED:
					generalDialog = new GeneralDialog(editorFrame, "Error", "File not saved because your storage quota has been exceeded. You cannot save anything again until your quota is within its allowed range");
					generalDialog.show();
					break;

					// Any other status is reported as a generic failure.
					default:
					generalDialog = new GeneralDialog(editorFrame, "Error", "File not saved due to an unexpected error.");
					generalDialog.show();
					break;
				}
			}
		}
		else
		{

			// Locally the user picks a path, and programName is updated from it as in doLoad.
			FileDialog fileDialog = new FileDialog(editorFrame, "Save QuickFire File As", FileDialog.SAVE);

			// Set last selected directory
			if ( currentDirectory != null )
				fileDialog.setDirectory(currentDirectory);

			fileDialog.show();

			// Stash the directory & filename
			currentDirectory = fileDialog.getDirectory();
			currentFilename = fileDialog.getFile(); 

			// Get the filename
			if ( (currentDirectory != null) && (currentFilename!= null) )
			{
				// Complete path
				String path = currentDirectory+currentFilename;

				// Program name
				int index = currentFilename.indexOf(".");

				// The file name is split at its first dot, the same rule doLoad uses.
				if ( index == -1 )
					programName = currentFilename;
				else
					programName = currentFilename.substring(0, index);

				// Create the output stream and bytebuffer
				try ( FileOutputStream fos = new FileOutputStream(path) )
				{
					// Write the Data
					String textString = inputTextArea.getText();

					// An empty source writes no bytes, but opening the stream still creates or
					// truncates the file, leaving it empty.
					int length = textString.length();

					if ( length > 0 )
					{
						// Encoded with the platform default charset, the same one doLoad decodes
						// with.
						byte[] byteBuffer = textString.getBytes();

						fos.write(byteBuffer);
					}
				}
				catch (FileNotFoundException e)
				{
					// Failures are both logged and shown to the user, and the source area keeps
					// its text.
					System.out.println("FileNotFoundException: "+e.getMessage());

					generalDialog = new GeneralDialog(editorFrame, "Error", "File not saved: "+e.getMessage());
					generalDialog.show();
				}
				catch (IOException e)
				{
					System.out.println("IOException: "+e.getMessage());

					generalDialog = new GeneralDialog(editorFrame, "Error", "File not saved: "+e.getMessage());
					generalDialog.show();
				}
			}
		}

		// Runs after every branch, including a cancelled dialog and a failed write.
		SetBusy(false);
	}

	// --------------------------------------------------------------------------
	// doExit
	// --------------------------------------------------------------------------

	private void doExit()
	{
		// Save State if running in an applet
		SaveState();

		// Try and exit
		try
		{
			// SaveState runs before this so that applet source is kept even when exiting is
			// refused.
			System.exit(0);
		}
		catch (SecurityException e)
		{
			// Inside a browser sandbox System.exit throws SecurityException, so the user is told
			// how to leave instead.
			new GeneralDialog(editorFrame, "Unable to exit", "Terminate Browser or navigate to a different page to exit").show();
		}
	}

	// --------------------------------------------------------------------------
	// doSaveVirtualDisk
	// --------------------------------------------------------------------------

	private void doSaveVirtualDisk()
	{
		// Saving the disk may take time, so the panel shows a wait cursor until it returns.
		SetBusy(true);

		// Stays false when there is no host applet, so the failure dialog appears in that case
		// too.
		boolean saveVirtualDiskOK = false;

		// Force Applet to Save the Virtual Disk
		// VirtualDisk contents may have changed
		if ( editorApplet != null )
			saveVirtualDiskOK = editorApplet.SaveVirtualDisk();

		// Notify the user if the save failed
		if ( !saveVirtualDiskOK )
		{
			// The text lists likely reasons for the failure; the call itself only returns true or
			// false.
			generalDialog = new GeneralDialog(editorFrame, "Error", "Failed to save Virtual Disk - Read Only Image / Server Down / Bad Poster URL.");
			generalDialog.show();
		}

		SetBusy(false);
	}

	// --------------------------------------------------------------------------
	// doCompile
	// --------------------------------------------------------------------------

	private void doCompile()
	{
		// The source is captured before the output area is cleared and the backend is built.
		String source = inputTextArea.getText();

		// clear the output string

		outputTextArea.setText("");

		// Create appropriate backend

		Backend backend = null;

		try
		{
			// A fresh backend is made on each compile from the chosen class, through its
			// no-argument constructor.
			backend = (Backend)(useCompilerBackend ? jvmBackendClass : interpreterBackendClass).newInstance();

			// parse arguments

			String[] args = null;

			// The HTML option is passed to the backend as the single argument "-html". Otherwise
			// parseArgs receives null.
			if ( createHTMLMenuItem.getState() )
			{
				args = new String[1];

				args[0] = "-html";
			}

			backend.parseArgs(args);
		}
		catch (InstantiationException e)
		{
			// A reflection failure leaves backend null, so no compile is attempted.
			Output("InstantiationException: "+e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			Output("IllegalAccessException: "+e.getMessage());
		}

		// Compiling runs only when a backend was made.
		if ( backend != null )
		{
			// Any warning or error, not just an error, jumps the source selection to the first
			// recorded entry.
			if ( Compile(source, backend) != 0 )
				HighlightError(0);
		}
	}

	// --------------------------------------------------------------------------
	// doRun
	// --------------------------------------------------------------------------

	private void doRun()
	{
		// Drop the source code into a string

		String source = inputTextArea.getText();

		// clear the output string

		outputTextArea.setText("");

		// Create appropriate backend

		Backend backend = null;

		try
		{
			// The backend is built and its arguments set exactly as in doCompile.
			backend = (Backend)(useCompilerBackend ? jvmBackendClass : interpreterBackendClass).newInstance();

			// parse arguments

			String[] args = null;

			if ( createHTMLMenuItem.getState() )
			{
				args = new String[1];

				args[0] = "-html";
			}

			backend.parseArgs(args);
		}
		catch (InstantiationException e)
		{
			Output("InstantiationException: "+e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			Output("IllegalAccessException: "+e.getMessage());
		}

		if ( backend != null )
		{
			// Compile returns warnings plus errors, so equality with nwarnings means zero errors.
			// For example 2 warnings and no errors gives 2 == 2 and the program runs.
			if ( Compile(source, backend) == nwarnings )
			{
				// Create and initialise the editor runtime
				QuickFireEditorRuntime editorRuntime = new QuickFireEditorRuntime();
				// The runtime gets this panel, which it can then use to call back.
				editorRuntime.editorPanel = this;

				if ( editorApplet != null )
				{
					// Only one program may run in the host applet at a time, so a second run is
					// refused with a message.
					if ( editorApplet.isRunning() )
						Output("Another program is already running\n");
					else
					{
						Output("Starting Program\n");
						editorApplet.StartProgram(programName, backend, editorRuntime);
					}
				}
				else
				{
					// An application gets a new top-level frame holding an InterpreterApplet.
					// ProgramFinished disposes of both.
					interpreterFrame = new Frame("QuickFire Applet");

					interpreterApplet = new InterpreterApplet(this);

					interpreterFrame.add("Center", interpreterApplet);

					// Sized from the Window menu choice, which starts at 320x240.
					interpreterFrame.resize(windowSizeDialog.getWidth(), windowSizeDialog.getHeight());

					interpreterFrame.show();

					// The applet lifecycle is driven by hand, init then start, before the program
					// is handed over.
					interpreterApplet.init();

					interpreterApplet.start();

					interpreterApplet.StartProgram(programName, backend, editorRuntime);
				}
			}
			else
				HighlightError(0);
		}
	}

	// --------------------------------------------------------------------------
	// doStop
	// --------------------------------------------------------------------------

	private void doStop()
	{
		// Each runner that exists is told to stop. Menus are refreshed afterwards by
		// actionPerformed.
		if ( interpreterApplet != null )
			interpreterApplet.StopProgram();

		if ( editorApplet != null )
			editorApplet.StopProgram();
	}

	// --------------------------------------------------------------------------
	// doShowThreads
	// --------------------------------------------------------------------------

	private void doShowThreads()
	{
		// Enumerate threads

		Thread threadArray[]	= new Thread[Thread.activeCount()];
		// activeCount is an estimate, so only the number enumerate actually filled is printed.
		int nthreads			= Thread.enumerate(threadArray);

		for ( int t=0 ; t<nthreads ; t++ )
			Output("Thread "+t+": "+threadArray[t]+")\n");
	}

	// --------------------------------------------------------------------------
	// doShowMemory
	// --------------------------------------------------------------------------

	private void doShowMemory()
	{
		// Determine memory info

		Runtime runtime = Runtime.getRuntime();

		// Dividing by 1024 truncates to whole kilobytes. For example 65,536,000 bytes shows as
		// 64000K.
		long total = runtime.totalMemory() / 1024;
		long free = runtime.freeMemory() / 1024;

		// Display the info

		Output("Total Memory: "+total+"K\n");
		Output("Free Memory: "+free+"K\n");
	}

	// --------------------------------------------------------------------------
	// doGarbageCollection
	// --------------------------------------------------------------------------

	private void doGarbageCollection()
	{
		// Only requests collection from the JVM. The Show Memory figures may change afterwards.
		System.gc();
	}

	// --------------------------------------------------------------------------
	// doRunFinalization
	// --------------------------------------------------------------------------

	private void doRunFinalization()
	{
		// Asks the JVM to run pending finalizers.
		System.runFinalization();
	}

	// --------------------------------------------------------------------------
	// doFirstError
	// --------------------------------------------------------------------------

	private void doFirstError()
	{
		// The menu enables this only when nerrors is positive, so index 0 exists.
		HighlightError(0);
	}

	// --------------------------------------------------------------------------
	// doLastError
	// --------------------------------------------------------------------------

	private void doLastError()
	{
		// Also enabled only when nerrors is positive, so nerrors-1 is a valid index.
		HighlightError(nerrors-1);
	}

	// --------------------------------------------------------------------------
	// doNextError
	// --------------------------------------------------------------------------

	private void doNextError()
	{
		// Relies on ConfigMenuItems enabling this only while currentError is below nerrors-1.
		HighlightError(currentError+1);
	}

	// --------------------------------------------------------------------------
	// doPrevError
	// --------------------------------------------------------------------------

	private void doPrevError()
	{
		// Relies on ConfigMenuItems enabling this only while currentError is above 0.
		HighlightError(currentError-1);
	}

	// --------------------------------------------------------------------------
	// doViewLicense
	// --------------------------------------------------------------------------

	private void doViewLicense()
	{
		// A fresh licence dialog is built each time, so it shows the current licence.
		SetBusy(true);
		LicenseInfoDialog dialog = new LicenseInfoDialog(editorFrame);
		dialog.show();
		SetBusy(false);
	}

	// --------------------------------------------------------------------------
	// doAbout
	// --------------------------------------------------------------------------

	private void doAbout()
	{
		SetBusy(true);

		// Built once with the release string and reused.
		if ( aboutDialog == null )
			aboutDialog = new AboutDialog(editorFrame, releaseID);

		aboutDialog.show();

		SetBusy(false);
	}

	// --------------------------------------------------------------------------
	// actionPerformed
	// --------------------------------------------------------------------------

	public void actionPerformed(ActionEvent event)
	{
		// Cleared only when no item in the main chain matches, which lets the virtual-disk and
		// debug checks below run.
		boolean invoked = true;

		Object source = event.getSource();

		// Dispatch goes by comparing object identity with each stored menu item.
		if ( source == newMenuItem )
			doNew();
		else if ( source == loadMenuItem )
			doLoad();
		else if ( source == saveMenuItem )
			doSave();
		else if ( source == exitMenuItem )
			doExit();

		// ---------
		// Edit Menu
		// ---------

		else if ( source == selectAllMenuItem )
			inputTextArea.selectAll();
		else if ( source == copyMenuItem )
			pasteBuffer = inputTextArea.getSelectedText();
		else if ( source == cutMenuItem )
		{
			// Cut copies the selection into the panel's own buffer, not the system clipboard, and
			// then removes it.
			pasteBuffer = inputTextArea.getSelectedText();

			int p0 = inputTextArea.getSelectionStart();
			int p1 = inputTextArea.getSelectionEnd();

			// Replacing the range from selection start to selection end with "" deletes it. With
			// no selection the two are equal and nothing changes.
			inputTextArea.replaceText("", p0, p1);
		}
		else if ( source == pasteMenuItem )
		{
			// The item is already disabled with an empty buffer; this test guards against the
			// event arriving anyway.
			if ( pasteBuffer != null )
			{
				// insert between or replace

				int p0 = inputTextArea.getSelectionStart();
				int p1 = inputTextArea.getSelectionEnd();

				// With no selection the text is inserted at the caret; otherwise it replaces the
				// selected range.
				if ( p0 == p1 )
					inputTextArea.insertText(pasteBuffer, p0);
				else
					inputTextArea.replaceText(pasteBuffer, p0, p1);
			}
		}
		else if ( source == deleteMenuItem )
		{
			// Delete removes the selection without touching pasteBuffer.
			int p0 = inputTextArea.getSelectionStart();
			int p1 = inputTextArea.getSelectionEnd();

			inputTextArea.replaceText("", p0, p1);
		}

		// -------
		// Compile
		// -------

		else if ( source == compileMenuItem )
			doCompile();
		else if ( source == runMenuItem )
			doRun();
		else if ( source == stopMenuItem )
			doStop();

		// ----------------
		// Error Navigation
		// ----------------

		else if ( source == firstErrorMenuItem )
			doFirstError();
		else if ( source == nextErrorMenuItem )
			doNextError();
		else if ( source == prevErrorMenuItem )
			doPrevError();
		else if ( source == lastErrorMenuItem )
			doLastError();

		// ----------
		// Help Menu
		// ----------

		else if ( source == aboutMenuItem )
			doAbout();
		else if ( source == viewLicenseMenuItem )
			doViewLicense();
		else if ( source == locateLicenseMenuItem )
			doLocateLicense();
		else
			invoked = false;

		// ------------------------
		// Virtual Disk (Applets only)
		// ------------------------

		if ( !invoked && (editorApplet != null) )
		{
			// Checked only for applets, where the item may exist. When it doesn't, the field is
			// null and no real source matches.
			if ( source == saveVirtualDiskMenuItem )
			{
				doSaveVirtualDisk();
				invoked = true;
			}
		}

		// ----------
		// Debug Menu
		// ----------

		if ( !invoked && enableDebugMenu )
		{
			// These fields exist only when the Debug menu was built, which the enableDebugMenu
			// test guarantees.
			if ( source == showThreadsMenuItem )
				doShowThreads();
			else if ( source == showMemoryMenuItem )
				doShowMemory();
			else if ( source == garbageCollectionMenuItem )
				doGarbageCollection();
			else if ( source == runFinalizationMenuItem )
				doRunFinalization();
		}

		// Runs after every action, so Stop is enabled after a run begins and the error items
		// reflect a new compile.
		ConfigMenuItems();
	}

	// --------------------------------------------------------------------------
	// itemStateChanged
	// --------------------------------------------------------------------------

	public void itemStateChanged(ItemEvent event)
	{
		// Item events don't reach ConfigMenuItems. Only actionPerformed refreshes the enabled
		// states.
		boolean invoked = true;

		Object source = event.getSource();

		if ( source == windowSize160x120MenuItem )
		{
			// Each preset stores its size in the dialog, where doRun reads it.
			windowSizeDialog.setWidth(160);
			windowSizeDialog.setHeight(120);

			// AWT toggles a checkbox item on its own, so every branch rewrites all four states to
			// keep exactly one checked, re-checking an item clicked while already on.
			windowSize160x120MenuItem.setState(true);
			windowSize320x240MenuItem.setState(false);
			windowSize640x480MenuItem.setState(false);
			customWindowSizeMenuItem.setState(false);
		}
		else if ( source == windowSize320x240MenuItem )
		{
			windowSizeDialog.setWidth(320);
			windowSizeDialog.setHeight(240);

			windowSize160x120MenuItem.setState(false);
			windowSize320x240MenuItem.setState(true);
			windowSize640x480MenuItem.setState(false);
			customWindowSizeMenuItem.setState(false);
		}
		else if ( source == windowSize640x480MenuItem )
		{
			windowSizeDialog.setWidth(640);
			windowSizeDialog.setHeight(480);

			windowSize160x120MenuItem.setState(false);
			windowSize320x240MenuItem.setState(false);
			windowSize640x480MenuItem.setState(true);
			customWindowSizeMenuItem.setState(false);
		}
		else if ( source == customWindowSizeMenuItem )
		{
			// AWT has already flipped the state when this event arrives, so negating it recovers
			// the state from before the click.
			boolean custom = !customWindowSizeMenuItem.getState();

			windowSizeDialog.show();

			// Only confirming the dialog makes the custom size the checked choice. Cancelling
			// restores the item's earlier state and leaves the other items as they were.
			if ( windowSizeDialog.getOkButtonPressedFlag() )
			{
				windowSize160x120MenuItem.setState(false);
				windowSize320x240MenuItem.setState(false);
				windowSize640x480MenuItem.setState(false);
				customWindowSizeMenuItem.setState(true);
			}
			else
				customWindowSizeMenuItem.setState(custom);
		}
		else if ( source == useCompilerMenuItem )
		{
			// The pair behaves as radio buttons: checking either item unchecks the other and sets
			// the flag doCompile and doRun read.
			useCompilerMenuItem.setState(true);
			useInterpreterMenuItem.setState(false);
			useCompilerBackend = true;
		}
		else if ( source == useInterpreterMenuItem )
		{
			// Selecting the interpreter clears the compiler flag, so the next compile or run
			// builds an interpreter backend.
			useCompilerMenuItem.setState(false);
			useInterpreterMenuItem.setState(true);
			useCompilerBackend = false;
		}
	}
}

package uk.co.symevio.QuickFire.Editor;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.BrowserHost;
import stubs.WebServer;
import uk.co.symevio.QuickFire.VirtualDisk.VirtualDisk;

// Needs a display (CI runs the tests under Xvfb). Each test works its windows' menus as AWT
// would, and answers the modal dialogs from another thread, as the user would.
public class EditorPanelTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;

	@After
	public void close()
	{
		for (Window window : Window.getWindows())
		{
			window.dispose();
		}
		if (server != null)
		{
			server.stop(0);
		}
	}

	private static void pause(int milliseconds)
	{
		try
		{
			Thread.sleep(milliseconds);
		}
		catch (InterruptedException e)
		{
		}
	}

	// A window of the type once it shows; a modal dialog is given time to start waiting, since
	// one hidden before that waits for ever.
	private static <T extends Window> T showing(Class<T> type)
	{
		return window(type, Component.class);
	}

	// The same, holding a component of the second type.
	private static <T extends Window> T window(Class<T> type, Class<?> holding)
	{
		for (int i = 0; i < 200; i++, pause(50))
		{
			for (Window window : Window.getWindows())
			{
				if (type.isInstance(window) && window.isShowing() && window.getComponentCount() > 0 && holding.isInstance(window.getComponent(0)))
				{
					pause(300);
					return type.cast(window);
				}
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	// Runs on the event thread, where AWT runs the program's handlers: the text areas' peers
	// deadlock when other threads use them.
	private static <T> T awt(Callable<T> action) throws Exception
	{
		FutureTask<T> task = new FutureTask<T>(action);
		EventQueue.invokeAndWait(task);
		return task.get();
	}

	// The user's answer to the next dialog of the type, once it shows.
	private static <T extends Window> void answer(Class<T> type, Consumer<T> user)
	{
		new Thread(() ->
		{
			T dialog = showing(type);
			EventQueue.invokeLater(() -> user.accept(dialog));
		}).start();
	}

	// The user's choice in the next file dialog.
	private static void choose(String directory, String file)
	{
		new Thread(() ->
		{
			FileDialog dialog = null;
			for (int i = 0; i < 200 && dialog == null; i++, pause(50))
			{
				for (Window window : Window.getWindows())
				{
					dialog = window instanceof FileDialog && window.isShowing() ? (FileDialog)window : dialog;
				}
			}
			pause(300);
			FileDialog chosen = dialog;
			EventQueue.invokeLater(() ->
			{
				chosen.setDirectory(directory);
				chosen.setFile(file);
				chosen.setVisible(false);
			});
		}).start();
	}

	private static <T extends Component> T child(Container container, Class<T> type)
	{
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component))
			{
				return type.cast(component);
			}
		}
		return null;
	}

	private static void press(Container dialog, String label)
	{
		for (Component button : dialog.getComponents())
		{
			if (button instanceof Button && ((Button)button).getLabel().equals(label))
			{
				button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
			}
		}
	}

	private static void menu(MenuItem item) throws Exception
	{
		awt(() ->
		{
			item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
			return null;
		});
	}

	private static void type(TextArea area, String text) throws Exception
	{
		awt(() ->
		{
			area.setText(text);
			return null;
		});
	}

	private static String output(EditorPanel panel, String text) throws Exception
	{
		String output = "";
		for (int i = 0; i < 200 && !(output = awt(panel.outputTextArea::getText)).contains(text); i++)
		{
			pause(50);
		}
		assertTrue(output, output.contains(text));
		return output;
	}

	private static EditorPanel panel()
	{
		return (EditorPanel)showing(EditorFrame.class).getComponent(0);
	}

	// The application: past the splash screen, a program runs in a window of the Window menu's size, a key
	// reaches it, its runtime error is shown with the caret at the source, and closing the editor
	// ends it (here the exit is refused, as a browser would, so the editor says so).
	@Test(timeout = 30000)
	public void applicationRunsAProgramInItsWindow() throws Exception
	{
		answer(SplashScreen.class, splash -> press(splash, "Continue"));
		EditorFrame frame = new EditorFrame("QuickFire Editor");
		EditorPanel panel = new EditorPanel(frame, null, true);
		frame.setEditorPanel(panel);
		frame.add("Center", panel);
		frame.resize(630, 400);
		frame.show();

		CheckboxMenuItem size = panel.windowSize160x120MenuItem;
		awt(() ->
		{
			size.dispatchEvent(new ItemEvent(size, ItemEvent.ITEM_STATE_CHANGED, size.getLabel(), ItemEvent.SELECTED));
			return null;
		});
		String source = "void main() {\n int a[1];\n print(\"started\");\n while (GetChar() != 113) Sleep(10);\n a[1] = 0;\n}\n";
		type(panel.inputTextArea, source);
		menu(panel.runMenuItem);
		output(panel, "started");
		Frame program = null;
		for (Frame f : Frame.getFrames())
		{
			program = f.isShowing() && f.getTitle().equals("QuickFire Applet") ? f : program;
		}
		assertEquals(160, program.getWidth());
		assertEquals(120, program.getHeight());
		Component canvas = ((Container)program.getComponent(0)).getComponent(0);
		awt(() ->
		{
			canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'q'));
			return null;
		});
		assertTrue(output(panel, "Program completed").contains("a: Array out of bounds, index=1"));
		assertEquals(source.indexOf("[1] = 0"), (int)awt(panel.inputTextArea::getSelectionStart));

		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission permission)
			{
			}

			public void checkExit(int status)
			{
				throw new SecurityException();
			}
		});
		try
		{
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			GeneralDialog dialog = showing(GeneralDialog.class);
			assertEquals("Unable to exit", dialog.getTitle());
			awt(() ->
			{
				press(dialog, "OK");
				return null;
			});
		}
		finally
		{
			System.setSecurityManager(null);
		}
	}

	// The standalone applet selects each compile error in turn, edits, and runs a program
	// (with text beyond ASCII) in its own canvas.
	@Test(timeout = 30000)
	public void standaloneAppletCompilesEditsAndRuns() throws Exception
	{
		EditorApplet.main(new String[0]);
		EditorPanel panel = panel();
		String source = "void main() {\n b = 1;\n c = 2;\n}\n";
		type(panel.inputTextArea, source);

		menu(panel.compileMenuItem);
		assertEquals("b has not been declared", awt(panel.outputTextArea::getText));
		assertEquals(source.indexOf("\n b") + 1, (int)awt(panel.inputTextArea::getSelectionStart));
		menu(panel.nextErrorMenuItem);
		assertEquals("c has not been declared", awt(panel.outputTextArea::getText));
		menu(panel.prevErrorMenuItem);
		assertEquals("b has not been declared", awt(panel.outputTextArea::getText));
		menu(panel.lastErrorMenuItem);
		assertEquals("c has not been declared", awt(panel.outputTextArea::getText));
		menu(panel.firstErrorMenuItem);
		assertEquals("b has not been declared", awt(panel.outputTextArea::getText));

		menu(panel.selectAllMenuItem);
		menu(panel.copyMenuItem);
		menu(panel.deleteMenuItem);
		assertEquals("", awt(panel.inputTextArea::getText));
		menu(panel.pasteMenuItem);
		menu(panel.selectAllMenuItem);
		menu(panel.cutMenuItem);
		assertEquals("", awt(panel.inputTextArea::getText));
		menu(panel.pasteMenuItem);
		assertEquals(source, awt(panel.inputTextArea::getText));

		type(panel.inputTextArea, "// caf\u00e9\nvoid main() {\n print(\"h\u00ef \" + 1);\n}\n");
		menu(panel.runMenuItem);
		output(panel, "h\u00ef 1\nProgram completed");
	}

	// The standalone applet, local files: a save that cannot be written (the name is a folder's) says so.
	@Test(timeout = 30000)
	public void standaloneAppletSaysWhenASaveFails() throws Exception
	{
		EditorApplet.main(new String[0]);
		EditorPanel panel = panel();
		new File(folder.getRoot(), "sub").mkdir();
		choose(folder.getRoot().getPath() + File.separator, "sub");
		String[] title = new String[1];
		answer(GeneralDialog.class, dialog ->
		{
			title[0] = dialog.getTitle();
			press(dialog, "OK");
		});
		menu(panel.saveMenuItem);
		assertEquals("Error", title[0]);
	}

	// The applet in the host stand-in, on a page the stub web server serves with these
	// parameters.
	private EditorPanel page(long quota, String parameters) throws Exception
	{
		server = WebServer.Start(0, folder.getRoot(), quota);
		String site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		Files.writeString(new File(folder.getRoot(), "page.html").toPath(), "<applet code=\"uk.co.symevio.QuickFire.Editor.EditorApplet\" width=\"320\" height=\"240\">"
			+ parameters.replace("SITE/", site) + "</applet>");
		BrowserHost.main(new String[] {site + "page.html"});
		return panel();
	}

	// The applet in a page, virtual disk: Save and Load go through the disk's dialogs, and the source goes onto
	// the disk that the applet posts when it stops, and comes back when it starts.
	@Test(timeout = 30000)
	public void appletKeepsItsFilesOnTheVirtualDisk() throws Exception
	{
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder.getRoot(), "disk.vd")));
		out.writeObject(new VirtualDisk());
		out.close();
		EditorPanel panel = page(100000, "<param name=\"QuickFireVirtualDisk\" value=\"SITE/disk.vd\">"
			+ "<param name=\"QuickFireVirtualDiskPoster\" value=\"SITE/\">");
		EditorApplet applet = (EditorApplet)window(Frame.class, EditorApplet.class).getComponent(0);
		String source = "void main() {\n}\n";
		type(panel.inputTextArea, source);

		answer(SaveFileDialog.class, dialog ->
		{
			child(dialog, TextField.class).setText("a.qf");
			press(dialog, "Save");
		});
		menu(panel.saveMenuItem);
		assertEquals(source, applet.getQuickFireIO().ReadObject("a.qf"));
		menu(panel.newMenuItem);
		answer(LoadFileDialog.class, dialog ->
		{
			child(dialog, List.class).select(0);
			press(dialog, "Load");
		});
		menu(panel.loadMenuItem);
		assertEquals(source, awt(panel.inputTextArea::getText));

		awt(() ->
		{
			applet.stop();
			return null;
		});
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(folder.getRoot(), "disk.vd")));
		VirtualDisk posted = (VirtualDisk)in.readObject();
		in.close();
		assertEquals(source, posted.ReadObject(".quickfire"));
		type(panel.inputTextArea, "");
		awt(() ->
		{
			applet.start();
			return null;
		});
		assertEquals(source, awt(panel.inputTextArea::getText));
	}

	// The applet in a page, session: a save past the server's quota shows the quota message.
	@Test(timeout = 30000)
	public void appletSavePastTheQuotaSaysSo() throws Exception
	{
		EditorPanel panel = page(10, "<param name=\"sessionVariable\" value=\"sid\"><param name=\"sessionValue\" value=\"1\">");
		type(panel.inputTextArea, "void main() {\n}\n");
		String[] message = new String[1];
		answer(SaveFileDialog.class, dialog ->
		{
			child(dialog, TextField.class).setText("a.qf");
			press(dialog, "Save");
		});
		answer(GeneralDialog.class, dialog ->
		{
			message[0] = dialog.label.getText();
			press(dialog, "OK");
		});
		menu(panel.saveMenuItem);
		assertTrue(message[0], message[0].startsWith("File saved OK but your storage quota has been exceeded"));
	}
}

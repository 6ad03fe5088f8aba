/*
 * Stand-in for a web browser's applet host. It reads an HTML page (a file path or a URL), and
 * runs each <applet> tag of it in its own Frame: the class named by code, sized by width and
 * height, loaded from the code base (the page's folder) and the jars named by an archive
 * attribute or param, with the tag's <param>s as its parameters. init and start, then stop and
 * destroy when the window closes; the host exits when the last window closes.
 *
 * Usage: java stubs.BrowserHost page.html|http://127.0.0.1:port/page.html
 */
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowserHost implements AppletStub, AppletContext
{
	private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	// - Open windows; the host exits when the last one closes.
	private static int windows = 0;

	private URL documentBase;
	private URL codeBase;
	private Map<String, String> attributes;
	private Map<String, String> parameters = new HashMap<String, String>();
	private Applet applet;
	private Frame frame;
	private boolean active = false;

	public static void main(String[] args) throws Exception
	{
		URL page;
		try
		{
			page = new URL(args[0]);
		}
		catch (MalformedURLException e)
		{
			page = new File(args[0]).getAbsoluteFile().toURI().toURL();
		}
		String html;
		try (InputStream in = page.openStream())
		{
			html = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		Matcher tag = APPLET.matcher(html);
		while (tag.find())
		{
			new BrowserHost(page, Attributes(tag.group(1)), tag.group(2)).Run();
		}
	}

	// - Attribute names lower-cased, values as written.
	private static Map<String, String> Attributes(String text)
	{
		Map<String, String> attributes = new HashMap<String, String>();
		Matcher m = ATTRIBUTE.matcher(text);
		while (m.find())
		{
			String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
			attributes.put(m.group(1).toLowerCase(), value);
		}
		return attributes;
	}

	BrowserHost(URL page, Map<String, String> attributes, String body) throws MalformedURLException
	{
		this.documentBase = page;
		this.codeBase = new URL(page, ".");
		this.attributes = attributes;
		Matcher m = PARAM.matcher(body);
		while (m.find())
		{
			Map<String, String> param = Attributes(m.group(1));
			if (param.get("name") != null)
			{
				parameters.put(param.get("name"), param.get("value"));
			}
		}
	}

	void Run() throws Exception
	{
		// - Class path: the archive jars, then the code base.
		List<URL> urls = new ArrayList<URL>();
		String archive = attributes.get("archive") != null ? attributes.get("archive") : parameters.get("archive");
		if (archive != null)
		{
			for (String name : archive.split(","))
			{
				urls.add(new URL(codeBase, name.trim()));
			}
		}
		urls.add(codeBase);
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), BrowserHost.class.getClassLoader());
		String code = attributes.get("code");
		if (code.endsWith(".class"))
		{
			code = code.substring(0, code.length() - 6);
		}
		applet = (Applet)loader.loadClass(code.replace('/', '.')).getDeclaredConstructor().newInstance();
		applet.setStub(this);

		// - The applet is laid out at its size in a displayable frame before init, as in a page.
		frame = new Frame(documentBase.toString());
		frame.add(applet);
		applet.setPreferredSize(new Dimension(Integer.parseInt(attributes.get("width")), Integer.parseInt(attributes.get("height"))));
		frame.pack();
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				active = false;
				applet.stop();
				applet.destroy();
				frame.dispose();
				if (--windows == 0)
				{
					System.exit(0);
				}
			}
		});
		windows++;
		applet.init();
		frame.validate();
		frame.setVisible(true);
		active = true;
		applet.start();
	}

	// - AppletStub

	public boolean isActive()
	{
		return active;
	}

	public URL getDocumentBase()
	{
		return documentBase;
	}

	public URL getCodeBase()
	{
		return codeBase;
	}

	public String getParameter(String name)
	{
		return parameters.get(name);
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize(int width, int height)
	{
		applet.setPreferredSize(new Dimension(width, height));
		frame.pack();
	}

	// - AppletContext

	public AudioClip getAudioClip(URL url)
	{
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name)
	{
		return applet;
	}

	public Enumeration<Applet> getApplets()
	{
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url)
	{
		System.out.println("showDocument: " + url);
	}

	public void showDocument(URL url, String target)
	{
		System.out.println("showDocument: " + url + " (" + target + ")");
	}

	public void showStatus(String status)
	{
		System.out.println("showStatus: " + status);
	}

	public void setStream(String key, InputStream stream)
	{
	}

	public InputStream getStream(String key)
	{
		return null;
	}

	public Iterator<String> getStreamKeys()
	{
		return Collections.emptyIterator();
	}
}

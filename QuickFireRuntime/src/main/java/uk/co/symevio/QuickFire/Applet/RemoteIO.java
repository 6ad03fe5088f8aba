package uk.co.symevio.QuickFire.Applet;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Storage on the applet's own web server, under the page's session (sessionVariable=sessionValue
 * in the query). Each file is one Java-serialized object. The server answers at /remoteio:
 * GET ?session lists the session's names one a line, GET ?session&file=name gives the file,
 * POST ?session&file=name stores the body and replies OK, FAILED, QUOTA_EXCEEDED_OK or
 * QUOTA_EXCEEDED_FAILED. A failed connection gives FAILED, or a null object or directory.
 */
public class RemoteIO extends QuickFireIO
{
	private String address;

	public RemoteIO(Applet applet, String protocol, String host, int port, String sessionVariable, String sessionValue)
	{
		address = protocol + "://" + host + (port == -1 ? "" : ":" + port) + "/remoteio?"
			+ URLEncoder.encode(sessionVariable, StandardCharsets.UTF_8) + "="
			+ URLEncoder.encode(sessionValue, StandardCharsets.UTF_8);
	}

	public String[] GetDirectory()
	{
		String[] directory = null;
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(Open(null).getInputStream(), StandardCharsets.UTF_8));
			Vector<String> names = new Vector<>();
			String line;
			while ((line = reader.readLine()) != null)
			{
				names.add(line);
			}
			reader.close();
			directory = names.toArray(new String[0]);
		}
		catch (IOException e)
		{
		}
		return directory;
	}

	public Object ReadObject(String filename)
	{
		Object object = null;
		try
		{
			ObjectInputStream in = new ObjectInputStream(Open(filename).getInputStream());
			in.setObjectInputFilter(FILES);
			object = in.readObject();
			in.close();
		}
		catch (IOException e)
		{
		}
		catch (ClassNotFoundException e)
		{
		}
		return object;
	}

	public int WriteObject(String filename, Object object)
	{
		int status = FAILED;
		try
		{
			URLConnection connection = Open(filename);
			connection.setDoOutput(true);
			ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
			out.writeObject(object);
			out.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String answer = reader.readLine();
			reader.close();
			if ("OK".equals(answer))
			{
				status = OK;
			}
			else if ("QUOTA_EXCEEDED_OK".equals(answer))
			{
				status = QUOTA_EXCEEDED_OK;
			}
			else if ("QUOTA_EXCEEDED_FAILED".equals(answer))
			{
				status = QUOTA_EXCEEDED_FAILED;
			}
		}
		catch (IOException e)
		{
		}
		return status;
	}

	// The session's address, with the file's name unless it is null.
	private URLConnection Open(String filename) throws IOException
	{
		URLConnection connection = new URL(filename == null ? address
			: address + "&file=" + URLEncoder.encode(filename, StandardCharsets.UTF_8)).openConnection();
		connection.setUseCaches(false);
		return connection;
	}
}

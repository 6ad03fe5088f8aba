package stubs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the web server the applets come from. Listens on 127.0.0.1 only.
 * Start: java stubs.WebServer <port> <folder> <quota in bytes per session>
 *
 * GET path: the file folder/path (the page, class files, jars, images, sounds, virtual disks).
 * POST path: the multipart/form-data post of VirtualDisk.PostVirtualDisk; the posted file is
 * stored as folder/filename, so a GET of the disk's URL reads it back, and the reply is OK.
 * /remoteio?session: RemoteIO's files, kept in memory for each session (the page's
 * sessionVariable=sessionValue), with the quota:
 *   GET ?session              the session's file names, one a line
 *   GET ?session&file=name    the file (404 when there is none)
 *   POST ?session&file=name   stores the body; replies OK, QUOTA_EXCEEDED_OK (stored, the session
 *                             is now over its quota), QUOTA_EXCEEDED_FAILED (not stored, it was
 *                             already over) or FAILED
 */
public class WebServer
{
	private File folder;
	private long quota;
	private Hashtable<String, Hashtable<String, byte[]>> sessions = new Hashtable<>();

	public static void main(String[] args) throws IOException
	{
		HttpServer server = Start(Integer.parseInt(args[0]), new File(args[1]), Long.parseLong(args[2]));
		System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Port 0 takes a free one (server.getAddress().getPort()); server.stop(0) stops it.
	 */
	public static HttpServer Start(int port, File folder, long quota) throws IOException
	{
		WebServer webServer = new WebServer();
		webServer.folder = folder.getCanonicalFile();
		webServer.quota = quota;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", webServer::Files);
		server.createContext("/remoteio", webServer::Remote);
		server.start();
		return server;
	}

	private void Files(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		if (exchange.getRequestMethod().equals("POST"))
		{
			byte[] body = exchange.getRequestBody().readAllBytes();
			try
			{
				// One bytes-to-chars mapping, so the text's indexes are the body's.
				String text = new String(body, StandardCharsets.ISO_8859_1);
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
				int name = text.indexOf("filename=\"") + 10;
				int start = text.indexOf("\r\n\r\n", name) + 4;
				File file = InFolder(text.substring(name, text.indexOf('"', name)));
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), Arrays.copyOfRange(body, start, text.indexOf(boundary, start)));
				Reply(exchange, 200, "text/plain", "OK\r\n");
			}
			catch (RuntimeException | IOException e)
			{
				Reply(exchange, 400, "text/plain", "FAILED\r\n");
			}
		}
		else
		{
			File file = InFolder(path);
			if (file != null && file.isFile())
			{
				String type = URLConnection.guessContentTypeFromName(file.getName());
				Reply(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
			}
			else
			{
				Reply(exchange, 404, "text/plain", "Not found\r\n");
			}
		}
	}

	// The file at path in the folder, or null when the path leads out of it.
	private File InFolder(String path) throws IOException
	{
		File file = new File(folder, path).getCanonicalFile();
		return file.getPath().startsWith(folder.getPath() + File.separator) ? file : null;
	}

	private void Remote(HttpExchange exchange) throws IOException
	{
		String session = null;
		String name = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&"))
		{
			if (pair.startsWith("file="))
			{
				name = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
			}
			else if (!pair.isEmpty())
			{
				session = pair;
			}
		}
		if (session == null)
		{
			Reply(exchange, 400, "text/plain", "FAILED\r\n");
			return;
		}
		Hashtable<String, byte[]> files = sessions.computeIfAbsent(session, s -> new Hashtable<>());
		if (exchange.getRequestMethod().equals("POST"))
		{
			byte[] body = exchange.getRequestBody().readAllBytes();
			String answer;
			if (name == null)
			{
				answer = "FAILED";
			}
			else if (Used(files) > quota)
			{
				answer = "QUOTA_EXCEEDED_FAILED";
			}
			else
			{
				files.put(name, body);
				answer = Used(files) > quota ? "QUOTA_EXCEEDED_OK" : "OK";
			}
			Reply(exchange, 200, "text/plain", answer + "\r\n");
		}
		else if (name == null)
		{
			Reply(exchange, 200, "text/plain; charset=UTF-8", String.join("\n", files.keySet()));
		}
		else if (files.get(name) != null)
		{
			Reply(exchange, 200, "application/octet-stream", files.get(name));
		}
		else
		{
			Reply(exchange, 404, "text/plain", "Not found\r\n");
		}
	}

	private long Used(Hashtable<String, byte[]> files)
	{
		long used = 0;
		for (byte[] file : files.values())
		{
			used += file.length;
		}
		return used;
	}

	private static void Reply(HttpExchange exchange, int code, String type, String text) throws IOException
	{
		Reply(exchange, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void Reply(HttpExchange exchange, int code, String type, byte[] data) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		exchange.getResponseBody().write(data);
		exchange.close();
	}
}

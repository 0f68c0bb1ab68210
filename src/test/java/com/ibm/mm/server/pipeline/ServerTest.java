package com.ibm.mm.server.pipeline;

import com.ibm.mm.server.pipeline.servlet.PipeLineServlet;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Runs the pipeline servlet in Jetty and a feed server beside it, both on 127.0.0.1, as a user's
 * browser and the feeds on the web would meet them.
 */
public abstract class ServerTest {
	protected static final String ATOM = "http://www.w3.org/2005/Atom";

	private static Server jetty;
	private static HttpServer feeds;
	private static final Map<String, String[]> documents = new ConcurrentHashMap<String, String[]>();
	/** Each request the feed server got: its path and its Cookie header */
	protected static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The browser of the tests: it keeps the session cookie */
	protected static HttpClient browser;

	@BeforeClass
	public static void startServers() throws Exception {
		feeds = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feeds.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path + " " + exchange.getRequestHeaders().getFirst("Cookie"));
			String[] document = documents.get(path);
			byte[] body = document == null ? new byte[0] : document[1].getBytes(StandardCharsets.UTF_8);
			if (document != null) {
				exchange.getResponseHeaders().set("Content-Type", document[0]);
			}
			exchange.sendResponseHeaders(document == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		feeds.start();

		jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(PipeLineServlet.class, "/pipeline");
		jetty.setHandler(context);
		jetty.start();
		browser = newBrowser();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		jetty.stop();
		feeds.stop(0);
		documents.clear();
		requests.clear();
	}

	protected static HttpClient newBrowser() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	/** Serves the document at the path of the feed server */
	protected static void serve(String path, String contentType, String body) {
		documents.put(path, new String[] {contentType, body});
	}

	protected static String feedUrl(String path) {
		return "http://127.0.0.1:" + feeds.getAddress().getPort() + path;
	}

	/** A URL of 127.0.0.1 that nobody listens on */
	protected static String unreachableUrl() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, feeds.getAddress().getAddress())) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/feed.xml";
		}
	}

	/** A feed of the entries, each given as the XML of its children */
	protected static String feed(String title, String... entries) {
		StringBuilder feed = new StringBuilder("<feed xmlns='" + ATOM + "'><title>" + title + "</title><id>urn:" + title + "</id>");
		for (String entry : entries) {
			feed.append("<entry>").append(entry).append("</entry>");
		}
		return feed.append("</feed>").toString();
	}

	/**
	 * Posts the pipeline in the session of the browser, with the form parameters given as name,
	 * value, ...
	 */
	protected static HttpResponse<String> post(HttpClient client, String pipeline, String... parameters) throws Exception {
		StringBuilder form = new StringBuilder("pipeline=" + URLEncoder.encode(pipeline, "UTF-8"));
		for (int i = 0; i < parameters.length; i += 2) {
			form.append('&').append(parameters[i]).append('=').append(URLEncoder.encode(parameters[i + 1], "UTF-8"));
		}
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + jetty.getURI().getPort() + "/pipeline"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.header("Cookie", "user=ann")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
		return client.send(request, HttpResponse.BodyHandlers.ofString());
	}

	protected static HttpResponse<String> post(String pipeline, String... parameters) throws Exception {
		return post(browser, pipeline, parameters);
	}

	/** The Cookie header of the last request the feed server got for the path, null for none */
	protected static String cookieSent(String path) {
		String cookie = null;
		synchronized (requests) {
			for (String request : requests) {
				if (request.startsWith(path + " ")) {
					cookie = request.substring(path.length() + 1);
				}
			}
		}
		return cookie;
	}

	/** The texts of the elements of that local name, any prefix, in document order */
	protected static List<String> values(String xml, String localName) {
		List<String> values = new ArrayList<String>();
		Matcher matcher = Pattern.compile("<(?:\\w+:)?" + localName + "(?:\\s[^>]*)?>([^<]*)<").matcher(xml);
		while (matcher.find()) {
			values.add(matcher.group(1));
		}
		return values;
	}
}

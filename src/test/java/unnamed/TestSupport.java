/*
 * Isolates each test class in its own config home by pointing user.home at a fresh folder, hands
 * out free ports, and runs a loopback origin whose answer depends on how the path ends. fetch
 * sends requests through the proxy with HttpURLConnection, while exchange builds recorded
 * exchanges without any network. The Swing helpers run work on the event thread with invokeAndWait
 * and poll for windows with waitFor. waitFor gives up after 20 seconds, so a dialog that never
 * appears fails the test instead of hanging it.
 */
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.lightbody.bmp.util.HttpMessageInfo;

/** Shared by the tests: homes under target/, a loopback origin, requests through the proxy, Swing lookups. */
public final class TestSupport {

	/** Points user.home at a new, empty folder under target/homes; call before the config home is first used. */
	public static File home(String name) throws IOException {
		File home = new File("target/homes/" + name).getAbsoluteFile();
		if (home.exists()) {
			// Deleting in reverse path order removes children before their folders, so each
			// directory is empty when its turn comes.
			Files.walk(home.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
		ConfigHome.enableDebugging(3);
		return home;
	}

	/** A first run in a new home: the config makes its evaluation license; the port is a free one. */
	public static ProxyConfig freshConfig(String name) throws IOException {
		home(name);
		ProxyConfig config = new ProxyConfig();
		config.load();
		// The port is changed only in memory; options.prop keeps the value load wrote.
		config.port = freePort();
		return config;
	}

	/**
	 * Binds port 0 so the system picks a free port, then closes the socket before returning the
	 * number.
	 */
	public static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * True once a TCP connection to the port on loopback succeeds; the connection is closed
	 * straight away.
	 */
	public static boolean listening(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Encodes an image of the given size, all pixels zero, as PNG bytes.
	 */
	public static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** An origin on loopback: *.json answers JSON, *.png a 40x20 PNG, anything else echoes method and body. */
	public static HttpServer startOrigin() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", TestSupport::answer);
		server.start();
		return server;
	}

	/**
	 * Every answer is 200 with the content type for its path and a sid cookie; the echo reads the
	 * whole body as UTF-8, so a GET without a body answers "echo GET " with a trailing space.
	 */
	public static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "text/plain";
		if (path.endsWith(".json")) {
			type = "application/json";
			body = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith(".png")) {
			type = "image/png";
			body = png(40, 20);
		} else {
			String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			body = ("echo " + exchange.getRequestMethod() + " " + sent).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Set-Cookie", "sid=abc; Path=/");
		// The exact body length is given, so the body is sent with a fixed Content-Length.
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** Sends a request with two cookies through the proxy; answers "status body". The client trusts any server. */
	public static String fetch(int proxyPort, String url, String method, String body) throws Exception {
		// The connection goes to the proxy on loopback at the given port, which forwards it to the
		// url.
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxyPort)));
		// Only HTTPS connections get the custom socket factory and host name verifier; plain HTTP
		// keeps the defaults.
		if (connection instanceof HttpsURLConnection) {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
			((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
			((HttpsURLConnection) connection).setHostnameVerifier((host, session) -> true);
		}
		connection.setRequestMethod(method);
		connection.setRequestProperty("Cookie", "sid=abc; theme=dark");
		// With a body the connection switches to output mode and writes it before the response is
		// read.
		if (body != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		int code = connection.getResponseCode();
		// Codes of 400 and up are read from the error stream, since getInputStream throws for
		// them.
		try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** An exchange as TrafficFilter records it; a status of 0 leaves it without a response. */
	public static HttpTransaction exchange(String method, String url, int status) {
		HttpTransaction transaction = new HttpTransaction();
		// Host and path come from the parsed URL, while the request keeps the full URL as its URI.
		URI uri = URI.create(url);
		transaction.host = uri.getHost();
		transaction.path = uri.getPath();
		transaction.request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.valueOf(method), url);
		transaction.info = new HttpMessageInfo(null, null, false, url, url);
		// Any status of zero or below leaves the exchange without a response and with its state
		// unchanged.
		if (status > 0) {
			transaction.response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(status));
			transaction.state = 1;
		}
		return transaction;
	}

	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms for at most about 20 seconds, checking the condition once more after
		// each sleep before failing.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so test lambdas need no try blocks.
	 */
	public interface Task {
		void run() throws Exception;
	}

	/** Runs the task on the event thread and rethrows what it threw. */
	public static void edt(Task task) throws Exception {
		AtomicReference<Exception> failure = new AtomicReference<>();
		// Catching inside the task keeps invokeAndWait from wrapping the failure, so the test sees
		// the original exception; errors are not caught here.
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
	}

	/**
	 * Depth-first over the component tree: a matching container is returned before its children
	 * are searched, and null means nothing matched.
	 */
	public static <T> T find(Container root, Class<T> type, Predicate<T> which) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && which.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, which);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for a showing window of the type and returns it. */
	public static <T extends Window> T showing(Class<T> type, Predicate<T> which) throws InterruptedException {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor("a " + type.getSimpleName(), () -> {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && which.test(type.cast(window))) {
					found.set(type.cast(window));
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** Answers the showing message dialog with OK and returns its message. */
	public static String answerMessage() throws Exception {
		// A message box is found as a showing JDialog that holds a JOptionPane.
		JDialog dialog = showing(JDialog.class, d -> find(d, JOptionPane.class, p -> true) != null);
		JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
		// Setting the pane's value to OK closes the box just as a click on OK would.
		edt(() -> pane.setValue(JOptionPane.OK_OPTION));
		// String.valueOf turns a null message into the text null instead of failing.
		return String.valueOf(pane.getMessage());
	}
}

/*
 * Starts the real proxy through ProxyStarterThread against loopback origins and checks that each
 * option in the shared config takes effect. The options covered are interception of HTTPS, a
 * chained upstream proxy, latency and bandwidth limits, and the error raised when the port is
 * taken. The class setup creates one config, a plain HTTP origin and an HTTPS origin whose
 * certificate keytool makes and a new trust store holds. Before each test the port is replaced by
 * a free one and the four switches are turned off; after each test the proxy, if launched, is
 * stopped. The status listener stores the last text and failure in volatile fields that the test
 * thread reads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.lightbody.bmp.BrowserMobProxyServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The proxy settings as ProxyStarterThread applies them. */
public class ProxyOptionsTest {

	static ProxyConfig config;
	static HttpServer origin;
	static HttpsServer secureOrigin;
	static String base;
	ProxyController controller;
	volatile Exception error;
	volatile String status;

	@BeforeClass
	public static void origins() throws Exception {
		config = TestSupport.freshConfig("options");
		origin = TestSupport.startOrigin();
		base = "http://127.0.0.1:" + origin.getAddress().getPort();
		// A certificate for localhost, trusted through this JVM's trust store.
		File keys = new File("target/origin.p12").getAbsoluteFile();
		// Removed first because keytool refuses to add an alias that already exists in the store.
		keys.delete();
		// keytool from the running JDK writes a key pair for CN=localhost with a matching DNS
		// name, valid for two days; waitFor blocks until the process exits so the file is
		// complete.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(),
				"-storetype", "PKCS12", "-storepass", "changeit", "-alias", "origin", "-keyalg", "RSA", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost", "-validity", "2").inheritIO().start().waitFor();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(keys), "changeit".toCharArray());
		// load(null, null) makes an empty store, which then receives only the origin's certificate
		// and is named below as the trust store.
		KeyStore trustStore = KeyStore.getInstance("PKCS12");
		trustStore.load(null, null);
		trustStore.setCertificateEntry("origin", keyStore.getCertificate("origin"));
		File trust = new File("target/trust.p12").getAbsoluteFile();
		trustStore.store(new FileOutputStream(trust), "changeit".toCharArray());
		System.setProperty("javax.net.ssl.trustStore", trust.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		// Port 0 lets the system pick a free port; the handler is the same as the plain origin's.
		secureOrigin = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secureOrigin.setHttpsConfigurator(new HttpsConfigurator(ssl));
		secureOrigin.createContext("/", TestSupport::answer);
		secureOrigin.start();
	}

	@AfterClass
	public static void stopOrigins() {
		origin.stop(0);
		secureOrigin.stop(0);
	}

	@Before
	public void defaults() throws Exception {
		// The config is shared by the class, so each test starts with its own free port and all
		// four switches off.
		config.port = TestSupport.freePort();
		config.enableMitm = config.enableChainedProxy = config.enableLatency = config.enableThrottling = false;
	}

	@After
	public void stopProxy() {
		if (controller != null) {
			// run is called directly, so the proxy is stopped on the test thread before the next
			// test begins.
			new ProxyStopThread(controller).run();
		}
	}

	private void launch() {
		controller = new ProxyController(new EntryTableModel());
		controller.statusListener = (text, failure) -> {
			status = text;
			error = failure;
		};
		// The starter thread runs on its own, so launch returns before the proxy listens.
		new ProxyStarterThread(controller, config, false).start();
	}

	private void start() throws Exception {
		launch();
		// Polls until a TCP connection to the proxy port succeeds, for at most 20 seconds.
		TestSupport.waitFor("the proxy", () -> TestSupport.listening(config.port));
	}

	private long timedFetch() throws Exception {
		long started = System.currentTimeMillis();
		// The origin has no special handling for /slow, so it echoes the GET with an empty body.
		assertEquals("200 echo GET ", TestSupport.fetch(config.port, base + "/slow", "GET", null));
		return System.currentTimeMillis() - started;
	}

	@Test
	public void httpsIsInterceptedWhenSslIsOn() throws Exception {
		config.enableMitm = true;
		start();
		String url = "https://localhost:" + secureOrigin.getAddress().getPort() + "/secure.json";
		assertEquals("200 {\"ok\":true}", TestSupport.fetch(config.port, url, "GET", null));
		EntryTableModel model = controller.tableModel;
		// The row counts once it reaches Completed; column 4 is the path, 8 the state and 3 the
		// host, which must be localhost.
		TestSupport.waitFor("the HTTPS row", () -> {
			for (int row = 0; row < model.getRowCount(); row++) {
				if ("/secure.json".equals(model.getValueAt(row, 4)) && "Completed".equals(model.getValueAt(row, 8))) {
					return "localhost".equals(model.getValueAt(row, 3));
				}
			}
			return false;
		});
	}

	@Test
	public void requestsGoThroughTheChainedProxy() throws Exception {
		BrowserMobProxyServer upstream = new BrowserMobProxyServer();
		upstream.start(0);
		try {
			// newHar starts recording on the upstream proxy, so its log shows whether the request
			// passed through it.
			upstream.newHar();
			config.enableChainedProxy = true;
			config.chainedProxyAddress = "127.0.0.1";
			config.chainedProxyPort = upstream.getPort();
			start();
			assertEquals("200 echo GET ", TestSupport.fetch(config.port, base + "/chained", "GET", null));
			TestSupport.waitFor("the upstream proxy's record", () -> upstream.getHar().getLog().getEntries().size() == 1);
			assertEquals(base + "/chained", upstream.getHar().getLog().getEntries().get(0).getRequest().getUrl());
		} finally {
			upstream.stop();
		}
	}

	@Test
	public void latencyIsAppliedOnlyWhenEnabled() throws Exception {
		config.latency = 3000;
		start();
		// With latency off, a 3000 ms setting must not delay the request; the proxy is then
		// stopped and started again with latency on.
		assertTrue(timedFetch() < 3000);
		new ProxyStopThread(controller).run();
		config.enableLatency = true;
		// The second start gets a new free port rather than the first proxy's.
		config.port = TestSupport.freePort();
		start();
		assertTrue(timedFetch() >= 3000);
	}

	@Test
	public void throttlingReachesTheProxyAtStart() throws Exception {
		config.enableThrottling = true;
		config.readBandwidthLimit = 4096;
		config.writeBandwidthLimit = 8192;
		start();
		// The limits are read from the running proxy, showing they were passed to it at start.
		assertEquals(4096, controller.proxy.getReadBandwidthLimit());
		assertEquals(8192, controller.proxy.getWriteBandwidthLimit());
	}

	@Test
	public void aPortInUseIsReportedAndTheProxyStaysStopped() throws Exception {
		// Holding the port open makes the start fail; the socket is closed only after the error
		// has arrived.
		try (ServerSocket taken = new ServerSocket(config.port)) {
			launch();
			TestSupport.waitFor("the error", () -> error != null);
		}
		// The message names the taken port, the last status says the proxy stopped, and the
		// controller state is 4.
		assertTrue(error.getMessage(), error.getMessage().contains("Please check if some other application is using port " + config.port));
		assertEquals("Proxy has stopped", status);
		assertEquals(4, controller.state);
	}
}

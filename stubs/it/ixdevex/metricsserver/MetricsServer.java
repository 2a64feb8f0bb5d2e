// Stand-in for the metrics server (the "logEvent" endpoint MetricsKit posts to; the real one can't
// be had). An HTTPS server on 127.0.0.1 with a self-signed certificate made at run time by the JDK's
// keytool (subject alternative name IP:127.0.0.1); trustStore() is a PKCS12 store holding that
// certificate, for the run to trust (javax.net.ssl.trustStore). Each POST to /tdc/logEvent is
// parsed as the XML Message MetricsKit sends and kept, with its mobile-auth-token header; it
// answers 200.
package it.ixdevex.metricsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class MetricsServer {

	public static final String PATH = "/tdc/logEvent";
	private static final char[] PASSWORD = "metrics".toCharArray();

	/** One post as it arrived. */
	public static class Post {
		public final String token;
		public final String body;
		public final Document message;

		Post(String token, String body, Document message) {
			this.token = token;
			this.body = body;
			this.message = message;
		}

		/** The names of the trap elements of the message, e.g. "register", "userInfo". */
		public List<String> trapNames() {
			List<String> names = new ArrayList<String>();
			org.w3c.dom.NodeList children = message.getDocumentElement().getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				if (children.item(i) instanceof org.w3c.dom.Element) {
					names.add(((org.w3c.dom.Element) children.item(i)).getAttribute("type").isEmpty()
							? children.item(i).getNodeName() : ((org.w3c.dom.Element) children.item(i)).getAttribute("type"));
				}
			}
			return names;
		}
	}

	private final List<Post> posts = new ArrayList<Post>();
	private final File dir;
	private final File keyStore;
	private HttpsServer server;

	public MetricsServer() throws Exception {
		dir = Files.createTempDirectory("metricsserver").toFile();
		keyStore = new File(dir, "server.p12");
	}

	public MetricsServer start() throws Exception {
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "metrics", "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
				"-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", new String(PASSWORD),
				"-keypass", new String(PASSWORD)).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = exchange.getRequestBody().readAllBytes();
				int code = 405;
				if ("POST".equals(exchange.getRequestMethod())) {
					try {
						Document message = DocumentBuilderFactory.newInstance().newDocumentBuilder()
								.parse(new ByteArrayInputStream(body));
						synchronized (posts) {
							posts.add(new Post(exchange.getRequestHeaders().getFirst("mobile-auth-token"),
									new String(body, StandardCharsets.UTF_8), message));
						}
						code = 200;
					} catch (Exception e) {
						code = 400;
					}
				}
				exchange.sendResponseHeaders(code, -1);
				exchange.close();
			}
		});
		server.start();
		return this;
	}

	/** The PKCS12 store with the server's certificate (password "metrics"). */
	public String trustStore() {
		return keyStore.getPath();
	}

	public String trustStorePassword() {
		return new String(PASSWORD);
	}

	public String url() {
		return "https://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public List<Post> posts() {
		synchronized (posts) {
			return new ArrayList<Post>(posts);
		}
	}

	public void stop() {
		server.stop(0);
	}
}

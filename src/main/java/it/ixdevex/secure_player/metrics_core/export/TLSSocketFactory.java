/*
 * Wraps an SSLSocketFactory built from a TLS SSLContext whose only trust manager is a
 * PinningManager. Every createSocket overload delegates to that internal factory and then passes
 * the result through enableTLSOnSocket, which sets the enabled protocol list. Cipher suite queries
 * pass straight through to the internal factory. It fits anywhere an SSLSocketFactory is accepted.
 */
package it.ixdevex.secure_player.metrics_core.export;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TLSSocketFactory extends SSLSocketFactory {

	private SSLSocketFactory internalSSLSocketFactory;

	public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
		TrustManager[] pinningTrustManagers = new TrustManager[] {new PinningManager()} ;
		SSLContext context = SSLContext.getInstance("TLS");
		// Only the trust managers are customized. Key managers and the random source are passed as
		// null so the context uses its defaults.
		context.init(null, pinningTrustManagers, null);
		internalSSLSocketFactory = context.getSocketFactory();
	}

	/**
	 * Null or non-SSL sockets are returned unchanged. On API 16 and above, TLSv1 through TLSv1.2
	 * are enabled; below that, only TLSv1 is enabled.
	 */
	private Socket enableTLSOnSocket(Socket socket) {
		if(socket != null && (socket instanceof SSLSocket)) {
			if (Build.VERSION.SDK_INT >= 16) { // (4.1+)
				((SSLSocket) socket).setEnabledProtocols(new String[] {"TLSv1", "TLSv1.1", "TLSv1.2"});
			} else {
				((SSLSocket) socket).setEnabledProtocols(new String[] {"TLSv1"});
			}
		}
		return socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return internalSSLSocketFactory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return internalSSLSocketFactory.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return enableTLSOnSocket(internalSSLSocketFactory.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return enableTLSOnSocket(internalSSLSocketFactory.createSocket(address, port, localAddress, localPort));
	}
}

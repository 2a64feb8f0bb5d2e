/*
 * SSL socket factory that wraps a TLS context built around CertificatePinningTrustManager. Every
 * createSocket overload delegates to that context's factory and then passes the socket through
 * applyTlsProtocols. Cipher suite queries go straight to the delegate.
 */
package it.ixdevex.tiphone.network;

import it.ixdevex.tiphone.utils.AppUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Socket Factory per la creazione del trust manager
 */

public class PinnedSslSocketFactory extends SSLSocketFactory
{
    private SSLSocketFactory delegate;

    public PinnedSslSocketFactory() throws KeyManagementException, NoSuchAlgorithmException
    {
		// Null key managers and a null SecureRandom leave those parts to the provider defaults;
		// only the trust manager is custom.
		TrustManager[] trustManagers = new TrustManager[] { new CertificatePinningTrustManager() };
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trustManagers, null);
		this.delegate = context.getSocketFactory();
    }

	/**
	 * Null sockets and sockets that are not SSLSocket pass through unchanged; when
	 * AppUtils.isSdkAtLeast16() is true TLSv1, TLSv1.1 and TLSv1.2 are enabled, otherwise only
	 * TLSv1.
	 */
	private Socket applyTlsProtocols(Socket socket) {
		if (socket != null) {
			if (socket instanceof SSLSocket) {
				if (AppUtils.isSdkAtLeast16()) {
					((SSLSocket)socket).setEnabledProtocols(new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"});
				}
				else {
					((SSLSocket)socket).setEnabledProtocols(new String[]{"TLSv1"});
				}
			}
		}
		return socket;
	}

	/**
	 * Layered overload: wraps an existing connected socket for the given host and port, and bln is
	 * passed on as the autoClose flag.
	 */
	@Override
    public Socket createSocket(Socket socket, String string, int i, boolean bln) throws IOException
    {
		Socket s = this.delegate.createSocket(socket, string, i, bln);
		// The return value is ignored because applyTlsProtocols changes the socket in place.
		this.applyTlsProtocols(s);
		return s;
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
		return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
		return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String string, int i) throws IOException
    {
		Socket s = this.delegate.createSocket(string, i);
		this.applyTlsProtocols(s);
		return s;
    }

    @Override
    public Socket createSocket(String string, int i, InetAddress ia, int i1) throws IOException
    {
		Socket s = this.delegate.createSocket(string, i, ia, i1);
		this.applyTlsProtocols(s);
		return s;
    }

    @Override
    public Socket createSocket(InetAddress ia, int i) throws IOException
    {
		Socket s = this.delegate.createSocket(ia, i);
		this.applyTlsProtocols(s);
		return s;
    }

    @Override
    public Socket createSocket(InetAddress ia, int i, InetAddress ia1, int i1) throws IOException
    {
		Socket s = this.delegate.createSocket(ia, i, ia1, i1);
		this.applyTlsProtocols(s);
		return s;
    }
}

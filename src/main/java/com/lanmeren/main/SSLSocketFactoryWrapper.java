package com.lanmeren.main;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Delegates to a wrapped SSLSocketFactory. Some servers refuse a handshake that names their host
 * (the unrecognized_name alert); once checkExceptionForCreateSocketError has seen that failure,
 * the sockets made from then on send no host name, so a retry can connect.
 */
public class SSLSocketFactoryWrapper extends SSLSocketFactory {

	private static volatile boolean retryWithNoHost = false;

	private SSLSocketFactory wrapped;

	public SSLSocketFactoryWrapper(SSLSocketFactory wrapped) {
		this.wrapped = wrapped;
	}

	public static void setRetryWithNoHost(boolean _retryWithNoHost) {
		retryWithNoHost = _retryWithNoHost;
	}

	/**
	 * Returns true when the exception, or one of its causes, is a handshake refused because of the
	 * host name sent, and then makes the next sockets go without it.
	 */
	public static boolean checkExceptionForCreateSocketError(Exception e) {
		Throwable t = e;
		while (t != null) {
			String message = t.getMessage();
			if (message != null && message.indexOf("unrecognized_name") != -1) {
				setRetryWithNoHost(true);
				return true;
			}
			t = t.getCause();
		}
		return false;
	}

	private Socket prepare(Socket socket) {
		if (retryWithNoHost && socket instanceof SSLSocket) {
			SSLSocket sslSocket = (SSLSocket) socket;
			SSLParameters parameters = sslSocket.getSSLParameters();
			parameters.setServerNames(new ArrayList<SNIServerName>());
			sslSocket.setSSLParameters(parameters);
		}
		return socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return wrapped.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return wrapped.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return prepare(wrapped.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return prepare(wrapped.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
		return prepare(wrapped.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return prepare(wrapped.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return prepare(wrapped.createSocket(address, port, localAddress, localPort));
	}
}

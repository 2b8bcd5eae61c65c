/*
 * Wraps another SSLSocketFactory so that each socket it creates is limited to TLS 1.2 when the
 * socket supports it. Every createSocket overload delegates creation and passes the result through
 * enableTls12. Cipher-suite queries go straight to the delegate.
 */
package com.fennofen.miotvgo.tablet.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
  private SSLSocketFactory delegate;

  public TlsSocketFactory(SSLSocketFactory delegate) {
    this.delegate = delegate;
  }

  /**
   * A socket that is not an SSLSocket, or that lacks TLSv1.2, is returned unchanged with its
   * default protocols. Otherwise TLSv1.2 becomes its only enabled protocol.
   */
  private Socket enableTls12(Socket socket){
    if(socket instanceof SSLSocket){
      SSLSocket sslSocket = (SSLSocket)socket;
      if(supportsTls12(sslSocket)) {
        sslSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
      }
    }
    return socket;
  }

  /**
   * Exact, case-sensitive match against the socket's supported protocol names.
   */
  private static boolean supportsTls12(SSLSocket socket) {
    String[] supportedProtocols = socket.getSupportedProtocols();
    for (String s : supportedProtocols) {
      if (s.equals("TLSv1.2")) return true;
    }
    return false;
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    return enableTls12(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    return enableTls12(delegate.createSocket(host, port, localHost, localPort));
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return enableTls12(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
  }

  /**
   * A socket layered over an existing connection gets the same restriction.
   */
  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
    return enableTls12(delegate.createSocket(s, host, port, autoClose));
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }
}

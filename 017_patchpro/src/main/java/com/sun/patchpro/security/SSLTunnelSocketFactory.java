/*
 * Builds SSL sockets that reach a server through an HTTP proxy. Each createSocket variant that
 * takes no socket connects to the proxy, asks it with CONNECT to join the server, reads its answer
 * up to the empty line and checks for status 200. It then hands that socket to the platform's
 * default SSL factory, which runs SSL over it. Local address and port arguments are ignored.
 */
package com.sun.patchpro.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

/**
 * Makes SSL connections through a web proxy: it opens a tunnel to the
 * server with the proxy's CONNECT method and runs SSL over it.
 */
public class SSLTunnelSocketFactory extends SSLSocketFactory
{
    private String proxyHost;
    private int proxyPort;
    private SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

    public SSLTunnelSocketFactory(String proxyHost, String proxyPort)
    {
        this.proxyHost = proxyHost;
        // A port that is not a decimal number fails here with NumberFormatException.
        this.proxyPort = Integer.parseInt(proxyPort);
    }

    public Socket createSocket(String host, int port)
        throws IOException, UnknownHostException
    {
        // autoClose is true, so closing the SSL socket also closes the tunnel to the proxy.
        return createSocket(tunnel(host, port), host, port, true);
    }

    public Socket createSocket(String host, int port, InetAddress clientHost,
        int clientPort) throws IOException, UnknownHostException
    {
        return createSocket(host, port);
    }

    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        return createSocket(host.getHostName(), port);
    }

    public Socket createSocket(InetAddress address, int port,
        InetAddress clientAddress, int clientPort) throws IOException
    {
        return createSocket(address.getHostName(), port);
    }

    /** Runs SSL over a connected socket. */
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
        throws IOException
    {
        return factory.createSocket(s, host, port, autoClose);
    }

    public String[] getDefaultCipherSuites()
    {
        return factory.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites()
    {
        return factory.getSupportedCipherSuites();
    }

    private Socket tunnel(String host, int port) throws IOException
    {
        Socket tunnel = new Socket(proxyHost, proxyPort);
        try
        {
        OutputStream out = tunnel.getOutputStream();
        // ISO-8859-1 gives one byte per character; for host server and port 443 the request line
        // is CONNECT server:443 HTTP/1.0.
        out.write(("CONNECT " + host + ":" + port + " HTTP/1.0\r\n"
            + "User-Agent: PatchPro\r\n\r\n").getBytes("ISO-8859-1"));
        out.flush();

        // The proxy's answer ends with an empty line.
        InputStream in = tunnel.getInputStream();
        StringBuffer reply = new StringBuffer();
        int newlines = 0;
        while (newlines < 2)
        {
            int c = in.read();
            if (c < 0)
                throw new IOException("Unexpected end of the proxy's answer.");
            // A line feed counts, a carriage return is passed over and any other byte resets the
            // count, so both CRLF CRLF and LF LF end the loop.
            if (c == '\n')
                newlines++;
            else if (c != '\r')
                newlines = 0;
            reply.append((char) c);
        }
        String status = reply.toString();
        // An answer such as HTTP/1.0 200 Connection established passes; any other status closes
        // the tunnel.
        if (!status.startsWith("HTTP/1.") || status.indexOf(" 200") < 0)
        {
            tunnel.close();
            throw new IOException("Cannot tunnel through proxy " + proxyHost + ":"
                + proxyPort + ": " + status.trim());
        }
        }
        catch (IOException e)
        {
            // The proxy connection is closed on any failure before the exception goes on.
            tunnel.close();
            throw e;
        }
        return tunnel;
    }
}

/*
 * Configures sockets so each one asks for a fixed receive buffer size. Each of the five
 * createSocket overloads builds a plain Socket and passes it through one shared wrapper, so
 * unconnected and connected sockets get the same setting.
 */
package com.ixrorel.basic.http.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

/**
 * 下载socket
 */
public class DownloadSocket extends SocketFactory {

    /**
     * Requested receive buffer size in bytes, fixed for the life of the factory.
     */
    public final int receiveBuffer; // 接收缓冲区

    public DownloadSocket(int receiveBuffer) {
        this.receiveBuffer = receiveBuffer;
    }

    private Socket wrapSocket(Socket socket) {
        try {
            // Overloads that connect inside the Socket constructor get this size only after the
            // connection exists. Any exception is printed and swallowed, so the socket is still
            // returned.
            socket.setReceiveBufferSize(receiveBuffer);
            int defaultBufferSize = socket.getReceiveBufferSize();
            String received = "defaultBufferSize:" + defaultBufferSize;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return socket;
    }

    @Override
    public Socket createSocket() {
        return wrapSocket(new Socket());
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException, UnknownHostException {
        return wrapSocket(new Socket(s, i));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        return wrapSocket(new Socket(inetAddress, i));
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException, UnknownHostException {
        return wrapSocket(new Socket(s, i, inetAddress, i1));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
        return wrapSocket(new Socket(inetAddress, i, inetAddress1, i1));
    }
}

/*
 * Formats one HTTP exchange as a text report and sends it as a single UDP datagram to a host and
 * port set at runtime. setServer resolves the host and turns sending on, and isEnable reports
 * whether that has happened with a resolved address.
 */
package com.zendemex.base.controller;

import com.ixrorel.basic.http.NameValuePair;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

public class LogSender {
    private static LogSender logSender;
    public static LogSender getInstance() {
        if (logSender == null) {
            synchronized (LogSender.class) {
                if (logSender == null) {
                    logSender = new LogSender();
                }
            }
        }
        return logSender;
    }
    private InetAddress address;
    private int port;
    private boolean enable;
    private LogSender() {}

    public boolean isEnable() {
        // False until setServer succeeds; a failed lookup throws before enable is set.
        return enable && address != null;
    }

    public void setServer(String host, int port) throws UnknownHostException {
        address = InetAddress.getByName(host);
        this.port = port;
        enable = true;
    }

    /**
     * Each header and param becomes a 'name:\tvalue' line, so a pair a and b gives 'a:\tb'. The
     * report ends with the message and is encoded with the platform default charset.
     */
    public void send(String url, List<NameValuePair> header,List<NameValuePair> params, String msg, long duration) {
        StringBuilder builder = new StringBuilder("=======================\n");
        builder.append("URL：").append(url).append("\n");
        builder.append("-----------------------\n");
        builder.append(String.format(Locale.CHINA, "request time:%d\n", duration));
        builder.append("---------HEADER----------\n");
        for(NameValuePair pair : header){
            builder.append(pair.getName())
                    .append(":\t")
                    .append(pair.getValue())
                    .append("\n");
        }
        builder.append("----------PARAMS---------\n");
        for (NameValuePair pair : params) {
            builder.append(pair.getName())
                    .append(":\t")
                    .append(pair.getValue())
                    .append("\n");
        }
        builder.append("---------MESSAGE--------\n");
        builder.append(msg).append("\n\n\n");

        byte[] bytes = builder.toString().getBytes();

        try {
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, port);
            // A fresh socket is used for each report and closed in finally; send failures are
            // printed and not rethrown.
            DatagramSocket socket = new DatagramSocket();
            try {
                socket.send(packet);
            } finally {
                socket.close();
            }
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
    }
}

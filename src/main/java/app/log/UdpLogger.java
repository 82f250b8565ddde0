/*
 * Sends a readable dump of one HTTP request, with its URL, timing, headers, params and body, as a
 * single UDP datagram to a host set with configure. The singleton starts disabled. configure
 * resolves the host and enables sending, and isEnabled reports whether both a flag and an address
 * are present.
 */
package app.log;

import com.ixrorel.basic.http.NameValuePair;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

/**
 * 打印请求信息
 */
public class UdpLogger {

    public static UdpLogger instance;

    /**
     * A lazy singleton; the first call creates it disabled, with no address.
     */
    public static UdpLogger getInstance(){
        if(instance==null){
            synchronized (UdpLogger.class){
                if(instance==null){
                    instance=new UdpLogger();
                }
            }
        }
        return instance;
    }

    public InetAddress address;
    public int port;
    public boolean enabled;

    public boolean isEnabled() {
        return enabled && address != null;
    }

    /**
     * 设置UDP地址
     */
    public void configure(String host, int port)throws UnknownHostException{
        // The host is resolved first, so an unknown host throws before any field changes and the
        // logger keeps its previous settings.
        this.address = InetAddress.getByName(host);
        this.port = port;
        this.enabled = true;
    }

    /**
     * This method does not check isEnabled itself. header and params are iterated outside the try,
     * so null lists throw to the caller, while any failure creating or sending the packet is only
     * printed.
     */
    public void logRequest(String url, List<NameValuePair> header, List<NameValuePair> params, String body, long msTime) {
        StringBuilder builder = new StringBuilder();
        builder.append("=======================\n");
        builder.append("URL：").append(url).append("\n");
        builder.append("-----------------------\n");
        builder.append(String.format(Locale.CHINA, "request time:%d\n", msTime));
        builder.append("---------HEADER----------\n");
        for (NameValuePair item : header) {
            builder.append(item.getName()).append(":\t").append(item.getValue()).append("\n");
        }
        builder.append("----------PARAMS---------\n");
        for (NameValuePair item : params) {
            builder.append(item.getName()).append(":\t").append(item.getValue()).append("\n");
        }
        builder.append("---------MESSAGE--------\n").append(body).append("\n\n\n");
        // The text is encoded with the platform default charset and sent whole as one datagram,
        // with no splitting.
        byte[] bytes = builder.toString().getBytes();
        DatagramSocket datagramSocket = null;
        try {
            DatagramPacket datagramPacket = new DatagramPacket(bytes, bytes.length, address, port);
            datagramSocket = new DatagramSocket();
            datagramSocket.send(datagramPacket);
            datagramSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (datagramSocket != null) {
                datagramSocket.close();
            }
        }
    }
}

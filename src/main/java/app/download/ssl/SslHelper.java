/*
 * Builds a TLS socket factory together with the X509 trust manager it was built with. When
 * certificate streams are given, they are parsed as X.509 into an in-memory key store whose
 * entries become the trust anchors. With none, the trust factory gets null and falls back to the
 * platform's default store. A BKS client key store is loaded only when both its stream and its
 * password are given. Any failure is rethrown as IllegalStateException.
 */
package app.download.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS setup for the download client: trusts the given certificates, or the system's when none are
 * given, and presents the client key store (BKS) when one is given.
 */
public class SslHelper {

    /**
     * Returns the factory and the trust manager inside its context as a pair, for clients that
     * need both.
     */
    public static class SslParams {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static SslParams createSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            KeyStore trusted = null;
            if (certificates != null && certificates.length > 0) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty store to add the certificates to.
                trusted.load(null);
                for (int i = 0; i < certificates.length; i++) {
                    Certificate certificate = factory.generateCertificate(certificates[i]);
                    // Aliases are cert0, cert1 and so on, one per index, so no entry overwrites
                    // another.
                    trusted.setCertificateEntry("cert" + i, certificate);
                    // Each stream is closed right after it is parsed.
                    certificates[i].close();
                }
            }
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init(trusted);
            X509TrustManager trustManager = null;
            // If several X509 managers are returned, the last one is kept; if there are none,
            // trustManager stays null.
            for (TrustManager manager : trustFactory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                }
            }
            KeyManager[] keyManagers = null;
            // The same password both opens the BKS store and unlocks its keys.
            if (bksFile != null && password != null) {
                KeyStore clientKeys = KeyStore.getInstance("BKS");
                clientKeys.load(bksFile, password.toCharArray());
                KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyFactory.init(clientKeys, password.toCharArray());
                keyManagers = keyFactory.getKeyManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // With keyManagers null no client certificate is presented, and the trust manager
            // chosen above is the only one used.
            context.init(keyManagers, new TrustManager[]{trustManager}, new SecureRandom());
            SslParams params = new SslParams();
            params.socketFactory = context.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (Exception e) {
            // Checked exceptions from parsing, loading or initialising are wrapped, so callers see
            // one unchecked failure.
            throw new IllegalStateException(e);
        }
    }
}

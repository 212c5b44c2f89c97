/*
 * Builds the TLS socket factory, together with the trust manager behind it, from the platform's
 * default trust store. createSslSettings returns both in SslSettings, so a client can be
 * configured with the factory and its matching trust manager.
 */
package app.network;

import java.security.KeyStore;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings of the API clients: the platform's trusted certificates with a TLS context built
 * from them.
 */
public class SslUtils {

    public static class SslSettings {
        public final SSLSocketFactory socketFactory;
        public final X509TrustManager trustManager;

        public SslSettings(SSLSocketFactory socketFactory, X509TrustManager trustManager) {
            this.socketFactory = socketFactory;
            this.trustManager = trustManager;
        }
    }

    public static SslSettings createSslSettings() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore selects the system's default trusted certificates.
        factory.init((KeyStore) null);
        X509TrustManager trustManager = null;
        // The first X509 manager is used. If there is none, the method throws.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                trustManager = (X509TrustManager) manager;
                break;
            }
        }
        if (trustManager == null) {
            throw new GeneralSecurityException("no X509TrustManager");
        }
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom selects the
        // default.
        context.init(null, new TrustManager[]{trustManager}, null);
        return new SslSettings(context.getSocketFactory(), trustManager);
    }
}

/*
 * Builds OkHttp clients whose TLS sockets come from TlsSocketFactory and whose certificate checks
 * go through SystemTrustManager, a thin wrapper over the platform's default X509 trust manager.
 * Hostname checks go to the default HttpsURLConnection verifier. Connect and read each wait up to
 * 40 seconds.
 */
package com.seltelix.core.sptai.net.ssl;

import okhttp3.OkHttpClient;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class HttpClientFactory {
    public static final HttpClientFactory instance = new HttpClientFactory();

    private HttpClientFactory() {
    }

    /**
     * Has the shape of OkHttp's HostnameVerifier so it can be passed as a method reference, and
     * adds no rules of its own.
     */
    private static final boolean hostnameVerifier(String host, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
    }

    public final OkHttpClient createClient() {
        try {
            // Trust manager backed by the platform's default trust store
            final TrustManager[] trustManagers = new TrustManager[]{
                    new SystemTrustManager()
            };
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp takes the trust manager next to the socket factory. The cast holds because
            // SystemTrustManager implements X509TrustManager.
            builder.sslSocketFactory(new TlsSocketFactory(), (X509TrustManager) trustManagers[0]);
            builder.hostnameVerifier(HttpClientFactory::hostnameVerifier);
            builder.readTimeout(40, TimeUnit.SECONDS);
            builder.connectTimeout(40, TimeUnit.SECONDS);
            // Each call builds a new client with its own connection pool.
            return builder.build();
        } catch (Exception e) {
            // Checked errors from either constructor are wrapped, so callers get an unchecked
            // RuntimeException instead of a declared one.
            throw new RuntimeException(e);
        }
    }

    public static final class SystemTrustManager implements X509TrustManager {
        private final X509TrustManager delegate;

        SystemTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust anchors.
            factory.init((KeyStore) null);
            // Only the first manager is kept. If it were not an X509TrustManager the cast would
            // throw, and createClient wraps that as well.
            delegate = (X509TrustManager) factory.getTrustManagers()[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            delegate.checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            delegate.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }

    }
}

/*
 * Supplies the three TLS pieces an HTTP client needs to connect without checking certificates or
 * host names: one shared trust manager, a socket factory built on it, and a host name verifier.
 * OkHttp's sslSocketFactory takes the factory together with its trust manager, which is why
 * getTrustManager() exposes the same instance.
 */
package com.lorvinex.taogg.Volleyhttp;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Socket factory, trust manager and host name verifier that accept every certificate and host,
 * for the OkHttp client that proxies the web page script's requests.
 */
public class SSLSocketClient {

    /**
     * Both check methods return without throwing, which is how an X509TrustManager accepts a
     * chain, so every chain passes.
     */
    private static final X509TrustManager TRUST_ALL = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // The empty array means no issuers are advertised.
            return new X509Certificate[0];
        }
    };

    public static X509TrustManager getTrustManager() {
        return TRUST_ALL;
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            // A new context is built on each call. The null key managers mean no client
            // certificate is offered.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{TRUST_ALL}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Checked setup exceptions, such as a missing TLS algorithm or a failed init, are
            // rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        // A fresh verifier is created on each call, and it answers true for every host.
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
    }
}

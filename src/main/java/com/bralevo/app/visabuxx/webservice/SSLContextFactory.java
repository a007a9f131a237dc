package com.bralevo.app.visabuxx.webservice;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the SSLContext for HTTPS calls from the app's PKCS12 keystore (res/raw/client_navybuxxapp),
 * opened with WebServiceConstants.CertPassword. Its key pair is the client certificate and its
 * certificates are the ones trusted.
 */
public class SSLContextFactory {

    private static SSLContextFactory instance;

    public static SSLContextFactory getInstance() {
        if (instance == null) {
            instance = new SSLContextFactory();
        }
        return instance;
    }

    public SSLContext makeContext(InputStream certStream) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try {
            keyStore.load(certStream, WebServiceConstants.CertPassword);
        } finally {
            certStream.close();
        }

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, WebServiceConstants.CertPassword);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);

        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }
}

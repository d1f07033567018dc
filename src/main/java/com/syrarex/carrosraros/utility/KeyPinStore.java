/*
 * Builds one process-wide TLS SSLContext whose trust decisions rest only on a single X.509
 * certificate read from the app's assets. The private constructor parses the certificate, places
 * it in an empty in-memory KeyStore, creates trust managers from that store and initializes the
 * context with them. getInstance creates the object on first call and getContext hands out the
 * ready SSLContext for callers to build their connections on.
 */
package com.syrarex.carrosraros.utility;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class KeyPinStore {

    private static KeyPinStore instance;
    private Context context;
    /**
     * Created at field initialization, before the constructor body runs, and initialized only at
     * the constructor's last step.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    private KeyPinStore(Context context) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Kept from the first getInstance call only; contexts passed on later calls are ignored.
        this.context = context;

        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        AssetManager am = context.getAssets();

        InputStream caInput = new BufferedInputStream(am.open("www.carrosraros.pt.cer"));

        Certificate ca;
        try {
            ca = cf.generateCertificate(caInput);
            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            // Closed in finally so the asset stream is released even when parsing throws.
            caInput.close();
        }

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null creates an empty store, so the alias "ca" below is its only entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    public static synchronized KeyPinStore getInstance(Context context) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (instance == null) {
            // If the constructor throws, instance stays null and the exception reaches the caller,
            // so the next call tries the whole setup again.
            instance = new KeyPinStore(context);
        }
        return instance;
    }

    public SSLContext getContext() {
        return sslContext;
    }

}

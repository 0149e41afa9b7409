package common;

import android.content.Context;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Set-up run where the newer Garralia remote starts (garralia.GarraliaFragment). The TV answers
 * HTTPS with a self-signed certificate and app.samsung.remote.GarraliaRemoteActivity installs no
 * trust of its own, so, as RemoteActivity_Garralia.trustAllCertificates does for the older remote,
 * the default SSL socket factory of HttpsURLConnection is made to accept every certificate. The
 * host name is still checked by the remote's own HostnameVerifier.
 */
public class AppSetup {

    public static void init(Context context) {
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) {
            }
        }};
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

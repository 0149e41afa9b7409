/*
 * Holds the newer remote's one static start-up step, which has to run before that remote opens its
 * first HTTPS connection for the trust setting to cover it.
 */
package common;

import android.content.Context;

import renlevia.garralia.remote.control.smartcast.RemoteActivity_Garralia;

/**
 * Set-up run where the newer Garralia remote starts (garralia.GarraliaFragment). The TV answers
 * HTTPS with a self-signed certificate and app.samsung.remote.GarraliaRemoteActivity installs no
 * trust of its own, so the older remote's trustAllCertificates makes the default SSL socket factory
 * of HttpsURLConnection accept every certificate. The host name is still checked by the remote's
 * own HostnameVerifier.
 */
public class AppSetup {

    public static void init(Context context) {
        RemoteActivity_Garralia.trustAllCertificates();
    }
}

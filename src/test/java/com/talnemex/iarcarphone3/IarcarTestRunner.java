package com.talnemex.iarcarphone3;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.InstrumentationConfiguration.Builder;

/**
 * Runs tests under Robolectric while Apache httpclient 4.5 (which uorm's HttpDao uses) loads from
 * the test class path instead of the older org.apache.http classes inside android-all, and the
 * stand-in server (stubs/standin) is shared by every test of the JVM.
 */
public class IarcarTestRunner extends RobolectricTestRunner {

    /**
     * Classes android-all also defines. Each is excluded by name on top of the package rule in
     * createClassLoaderConfig.
     */
    private static final String[] ANDROID_HTTP_CLASSES = {
            "org.apache.http.conn.ConnectTimeoutException",
            "org.apache.http.conn.scheme.HostNameResolver",
            "org.apache.http.conn.scheme.LayeredSocketFactory",
            "org.apache.http.conn.scheme.SocketFactory",
            "org.apache.http.conn.ssl.AbstractVerifier",
            "org.apache.http.conn.ssl.AllowAllHostnameVerifier",
            "org.apache.http.conn.ssl.AndroidDistinguishedNameParser",
            "org.apache.http.conn.ssl.BrowserCompatHostnameVerifier",
            "org.apache.http.conn.ssl.SSLSocketFactory",
            "org.apache.http.conn.ssl.SSLSocketFactory$NoPreloadHolder",
            "org.apache.http.conn.ssl.StrictHostnameVerifier",
            "org.apache.http.conn.ssl.X509HostnameVerifier",
            "org.apache.http.params.CoreConnectionPNames",
            "org.apache.http.params.HttpConnectionParams",
            "org.apache.http.params.HttpParams",
    };

    public IarcarTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
        // Starts from Robolectric's own config, so its rules stay and only these exclusions are
        // added.
        Builder builder = new Builder(super.createClassLoaderConfig(method));
        // httpclient 4.5 from the test class path replaces android-all's older org.apache.http.
        builder.doNotAcquirePackage("org.apache.http.");
        // one stand-in server per JVM, whatever sandbox a test runs in
        builder.doNotAcquirePackage("standin.");
        for (String name : ANDROID_HTTP_CLASSES) {
            builder.doNotAcquireClass(name);
        }
        return builder.build();
    }
}

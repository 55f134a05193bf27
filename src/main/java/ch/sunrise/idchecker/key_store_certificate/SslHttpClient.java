/*
 * Builds a TLS socket factory whose trust decisions come from a key store bundled as a raw
 * resource, not from the platform's default trust store. newSslSocketFactory reads the store type
 * and password as string resources through AndroidSDKHelper, loads the store, and turns it into
 * trust managers. It then passes them through getWrappedTrustManagers before initialising the
 * SSLContext. The held Context is used only to open that raw resource.
 */
package ch.sunrise.idchecker.key_store_certificate;

import android.content.Context;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHttpClient {
    private Context mContext;

    public SslHttpClient(Context mContext) {

        this.mContext = mContext;
    }

    /**
     * Every failure while loading the store or setting up TLS is rethrown as an AssertionError.
     * Callers therefore get an Error rather than a checked exception, and never a null factory.
     */
    public SSLSocketFactory newSslSocketFactory() {
        try {

            KeyStore trusted = KeyStore.getInstance(AndroidSDKHelper.getString(R.string.keystore_id));
            InputStream in = mContext.getResources().openRawResource(R.raw.idchecker_client_prod);
            try {
                trusted.load(in, AndroidSDKHelper.getString(R.string.keystore_pass).toCharArray());
            } finally {
                in.close();
            }

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            TrustManager[] wrappedTrustManager = getWrappedTrustManagers(tmf.getTrustManagers());
            SSLContext context = SSLContext.getInstance("TLS");
            // Passing null key managers means no client certificate is offered, and a null
            // SecureRandom leaves the random source to the platform default.
            context.init(null, wrappedTrustManager, null);

            return context.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only the first manager is used, and it is cast to X509TrustManager. Each override forwards
     * its arguments unchanged, so the wrapper accepts and rejects exactly what the key store's
     * manager does.
     */
    private TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }

                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        originalTrustManager.checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        originalTrustManager.checkServerTrusted(chain, authType);
                    }
                }
        };
    }
}

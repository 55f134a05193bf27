/*
 * The app's Application. It keeps the one running instance for code that has no Context of its
 * own, starts the crash reporter before any screen adds hooks to it, and owns the Volley queue
 * that RequestHandler sends every server call through. That queue opens its TLS connections with
 * SslHttpClient's socket factory, so the server is trusted through the app's own key store.
 */
package ch.sunrise.idchecker;

import android.app.Application;
import android.text.TextUtils;

import ch.sunrise.idchecker.key_store_certificate.SslHttpClient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.bugsnag.android.Bugsnag;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // QrScanRootActivity registers its beforeNotify hook on the shared client.
        Bugsnag.init(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Built on first use, with a network stack whose HTTPS connections trust only the key store
     * that SslHttpClient loads.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(),
                    new HurlStack(null, new SslHttpClient(getApplicationContext()).newSslSocketFactory()));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Keeps whatever tag the caller already set on the request.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}

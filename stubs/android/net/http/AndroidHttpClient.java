// Small working replacement of android.net.http.AndroidHttpClient (gone from the platform): the members the app calls, handing on to Apache HttpClient 4.x.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

public final class AndroidHttpClient {
    private static final int TIMEOUT_MS = 60 * 1000;
    private final DefaultHttpClient delegate;

    private AndroidHttpClient(HttpParams params) {
        delegate = new DefaultHttpClient(params);
    }

    /**
     * A client sending userAgent, with 60 s connection and socket timeouts and redirects followed,
     * until changed through getParams().
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        // Redirects stay on here, as DefaultHttpClient defaults, unlike the platform's
        // AndroidHttpClient, which turns redirecting off.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new AndroidHttpClient(params);
    }

    public HttpParams getParams() {
        return delegate.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    /**
     * Releases the connections.
     */
    public void close() {
        delegate.getConnectionManager().shutdown();
    }
}

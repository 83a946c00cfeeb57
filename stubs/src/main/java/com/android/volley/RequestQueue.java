// Stand-in for the customized Volley the app was built against (the served com.mcxiaoke.volley 1.0.19 has other signatures):
// runs requests on a small background thread pool over HttpURLConnection and delivers each
// Response (or VolleyError) to the request on the main thread. Requests added before start()
// wait until it is called; cancelAll(tag) drops the delivery of the requests carrying that tag.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each request once on a pool of four workers over HttpURLConnection and posts the result or
 * error to the main thread. Unlike Volley, it has no cache, never reads shouldCache and has no
 * priorities, so requests start in the order they are added.
 */
public class RequestQueue {

    private static final int THREAD_POOL_SIZE = 4;
    private static final int TIMEOUT_MS = 15000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private final List<Request<?>> mWaiting = new ArrayList<Request<?>>();
    private ExecutorService mExecutor;

    public synchronized void start() {
        if (mExecutor != null) {
            return;
        }
        final AtomicInteger count = new AtomicInteger();
        mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "volley-worker-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        for (Request<?> request : mWaiting) {
            submit(request);
        }
        mWaiting.clear();
    }

    /** Stops the workers; requests still running are interrupted, later adds wait for a new start(). */
    public synchronized void stop() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public synchronized <T> Request<T> add(Request<T> request) {
        mCurrentRequests.add(request);
        if (mExecutor != null) {
            submit(request);
        } else {
            mWaiting.add(request);
        }
        return request;
    }

    public synchronized void cancelAll(Object tag) {
        for (Request<?> request : mCurrentRequests) {
            // Matches by ==, so a null tag cancels every untagged request, where Volley throws on
            // a null tag.
            if (request.getTag() == tag) {
                request.cancel();
            }
        }
    }

    private synchronized void finish(Request<?> request) {
        mCurrentRequests.remove(request);
        mWaiting.remove(request);
    }

    private void submit(final Request<?> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    private <T> void perform(final Request<T> request) {
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        Response<T> response;
        NetworkResponse networkResponse = null;
        try {
            networkResponse = execute(request);
            if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                throw new VolleyError("HTTP " + networkResponse.statusCode, networkResponse);
            }
            response = request.parseNetworkResponse(networkResponse);
            if (response == null) {
                throw new VolleyError("no response parsed", networkResponse);
            }
        } catch (VolleyError e) {
            if (e.networkResponse == null) {
                e.networkResponse = networkResponse;
            }
            response = Response.error(e);
        } catch (IOException e) {
            response = Response.error(new VolleyError(String.valueOf(e), e));
        } catch (RuntimeException e) {
            VolleyError error = new VolleyError(String.valueOf(e), e);
            error.networkResponse = networkResponse;
            response = Response.error(error);
        }
        final Response<T> result = response;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(request);
                if (request.isCanceled()) {
                    return;
                }
                if (result.isSuccess()) {
                    request.deliverResponse(result.result);
                } else {
                    request.deliverError(result.error);
                }
            }
        });
    }

    private static NetworkResponse execute(Request<?> request) throws IOException, AuthFailureError {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // Fixed 15-second timeouts and a single try, where Volley applies each request's retry
            // policy.
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }

            int method = request.getMethod();
            byte[] body = method == Request.Method.GET ? null : request.getBody();
            boolean post = method == Request.Method.POST
                    || (method == Request.GET_OR_POST && body != null);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                if (body == null) {
                    body = new byte[0];
                }
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            } else {
                conn.setRequestMethod("GET");
            }

            int status = conn.getResponseCode();
            if (status == -1) {
                throw new IOException("no valid HTTP response");
            }
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = in != null ? readAll(in) : new byte[0];

            Map<String, String> responseHeaders = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                    responseHeaders.put(e.getKey(), e.getValue().get(0));
                }
            }
            return new NetworkResponse(status, data, responseHeaders);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

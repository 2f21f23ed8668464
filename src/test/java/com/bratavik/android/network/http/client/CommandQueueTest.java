/*
 * Starts an HTTP server on a free loopback port for each test and sends requests to it through the
 * CommandQueue singleton and HttpClientManager. The server's handler stores the method, AppToken
 * header, path with query and body of the latest request in volatile fields, and the tests read
 * them once a Recorder callback has released its latch. Paths starting with /slow are held for two
 * seconds and paths starting with /fail answer 500, so tests can cancel a call in flight and see
 * an error status. setUp resets the queue's headers, timeout and retry count, which the singleton
 * keeps from one test to the next, and tearDown clears the superfleet.hosts property.
 */
package com.bratavik.android.network.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratavik.android.network.http.HttpCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives CommandQueue and HttpClientManager against a local HTTP server.
 */
public class CommandQueueTest {

    private HttpServer mServer;
    private String mBaseUrl;
    /**
     * These fields are written on the server's pool threads and read on the test thread, so they
     * are volatile; each request overwrites them, so they only ever describe the latest request.
     */
    private volatile String mLastBody;
    private volatile String mLastMethod;
    private volatile String mLastHeader;
    private volatile String mLastPath;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build mBaseUrl; a
        // backlog of 0 asks for the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                mLastMethod = exchange.getRequestMethod();
                mLastHeader = exchange.getRequestHeaders().getFirst("AppToken");
                // The full URI keeps the query string, so hostPrefixIsRewritten can check that
                // "?x=1" survives the rewrite; getPath below drops the query for the matching.
                mLastPath = exchange.getRequestURI().toString();
                mLastBody = readAll(exchange.getRequestBody());
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith("/slow")) {
                    try {
                        // A /slow request is held for 2 s, so cancelEndsInFailureWithoutResponse,
                        // which cancels after 300 ms, still finds the call running.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that sleep cleared, then answers as usual.
                        Thread.currentThread().interrupt();
                    }
                }
                // Any path starting with /fail gets 500 and every other path gets 200; the body is
                // "reply:" plus the path without its query, e.g. "reply:/app.php".
                int status = path.startsWith("/fail") ? 500 : 200;
                byte[] reply = ("reply:" + path).getBytes("UTF-8");
                // The exact byte count is sent as a fixed length, and closing the body stream ends
                // the exchange.
                exchange.sendResponseHeaders(status, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        // A cached pool gives each exchange its own thread, so a sleeping /slow request does not
        // hold up the others.
        mServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
        // The queue is one instance per process, so these lines undo what an earlier test left
        // behind, such as the AppToken header added in queueHeadersAreSentWithJsonPut.
        CommandQueue.getInstance().setHeaders(null);
        CommandQueue.getInstance().setTimeout(5000);
        CommandQueue.getInstance().setRetryCount(3);
    }

    @After
    public void tearDown() {
        // A system property is visible to the whole JVM, so the rewrite set by a test must not
        // leak into the next one.
        System.clearProperty("superfleet.hosts");
        mServer.stop(0);
    }

    @Test
    public void formPostReachesServerAndReplyReachesCallback() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("method", "truck.user.getUserInfo");
        params.put("token", "a b");
        // The cast makes the test fail at once if the form content type does not yield a
        // FormBodyBuilder.
        FormBodyBuilder builder = (FormBodyBuilder) RequestBodyFactory
                .forContentType("application/x-www-form-urlencoded");
        builder.setParams(params);
        Recorder recorder = new Recorder();
        RequestHandle handle = CommandQueue.getInstance().post(mBaseUrl + "/app.php", builder.build(), recorder);
        // This is checked right after post returns, before any reply has arrived; the handle is
        // expected to be finished and no longer running only after the callback has run.
        assertTrue(handle.isRunning());
        assertFalse(handle.isCancelled());
        recorder.await();
        assertEquals(200, recorder.mCode);
        assertEquals("reply:/app.php", recorder.mBody);
        assertEquals("POST", mLastMethod);
        // LinkedHashMap keeps the insertion order, so method comes before token, and the space in
        // "a b" is expected as %20, not +.
        assertEquals("method=truck.user.getUserInfo&token=a%20b", mLastBody);
        assertTrue(handle.isFinished());
        assertFalse(handle.isRunning());
    }

    @Test
    public void serverErrorGoesToOnResponse() throws Exception {
        Recorder recorder = new Recorder();
        // A 500 still counts as a response: onResponse receives it and onFailure is not called, so
        // mFailure stays null.
        CommandQueue.getInstance().get(mBaseUrl + "/fail", recorder);
        recorder.await();
        assertEquals(500, recorder.mCode);
        assertNull(recorder.mFailure);
    }

    @Test
    public void cancelEndsInFailureWithoutResponse() throws Exception {
        Recorder recorder = new Recorder();
        RequestHandle handle = CommandQueue.getInstance().get(mBaseUrl + "/slow", recorder);
        // The 300 ms wait lets the request reach the server, which holds it for 2 s, before the
        // cancel.
        Thread.sleep(300);
        handle.cancel();
        assertTrue(handle.isCancelled());
        recorder.await();
        // mCode keeps its default of -1 because onResponse never ran.
        assertEquals(-1, recorder.mCode);
        String message = recorder.mFailure.getMessage();
        // Either message is accepted, and the actual message becomes the assertion text if neither
        // matches.
        assertTrue(message, "Canceled".equals(message) || "Socket closed".equals(message));
    }

    @Test
    public void queueHeadersAreSentWithJsonPut() throws Exception {
        CommandQueue queue = CommandQueue.getInstance();
        // The headers are cleared first so that AppToken is the only queue header, and the
        // server's recorded AppToken then shows that queue headers travel with a PUT.
        queue.clearHeaders();
        queue.addHeaders(Collections.singletonMap("AppToken", "t-1"));
        StringBodyBuilder json = (StringBodyBuilder) RequestBodyBuilder.create("application/json");
        json.setContent("{\"a\":1}");
        Recorder recorder = new Recorder();
        queue.put(mBaseUrl + "/trans", json.build(), recorder);
        recorder.await();
        assertEquals("PUT", mLastMethod);
        assertEquals("t-1", mLastHeader);
        assertEquals("{\"a\":1}", mLastBody);
    }

    @Test
    public void hostPrefixIsRewritten() throws Exception {
        // The property holds comma-separated prefix=replacement pairs; the second pair maps the
        // api-pay prefix to this server, so a 200 here means that prefix was matched.
        System.setProperty("superfleet.hosts", "https://hostcenter.example=http://127.0.0.1:1,"
                + "https://api-pay.example=" + mBaseUrl);
        Recorder recorder = new Recorder();
        CommandQueue.getInstance().get("https://api-pay.example/cashdesk-sdk/v0/trans/7?x=1", recorder);
        recorder.await();
        assertEquals(200, recorder.mCode);
        // Only the prefix is replaced: the path after it and the query reach the server unchanged.
        assertEquals("/cashdesk-sdk/v0/trans/7?x=1", mLastPath);

        // The handle from execute is read without a callback; the same rewrite is expected here,
        // and the handle should be finished once its response has been taken.
        RequestHandle handle = HttpClientManager.getInstance().execute("https://api-pay.example/file");
        Response response = handle.getResponse();
        assertEquals(200, response.code());
        assertEquals("reply:/file", response.body().string());
        assertTrue(handle.isFinished());
    }

    /**
     * Reads until read returns -1 and decodes the bytes as UTF-8; an empty body gives "".
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Takes a single callback: whichever of onFailure or onResponse comes first releases the
     * latch. mCode stays -1 unless a response arrived.
     */
    private static class Recorder implements HttpCallback {
        private final CountDownLatch mDone = new CountDownLatch(1);
        volatile int mCode = -1;
        volatile String mBody;
        volatile IOException mFailure;

        @Override
        public void onFailure(IOException e) {
            mFailure = e;
            mDone.countDown();
        }

        @Override
        public void onResponse(Closeable response) throws IOException {
            // The response is closed and the latch released in finally, so a failure while reading
            // the body still ends await at once instead of after 10 s.
            Response r = (Response) response;
            try {
                mCode = r.code();
                mBody = r.body().string();
            } finally {
                r.close();
                mDone.countDown();
            }
        }

        void await() throws InterruptedException {
            // If neither callback arrives within 10 s, await returns false and the test fails with
            // "no callback".
            assertTrue("no callback", mDone.await(10, TimeUnit.SECONDS));
        }
    }
}

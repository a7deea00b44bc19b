/*
 * Exercises the HTTP layer at two levels against a LocalServer. The first is the IServiceHttp
 * service, which builds a request from a BaseRequest subclass's generate methods and reports a
 * ResultStatus. The second is HttpClient, which runs IHttpRequest objects and reports to a
 * callback. TestRequest and TestResponse supply the URL, method, headers, body, timeouts and JSON
 * parsing. send and run block the test thread on a latch until the asynchronous call completes.
 * Each test gets a fresh server from setUp, and server.seen shows what actually went over the
 * wire.
 */
package com.elrotec.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.http.BaseRequest;
import com.elrotec.plugable.api.ability.http.BaseRequest.ResultStatus;
import com.elrotec.plugable.api.ability.http.BaseResponse;
import com.elrotec.plugable.api.ability.http.ExtraConfigInfo;
import com.elrotec.plugable.api.ability.http.IServiceHttp;
import com.sdk.plugable.ability.http.impl.HttpClient;
import com.sdk.plugable.ability.http.impl.callback.SimpleHttpCallback;
import com.sdk.plugable.ability.http.impl.request.DownloadRequest;
import com.sdk.plugable.ability.http.impl.request.FormRequest;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.Request;
import com.sdk.plugable.ability.http.impl.request.model.FileFormPart;
import com.sdk.plugable.ability.http.impl.request.model.FormPart;
import com.sdk.plugable.ability.http.impl.request.model.NormalFormPart;
import com.sdk.plugable.ability.http.impl.response.IResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    private final IServiceHttp http = AbilityServiceFactory.getInstance().getHttpService();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void getParsesTheJsonBody() throws Exception {
        // resultCode "0" makes isServerSuccess true through parseBody below, and amount is read as
        // an int.
        server.serve("/balance", 200, "{\"resultCode\":\"0\",\"resultMsg\":\"ok\",\"amount\":12}".getBytes());
        TestRequest request = send(new TestRequest(server.url("/balance"), "GET", null));

        assertEquals(ResultStatus.success, request.getResultStatus());
        TestResponse response = (TestResponse) request.getResponse();
        assertEquals(200, response.getHttpCode());
        assertTrue(response.isServerSuccess());
        assertEquals("ok", response.getResultMsg());
        assertEquals(12, response.amount);
        // The handler adds to seen before it answers, so the entry is there once the callback has
        // run.
        assertEquals("GET", server.seen.get(0).method);
    }

    @Test
    public void postSendsBodyAndHeads() throws Exception {
        server.serve("/pay", 200, "{\"resultCode\":\"0\"}".getBytes());
        TestRequest request = send(new TestRequest(server.url("/pay"), "POST", "amount=5"));

        assertEquals(ResultStatus.success, request.getResultStatus());
        LocalServer.Seen seen = server.seen.get(0);
        assertEquals("POST", seen.method);
        assertEquals("amount=5", seen.body);
        // X-Caller comes from generateHeads, which every TestRequest returns, so this shows the
        // heads are sent with a POST too.
        assertEquals("host", seen.headers.getFirst("X-Caller"));
    }

    @Test
    public void failuresMapToTheirStatus() throws Exception {
        // A 500 is an httpError even though its body is valid JSON.
        server.serve("/boom", 500, "{}".getBytes(StandardCharsets.UTF_8));
        assertEquals(ResultStatus.httpError, send(new TestRequest(server.url("/boom"), "GET", null)).getResultStatus());

        // The 302 points at a path that would succeed, yet the result must be httpError, so the
        // redirect is expected not to be followed.
        server.serve("/target", 200, "{\"resultCode\":\"0\"}".getBytes());
        server.redirect("/moved", server.url("/target"));
        assertEquals(ResultStatus.httpError, send(new TestRequest(server.url("/moved"), "GET", null)).getResultStatus());

        // Binding port 0 picks a free loopback port, and closing the socket leaves nothing
        // listening there, so the connect is refused and reported as socketError.
        int freePort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            freePort = socket.getLocalPort();
        }
        TestRequest refused = send(new TestRequest("http://127.0.0.1:" + freePort + "/", "GET", null));
        assertEquals(ResultStatus.socketError, refused.getResultStatus());

        // An empty URL maps to illegalInputParam.
        assertEquals(ResultStatus.illegalInputParam, send(new TestRequest("", "GET", null)).getResultStatus());
    }

    @Test
    public void aNullCallbackSendsNothing() {
        TestRequest request = new TestRequest(server.url("/never"), "GET", null);
        // With no callback nothing is sent: the request URL is never filled in, no status is set,
        // and the server records no request.
        http.sendRequest(request, null);
        assertNull(request.getRequestUrl());
        assertNull(request.getResultStatus());
        assertTrue(server.seen.isEmpty());
    }

    @Test
    public void aQueuedTransferThatIsPausedRunsWhenResumed() throws Exception {
        // The slow handler blocks until release opens, keeping the first transfer busy while the
        // second one is paused and resumed.
        CountDownLatch release = new CountDownLatch(1);
        // Length 2 matches the two bytes of "ok".
        server.serve("/slow", 200, 2, out -> {
            release.await();
            out.write("ok".getBytes());
        });
        server.serve("/queued", 200, "done".getBytes());
        HttpClient client = new HttpClient();
        client.addRequest(form(server.url("/slow")), new Recorder());
        Recorder queued = new Recorder();
        // addRequest returns the id that pauseRequest and resumeRequest take.
        int id = client.addRequest(form(server.url("/queued")), queued);

        // Pause and resume both happen before release, while the first transfer still holds; the
        // resumed request is expected to run once it is free, not to be dropped.
        client.pauseRequest(id);
        client.resumeRequest(id);
        release.countDown();

        assertTrue(queued.finished.await(10, TimeUnit.SECONDS));
        assertEquals("done", new String(queued.response.getBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void formPartsCountTheBytesTheyWrite() throws Exception {
        // Both names and the text value are multi-byte in UTF-8, so a length counted in characters
        // would not match the bytes written; getLength must equal exactly what write produced.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.txt");
        Files.write(file.toPath(), "data".getBytes());
        for (FormPart part : new FormPart[] {new NormalFormPart("备注", "你好"),
                new FileFormPart("附件", file.getPath(), "text/plain")}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            part.write(out);
            assertEquals(out.size(), part.getLength());
        }
    }

    @Test
    public void aDirectoryDownloadCanPreallocateItsFile() throws Exception {
        server.serve("/report", 200, "report body".getBytes());
        // setFileName is given a directory; with setNeedPreMkFile the request is expected to
        // create a file inside it, and exactly one file must appear there holding the body.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reports");
        dir.mkdirs();
        DownloadRequest request = new DownloadRequest();
        request.setRequestUrl(server.url("/report"));
        request.setFileName(dir.getPath());
        request.setUsingTempDir(false);
        request.setNeedPreMkFile(true);

        assertNull(run(request).error);
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertEquals("report body", new String(Files.readAllBytes(files[0].toPath())));
    }

    @Test
    public void aWholeFileSentForARangeReplacesThePartialFile() throws Exception {
        server.serve("/whole", 200, "whole file".getBytes());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "whole.txt");
        // The file already holds 5 bytes, so the request asks for bytes=5-; the server ignores
        // that and sends all 10 bytes with a 200, and the file must end as those 10, not 15.
        Files.write(file.toPath(), "whole".getBytes());
        DownloadRequest request = new DownloadRequest();
        request.setRequestUrl(server.url("/whole"));
        request.setFileName(file.getPath());
        request.setUsingTempDir(false);

        assertNull(run(request).error);
        assertEquals("bytes=5-", server.seen.get(0).headers.getFirst("Range"));
        assertEquals("whole file", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void anErrorStatusWithoutBodyIsAResult() throws Exception {
        // Length -1 makes the JDK server send no body at all; a 404 with an empty body must still
        // reach onResult with its code and zero bytes, not onError.
        server.serve("/gone", 404, -1, out -> { });
        Request request = new Request();
        request.setRequestUrl(server.url("/gone"));
        Recorder recorder = run(request);

        assertNull(recorder.error);
        assertEquals(404, recorder.response.getResponseCode());
        assertEquals(0, recorder.response.getBytes().length);
    }

    /**
     * Uses a new HttpClient for each call and blocks until onFinish, the one end signal for both
     * results and errors.
     */
    private static Recorder run(IHttpRequest request) throws InterruptedException {
        Recorder recorder = new Recorder();
        new HttpClient().addRequest(request, recorder);
        assertTrue(recorder.finished.await(10, TimeUnit.SECONDS));
        return recorder;
    }

    /**
     * Adds one name/value field to a form request; the queue test uses it for both of its
     * transfers.
     */
    private static FormRequest form(String url) {
        FormRequest request = new FormRequest();
        request.setRequestUrl(url);
        request.addValue("name", "value");
        return request;
    }

    /** Takes any status, as a caller that reads error bodies does. */
    private static class Recorder extends SimpleHttpCallback {
        /**
         * Tests read response and error only after this opens, so they rely on onFinish coming
         * after onResult or onError.
         */
        final CountDownLatch finished = new CountDownLatch(1);
        volatile IResponse response;
        volatile Throwable error;

        /**
         * Left empty; the status code is read later from the response passed to onResult.
         */
        @Override
        public void onResponseCode(IHttpRequest request, IResponse response) {
        }

        @Override
        public void onResult(IHttpRequest request, IResponse response) {
            this.response = response;
        }

        @Override
        public void onError(IHttpRequest request, Throwable throwable) {
            error = throwable;
        }

        @Override
        public void onFinish(IHttpRequest request) {
            finished.countDown();
        }
    }

    /**
     * The callback only opens the latch; the outcome is read back from the request, which the
     * service updates.
     */
    private TestRequest send(TestRequest request) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        http.sendRequest(request, result -> done.countDown());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return request;
    }

    /**
     * Each generate method returns what the constructor was given, so one class covers GET, POST,
     * failing and empty-URL cases.
     */
    private static class TestRequest extends BaseRequest {
        private final String url;
        private final String method;
        private final String body;

        TestRequest(String url, String method, String body) {
            this.url = url;
            this.method = method;
            this.body = body;
        }

        @Override
        protected String generateUrl() {
            return url;
        }

        @Override
        protected String generateMethod() {
            return method;
        }

        @Override
        protected Map<String, String> generateHeads() {
            return Collections.singletonMap("X-Caller", "host");
        }

        @Override
        protected String generateBody() {
            return body;
        }

        @Override
        protected ExtraConfigInfo generateConfig() {
            // Five-second connect and read limits keep the failing cases inside the ten-second
            // wait in send.
            ExtraConfigInfo config = new ExtraConfigInfo();
            config.setConnectTimeout(5000);
            config.setReadTimeout(5000);
            return config;
        }

        @Override
        protected BaseResponse generateResponse() {
            return new TestResponse();
        }
    }

    private static class TestResponse extends BaseResponse {
        int amount;

        @Override
        public boolean isServerSuccess() {
            return "0".equals(resultCode);
        }

        /**
         * optString and optInt turn missing keys into empty strings and 0; text that is not a JSON
         * object sets resultCode to null, so isServerSuccess is false.
         */
        @Override
        public void parseBody(String httpBody) {
            try {
                JSONObject json = new JSONObject(httpBody);
                resultCode = json.optString("resultCode");
                resultMsg = json.optString("resultMsg");
                amount = json.optInt("amount");
            } catch (JSONException e) {
                resultCode = null;
            }
        }
    }
}

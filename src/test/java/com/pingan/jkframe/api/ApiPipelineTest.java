/*
 * Sends real requests through the jkframe pipeline to a local HTTP server on a free port. Each
 * test rewrites the registry entry for a request name with useApi so it points at a path on that
 * server, starts the request through RequestManager.INSTANCE, and runs the main looper until the
 * Listener holds a result. Both request classes pick Task, which sends through one shared
 * ApiServiceClient and posts the answer, so the listener ends with a Response, an ApiException or
 * an IOException. The server and its handlers last for the whole class.
 */
package com.pingan.jkframe.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.pingan.gamecenter.request.GameExchangeRateRequest;
import com.pingan.jkframe.gson.GsonFactory;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestListener;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.RequestTask;
import com.pingan.jkframe.request.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The jkframe request pipeline: registry, RequestManager, ApiServiceClient, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiPipelineTest {
    /**
     * Started once for the class; tests add handlers to it by path.
     */
    private static StandInServer server;
    /**
     * Found by binding port 0 and closing that socket, then given to the server.
     */
    private static int port;

    /**
     * Its v field is sent as a form field named v, which the failing handler echoes back.
     */
    public static class WhiteList extends Request {
        @FormField(name = "v")
        String version = "1";

        @Override
        public Class<? extends Response> getResponseClass() {
            return Hosts.class;
        }

        @Override
        public Class<? extends RequestTask> getRequestThreadClass() {
            return Task.class;
        }
    }

    /**
     * id fills the {$id} placeholder in its URL, and file names the path whose contents go out as
     * the body.
     */
    public static class Upload extends Request {
        @PathField("id")
        String id = "7";

        @FileField("file")
        String file;

        @Override
        public Class<? extends Response> getResponseClass() {
            return Hosts.class;
        }

        @Override
        public Class<? extends RequestTask> getRequestThreadClass() {
            return Task.class;
        }
    }

    /**
     * Every handler here answers with host_list, so both request classes share this response
     * class.
     */
    public static class Hosts extends Response {
        List<String> host_list;
    }

    public static class Task extends RequestTask {
        /**
         * Static, so every request in every test goes through this one client.
         */
        static final ApiServiceClient client = new ApiServiceClient(new GsonFactory().createGson(), 5000, ApiError.class);

        public Task(Handler handler, Request request) {
            super(handler, request);
        }

        @Override
        protected void execute() throws ApiException, IOException {
            // Exceptions are thrown on to RequestTask; the tests expect them at onApiError and
            // onNetError.
            postSuccess(client.execute(getRequest()));
        }
    }

    static class Listener implements RequestListener {
        /**
         * Set by whichever callback fires; null means no answer yet.
         */
        Object result;

        public void onSuccess(Request request, Response response) { result = response; }
        public void onNetError(Request request, IOException e) { result = e; }
        public void onApiError(Request request, ApiException e) { result = e; }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the socket is closed so the server can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new StandInServer().start(port);
        // Answers 500 with the v parameter inside errorMessage, so a test sees which form field
        // arrived.
        server.api("failing", call -> call.json(500, "{\"errorMessage\":\"no v=" + call.param("v") + "\"}"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void useUrl(String path) throws Exception {
        useApi("WhiteList", "GET", path);
    }

    private static void useApi(String name, String method, String path) throws Exception {
        // One api entry of type test with the given name, method and URL; path supplies the port
        // and path after the host.
        String xml = "<api-metas type=\"test\"><api name=\"" + name + "\" method=\"" + method + "\"><url type=\"test\">http://127.0.0.1:"
                + path + "</url></api></api-metas>";
        // Reads the app's meta first, then parseMetas sets this name's entry from the XML.
        ApiMetaRegistry.initialize(RuntimeEnvironment.getApplication());
        ApiMetaRegistry.parseMetas(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
    }

    private static Object send() throws InterruptedException {
        return send(new WhiteList(), new Listener());
    }

    private static Object send(Request request, Listener listener) throws InterruptedException {
        // startRequest must accept the request, or the test fails before waiting.
        assertTrue(RequestManager.INSTANCE.startRequest(listener, request));
        // Up to 250 rounds of 20 ms, about 5 s, running the main looper each round so a result
        // posted there reaches the listener; null comes back on timeout and then fails in the
        // caller.
        for (int i = 0; i < 250 && listener.result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return listener.result;
    }

    @Test
    public void registryReadsTheAppsApiMeta() {
        // The expected values, on port 8765, come from the app's own API meta as read by
        // initialize.
        ApiMetaRegistry.initialize(RuntimeEnvironment.getApplication());
        assertEquals("test", ApiMetaRegistry.getApiType());
        ApiMetaRegistry pay = ApiMetaRegistry.getByName("GamePayRequest");
        assertEquals("http://127.0.0.1:8765/api/GamePayRequest", pay.getUrl());
        assertEquals(HttpMethod.POST_FORM, pay.getHttpMethod());
        assertEquals(HttpMethod.MULTI_ENTITY, ApiMetaRegistry.getByName("GameFileUploadRequest").getHttpMethod());
        assertEquals("http://127.0.0.1:8765/whitelist", ApiMetaRegistry.getByName("WhiteList").getUrl());
    }

    @Test
    public void jsonReplyReachesTheListenerAsTheResponseClass() throws Exception {
        useUrl(port + "/whitelist");
        Hosts hosts = (Hosts) send();
        // No handler is added for /whitelist here, so the server answers it on its own.
        assertEquals(List.of("127.0.0.1"), hosts.host_list);
    }

    @Test
    public void aRequestStartedAgainWithAnotherListenerAnswersItWithItsOwnResult() throws Exception {
        // Counts down when the first request reaches the server.
        CountDownLatch arrived = new CountDownLatch(1);
        server.api("slow", call -> {
            arrived.countDown();
            try {
                // Only the first request, v=1, is held 300 ms, so the second starts while the
                // first is still open; an interrupt just ends the wait early.
                Thread.sleep("1".equals(call.param("v")) ? 300 : 0);
            } catch (InterruptedException e) {
            }
            call.json(200, "{\"host_list\":[\"" + call.param("v") + "\"]}");
        });
        useUrl(port + "/slow");
        assertTrue(RequestManager.INSTANCE.startRequest(new Listener(), new WhiteList()));
        // The second request is started only after the first has reached the server.
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        WhiteList again = new WhiteList();
        again.version = "2";
        // The new listener must get the answer to its own request, v=2, not the slower first
        // one's.
        assertEquals(List.of("2"), ((Hosts) send(again, new Listener())).host_list);
    }

    @Test
    public void putSendsTheFileThatFollowsAPathField() throws Exception {
        // Echoes the request path and the body, so the reply shows both the filled path field and
        // the file sent.
        server.api("upload/", call -> call.json(200, "{\"host_list\":[\"" + call.exchange.getRequestURI().getPath()
                + " " + new String(call.body, StandardCharsets.UTF_8) + "\"]}"));
        // PUT with the placeholder that Upload's path field fills.
        useApi("Upload", "PUT", port + "/upload/{$id}");
        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "avatar");
        Upload upload = new Upload();
        // Its contents, avatar, must arrive as the body.
        upload.file = file.getPath();
        // /upload/7 shows {$id} took id's value 7; avatar shows the file was sent.
        assertEquals(List.of("/upload/7 avatar"), ((Hosts) send(upload, new Listener())).host_list);
    }

    @Test
    public void errorStatusIsAnApiErrorAndTheFormFieldNameIsOnTheWire() throws Exception {
        useUrl(port + "/failing");
        ApiException e = (ApiException) send();
        // no v=1 shows the form field went out under its annotated name v with value 1.
        assertEquals("no v=1", e.getApiError().getErrorMessage());
    }

    @Test
    public void anErrorPageThatIsNotEncryptedIsAnApiError() throws Exception {
        // A 503 with an HTML body, not an encrypted reply.
        server.api("busy", call -> call.reply(503, "text/html", "<html>busy</html>".getBytes(StandardCharsets.UTF_8)));
        // Only the URL and method of GameExchangeRateRequest are set here; the request class
        // itself is the app's.
        useApi("GameExchangeRateRequest", "POST_FORM", port + "/busy");
        ApiException e = (ApiException) send(new GameExchangeRateRequest(), new Listener());
        // Such a reply ends as ApiError.INTERNAL_ERROR, not a net error.
        assertEquals(ApiError.INTERNAL_ERROR, e.getApiError());
    }

    @Test
    public void refusedConnectionIsANetError() throws Exception {
        int closed;
        // A port that was free and is closed again, so nothing listens there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        useUrl(closed + "/whitelist");
        // A refused connection reaches onNetError.
        assertTrue(send() instanceof IOException);
    }

    @Test
    public void noContentReplyIsANetError() throws Exception {
        server.api("nocontent", call -> call.reply(204, "application/json", new byte[0]));
        useUrl(port + "/nocontent");
        // A 204 with an empty body is not read as a response; it reaches onNetError.
        assertTrue(send() instanceof IOException);
    }
}

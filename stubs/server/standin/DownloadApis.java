package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * Stand-in for the server's file downloads (game APKs and the app's own update): GET
 * download/&lt;file&gt;.apk answers the file with its Content-Length. The bytes are generated from the
 * file name, so one name always gives the same file. Parameters: size (bytes, default 64 KB);
 * pace (ms to wait after each 4 KB block, a slow link); status (answer this HTTP status instead,
 * e.g. 500, a server error); length=none (send the file chunked, without Content-Length).
 */
public class DownloadApis {
    static final int BLOCK = 4096;

    static void register(StandInServer server) {
        server.api("download/", DownloadApis::download);
    }

    private static void download(StandInServer.Call call) throws IOException {
        String name = call.exchange.getRequestURI().getPath().substring("/download/".length());
        if (!name.endsWith(".apk") || name.contains("/")) {
            call.json(404, "{\"message\":\"no such file\"}");
            return;
        }
        if (call.param("status") != null) {
            call.json(Integer.parseInt(call.param("status")), "{\"message\":\"server error\"}");
            return;
        }
        int size = call.param("size") == null ? 64 * 1024 : Integer.parseInt(call.param("size"));
        long pace = call.param("pace") == null ? 0 : Long.parseLong(call.param("pace"));
        byte[] data = new byte[size];
        new Random(name.hashCode()).nextBytes(data);
        call.exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        call.exchange.sendResponseHeaders(200, "none".equals(call.param("length")) ? 0 : size);
        try (OutputStream out = call.exchange.getResponseBody()) {
            for (int off = 0; off < size; off += BLOCK) {
                out.write(data, off, Math.min(BLOCK, size - off));
                out.flush();
                if (pace > 0) {
                    Thread.sleep(pace);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the app stopped reading (cancelled download)
            StandInServer.log("download of " + name + " ended early: " + e);
        }
    }
}

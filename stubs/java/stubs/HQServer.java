// Stand-in for HQ, the mediation backend (a server that can't be had here): a small HTTP server on
// 127.0.0.1 at a free port. A request whose X-App-Key header is not the key it was started with
// gets 401; an accepted action is kept in received and answered with its type and params as
// received and the server's time in seconds.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HQServer {

    /**
     * Each action accepted so far, as its request body.
     */
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());

    private final String appKey;
    private final HttpServer server;

    public HQServer(String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/actions";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status;
        String reply = "{}";
        if (!appKey.equals(exchange.getRequestHeaders().getFirst("X-App-Key"))) {
            status = 401;
        } else {
            try {
                JSONObject action = new JSONObject(read(exchange.getRequestBody()));
                received.add(action);
                JSONObject answer = new JSONObject();
                answer.put("type", action.getString("type"));
                answer.put("params", action.getJSONObject("params"));
                answer.put("server_time", System.currentTimeMillis() / 1000);
                reply = answer.toString();
                status = 200;
            } catch (JSONException e) {
                status = 400;
            }
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}

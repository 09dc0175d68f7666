// Stand-in for the ad server and its log server (an ad service, not rebuilt): serves each zone's
// ad list from a JSON data file of zones and records every request it receives.
package adserve;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Answers /serving/mServing.php?area_idx=ZONE with {"command":"ok","isFBB":..,"ads":{..}} for a
 * zone of the data file (body in EUC-KR) and {"command":"no_zone"} for any other zone;
 * /compass/imp and /compass/res answer 200. The data file maps zone ids to {"isFBB","ads"}.
 */
public class AdServer {
    private final JSONObject zones;
    private final HttpServer server;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public AdServer(int port, String zonesFile) throws Exception {
        zones = new JSONObject(new String(Files.readAllBytes(Paths.get(zonesFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/serving/mServing.php", this::serve);
        server.createContext("/compass/", this::log);
        server.start();
    }

    /** http://127.0.0.1:PORT, for AdClient.SERVING_HOST and AdClient.LOG_HOST. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Path and query of every request so far, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        received.add(exchange.getRequestURI().toString());
        String zone = "";
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("area_idx=")) {
                zone = pair.substring("area_idx=".length());
            }
        }
        JSONObject answer = new JSONObject();
        try {
            JSONObject found = zones.optJSONObject(zone);
            if (found == null) {
                answer.put("command", "no_zone");
            } else {
                answer.put("command", "ok");
                answer.put("isFBB", found.getString("isFBB"));
                answer.put("ads", found.getJSONObject("ads"));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, answer.toString().getBytes("EUC-KR"));
    }

    private void log(HttpExchange exchange) throws IOException {
        received.add(exchange.getRequestURI().toString());
        send(exchange, new byte[0]);
    }

    private void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=EUC-KR");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** java adserve.AdServer PORT ZONES_FILE */
    public static void main(String[] args) throws Exception {
        AdServer server = new AdServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("ad server stand-in on " + server.address());
    }
}

/*
 * Stand-in for the game's score server, not the real one: it lets the game's Upload Scores and
 * World Records run on this machine. It answers getusername.php, sendrecords.php and
 * getrecords.php by path and query alone and keeps what it is told in memory. The game reaches it
 * as the JVM's HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the URLs in the
 * game stay as written.
 *
 * Start: java stubs/ScoreServer.java [port]    (port 8080 unless given)
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {

    private static final String EMPTY_RECORD = "        |   |0000=";

    private final Map<String, String> passwords = new HashMap<String, String>();
    // world records as {user id, letters, four digits}
    private final List<String[]> records = new ArrayList<String[]>();
    private final Random random = new Random();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Score server stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        final ScoreServer scores = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", scores::answer);
        server.start();
        return server;
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        // As a proxy it is sent the whole URL; only its path and query matter.
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        String body;
        if (path.endsWith("/getusername.php")) {
            body = register(query.get("uid"));
        } else if (path.endsWith("/sendrecords.php")) {
            body = keep(query.get("records"), query.get("uid"));
        } else if (path.endsWith("/getrecords.php")) {
            body = best();
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // "1|NAME|PASSWORD" for a new name, which is then registered; "0||" for a known one
    private String register(String uid) {
        if (uid == null || passwords.containsKey(uid))
            return "0||";
        String password = String.valueOf(100000 + random.nextInt(900000));
        passwords.put(uid, password);
        return "1|" + uid + "|" + password;
    }

    // keeps each 7-character record (three letters, four digits) as a world record of uid: "1", or
    // "0" with nothing kept for a uid that was never registered
    private String keep(String run, String uid) {
        if (!passwords.containsKey(uid))
            return "0";
        for (int i = 0; run != null && i + 7 <= run.length(); i += 7)
            records.add(new String[] { uid, run.substring(i, i + 3), run.substring(i + 3, i + 7) });
        return "1";
    }

    // the five best records, best first, as "NAME|ABC|SSSS=", filled up with empty ones
    private String best() {
        List<String[]> sorted = new ArrayList<String[]>(records);
        sorted.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            if (i < sorted.size())
                body.append(sorted.get(i)[0]).append('|').append(sorted.get(i)[1]).append('|').append(sorted.get(i)[2]).append('=');
            else
                body.append(EMPTY_RECORD);
        }
        return body.toString();
    }

    private static Map<String, String> parameters(String rawQuery) throws IOException {
        Map<String, String> parameters = new HashMap<String, String>();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        return parameters;
    }
}

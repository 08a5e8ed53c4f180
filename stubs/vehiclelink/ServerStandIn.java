/*
 * Stand-in for the VehicleLink web server, which commands vehicles and can't be had here. Run by
 * hand from the project's root: java stubs/vehiclelink/ServerStandIn.java [PORT [SECONDS]]
 * It listens on 127.0.0.1 (port 8080 by default); the app reaches it through its HTTP proxy
 * settings under either server name. Accounts come from stubs/vehiclelink/accounts.txt, one
 * "username password unit[,unit...]" a line. A unit's commands are pending for SECONDS (30 by
 * default) after its last accepted command set.
 */
package vehiclelink;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ServerStandIn {
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Set<String> sessions = new HashSet<>();
    private final Map<String, Long> lastAccepted = new HashMap<>();
    private final long pendMillis;

    ServerStandIn(List<String> accountLines, long pendSeconds) {
        for (String line : accountLines) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3) {
                accounts.put(fields[0], new String[] {fields[1], fields[2]});
            }
        }
        pendMillis = pendSeconds * 1000;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        long seconds = args.length > 1 ? Long.parseLong(args[1]) : 30;
        ServerStandIn stand = new ServerStandIn(Files.readAllLines(Paths.get("stubs/vehiclelink/accounts.txt")), seconds);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stand::handle);
        server.start();
        System.out.println("VehicleLink stand-in on 127.0.0.1:" + port + ", pending for " + seconds + " s");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            in.write(buffer, 0, n);
        }
        String body = new String(in.toByteArray(), StandardCharsets.ISO_8859_1);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        System.out.println("request for " + host + ": " + exchange.getRequestMethod() + " " + path
                + (cookie == null ? "" : " with cookie " + cookie));
        // A form-encoded body: pairs split on '&' and the first '=', then URL-decoded.
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String[] account = accounts.get(form.get("username"));
        boolean credentials = account != null && account[0].equals(form.get("password"));
        String answer;
        if (path.equals("/web/tracking/remote_login.php")) {
            if (credentials) {
                String id = UUID.randomUUID().toString().replace("-", "");
                sessions.add(id);
                exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; path=/");
            }
            answer = "<login>" + credentials + "</login>";
        } else if (path.equals("/web/tracking/remote_sendcommands_secure.php")) {
            answer = sendCommands(form, credentials && hasSession(cookie), account);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = ("<response>" + answer + "</response>").getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().add("Content-Type", "text/xml");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String sendCommands(Map<String, String> form, boolean loggedIn, String[] account) {
        if (!loggedIn) {
            System.out.println("  login refused");
            return "<login>false</login>";
        }
        String unit = form.get("unit_id");
        if (!Arrays.asList(account[1].split(",")).contains(unit)) {
            System.out.println("  unit " + unit + " is not the account's");
            return "<login>true</login><pend>false</pend><sent>false</sent>";
        }
        Long last = lastAccepted.get(unit);
        long now = System.currentTimeMillis();
        if (last != null && now - last < pendMillis) {
            System.out.println("  unit " + unit + ": previous commands still pending");
            return "<login>true</login><pend>true</pend>";
        }
        lastAccepted.put(unit, now);
        System.out.println("  unit " + unit + ": door " + form.get("request1_state") + ", engine " + form.get("request2_state")
                + ", flash " + form.get("request3_state") + ", engine disable " + form.get("request4_state"));
        return "<login>true</login><pend>false</pend><sent>true</sent>";
    }

    private boolean hasSession(String cookieHeader) {
        if (cookieHeader != null) {
            for (String cookie : cookieHeader.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("PHPSESSID") && sessions.contains(pair[1])) {
                    return true;
                }
            }
        }
        return false;
    }
}

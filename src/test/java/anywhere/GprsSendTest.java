/*
 * Drives the GPRS form's SEND through a small HTTP server on loopback, which the emulated app
 * reaches via the JVM-wide proxy properties. The server logs each request into received and
 * replies with answer, except on the login path. There it always sets a session cookie and reports
 * login=true. The received and answer fields are static and shared by all three tests, so a test
 * clears received before it reads entries by index. The cookie test calls CookieManager directly
 * on fake HttpConnection proxies and needs no server.
 */
package anywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import unnamed.CookieManager;

public class GprsSendTest {
    /**
     * An answer with login true, pend false and sent true, which the tests expect to end in the
     * "Commands Sent" alert.
     */
    static final String SENT = "<response><login>true</login><pend>false</pend><sent>true</sent></response>";
    /**
     * Written by the server's handler thread and read by the test thread, hence the synchronized
     * Vector. Each entry is "host+path body cookie=header", for example "…/remote_login.php
     * login=true&… cookie=null".
     */
    static final List<String> received = new Vector<String>();
    /**
     * volatile because the test thread sets it in send and the server thread reads it.
     */
    static volatile String answer;

    /** A server on loopback that the app reaches through the proxy settings, under the names it holds. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 makes the system pick a free port, which is read back for http.proxyPort below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The "\\A" delimiter makes the whole body one token. ISO-8859-1 turns each byte into
            // one char, so percent-escapes stay exactly as the app sent them.
            String body = new Scanner(exchange.getRequestBody(), "ISO-8859-1").useDelimiter("\\A").next();
            // The Host header records the server name the app asked for, even though every request
            // lands on this one loopback socket.
            received.add(exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath() + " " + body
                    + " cookie=" + exchange.getRequestHeaders().getFirst("Cookie"));
            // Read once, so a change by the test thread mid-request can't split one reply.
            String response = answer;
            // The login call always succeeds and sets sid=42, whatever answer holds. The test
            // therefore expects "sid=42;" on the command request that follows.
            if (exchange.getRequestURI().getPath().endsWith("remote_login.php")) {
                exchange.getResponseHeaders().add("Set-Cookie", "sid=42; path=/");
                response = "<response><login>true</login></response>";
            }
            // The length in chars equals the byte count here only because these answers are plain
            // ASCII, one byte each in ISO-8859-1.
            exchange.sendResponseHeaders(200, response.length());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.getBytes("ISO-8859-1"));
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /**
     * Sets the reply before pressing SEND, so the server already holds it when the app's request
     * arrives. It returns the first screen with the given title, failing after Phone.waitFor's 15
     * s. The cast throws if that screen is not an Alert.
     */
    private static Alert send(String response, String title) throws Exception {
        answer = response;
        Anywhere app = Phone.start();
        app.getDisplay().setCurrent(app.get_gprsForm());
        Phone.waitFor("VEHICLELINK  ANYWHERE");
        Phone.press("SEND");
        return (Alert) Phone.waitFor(title);
    }

    @Test
    public void sendLogsInThenPostsTheChoicesWithTheSessionCookie() throws Exception {
        Anywhere app = Phone.start();
        app.get_doorChoice().setSelectedIndex(1, true);
        app.get_engineStartChoice().setSelectedIndex(1, true);
        // Holds a space, '&', '=' and '+', so the expected body below shows each one's form
        // encoding: "de mo&=+" becomes "de+mo%26%3D%2B".
        UserPrefs.password = "de mo&=+";
        received.clear();
        send(SENT, "Commands Sent");
        // The first request is the login, sent before any cookie exists.
        assertEquals("www.vehiclelink.example/web/tracking/remote_login.php login=true&username=demo&password=de+mo%26%3D%2B cookie=null",
                received.get(0));
        // The second request carries the login's cookie. With door and engine set to index 1,
        // request1 and request2 become lock and start, and the untouched request3 and request4
        // stay ignore. The unit's leading '+' is sent as %2B.
        assertEquals("www.vehiclelink.example/web/tracking/remote_sendcommands_secure.php send_commands=true&unit_id=%2B15555550123"
                + "&request1_state=lock&request2_state=start&request3_state=ignore&request4_state=ignore"
                + "&login=true&username=demo&password=de+mo%26%3D%2B cookie=sid=42;", received.get(1));
        // After a successful send both choices are expected back at index 0.
        assertEquals(0, app.get_doorChoice().getSelectedIndex());
        assertEquals(0, app.get_engineStartChoice().getSelectedIndex());
    }

    @Test
    public void serverAnswersShowTheirAlerts() throws Exception {
        // pend true gives the "still pending" alert, whose "See Pending" command opens the pending
        // list.
        Alert alert = send("<response><login>true</login><pend>true</pend></response>", "Commands Ignored..");
        assertEquals("YOUR PREVIOUS COMMANDS ARE STILL PENDING", alert.getString());
        Phone.press("See Pending");
        Phone.waitFor("Pending Commands");

        // pend false with sent false uses the same alert title but a different message.
        alert = send("<response><login>true</login><pend>false</pend><sent>false</sent></response>", "Commands Ignored..");
        assertTrue(alert.getString().startsWith("Your commands could not be sent at this time"));
        Phone.press("OK");

        // The missing closing </response> makes ResponseParser fail. Its error names the source,
        // here "SERVER", and this test expects that text in the alert. The alert text is also
        // passed as the assertion message, so it shows on failure.
        alert = send("<response><login>true</login><sent>true</sent>", "Server Error!!");
        assertTrue(alert.getString(), alert.getString().contains("Invalid answer from SERVER"));
        Phone.press("OK");

        // A dismissed failure leaves no trace on the next answer.
        send(SENT, "Commands Sent");
    }

    @Test
    public void cookiesGoOnlyToTheHostThatSetThem() throws Exception {
        CookieManager cookies = new CookieManager();
        cookies.storeCookies(connection("http://www.vehiclelink.example/web/tracking/remote_login.php", "sid=7; path=/", null));
        Map<String, String> headers = new HashMap<String, String>();
        // Upper-case letters and an explicit :80 still match the stored host, and the header is
        // set under the lower-case key "cookie" as "sid=7; ".
        cookies.applyCookies(connection("http://WWW.VehicleLink.example:80/web/tracking/x.php", null, headers));
        assertEquals("sid=7; ", headers.get("cookie"));
        headers.clear();
        // A different host gets no cookie, and headers stays empty.
        cookies.applyCookies(connection("http://www.vehiclelink-dev.example/web/tracking/x.php", null, headers));
        assertNull(headers.get("cookie"));
        // A subdomain of the host that set the cookie gets none either, so matching is by the
        // whole host name, not by domain suffix.
        cookies.applyCookies(connection("http://old.www.vehiclelink.example/web/tracking/x.php", null, headers));
        assertNull(headers.get("cookie"));
    }

    /** A connection to url whose answer sets setCookie, and that keeps its request headers in headers. */
    private static HttpConnection connection(String url, String setCookie, Map<String, String> headers) {
        // Only the methods listed below answer; every other call on the proxy returns null.
        return (HttpConnection) Proxy.newProxyInstance(HttpConnection.class.getClassLoader(), new Class<?>[] {HttpConnection.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getURL": return url;
                        case "getHost": return new URL(url).getHost();
                        // Only header index 0 is named "Set-Cookie", so a loop over header keys
                        // sees one header and then null. Without a cookie there is no header at
                        // all.
                        case "getHeaderFieldKey": return setCookie != null && (Integer) args[0] == 0 ? "Set-Cookie" : null;
                        case "getHeaderField": return setCookie;
                        // Records request headers into the map, which is why only the applyCookies
                        // calls pass one.
                        case "setRequestProperty": return headers.put((String) args[0], (String) args[1]);
                        default: return null;
                    }
                });
    }
}

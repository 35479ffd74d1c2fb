/*
 * Stand-in for the app's servers, which can't be had here: the club service and its downloads,
 * the forum's images, the blog, the shop and the register API. One HTTP listener on 127.0.0.1:80
 * hands each request to the service that its Host header names; one HTTPS listener on
 * 127.0.0.1:443 serves the shop. The app's URLs stay as written: the JVM setting
 * -Djdk.net.hosts.file=stubs/hosts maps their names to 127.0.0.1, and
 * -Djavax.net.ssl.trustStore=stubs/stubserver/shop.p12 trusts the shop's certificate.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {

    public static final String KEY_STORE = "stubs/stubserver/shop.p12";
    public static final String KEY_STORE_PASSWORD = "stubpass";

    private static final String TOKENS = "stubserver.club.tokens";
    private static boolean started;

    private StubServers() {
    }

    /** Starts both listeners once; a second call, or one in another class loader, finds them up. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        ClubService club = new ClubService();
        Map<String, HttpHandler> byHost = new HashMap<>();
        byHost.put("app.club-app.example", club);
        byHost.put("www.fanclub.example", club);
        byHost.put("www.club.example", new BlogService());
        byHost.put("www.api-host.example", new RegisterService());
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
            http.createContext("/", exchange -> {
                String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
                HttpHandler handler = byHost.get(host.replaceFirst(":\\d+$", ""));
                if (handler == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                } else {
                    handler.handle(exchange);
                }
            });
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();

            HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", new ShopService());
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            System.getProperties().put(TOKENS, club.tokens);
        } catch (BindException alreadyRunning) {
            // Started by an earlier class loader in this JVM (Robolectric makes one per sandbox).
        }
        started = true;
    }

    /** The device tokens the serving club stand-in holds by device id (one map for every class loader). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> clubTokens() {
        return (Map<String, String>) System.getProperties().get(TOKENS);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = KEY_STORE_PASSWORD.toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Writes a reply; a String body goes as UTF-8. */
    static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] b = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** Adds the pairs of a URL-encoded query or form to q. */
    static void form(String s, Map<String, String> q) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** A small solid PNG whose colour follows the path. */
    static byte[] png(String path, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), path.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Runs the stand-ins on their own, for trying the app's URLs by hand. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in servers listening on 127.0.0.1:80 and :443");
    }
}

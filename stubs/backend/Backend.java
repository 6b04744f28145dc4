// Stands in for the app's own servers, which cannot be reached here: the server-line API, the git
// fail-over and notification files, the location API, the network-IP site, the analytics, config
// and feedback endpoints and the Remote Config values, over HTTPS on 127.0.0.1; and the VPN
// server's TCP port that the OpenVPN engine stand-in connects to, which echoes what it receives.
// Its data are the files of a data directory (stubs/data). Settings (system properties):
// backend.port (HTTPS, default 0 = any free port), backend.vpnPort (default 0 = any free port),
// backend.keystore (default target/backend.p12, made by res.sh), backend.outDir (where the
// received requests are kept, default target/backend).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    static final String HOST = "127.0.0.1";
    static final char[] PASSWORD = "changeit".toCharArray();
    // The positions in "apiKeys" whose query values the app sends encoded.
    static final List<Integer> ENCODED_KEYS = Arrays.asList(1, 4, 5, 6, 8);

    private final File dataDir;
    private final File outDir;
    private final HttpsServer server;
    private final ExecutorService executor;
    private final ServerSocket vpnSocket;
    private final List<Socket> vpnClients = new ArrayList<>();

    private Backend(File dataDir) throws Exception {
        this.dataDir = dataDir;
        outDir = new File(System.getProperty("backend.outDir", "target/backend"));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), Integer.getInteger("backend.port", 0)), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);

        vpnSocket = new ServerSocket();
        vpnSocket.setReuseAddress(true);
        vpnSocket.bind(new InetSocketAddress(InetAddress.getByName(HOST), Integer.getInteger("backend.vpnPort", 0)));
    }

    public static Backend start(File dataDir) throws Exception {
        Backend backend = new Backend(dataDir);
        backend.server.start();
        Thread acceptor = new Thread(backend::acceptVpnClients, "backend-vpn");
        acceptor.setDaemon(true);
        acceptor.start();
        return backend;
    }

    public File dataDir() {
        return dataDir;
    }

    public String getUrl() {
        return "https://" + HOST + ":" + getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public int getVpnPort() {
        return vpnSocket.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            vpnSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (vpnClients) {
            for (Socket client : vpnClients) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
            vpnClients.clear();
        }
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start(new File(args.length > 0 ? args[0] : "stubs/data"));
        System.out.println("Backend at " + backend.getUrl() + " (remote config: " + backend.getUrl()
                + "/remote-config), VPN port " + backend.getVpnPort() + ", requests kept in " + backend.outDir);
        Thread.currentThread().join();
    }

    // The VPN server: every byte received goes back to the sender.
    private void acceptVpnClients() {
        while (!vpnSocket.isClosed()) {
            try {
                Socket client = vpnSocket.accept();
                synchronized (vpnClients) {
                    vpnClients.add(client);
                }
                Thread echo = new Thread(() -> echo(client), "backend-vpn-echo");
                echo.setDaemon(true);
                echo.start();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Unlike a real OpenVPN server, which runs a TLS handshake and answers with packets of its
     * own, this one checks nothing of what arrives and sends the client's bytes back unchanged,
     * until the client closes the connection or a read fails.
     */
    private void echo(Socket client) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            synchronized (vpnClients) {
                vpnClients.remove(client);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals("/remote-config")) {
                reply(exchange, 200, "application/json", fill(read("remote-config.json")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
            } else if (method.equals("POST") && (path.equals("/analytics") || path.equals("/config"))) {
                keepPost(exchange, path.substring(1));
            } else if (path.startsWith("/feedback/")) {
                keep("feedback", ".txt", path.substring("/feedback/".length()));
                reply(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            } else {
                serveServerLine(exchange, path);
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(dataDir, name);
        if (name.isEmpty() || name.startsWith(".") || name.contains("/") || name.contains("\\") || !file.isFile()) {
            reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String text = new String(body, StandardCharsets.UTF_8);
        if (text.contains("${")) {
            body = fill(text).getBytes(StandardCharsets.UTF_8);
        }
        String type = URLConnection.guessContentTypeFromName(name);
        reply(exchange, 200, type != null ? type : "application/octet-stream", body);
    }

    // The analytics report and the config upload: one form field "a" holding the encoded text.
    private void keepPost(HttpExchange exchange, String kind) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String field = parseQuery(body).get("a");
        if (field == null) {
            reply(exchange, 400, "text/plain", "No field a".getBytes(StandardCharsets.UTF_8));
            return;
        }
        keep(kind, ".json", decode(field));
        reply(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
    }

    // GET /{domain}/{apiFilename}?...: one server line for the protocol asked under the fourth
    // key of "apiKeys" (any protocol when it is empty), avoiding the host sent under the seventh
    // key (the server that failed) while another line is left.
    private void serveServerLine(HttpExchange exchange, String path) throws IOException {
        String config = fill(read("remote-config.json"));
        String[] parts = path.split("/");
        if (parts.length != 3 || !Arrays.asList(value(config, "apiDomain").split(",")).contains(parts[1])
                || !parts[2].equals(value(config, "apiFilename"))) {
            reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] keys = value(config, "apiKeys").split(",");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        StringBuilder record = new StringBuilder(path + "\n");
        for (int i = 0; i < keys.length; i++) {
            String value = query.getOrDefault(keys[i], "");
            record.append(keys[i]).append('=').append(ENCODED_KEYS.contains(i) ? decode(value) : value).append('\n');
        }
        keep("api", ".txt", record.toString());

        String proto = query.getOrDefault(keys[3], "");
        String failedHost = decode(query.getOrDefault(keys[6], ""));
        String chosen = null;
        String fallback = null;
        for (String line : fill(read("servers.txt")).split("\n")) {
            String[] tokens = line.trim().split("\\s+");
            if (tokens.length < 7 || (!proto.isEmpty() && !tokens[0].equals("P" + proto))) continue;
            if (tokens[2].equals(failedHost)) {
                if (fallback == null) fallback = line.trim();
                continue;
            }
            chosen = line.trim();
            break;
        }
        if (chosen == null) chosen = fallback;
        if (chosen == null) {
            reply(exchange, 404, "text/plain", ("No server for protocol " + proto).getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(exchange, 200, "text/plain", encode(chosen).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void keep(String kind, String extension, String text) throws IOException {
        outDir.mkdirs();
        int n = 1;
        while (new File(outDir, kind + "-" + n + extension).exists()) n++;
        Files.write(new File(outDir, kind + "-" + n + extension).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    // The data name this machine's backend as ${backend} (https://host:port), ${backendHost}
    // (host:port), ${backendIp} (host) and ${vpnPort} (the VPN server's port).
    private String fill(String text) {
        return text.replace("${backend}", getUrl()).replace("${vpnPort}", String.valueOf(getVpnPort()))
                .replace("${backendHost}", HOST + ":" + getPort())
                .replace("${backendIp}", HOST);
    }

    // The string value of a top-level key of a JSON object with plain string values.
    static String value(String json, String key) {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }

    // Values are kept as sent: the app does not escape them, and the encoded ones need none.
    static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new LinkedHashMap<>();
        if (query == null) return values;
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) values.put(pair.substring(0, equals), pair.substring(equals + 1));
        }
        return values;
    }

    // The wire form of encoding.ByteEncoder: URL-safe Base64, no padding.
    static String encode(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String text) {
        return new String(Base64.getUrlDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}

package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's web services, which can't be had here: an HTTP server on 127.0.0.1 that
 * answers from a JSON data file (stubs/data/web.json), read anew for each request:
 * <ul>
 * <li>GET /version: the number (or any text) under "version" (the version check)</li>
 * <li>GET /pick: today's pick, the object under "pick"</li>
 * <li>GET /update: the update check, the object under "update" ({"versionCode", "changes"})</li>
 * <li>GET /update.apk: the update file, the text under "apk"</li>
 * <li>GET http://www.omdbapi.com/?i=ID or ?t=TITLE, with &amp;apikey=KEY: OMDb, reached as the JVM's
 * HTTP proxy. As OMDb answers: an error status (404) for a key not under "omdb"/"apikeys", the title from
 * "omdb"/"titles" found by imdbID or by title, or {"Response":"False"} for an unknown one.</li>
 * </ul>
 * The same paths are served over HTTPS with the key in the given PKCS12 store (made at build time
 * for the app's fixed https hosts), reached through the tunnel port as the JVM's HTTPS proxy: a
 * CONNECT to any host is tunnelled to that HTTPS listener. Each answered request's URI is added to
 * served.
 */
public class WebServices {
    public final HttpServer server;
    public final HttpsServer secureServer;
    public final ServerSocket tunnel;
    public final List<String> served = new CopyOnWriteArrayList<>();
    private final Path dataFile;

    public WebServices(Path dataFile, Path keyStore, char[] password) throws IOException, GeneralSecurityException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        secureServer.createContext("/", this::answer);
        secureServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket client = tunnel.accept();
                daemon(() -> connect(client));
            }
        });
    }

    /** The address of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private interface Work {
        void run() throws IOException;
    }

    private static void daemon(Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (IOException e) {
                // the connection ended
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Reads the head of a proxy's CONNECT request, answers it and joins the client to the HTTPS listener. */
    private void connect(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int b; !head.toString("UTF-8").endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) head.write(b);
        Socket secure = new Socket(InetAddress.getByName("127.0.0.1"), secureServer.getAddress().getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        daemon(() -> pipe(secure, client));
        pipe(client, secure);
    }

    private static void pipe(Socket from, Socket to) throws IOException {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = from.getInputStream().read(buffer)) >= 0; ) to.getOutputStream().write(buffer, 0, n);
        } finally {
            from.close();
            to.close();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
            String host = exchange.getRequestURI().getHost();
            String path = exchange.getRequestURI().getPath();
            if (host != null && host.endsWith("omdbapi.com")) {
                omdb(exchange, data.getJSONObject("omdb"));
            } else if (path.equals("/version")) {
                send(exchange, 200, String.valueOf(data.get("version")));
            } else if (path.equals("/pick")) {
                send(exchange, 200, data.getJSONObject("pick").toString());
            } else if (path.equals("/update")) {
                send(exchange, 200, data.getJSONObject("update").toString());
            } else if (path.equals("/update.apk")) {
                send(exchange, 200, data.getString("apk"));
            } else {
                send(exchange, 404, "Not found");
            }
        } catch (JSONException e) {
            send(exchange, 500, e.toString());
        }
        served.add(exchange.getRequestURI().toString());
    }

    private void omdb(HttpExchange exchange, JSONObject omdb) throws IOException, JSONException {
        String id = null, title = null, key = null;
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            String value = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
            if (parts[0].equals("i")) id = value;
            if (parts[0].equals("t")) title = value;
            if (parts[0].equals("apikey")) key = value;
        }
        JSONArray keys = omdb.getJSONArray("apikeys");
        boolean known = false;
        for (int i = 0; i < keys.length(); i++) known |= keys.getString(i).equals(key);
        if (!known) {
            // OMDb answers 401 here. On Android every error status raises FileNotFoundException, which
            // the app takes as "next key"; this host's HttpURLConnection raises that only for 404.
            send(exchange, 404, "{\"Response\":\"False\",\"Error\":\"Invalid API key!\"}");
            return;
        }
        JSONArray titles = omdb.getJSONArray("titles");
        for (int i = 0; i < titles.length(); i++) {
            JSONObject found = titles.getJSONObject(i);
            if ((id != null && id.equals(found.getString("imdbID")))
                    || (title != null && words(title).equals(words(found.getString("Title"))))) {
                send(exchange, 200, found.toString());
                return;
            }
        }
        send(exchange, 200, "{\"Response\":\"False\",\"Error\":\"Movie not found!\"}");
    }

    /** Titles match as OMDb matches them: case and punctuation aside. */
    private static String words(String title) {
        return title.toLowerCase().replaceAll("[^a-z0-9']+", " ").trim();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stands in for the app's three remote servers, all reached over HTTPS:
 *  - the ad-configuration server (host = string app_main_frame, "config.example"):
 *    POST /JohnDoe/JohnDoePC/PhotoKeyboard.php (form field PName) answers PhotoKeyboard.txt;
 *  - the theme server ("themes.example"): /files/KeyData/Thumb/Theme.json, its thumbnails
 *    /files/KeyData/Thumb/<name>.png, and theme zips /files/KeyData/<name>, zipped on the fly
 *    from the folder KeyData/<name>/;
 *  - the dictionary server ("dict.example"): /dictionaries/<Name>.txt.
 * Everything is served from one data folder (stubs/server-data). Anything else gets 404.
 * The host names reach 127.0.0.1 through the hosts file stubs/hosts (-Djdk.net.hosts.file) and
 * the certificate made by stubs/make-keystore.sh is trusted through -Djavax.net.ssl.trustStore.
 * The server's key is read from -Djavax.net.ssl.keyStore / -Djavax.net.ssl.keyStorePassword,
 * by default target/stub-keystore.p12 with password "stubpass".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final String DEFAULT_KEYSTORE = "target/stub-keystore.p12";
    public static final String DEFAULT_PASSWORD = "stubpass";

    private static final String CONFIG_PATH = "/JohnDoe/JohnDoePC/PhotoKeyboard.php";
    private static final Pattern THUMB_PATH = Pattern.compile("/files/KeyData/Thumb/([\\w-]+\\.(?:json|png))");
    private static final Pattern ZIP_PATH = Pattern.compile("/files/KeyData/([\\w-]+)");
    private static final Pattern DICTIONARY_PATH = Pattern.compile("/dictionaries/([\\w-]+\\.txt)");

    private final File dataDir;
    private final HttpsServer httpsServer;
    private final ExecutorService executor;

    private StubServer(File dataDir, HttpsServer httpsServer, ExecutorService executor) {
        this.dataDir = dataDir;
        this.httpsServer = httpsServer;
        this.executor = executor;
    }

    /**
     * Binds 127.0.0.1:port and starts serving dataDir.
     */
    public static StubServer start(File dataDir, int port) throws IOException, GeneralSecurityException {
        HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(createSslContext()));
        ExecutorService executor = Executors.newCachedThreadPool();
        httpsServer.setExecutor(executor);
        StubServer stubServer = new StubServer(dataDir, httpsServer, executor);
        httpsServer.createContext("/", stubServer::handle);
        httpsServer.start();
        return stubServer;
    }

    public void stop() {
        httpsServer.stop(0);
        executor.shutdownNow();
    }

    private static SSLContext createSslContext() throws IOException, GeneralSecurityException {
        String path = System.getProperty("javax.net.ssl.keyStore", DEFAULT_KEYSTORE);
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword", DEFAULT_PASSWORD).toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        return sslContext;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            // The request body (PName for the config) is read and dropped: there is one app.
            exchange.getRequestBody().readAllBytes();
            Matcher matcher;
            if (method.equals("POST") && path.equals(CONFIG_PATH)) {
                sendFile(exchange, new File(dataDir, "PhotoKeyboard.txt"), "text/html; charset=utf-8");
            } else if (!method.equals("GET")) {
                sendNotFound(exchange);
            } else if ((matcher = THUMB_PATH.matcher(path)).matches()) {
                String name = matcher.group(1);
                sendFile(exchange, new File(dataDir, "KeyData/Thumb/" + name),
                        name.endsWith(".json") ? "application/json" : "image/png");
            } else if ((matcher = ZIP_PATH.matcher(path)).matches() && !matcher.group(1).equals("Thumb")) {
                sendThemeZip(exchange, matcher.group(1));
            } else if ((matcher = DICTIONARY_PATH.matcher(path)).matches()) {
                sendFile(exchange, new File(dataDir, "dictionaries/" + matcher.group(1)), "text/plain; charset=utf-8");
            } else {
                sendNotFound(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    private void sendFile(HttpExchange exchange, File file, String contentType) throws IOException {
        if (!file.isFile()) {
            sendNotFound(exchange);
            return;
        }
        send(exchange, 200, contentType, Files.readAllBytes(file.toPath()));
    }

    /**
     * Zips KeyData/<name>/ under the entry prefix "<name>/": every directory first (parents
     * before children), then the files.
     */
    private void sendThemeZip(HttpExchange exchange, String name) throws IOException {
        Path root = new File(dataDir, "KeyData/" + name).toPath();
        if (!Files.isDirectory(root)) {
            sendNotFound(exchange);
            return;
        }
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(root)) {
            paths = walk.sorted().collect(Collectors.toList());
        }
        List<Path> files = new ArrayList<>();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path path : paths) {
                if (Files.isDirectory(path)) {
                    zip.putNextEntry(new ZipEntry(entryName(name, root, path) + "/"));
                    zip.closeEntry();
                } else {
                    files.add(path);
                }
            }
            for (Path path : files) {
                zip.putNextEntry(new ZipEntry(entryName(name, root, path)));
                zip.write(Files.readAllBytes(path));
                zip.closeEntry();
            }
        }
        send(exchange, 200, "application/zip", bytes.toByteArray());
    }

    private static String entryName(String name, Path root, Path path) {
        String relative = root.relativize(path).toString().replace(File.separatorChar, '/');
        return relative.isEmpty() ? name : name + "/" + relative;
    }

    private static void sendNotFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "Not Found\n".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // A fixed length, so the client sees Content-Length (the theme download divides by it);
        // -1 is how HttpServer is told that there is no body.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Start command: StubServer <data folder> <port>. Runs until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/server-data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        start(dataDir, port);
        System.out.println("Stub server serving " + dataDir + " on https://127.0.0.1:" + port);
    }
}

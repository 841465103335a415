package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app and its SDKs call (the mall's, the restaurant service, the
 * receipt-campaign SDK's and BaseUnica's), which cannot be had here. One JDK HttpServer on
 * 127.0.0.1, plain on port 80 and TLS on port 443, answers every host; the JVM setting
 * -Djdk.net.hosts.file points the hosts at this machine and -Dstub.keystore names the key store
 * the build makes (target/stub-tls.jks). Each group of routes lives in its own class and keeps
 * its state in {@link Dados}, loaded from the data file beside this one.
 */
public final class StubServer {

    /** One request as a handler sees it. */
    public static final class Call {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;
        public final List<String> groups = new ArrayList<>();

        Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            path = ex.getRequestURI().getRawPath();
            query = StubServer.form(ex.getRequestURI().getRawQuery());
            headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            body = readAll(ex.getRequestBody());
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            return new JsonParser().parse(text()).getAsJsonObject();
        }

        /** Fields of a url-encoded form body. */
        public Map<String, String> form() {
            return StubServer.form(text());
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** What a handler sends back: a status and a body (a JSON tree or object, or raw bytes). */
    public static final class Reply {
        final int status;
        final Object body;
        final String type;

        public Reply(int status, Object body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        public static Reply json(Object body) {
            return new Reply(200, body, "application/json; charset=utf-8");
        }

        public static Reply status(int status, Object body) {
            return new Reply(status, body, "application/json; charset=utf-8");
        }
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String host;
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String host, String method, String path, Handler handler) {
            this.host = host;
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final List<Route> ROUTES = new ArrayList<>();
    private static HttpServer http;
    private static HttpsServer https;

    private StubServer() {
    }

    /** Adds a route; the path is a regular expression over the raw path, its groups go to the call. */
    public static synchronized void route(String host, String method, String path, Handler handler) {
        ROUTES.add(new Route(host, method, path, handler));
    }

    /** Starts the server once per JVM with fresh data, and gives the data back. */
    public static synchronized Dados start() throws Exception {
        if (http == null) {
            HttpServer plano = HttpServer.create();
            HttpsServer seguro = HttpsServer.create();
            ligar(plano, Integer.getInteger("stub.http.port", 80));
            try {
                ligar(seguro, Integer.getInteger("stub.https.port", 443));
            } catch (BindException e) {
                plano.stop(0);
                throw e;
            }
            Dados.reset();
            MallRoutes.register();
            AntecipadoRoutes.register();
            BaseUnicaRoutes.register();
            plano.createContext("/", StubServer::dispatch);
            plano.start();
            seguro.setHttpsConfigurator(new HttpsConfigurator(tls()));
            seguro.createContext("/", StubServer::dispatch);
            seguro.start();
            http = plano;
            https = seguro;
        }
        return Dados.get();
    }

    /** Binds to 127.0.0.1, waiting up to three minutes while another process holds the port. */
    private static void ligar(HttpServer server, int porta) throws Exception {
        for (int espera = 0; ; espera++) {
            try {
                server.bind(new InetSocketAddress("127.0.0.1", porta), 0);
                return;
            } catch (BindException e) {
                if (espera == 180) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    private static SSLContext tls() throws Exception {
        char[] senha = "stubserver".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.p12"))) {
            ks.load(in, senha);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, senha);
        // Under Robolectric the clients' TLS is Conscrypt, which the JDK's own TLS server fails to
        // handshake with; the server then uses Conscrypt too, when it is on the class path.
        Provider conscrypt = null;
        try {
            conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            // not on the class path: the JDK's TLS serves
        }
        SSLContext ctx = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // Finishes the JDK provider's TLS set-up now: Robolectric later puts Conscrypt first among the
        // providers, and the JDK's first handshake would then fail to load its EC curves.
        ctx.createSSLEngine();
        return ctx;
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(ex);
            reply = Reply.status(404, "no route for " + call.method + " " + call.host + call.path);
            for (Route r : snapshot()) {
                Matcher m = r.path.matcher(call.path);
                if (r.host.equalsIgnoreCase(call.host) && r.method.equals(call.method) && m.matches()) {
                    for (int i = 1; i <= m.groupCount(); i++) {
                        call.groups.add(URLDecoder.decode(m.group(i), "UTF-8"));
                    }
                    synchronized (Dados.class) {
                        reply = r.handler.handle(call);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        byte[] out = reply.body instanceof byte[] ? (byte[]) reply.body
                : (reply.body instanceof String ? (String) reply.body : GSON.toJson(reply.body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static synchronized List<Route> snapshot() {
        return new ArrayList<>(ROUTES);
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String par : raw.split("&")) {
            int i = par.indexOf('=');
            try {
                m.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

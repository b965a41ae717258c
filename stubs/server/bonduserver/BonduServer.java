// Stand-in for the Bondu SOAP server, which can't be had here: the four .asmx services that
// codelogic/BonduWebServiceCall calls, on the JDK alone, in memory, from bondu-data.txt beside it.
// Run from the project's root: java stubs/server/bonduserver/BonduServer.java PORT [DATA]. It
// listens on loopback as an HTTPS proxy would, tunnelling CONNECT requests to its own TLS server,
// so the app reaches it with https.proxyHost=localhost and https.proxyPort=PORT while keeping its
// own URLs. Its certificate, for the services' host, is made once with the JDK's keytool in
// KEYSTORE, which the app's JVM takes as its trust store (javax.net.ssl.trustStore).
package bonduserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BonduServer {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String HOST = "soap.service.example", KEYSTORE = "target/bondu-stand-in.p12", STOREPASS = "stand-in";
    static final Map<String, List<String>> SERVICES = new HashMap<>();
    static {
        SERVICES.put("/ws/BonduUserService.asmx", Arrays.asList("GetSystemStatus", "IsRegisteredDevice", "doRegister", "doLogin"));
        SERVICES.put("/ws/BonduTaskService.asmx", Arrays.asList("GetWebTaskForLevel", "GetMobileTaskForLevel"));
        SERVICES.put("/ws/BonduActionService.asmx", Arrays.asList("LoadNewMobileAd", "AddMobileAction",
                "GetMobileActionTotal", "GetWebActionTotal", "GetYoutubeVideoID"));
        SERVICES.put("/ws/BonduUtilService.asmx", Arrays.asList("GetAdminMessages", "GetAppList", "SendPaymentRequest"));
    }

    final List<String[]> records = new ArrayList<>();
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, String> devices = new HashMap<>();
    final Map<String, Integer> counters = new HashMap<>();
    final Map<String, List<String>> mobileActions = new HashMap<>();
    public final List<String> paymentRequests = new ArrayList<>();
    HttpsServer https;
    ServerSocket proxy;

    public BonduServer(List<String> dataLines) {
        for (String line : dataLines) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) records.add(line.split("\\|", -1));
        }
    }

    public static BonduServer load(String dataFile) throws IOException {
        return new BonduServer(Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        load(args.length > 1 ? args[1] : "stubs/server/bonduserver/bondu-data.txt").start(port);
        System.out.println("Bondu server stand-in listening on 127.0.0.1:" + port);
    }

    /**
     * Serves the four services over TLS on a free loopback port, and takes proxy connections on
     * the given one (0 takes a free one). Returns the proxy's port.
     */
    public int start(int port) throws Exception {
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", this::handle);
        https.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept);
        accept.setDaemon(true);
        accept.start();
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        proxy.close();
        https.stop(0);
    }

    /** The TLS server's context, from KEYSTORE; keytool makes it first if it isn't there. */
    static SSLContext tls() throws Exception {
        Path store = Paths.get(KEYSTORE);
        if (!Files.exists(store)) {
            Files.createDirectories(store.toAbsolutePath().getParent());
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", KEYSTORE, "-storetype", "PKCS12", "-storepass", STOREPASS, "-alias", HOST,
                    "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST).inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool could not make " + KEYSTORE);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, STOREPASS.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, STOREPASS.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    void accept() {
        try {
            while (true) {
                Socket client = proxy.accept();
                new Thread(() -> tunnel(client)).start();
            }
        } catch (IOException closed) {
            // stop() closed the proxy socket
        }
    }

    /** Answers one proxy request: a CONNECT is joined to the TLS server, anything else refused. */
    void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b; head.indexOf("\r\n\r\n") < 0 && (b = in.read()) >= 0; ) head.append((char) b);
            if (!head.toString().startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                new Thread(() -> copy(in, server)).start();
                copy(server.getInputStream(), c);
            }
        } catch (IOException e) {
            // the client or the TLS server closed the connection
        }
    }

    static void copy(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other direction closed both sockets
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        String namespace = "";
        String method = "";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element soapBody = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            Element call = soapBody == null ? null : firstElement(soapBody);
            if (call == null) throw new IllegalArgumentException("No SOAP body");
            namespace = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
            method = call.getLocalName();
            List<String> methods = SERVICES.get(exchange.getRequestURI().getPath());
            if (methods == null || !methods.contains(method)) {
                throw new IllegalArgumentException("Unknown method " + method + " at " + exchange.getRequestURI().getPath());
            }
            Map<String, String> params = new HashMap<>();
            for (Element e = firstElement(call); e != null; e = nextElement(e)) {
                params.put(e.getLocalName(), e.getTextContent());
            }
            String result = answer(method, params);
            body = "<" + method + "Response xmlns=\"" + xml(namespace) + "\"><" + method + "Result>" + xml(result)
                    + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:" + (e instanceof IllegalArgumentException ? "Client" : "Server")
                    + "</faultcode><faultstring>" + xml(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The result text of one call; an IllegalArgumentException becomes a SOAP Fault. */
    public synchronized String answer(String method, Map<String, String> p) {
        String mob = p.getOrDefault("mobno", "");
        String key = mob + "|" + p.get("userlevel") + "|" + p.get("type");
        switch (method) {
            case "GetSystemStatus": {
                String[] s = find("status").get(0);
                return s[1] + "," + s[2] + "," + s[3];
            }
            case "IsRegisteredDevice": {
                String registered = devices.get(p.get("uid"));
                return registered == null ? "No" : "Yes," + registered + ",Yes";
            }
            case "doRegister":
                if (mob.isEmpty() || p.getOrDefault("pwd", "").isEmpty()) return "Mobile number and password are required";
                if (passwords.containsKey(mob)) return "Mobile number " + mob + " is already registered";
                passwords.put(mob, p.get("pwd"));
                devices.put(p.get("uid"), mob);
                return "Success";
            case "doLogin":
                if (!p.getOrDefault("pwd", "").equals(passwords.get(mob))) return "Invalid mobile number or password";
                return json("Levels", find("level"), "lno", "lname", "amount", "validity", "payment", "worktime", "status");
            case "GetWebTaskForLevel":
            case "GetMobileTaskForLevel": {
                List<String[]> tasks = new ArrayList<>();
                for (String[] t : find(method.startsWith("GetWeb") ? "web" : "mobile")) {
                    if (t[1].equals(p.get("level"))) tasks.add(Arrays.copyOfRange(t, 1, t.length));
                }
                if (tasks.isEmpty()) return "No tasks found for level " + p.get("level");
                return json("dailytask", tasks, "aid", "aname", "total", "completed", "limit", "url", "help", "status");
            }
            case "LoadNewMobileAd": {
                List<String[]> ads = new ArrayList<>();
                for (String[] a : find("ad")) if (a[1].equals(p.get("type"))) ads.add(a);
                if (ads.isEmpty()) return "No ad available for " + p.get("type");
                String[] ad = ads.get(next("ad|" + key) % ads.size());
                return ad[2] + "," + ad[3] + "," + ad[4];
            }
            case "AddMobileAction":
                mobileActions.computeIfAbsent(key, k -> new ArrayList<>()).add(p.get("adname"));
                return "Yes";
            case "GetMobileActionTotal":
                return "" + mobileActions.getOrDefault(key, new ArrayList<>()).size();
            case "GetWebActionTotal":
                return "" + (next("web|" + key) + 1);
            case "GetYoutubeVideoID": {
                List<String[]> videos = find("video");
                return videos.get(next("video") % videos.size())[1];
            }
            case "GetAdminMessages":
                if (!passwords.containsKey(mob)) return "Mobile number " + mob + " is not registered";
                return json("msg", find("msg"), "mtitle", "mtype", "mdate", "mmsg");
            case "GetAppList": {
                StringBuilder sb = new StringBuilder();
                for (String[] a : find("app")) sb.append(sb.length() > 0 ? "," : "").append(a[1]).append('@').append(a[2]);
                return sb.toString();
            }
            case "SendPaymentRequest":
                if (!passwords.containsKey(mob)) return "Mobile number " + mob + " is not registered";
                paymentRequests.add(mob + "," + p.get("userlevel") + "," + p.get("pmethod") + "," + p.get("pvalue"));
                return "Yes";
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    /** Counts up from 0 under the given key. */
    int next(String key) {
        int n = counters.getOrDefault(key, 0);
        counters.put(key, n + 1);
        return n;
    }

    List<String[]> find(String kind) {
        List<String[]> found = new ArrayList<>();
        for (String[] r : records) if (r[0].equals(kind)) found.add(r);
        return found;
    }

    /** {"name":[{key1:field1,...},...]} from records whose fields after the first are the values. */
    static String json(String name, List<String[]> rows, String... keys) {
        StringBuilder sb = new StringBuilder("{\"" + name + "\":[");
        for (int r = 0; r < rows.size(); r++) {
            sb.append(r > 0 ? ",{" : "{");
            for (int i = 0; i < keys.length; i++) {
                sb.append(i > 0 ? "," : "").append(quote(keys[i])).append(':').append(quote(rows.get(r)[i + 1]));
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    static Element nextElement(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }
}

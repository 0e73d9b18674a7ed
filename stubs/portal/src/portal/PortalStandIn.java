/*
 * Stand-in for the city portal's web service, which can't be had here. It serves SOAP 1.1 at
 * /portal_webservice.asmx (namespace http://tempuri.org/) for the methods the app calls,
 * GET_PhotoMaster, GET_PhotoDetail and Update_User, and picture files at /UploadedFiles/<name>,
 * on the small data set in stubs/portal/data. The app keeps the portal's host name in URL.java;
 * the JVM's proxy settings (http.proxyHost, http.proxyPort) send its requests here.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PortalStandIn {
    static final String NAMESPACE = "http://tempuri.org/";
    static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

    final List<Map<String, String>> photos;
    final List<Map<String, String>> details;
    final List<Map<String, String>> users;
    /** Picture files by name, as served under UploadedFiles/. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PortalStandIn(Path data, int port) throws IOException {
        photos = table(data.resolve("photos.tsv"));
        details = table(data.resolve("details.tsv"));
        users = table(data.resolve("users.tsv"));
        try (Stream<Path> pictures = Files.list(data.resolve("UploadedFiles"))) {
            for (Path picture : (Iterable<Path>) pictures::iterator) {
                files.put(picture.getFileName().toString(), Files.readAllBytes(picture));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/portal_webservice.asmx", this::soap);
        server.createContext("/UploadedFiles/", this::picture);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored user with this UserID, or null. */
    public synchronized Map<String, String> user(String userId) {
        List<Map<String, String>> found = select(users, "UserID", userId);
        return found.isEmpty() ? null : new LinkedHashMap<>(found.get(0));
    }

    private static List<Map<String, String>> table(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    private static List<Map<String, String>> select(List<Map<String, String>> rows, String column, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (row.get(column).equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    private void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/UploadedFiles/".length());
        byte[] bytes = "GET".equals(exchange.getRequestMethod()) ? files.get(name) : null;
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, bytes);
        }
        exchange.close();
    }

    private void soap(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("Only POST is served");
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element call = firstElement(factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(ENVELOPE, "Body").item(0));
            String method = call.getLocalName();
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            if (!NAMESPACE.equals(call.getNamespaceURI()) || action == null
                    || !action.replace("\"", "").equals(NAMESPACE + method)) {
                throw new IllegalArgumentException("No method " + method + " for SOAPAction " + action);
            }
            Map<String, String> parameters = new LinkedHashMap<>();
            for (Node node = call.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    parameters.put(node.getLocalName(), node.getTextContent());
                }
            }
            body = "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>"
                    + answer(method, parameters) + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        send(exchange, status, ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENVELOPE
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
        exchange.close();
    }

    private synchronized String answer(String method, Map<String, String> parameters) {
        switch (method) {
            case "GET_PhotoMaster":
                return rows("PhotoMaster", select(photos, "Type", parameters.get("Type")));
            case "GET_PhotoDetail":
                return rows("PhotoDetail", select(details, "PhotoID", parameters.get("PhotoID")));
            case "Update_User":
                List<Map<String, String>> found = select(users, "UserID", parameters.get("UserID"));
                if (found.isEmpty()) {
                    return "No user with this UserID";
                }
                Map<String, String> user = found.get(0);
                for (String column : new String[] {"Name", "Mobile", "BirthDate", "Address", "DeviceID"}) {
                    user.put(column, parameters.getOrDefault(column, ""));
                }
                String photo = parameters.getOrDefault("Photo", "");
                if (!photo.isEmpty()) {
                    String name = "user" + user.get("UserID") + "_upload";
                    files.put(name, Base64.getMimeDecoder().decode(photo));
                    user.put("Photo", name);
                }
                return "SuccessFully Updated";
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    private static String rows(String element, List<Map<String, String>> rows) {
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> row : rows) {
            xml.append('<').append(element).append('>');
            for (Map.Entry<String, String> cell : row.entrySet()) {
                xml.append('<').append(cell.getKey()).append('>').append(escape(cell.getValue()))
                        .append("</").append(cell.getKey()).append('>');
            }
            xml.append("</").append(element).append('>');
        }
        return xml.toString();
    }

    private static Element firstElement(Node parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        throw new IllegalArgumentException("Empty SOAP body");
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

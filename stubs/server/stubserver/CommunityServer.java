// Stand-in for the community server the app talks to (Land.php sign-in, xingxi.php profile,
// xiaoxi.php messages, upload.php apply upload, and the face images). Plain Java, no dependency.
// It keeps its users, friends and messages in a data file (see community-data.txt) and answers
// from them. Run alone from the repo root: java stubs/server/stubserver/CommunityServer.java PORT [dataFile] [uploadDir]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommunityServer {

    private final File dataFile;
    private final File uploadDir;
    private final File facesDir;
    private final List<String[]> users = new ArrayList<>();    // account, password, id, nikename, tel, face, token
    private final List<String[]> friends = new ArrayList<>();  // user id, friend id, name, face
    private final List<String[]> messages = new ArrayList<>(); // user id, title, content, time
    private HttpServer server;
    private ExecutorService executor;

    public CommunityServer(File dataFile, File uploadDir) {
        this.dataFile = dataFile;
        this.uploadDir = uploadDir;
        this.facesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "faces");
    }

    /** Loads the data file and listens on 127.0.0.1:port (0 = a free port); returns the port. */
    public int start(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void load() throws IOException {
        users.clear();
        friends.clear();
        messages.clear();
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            String[] rest = java.util.Arrays.copyOfRange(f, 1, f.length);
            switch (f[0]) {
                case "user": users.add(rest); break;
                case "friend": friends.add(rest); break;
                case "message": messages.add(rest); break;
                default: throw new IOException("unknown line in " + dataFile + ": " + line);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/faces/")) {
                File face = new File(facesDir, new File(path.substring(7)).getName());
                if (face.isFile()) {
                    send(ex, 200, "image/png", Files.readAllBytes(face.toPath()));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String name = path.substring(path.lastIndexOf('/') + 1);
            String answer;
            switch (name) {
                case "Land.php": answer = land(form(body)); break;
                case "xingxi.php": answer = profileOf(form(body).get("uid")); break;
                case "xiaoxi.php": answer = messagesOf(form(body).get("id")); break;
                case "upload.php": answer = upload(ex.getRequestHeaders().getFirst("Content-Type"), body); break;
                default:
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(ex, 200, "text/html; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** account + password: the profile with the welcome text as "a", and the friends as "b". */
    private String land(Map<String, String> p) {
        for (String[] u : users) {
            if (u[0].equals(p.get("account")) && u[1].equals(p.get("password"))) {
                StringBuilder b = new StringBuilder("[");
                for (String[] f : friends) {
                    if (f[0].equals(u[2])) {
                        b.append(b.length() > 1 ? "," : "").append("{\"id\":").append(q(f[1]))
                                .append(",\"name\":").append(q(f[2])).append(",\"face\":").append(q(faceUrl(f[3]))).append('}');
                    }
                }
                return "{\"a\":" + profile(u, "欢迎回来，" + u[3] + "！") + ",\"b\":" + b + "]}";
            }
        }
        return "{\"msg\":" + q("账号或密码错误") + "}";
    }

    /** uid is the profile id less 100000. */
    private String profileOf(String uid) {
        for (String[] u : users) {
            if (uid != null && String.valueOf(Integer.parseInt(u[2]) - 100000).equals(uid.trim())) {
                return profile(u, null);
            }
        }
        return "{\"msg\":" + q("用户不存在") + "}";
    }

    private String messagesOf(String id) {
        StringBuilder b = new StringBuilder("[");
        for (String[] m : messages) {
            if (m[0].equals(id)) {
                b.append(b.length() > 1 ? "," : "").append("{\"title\":").append(q(m[1]))
                        .append(",\"content\":").append(q(m[2])).append(",\"time\":").append(q(m[3])).append('}');
            }
        }
        return b.append(']').toString();
    }

    private String profile(String[] u, String welcome) {
        return "{" + (welcome == null ? "" : "\"a\":" + q(welcome) + ",") + "\"id\":" + q(u[2])
                + ",\"nikename\":" + q(u[3]) + ",\"tel\":" + q(u[4]) + ",\"face\":" + q(faceUrl(u[5]))
                + ",\"token\":" + q(u[6]) + "}";
    }

    private String faceUrl(String file) {
        return baseUrl() + "faces/" + file;
    }

    /** multipart/form-data with a text part "information" and a part "file" (with filename): stores the file. */
    private String upload(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return "no";
        }
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String information = null;
        String fileName = null;
        byte[] content = null;
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the delimiter belongs to it
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String partName = attribute(head, "name");
            if ("information".equals(partName)) {
                information = new String(data, StandardCharsets.UTF_8);
            } else if ("file".equals(partName) && attribute(head, "filename") != null) {
                fileName = new File(attribute(head, "filename")).getName();
                content = data;
            }
            pos = next;
        }
        if (information == null || fileName == null || fileName.isEmpty()) {
            return "no";
        }
        try {
            if (!uploadDir.isDirectory() && !uploadDir.mkdirs()) {
                return "no";
            }
            try (OutputStream out = new FileOutputStream(new File(uploadDir, fileName))) {
                out.write(content);
            }
            return "ok";
        } catch (IOException e) {
            return "no";
        }
    }

    private static String attribute(String head, String name) {
        for (String piece : head.split("[;\r\n]")) {
            String t = piece.trim();
            if (t.startsWith(name + "=")) {
                return t.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** java stubs/server/stubserver/CommunityServer.java PORT [dataFile] [uploadDir] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/community-data.txt");
        File uploads = new File(args.length > 2 ? args[2] : System.getProperty("java.io.tmpdir") + "/community-uploads");
        CommunityServer s = new CommunityServer(data, uploads);
        s.start(port);
        System.out.println("Community server stand-in at " + s.baseUrl() + " (data " + data + ", uploads " + uploads + ")");
    }
}

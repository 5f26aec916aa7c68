/*
 * Stand-in for the knowledge service's backend (Constant.Server), JDK only. It answers the app's
 * requests from the data file stubs/backend.txt and serves the web pages that the app opens, the
 * knowledge library at /lib among them. Start from the project root: java stubs/Backend.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    /** The data file's records by kind (user, category, version, topic, collect, reply, video, file). */
    public static final Map<String, List<String[]>> data = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/zsy");
    }

    /** Starts the stand-in on the port once; later calls keep the running one. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        if (data.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get("stubs", "backend.txt"), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    String[] row = line.split("\\|");
                    data.computeIfAbsent(row[0], k -> new ArrayList<>()).add(row);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Backend::handle);
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/zsy";
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String recdata = form(new String(body, StandardCharsets.ISO_8859_1)).getOrDefault("RECDATA", "{}");
        try {
            if (path.equals("/zsy/app/user/smsvalidator")) {
                String phone = field(recdata, "unm");
                if (find("user", 4, phone) == null) {
                    json(ex, "{\"code\":\"001\",\"msg\":\"该手机号码未注册\"}");
                    return;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS to " + phone + ": 验证码 " + code);
                json(ex, "{\"code\":\"000\",\"msg\":\"验证码已发送\"}");
            } else if (path.equals("/zsy/app/user/login")) {
                String phone = field(recdata, "unm");
                String code = codes.get(phone == null ? "" : phone);
                if (code == null || !code.equals(field(recdata, "vcd"))) {
                    json(ex, "{\"code\":\"002\",\"msg\":\"验证码错误\"}");
                    return;
                }
                codes.remove(phone);
                String[] u = find("user", 4, phone);
                String[] names = {"userid", "username", "name", "phone", "orgCode", "orgName", "parentOrgCode", "ou", "email"};
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < names.length; i++) {
                    sb.append(i == 0 ? "{" : ",").append(str(names[i])).append(':').append(str(u[i + 1]));
                }
                json(ex, "{\"code\":\"000\",\"msg\":\"登录成功\",\"data\":" + sb + "}}");
            } else if (path.equals("/zsy/app/others/category")) {
                List<String> items = new ArrayList<>();
                for (String[] c : sorted("category", 3, false)) {
                    items.add("{\"id\":" + str(c[1]) + ",\"name\":" + str(c[2]) + ",\"orderId\":" + str(c[3])
                            + ",\"url\":" + str(base + "/wap/topic/category/" + c[1]) + "}");
                }
                json(ex, "{\"code\":\"000\",\"msg\":\"\",\"data\":" + items + "}");
            } else if (path.equals("/zsy/app/others/version")) {
                String[] v = rows("version").get(0);
                json(ex, "{\"code\":\"000\",\"msg\":\"\",\"data\":{\"versionCode\":" + Integer.parseInt(v[1])
                        + ",\"versionName\":" + str(v[2]) + "}}");
            } else if (path.equals("/zsy/wap/topic/getUnReadReplyNum")) {
                int total = 0;
                for (String[] r : rows("reply")) {
                    total += r[1].equals(query.get("userId")) && r[3].equals("0") ? 1 : 0;
                }
                json(ex, "{\"code\":\"000\",\"msg\":\"\",\"total\":" + total + "}");
            } else if (path.equals("/zsy/app/others/upload")) {
                byte[] photo = filePart(body, ex.getRequestHeaders().getFirst("Content-Type"));
                if (photo == null) {
                    json(ex, "{\"code\":\"003\",\"msg\":\"没有图片\"}");
                    return;
                }
                String name = (uploads.size() + 1) + ".jpg";
                uploads.put(name, photo);
                json(ex, "{\"code\":\"000\",\"msg\":\"上传成功\",\"data\":" + str(base + "/upload/" + name) + "}");
            } else if (path.startsWith("/zsy/upload/") && uploads.containsKey(last(path))) {
                send(ex, 200, "image/jpeg", uploads.get(last(path)));
            } else if (path.startsWith("/zsy/file/") && find("file", 1, last(path)) != null) {
                send(ex, 200, "application/octet-stream", find("file", 1, last(path))[2].getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/zsy/wap/topic/index")) {
                StringBuilder sb = new StringBuilder();
                for (String[] c : sorted("category", 3, false)) {
                    sb.append(link("category/" + c[1], c[2]));
                }
                page(ex, "知识分类", sb);
            } else if (path.startsWith("/zsy/wap/topic/category/")) {
                page(ex, "分类", list("topic", 2, last(path), 3));
            } else if (path.startsWith("/zsy/wap/topic/mytopics/")) {
                page(ex, "我的知识", list("topic", 1, last(path), 3));
            } else if (path.startsWith("/zsy/wap/topic/mycollect/")) {
                page(ex, "我的收藏", list("collect", 1, last(path), 2));
            } else if (path.startsWith("/zsy/wap/topic/turnToWaitReply/")) {
                StringBuilder sb = new StringBuilder();
                for (String[] r : rows("reply")) {
                    if (r[1].equals(last(path))) {
                        sb.append("<li>").append(r[2]).append(r[3].equals("0") ? " (新回复)" : "").append("</li>");
                    }
                }
                page(ex, "我的问题", sb);
            } else if (path.equals("/zsy/wap/topic/toadd")) {
                page(ex, "发布", new StringBuilder("<p>发布人: <span id='u'></span></p>"
                        + "<textarea placeholder='问题'></textarea><div id='photos'></div>"
                        + "<button onclick='cloud.upLoadPhoto()'>上传图片</button>"
                        + "<script>document.getElementById('u').textContent = cloud.getUserName();"
                        + "function showPhoto(url) { var img = document.createElement('img'); img.src = url;"
                        + " img.width = 120; document.getElementById('photos').appendChild(img); }</script>"));
            } else if (path.equals("/zsy/wap/video/list")) {
                int type = Integer.parseInt(query.getOrDefault("type", "0"));
                List<String[]> videos = type == 1 ? sorted("video", 3, true) : type == 3 ? sorted("video", 5, true) : rows("video");
                StringBuilder sb = new StringBuilder();
                for (String[] v : videos) {
                    if (type != 2 || v[4].equals("1")) {
                        sb.append("<li><a href='#' onclick=\"cloud.startVideoActivity('").append(v[2]).append("')\">")
                                .append(v[1]).append("</a> 播放 ").append(v[5]).append("</li>");
                    }
                }
                page(ex, "视频", sb);
            } else if (path.equals("/lib")) {
                StringBuilder sb = new StringBuilder();
                for (String[] f : rows("file")) {
                    sb.append("<li><a href='#' onclick=\"cloud.downFile('").append(base).append("/file/").append(f[1])
                            .append("', '").append(f[1]).append("')\">").append(f[1]).append("</a></li>");
                }
                page(ex, "知识库", sb);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static List<String[]> rows(String kind) {
        return data.getOrDefault(kind, new ArrayList<>());
    }

    private static String[] find(String kind, int column, String value) {
        for (String[] row : rows(kind)) {
            if (row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static List<String[]> sorted(String kind, int column, boolean descending) {
        List<String[]> list = new ArrayList<>(rows(kind));
        Comparator<String[]> order = Comparator.comparing(r -> r[column].matches("\\d+") ? String.format("%012d", Long.parseLong(r[column])) : r[column]);
        list.sort(descending ? order.reversed() : order);
        return list;
    }

    /** The titles (column title) of the rows whose column equals value, as list items. */
    private static StringBuilder list(String kind, int column, String value, int title) {
        StringBuilder sb = new StringBuilder();
        for (String[] row : rows(kind)) {
            if (row[column].equals(value)) {
                sb.append("<li>").append(row[title]).append("</li>");
            }
        }
        return sb;
    }

    private static String link(String href, String text) {
        return "<li><a href='" + href + "'>" + text + "</a></li>";
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A string field of a flat JSON object, such as RECDATA. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (IOException | IllegalArgumentException e) {
                        // not a form field
                    }
                }
            }
        }
        return map;
    }

    /** The content of the first part with a file name in a multipart/form-data body. */
    private static byte[] filePart(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : text.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("filename=")) {
                return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void page(HttpExchange ex, String title, CharSequence body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>"
                + title + "</h3><ul>" + body + "</ul></body></html>";
        send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

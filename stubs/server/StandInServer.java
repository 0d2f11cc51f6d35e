/*
 * Stand-in for Instagram's post pages (https://www.instagram.com/p/<shortcode>/) and the media files
 * they point at, and for the app-config endpoint (.../s0/api/Services/Appios/admodios_new?package=<name>).
 * It serves them on 127.0.0.1 from a folder on disk:
 *
 *   <folder>/<shortcode>/caption.txt   the caption (UTF-8, any number of lines, may be missing)
 *   <folder>/<shortcode>/owner.txt     the owner's username
 *   <folder>/<shortcode>/<name>.jpg    the image (also .jpeg, .png, .webp)
 *   <folder>/<shortcode>/<name>.mp4    the video, for a video post
 *   <folder>/<package>.json            the app config for that package name
 *
 *   GET /p/<shortcode>[/]               the post page (HTML with og: tags and window._sharedData)
 *   GET /media/<shortcode>/<file>       the file's bytes
 *   GET /s0/api/Services/Appios/admodios_new?package=<name>   the config JSON
 *
 * Anything else, or a shortcode/file/package that is not on disk, is a 404 with the body "404".
 * Every file is read on each request, so tests may rewrite them between requests.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_][A-Za-z0-9_.-]*");
    private static final Pattern POST_PATH = Pattern.compile("/p/([^/]+)/?");
    private static final Pattern MEDIA_PATH = Pattern.compile("/media/([^/]+)/([^/]+)");
    private static final String CONFIG_PATH = "/s0/api/Services/Appios/admodios_new";

    private final File folder;
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    public StandInServer(File folder) {
        this.folder = folder;
    }

    /** Starts serving on the port (0 = any free port); returns "http://127.0.0.1:<port>/". */
    public synchronized String start(int port) {
        if (server != null) {
            throw new IllegalStateException("already started at " + baseUrl);
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.start();
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Matcher m;
            if (!method.equals("GET") && !method.equals("HEAD")) {
                send(exchange, 405, "text/plain", "405".getBytes(StandardCharsets.UTF_8));
            } else if ((m = POST_PATH.matcher(path)).matches() && postDir(m.group(1)) != null) {
                String page = postPage(m.group(1), postDir(m.group(1)));
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if ((m = MEDIA_PATH.matcher(path)).matches() && mediaFile(m.group(1), m.group(2)) != null) {
                File file = mediaFile(m.group(1), m.group(2));
                send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            } else if (path.equals(CONFIG_PATH) && configFile(exchange.getRequestURI().getRawQuery()) != null) {
                File file = configFile(exchange.getRequestURI().getRawQuery());
                send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "404".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length); // a fixed length sets Content-Length
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- the folder ----

    private File postDir(String shortcode) {
        File dir = new File(folder, shortcode);
        return NAME.matcher(shortcode).matches() && dir.isDirectory() ? dir : null;
    }

    private File mediaFile(String shortcode, String name) {
        File dir = postDir(shortcode);
        File file = dir == null ? null : new File(dir, name);
        return file != null && NAME.matcher(name).matches() && file.isFile() ? file : null;
    }

    private File configFile(String rawQuery) {
        String name = queryParam(rawQuery, "package");
        File file = name == null ? null : new File(folder, name + ".json");
        return file != null && NAME.matcher(name).matches() && file.isFile() ? file : null;
    }

    private static String queryParam(String rawQuery, String key) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The first file (by name) in the folder with one of the extensions, or null. */
    private static File firstWithExtension(File dir, String... extensions) {
        File[] files = dir.listFiles(File::isFile);
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        for (File f : files) {
            for (String ext : extensions) {
                if (f.getName().toLowerCase(Locale.ROOT).endsWith(ext)) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String readText(File file) throws IOException {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    // ---- the post page ----

    private String postPage(String shortcode, File dir) throws IOException {
        String caption = readText(new File(dir, "caption.txt")).replaceAll("[\\r\\n]+$", "");
        String owner = readText(new File(dir, "owner.txt")).trim();
        File image = firstWithExtension(dir, ".jpg", ".jpeg", ".png", ".webp");
        File video = firstWithExtension(dir, ".mp4");
        String mediaBase = baseUrl + "media/" + shortcode + "/";
        String imageUrl = image == null ? null : mediaBase + image.getName();
        String videoUrl = video == null ? null : mediaBase + video.getName();
        int likes = Math.floorMod(shortcode.hashCode(), 900) + 12;
        int comments = likes / 7;

        StringBuilder media = new StringBuilder("{")
                .append("\"__typename\":").append(json(video == null ? "GraphImage" : "GraphVideo"))
                .append(",\"shortcode\":").append(json(shortcode));
        if (imageUrl != null) {
            media.append(",\"display_url\":").append(json(imageUrl));
        }
        media.append(",\"is_video\":").append(video != null);
        if (videoUrl != null) {
            media.append(",\"video_url\":").append(json(videoUrl));
        }
        media.append(",\"owner\":{\"username\":").append(json(owner)).append("}")
                .append(",\"edge_media_to_caption\":{\"edges\":[")
                .append(caption.isEmpty() ? "" : "{\"node\":{\"text\":" + json(caption) + "}}")
                .append("]}}");
        String sharedData = "{\"entry_data\":{\"PostPage\":[{\"graphql\":{\"shortcode_media\":" + media + "}}]}}";

        StringBuilder html = new StringBuilder()
                .append("<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n<meta charset=\"utf-8\">\n")
                .append("<title>").append(attr(owner)).append(" on Instagram</title>\n");
        if (imageUrl != null) {
            html.append("<meta property=\"og:image\" content=\"").append(attr(imageUrl)).append("\">\n");
        }
        if (videoUrl != null) {
            html.append("<meta property=\"og:video\" content=\"").append(attr(videoUrl)).append("\">\n");
        }
        html.append("<meta property=\"og:description\" content=\"")
                .append(attr(likes + " Likes, " + comments + " Comments - " + owner + " (@" + owner
                        + ") on Instagram: \u201c" + caption + "\u201d"))
                .append("\">\n</head>\n<body>\n")
                .append("<script type=\"text/javascript\">window._sharedData = ").append(sharedData)
                .append(";</script>\n</body>\n</html>\n");
        return html.toString();
    }

    /** A JSON string literal; '<' is escaped too so the text cannot close the script element. */
    private static String json(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                case '<': b.append("\\u003c"); break;
                default:
                    if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append('"').toString();
    }

    /** Text for a double-quoted HTML attribute (or element content). */
    private static String attr(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Args: the posts folder, then optionally a port (default 0, any free port). */
    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: java server.StandInServer <posts folder> [port]");
            System.exit(2);
        }
        File folder = new File(args[0]);
        if (!folder.isDirectory()) {
            System.err.println("not a folder: " + folder);
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        System.out.println(new StandInServer(folder).start(port));
        // The server's dispatcher thread is not a daemon, so the JVM keeps serving until killed.
    }
}

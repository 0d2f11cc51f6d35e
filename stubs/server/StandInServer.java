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
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    private static final Pattern POST_PATH = Pattern.compile("/p/([^/]+)/?");
    private static final Pattern MEDIA_PATH = Pattern.compile("/media/([^/]+/[^/]+)");
    private static final Pattern PACKAGE_PARAM = Pattern.compile("(?:^|&)package=([^&]*)");
    private static final String CONFIG_PATH = "/s0/api/Services/Appios/admodios_new";

    private final File folder;
    private HttpServer server;
    private String baseUrl;

    public StandInServer(File folder) {
        this.folder = folder;
    }

    /** Starts serving on the port (0 = any free port); returns "http://127.0.0.1:<port>/". */
    public String start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher post = POST_PATH.matcher(path);
        Matcher media = MEDIA_PATH.matcher(path);
        File config = path.equals(CONFIG_PATH) ? configFile(exchange.getRequestURI().getRawQuery()) : null;
        if (post.matches() && new File(folder, post.group(1)).isDirectory()) {
            send(exchange, 200, "text/html; charset=utf-8", postPage(post.group(1)).getBytes(UTF_8));
        } else if (media.matches() && new File(folder, media.group(1)).isFile()) {
            File file = new File(folder, media.group(1));
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } else if (config != null && config.isFile()) {
            send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(config.toPath()));
        } else {
            send(exchange, 404, "text/plain", "404".getBytes(UTF_8));
        }
    }

    /** <folder>/<package>.json for the query's package parameter, or null without one. */
    private File configFile(String rawQuery) {
        Matcher m = PACKAGE_PARAM.matcher(rawQuery == null ? "" : rawQuery);
        return m.find() ? new File(folder, URLDecoder.decode(m.group(1), UTF_8) + ".json") : null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        return switch (name.substring(name.lastIndexOf('.') + 1).toLowerCase()) {
            case "jpg", "jpeg" -> "image/jpeg";
            case "png" -> "image/png";
            case "webp" -> "image/webp";
            case "mp4" -> "video/mp4";
            default -> "application/octet-stream";
        };
    }

    /** The first file (by name) in dir that ends with one of the extensions, or null. */
    private static File firstWithExtension(File dir, String... extensions) {
        File[] files = dir.listFiles(File::isFile);
        Arrays.sort(files);
        for (File f : files) {
            for (String extension : extensions) {
                if (f.getName().toLowerCase().endsWith(extension)) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String readText(File file) throws IOException {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), UTF_8) : "";
    }

    private String postPage(String shortcode) throws IOException {
        File dir = new File(folder, shortcode);
        String caption = readText(new File(dir, "caption.txt")).replaceAll("[\\r\\n]+$", "");
        String owner = readText(new File(dir, "owner.txt")).trim();
        File image = firstWithExtension(dir, ".jpg", ".jpeg", ".png", ".webp");
        File video = firstWithExtension(dir, ".mp4");
        // Media URLs point back at this server, not at Instagram's own media hosts.
        String mediaBase = baseUrl + "media/" + shortcode + "/";
        String imageUrl = image == null ? null : mediaBase + image.getName();
        String videoUrl = video == null ? null : mediaBase + video.getName();
        // Like and comment counts are made up from the shortcode's hash, unlike Instagram's real
        // counts. floorMod gives 0..899, so likes run from 12 to 911 and comments are likes / 7
        // (e.g. 100 likes gives 14 comments).
        int likes = Math.floorMod(shortcode.hashCode(), 900) + 12;
        int comments = likes / 7;

        String media = "{\"__typename\":" + json(video == null ? "GraphImage" : "GraphVideo")
                + ",\"shortcode\":" + json(shortcode)
                + (imageUrl == null ? "" : ",\"display_url\":" + json(imageUrl))
                + ",\"is_video\":" + (video != null)
                + (videoUrl == null ? "" : ",\"video_url\":" + json(videoUrl))
                + ",\"owner\":{\"username\":" + json(owner) + "}"
                + ",\"edge_media_to_caption\":{\"edges\":["
                + (caption.isEmpty() ? "" : "{\"node\":{\"text\":" + json(caption) + "}}")
                + "]}}";
        String description = likes + " Likes, " + comments + " Comments - " + owner + " (@" + owner
                + ") on Instagram: \u201c" + caption + "\u201d";
        return "<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n<meta charset=\"utf-8\">\n"
                + "<title>" + attr(owner) + " on Instagram</title>\n"
                + (imageUrl == null ? "" : meta("og:image", imageUrl))
                + (videoUrl == null ? "" : meta("og:video", videoUrl))
                + meta("og:description", description)
                + "</head>\n<body>\n"
                + "<script type=\"text/javascript\">window._sharedData = "
                + "{\"entry_data\":{\"PostPage\":[{\"graphql\":{\"shortcode_media\":" + media + "}}]}}"
                + ";</script>\n</body>\n</html>\n";
    }

    private static String meta(String property, String content) {
        return "<meta property=\"" + property + "\" content=\"" + attr(content) + "\">\n";
    }

    /** A JSON string literal; '<' is escaped too so the text cannot close the script element. */
    private static String json(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c == '\n') {
                b.append("\\n");
            } else if (c == '\r') {
                b.append("\\r");
            } else if (c == '\t') {
                b.append("\\t");
            } else if (c == '<' || c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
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
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        System.out.println(new StandInServer(new File(args[0])).start(port));
    }
}

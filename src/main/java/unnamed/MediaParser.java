package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Reads a post page: the og:image / og:video meta tags and the shortcode_media object inside
 * {@code window._sharedData}. The caption is decoded from the page's JSON string, so it reads as the
 * post wrote it; its hashtags become hashTags and the owner's username the subtitle.
 */
public class MediaParser {
    private static final Pattern META_TAG = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * The lazy match stops at the first "}" followed by ";" and "</script>", so the object ends
     * there.
     */
    private static final Pattern SHARED_DATA =
            Pattern.compile("window\\._sharedData\\s*=\\s*(\\{.*?\\})\\s*;\\s*</script>", Pattern.DOTALL);
    /** The first "text" string after the caption key, escapes and all. */
    private static final Pattern RAW_CAPTION =
            Pattern.compile("\"edge_media_to_caption\"\\s*:\\s*\\{\\s*\"edges\"\\s*:\\s*\\[\\s*\\{\\s*\"node\"\\s*:\\s*\\{[^{}]*?\"text\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    /**
     * Letters, digits and underscore from any script; "#café_1!" yields "#café_1".
     */
    private static final Pattern HASHTAG = Pattern.compile("#[\\p{L}\\p{N}_]+");

    private final String url;
    private final String html;

    public MediaParser(String url, String html) {
        this.url = url;
        this.html = html;
    }

    /** Returns null when the page has no image URL. */
    public DownloadItem parse() {
        if (html == null) {
            return null;
        }
        JsonObject media = sharedMedia();

        DownloadItem item = new DownloadItem();
        item.postUrl = url;
        // The og meta tag wins over shared data; an empty string counts as absent.
        item.imageUrl = firstNonEmpty(metaContent("og:image"), string(media, "display_url"));
        // A JSON true primitive reads back as the string "true".
        boolean isVideo = "true".equals(string(media, "is_video"));
        item.videoUrl = firstNonEmpty(metaContent("og:video"), isVideo ? string(media, "video_url") : null);
        // Checked after both lookups: a page with a video but no image still gives null.
        if (item.imageUrl == null) {
            return null;
        }

        // Read from the raw page rather than the parsed object, so a caption is still found when
        // shared data is missing or fails to parse.
        Matcher caption = RAW_CAPTION.matcher(html);
        // Decoded by JSON rules: raw say \"hi\" becomes say "hi".
        item.caption = caption.find() ? decodeJsonString(caption.group(1)) : "";
        item.hashTags = hashtags(item.caption);
        // A missing or non-object owner leaves the subtitle "".
        JsonElement owner = media == null ? null : media.get("owner");
        String username = owner != null && owner.isJsonObject() ? string(owner.getAsJsonObject(), "username") : null;
        item.subtitle = username == null ? "" : username;
        return item;
    }

    /** entry_data.PostPage[0].graphql.shortcode_media, or null when the page has none. */
    private JsonObject sharedMedia() {
        Matcher m = SHARED_DATA.matcher(html);
        if (!m.find()) {
            return null;
        }
        try {
            return JsonParser.parseString(m.group(1)).getAsJsonObject()
                    .getAsJsonObject("entry_data").getAsJsonArray("PostPage").get(0).getAsJsonObject()
                    .getAsJsonObject("graphql").getAsJsonObject("shortcode_media");
        } catch (RuntimeException e) { // malformed JSON or a missing level
            return null;
        }
    }

    /** The content of {@code <meta property="name" content="…">}, entities decoded. */
    @SuppressWarnings("deprecation") // the same StringEscapeUtils the history lists use
    private String metaContent(String property) {
        Matcher tags = META_TAG.matcher(html);
        while (tags.find()) {
            String tag = tags.group();
            // The first tag with this property wins; if it has no content the result is null
            // without looking further.
            if (property.equals(attribute(tag, "property"))) {
                String content = attribute(tag, "content");
                return content == null ? null : StringEscapeUtils.unescapeHtml4(content);
            }
        }
        return null;
    }

    private static String attribute(String tag, String name) {
        // The leading whitespace keeps names like data-property from matching; only quoted values
        // are found, and the first occurrence wins.
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')",
                Pattern.CASE_INSENSITIVE).matcher(tag);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        // Objects, arrays and JSON null give null; numbers come back as their text.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static String firstNonEmpty(String a, String b) {
        if (a != null && !a.isEmpty()) {
            return a;
        }
        return b != null && !b.isEmpty() ? b : null;
    }

    /** The body of a JSON string literal, decoded; the raw text when it does not decode. */
    private static String decodeJsonString(String raw) {
        try {
            // Wrapping in quotes turns the captured body back into a literal, so its escapes
            // decode.
            return JsonParser.parseString("\"" + raw + "\"").getAsString();
        } catch (RuntimeException e) {
            return raw;
        }
    }

    /** The #hashtags in order of appearance, joined by single spaces; "" when there are none. */
    private static String hashtags(String text) {
        List<String> tags = new ArrayList<>();
        Matcher m = HASHTAG.matcher(text);
        while (m.find()) {
            tags.add(m.group());
        }
        return String.join(" ", tags);
    }
}

package unnamed;

/**
 * Paths are relative to the client's base URL. articleId fills the {articleId} segment.
 */
public interface ApiService {

    @GetRequest("p/{articleId}")
    ApiCall<String> getArticle(@PathParam("articleId") String articleId);

    @GetRequest("Appios/admodios_new")
    ApiCall<RemoteConfig> getAdConfig(@QueryParam("package") String packageName);
}

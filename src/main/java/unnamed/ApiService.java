/*
 * Retrofit endpoints: one fetches a page under p/ as raw text, the other fetches ad settings by
 * package name.
 */
package unnamed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    @GET("p/{articleId}")
    Call<String> getArticle(@Path("articleId") String articleId);

    @GET("Appios/admodios_new")
    Call<AdConfigResponse> getAdConfig(@Query("package") String packageName);
}

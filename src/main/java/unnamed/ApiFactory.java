package unnamed;

/**
 * Each client is built on its first call and the same instance is returned afterwards.
 */
public class ApiFactory {

    private static ApiClient instagramClient = null;

    private static ApiClient parserClient = null;
    private static ApiClient spareClient = null;


    public static ApiClient getParserClient() {
        if (parserClient == null) {
            parserClient = new ApiClient.Builder()
                    .baseUrl("https://api.example/s0/api/Services/")
                    .addConverterFactory(JsonConverter.create())
                    .build();
        }
        return parserClient;
    }

    /**
     * This client uses an HTML converter instead of the JSON one used for the parser client.
     */
    public static ApiClient getInstagramClient() {
        if (instagramClient == null) {
            instagramClient = new ApiClient.Builder()
                    .baseUrl("https://www.instagram.com/")
                    .addConverterFactory(HtmlConverter.create())
                    .build();
        }
        return instagramClient;
    }
}

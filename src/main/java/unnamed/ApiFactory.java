package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Each client is built on its first call and the same instance is returned afterwards. A base URL
 * set in the system property "parser.url" or "instagram.url" replaces the one written here.
 */
public class ApiFactory {

    private static Retrofit instagramClient = null;

    private static Retrofit parserClient = null;
    private static Retrofit spareClient = null;

    /**
     * Hands each response to the main thread, where Retrofit delivers callbacks on a device.
     */
    private static final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static Retrofit getParserClient() {
        if (parserClient == null) {
            parserClient = new Retrofit.Builder()
                    .baseUrl(System.getProperty("parser.url", "https://api.example/s0/api/Services/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread)
                    .build();
        }
        return parserClient;
    }

    /**
     * This client uses an HTML converter instead of the JSON one used for the parser client.
     */
    public static Retrofit getInstagramClient() {
        if (instagramClient == null) {
            instagramClient = new Retrofit.Builder()
                    .baseUrl(System.getProperty("instagram.url", "https://www.instagram.com/"))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(mainThread)
                    .build();
        }
        return instagramClient;
    }
}

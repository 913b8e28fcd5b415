/*
 * Builds Retrofit service proxies for the results, device and Singular hosts, and composes
 * tournament config URLs. Every factory method reuses one static RestAdapter.Builder whose OkHttp
 * client carries the error interceptor. Each call sets its endpoint on that builder and then
 * builds, so the adapter gets the endpoint set just before. Host constants can be redirected with
 * a system property.
 */
package ru.fendavex.paintball.rest;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

import ru.fendavex.paintball.PaintBallApp;

public class ServiceFactory {

    /**
     * Each base URL is resolved once, at class load, so the property must be set before this class
     * is first touched.
     */
    public static final String API_BASE_URL = host("https://www.results-main.example");
    public static final String API_ALT_BASE_URL = host("https://results-alt.example");
    public static final String API_DEVICE_BASE_URL = host("https://devices-api.example");
    public static final String API_SINGULAR_BASE_URL = host("https://app.singular.live");
    public static final String DATASTREAM_SINGULAR_BASE_URL = host("https://datastream.singular.live");

    /** -Dpbresults.server=http://127.0.0.1:PORT points every host at a local stand-in (tests, start). */
    private static String host(String url) {
        // Returns the given URL when the property is not set, otherwise the property value for
        // every host alike.
        return System.getProperty("pbresults.server", url);
    }

    /**
     * Shared by all factory methods, with the OkHttp client created once here; FULL logging writes
     * headers and bodies of every call.
     */
    private static RestAdapter.Builder builder = new RestAdapter.Builder()
            .setLogLevel(RestAdapter.LogLevel.FULL)
            .setClient(new OkClient(getClient()));

    public static <S> S createService(Class<S> serviceClass, String tournamentKey) {
        // setEndpoint changes the shared builder itself, so it must come before build to give this
        // adapter the tournament's host.
        RestAdapter adapter = builder
                .setEndpoint(getApiBaseUrl(tournamentKey))
                .build();
        return adapter.create(serviceClass);
    }

    public static <S> S createDeviceApiService(Class<S> serviceClass) {
        RestAdapter adapter = builder
                .setEndpoint(API_DEVICE_BASE_URL)
                .build();
        return adapter.create(serviceClass);
    }

    public static <S> S createSingularApiService(Class<S> serviceClass) {
        RestAdapter adapter = builder
                .setEndpoint(API_SINGULAR_BASE_URL)
                .build();
        return adapter.create(serviceClass);
    }

    public static <S> S createSingularDatastreamService(Class<S> serviceClass) {
        RestAdapter adapter = builder
                .setEndpoint(DATASTREAM_SINGULAR_BASE_URL)
                .build();
        return adapter.create(serviceClass);
    }

    public static OkHttpClient getClient() {
        OkHttpClient client = new OkHttpClient();
        // As a network interceptor it runs only for requests that actually go over the network.
        client.networkInterceptors().add(new ErrorInterceptor());
        return client;
    }

    private static class CachingControlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Only GET requests are forced to the network and bypass any cached response; other
            // methods pass through unchanged.
            if (request.method().equals("GET")) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
            }

            return chain.proceed(request);
        }
    }

    private static class ErrorInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            final Response response = chain.proceed(request);
            // Any non-2xx status shows its message to the user; the response is still returned
            // unchanged, so callers also see the failure.
            if (response != null && !response.isSuccessful()) {
                // The interceptor runs on an OkHttp worker thread, and a Toast must be shown from
                // the main looper, so it is posted there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PaintBallApp.getContext(), response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return response;
        }
    }

    private static class RetryInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = null;
            try {
                response = chain.proceed(request);
            } catch (Exception e) {
            }

            // After a thrown error or a non-2xx reply, waits five seconds and tries once more; if
            // the retry also throws, the first result (possibly null) is returned.
            if ((response == null || !response.isSuccessful())) {
                try {
                    Thread.sleep(5000);
                    response = chain.proceed(chain.request().newBuilder().build());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                }
            }

            return response;
        }
    }

    // Keys starting with "PB" (or no key) use the main host, all others the alternative one
    public static String getApiBaseUrl(String tournamentKey) {
        // Because the key is uppercased, "pb12" maps to the main host; "XPB1" has "PB" at index 1,
        // so it maps to the alternative host.
        if (tournamentKey == null || tournamentKey.toUpperCase().indexOf("PB") == 0) {
            return API_BASE_URL;
        }
        return API_ALT_BASE_URL;
    }

    public static String getConfigUrl(String tournamentKey) {
        // For key "PB1" this gives API_BASE_URL + "/tournament/config/PB1"; a null key picks the
        // main host and appends "null".
        return getApiBaseUrl(tournamentKey) + "/tournament/config/" + tournamentKey;
    }

    public static String getTournamentRosterUrl(String tournamentKey) {
        // The roster, team roster and logo URLs all add a method query to this config URL.
        return getConfigUrl(tournamentKey) + "?method=match-rosters-all";
    }

    public static String getRosterUrl(String tournamentKey, String teamKey) {
        return getConfigUrl(tournamentKey) + "?method=rosters&id=" + teamKey;
    }

    public static String getLogoUrl(String tournamentKey) {
        return getConfigUrl(tournamentKey) + "?method=logo";
    }
}

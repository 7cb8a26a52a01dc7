/*
 * Reports an installation to a remote endpoint and records in state_shared_preferences whether the
 * report got through. Each register call builds a fresh OkHttp client with request logging and a
 * new Retrofit instance, then sends Api.registerInstallation asynchronously. The callback stores
 * is_app_registered as true only on a successful HTTP status. Any other response, or a network
 * failure, stores false. The constructor also registers the instance on the shared
 * BusProvider.BUS.
 */
package app.lock.retrofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.lock.BusProvider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InstallationRegistrar {

    public static final String TAG = InstallationRegistrar.class.getSimpleName();

    /**
     * Kept for the callbacks, which run after register has returned.
     */
    private final Context appContext;

    public InstallationRegistrar(Context context) {
        this.appContext = context;
        BusProvider.BUS.register(this);
    }

    /**
     * androidId is sent as the mac field and isInstall as isinstall; osVersion only appears joined
     * into machineid.
     */
    public void register(String device, String osVersion, String appVersion, int labelId, String
            isolang, String language, String androidId, int isInstall) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // BASIC logs only the request and response lines, not headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(logging);
        OkHttpClient client = clientBuilder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("app.lock.install.url", "https://installs.example/api/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        // Device and OS version share one machineid field joined by ':', e.g. "D1" and "O1" give
        // "D1:O1", and a null OS version gives "D1:null". mark is always 0.
        Call<Object> call = api.registerInstallation(0, device + ":" + osVersion,
                appVersion, labelId, androidId, isInstall, isolang, language);
        // enqueue returns at once and runs the request in the background; on Android, Retrofit
        // delivers these callbacks on the main thread.
        call.enqueue(new Callback<Object>() {
            // Retrofit calls onResponse for any HTTP response, error status codes included, so
            // only a successful status marks the app as registered.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                Log.e(TAG, "onResponse: " + response.message());

                SharedPreferences.Editor editor = appContext.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit();
                editor.putBoolean("is_app_registered", response.isSuccessful());
                // commit() writes synchronously, so the flag is stored before the callback
                // returns.
                editor.commit();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e(TAG, "onFailure: ");
                t.printStackTrace();

                SharedPreferences.Editor editor = appContext.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit();
                // Any transport error, such as no network or a timeout, lands here and marks the
                // app as not registered.
                editor.putBoolean("is_app_registered", false);
                editor.commit();
            }
        });
    }
}

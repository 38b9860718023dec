package api;

import android.os.Handler;
import android.os.Looper;

import com.zalrerel.livetalkapps.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    /**
     * Builds one Retrofit for the whole app on first use; synchronized so two threads asking at
     * once never build two.
     */
    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.baseAppUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    // Retrofit only finds the main thread by itself on a Dalvik VM; answers are
                    // handled on the main thread on every host.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}

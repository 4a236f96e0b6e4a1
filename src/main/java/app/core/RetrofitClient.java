/*
 * Lazily builds one process-wide Retrofit instance with Gson conversion and three-minute connect
 * and read timeouts. Every later call returns that same instance.
 */
package app.core;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {
  private static Retrofit retrofit;
  private static OkHttpClient.Builder okHttpBuilder;

  public static Retrofit getRetrofit() {

    if (okHttpBuilder == null) {
      okHttpBuilder = new OkHttpClient.Builder();
      okHttpBuilder.connectTimeout(3L, TimeUnit.MINUTES);
      okHttpBuilder.readTimeout(3L, TimeUnit.MINUTES);
    }

    if (retrofit == null) {

      // The base URL comes from the "freecam.api.url" system property if it is set, otherwise from
      // the built-in default. It is read only on the first call, so changing the property later
      // has no effect.
      Retrofit.Builder builder = new Retrofit.Builder()
          .baseUrl(System.getProperty("freecam.api.url", "http://api.example/freecam/"))
          .client(okHttpBuilder.build())
          .addConverterFactory(GsonConverterFactory.create());

      retrofit = builder.build();
    }
    return retrofit;
  }
}

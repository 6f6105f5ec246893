package app.ui;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;

/**
 * Builds the OkHttpClient that ApiClient shares across all requests.
 */
public final class TimeoutConfigFactory implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        Intrinsics.checkNotNullParameter(timeUnit, "unit");
        // Timeouts are given in seconds: connect 8 s, read 15 s, write 30 s.
        httpClientBuilder.connectTimeout(8L, timeUnit);
        httpClientBuilder.readTimeout(15L, timeUnit);
        httpClientBuilder.writeTimeout(30L, timeUnit);
        return httpClientBuilder.build();
    }
}

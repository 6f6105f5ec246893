package app.ui;

import java.util.concurrent.TimeUnit;

import http.HttpClient;
import http.HttpClientBuilder;
import httputil.Durations;
import functions.Factory;
import checks.Intrinsics;

/**
 * Builds the HttpClient that ApiClient shares across all requests.
 */
public final class TimeoutConfigFactory implements Factory {
    @Override // functions.Factory
    public final Object create() {
        HttpClientBuilder httpClientBuilder = new HttpClientBuilder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        Intrinsics.e(timeUnit, "unit");
        // Timeouts are given in seconds and converted by Durations.toMillis: connect 8 s, read 15
        // s, write 30 s.
        httpClientBuilder.connectTimeout = Durations.toMillis(8L, timeUnit);
        httpClientBuilder.readTimeout = Durations.toMillis(15L, timeUnit);
        httpClientBuilder.writeTimeout = Durations.toMillis(30L, timeUnit);
        return new HttpClient(httpClientBuilder);
    }
}

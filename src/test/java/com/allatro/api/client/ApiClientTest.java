package com.allatro.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.allatro.api.v1.converter.JsonApiConverter;
import com.allatro.api.v1.weather.ConditionsResponse;
import com.allatro.api.v1.weather.WeatherApi;
import com.allatro.weather.LocationQuery;
import com.allatro.weather.WeatherFetcher;
import com.allatro.weather.WeatherProblem;
import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit.RequestInterceptor;
import retrofit.mime.TypedOutput;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private volatile Headers lastHeaders;
    private final Locale locale = Locale.getDefault();

    @Before
    public void startServer() throws Exception {
        // Answers like the weather API: a location it knows gets an observation, others only the
        // "response" block with an error.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            lastHeaders = exchange.getRequestHeaders();
            String body = path.endsWith("/TX.json")
                    ? "{\"response\":{\"version\":\"0.1\"},\"current_observation\":{\"temp_c\":21.5,\"weather\":\"Clear\"}}"
                    : "{\"response\":{\"version\":\"0.1\",\"error\":{\"type\":\"querynotfound\"}}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        Locale.setDefault(locale);
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    private WeatherApi weatherApi(RequestInterceptor interceptor) {
        return new ApiClient.ApiClientBuilder(RuntimeEnvironment.getApplication())
                .disableSingletonCheck()
                .setBaseUrlAndName(baseUrl(), "weather")
                .setRequestInterceptor(interceptor)
                .build()
                .createService(WeatherApi.class);
    }

    // J07 (weather): a location the API can't find moves on to the next candidate.
    @Test
    public void weatherFallsBackToNextLocationCandidate() {
        WeatherFetcher fetcher = new WeatherFetcher(weatherApi(null));

        ConditionsResponse conditions = fetcher
                .getConditions(new LocationQuery("Austin", "United States", null, "TX"))
                .toBlocking().single();

        assertEquals("Clear", conditions.getCurrentObservation().getConditions());
        assertEquals(21.5f, conditions.getCurrentObservation().getTempC(), 0f);
        assertEquals("/api/weather/conditions/q/Austin.json", paths.get(0));
        assertEquals("/api/weather/conditions/q/United States/TX.json", paths.get(1));
    }

    // J07 (weather): when no candidate is known, each one is asked once, then NOT_FOUND.
    @Test
    public void weatherAsksEachUnknownCandidateOnceThenReportsNotFound() {
        WeatherFetcher fetcher = new WeatherFetcher(weatherApi(null));

        try {
            fetcher.getConditions(new LocationQuery("Paris", "France", null, "IDF")).toBlocking().single();
            fail("no candidate is known");
        } catch (WeatherProblem expected) {
            assertEquals("Weather for current location is not found.", expected.getMessage());
        }
        assertEquals(Arrays.asList("/api/weather/conditions/q/France/IDF.json",
                "/api/weather/conditions/q/IDF.json", "/api/weather/conditions/q/Paris.json"), paths);
    }

    @Test
    public void requestsCarryLanguageAndUserAgentThenCallersHeaders() {
        Locale.setDefault(Locale.FRANCE);
        weatherApi(request -> request.addHeader("Authorization", "Bearer:token"))
                .weatherConditions("TX").toBlocking().single();

        assertEquals("fr-FR", lastHeaders.getFirst("Accept-Language"));
        assertEquals("Bearer:token", lastHeaders.getFirst("Authorization"));
        String userAgent = lastHeaders.getFirst("User-Agent");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (!userAgent.startsWith("Android client (Linux; ") || !userAgent.contains("), " + pkg + "/")) {
            fail(userAgent);
        }
    }

    @Test
    public void endpointAppendsServerNameAndNeedsHttpUrl() {
        assertEquals("https://host.example/base/ticket",
                new StaticEndpoint("https://host.example/base", "ticket").getUrl());
        assertEquals("https://host.example/base", new StaticEndpoint("https://host.example/base", null).getUrl());
        try {
            new ApiClient.ApiClientBuilder(RuntimeEnvironment.getApplication()).setBaseUrl("ftp://host.example");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void jsonApiBodiesKeepGsonBytesUnderJsonApiType() throws Exception {
        TypedOutput body = new JsonApiConverter(new Gson()).toBody(Collections.singletonMap("type", "reservation"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeTo(out);

        assertEquals("application/vnd.api+json; charset=UTF-8", body.mimeType());
        assertEquals("{\"type\":\"reservation\"}", out.toString("UTF-8"));
    }
}

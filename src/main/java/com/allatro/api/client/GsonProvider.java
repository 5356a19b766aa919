/*
 * Creates one Gson with ThreeTen adapters for Instant, LocalTime and LocalDate, then lets an
 * optional GsonConfig adjust that same builder before create.
 */
package com.allatro.api.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.threeten.bp.LocalTime;

final class GsonProvider {
    final Gson gson;

    GsonProvider(GsonConfig gsonConfig) {
        GsonBuilder gsonBuilder = createGson();
        // Runs after the default adapters are registered; null skips this step.
        if (gsonConfig != null) {
            gsonConfig.configure(gsonBuilder);
        }
        gson = gsonBuilder.create();
    }

    private static GsonBuilder createGson() {
        GsonBuilder builder = new GsonBuilder();

        builder.registerTypeAdapter(org.threeten.bp.Instant.class, TypeAdapters.createDateAdapter());
        builder.registerTypeAdapter(LocalTime.class, TypeAdapters.createTimeAdapter());

        builder.registerTypeAdapter(org.threeten.bp.LocalDate.class, TypeAdapters.createOffsetAdapter());

        return builder;
    }
}

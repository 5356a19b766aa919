/*
 * Lets GsonConverter encode each request body, then wraps the result so that only its reported
 * MIME type changes; reading responses is left to the inherited code.
 */
package com.allatro.api.v1.converter;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;

import retrofit.converter.GsonConverter;
import retrofit.mime.TypedOutput;

/**
 * JsonApi Converter
 * Simple wrapper for Gson Converter,
 * it only adds a specific ContentType
 */
public class JsonApiConverter extends GsonConverter {
    /**
     * Passed to every wrapper so that the declared charset matches the one the parent encodes
     * with.
     */
    private String charset;

    public JsonApiConverter(Gson gson) {
        // UTF-8 is the default when no charset is given.
        this(gson, "UTF-8");
    }

    public JsonApiConverter(Gson gson, String charset) {
        super(gson, charset);
        this.charset = charset;
    }

    @Override
    public TypedOutput toBody(Object object) {
        // The wrapper reuses the parent's bytes, length and file name; only mimeType differs.
        return new JsonApiTypedOutput(super.toBody(object), charset);
    }

    private static class JsonApiTypedOutput implements TypedOutput {
        private final TypedOutput body;
        private final String contentType;

        JsonApiTypedOutput(TypedOutput body, String contentType) {
            this.body = body;
            // With the default charset this gives "application/vnd.api+json; charset=UTF-8".
            this.contentType = "application/vnd.api+json; charset="+contentType;
        }

        @Override
        public String fileName() {
            return body.fileName();
        }

        @Override
        public String mimeType() {
            return contentType;
        }

        @Override
        public long length() {
            return body.length();
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            body.writeTo(out);
        }
    }
}

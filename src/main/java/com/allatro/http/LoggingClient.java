/*
 * Wraps another Retrofit client and logs every request whose method is not GET, with its outcome,
 * through the room service's logger. For such a request it builds one message from the method, the
 * URL, the headers with credential values masked and the body read as text, then adds the result
 * and logs it. A response with status 400 or above is logged as an error, and any other status as
 * info. An exception from the wrapped client is logged as an error and rethrown. GET requests go
 * straight to the wrapped client and are not logged.
 */
package com.allatro.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import com.allatro.commons.io.IoUtils;
import com.allatro.roomservice.RoomServiceHolder;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * Logs non-GET requests and their responses made through another client
 *
 */
public class LoggingClient implements Client {

    /**
     * The delegate to perform the actual request
     */
    private final Client delegate;

    /**
     * Creates a new logging client that wraps another client
     *
     * @param delegate The client to make the actual request with
     */
    public LoggingClient(final Client delegate) {
        this.delegate = delegate;
    }

    @Override
    public Response execute(final Request request) throws IOException {
        // The method is compared without regard to case, so "get" also skips logging.
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            final StringBuilder message = new StringBuilder();

            message.append("Request [");
            message.append(request.getMethod());
            message.append(' ');
            message.append(request.getUrl());
            message.append("] Headers: ");
            message.append(describeHeaders(request.getHeaders()));
            message.append(" Body: [");
            if (request.getBody() != null) {
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();

                // The whole body is copied into memory and decoded with the charset that
                // IoUtils.UTF8 names, whatever its declared type.
                request.getBody().writeTo(stream);
                message.append(stream.toString(IoUtils.UTF8.name()));
            }
            message.append("] ");

            // This stays null only if the wrapped client throws, and that path leaves by
            // rethrowing, so the status reads below always have a response.
            Response response = null;

            try {
                response = delegate.execute(request);
            } catch (Exception e) {
                message.append("Failed with exception [")
                    .append(e.getClass())
                    .append(": ")
                    .append(e.getMessage())
                    .append("]");

                RoomServiceHolder.getInstance().getRoomService().getLogger().error(message.toString(), e, true);

                // The same exception is rethrown after logging, so callers see the failure
                // unchanged.
                throw e;
            }

            message.append("Finished with status [");
            message.append(response.getStatus());
            message.append("]");

            // For example, 404 is logged as an error with no throwable, while 302 is logged as
            // info.
            if (response.getStatus() >= 400) {
                RoomServiceHolder.getInstance().getRoomService().getLogger().error(message.toString(), null, true);
            } else {
                RoomServiceHolder.getInstance().getRoomService().getLogger().info(message.toString(), true);
            }

            return response;
        } else {
            return delegate.execute(request);
        }
    }

    /**
     * Describes the headers for the log, masking the values of credential headers
     */
    private static String describeHeaders(final List<Header> headers) {
        // A null header list is written as the text "null" instead of failing.
        if (headers == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < headers.size(); i++) {
            final Header header = headers.get(i);
            if (i > 0) {
                builder.append(", ");
            }
            final String name = header.getName();
            builder.append(name).append(": ");
            // Header names are matched without regard to case, so "cookie: a=b" is logged as
            // "cookie: ***".
            if ("Authorization".equalsIgnoreCase(name)
                || "Proxy-Authorization".equalsIgnoreCase(name)
                || "Cookie".equalsIgnoreCase(name)) {
                builder.append("***");
            } else {
                builder.append(header.getValue());
            }
        }
        return builder.append(']').toString();
    }
}

package support;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts text to the web service. Its address is the system property verifier.service, read on
 * each call, and defaults to this machine.
 */
public final class RequestHelper {
    public static final String SERVICE_PROPERTY = "verifier.service";
    public static final String DEFAULT_SERVICE = "http://localhost:8080";

    /** Posts data to the service's method and returns the reply; a non-200 answer throws. */
    public static String build(String data, String method) throws IOException {
        URL url = new URL(System.getProperty(SERVICE_PROPERTY, DEFAULT_SERVICE) + "/" + method);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("Service answered " + code + " to " + method);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}

package io.confluent.kafka.schemaregistry.client.rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.confluent.kafka.schemaregistry.client.SchemaMetadata;
import io.confluent.kafka.schemaregistry.client.rest.utils.UrlList;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/**
 * Small replacement of the Confluent schema registry client, written from the tree's callers.
 * Asks the registry over its HTTP API: GET /subjects/{subject}/versions/latest for a subject's
 * latest schema and GET /schemas/ids/{id} for a schema by id.
 */
public class RestService {
    private static final String ACCEPT = "application/vnd.schemaregistry.v1+json, application/json";
    private static final Duration TIMEOUT = Duration.ofSeconds(30);

    private final UrlList baseUrls;
    private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();
    private final ObjectMapper mapper = new ObjectMapper();
    private String basicAuthUserInfo;

    public RestService(UrlList baseUrls) {
        this.baseUrls = baseUrls;
    }

    public RestService(String baseUrls) {
        this(new UrlList(baseUrls));
    }

    public UrlList getBaseUrls() {
        return baseUrls;
    }

    /** "user:password" sent as HTTP basic authentication. */
    public void setBasicAuthUserInfo(String userInfo) {
        this.basicAuthUserInfo = userInfo;
    }

    /**
     * Returns SchemaMetadata here, unlike the Confluent RestService, which returns a Schema entity
     * here and a SchemaString from getId.
     */
    public SchemaMetadata getLatestVersion(String subject) throws IOException {
        JsonNode node = get("/subjects/" + URLEncoder.encode(subject, StandardCharsets.UTF_8).replace("+", "%20")
                + "/versions/latest");
        return new SchemaMetadata(node.path("id").asInt(), node.path("version").asInt(),
                node.path("schemaType").asText("AVRO"), node.path("schema").asText(null));
    }

    public SchemaMetadata getId(int id) throws IOException {
        JsonNode node = get("/schemas/ids/" + id);
        return new SchemaMetadata(id, 0, node.path("schemaType").asText("AVRO"), node.path("schema").asText(null));
    }

    private JsonNode get(String path) throws IOException {
        IOException failure = null;
        for (int attempt = 0; attempt < Math.max(1, baseUrls.size()); attempt++) {
            String baseUrl = baseUrls.current();
            if (baseUrl == null) {
                throw new IOException("No schema registry URL is set");
            }
            try {
                HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(baseUrl + path))
                        .timeout(TIMEOUT).header("Accept", ACCEPT).GET();
                if (basicAuthUserInfo != null && !basicAuthUserInfo.isEmpty()) {
                    request.header("Authorization", "Basic "
                            + Base64.getEncoder().encodeToString(basicAuthUserInfo.getBytes(StandardCharsets.UTF_8)));
                }
                HttpResponse<String> response = httpClient.send(request.build(), HttpResponse.BodyHandlers.ofString());
                if (response.statusCode() / 100 != 2) {
                    JsonNode error = parse(response.body());
                    String message = error == null ? response.body() : error.path("message").asText(response.body());
                    throw new RestClientException(message, response.statusCode(),
                            error == null ? response.statusCode() : error.path("error_code").asInt(response.statusCode()));
                }
                return parse(response.body());
            } catch (RestClientException e) {
                throw e;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            } catch (IOException | IllegalArgumentException e) {
                failure = e instanceof IOException io ? io : new IOException(e);
                baseUrls.fail(baseUrl);
            }
        }
        throw failure;
    }

    private JsonNode parse(String body) {
        try {
            return mapper.readTree(body);
        } catch (IOException e) {
            return null;
        }
    }
}

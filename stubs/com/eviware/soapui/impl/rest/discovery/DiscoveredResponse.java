package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.support.types.StringToStringsMap;
import jakarta.mail.internet.ContentType;
import jakarta.mail.internet.ParseException;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A response captured during API discovery: url, status line, headers and body, as given.
 */
public class DiscoveredResponse {
    private final URL url;
    private final StatusLine statusLine;
    private final StringToStringsMap headers;
    private final byte[] rawContent;

    private DiscoveredResponse(Builder builder) {
        this.url = builder.url;
        this.statusLine = builder.statusLine;
        this.headers = builder.headers == null ? new StringToStringsMap() : builder.headers;
        this.rawContent = builder.body;
    }

    public URL getUrl() {
        return url;
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public StringToStringsMap getHeaders() {
        return headers;
    }

    public byte[] getRawContent() {
        return rawContent;
    }

    public String getBody() {
        return rawContent == null ? null : new String(rawContent, StandardCharsets.UTF_8);
    }

    public boolean hasContent() {
        return rawContent != null && rawContent.length > 0;
    }

    public List<ContentType> getContentTypes() {
        List<ContentType> result = new ArrayList<>();
        List<String> values = headers.get("Content-Type");
        if (values != null) {
            for (String value : values) {
                try {
                    result.add(new ContentType(value));
                } catch (ParseException e) {
                    // not a content type: left out
                }
            }
        }
        return result;
    }

    public static class Builder {
        private URL url;
        private StatusLine statusLine;
        private StringToStringsMap headers;
        private byte[] body;

        public Builder setUrl(URL url) {
            this.url = url;
            return this;
        }

        public Builder setStatusLine(StatusLine statusLine) {
            this.statusLine = statusLine;
            return this;
        }

        public Builder setHeaders(StringToStringsMap headers) {
            this.headers = headers;
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public DiscoveredResponse build() {
            return new DiscoveredResponse(this);
        }
    }
}

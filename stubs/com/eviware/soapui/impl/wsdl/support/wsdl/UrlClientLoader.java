package com.eviware.soapui.impl.wsdl.support.wsdl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class UrlClientLoader {
    private String url;
    /**
     * In this stub useWorker is only stored and returned, and load always runs on the calling
     * thread, whereas soapUI can run the load in a background worker.
     */
    private boolean useWorker = true;
    private boolean removePropertyExpansions;

    public UrlClientLoader(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBaseURI() {
        return url;
    }

    public boolean isUseWorker() {
        return useWorker;
    }

    public void setUseWorker(boolean useWorker) {
        this.useWorker = useWorker;
    }

    public boolean isRemovePropertyExpansions() {
        return removePropertyExpansions;
    }

    public UrlClientLoader withRemovePropertyExpansions(boolean removePropertyExpansions) {
        this.removePropertyExpansions = removePropertyExpansions;
        return this;
    }

    public InputStream load() throws Exception {
        return load(url);
    }

    public InputStream load(String url) throws Exception {
        if (url.toLowerCase().startsWith("file:")) {
            return handleFile(url);
        }
        if (!url.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
            return new FileInputStream(url);
        }
        return handleUrl(new URL(url));
    }

    protected InputStream handleFile(String url) throws Exception {
        return new FileInputStream(new File(URI.create(url.replace(" ", "%20"))));
    }

    protected InputStream handleUrl(URL url) throws Exception {
        URLConnection connection = url.openConnection();
        return connection.getInputStream();
    }
}

/*
 * URL holder that returns the URL and on-premise flag given at construction, with the derived URLs
 * coming from the interface defaults.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

public class SwaggerHubURLHolderAdapter implements SwaggerHubURLHolder {

    private String url;
    private boolean isOnPrem;

    public SwaggerHubURLHolderAdapter(String url, boolean isOnPrem) {
        this.url = url;
        this.isOnPrem = isOnPrem;
    }

    @Override
    public boolean isOnPrem() {
        return isOnPrem;
    }

    @Override
    public String getSwaggerHubUrlValue() {
        return url;
    }
}

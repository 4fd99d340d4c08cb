/*
 * Page-number parameter named page. The number is stored as given, with no range check, and
 * getValue renders it with String.valueOf, so 3 becomes "3".
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public class Page implements SwaggerHubParam {
    private static final String key = "page";
    private int pageToReturn;

    public Page(int pageToReturn) {
        setPageToReturn(pageToReturn);
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public String getValue() {
        return String.valueOf(pageToReturn);
    }

    public void setPageToReturn(int page) {
        this.pageToReturn = page;
    }
}

/*
 * Free-text search parameter named query. Both construction and later updates store the text after
 * StringUtils.emptyIfNull.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

import com.eviware.soapui.support.StringUtils;

public class Query implements SwaggerHubParam {
    private static final String key = "query";
    private String rawQuery;

    public Query(String rawQuery) {
        setRawQuery(rawQuery);
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public String getValue() {
        return rawQuery;
    }

    public void setRawQuery(String rawQuery) {
        // The constructor calls this too, so rawQuery never holds a value that skipped
        // emptyIfNull.
        this.rawQuery = StringUtils.emptyIfNull(rawQuery);
    }

}

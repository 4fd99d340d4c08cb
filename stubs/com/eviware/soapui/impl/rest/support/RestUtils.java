package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The path with matrix parameters and the query string of a REST request, from its parameters.
 */
public class RestUtils {
    private RestUtils() {
    }

    public static String setRequestMatrixParametersInPath(RestRequest request) {
        StringBuilder path = new StringBuilder(request.getPath() == null ? "" : request.getPath());
        for (TestProperty property : request.getParams().getPropertyList()) {
            RestParamProperty param = (RestParamProperty) property;
            if (param.getStyle() == RestParamsPropertyHolder.ParameterStyle.MATRIX && param.getValue() != null) {
                path.append(';').append(param.getName()).append('=').append(param.getValue());
            }
        }
        return path.toString();
    }

    public static String makeSuffixParameterString(RestRequest request) {
        StringBuilder query = new StringBuilder();
        for (TestProperty property : request.getParams().getPropertyList()) {
            RestParamProperty param = (RestParamProperty) property;
            if (param.getStyle() == RestParamsPropertyHolder.ParameterStyle.QUERY && param.getValue() != null) {
                // Names and values are always URL-encoded here, even with isDisableUrlEncoding
                // set, and are not property-expanded. The platform leaves such a parameter
                // unencoded.
                query.append(query.length() == 0 ? '?' : '&')
                        .append(URLEncoder.encode(param.getName(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
            }
        }
        return query.toString();
    }
}

package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.swagger.utils.OpenAPIUtils;

import java.util.List;

/**
 * REST filter for OpenAPI definitions, with OpenAPI path templates and a wildcard media type.
 */
public class FilterAPIByOpenAPIDefinition extends FilterAPIByRestDefinition {

    @Override
    protected boolean matchesPath(String discoveredRequestPath, String definitionRequestPath) {
        return OpenAPIUtils.compareResourceWithPath(discoveredRequestPath, definitionRequestPath);
    }

    @Override
    protected boolean matchesContentType(String representationType, List responseTypes) {
        if (StringUtils.sameString(representationType, "*/*")) {
            return true;
        }
        return super.matchesContentType(representationType, responseTypes);
    }

}

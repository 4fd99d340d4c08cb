/*
 * Loads the default-version bookmark SVG icon in its default state. Any exception during loading
 * is swallowed and null is returned, so callers must cope with a null icon.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

import javax.swing.Icon;

public class SwaggerHubTableIconBuilder {
    public static Icon buildDefaultVersionIcon() {
        Icon defaultVersionIcon = null;
        try {
            defaultVersionIcon = SVGCollectionManager.getOrCreateImage( "/bookmark_default.svg", SVGIconState.DEFAULT );
        } catch ( Exception ignored ) {
        }

        return defaultVersionIcon;
    }
}

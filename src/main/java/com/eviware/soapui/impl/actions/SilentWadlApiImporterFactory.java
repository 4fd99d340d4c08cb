/*
 * Supplies a non-interactive importer that turns a WADL definition at a URL into a REST service in
 * a project. The factory hands out a new WadlApiImporter on each call. A caller can ask acceptsURL
 * whether the URL looks like WADL, then call importApi. importApi adds an empty REST service,
 * loads the definition into that service's context and fills the service from it, and removes the
 * service again if any step fails.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.UrlRestLoader;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.wadl.WadlDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.wsdl.UrlClientLoader;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.ModelItemNamer;

import java.net.URL;
import java.util.Arrays;
import java.util.Collection;

public class SilentWadlApiImporterFactory implements SilentApiImporterFactory {
    public static final String SUPPORTED_FORMATS = "WADL";

    @Override
    public SilentApiImporter createSilentImporter() {
        return new WadlApiImporter();
    }

    @Override
    public Class<?> getFactoryType() {
        return SilentApiImporter.class;
    }

    @Override
    public String getFormatName() {
        return SUPPORTED_FORMATS;
    }


    public static class WadlApiImporter implements SilentApiImporter {
        @Override
        public boolean acceptsURL(URL url) {
            String lowerCaseUrl = url.toString().toLowerCase();
            // The whole URL string is lowercased and only its ending is checked, so "API.WADL"
            // matches, but a URL with a query string after the extension does not; any URL ending
            // in ".xml" is accepted too.
            return lowerCaseUrl.endsWith("wadl") || lowerCaseUrl.endsWith(".xml");
        }

        @Override
        public Collection<Interface> importApi(URL definitionUrl, WsdlProject project) throws UnsupportedDefinitionException {
            // The service is added before loading so that the context and the importer have a
            // target; its name is built from "Service" and the project's current interface list.
            RestService restService = (RestService) project.addNewInterface(ModelItemNamer.createName("Service", project.getInterfaceList()), "rest");
            try {
                WadlDefinitionContext wadlDefinitionContext = restService.getDefinitionContext();
                String url = definitionUrl.toString();
                UrlClientLoader commonLoader = new UrlRestLoader(url).withRemovePropertyExpansions(true);
                wadlDefinitionContext.load(commonLoader);
                // The same URL string is loaded into the context and then read by WadlImporter, so
                // both steps see one definition.
                return Arrays.asList((Interface) new WadlImporter(restService).initFromWadl(url));
            } catch (Exception e) {
                // Removing the service keeps a failed import from leaving a half-built service in
                // the project; the exception, checked or not, is rethrown wrapped in
                // UnsupportedDefinitionException.
                project.removeInterface(restService);
                throw new UnsupportedDefinitionException(e);
            }
        }
    }
}

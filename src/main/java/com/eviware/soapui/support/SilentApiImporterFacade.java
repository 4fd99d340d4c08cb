/*
 * Imports API definitions from a URL into a project by trying registered silent importers until
 * one succeeds. Importers are split by whether they claim to accept the URL: the accepting ones
 * are tried first, then the rest, each group in factory order. Error dialogs are suppressed for
 * the whole attempt and restored afterwards. A cancellation stops the search at once, while other
 * failures move on to the next importer. If none succeeds, an UnsupportedDefinitionException is
 * thrown, carrying a duplicate-API message when one was seen; the overloads only fill in defaults
 * for the logger flag and the factory list.
 */
package com.eviware.soapui.support;

import com.eviware.soapui.impl.actions.DuplicatedApiException;
import com.eviware.soapui.impl.actions.SilentApiImporter;
import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.eviware.soapui.impl.actions.UnsupportedDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SilentApiImporterFacade {

    public static final Logger log = LoggerFactory.getLogger(SilentApiImporterFacade.class);

    public static Collection<Interface> importApis(URL url, WsdlProject targetProject, ImporterCollection methodCollection, boolean disableLogger) throws CancelException {
        String apiSpecificErrorMessage = null;
        // Suppression is paired with restoreDialogs in the finally block, so dialogs come back on
        // a return, a cancel or any other exception.
        UISupport.suppressErrorDialogs();
        try {
            for (SilentApiImporter importMethod : methodCollection.importersAcceptingUrl) {
                try {
                    // The first importer that returns ends the whole search, and its result is
                    // returned as is.
                    return importMethod.importApi(url, targetProject, disableLogger);
                } catch (UnsupportedDefinitionException unsupportedDefinitionException) {
                    // Importers report cancellation wrapped in UnsupportedDefinitionException; the
                    // cause is unwrapped and rethrown so the caller sees a CancelException.
                    if (isImportCanceled(unsupportedDefinitionException)) {
                        throw (CancelException)unsupportedDefinitionException.getCause();
                    }
                    // Only a duplicate-API cause is remembered, and a later duplicate overwrites
                    // an earlier message; any other unsupported-definition failure is dropped
                    // silently.
                    if (apiAlreadyExists(unsupportedDefinitionException)) {
                        apiSpecificErrorMessage = unsupportedDefinitionException.getCause().getMessage();
                    }
                } catch (CancelException e) {
                    // Rethrown here so the generic Exception handler below cannot swallow a
                    // cancellation.
                    throw e;
                } catch(Exception e) {
                    log.debug("Import method {} accepted URL {} but couldn't parse its contents - proceeding", importMethod, url);
                }
            }
            // Importers that rejected the URL still get a try, since acceptsURL only orders the
            // attempts and excludes none of them.
            for (SilentApiImporter importMethod : methodCollection.importersRejectingUrl) {
                try {
                    return importMethod.importApi(url, targetProject, disableLogger);
                } catch (UnsupportedDefinitionException unsupportedDefinitionException) {
                    if (isImportCanceled(unsupportedDefinitionException)) {
                        throw (CancelException)unsupportedDefinitionException.getCause();
                    }
                    if (apiAlreadyExists(unsupportedDefinitionException)) {
                        apiSpecificErrorMessage = unsupportedDefinitionException.getCause().getMessage();
                    }
                } catch (CancelException e) {
                    throw e;
                } catch(Exception e) {
                    log.debug("Import method {} couldn't parse definition at {} - proceeding", importMethod, url);
                }
            }
        } finally {
            UISupport.restoreDialogs();
        }
        // Reached only when every importer failed or none exist; the remembered duplicate message
        // takes priority over the generic one.
        if (StringUtils.hasContent(apiSpecificErrorMessage)) {
            throw new UnsupportedDefinitionException(apiSpecificErrorMessage);
        }
        throw new UnsupportedDefinitionException("Couldn't parse the format of the definition at " + url);
    }

    /**
     * Defaults disableLogger to false.
     */
    public static Collection<Interface> importApis(URL url, WsdlProject targetProject, ImporterCollection methodCollection) throws CancelException {
        return importApis(url, targetProject, methodCollection, false);
    }

    /**
     * Builds the importer lists from all factories in the application's factory registry.
     */
    public static Collection<Interface> importApis(URL url, WsdlProject targetProject, boolean disableLogger) throws CancelException {
        ImporterCollection methodCollection = findImportMethods(url);
        return importApis(url, targetProject, methodCollection, disableLogger);
    }

    public static Collection<Interface> importApis(URL url, WsdlProject targetProject) throws CancelException {
        return importApis(url, targetProject, false);
    }

    /**
     * Uses the caller's factories instead of the registry, with the logger left enabled.
     */
    public static Collection<Interface> importApis(URL url, WsdlProject targetProject, List<SilentApiImporterFactory> factories) throws CancelException {
        ImporterCollection methodCollection = findImportMethods(url, factories);
        return importApis(url, targetProject, methodCollection);
    }

    private static boolean isImportCanceled(UnsupportedDefinitionException exception) {
        return exception.getCause() instanceof CancelException;
    }

    private static boolean apiAlreadyExists(UnsupportedDefinitionException exception) {
        return exception.getCause() instanceof DuplicatedApiException;
    }

    /**
     * Returns one name per registered factory, in registry order, with duplicates included.
     */
    public static List<String> getSupportedFormatNames() {
        List<String> names = new ArrayList<>();
        for (SilentApiImporterFactory factory : getAllImporterFactories()) {
            names.add(factory.getFormatName());
        }
        return names;
    }

    private static ImporterCollection findImportMethods(URL url) {
        List<SilentApiImporterFactory> factories = getAllImporterFactories();
        return findImportMethods(url, factories);
    }

    /**
     * Calls createSilentImporter on every factory each time, then partitions the results by
     * acceptsURL while keeping factory order. With an empty factory list, both lists are empty.
     */
    private static ImporterCollection findImportMethods(URL url, List<SilentApiImporterFactory> factories) {
        List<SilentApiImporter> importersAcceptingUrl = new ArrayList<>();
        List<SilentApiImporter> importersRejectingUrl = new ArrayList<>();

        for (SilentApiImporterFactory factory : factories) {
            SilentApiImporter importMethod = factory.createSilentImporter();
            if (importMethod.acceptsURL(url)) {
                importersAcceptingUrl.add(importMethod);
            } else {
                importersRejectingUrl.add(importMethod);
            }
        }
        return new ImporterCollection(importersAcceptingUrl, importersRejectingUrl);
    }

    private static List<SilentApiImporterFactory> getAllImporterFactories() {
        return ApplicationEnvironment.getSoapUICore()
                .getFactoryRegistry()
                .getFactories(SilentApiImporterFactory.class);
    }

    /**
     * Holds the two partitions; importApis reads its private fields directly, which the
     * nested-class access rules allow.
     */
    private static class ImporterCollection {
        private final List<SilentApiImporter> importersAcceptingUrl;
        private final List<SilentApiImporter> importersRejectingUrl;

        public ImporterCollection(List<SilentApiImporter> importersAcceptingUrl, List<SilentApiImporter> importersRejectingUrl) {
            this.importersAcceptingUrl = importersAcceptingUrl;
            this.importersRejectingUrl = importersRejectingUrl;
        }
    }
}

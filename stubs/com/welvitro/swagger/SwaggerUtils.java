package com.welvitro.swagger;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.swagger.utils.OpenAPIUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class SwaggerUtils {
    private static final Pattern VERSION = Pattern.compile("[\"']?(openapi|swagger|swaggerVersion)[\"']?\\s*:\\s*[\"']?([0-9][0-9.]*)");
    private static final int HEAD_LENGTH = 4096;

    private SwaggerUtils() {
    }

    /** The "openapi" or "swagger" version named near the top of the definition, or null. */
    public static String extractOasVersionFromUrl(String url) {
        try (InputStream in = new URL(url).openStream()) {
            String head = new String(in.readNBytes(HEAD_LENGTH), StandardCharsets.UTF_8);
            Matcher matcher = VERSION.matcher(head);
            return matcher.find() ? matcher.group(2) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static SwaggerImporter createSwaggerImporter(String url, WsdlProject project) {
        return SwaggerImporterFactory.createInstance(project, extractOasVersionFromUrl(url));
    }

    public static SwaggerImporter importSwaggerFromUrl(WsdlProject project, String url, String defaultMediaType) {
        BaseSwaggerImporter importer = SwaggerImporterFactory.createInstance(project, extractOasVersionFromUrl(url), defaultMediaType);
        importer.importSwagger(url);
        return importer;
    }

    /** Whether a request path fits a definition path whose {name} segments match any one segment. */
    public static boolean matchesPath(String requestPath, String definitionPath) {
        return OpenAPIUtils.compareResourceWithPath(requestPath, definitionPath);
    }
}

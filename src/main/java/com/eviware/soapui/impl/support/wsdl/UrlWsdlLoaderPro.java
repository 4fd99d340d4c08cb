/*
 * Loads definitions from a URL and treats a file URL that points to a directory as a composite
 * project, reading it through CompositeProjects. Any other URL falls through to the inherited file
 * handling. A directory without a top-level settings.xml produces an error dialog and a null
 * stream.
 */
package com.eviware.soapui.impl.support.wsdl;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.support.wsdl.UrlWsdlLoader;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.util.file.representation.DiskFilePathRepresentationFactory;
import com.welvitro.ready.util.file.representation.FileRepresentation;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class UrlWsdlLoaderPro extends UrlWsdlLoader {

    private static final DiskFilePathRepresentationFactory FILE_PATH_REPRESENTATION_FACTORY =
            DiskFilePathRepresentationFactory.instance();

    public UrlWsdlLoaderPro(String url) {
        super(url);
    }

    @Override
    protected InputStream handleFile(String url) throws Exception {
        URL fileUrl = new URL(url);
        // Percent-decoding as UTF-8 turns a path such as "/work/My%20Project" into "/work/My
        // Project", so the isDirectory check sees the real name.
        File projectFile = new File( URLDecoder.decode(fileUrl.getPath(), StandardCharsets.UTF_8.name()) );
        if (projectFile.isDirectory()) {
            return loadCompositeProject(FILE_PATH_REPRESENTATION_FACTORY.createRootDirectoryFileRepresentation(projectFile));
        }
         return super.handleFile(url);
    }

    private InputStream loadCompositeProject(FileRepresentation projectFile) {
        // Only the directory's own listing is checked, so a settings.xml in a subdirectory does
        // not count.
        if (Arrays.asList(projectFile.list()).contains("settings.xml")) {
            return CompositeProjects.loadCompositeProjectFile(projectFile);
        } else {
            UISupport.showErrorMessage(projectFile.getName() + " is not a composite project directory.");
            // After the error dialog, the caller receives null instead of a stream.
            return null;
        }
    }
}

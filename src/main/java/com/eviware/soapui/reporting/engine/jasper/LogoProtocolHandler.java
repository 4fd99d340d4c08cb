/*
 * Serves logo images for report URLs. openConnection looks up the URL path first in the home
 * reports/logos directory, then in a logos folder under the directory named by the JRCodeTemplates
 * setting, then as a bundled image resource. If none is found, it throws FileNotFoundException.
 * File matches come back as a LogoConnection whose stream is opened when the connection is
 * created.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.ReportLog;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Path;

public class LogoProtocolHandler extends URLStreamHandler {

    private Path logoDirectory = ReadyApiPaths.relativeToReadyApiHomeDir("reports", "logos");

    /**
     * Read once per handler instance; null when the setting is absent.
     */
    private File customReportDirectory = ApplicationEnvironment.getSettings().getString("JRCodeTemplates", null) == null ?
            null : new File(ApplicationEnvironment.getSettings().getString("JRCodeTemplates", ""));
    private File customLogoDirectory = customReportDirectory == null ? null : new File(customReportDirectory, "logos");


	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		String path = url.getPath();
		// A leading slash is removed so the path resolves inside the logo directory rather than as
		// an absolute path.
		File logo = logoDirectory.resolve(path.startsWith("/") ? path.substring(1) : path).toFile();

        if (logo.exists()) {
            return new LogoConnection(url, logo);
        }

        // When no custom directory is configured, new File(null, path) uses the path alone, as an
        // absolute path or one relative to the working directory.
        logo = new File(customLogoDirectory, path);
        if (logo.exists()) {
            return new LogoConnection(url, logo);
        }

        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        URL resource = UISupport.getImageResourceUrl("/" + path);
        if (resource != null) {
            return resource.openConnection();
        }

        // A path that is literally "null" is not logged, but it still throws below.
        if(!path.equals("null")) {
			ReportLog.getReportLog().error("Missing logo for path [" + path + "]");
        }

        throw new FileNotFoundException("Missing logo for path [" + path + "]");
    }

	private class LogoConnection extends URLConnection {
		private InputStream in;

		public LogoConnection(URL url, File logo) throws FileNotFoundException {
			// The file is opened here, and connect does nothing; the caller must read and close
			// the stream returned by getInputStream.
			super(url);
			in = new BufferedInputStream(new FileInputStream(logo));
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return in;
		}

		@Override
		public void connect() throws IOException {

		}

	}

}

package com.eviware.soapui.tools;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: lays out a WAR
 * directory for a project's virtual services (the project file, the settings and a web.xml that
 * names the mock servlet) and packs it into a WAR file. WEB-INF holds what the servlet needs to
 * start: the program's class path, its jars in WEB-INF/lib and its class folders in
 * WEB-INF/classes.
 */
public class MockAsWar {
    protected final File projectFile;
    protected final String settingsFile;
    protected final File warDir;
    protected final String warFileName;
    protected final boolean includeExt;
    protected final boolean actions;
    protected final boolean listeners;
    protected final String localEndpoint;
    protected final boolean enableWebUI;
    protected final WsdlProject project;
    protected File webInf;
    protected File soapuiDir;
    protected File libDir;

    public MockAsWar(String projectFileName, String settingsFile, String warDirName, String warFileName,
                     boolean includeExt, boolean actions, boolean listeners, String localEndpoint,
                     boolean enableWebUI, WsdlProject project) {
        this.projectFile = new File(projectFileName);
        this.settingsFile = settingsFile;
        this.warDir = new File(warDirName == null || warDirName.isEmpty()
                ? System.getProperty("java.io.tmpdir") + File.separator + "mockaswar" : warDirName);
        this.warFileName = warFileName;
        this.includeExt = includeExt;
        this.actions = actions;
        this.listeners = listeners;
        this.localEndpoint = localEndpoint;
        this.enableWebUI = enableWebUI;
        this.project = project;
    }

    public void createMockAsWarArchive() {
        if (!prepareWarFile()) {
            return;
        }
        if (warFileName != null && !warFileName.isEmpty()) {
            try {
                packWar(new File(warFileName));
            } catch (IOException e) {
                UISupport.showErrorMessage(e);
            }
        }
    }

    protected boolean prepareWarFile() {
        if (!createWarFileSystem()) {
            return false;
        }
        copyProjectFile();
        try {
            copyClassPath();
            if (settingsFile != null && !settingsFile.isEmpty() && new File(settingsFile).exists()) {
                Files.copy(new File(settingsFile).toPath(), new File(soapuiDir, "soapui-settings.xml").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            StringBuilder builder = new StringBuilder();
            createContent(builder);
            Files.writeString(new File(webInf, "web.xml").toPath(), builder.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            UISupport.showErrorMessage(e);
            return false;
        }
        return true;
    }

    protected boolean createWarFileSystem() {
        if (!warDir.exists() && !warDir.mkdirs() || !warDir.isDirectory()) {
            return false;
        }
        clearDir(warDir);
        webInf = new File(warDir, "WEB-INF");
        soapuiDir = new File(webInf, "soapui");
        libDir = new File(webInf, "lib");
        return (soapuiDir.mkdirs() || soapuiDir.isDirectory()) && (libDir.mkdirs() || libDir.isDirectory());
    }

    /** Copies the jars and class folders of the running program's class path. */
    protected void copyClassPath() throws IOException {
        Path classes = new File(webInf, "classes").toPath();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path source = Path.of(entry);
            if (Files.isDirectory(source)) {
                try (Stream<Path> paths = Files.walk(source)) {
                    for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                        Path target = classes.resolve(source.relativize(path).toString());
                        Files.createDirectories(target.getParent());
                        Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            } else if (Files.isRegularFile(source)) {
                Files.copy(source, libDir.toPath().resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    protected void copyProjectFile() {
        try {
            Files.copy(projectFile.toPath(), new File(soapuiDir, projectFile.getName()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            UISupport.showErrorMessage(e);
        }
    }

    /** The web.xml of the WAR. */
    protected void createContent(StringBuilder builder) {
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<web-app xmlns=\"https://jakarta.ee/xml/ns/jakartaee\" version=\"6.0\">\n")
                .append("  <servlet>\n")
                .append("    <servlet-name>soapui</servlet-name>\n")
                .append("    <servlet-class>com.eviware.soapui.mockaswar.MockAsWarProServlet</servlet-class>\n")
                .append("    <init-param><param-name>projectFile</param-name><param-value>WEB-INF/soapui/")
                .append(projectFile.getName()).append("</param-value></init-param>\n")
                .append("    <init-param><param-name>settingsFile</param-name><param-value>WEB-INF/soapui/soapui-settings.xml</param-value></init-param>\n")
                .append("    <init-param><param-name>scripts</param-name><param-value>WEB-INF/scripts</param-value></init-param>\n")
                .append("    <init-param><param-name>enableWebUI</param-name><param-value>").append(enableWebUI).append("</param-value></init-param>\n")
                .append("  </servlet>\n")
                .append("  <servlet-mapping><servlet-name>soapui</servlet-name><url-pattern>/*</url-pattern></servlet-mapping>\n")
                .append("</web-app>\n");
    }

    protected void clearDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDir(file);
            }
            file.delete();
        }
    }

    private void packWar(File war) throws IOException {
        Path root = warDir.toPath();
        try (OutputStream out = Files.newOutputStream(war.toPath()); ZipOutputStream zip = new ZipOutputStream(out);
             Stream<Path> paths = Files.walk(root)) {
            for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                zip.putNextEntry(new ZipEntry(root.relativize(path).toString().replace(File.separatorChar, '/')));
                Files.copy(path, zip);
                zip.closeEntry();
            }
        }
    }
}

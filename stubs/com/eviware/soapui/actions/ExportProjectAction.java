package com.eviware.soapui.actions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.xmlbeans.XmlOptions;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.resolver.ResolveContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: exports a project
 * with the local files it depends on (definitions, data files and folders its items name) into a
 * zip archive the user names. The project file lies at the archive's top, the files it depends on
 * below "resources/".
 */
public class ExportProjectAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "ExportProjectAction";

    public ExportProjectAction() {
        super(SOAPUI_ACTION_ID, "Export Project", "Exports this project with the files it depends on");
    }

    @Override
    public void perform(WsdlProject project, Object param) {
        File archive = UISupport.getFileDialogs().saveAs(this, "Export Project", ".zip", "ZIP Files (*.zip)",
                new File(project.getName() + "-project.zip"));
        if (archive == null) {
            return;
        }
        try {
            int count = export(project, archive);
            UISupport.showInfoMessage("Exported project [" + project.getName() + "] with " + count
                    + " file(s) it depends on to " + archive.getPath(), "Export Project");
        } catch (IOException e) {
            UISupport.showErrorMessage(e);
        }
    }

    /** Writes the archive; gives how many files the project depends on went into it. */
    private static int export(WsdlProject project, File archive) throws IOException {
        Set<File> files = new LinkedHashSet<>();
        for (ExternalDependency dependency : collectDependencies(project, new ArrayList<>())) {
            String path = dependency.getPath();
            File file = path == null || path.trim().isEmpty() ? null : ResolveContext.fileOf(project, path);
            if (file != null && file.exists()) {
                files.add(file.getAbsoluteFile());
            }
        }
        int count = 0;
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            String projectFileName = project.getPath() == null ? project.getName() + "-project.xml"
                    : new File(project.getPath()).getName();
            zip.putNextEntry(new ZipEntry(projectFileName));
            project.getProjectDocumentToSave(false, false).save(new NonClosing(zip), new XmlOptions().setSavePrettyPrint());
            zip.closeEntry();
            Set<String> names = new LinkedHashSet<>();
            for (File file : files) {
                try (Stream<Path> walk = Files.walk(file.toPath())) {
                    for (Path each : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                        String name = "resources/" + file.getName()
                                + (each.equals(file.toPath()) ? "" : "/" + file.toPath().relativize(each).toString().replace(File.separatorChar, '/'));
                        if (names.add(name)) {
                            zip.putNextEntry(new ZipEntry(name));
                            Files.copy(each, zip);
                            zip.closeEntry();
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    private static List<ExternalDependency> collectDependencies(ModelItem modelItem, List<ExternalDependency> result) {
        if (modelItem instanceof AbstractWsdlModelItem) {
            result.addAll(((AbstractWsdlModelItem<?>) modelItem).getExternalDependencies());
        }
        for (ModelItem child : modelItem.getChildren()) {
            collectDependencies(child, result);
        }
        return result;
    }

    /** XmlBeans closes the stream it saves to; the archive stays open for the next entries. */
    private static class NonClosing extends java.io.FilterOutputStream {
        NonClosing(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
        }

        @Override
        public void close() throws IOException {
            flush();
        }
    }
}

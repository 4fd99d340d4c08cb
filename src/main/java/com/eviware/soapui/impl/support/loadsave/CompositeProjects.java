/*
 * Maps project model items to the files and directories of a directory-based project and rebuilds
 * a single project XML from them. On load, loadCompositeProjectFile walks the project directory
 * recursively and orders each directory's entries by its element.order file. It checks the .xml
 * files against the paths listed in project.content and splices every child document into its
 * directory's settings.xml. On save, getFileNameForModelItem builds each name from the item name,
 * makes it unique among siblings and caches it in the item's settings under the id+"fileName" key;
 * renameFileIfRequired moves files whose names no longer match. saveTestSuite rewrites one suite
 * directory, the order files and project.content through ClassicCompositeProjectHandler.
 */
package com.eviware.soapui.impl.support.loadsave;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockOperationDocumentConfig;
import com.eviware.soapui.config.OperationConfig;
import com.eviware.soapui.config.OperationDocumentConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestCaseDocumentConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.support.exceptions.TestSuiteNotSavedException;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.settings.WsdlSettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.util.file.representation.DiskFilePathRepresentationFactory;
import com.welvitro.ready.util.file.representation.DiskPathRepresentation;
import com.welvitro.ready.util.file.representation.FileRepresentation;
import com.welvitro.ready.util.file.representation.FileRepresentationFilter;
import com.welvitro.ready.util.file.representation.PathRepresentation;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.IntStream;

import javax.xml.namespace.QName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static helpers and constants, with no instance state, so every method works from the
 * model item tree, item settings and the file system.
 */
public class CompositeProjects {
    /**
     * Appended only to leaf items (see isLeaf); container items become directories without an
     * extension, and the loader reads only files ending in it.
     */
    private static final String PROJECT_FILE_EXTENSION = ".xml";
    /**
     * Namespace a root or top-level element must carry for a file to count as a model item
     * document when project.content gives no list.
     */
    private static final String SOAP_UI_NAME_SPACE = "http://eviware.com/soapui/config";
    /**
     * Suffix added to a model item id to form the settings key that caches the item's chosen file
     * name.
     */
    private static final String FILE_NAME = "fileName";
    /**
     * Sibling-derived names longer than this are cut to MAX_FILE_NAME_LENGTH - 1 characters, that
     * is 249.
     */
    private static final int MAX_FILE_NAME_LENGTH = 250;
    private static final Logger log = LogManager.getLogger(CompositeProjects.class);
    private static final MessageSupport messages = MessageSupport.getMessages(CompositeProjects.class);

    /**
     * Lists the item files that belong to the project, one path per line relative to the project
     * folder.
     */
    public static final String PROJECT_CONTENT_FILENAME = "project.content";
    /**
     * Holds the XML of a directory's own model item, into which the loader splices child
     * documents; finding one directly in a directory also marks that directory as composite.
     */
    public static final String SETTINGS_XML_FILENAME = "settings.xml";
    /**
     * Lists the file names of a directory in the order they are merged on load.
     */
    public static final String ELEMENT_ORDER_FILENAME = "element.order";
    /**
     * Skipped by ProjectFilter and counted separately by getSize; an item whose normalized name
     * equals it gets a trailing dash.
     */
    public static final String REPORTS_FOLDER_NAME = "reports";

    /**
     * Resolves the file under the directories of the item's ancestors, using the cached name or
     * one derived from the item's own name.
     */
    public static File getModelItemFile(ModelItem modelItem) {
        return getModelItemFile(modelItem, null);
    }

    /**
     * A null itemName means the model item's own name is used.
     */
    private static File getModelItemFile(ModelItem modelItem, String itemName) {
        return new File(getParentModelItemDirectory(modelItem), getFileNameForModelItem(modelItem, itemName));
    }

    /**
     * Uses the item's real siblings so the uniqueness suffix matches the one used elsewhere; may
     * store the result in the item settings as a side effect.
     */
    public static String getFileNameForModelItem(ModelItem modelItem) {
        return getFileNameForModelItem(modelItem, null, getModelItemSiblings(modelItem), false);
    }

    /**
     * For id "abc" the key is "abcfileName".
     */
    static String getKeyForFileName(String modelItemId) {
        return modelItemId + FILE_NAME;
    }

    /**
     * Computes the name afresh, ignoring the cached one, and when the file on disk differs,
     * renames it, adding -1, -2 and so on until the target is free. On success the new short name
     * is cached and the new File returned; null means no rename was needed, renameTo failed while
     * the source still exists, or an exception was logged.
     */
    static File renameFileIfRequired(ModelItem modelItem, File file) {
        // Passing true skips both reading and writing the cached name, so the result reflects the
        // item's current name.
        String normalizedModelItemFileName = getFileNameForModelItem(modelItem, null, getModelItemSiblings(modelItem), true);
        if (!file.getName().equals(normalizedModelItemFileName)) {
            String newFilePath = file.getParentFile().getAbsolutePath() + File.separator + normalizedModelItemFileName;
            String shortFileName = normalizedModelItemFileName;
            // The counter goes before the extension, so when "Case.xml" is taken the next try is
            // "Case-1.xml".
            if (normalizedModelItemFileName.endsWith(PROJECT_FILE_EXTENSION)) {
                shortFileName = normalizedModelItemFileName.substring(0,
                        (normalizedModelItemFileName.length() - PROJECT_FILE_EXTENSION.length()));
            }
            try {
                int count = 0;
                String targetModelItemName = shortFileName;
                while (new File(newFilePath).exists()) {
                    count++;
                    targetModelItemName = shortFileName + "-" + count;
                    newFilePath = file.getParentFile().getAbsolutePath() + File.separator + targetModelItemName + PROJECT_FILE_EXTENSION;
                }
                File renamedFile = new File(newFilePath);
                // renameTo reports failure by returning false rather than throwing; false counts
                // as failure only while the source still exists.
                boolean success = file.renameTo(new File(newFilePath));
                if (!success && file.exists()) {
                    return null;
                }
                // Caches the base name without .xml, so later getFileNameForModelItem calls return
                // it and modifyNameIfReserved re-adds the extension for leaves.
                modelItem.getSettings().setString(getKeyForFileName(modelItem.getId()), targetModelItemName);
                return renamedFile;
            } catch (Exception e) {
                Logging.logError(e, messages.get("CompositeProjects.log.error.can.not.rename.file", file.getName()));
            }
        }
        return null;
    }

    /**
     * Whitespace becomes '-', '*' becomes %2A, letters and digits stay, and every other character
     * goes through HttpUtils.urlEncodeWithUtf8; for example "My Suite" becomes "My-Suite".
     */
    static String normalizeCompositeFilename(String fileName) {
        char whitespaceChar = '-';
        StringBuilder result = new StringBuilder();

        for (int c = 0; c < fileName.length(); c++) {
            char ch = fileName.charAt(c);
            if (Character.isWhitespace(ch)) {
                result.append(whitespaceChar);
            } else if (ch == '*') {
                result.append("%2A");
            } else if (Character.isLetterOrDigit(ch)) {
                result.append(ch);
            } else {
                result.append(HttpUtils.urlEncodeWithUtf8(String.valueOf(ch)));
            }
        }

        // A name equal to reports would clash with the folder that ProjectFilter skips on load, so
        // it becomes "reports-".
        if (result.toString().equals(REPORTS_FOLDER_NAME)) {
            result.append('-');
        }
        return result.toString();
    }

    /**
     * A null path, or any exception while decoding or checking, gives false; exceptions are logged
     * first.
     */
    public static boolean isComposite(String path) {
        try {
            if (path == null) {
                return false;
            }

            // The path may be URL-encoded, so it is decoded as UTF-8 before the directory is
            // inspected.
            File projectFile = new File(URLDecoder.decode(path, "UTF8"));
            return isComposite(projectFile);
        } catch (Exception e) {
            log.error(e.getMessage());
            return false;
        }
    }

    /**
     * Returns true when the directory exists or was created. Only the last level is created
     * (mkdir, not mkdirs). A failed creation or a plain file with that name is reported both in
     * the UI and in the log, and returns false.
     */
    static boolean createDirectoryIfDoesNotExist(File directory) {
        String directoryName = directory.getAbsolutePath();
        boolean status;
        if (!directory.exists()) {
            if (!directory.mkdir()) {
                UISupport.showErrorMessage(messages.get("CompositeProjects.error.message.error.saving", directoryName));
                log.error(messages.get("CompositeProjects.log.error.can.not.create.directory", directoryName));
                status = false;
            } else {
                status = true;
            }
        } else if (!directory.isDirectory()) {
            UISupport.showErrorMessage(messages.get("CompositeProjects.error.message.the.file.already.exists", directoryName));
            log.error(messages.get("CompositeProjects.log.error.file.with.that.name.already.exists", directoryName));
            status = false;
        } else {
            status = true;
        }
        return status;
    }

    /**
     * Returns the merged project XML as UTF-8 bytes, or null when the argument is not a directory
     * or loadDirectory gives null, such as when the root has no readable settings.xml.
     */
    public static InputStream loadCompositeProjectFile(FileRepresentation projectDirectory) {
        if (projectDirectory.isDirectory()) {
            // A null file list, from a missing or empty project.content, makes loadDirectory keep
            // any .xml whose root is in the project namespace.
            XmlObject xml = loadDirectory(projectDirectory, getProjectFileList(projectDirectory.toPath()));
            if (xml != null) {
                return new ByteArrayInputStream(xml.xmlText().getBytes(StandardCharsets.UTF_8));
            }
        } else {
            log.error(messages.get("CompositeProjects.log.error.choose.directory"));
        }
        return null;
    }

    /**
     * Sums files accepted by ProjectFilter, recursing into subdirectories, then adds this level's
     * project.content, element.order and reports tree.
     */
    public static long getSize(File projectDirectory) {
        long size = 0;
        for (File file : projectDirectory.listFiles(new ProjectFilter())) {
            if (file.isDirectory()) {
                size += getSize(file);
            } else {
                size += file.length();
            }
        }
        // Because getSize recurses, each directory level adds its own service files and reports
        // folder.
        size += getSizeForServiceFiles(projectDirectory);
        size += getSizeForReportsFolder(projectDirectory, true);
        return size;
    }

    /**
     * Counts only regular files named project.content or element.order that sit directly in this
     * directory.
     */
    private static long getSizeForServiceFiles(File projectDirectory) {
        File[] files = projectDirectory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String filename = pathname.getName();
                if (!pathname.isDirectory() && (filename.equals(PROJECT_CONTENT_FILENAME) || filename.equals(ELEMENT_ORDER_FILENAME))) {
                    return true;
                }
                return false;
            }
        });
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }

    /**
     * With isRoot true, looks up a child named reports and sums it; with false, sums every file
     * beneath the directory with no filtering.
     */
    private static long getSizeForReportsFolder(File projectDirectory, boolean isRoot) {
        long size = 0;
        if (!isRoot) {
            for (File file : projectDirectory.listFiles()) {
                if (file.isDirectory()) {
                    size += getSizeForReportsFolder(file, false);
                } else {
                    size += file.length();
                }
            }
            return size;
        }

        Optional<File> reportsFolder = Arrays.stream(projectDirectory.listFiles())
                .filter(file -> file.getName().equals(REPORTS_FOLDER_NAME)).findFirst();
        if (reportsFolder.isPresent()) {
            size = getSizeForReportsFolder(reportsFolder.get(), false);
        }
        return size;
    }

    // reads project.content and returns the listed paths, or null if there are none
    public static Set<PathRepresentation> getProjectFileList(PathRepresentation projectFolder) {
        // Each line is resolved against the project folder and its separators are normalized by
        // the folder's factory, so entries match the paths produced when listing directories. The
        // set drops duplicate lines, and an IO error is logged and gives null, like a missing
        // file.
        FileRepresentation content = projectFolder.resolve(PROJECT_CONTENT_FILENAME).toFile();
        if (content.exists()) {
            try {
                try (BufferedReader bufferedReader = new BufferedReader(content.reader())) {
                    String line;
                    Set<PathRepresentation> result = new HashSet<>();
                    while ((line = bufferedReader.readLine()) != null) {
                        String correctSeparators = projectFolder.factory().normalizeSeparators(projectFolder.resolve(line).toString());
                        result.add(projectFolder.factory().createPathRepresentation(correctSeparators));
                    }
                    return result.isEmpty() ? null : result;
                }
            } catch (IOException e) {
                Logging.logError(e);

            }
        }
        return null;
    }

    /**
     * Parses like getProjectFileList but keeps line order and duplicates in a list; gives null
     * when the file is missing, empty or unreadable.
     */
    public static List<PathRepresentation> getProjectFileListForSaveTestSuite(PathRepresentation projectFolder) {
        FileRepresentation content = projectFolder.resolve(PROJECT_CONTENT_FILENAME).toFile();
        if (content.exists()) {
            try {
                try (BufferedReader bufferedReader = new BufferedReader(content.reader())) {
                    String line;
                    List<PathRepresentation> result = new ArrayList<>();
                    while ((line = bufferedReader.readLine()) != null) {
                        String correctSeparators = projectFolder.factory().normalizeSeparators(projectFolder.resolve(line).toString());
                        result.add(projectFolder.factory().createPathRepresentation(correctSeparators));
                    }
                    return result.isEmpty() ? null : result;
                }
            } catch (IOException e) {
                Logging.logError(e);

            }
        }
        return null;
    }

    /**
     * Returns lines verbatim and never null: a missing, empty or unreadable file gives an empty
     * mutable list, to which saveTestSuiteAction appends.
     */
    public static List<String> getOrderFileList(PathRepresentation projectFolder) {
        FileRepresentation elementOrder = projectFolder.resolve(ELEMENT_ORDER_FILENAME).toFile();
        if (elementOrder.exists()) {
            try {
                try (BufferedReader bufferedReader = new BufferedReader(elementOrder.reader())) {
                    String line;
                    List<String> result = new ArrayList<>();
                    while ((line = bufferedReader.readLine()) != null) {
                        result.add(line);
                    }
                    return result.isEmpty() ? new ArrayList<>() : result;
                }
            } catch (IOException e) {
                Logging.logError(e);

            }
        }
        return new ArrayList<>();
    }

    /**
     * Reads the file at the location built from the cached names of the item and its ancestors. A
     * missing file shows an error dialog and a parse failure is only logged; both return null.
     */
    public static TestCaseConfig loadTestCase(WsdlTestCase testCase) {
        File testCaseFile = getModelItemFile(testCase);
        if (!testCaseFile.exists()) {
            UISupport.showErrorMessage(messages.get("CompositeProjects.error.message.error.loading.test.case",testCase.getName()));
            return null;
        }
        try {
            return TestCaseDocumentConfig.Factory.parse(testCaseFile).getTestCase();
        } catch (Exception e) {
            log.error(e.getMessage());
            return null;
        }
    }

    /**
     * First tries projectPath/<service id as a file name>/<operation name>.xml, then the standard
     * model item location; an error is shown only when both are missing.
     */
    public static MockOperationConfig loadMockOperation(String projectPath, WsdlMockService service, WsdlMockOperation mockOperation) {
        String normalizedPath = projectPath + File.separator + StringUtils.createFileName(service.getId(), '-') + File.separator
                + StringUtils.createFileName(mockOperation.getName(), '-') + PROJECT_FILE_EXTENSION;
        File root = new File(normalizedPath);
        if (!root.exists()) {
            root = getModelItemFile(mockOperation);
            if (!root.exists()) {
                UISupport.showErrorMessage(messages.get("CompositeProjects.error.message.error.loading.virt.operation"));
                return null;
            }
        }
        try {
            return MockOperationDocumentConfig.Factory.parse(root).getMockOperation();
        } catch (Exception e) {
            log.error(e.getMessage());
            return null;
        }

    }

    /**
     * Builds the path from the interface and operation file names directly under projectPath;
     * unlike loadMockOperation there is no second location to try.
     */
    public static OperationConfig loadOperation(String projectPath, WsdlInterface serviceInterface, WsdlOperation operation) {
        String normalizedPath = projectPath + File.separator
                + getFileNameForModelItem(serviceInterface) + File.separator + getFileNameForModelItem(operation);
        File root = new File(normalizedPath);
        if (!root.exists()) {
            UISupport.showErrorMessage(messages.get("CompositeProjects.error.message.error.loading.operation",operation.getName()));
            return null;
        }

        try {
            return OperationDocumentConfig.Factory.parse(root).getOperation();
        } catch (Exception e) {
            log.error(e.getMessage());
            return null;
        }
    }

    /**
     * Writes to <project path>/<mock service file name>/<operation file name>, pretty-printed when
     * the global setting asks for it. beforeSave runs first so the config reflects in-memory
     * state. The directory is not created here.
     */
    public static void saveMockOperation(WsdlMockOperation mockOperation) throws IOException {
        WsdlMockService mockService = mockOperation.getMockService();
        WsdlProjectPro project = (WsdlProjectPro) mockService.getProject();
        mockOperation.beforeSave();
        XmlOptions options = new XmlOptions();
        if (ApplicationEnvironment.getSettings().getBoolean(WsdlSettings.PRETTY_PRINT_PROJECT_FILES)) {
            options.setSavePrettyPrint();
        }
        String projectDirectoryName = project.getPath();
        File mockServiceDir = new File(projectDirectoryName + File.separator + getFileNameForModelItem(mockService));
        MockOperationConfig mockOperationConfig = (MockOperationConfig) mockOperation.getConfig();
        mockOperationConfig.newCursor().save(new File(mockServiceDir + File.separator + getFileNameForModelItem(mockOperation)), options);
    }

    /**
     * Operations that are not AbstractWsdlModelItem are skipped without notice, since only those
     * expose beforeSave and an XML config here.
     */
    public static void saveOperation(Operation operation) throws IOException {
        Interface iface = operation.getInterface();
        XmlOptions options = new XmlOptions();
        if (ApplicationEnvironment.getSettings().getBoolean(WsdlSettings.PRETTY_PRINT_PROJECT_FILES)) {
            options.setSavePrettyPrint();
        }
        File interfaceDir = getModelItemFile(iface, null);
        File operationFile = new File(interfaceDir.getAbsoluteFile() + File.separator + getFileNameForModelItem(operation));
        if (operation instanceof AbstractWsdlModelItem) {
            AbstractWsdlModelItem<?> operationAsModelItem = (AbstractWsdlModelItem<?>) operation;
            operationAsModelItem.beforeSave();
            operationAsModelItem.getConfig().newCursor().save(operationFile, options);
        }
    }

    /**
     * The suite directory must already exist; otherwise TestSuiteNotSavedException is thrown
     * before the test case file is written.
     */
    public static void saveTestCase(WsdlTestCase testCase) throws IOException, TestSuiteNotSavedException {
        WsdlTestSuite testSuite = testCase.getTestSuite();
        WsdlProjectPro project = (WsdlProjectPro) testSuite.getProject();
        // beforeSave runs before the directory check, so it happens even when the save is then
        // rejected.
        testCase.beforeSave();

        XmlOptions options = new XmlOptions();
        if (ApplicationEnvironment.getSettings().getBoolean(WsdlSettings.PRETTY_PRINT_PROJECT_FILES)) {
            options.setSavePrettyPrint();
        }

        String projectDirectoryName = project.getPath();
        File testSuiteDir = new File(projectDirectoryName + File.separator + getFileNameForModelItem(testSuite));
        if (!testSuiteDir.exists()) {
            throw new TestSuiteNotSavedException("You are trying to save a Test Case for a Test Suite which has not been created yet. " +
                    "Please save the Test Suite first and then try again.\n\n" + testSuiteDir.getAbsolutePath());
        }

        TestCaseConfig testCaseConfig = (TestCaseConfig) testCase.getConfig();

        File saveFile = new File(testSuiteDir, getFileNameForModelItem(testCase));
        testCaseConfig.newCursor().save(saveFile, options);
        log.info(messages.get("CompositeProjects.log.info.saving.test.case", testCase.getName(), saveFile.getAbsolutePath()));
    }

    /**
     * Rebuilds project.content. The candidates are the current entries plus the given saved files,
     * and buildProjectContent's full list is filtered to them. The output therefore follows model
     * order and keeps only files that were listed before or just saved.
     */
    private static void saveProjectFiles(WsdlProjectPro project, List<File> saveFiles) {
        Path path = Paths.get(project.getPath());
        PathRepresentation pathRepresentation = new DiskPathRepresentation(path);
        List<PathRepresentation> paths = getProjectFileListForSaveTestSuite(pathRepresentation);
        if (paths == null) paths = new ArrayList<>();
        List<File> listFiles = new ArrayList<>();
        paths.forEach(item -> listFiles.add(new File(item.toString())));
        for (File file : saveFiles) {
            if (!paths.contains(file)) listFiles.add(file);
        }

        // buildProjectContent may rename files on disk as it goes.
        List<File> contents = buildProjectContent(project);
        contents.removeIf(item -> !listFiles.contains(item));

        ClassicCompositeProjectHandler classicCompositeProjectHandler = new ClassicCompositeProjectHandler();
        classicCompositeProjectHandler.saveProjectFileList(new File(project.getPath()), contents);
    }

    /**
     * A directory counts as composite when a settings.xml sits directly inside it; plain files and
     * directories without one do not.
     */
    private static boolean isComposite(File file) {
        if (file.isDirectory()) {
            for (File currentFile : file.listFiles(new ProjectFilter())) {
                if (currentFile.getName().equals(SETTINGS_XML_FILENAME)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Direct children of the project live in the project directory. Deeper items live under their
     * ancestors' file names, collected from child to root and then reversed, so a test case under
     * suite "S" resolves to <project>/S.
     */
    private static File getParentModelItemDirectory(ModelItem modelItem) {
        Project project = ModelSupport.getModelItemProject(modelItem);

        if (modelItem.getParent() == project) {
            return new File(project.getPath());
        } else {
            List<String> directoryPaths = new ArrayList<>();
            ModelItem currentParent = modelItem.getParent();

            while (currentParent != null && currentParent != project) {
                directoryPaths.add(getFileNameForModelItem(currentParent));
                currentParent = currentParent.getParent();
            }
            Collections.reverse(directoryPaths);
            return new File(project.getPath(), StringUtils.join(directoryPaths.toArray(new String[directoryPaths.size()]),
                    File.separator));
        }
    }

    /**
     * REST resources may have an empty name, in which case their path is used as the base for the
     * file name.
     */
    private static String getModelItemName(ModelItem modelItem) {
        String name = modelItem.getName();
        if (modelItem instanceof RestResource) {
            if (StringUtils.hasContent(name)) {
                return name;
            } else {
                return ((RestResource) modelItem).getPath();
            }
        } else {
            return name;
        }
    }

    private static String getFileNameForModelItem(ModelItem modelItem, String name) {
        return getFileNameForModelItem(modelItem, name, getModelItemSiblings(modelItem), false);
    }

    /**
     * Items without a parent have no siblings, so no uniqueness suffix is applied.
     */
    private static List<? extends ModelItem> getModelItemSiblings(ModelItem modelItem) {
        return modelItem.getParent() != null ? modelItem.getParent().getChildren() : Collections.emptyList();
    }

    /**
     * Lets callers pass a custom sibling list, as loadTestProjectContent does with only the load
     * tests seen so far.
     */
    static String getFileNameForModelItem(ModelItem modelItem, List<? extends ModelItem> siblings) {
        return getFileNameForModelItem(modelItem, null, siblings, false);
    }

    /**
     * Returns the cached name when allowed, else derives one. Siblings are walked in order up to
     * and including this item; each gets its cached or normalized name, cut to 249 characters,
     * plus a number when an earlier sibling took it. With two siblings both named "A" and the
     * target second, names become "A" then "A1", so the result is "A1".
     */
    private static String getFileNameForModelItem(ModelItem modelItem, String name, List<? extends ModelItem> siblings, boolean forbidExistingFilenameValidation) {
        Settings settings = modelItem.getSettings();
        String fileNameKey = getKeyForFileName(modelItem.getId());
        // With validation forbidden the cache is neither read nor written, letting
        // renameFileIfRequired compare against the fresh name.
        if (!forbidExistingFilenameValidation) {
            String existingFileName = settings.getString(fileNameKey, null);
            if (existingFileName != null) {
                return modifyNameIfReserved(existingFileName, modelItem);
            }
        }

        String nameToUse = name == null ? getModelItemName(modelItem) : name;
        String result = normalizeCompositeFilename(nameToUse);

        List<String> names = new ArrayList<>();

        for (ModelItem child : siblings) {
            String childName;
            // Siblings are matched by id, not by reference.
            if (child.getId().equals(modelItem.getId())) {
                childName = result;
            } else {
                String childFileName = child.getSettings().getString(getKeyForFileName(child.getId()), null);
                childName = childFileName == null ? normalizeCompositeFilename(child.getName()) : childFileName;
            }
            if (childName.length() > MAX_FILE_NAME_LENGTH) {
                childName = childName.substring(0, MAX_FILE_NAME_LENGTH - 1);
            }

            String uniqueName = childName;
            int index = 1;
            // The suffix starts at 1 with no separator: "Case", "Case1", "Case2".
            while (names.contains(uniqueName)) {
                uniqueName = childName + index;
                index++;
            }

            names.add(uniqueName);

            // Stops at the target so later siblings cannot affect its name.
            if (child.getId().equals(modelItem.getId())) {
                break;
            }
        }

        // With an empty sibling list the plain normalized name is kept.
        if (names.size() > 0) {
            result = names.get(names.size() - 1);
        }

        // Caches the name so later calls, including those computing siblings' names, see it
        // unchanged.
        if (!forbidExistingFilenameValidation) {
            settings.setString(fileNameKey, result);
        }

        return modifyNameIfReserved(result, modelItem);
    }

    /**
     * Leaves get .xml, and a name equal to settings.xml, ignoring case, gets a leading underscore
     * so it is not taken for a directory's own settings file; a test case named "settings" becomes
     * "_settings.xml".
     */
    private static String modifyNameIfReserved(String filename, ModelItem modelItem) {
        String fullFilename = filename + (isLeaf(modelItem) ? PROJECT_FILE_EXTENSION : "");

        if (fullFilename.equalsIgnoreCase(SETTINGS_XML_FILENAME)) {
            return "_" + fullFilename;
        }

        return fullFilename;
    }

    /**
     * Leaf items are stored as single .xml files; every other item becomes a directory.
     */
    private static boolean isLeaf(ModelItem modelItem) {
        return modelItem instanceof Operation
                || modelItem instanceof MockOperation
                || modelItem instanceof TestCase
                || modelItem instanceof SecurityTest
                || modelItem instanceof LoadUITestPro;
    }

    /**
     * Returns the listed paths whose parent is exactly this directory; a null list gives an empty
     * set.
     */
    private static Set<PathRepresentation> extractProjectFilesForDirectory(FileRepresentation directory, Set<PathRepresentation> xmlFiles) {
        Set<PathRepresentation> extractedFiles = new HashSet<>();
        if (xmlFiles != null) {

            for (PathRepresentation path : xmlFiles) {
                PathRepresentation parent = path.getParent();
                if (directory.toPath().equals(parent)) {
                    extractedFiles.add(path);
                }
            }
            return extractedFiles;
        } else {
            return extractedFiles;
        }
    }

    /**
     * Builds one XmlObject per directory. Entries are ordered, subdirectories are loaded
     * recursively, settings.xml becomes the wrapper and other .xml files become children. With a
     * file list, .xml files not in it are skipped with a warning; without one, only files with a
     * root in the project namespace are kept. Returns null when no readable settings.xml is found.
     */
    private static XmlObject loadDirectory(FileRepresentation projectDirectory, Set<PathRepresentation> xmlFiles) {
        XmlObject settings = null;
        StringBuffer xml = new StringBuffer();
        ArrayList<XmlObject> elements = new ArrayList<>();

        // Starts as the listed files of this directory; each file loaded is removed, so what
        // remains was listed but not found.
        Set<PathRepresentation> lostFiles = extractProjectFilesForDirectory(projectDirectory, xmlFiles);

        FileRepresentation[] files = projectDirectory.listFiles(new ProjectFilter());
        // Applies element.order so children are joined in their saved sequence.
        files = sortElements(files, projectDirectory.factory().createFileRepresentation(projectDirectory, ELEMENT_ORDER_FILENAME));
        for (FileRepresentation file : files) {
            if (file.isDirectory()) {
                // A subdirectory without settings.xml yields null, which is skipped when the text
                // is joined.
                elements.add(loadDirectory(file, xmlFiles));
            } else {
                if (file.getName().equals(SETTINGS_XML_FILENAME)) {
                    try {
                        settings = XmlUtils.createXmlObject(file);
                    } catch (XmlException e) {
                        log.error(e.getMessage(), e.getCause());
                    }
                } else {
                    // The file's path must equal the normalized path from project.content for it
                    // to be loaded.
                    if (xmlFiles != null && file.getName().endsWith(PROJECT_FILE_EXTENSION) && !xmlFiles.contains(file.toPath())) {
                        log.warn(messages.get("CompositeProjects.log.warning.the.file.is.missed", file.getAbsolutePath()));
                    } else {
                        try {
                            XmlObject xmlItem = XmlUtils.createXmlObject(file);
                            boolean addFile = true;
                            if (xmlFiles == null) {
                                // Without project.content, files that fail the namespace lookup
                                // are dropped quietly.
                                addFile = getFirstNodeWithSoapUINameSpaceIfExists(xmlItem) != null;
                            }
                            if (addFile) {
                                elements.add(xmlItem);
                                // Removed by absolute path, matching the resolved paths read from
                                // project.content.
                                lostFiles.remove(file.getAbsoluteFile().toPath());
                            }
                        } catch (XmlException e) {
                            log.error(e.getMessage(), e.getCause());
                        }
                    }
                }
            }
        }

        // Anything left was listed in project.content but never loaded from this directory.
        for (PathRepresentation path : lostFiles) {
            log.warn(messages.get("CompositeProjects.log.warning.the.file.was.lost", path.toAbsolutePath().toString()));
        }

        if (settings != null) {
            // REST mock services are removed from the root project document before merging.
            removeRestMockServicesFrom(settings);

            // Records the directory name as the item's cached file name, so
            // getFileNameForModelItem returns it after reload.
            addFileNameAttribute(projectDirectory, settings);

            String settingsXml = settings.xmlText();

            // forEachOrdered keeps list order even on a parallel stream, so children appear in
            // sorted order.
            elements.parallelStream().forEachOrdered(element -> {
                if (element != null) {
                    xml.append(element.xmlText());
                }
            });

            // Children go just before the last closing tag: for "<a><s/></a>" it starts at index
            // 7, giving "<a><s/>" + children + "</a>". With no closing tag the settings text is
            // simply prepended.
            int lastStart = settingsXml.lastIndexOf("</");

            if (lastStart == -1) {
                xml.insert(0, settingsXml);
            } else {
                xml.insert(0, settings.xmlText().substring(0, lastStart)).append(settingsXml.substring(lastStart));
            }
            try {
                // Re-parsing the joined text gives the directory's merged document; a parse error
                // is logged and gives null.
                return XmlUtils.createXmlObject(xml.toString());
            } catch (XmlException e) {
                log.error(e.getMessage(), e.getCause());
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Listed names come first in file order, then unlisted files by name. Listed names with no
     * file are ignored, and a name repeated in the order file places its file only once, since it
     * is removed after the first match. With no order file the input is returned as is.
     */
    private static FileRepresentation[] sortElements(FileRepresentation[] files, FileRepresentation orderFile) {
        ArrayList<FileRepresentation> result = new ArrayList<>();
        if (!orderFile.exists()) return files;
        ArrayList<String> order = new ArrayList<>();

        BufferedReader in = null;
        try {
            in = new BufferedReader(orderFile.reader());
            String line;
            while ((line = in.readLine()) != null) {
                order.add(line);
            }
        } catch (Exception e) {
            // A read failure keeps the lines read so far and goes on to sorting.
            e.printStackTrace();
        } finally {
            if (in != null) {

                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        // A TreeMap sorts by name, so leftover files come out alphabetically.
        TreeMap<String, FileRepresentation> elementsTree = new TreeMap<>();
        for (FileRepresentation file : files) {
            elementsTree.put(file.getName(), file);
        }

        for (String name : order) {
            FileRepresentation file = elementsTree.get(name);
            if (file != null) {
                result.add(file);
            }
            elementsTree.remove(name);
        }

        if (!elementsTree.isEmpty()) {
            result.addAll(elementsTree.values());
        }

        FileRepresentation[] sortedFiles = new FileRepresentation[result.size()];

        result.toArray(sortedFiles);

        return sortedFiles;
    }

    /**
     * Ensures the item's root element has an id, generating one if absent. Unless one exists, it
     * adds a setting under its settings child whose key is id+fileName and whose value is the
     * directory name or file base name. Nothing happens when no root element carries the project
     * namespace.
     */
    static void addFileNameAttribute(FileRepresentation projectDirectory, XmlObject modelItemConfig) {
        Node rootNode = getFirstNodeWithSoapUINameSpace(modelItemConfig);

        if (rootNode == null) {
            return;
        }

        String modelItemId = setModelItemIdIfMissing((Element) rootNode);

        NodeList childNodes = rootNode.getChildNodes();
        for (int nodeCount = 0; nodeCount < childNodes.getLength(); nodeCount++) {
            Node currentNode = childNodes.item(nodeCount);
            String currentNodeLocalName = currentNode.getLocalName();
            if (currentNodeLocalName != null && currentNodeLocalName.equals("settings")) {

                if (isFileNamePresent(modelItemId, currentNode)) {
                    return;
                }

                insertFileNameToSettingsElement(projectDirectory, modelItemConfig, rootNode, modelItemId);
            }
        }
    }

    /**
     * Checks the node itself first when it is an element in the namespace, then its direct
     * children; for a document node this picks the root element.
     */
    private static Node getFirstNodeWithSoapUINameSpace(XmlObject modelItemConfig) {
        Node modelItemNode = modelItemConfig.getDomNode();
        if (modelItemNode.getNodeType() == Node.ELEMENT_NODE && SOAP_UI_NAME_SPACE.equals(modelItemNode.getNamespaceURI())) {
            return modelItemNode;
        } else {
            NodeList nodeList = modelItemNode.getChildNodes();
            return IntStream.range(0, nodeList.getLength())
                    .mapToObj(nodeList::item)
                    .filter(node -> SOAP_UI_NAME_SPACE.equals(node.getNamespaceURI()))
                    .findFirst().orElse(null);
        }
    }

    /**
     * Turns a NullPointerException from the lookup into null, so the loader treats such files as
     * non-project XML.
     */
    private static Node getFirstNodeWithSoapUINameSpaceIfExists(XmlObject modelItemConfig) {
        try {
            return getFirstNodeWithSoapUINameSpace(modelItemConfig);
        } catch (NullPointerException npe) {
            return null;
        }
    }

    /**
     * Writing the generated id into the DOM keeps the fileName key equal to the id the loaded item
     * gets.
     */
    private static String setModelItemIdIfMissing(Element rootNode) {
        Node idAttribute = rootNode.getAttributes().getNamedItem("id");
        if (idAttribute == null) {
            String modelItemId = ModelSupport.generateModelItemID();
            rootNode.setAttribute("id", modelItemId);
            return modelItemId;
        } else {
            return idAttribute.getNodeValue();
        }
    }

    /**
     * Moves the cursor to the root element, then its settings child, then that element's end
     * token, so the new setting is added as the last child with the key as its id attribute and
     * the file name as text.
     */
    private static void insertFileNameToSettingsElement(FileRepresentation projectDirectory, XmlObject modelItemConfig,
                                                        Node rootNode, String modelItemId) {
        XmlCursor xmlCursor = null;
        try {
            xmlCursor = modelItemConfig.newCursor();
            xmlCursor.toChild(new QName(rootNode.getNamespaceURI(), rootNode.getLocalName()));
            xmlCursor.toChild(new QName(rootNode.getNamespaceURI(), "settings"));
            xmlCursor.toEndToken();
            xmlCursor.beginElement(new QName(rootNode.getNamespaceURI(), "setting"));
            String fileNameToSet = stripFileNameExtension(projectDirectory);
            xmlCursor.insertAttributeWithValue(new QName("", "id"), getKeyForFileName(modelItemId));
            xmlCursor.insertChars(fileNameToSet);
        } finally {
            if (xmlCursor != null) {
                xmlCursor.dispose();
            }
        }
    }

    /**
     * Directories keep their name; files drop the last four characters, the length of .xml, so
     * "Case.xml" becomes "Case".
     */
    private static String stripFileNameExtension(FileRepresentation file) {
        String fileName = file.getName();
        return file.isDirectory() ? fileName : fileName.substring(0, fileName.length() - 4);
    }

    /**
     * Looks for a setting child whose id attribute equals the item's fileName key.
     */
    private static boolean isFileNamePresent(String modelItemId, Node settingsNode) {
        NodeList settings = settingsNode.getChildNodes();
        for (int settingCount = 0; settingCount < settings.getLength(); settingCount++) {
            Node setting = settings.item(settingCount);
            if (setting.getLocalName() != null && setting.getLocalName().equals("setting")) {
                String settingId = setting.getAttributes().getNamedItem("id").getNodeValue();
                if (settingId.equals(getKeyForFileName(modelItemId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the REST mock service array only when the root is a project document.
     */
    private static void removeRestMockServicesFrom(XmlObject settings) {
        if (settings instanceof SoapuiProjectDocumentConfig) {
            SoapuiProjectDocumentConfig projectConfig = (SoapuiProjectDocumentConfig) settings;
            projectConfig.getSoapuiProject().setRestMockServiceArray(null);
        }
    }

    /**
     * Only for composite projects, deletes the item file resolved directly under the project
     * directory. Returns delete's result when the file exists and true otherwise.
     */
    public static boolean deleteModelItemFile(AbstractModelItem modelItem) {
        WsdlProjectPro project = (WsdlProjectPro) modelItem.getProject();
        if (project.isComposite()) {
            File testFile = new File(project.getPath(), getFileNameForModelItem(modelItem));
            if (testFile.exists()) {
                return testFile.delete();
            }
        }
        return true;
    }

    /**
     * Warns and returns when the project has no path, or is composite but its path is not a
     * directory. IO failures are shown and logged instead of thrown.
     */
    public static void saveTestSuite(WsdlTestSuite testSuite) {
        WsdlProjectPro project = (WsdlProjectPro) testSuite.getProject();
        if (project.getPath() == null) {
            UISupport.showWarnMessage(messages.get("CompositeProjects.log.warning.the.project.not.saved") );
            return;
        }
        File file = new File(project.getPath());
        if (!file.isDirectory() && project.isComposite()) {
            UISupport.showWarnMessage(messages.get("CompositeProjects.log.warning.the.project.not.saved"));
            return;
        }
        try {
            saveTestSuiteAction(project, testSuite);
        } catch (IOException e) {
            UISupport.showErrorMessage("Failed to save Test Suite [" + testSuite.getName() + "]: " + e.getMessage());
            log.error(e.getMessage());
        }
    }

    /**
     * Ensures the suite directory exists and matches the current name, then writes each test case
     * and the suite's element.order and settings.xml. It then updates the root element.order and
     * project.content.
     */
    private static void saveTestSuiteAction(WsdlProjectPro project, WsdlTestSuite wsdlTestSuite) throws IOException {
        List<? extends TestSuite> testSuites = project.getTestSuiteList();
        String projectDirectory = project.getPath();

        Optional<? extends TestSuite> testSuiteOptional = testSuites.stream().filter(item -> item.getId().equals(wsdlTestSuite.getId())).findFirst();
        // Throws NoSuchElementException when the suite is not in the project's suite list.
        TestSuite testSuite = testSuiteOptional.get();

        String testSuiteFileName = getFileNameForModelItem(testSuite);
        File testSuiteDir = new File(projectDirectory, testSuiteFileName);

        if (!CompositeProjects.createDirectoryIfDoesNotExist(testSuiteDir)) {
            throw new IOException("Could not create Test Suite directory " + testSuiteDir.getAbsolutePath());
        }

        // When the suite name changed, its directory is moved and the new name is used from here
        // on.
        File renamedDir = renameFileIfRequired(testSuite, testSuiteDir);
        if (renamedDir != null) {
            testSuiteDir = renamedDir;
            testSuiteFileName = renamedDir.getName();
        }

        Path path = Paths.get(projectDirectory);
        PathRepresentation pathRepresentation = new DiskPathRepresentation(path);

        // Keeps root order entries from the model only when already in element.order or equal to
        // this suite, so unsaved siblings are not listed.
        List<String> newDirectoryOrder = buildDirectoryOrder(project);
        List<String> directoryOrder = getOrderFileList(pathRepresentation);
        if (!directoryOrder.contains(testSuiteFileName)) directoryOrder.add(testSuiteFileName);
        newDirectoryOrder.removeIf(item -> !directoryOrder.contains(item));

        List<String> order = new ArrayList<>();
        List<File> xmls = new ArrayList<>();

        ClassicCompositeProjectHandler classicCompositeProjectHandler = new ClassicCompositeProjectHandler(project);
        for (TestCase testCase : testSuite.getTestCaseList()) {
            TestCaseConfig testCaseConfig = testCase.getConfig();

            // Each test case file may be renamed first, so its entry and order line use the
            // current name.
            File testCaseFile = new File(testSuiteDir, getFileNameForModelItem(testCase));
            File renamedFile = renameFileIfRequired(testCase, testCaseFile);
            if (renamedFile != null) {
                testCaseFile = renamedFile;
            }
            xmls.add(testCaseFile);
            order.add(testCaseFile.getName());

            classicCompositeProjectHandler.saveModelItemFileIfChanged(testCaseFile, testCaseConfig, testCase, true);
        }

        // Test case order in the suite directory follows the model's list order.
        classicCompositeProjectHandler.saveDirectoryOrder(testSuiteDir, order);

        TestSuiteConfig testSuiteConfig = classicCompositeProjectHandler.findTestSuiteConfig(testSuite);
        // Test cases are stored as separate files, so the suite config is written with no test
        // case elements.
        testSuiteConfig.setTestCaseArray(null);
        // Stores the possibly renamed directory name as the suite's cached file name.
        classicCompositeProjectHandler.addFileNameToSettings(testSuite.getId(), testSuiteFileName, testSuiteConfig.getSettings());
        File testSuiteFile = new File(testSuiteDir.getAbsoluteFile() + File.separator + SETTINGS_XML_FILENAME);
        classicCompositeProjectHandler.saveModelItemFileIfChanged(testSuiteFile, testSuiteConfig, testSuite, false);

        classicCompositeProjectHandler.saveDirectoryOrder(new File(projectDirectory), newDirectoryOrder);
        saveProjectFiles(project, xmls);
    }

    /**
     * Collects every leaf file in a fixed order: interface operations, test cases, load tests,
     * mock operations, then REST mock operations. Each helper may rename files on disk to match
     * current names.
     */
    private static List<File> buildProjectContent(WsdlProjectPro project) {
        List<File> results = new ArrayList<>();
        serviceInterfaceProjectContent(results, project);
        testSuiteProjectContent(results, project);
        loadTestProjectContent(results, project);
        mockServiceProjectContent(results, project);
        restMockServiceProjectContent(results, project);
        return results;
    }

    private static void restMockServiceProjectContent(List<File> results, WsdlProjectPro project) {
        List<? extends AbstractMockService> mockServices = project.getRestMockServiceList();
        for (AbstractMockService mockService : mockServices) {
            List<MockOperation> mockOperations = mockService.getMockOperationList();
            String mockServiceFileName = getFileNameForModelItem(mockService);
            File mockServiceDir = new File(project.getPath(), mockServiceFileName);
            for (MockOperation mockOperation : mockOperations) {
                File mockOperationFile = new File(mockServiceDir, getFileNameForModelItem(mockOperation));
                File renamedFile = renameFileIfRequired(mockOperation, mockOperationFile);
                if (renamedFile != null) {
                    mockOperationFile = renamedFile;
                }
                results.add(mockOperationFile);
            }
        }
    }

    private static void mockServiceProjectContent(List<File> results, WsdlProjectPro project) {
        List<? extends AbstractMockService> mockServices = project.getMockServiceList();
        for (AbstractMockService mockService : mockServices) {
            String mockServiceFileName = getFileNameForModelItem(mockService);
            File mockServiceDir = new File(project.getPath(), mockServiceFileName);
            List<MockOperation> mockOperations = mockService.getMockOperationList();
            for (MockOperation mockOperation : mockOperations) {
                File mockOperationFile = new File(mockServiceDir, getFileNameForModelItem(mockOperation));
                File renamedFile = renameFileIfRequired(mockOperation, mockOperationFile);
                if (renamedFile != null) {
                    mockOperationFile = renamedFile;
                }
                results.add(mockOperationFile);
            }
        }
    }

    /**
     * Passes only the load tests seen so far as siblings, so uniqueness is checked against earlier
     * load tests alone; the files sit directly in the project directory.
     */
    private static void loadTestProjectContent(List<File> results, WsdlProjectPro project) {
        List<LoadTestModelItem> loadTests = new ArrayList<>();
        for (LoadTestModelItem loadTestModelItem : project.getLoadUITestList()) {
            loadTests.add(loadTestModelItem);
            String loadTestFileName = getFileNameForModelItem(loadTestModelItem, loadTests);
            File loadTestFile = new File(project.getPath(), loadTestFileName);
            File renamedFile = renameFileIfRequired(loadTestModelItem, loadTestFile);
            if (renamedFile != null) {
                loadTestFile = renamedFile;
            }
            results.add(loadTestFile);
        }
    }

    private static void testSuiteProjectContent(List<File> results, WsdlProjectPro project) {
        List<? extends TestSuite> testSuites = project.getTestSuiteList();
        for (TestSuite testSuite : testSuites) {
            String testSuiteFileName = getFileNameForModelItem(testSuite);
            File testSuiteDir = new File(project.getPath(), testSuiteFileName);
            for (TestCase testCase : testSuite.getTestCaseList()) {
                File testCaseFile = new File(testSuiteDir, getFileNameForModelItem(testCase));
                File renamedFile = renameFileIfRequired(testCase, testCaseFile);
                if (renamedFile != null) {
                    testCaseFile = renamedFile;
                }
                results.add(testCaseFile);
            }
        }
    }

    private static void serviceInterfaceProjectContent(List<File> results, WsdlProjectPro project) {
        List<Interface<? extends Operation>> serviceInterfaces = project.getInterfaceList();
        for (Interface serviceInterface : serviceInterfaces) {
            String fileName = getFileNameForModelItem(serviceInterface);
            File interfaceDir = new File(project.getPath(), fileName);
            List<? extends Operation> operations = serviceInterface.getOperationList();
            for (Operation operation : operations) {
                File operationFile = new File(interfaceDir, getFileNameForModelItem(operation));
                File renamedOperation = renameFileIfRequired(operation, operationFile);
                if (renamedOperation != null) {
                    operationFile = renamedOperation;
                }
                results.add(operationFile);
            }
        }
    }

    /**
     * Directory names in order: interfaces, test suites, mock services, REST mock services; load
     * tests are absent because they are plain files.
     */
    private static List<String> buildDirectoryOrder(WsdlProjectPro project) {
        List<String> results = new ArrayList<>();
        serviceInterfaceDir(results, project);
        testSuiteDir(results, project);
        mockServiceDir(results, project);
        restMockServiceDir(results, project);
        return results;
    }

    private static void restMockServiceDir(List<String> results, WsdlProjectPro project) {
        List<? extends AbstractMockService> mockServices = project.getRestMockServiceList();
        for (AbstractMockService mockService : mockServices) {
            String mockServiceFileName = getFileNameForModelItem(mockService);
            results.add(mockServiceFileName);
        }
    }

    private static void mockServiceDir(List<String> results, WsdlProjectPro project) {
        List<? extends AbstractMockService> mockServices = project.getMockServiceList();
        for (AbstractMockService mockService : mockServices) {
            String mockServiceFileName = getFileNameForModelItem(mockService);
            results.add(mockServiceFileName);
        }
    }

    private static void testSuiteDir(List<String> results, WsdlProjectPro project) {
        List<? extends TestSuite> testSuites = project.getTestSuiteList();
        for (TestSuite testSuite : testSuites) {
            String testSuiteFileName = getFileNameForModelItem(testSuite);
            results.add(testSuiteFileName);
        }
    }

    private static void serviceInterfaceDir(List<String> results, WsdlProjectPro project) {
        List<Interface<? extends Operation>> serviceInterfaces = project.getInterfaceList();
        for (Interface serviceInterface : serviceInterfaces) {
            String fileName = getFileNameForModelItem(serviceInterface);
            results.add(fileName);
        }
    }

    /**
     * Accepts subdirectories other than reports, and .xml files not matching the temp pattern:
     * "Case-tmp123.xml" is rejected while "Case.xml" and settings.xml pass.
     */
    private static class ProjectFilter implements FileFilter, FileRepresentationFilter {
        @Override
        public boolean accept(File file) {
            // Wraps the disk file so both overloads share one rule.
            return accept(DiskFilePathRepresentationFactory.instance().createFileRepresentation(file));
        }

        @Override
        public boolean accept(FileRepresentation file) {
            String filename = file.getName();
            if ((file.isDirectory() && !filename.equals(REPORTS_FOLDER_NAME))// if result is directory and not a reports folder
                    || filename.endsWith(PROJECT_FILE_EXTENSION) && !filename.matches(".*-tmp[^.]+[.]xml")) {// or a file xml but not tmp
                return true;
            }
            return false;
        }
    }
}

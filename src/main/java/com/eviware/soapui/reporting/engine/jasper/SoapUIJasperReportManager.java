/*
 * Loads report templates (.jrxml files, each optionally paired with a -config.xml side file) and
 * XML templates from a default directory resolved by ReadyApiPaths and from a custom directory
 * named by the JRCodeTemplates setting. It keeps them in name-keyed maps on a lazily created
 * singleton: getInstance builds the instance and runs init, which resolves the custom paths, fills
 * the global report, subreport and XML-template maps, and records each .jrxml's modification time
 * so that sync can later reload edited files. Each project's own reports are collected on demand
 * and cached by project name until updateProjectReports, removeProjectReports or reloadAll drops
 * them. For composite projects it builds a reports directory tree inside the project folder,
 * writes each report, template and the reporting settings there, and reads them back into the
 * project configuration.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTemplateDocumentConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ReportingTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.settings.WsdlSettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

/**
 * Map keys are template names, so in every putAll below a later entry with the same name replaces
 * an earlier one; the load order therefore decides which file wins when two folders hold a
 * template of the same name.
 */
public class SoapUIJasperReportManager {
    /**
     * Suffix of a report's side config file. Replacing .jrxml in the path gives the config path,
     * for example Summary.jrxml pairs with Summary-config.xml; readReportConfig, saveReport and
     * deleteCompositeReport all derive the config path this way.
     */
    private static final String CONFIG_REPORT_ENDING = "-config.xml";
    /**
     * Root of the default layout, a reports folder resolved against the application home by
     * ReadyApiPaths; getReportsPath returns this directory.
     */
    private File defaultReportDirectory = ReadyApiPaths.relativeToReadyApiHomeDir("reports").toFile();
    /**
     * Custom root taken from the JRCodeTemplates setting, or null when the setting is absent;
     * initCustom reads the setting again and replaces this value before anything is loaded.
     */
    private File customReportDirectory = ApplicationEnvironment.getSettings().getString("JRCodeTemplates", null) == null ? null : new File(ApplicationEnvironment.getSettings().getString("JRCodeTemplates", ""));

    /**
     * Folder names shared by the default, custom and composite-project layouts; each report type
     * has one folder under reports and, for most types, another under subreports.
     */
    private static final String reportsFolder = "reports";
    private static final String projectFolder = "project";
    private static final String testSuiteFolder = "testsuite";
    private static final String interfaceFolder = "interface";
    private static final String mockServiceFolder = "mockservice";
    private static final String testCaseFolder = "testcase";
    private static final String loadTestFolder = "loaduitest";
    private static final String loadTestStaticticsFolder = "loaduiteststatistics";
    private static final String loadCompareFolder = "loaduicompareruns";
    private static final String monitorFolder = "monitor";
    private static final String commonFolder = "common";
    private static final String securityFolder = "security";
    private static final String subrepotsFolder = "subreports";
    private static final String templatesFolder = "templates";

    /**
     * Default main-report folders, one per report type, at <default>/reports/<type>;
     * populateGlobalReports tags the reports in each folder with the ReportTypeConfig value
     * matching that folder.
     */
    private final File defaultReportsRoot = new File(defaultReportDirectory, reportsFolder);
    private final File defaultReportsProject = new File(defaultReportsRoot, projectFolder);
    private final File defaultReportsTestSuite = new File(defaultReportsRoot, testSuiteFolder);
    private final File defaultReportsInterface = new File(defaultReportsRoot, interfaceFolder);
    private final File defaultReportsMockService = new File(defaultReportsRoot, mockServiceFolder);
    private final File defaultReportsTestCase = new File(defaultReportsRoot, testCaseFolder);
    private final File defaultReportsLoadUITest = new File(defaultReportsRoot, loadTestFolder);
    private final File defaultReportsLoadUITestStatistics = new File(defaultReportsRoot, loadTestStaticticsFolder);
    private final File defaultReportsLoadUICompareRuns = new File(defaultReportsRoot, loadCompareFolder);
    private final File defaultReportsMonitor = new File(defaultReportsRoot, monitorFolder);
    private final File defaultReportsCommon = new File(defaultReportsRoot, commonFolder);
    private final File defaultReportsSecurity = new File(defaultReportsRoot, securityFolder);


    /**
     * Custom main-report folders. customReportDirectory may be null at this point, which makes
     * File treat the child name as a relative path, and initCustom rebuilds every one of these
     * from the resolved custom root.
     */
    private File customReportsRoot = new File(customReportDirectory, reportsFolder);
    private File customReportsProject = new File(customReportsRoot, projectFolder);
    private File customReportsTestSuite = new File(customReportsRoot, testSuiteFolder);
    private File customReportsInterface = new File(customReportsRoot, interfaceFolder);
    private File customReportsMockService = new File(customReportsRoot, mockServiceFolder);
    private File customReportsTestCase = new File(customReportsRoot, testCaseFolder);
    private File customReportsLoadUITest = new File(customReportsRoot, loadTestFolder);
    private File customReportsLoadUITestStatistics = new File(customReportsRoot, loadTestStaticticsFolder);
    private File customReportsLoadUICompareRuns = new File(customReportsRoot, loadCompareFolder);
    private File customReportsMonitor = new File(customReportsRoot, monitorFolder);
    private File customReportsCommon = new File(customReportsRoot, commonFolder);
    private File customReportSecurity = new File(customReportsRoot, securityFolder);


    /**
     * Default subreport folders at <default>/subreports/<type>; there are none for interface, mock
     * service or monitor, so subreports of those types are not loaded from the default tree.
     */
    private final File defaultSubreportRoot = new File(defaultReportDirectory, subrepotsFolder);
    private final File defaultSubreportProject = new File(defaultSubreportRoot, projectFolder);
    private final File defaultSubreportTestCase = new File(defaultSubreportRoot, testCaseFolder);
    private final File defaultSubreportLoadUITest = new File(defaultSubreportRoot, loadTestFolder);
    private final File defaultSubreportLoadUITestStatistics = new File(defaultSubreportRoot, loadTestStaticticsFolder);
    private final File defaultSubreportLoadUICompareRuns = new File(defaultSubreportRoot, loadCompareFolder);
    private final File defaultSubreportTestSuite = new File(defaultSubreportRoot, testSuiteFolder);
    private final File defaultSubreportCommon = new File(defaultSubreportRoot, commonFolder);
    private final File defaultSubreportSecurity = new File(defaultSubreportRoot, securityFolder);


    /**
     * Custom subreport folders, rebuilt by initCustom in the same way as the custom main-report
     * folders.
     */
    private File customSubreportRoot = new File(customReportDirectory, subrepotsFolder);
    private File customSubreportProject = new File(customSubreportRoot, projectFolder);
    private File customSubreportTestCase = new File(customSubreportRoot, testCaseFolder);
    private File customSubreportLoadUITest = new File(customSubreportRoot, loadTestFolder);
    private File customSubreportLoadUITestStatistics = new File(customSubreportRoot, loadTestStaticticsFolder);
    private File customSubreportLoadUICompareRuns = new File(customSubreportRoot, loadCompareFolder);
    private File customSubreportTestSuite = new File(customSubreportRoot, testSuiteFolder);
    private File customSubreportCommon = new File(customSubreportRoot, commonFolder);
    private File customSubreportSecurity = new File(customSubreportRoot, securityFolder);

    /**
     * The single shared instance, created and initialized on the first getInstance call.
     */
    private static SoapUIJasperReportManager instance = null;

    /**
     * Reports from the default and custom reports trees, keyed by name; populateGlobalReports
     * marks every entry with GLOBAL scope and MAINREPORT level.
     */
    private TreeMap<String, ReportTemplate> globalReports = new TreeMap<String, ReportTemplate>();
    /**
     * Subreports from the default and custom subreports trees, keyed by name and marked GLOBAL and
     * SUBREPORT.
     */
    private TreeMap<String, ReportTemplate> globalSubreports = new TreeMap<String, ReportTemplate>();
    /**
     * Cache of each project's own reports, keyed first by project name and then by report name,
     * and filled lazily by getReportsForProject and getReportsListForProject(Project).
     */
    private TreeMap<String, TreeMap<String, ReportTemplate>> projectReports = null;
    /**
     * Last-modified time of each .jrxml read by populate or sync, keyed by absolute path; sync
     * reloads a file only when its current time is later than the stored one.
     */
    private Map<String, Long> lastModifiedMap = new HashMap<String, Long>();
    /**
     * XML templates from the default and custom templates folders, keyed by file name without the
     * .xml extension.
     */
    private TreeMap<String, XmlTemplate> xmlTemplates = new TreeMap<String, XmlTemplate>();

    /**
     * Default and custom XML template folders. init reads the default folder first, so a custom
     * file with the same name replaces the default entry.
     */
    private final File templateDirectory = new File(defaultReportDirectory, templatesFolder);
    private File templateCustomDirectory = new File(customReportDirectory, templatesFolder);

    private Logger log = LogManager.getLogger(SoapUIJasperReportManager.class);
    private static final MessageSupport messages = MessageSupport.getMessages(SoapUIJasperReportManager.class);

    /**
     * Only the project cache is created here; the loading is done by init, which getInstance and
     * reloadAll call.
     */
    private SoapUIJasperReportManager() {
        this.projectReports = new TreeMap<String, TreeMap<String, ReportTemplate>>();
    }

    /**
     * Order matters here. initCustom must run first because the populate methods read the custom
     * paths it sets, and default folders are read before custom ones so that same-named custom
     * files override the defaults.
     */
    private void init() {
        initCustom();
        populateGlobalReports();
        populateGlobalSubreports();
        populateTemplates(templateDirectory);
        populateTemplates(templateCustomDirectory);
    }

    /**
     * Resolves the custom root and rebuilds every custom path from it. When the setting is missing
     * or the directory does not exist, it logs a warning and falls back to the default root, which
     * makes the custom paths equal to the default ones; the populate methods then see that the
     * paths are equal and skip the second pass.
     */
    private void initCustom() {
        customReportDirectory = ApplicationEnvironment.getSettings().getString("JRCodeTemplates", null) == null ? null : new File(ApplicationEnvironment.getSettings().getString("JRCodeTemplates", ""));
        if (customReportDirectory == null || !customReportDirectory.exists()) {
            // The warning names the missing directory when a non-empty path was configured;
            // otherwise it reports that no directory was specified.
            if (customReportDirectory != null && !StringUtils.isNullOrEmpty(customReportDirectory.getPath())) {
                log.warn(String.format(messages.get("reporting.directory.s.not.exists.default.report.directory.will.be.used"),
                        customReportDirectory.getAbsolutePath()));
            } else {
                log.warn(messages.get("reporting.directory.s.not.specified.default.report.directory.will.be.used"));
            }
            customReportDirectory = defaultReportDirectory;
        }
        // Rebuilt from the resolved root, so the values set by the field initializers, which were
        // built before the setting was checked, are replaced.
        customReportsRoot = new File(customReportDirectory, reportsFolder);
        customReportsProject = new File(customReportsRoot, projectFolder);
        customReportsTestSuite = new File(customReportsRoot, testSuiteFolder);
        customReportsInterface = new File(customReportsRoot, interfaceFolder);
        customReportsMockService = new File(customReportsRoot, mockServiceFolder);
        customReportsTestCase = new File(customReportsRoot, testCaseFolder);
        customReportsLoadUITest = new File(customReportsRoot, loadTestFolder);
        customReportsLoadUITestStatistics = new File(customReportsRoot, loadTestStaticticsFolder);
        customReportsLoadUICompareRuns = new File(customReportsRoot, loadCompareFolder);
        customReportsMonitor = new File(customReportsRoot, monitorFolder);
        customReportsCommon = new File(customReportsRoot, commonFolder);
        customReportSecurity = new File(customReportsRoot, securityFolder);

        customSubreportRoot = new File(customReportDirectory, subrepotsFolder);
        customSubreportProject = new File(customSubreportRoot, projectFolder);
        customSubreportTestCase = new File(customSubreportRoot, testCaseFolder);
        customSubreportLoadUITest = new File(customSubreportRoot, loadTestFolder);
        customSubreportLoadUITestStatistics = new File(customSubreportRoot, loadTestStaticticsFolder);
        customSubreportLoadUICompareRuns = new File(customSubreportRoot, loadCompareFolder);
        customSubreportTestSuite = new File(customSubreportRoot, testSuiteFolder);
        customSubreportCommon = new File(customSubreportRoot, commonFolder);
        customSubreportSecurity = new File(customSubreportRoot, securityFolder);

        // The templates folder follows the same root. After a fallback it equals
        // templateDirectory, so init reads that folder twice, and the second read replaces each
        // entry with one read again from the same file.
        templateCustomDirectory = new File(customReportDirectory, templatesFolder);
    }

    /**
     * Reads every .xml file directly inside dir (subfolders are not searched) into an XmlTemplate
     * with GLOBAL scope, named after the file without its extension, and stores it in
     * xmlTemplates. A missing path or a path that is not a directory adds nothing.
     */
    private void populateTemplates(File dir) {
        if (dir.exists() && dir.isDirectory()) {
            File[] reportTepmplateFiles = dir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".xml");
                }
            });

            // listFiles returns null when the directory cannot be listed, and the guard treats
            // that case like an empty folder.
            if (reportTepmplateFiles != null) for (File file : reportTepmplateFiles) {
                XmlTemplate xmlTemplate = new XmlTemplate();
                xmlTemplate.setPath(file.getAbsolutePath());
                // The regex removes only a trailing .xml, so orders.xml.xml becomes orders.xml.
                xmlTemplate.setName(file.getName().replaceAll("\\.xml$", ""));
                xmlTemplate.setScope(ScopeTypeConfig.GLOBAL);
                try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                    StringBuilder contents = new StringBuilder();
                    String line;

                    while ((line = in.readLine()) != null) {
                        // A newline is appended after each line because readLine strips line
                        // terminators; the joined text is then reformatted by
                        // XmlUtils.prettyPrintXml.
                        contents.append(line).append('\n');
                    }
                    String template = contents.toString();
                    template = XmlUtils.prettyPrintXml(template);

                    xmlTemplate.setValue(template);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The template is stored by name, so a later file with the same name replaces an
                // earlier one in the map.
                xmlTemplates.put(xmlTemplate.getName(), xmlTemplate);
            }
        }
    }

    /**
     * Fills globalSubreports from the default subreport folders and then from the custom ones.
     * Each report keeps the type that populate read from its config file, because no type is
     * derived from the folder here; scope and level are set afterwards.
     */
    private void populateGlobalSubreports() {
        globalSubreports.putAll(populate(defaultSubreportProject));
        globalSubreports.putAll(populate(defaultSubreportTestCase));
        globalSubreports.putAll(populate(defaultSubreportLoadUITest));
        globalSubreports.putAll(populate(defaultSubreportLoadUITestStatistics));
        globalSubreports.putAll(populate(defaultSubreportLoadUICompareRuns));
        globalSubreports.putAll(populate(defaultSubreportTestSuite));
        globalSubreports.putAll(populate(defaultSubreportCommon));
        globalSubreports.putAll(populate(defaultSubreportSecurity));

        // File.compareTo compares path names, so a custom root that resolved to the default root
        // returns 0 and the same folders are not read twice; custom subreports read here replace
        // same-named defaults.
        if (customSubreportRoot != null && defaultSubreportRoot.compareTo(customSubreportRoot) != 0) {
            globalSubreports.putAll(populate(customSubreportProject));
            globalSubreports.putAll(populate(customSubreportTestCase));
            globalSubreports.putAll(populate(customSubreportLoadUITest));
            globalSubreports.putAll(populate(customSubreportLoadUITestStatistics));
            globalSubreports.putAll(populate(customSubreportLoadUICompareRuns));
            globalSubreports.putAll(populate(customSubreportTestSuite));
            globalSubreports.putAll(populate(customSubreportCommon));
            globalSubreports.putAll(populate(customSubreportSecurity));
        }
        // Scope and level are set after both loads, so entries from both trees end up GLOBAL and
        // SUBREPORT, whatever level their config file carried.
        setScopeAll(globalSubreports, ScopeTypeConfig.GLOBAL);
        setLevelAll(globalSubreports, ReportLevelTypesConfig.SUBREPORT);
    }

    /**
     * Creates the singleton lazily and runs init once. Later calls return the same instance
     * without reloading, so reloadAll is needed to pick up files added later.
     */
    public static SoapUIJasperReportManager getInstance() {
        if (instance == null) {
            instance = new SoapUIJasperReportManager();
            instance.init();
        }

        return instance;
    }

    /**
     * Returns the stored map itself rather than a copy, so changes made by a caller also affect
     * lookups such as haveReportWithName.
     */
    public TreeMap<String, ReportTemplate> getAllGlobalReports() {
        return globalReports;
    }

    /**
     * On first use, builds the project's report map from WsdlProjectPro.getReports, skips reports
     * without a name, and caches the map under the project name. Later calls return the cached map
     * even if the project's reports have changed, until updateProjectReports or
     * removeProjectReports drops it. The cast requires project to be a WsdlProjectPro.
     */
    public TreeMap<String, ReportTemplate> getReportsForProject(Project project) {
        if (!projectReports.containsKey(project.getName())) {
            TreeMap<String, ReportTemplate> tmpTree = new TreeMap<String, ReportTemplate>();
            for (ReportTemplate report : ((WsdlProjectPro) project).getReports())
                if (report.getName() != null) tmpTree.put(report.getName(), report);
            projectReports.put(project.getName(), tmpTree);
        }

        return projectReports.get(project.getName());
    }

    /**
     * Overload for a Project-typed argument. It shares the cache with getReportsForProject and
     * returns all cached reports of the project, both main reports and subreports, in a new list.
     * A reference whose static type is WsdlProjectPro selects the overload further down instead,
     * which filters by level and adds global reports.
     */
    public ArrayList<ReportTemplate> getReportsListForProject(Project project) {
        if (!projectReports.containsKey(project.getName())) {
            TreeMap<String, ReportTemplate> tmpTree = new TreeMap<String, ReportTemplate>();
            for (ReportTemplate report : ((WsdlProjectPro) project).getReports())
                tmpTree.put(report.getName(), report);
            projectReports.put(project.getName(), tmpTree);
        }

        return new ArrayList<ReportTemplate>(projectReports.get(project.getName()).values());
    }

    /**
     * Filters only the project's own cached reports by type; global reports are not included.
     * Results come out in name order because the cache is a TreeMap.
     */
    public ArrayList<ReportTemplate> getReportsFromProjectWithType(Project project, ReportTypeConfig.Enum reportType) {
        ArrayList<ReportTemplate> result = new ArrayList<ReportTemplate>();

        TreeMap<String, ReportTemplate> reportsProject = getReportsForProject(project);

        for (Map.Entry<String, ReportTemplate> reportEntry : reportsProject.entrySet()) {
            ReportTemplate report = reportEntry.getValue();
            if (reportType.equals(report.getReportType())) {
                result.add(report);
            }
        }
        return result;
    }

    /**
     * Loads every .jrxml directly inside dir. A report with a side config file takes its settings
     * from that file; a report without one gets the file name minus .jrxml as its name and the
     * type UNKNOWN. In both cases the template body and absolute path come from the .jrxml, and
     * the file's modification time is recorded for sync. Returns an empty map when dir is missing.
     */
    private TreeMap<String, ReportTemplate> populate(File dir) {
        TreeMap<String, ReportTemplate> result = new TreeMap<String, ReportTemplate>();

        if (dir.exists() && dir.isDirectory()) {

            File[] reportTepmplateFiles = dir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jrxml");
                }
            });
            if (reportTepmplateFiles != null) for (File file : reportTepmplateFiles) {
                ReportTemplate report = readReportConfig(file);
                final boolean hasConfig = report != null;
                if (!hasConfig) {
                    report = new ReportTemplate();
                    report.setName(file.getName().replaceAll("\\.jrxml$", ""));
                    report.setReportType(ReportTypeConfig.UNKNOWN);
                }
                // The file text is collected, reformatted by XmlUtils.prettyPrintXml and stored as
                // the report data.
                try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                    StringBuilder contents = new StringBuilder();
                    String line;

                    while ((line = in.readLine()) != null) {
                        contents.append(line);
                    }
                    String template = contents.toString();
                    template = XmlUtils.prettyPrintXml(template);

                    report.setData(template);
                    // The time is recorded only after a successful read, so a file whose first
                    // read fails gets no entry, and sync then leaves its report alone.
                    lastModifiedMap.put(file.getAbsolutePath(), file.lastModified());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Path and map entry are set even when the read failed; the key is getName(),
                // which for a config-backed report is the name read from the config file.
                report.setPath(file.getAbsolutePath());
                result.put(report.getName(), report);
            }
        }

        return result;
    }

    /**
     * Looks for the config side file next to reportFile, for example /r/project/Summary.jrxml maps
     * to /r/project/Summary-config.xml, and parses it into a ReportTemplate. A missing file
     * returns null. A file that fails to parse is logged and also returns null, and populate then
     * builds a default template.
     */
    private ReportTemplate readReportConfig(File reportFile) {
        File configFile = new File(reportFile.getAbsolutePath().replace(".jrxml", CONFIG_REPORT_ENDING));
        if (configFile.exists()) {
            try {
                return new ReportTemplate(configFile);
            } catch (XmlException | IOException e) {
                log.error(e.getMessage(), e);
            }
        }

        return null;
    }

    /**
     * Fills globalReports from the default main-report folders and then from the custom ones,
     * giving each report the type of its folder. It then marks every entry GLOBAL and MAINREPORT.
     * The custom pass is skipped when the custom root equals the default root, as it does after
     * initCustom's fallback.
     */
    private void populateGlobalReports() {
        globalReports.putAll(populate(defaultReportsProject, ReportTypeConfig.PROJECT));
        globalReports.putAll(populate(defaultReportsInterface, ReportTypeConfig.INTERFACE));
        globalReports.putAll(populate(defaultReportsTestSuite, ReportTypeConfig.TESTSUITE));
        globalReports.putAll(populate(defaultReportsTestCase, ReportTypeConfig.TESTCASE));
        globalReports.putAll(populate(defaultReportsLoadUITest, ReportTypeConfig.LOADUITEST));
        globalReports.putAll(populate(defaultReportsLoadUITestStatistics, ReportTypeConfig.LOADUITESTSTATISTICS));
        globalReports.putAll(populate(defaultReportsLoadUICompareRuns, ReportTypeConfig.LOADUICOMPARERUNS));
        globalReports.putAll(populate(defaultReportsMockService, ReportTypeConfig.MOCKSERVICE));
        globalReports.putAll(populate(defaultReportsMonitor, ReportTypeConfig.MONITOR));
        globalReports.putAll(populate(defaultReportsCommon, ReportTypeConfig.COMMON));
        globalReports.putAll(populate(defaultReportsSecurity, ReportTypeConfig.SECURITYTESTCASE));

        // This check compares the roots, while populateGlobalSubreports compares the subreport
        // roots; both are built from the same two directories, so the two checks agree.
        if (customReportDirectory != null && defaultReportDirectory.compareTo(customReportDirectory) != 0) {
            globalReports.putAll(populate(customReportsProject, ReportTypeConfig.PROJECT));
            globalReports.putAll(populate(customReportsInterface, ReportTypeConfig.INTERFACE));
            globalReports.putAll(populate(customReportsTestSuite, ReportTypeConfig.TESTSUITE));
            globalReports.putAll(populate(customReportsTestCase, ReportTypeConfig.TESTCASE));
            globalReports.putAll(populate(customReportsLoadUITest, ReportTypeConfig.LOADUITEST));
            globalReports.putAll(populate(customReportsLoadUITestStatistics, ReportTypeConfig.LOADUITESTSTATISTICS));
            globalReports.putAll(populate(customReportsLoadUICompareRuns, ReportTypeConfig.LOADUICOMPARERUNS));
            globalReports.putAll(populate(customReportsMockService, ReportTypeConfig.MOCKSERVICE));
            globalReports.putAll(populate(customReportsMonitor, ReportTypeConfig.MONITOR));
            globalReports.putAll(populate(customReportsCommon, ReportTypeConfig.COMMON));
            globalReports.putAll(populate(customReportSecurity, ReportTypeConfig.SECURITYTESTCASE));
        }

        setScopeAll(globalReports, ScopeTypeConfig.GLOBAL);
        setLevelAll(globalReports, ReportLevelTypesConfig.MAINREPORT);
    }

    /**
     * Loads dir like populate(File), then sets every report's type to reportType, the type of the
     * folder it was found in.
     */
    private Map<? extends String, ? extends ReportTemplate> populate(File dir, ReportTypeConfig.Enum reportType) {
        TreeMap<String, ReportTemplate> result = populate(dir);
        setAllReportToType(result, reportType);
        return result;
    }

    /**
     * The folder decides the type. A report whose config type differs is logged as having the
     * wrong type or being in the wrong directory, then retyped. A report without a config file
     * arrives as UNKNOWN, so it goes through the same path: for example, Summary.jrxml in the
     * testcase folder with no config is logged and becomes TESTCASE.
     */
    private void setAllReportToType(TreeMap<String, ReportTemplate> repList, ReportTypeConfig.Enum reportType) {
        for (ReportTemplate report : repList.values()) {
            if (reportType.equals(report.getReportType())) continue;
            log.error(MessageFormat.format(messages.get("0.is.wrong.type.1.or.in.wrong.directory.setting.type.to.2"), report.getName(), report.getReportType(), reportType));
            report.setReportType(reportType);
        }
    }

    /**
     * Overwrites the level of every entry, whatever its config file said.
     */
    private void setLevelAll(TreeMap<String, ReportTemplate> map, ReportLevelTypesConfig.Enum reportLevel) {
        for (Map.Entry<String, ReportTemplate> reportEntry : map.entrySet()) {
            reportEntry.getValue().setReportLevel(reportLevel);
        }
    }

    /**
     * Overwrites the scope of every entry, whatever its config file said.
     */
    private void setScopeAll(TreeMap<String, ReportTemplate> map, ScopeTypeConfig.Enum scope) {
        for (Map.Entry<String, ReportTemplate> reportEntry : map.entrySet()) {
            reportEntry.getValue().setScope(scope);
        }
    }

    /**
     * Drops the project's cached map. For a composite project it only re-reads changed .jrxml
     * files through sync and leaves the cache empty, so the next getReportsForProject rebuilds it.
     * For other projects it rebuilds the map immediately, skipping unnamed reports as
     * getReportsForProject does.
     */
    public void updateProjectReports(Project project) {
        projectReports.remove(project.getName());
        if (((WsdlProjectPro) project).isComposite()) {
            for (ReportTemplate report : ((WsdlProjectPro) project).getReports()) {
                sync(report);
            }
        } else {
            TreeMap<String, ReportTemplate> tmpTree = new TreeMap<String, ReportTemplate>();
            for (ReportTemplate report : ((WsdlProjectPro) project).getReports())
                if (report.getName() != null) tmpTree.put(report.getName(), report);
            projectReports.put(project.getName(), tmpTree);
        }
    }

    /**
     * Returns the project's main reports first, in name order, followed by the global main reports
     * in name order. The two lists are joined without a check, so a name present in both appears
     * twice.
     */
    public ArrayList<ReportTemplate> getReportsListForProject(WsdlProjectPro project) {
        ArrayList<ReportTemplate> result = getReportsListJustForProject(project);

        for (ReportTemplate report : globalReports.values()) {
            // The level check keeps only MAINREPORT entries; populateGlobalReports gives every
            // global report that level at load time.
            if (ReportLevelTypesConfig.MAINREPORT.equals(report.getReportLevel())) {
                result.add(report);
            }
        }

        return result;
    }

    /**
     * Filters the cached project map to MAINREPORT level, leaving out reports with any other level
     * or with no level.
     */
    public ArrayList<ReportTemplate> getReportsListJustForProject(WsdlProjectPro project) {
        ArrayList<ReportTemplate> result = new ArrayList<ReportTemplate>();

        TreeMap<String, ReportTemplate> reportsProject = getReportsForProject(project);

        for (Map.Entry<String, ReportTemplate> reportEntry : reportsProject.entrySet()) {
            ReportTemplate reportConfig = reportEntry.getValue();
            if (ReportLevelTypesConfig.MAINREPORT.equals(reportConfig.getReportLevel())) {
                result.add(reportConfig);
            }
        }
        return result;
    }

    /**
     * Same shape as getReportsListForProject but for SUBREPORT level: the project's subreports
     * first, then the global ones.
     */
    public ArrayList<ReportTemplate> getSubReportsListForProject(WsdlProjectPro project) {
        ArrayList<ReportTemplate> result = getSubReportsListJustForProject(project);

        for (ReportTemplate report : globalSubreports.values()) {
            if (ReportLevelTypesConfig.SUBREPORT.equals(report.getReportLevel())) {
                result.add(report);
            }
        }

        return result;
    }

    /**
     * Project-only counterpart: the SUBREPORT entries of the cached map, in name order.
     */
    public ArrayList<ReportTemplate> getSubReportsListJustForProject(WsdlProjectPro project) {
        ArrayList<ReportTemplate> result = new ArrayList<ReportTemplate>();

        TreeMap<String, ReportTemplate> reportsProject = getReportsForProject(project);

        for (Map.Entry<String, ReportTemplate> reportEntry : reportsProject.entrySet()) {
            ReportTemplate reportConfig = reportEntry.getValue();
            if (ReportLevelTypesConfig.SUBREPORT.equals(reportConfig.getReportLevel())) {
                result.add(reportConfig);
            }
        }
        return result;
    }

    /**
     * Reloads a report's data from its .jrxml when the file is newer than the time stored in
     * lastModifiedMap. A report with no path, a file that does not exist, or a path never read by
     * populate or sync is left unchanged. Example: a file loaded at time 1000 and now at 2000 is
     * re-read, and the stored time becomes 2000; at 1000 or earlier nothing happens.
     */
    public void sync(ReportTemplate report) {
        if (!StringUtils.hasContent(report.getPath())) return;
        File file = new File(report.getPath());
        if (!file.exists()) return;
        if (lastModifiedMap.containsKey(file.getAbsolutePath()))
            if (file.lastModified() > lastModifiedMap.get(file.getAbsolutePath())) {
                String template;
                try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                    StringBuilder contents = new StringBuilder();
                    String line;

                    while ((line = in.readLine()) != null) {
                        contents.append(line);
                    }
                    template = contents.toString();
                    template = XmlUtils.prettyPrintXml(template);

                    report.setData(template);
                    lastModifiedMap.put(file.getAbsolutePath(), file.lastModified());

                    // Success is printed to standard output rather than to the logger. On failure
                    // a stack trace is printed, and if the exception came before setData, the old
                    // data and stored time stay in place.
                    System.out.println("Updated report template from [" + file.getAbsolutePath() + "]");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Returns the project's own XML template configs, when the project has a templates list,
     * followed by the config of each global template. modelItem can be any item, because its
     * owning project is found through ModelSupport and cast to WsdlProjectPro.
     */
    public List<XmlTemplatesTypeConfig> getTemplateListForProject(ModelItem modelItem) {
        List<XmlTemplatesTypeConfig> result = new ArrayList<XmlTemplatesTypeConfig>();
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(modelItem);
        if (project.getXmlTemplatesList() != null) result.addAll(project.getXmlTemplatesList().getTemplatesList());
        for (XmlTemplateInterface xmltmp : xmlTemplates.values()) {
            result.add(xmltmp.getConfig());
        }
        return result;
    }

    /**
     * Returns true when the name is used by a global main report or by any cached report of the
     * project, main or sub. It reads the cache directly, so the project's map must already be
     * loaded, for example by getReportsForProject.
     */
    public boolean haveReportWithName(String text, WsdlProjectPro project) {
        if (globalReports.containsKey(text)) return true;
        if (this.projectReports.get(project.getName()).containsKey(text)) return true;
        return false;
    }

    /**
     * Same check against global subreports and the project's cached reports, with the same
     * precondition on the cache.
     */
    public boolean haveSubReportWithName(String text, WsdlProjectPro project) {
        if (this.globalSubreports.containsKey(text)) return true;
        if (this.projectReports.get(project.getName()).containsKey(text)) return true;
        return false;
    }

    /**
     * Merges global subreports with the project's own subreports. Project entries are put last, so
     * a project subreport with the same name as a global one replaces it in the result. The
     * returned map is new, so adding or removing keys does not touch the stored maps.
     */
    public TreeMap<String, ReportTemplate> getSubReportsForProject(WsdlProjectPro project) {
        TreeMap<String, ReportTemplate> result = new TreeMap<String, ReportTemplate>();
        result.putAll(globalSubreports);
        TreeMap<String, ReportTemplate> projectReportMap = getReportsForProject(project);
        for (Map.Entry<String, ReportTemplate> reportEntry : projectReportMap.entrySet()) {
            ReportTemplate reportConfig = reportEntry.getValue();
            if (ReportLevelTypesConfig.SUBREPORT.equals(reportConfig.getReportLevel())) {
                result.put(reportEntry.getKey(), reportConfig);
            }
        }

        return result;
    }

    /**
     * Reads project.getReports() directly rather than the cache, so it reflects the project's
     * current reports; a later report with the same name replaces an earlier one.
     */
    public TreeMap<String, ReportTemplate> getJustSubReportsForProject(WsdlProjectPro project) {
        TreeMap<String, ReportTemplate> result = new TreeMap<String, ReportTemplate>();
        for (ReportTemplate report : project.getReports()) {
            if (ReportLevelTypesConfig.SUBREPORT.equals(report.getReportLevel())) {
                result.put(report.getName(), report);
            }
        }
        return result;
    }

    /**
     * Clears the loaded maps and runs init again, which also re-reads the JRCodeTemplates setting.
     * lastModifiedMap is kept; populate overwrites the time of each file it reads again.
     */
    public void reloadAll() {
        this.globalReports.clear();
        this.globalSubreports.clear();
        this.projectReports.clear();
        this.xmlTemplates.clear();
        init();
    }

    /**
     * Writes the .jrxml and its config side file from a ReportTemplate built from report. When
     * either file is missing, both are written. Writing is skipped, with three log lines, only
     * when both files exist and at least one is not writable. The config path is made by replacing
     * .jrxml in the report path, so that path is expected to contain it.
     */
    public void saveReport(ReportTemplate report) throws IOException {
        ReportTemplate reportCopy = new ReportTemplate(report);
        File reportTemplateFile = new File(reportCopy.getPath());
        File configFile = new File(reportCopy.getPath().replace(".jrxml", CONFIG_REPORT_ENDING));
        if (!reportTemplateFile.exists() || !configFile.exists()) {
            writeTemplateAndConfigFiles(reportCopy, reportTemplateFile, configFile);
        } else if (!reportTemplateFile.canWrite() || !configFile.canWrite()) {
            log.info(MessageFormat.format(messages.get("problem.saving.report.0"), report.getName()));
            log.info(messages.get("report.file.jrxml.or.report.config.file.is.are.write.protected"));
            log.info(MessageFormat.format(messages.get("check.files.0.and.1"), reportCopy.getPath(), configFile.getAbsolutePath()));
        } else {
            writeTemplateAndConfigFiles(reportCopy, reportTemplateFile, configFile);
        }
    }

    /**
     * Writes the template body first, then the config. The data is cleared on reportCopy, not on
     * the caller's report, before getConfig() is wrapped in a ReportTemplateDocumentConfig and
     * saved with pretty printing. Each text has its line breaks matched to the file it replaces,
     * and an IOException from the first write leaves the config file untouched.
     */
    private void writeTemplateAndConfigFiles(ReportTemplate reportCopy, File reportTemplateFile, File configFile) throws IOException {
        String xmlTemplate = reportCopy.getData();
        xmlTemplate = normalizeLineBreaks(reportTemplateFile, xmlTemplate);
        try (FileWriter fw = new FileWriter(reportTemplateFile)) {
            fw.write(xmlTemplate);
        }
        reportCopy.setData(null);
        XmlOptions options = new XmlOptions();
        options.setSavePrettyPrint();
        options.setDocumentType(ReportTemplateDocumentConfig.type);
        ReportTemplateDocumentConfig tmp = ReportTemplateDocumentConfig.Factory.newInstance();
        tmp.setReportTemplate(reportCopy.getConfig());
        String xmlConfig = normalizeLineBreaks(configFile, tmp.xmlText(options));
        try (FileWriter fw = new FileWriter(configFile)) {
            fw.write(xmlConfig);
        }
    }

    /**
     * Reads the file's current text, which is empty if the file is missing or unreadable, to
     * choose the line separator for newData.
     */
    private String normalizeLineBreaks(File file, String newData) {
        return normalizeLineBreaks(getContentFromFile(file), newData, file.exists());
    }

    /**
     * When the LINEBREAK setting is off, newData is returned unchanged. Otherwise StringUtils
     * picks a separator from oldData, taking into account whether the file existed, and newData's
     * line breaks are rewritten to that separator.
     */
    private String normalizeLineBreaks(String oldData, String newData, boolean fileExists) {
        if (!ApplicationEnvironment.getSettings().getBoolean(UISettings.LINEBREAK)) {
            return newData;
        }

        String lineSeparator = StringUtils.getLineSeparator(oldData, fileExists);
        return StringUtils.replaceRegExLineSeparatorWithUpdatedSeparator(newData, lineSeparator);
    }

    /**
     * Ensures this tree exists under projectDirectory: reports/reports/<type> for 11 types,
     * reports/subreports/<type> for 8 types, and reports/templates. Returns false and logs the
     * failure if a needed directory could not be made. mkdir creates one level at a time, so each
     * chain creates parents before children, and && stops at the first failure, leaving later
     * folders uncreated.
     */
    public boolean createReportFileSystemForCompositeProject(File projectDirectory) {
        boolean result = true;
        File projectReportsDirectory = new File(projectDirectory, reportsFolder);
        File projectReportsRoot = new File(projectReportsDirectory, reportsFolder);
        File projectReportsProject = new File(projectReportsRoot, projectFolder);
        File projectReportsTestSuite = new File(projectReportsRoot, testSuiteFolder);
        File projectReportsInterface = new File(projectReportsRoot, interfaceFolder);
        File projectReportsMockService = new File(projectReportsRoot, mockServiceFolder);
        File projectReportsTestCase = new File(projectReportsRoot, testCaseFolder);
        File projectReportsLoadUITest = new File(projectReportsRoot, loadTestFolder);
        File projectReportsLoadUITestStatistics = new File(projectReportsRoot, loadTestStaticticsFolder);
        File projectReportsLoadUICompareRuns = new File(projectReportsRoot, loadCompareFolder);
        File projectReportsMonitor = new File(projectReportsRoot, monitorFolder);
        File projectReportsCommon = new File(projectReportsRoot, commonFolder);
        File projectReportsSecurity = new File(projectReportsRoot, securityFolder);
        File projectSubreportRoot = new File(projectReportsDirectory, subrepotsFolder);
        File projectSubreportProject = new File(projectSubreportRoot, projectFolder);
        File projectSubreportTestCase = new File(projectSubreportRoot, testCaseFolder);
        File projectSubreportLoadUITest = new File(projectSubreportRoot, loadTestFolder);
        File projectSubreportLoadUITestStatistics = new File(projectSubreportRoot, loadTestStaticticsFolder);
        File projectSubreportLoadUICompareRuns = new File(projectSubreportRoot, loadCompareFolder);
        File projectSubreportTestSuite = new File(projectSubreportRoot, testSuiteFolder);
        File projectSubreportCommon = new File(projectSubreportRoot, commonFolder);
        File projectSubreportSecurity = new File(projectSubreportRoot, securityFolder);
        File projectTemplatesRoot = new File(projectReportsDirectory, templatesFolder);

        // When reports already exists, the branches below only create what is missing; the else
        // branch at the end builds the whole tree in one chain and also shows an error dialog if
        // that fails.
        if (projectReportsDirectory.exists()) {
            // With the main root present, each type folder is checked and created if absent; this
            // assignment sets result from this chain alone.
            if (projectReportsRoot.exists()) {
                result = checkCreateDirectory(projectReportsProject, messages.get("report.file.system.creation.failed.directories.mainreports.project"))
                        && checkCreateDirectory(projectReportsInterface, messages.get("report.file.system.creation.failed.directories.mainreports.interface"))
                        && checkCreateDirectory(projectReportsTestSuite, messages.get("report.file.system.creation.failed.directories.mainreports.testSuite"))
                        && checkCreateDirectory(projectReportsMockService, messages.get("report.file.system.creation.failed.directories.mainreports.virt"))
                        && checkCreateDirectory(projectReportsMonitor, messages.get("report.file.system.creation.failed.directories.mainreports.monitor"))
                        && checkCreateDirectory(projectReportsCommon, messages.get("report.file.system.creation.failed.directories.mainreports.common"))
                        && checkCreateDirectory(projectReportsLoadUITest, messages.get("report.file.system.creation.failed.directories.mainreports.loadTest"))
                        && checkCreateDirectory(projectReportsLoadUITestStatistics, messages.get("report.file.system.creation.failed.directories.mainreports.loadStatistics"))
                        && checkCreateDirectory(projectReportsLoadUICompareRuns, messages.get("report.file.system.creation.failed.directories.mainreports.loadCompare"))
                        && checkCreateDirectory(projectReportsTestCase, messages.get("report.file.system.creation.failed.directories.mainreports.testCase"))
                        && checkCreateDirectory(projectReportsSecurity, messages.get("report.file.system.creation.failed.directories.mainreports.security"));
            } else {
                // Root absent: the root and all its type folders are created in one chain. None of
                // them can exist yet, so any false result means a creation failed.
                if (projectReportsRoot.mkdir() && projectReportsProject.mkdir() && projectReportsInterface.mkdir() && projectReportsTestSuite.mkdir()
                        && projectReportsMockService.mkdir() && projectReportsCommon.mkdir() && projectReportsMonitor.mkdir() && projectReportsLoadUITest.mkdir()
                        && projectReportsLoadUITestStatistics.mkdir() && projectReportsLoadUICompareRuns.mkdir() && projectReportsTestCase.mkdir() && projectReportsSecurity.mkdir()) {
                    log.info(messages.get("report.file.system.created.directories.for.storing.mainreports"));
                } else {
                    log.error(messages.get("report.file.system.creation.failed.directories.for.mainreports.not.created"));
                    result = false;
                }
            }

            // &= keeps any failure from the main-report block, while && inside the chain still
            // stops at the first subreport folder that cannot be made.
            if (projectSubreportRoot.exists()) {
                result &= checkCreateDirectory(projectSubreportProject, messages.get("report.file.system.creation.failed.directory.for.project.sub.reports.not.created"))
                        && checkCreateDirectory(projectSubreportTestCase, messages.get("report.file.system.creation.failed.directory.for.testcase.sub.reports.not.created"))
                        && checkCreateDirectory(projectSubreportLoadUITest, messages.get("report.file.system.creation.failed.directory.for.load.test.sub.reports.not.created"))
                        && checkCreateDirectory(projectSubreportLoadUITestStatistics, messages.get("report.file.system.creation.failed.directory.for.load.test.statistics.sub.reports.not.created"))
                        && checkCreateDirectory(projectSubreportLoadUICompareRuns, messages.get("report.file.system.creation.failed.directory.for.load.compare.runs.sub.reports.not.created"))
                        && checkCreateDirectory(projectSubreportTestSuite, messages.get("report.file.system.creation.failed.directory.for.testsuite.sub.reports.not.created"))
                        && checkCreateDirectory(projectSubreportCommon, messages.get("report.file.system.creation.failed.directory.for.common.sub.reports.not.created"))
                        && checkCreateDirectory(projectSubreportSecurity, messages.get("report.file.system.creation.failed.directory.for.testcases.mainreports.not.created"));
            } else {
                // The subreport root is created before its children, so if it fails, none of the
                // type folders are attempted.
                if (!(projectSubreportRoot.mkdir() && projectSubreportLoadUITest.mkdir() && projectSubreportLoadUITestStatistics.mkdir() && projectSubreportLoadUICompareRuns.mkdir() && projectSubreportProject.mkdir()
                        && projectSubreportTestCase.mkdir() && projectSubreportTestSuite.mkdir() && projectSubreportCommon.mkdir() && projectSubreportSecurity.mkdir())) {
                    log.error(messages.get("report.file.system.creation.failed.directories.for.sub.reports.not.created"));
                    result = false;
                } else {
                    log.info(messages.get("report.file.system.created.directories.for.storing.sub.reports"));
                }
            }

            // The templates folder is created only when it is absent.
            if (!projectTemplatesRoot.exists()) {
                if (!projectTemplatesRoot.mkdir()) {
                    log.error(messages.get("report.file.system.creation.failed.directories.for.templates.not.created"));
                    result = false;
                } else {
                    log.info(messages.get("report.file.system.created.directories.for.storing.templates"));
                }
            }
        } else {
            // Nothing exists yet, so the whole tree is made in one chain, parents first. The first
            // failure stops the chain and can leave part of the tree on disk.
            if (projectReportsDirectory.mkdir() && projectReportsRoot.mkdir() && projectReportsProject.mkdir() && projectReportsInterface.mkdir()
                    && projectReportsTestSuite.mkdir() && projectReportsMockService.mkdir() && projectReportsCommon.mkdir() && projectReportsMonitor.mkdir()
                    && projectReportsLoadUITest.mkdir() && projectReportsLoadUITestStatistics.mkdir() && projectReportsLoadUICompareRuns.mkdir() && projectReportsTestCase.mkdir() && projectReportsSecurity.mkdir()
                    && projectSubreportRoot.mkdir() && projectSubreportLoadUITest.mkdir() && projectSubreportLoadUITestStatistics.mkdir() && projectSubreportLoadUICompareRuns.mkdir() && projectSubreportProject.mkdir() && projectSubreportTestCase.mkdir()
                    && projectSubreportTestSuite.mkdir() && projectSubreportCommon.mkdir() && projectSubreportSecurity.mkdir() && projectTemplatesRoot.mkdir()) {
                log.info(messages.get("reporting.file.system.created"));
            } else {
                UISupport.showErrorMessage("File System for reports could not be created.");
                log.error(messages.get("file.system.for.reports.could.not.be.created"));
                result = false;
            }
        }

        return result;
    }

    /**
     * Returns true when dir already exists or mkdir creates it. On failure it logs message and
     * returns false, which ends the calling && chain.
     */
    private boolean checkCreateDirectory(File dir, String message) {
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                log.error(message);
                return false;
            }
        }
        return true;
    }

    /**
     * Writes a composite project's reporting data under <projectDirectory>/reports. It saves every
     * cached report through saveCompositeReport, which moves the report's path into the project
     * tree, then each project XML template as templates/<name>.xml, then settings.xml. Example:
     * template Invoice becomes <projectDirectory>/reports/templates/Invoice.xml. FileWriter needs
     * that folder to exist; createReportFileSystemForCompositeProject creates it.
     */
    public void saveCompositeReports(WsdlProjectPro project, File projectDirectory) throws IOException {
        File projectReportsDirectory = new File(projectDirectory, reportsFolder);
        File projectTemplatesRoot = new File(projectReportsDirectory, templatesFolder);
        TreeMap<String, ReportTemplate> reports = getReportsForProject(project);
        if (reports != null) {
            for (ReportTemplate report : reports.values()) {
                saveCompositeReport(projectDirectory.getAbsolutePath(), report);
            }
        }

        for (XmlTemplate template : project.getReporting().getXmlTemplates()) {
            // The path is set on the template object itself, so it keeps pointing into the project
            // tree after the save.
            template.setPath(new File(projectTemplatesRoot, template.getName() + ".xml").getAbsolutePath());
            saveTemplate(template);
        }
        saveReportSettings(project, projectReportsDirectory);
    }

    /**
     * Saves a copy of the project's reporting config as settings.xml with its XML templates and
     * report templates removed, because saveCompositeReports writes those as separate files. The
     * file is created if missing, and fileExists records whether it already existed so that
     * normalizeLineBreaks can choose a separator. Nothing is written when the new text equals the
     * current contents.
     */
    private void saveReportSettings(WsdlProjectPro project, File projectReportsDirestory) throws IOException {
        ReportingTypeConfig reportingSettings = (ReportingTypeConfig) project.getReporting().getConfig().copy();

        File settingFile = new File(projectReportsDirestory, "settings.xml");
        boolean fileExists = true;
        if (!settingFile.exists()) {
            fileExists = false;
            // If creation fails, canWrite is false for the missing file, so the else branch below
            // logs a second error.
            if (!settingFile.createNewFile()) {
                log.error(MessageFormat.format(messages.get("problem.creating.report.setting.file.0"), settingFile.getAbsolutePath()));
            }
        }
        if (settingFile.canWrite()) {
            // These are cleared on the copy made by XmlBeans copy(), so the project's live
            // reporting config keeps its templates.
            reportingSettings.setXmlTemplates(null);
            reportingSettings.setReportTemplatesArray(null);
            String currentFileContents = "";
            try {
                // readFileToString without a charset argument decodes with the platform default
                // charset.
                currentFileContents = FileUtils.readFileToString(settingFile);
            } catch (IOException e) {
                // unreadable contents are treated as empty
            }
            XmlOptions options = new XmlOptions().setSaveAggressiveNamespaces().setSaveNamespacesFirst();
            if (ApplicationEnvironment.getSettings().getBoolean(WsdlSettings.PRETTY_PRINT_PROJECT_FILES)) {
                options.setSavePrettyPrint();
            }
            String reportingSettingsXmlText = normalizeLineBreaks(currentFileContents, reportingSettings.xmlText(options), fileExists);
            // Comparing with the current text avoids rewriting an unchanged file, so its
            // modification time stays the same.
            if (reportingSettingsXmlText.equals(currentFileContents)) return;
            try (FileWriter fw = new FileWriter(settingFile)) {
                fw.write(reportingSettingsXmlText);
            }
        } else {
            log.error(MessageFormat.format(messages.get("problem.saving.write.protected.report.settings.file.0"), settingFile.getAbsolutePath()));
        }

    }

    private void saveTemplate(XmlTemplate template) throws IOException {
        File templateFile = new File(template.getPath());
        // File.canWrite is false for a file that does not exist, so a missing file is created
        // here; only an existing write-protected file is skipped and logged.
        if (!templateFile.exists() || templateFile.canWrite()) {
            String xmlTemplate = template.getValue();
            xmlTemplate = normalizeLineBreaks(templateFile, xmlTemplate);
            try (FileWriter fw = new FileWriter(templateFile)) {
                fw.write(xmlTemplate);
            }
        } else {
            log.info(MessageFormat.format(messages.get("problem.write.protected.saving.template.0.to.file.1"), template.getName(), templateFile.getAbsolutePath()));
        }
    }

    /**
     * Returns the file's text decoded with the platform default charset, or an empty string when
     * the file is missing or cannot be read.
     */
    private String getContentFromFile(File file) {
        try {
            if (!file.exists()) return "";
            return new String(Files.readAllBytes(Paths.get(file.toURI())));
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Reads a composite project's reports, subreports and XML templates from <project
     * path>/reports back into projectConfig, and returns without changes when settings.xml is
     * absent. settings.xml is parsed into a new ReportingTypeConfig, each report's config and each
     * template's config are appended to it, and the result replaces the reporting element of
     * projectConfig.
     */
    public void loadCompositeReportsAndTemplates(WsdlProjectPro project, ProjectConfig projectConfig) throws XmlException, IOException {
        File projectDirectory = new File(project.getPath());
        File projectReportsDirestory = new File(projectDirectory, reportsFolder);
        File projectReportingSettingsFile = new File(projectReportsDirestory, "settings.xml");
        if (!projectReportingSettingsFile.exists()) return;

        TreeMap<String, ReportTemplate> customProjectReports = new TreeMap<>();

        // Main reports are read before subreports into the same map, so a subreport with the same
        // name as a main report replaces it.
        populateCompositeProjectReports(project, customProjectReports, projectReportsDirestory);
        populateCompositeProjectSubreports(project, customProjectReports, projectReportsDirestory);
        ReportingTypeConfig reportingTypeConfig = ReportingTypeConfig.Factory.parse(projectReportingSettingsFile);

        for (ReportTemplate rt : customProjectReports.values()) {
            reportingTypeConfig.addNewReportTemplates().set(rt.getConfig());
        }

        for (XmlTemplate xml : populateCompositeProjectTemplates(project, projectReportsDirestory)) {
            reportingTypeConfig.getXmlTemplates().addNewTemplates().set(xml.getConfig());
        }

        projectConfig.setReporting(reportingTypeConfig);
    }

    /**
     * Works like populateTemplates but for the project's own templates folder: the templates get
     * PROJECT scope and are returned as a list instead of being added to xmlTemplates.
     */
    private ArrayList<XmlTemplate> populateCompositeProjectTemplates(WsdlProjectPro project, File projectReportsDirestory) {

        File dir = new File(projectReportsDirestory, templatesFolder);
        ArrayList<XmlTemplate> result = new ArrayList<XmlTemplate>();

        if (dir.exists() && dir.isDirectory()) {
            File[] reportTepmplateFiles = dir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".xml");
                }
            });

            if (reportTepmplateFiles != null) for (File file : reportTepmplateFiles) {
                XmlTemplate xmlTemplate = new XmlTemplate();
                xmlTemplate.setPath(file.getAbsolutePath());
                xmlTemplate.setName(file.getName().replaceAll("\\.xml$", ""));
                xmlTemplate.setScope(ScopeTypeConfig.PROJECT);
                try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                    StringBuilder contents = new StringBuilder();
                    String line;

                    while ((line = in.readLine()) != null) {
                        contents.append(line).append('\n');
                    }
                    String template = contents.toString();
                    template = XmlUtils.prettyPrintXml(template);

                    xmlTemplate.setValue(template);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                result.add(xmlTemplate);
            }
        }

        return result;
    }

    /**
     * Loads every project subreport folder into customProjectSubreports through populate(File), so
     * types come from config files rather than folders, and no scope or level is set here.
     */
    private void populateCompositeProjectSubreports(WsdlProjectPro project, TreeMap<String, ReportTemplate> customProjectSubreports, File projectReportsDirestory) {
        File projectSubreportRoot = new File(projectReportsDirestory, subrepotsFolder);
        File projectSubreportProject = new File(projectSubreportRoot, projectFolder);
        File projectSubreportTestCase = new File(projectSubreportRoot, testCaseFolder);
        File projectSubreportLoadUITest = new File(projectSubreportRoot, loadTestFolder);
        File projectSubreportLoadUITestStatistics = new File(projectSubreportRoot, loadTestStaticticsFolder);
        File projectSubreportLoadUICompareRuns = new File(projectSubreportRoot, loadCompareFolder);
        File projectSubreportTestSuite = new File(projectSubreportRoot, testSuiteFolder);
        File projectSubreportCommon = new File(projectSubreportRoot, commonFolder);
        File projectSubreportSecurity = new File(projectSubreportRoot, securityFolder);

        customProjectSubreports.putAll(populate(projectSubreportProject));
        customProjectSubreports.putAll(populate(projectSubreportTestCase));
        customProjectSubreports.putAll(populate(projectSubreportLoadUITest));
        customProjectSubreports.putAll(populate(projectSubreportLoadUITestStatistics));
        customProjectSubreports.putAll(populate(projectSubreportLoadUICompareRuns));
        customProjectSubreports.putAll(populate(projectSubreportTestSuite));
        customProjectSubreports.putAll(populate(projectSubreportCommon));
        customProjectSubreports.putAll(populate(projectSubreportSecurity));
    }

    /**
     * Loads every project main-report folder into customProjectReports, retyping each report to
     * its folder's type as populateGlobalReports does, but without setting scope or level.
     */
    private void populateCompositeProjectReports(WsdlProjectPro project, TreeMap<String, ReportTemplate> customProjectReports, File projectReportsDirestory) {
        File projectReportsRoot = new File(projectReportsDirestory, reportsFolder);
        File projectReportsProject = new File(projectReportsRoot, projectFolder);
        File projectReportsTestSuite = new File(projectReportsRoot, testSuiteFolder);
        File projectReportsInterface = new File(projectReportsRoot, interfaceFolder);
        File projectReportsMockService = new File(projectReportsRoot, mockServiceFolder);
        File projectReportsTestCase = new File(projectReportsRoot, testCaseFolder);
        File projectReportsLoadUITest = new File(projectReportsRoot, loadTestFolder);
        File projectReportsLoadUITestStatistics = new File(projectReportsRoot, loadTestStaticticsFolder);
        File projectReportsLoadUICompareRuns = new File(projectReportsRoot, loadCompareFolder);
        File projectReportsMonitor = new File(projectReportsRoot, monitorFolder);
        File projectReportsCommon = new File(projectReportsRoot, commonFolder);
        File projectReportsSecurity = new File(projectReportsRoot, securityFolder);

        customProjectReports.putAll(populate(projectReportsProject, ReportTypeConfig.PROJECT));
        customProjectReports.putAll(populate(projectReportsInterface, ReportTypeConfig.INTERFACE));
        customProjectReports.putAll(populate(projectReportsTestSuite, ReportTypeConfig.TESTSUITE));
        customProjectReports.putAll(populate(projectReportsTestCase, ReportTypeConfig.TESTCASE));
        customProjectReports.putAll(populate(projectReportsLoadUITest, ReportTypeConfig.LOADUITEST));
        customProjectReports.putAll(populate(projectReportsLoadUITestStatistics, ReportTypeConfig.LOADUITESTSTATISTICS));
        customProjectReports.putAll(populate(projectReportsLoadUICompareRuns, ReportTypeConfig.LOADUICOMPARERUNS));
        customProjectReports.putAll(populate(projectReportsMockService, ReportTypeConfig.MOCKSERVICE));
        customProjectReports.putAll(populate(projectReportsMonitor, ReportTypeConfig.MONITOR));
        customProjectReports.putAll(populate(projectReportsCommon, ReportTypeConfig.COMMON));
        customProjectReports.putAll(populate(projectReportsSecurity, ReportTypeConfig.SECURITYTESTCASE));
    }

    /**
     * Drops the cached map so the next lookup rebuilds it from the project.
     */
    public void removeProjectReports(String projectName) {
        projectReports.remove(projectName);
    }

    /**
     * Returns the default root, even when a custom directory is configured.
     */
    public String getReportsPath() {
        return this.defaultReportDirectory.getAbsolutePath();
    }

    /**
     * Deletes a composite report's .jrxml and its config file; a null report does nothing. The
     * path is first recomputed from the report's level, type and name under <path>/reports and set
     * on report itself. A report with neither level, or with a type that has no folder, keeps its
     * stored path.
     */
    public void deleteCompositeReport(ReportTemplate report, String path) {
        if (report == null) return;
        if (ReportLevelTypesConfig.MAINREPORT.equals(report.getReportLevel())) {
            fixMainReportPath(report, new File(path, reportsFolder));
        }
        if (ReportLevelTypesConfig.SUBREPORT.equals(report.getReportLevel())) {
            fixSubReportPath(report, new File(path, reportsFolder));
        }
        File oldFile = new File(report.getPath());
        if (oldFile.exists()) oldFile.delete();
        File configFile = new File(oldFile.getAbsolutePath().replace(".jrxml", CONFIG_REPORT_ENDING));
        if (configFile.exists()) configFile.delete();
    }

    public void fixCompositeReport(WsdlProjectPro project, ReportTemplate report, ReportTemplate oldReport) {
        // Non-composite projects are left untouched.
        if (!project.isComposite()) return;
        // The new report is saved before the old one's files are removed, so a rename or a type
        // change moves the files to the new location, and a failed write keeps the old ones. Files
        // that stay at the same path are not removed.
        try {
            saveCompositeReport(project.getPath(), report);
        } catch (IOException e) {
            UISupport.showErrorMessage(e);
            return;
        }
        // report.getPath() now holds the location saveCompositeReport gave it. The old report's
        // stored path is compared as it is, and deleteCompositeReport recomputes that path from
        // oldReport's own name and type before deleting.
        if (!report.getPath().equals(oldReport.getPath())) {
            deleteCompositeReport(oldReport, project.getPath());
        }
    }

    /**
     * Sets the report's path in the project tree from its level and type, then saves it. Example:
     * main report Summary of type PROJECT in /p gets /p/reports/reports/project/Summary.jrxml,
     * with its config at /p/reports/reports/project/Summary-config.xml.
     */
    private void saveCompositeReport(String projectDirectory, ReportTemplate report) throws IOException {
        File projectReportsDirestory = new File(projectDirectory, reportsFolder);
        if (ReportLevelTypesConfig.MAINREPORT.equals(report.getReportLevel())) {
            fixMainReportPath(report, projectReportsDirestory);
        }
        if (ReportLevelTypesConfig.SUBREPORT.equals(report.getReportLevel())) {
            fixSubReportPath(report, projectReportsDirestory);
        }
        saveReport(report);
    }

    /**
     * Sets the report's path to <dir>/subreports/<type>/<name>.jrxml. Only the 8 subreport types
     * have a case. Example: TESTCASE subreport Steps under /p/reports becomes
     * /p/reports/subreports/testcase/Steps.jrxml.
     */
    private void fixSubReportPath(ReportTemplate report, File projectReportsDirestory) {
        File projectSubreportRoot = new File(projectReportsDirestory, subrepotsFolder);
        File projectSubreportProject = new File(projectSubreportRoot, projectFolder);
        File projectSubreportTestCase = new File(projectSubreportRoot, testCaseFolder);
        File projectSubreportLoadUITest = new File(projectSubreportRoot, loadTestFolder);
        File projectSubreportLoadUITestStatistics = new File(projectSubreportRoot, loadTestStaticticsFolder);
        File projectSubreportLoadUICompareRuns = new File(projectSubreportRoot, loadCompareFolder);
        File projectSubreportTestSuite = new File(projectSubreportRoot, testSuiteFolder);
        File projectSubreportCommon = new File(projectSubreportRoot, commonFolder);
        File projectSubreportSecurity = new File(projectSubreportRoot, securityFolder);
        // cases are the int values of ReportTypeConfig.Enum, named by their constants
        switch (report.getReportType().intValue()) {
            case ReportTypeConfig.INT_PROJECT: {
                report.setPath(new File(projectSubreportProject, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_TESTSUITE: {
                report.setPath(new File(projectSubreportTestSuite, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_TESTCASE: {
                report.setPath(new File(projectSubreportTestCase, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_LOADUITEST: {
                report.setPath(new File(projectSubreportLoadUITest, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_LOADUITESTSTATISTICS: {
                report.setPath(new File(projectSubreportLoadUITestStatistics, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_LOADUICOMPARERUNS: {
                report.setPath(new File(projectSubreportLoadUICompareRuns, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_COMMON: {
                report.setPath(new File(projectSubreportCommon, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_SECURITYTESTCASE: {
                report.setPath(new File(projectSubreportSecurity, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            // Interface, mock service, monitor, UNKNOWN and any other type without a subreport
            // folder end up here and keep their previous path, so saveReport writes to wherever
            // that path points.
            default:
                break;
        }
    }

    /**
     * Sets the report's path to <dir>/reports/<type>/<name>.jrxml; each of the 11 folder types has
     * a case. Example: MONITOR report Uptime under /p/reports becomes
     * /p/reports/reports/monitor/Uptime.jrxml.
     */
    private void fixMainReportPath(ReportTemplate report, File projectReportsDirestory) {
        File projectReportsRoot = new File(projectReportsDirestory, reportsFolder);
        File projectReportsProject = new File(projectReportsRoot, projectFolder);
        File projectReportsTestSuite = new File(projectReportsRoot, testSuiteFolder);
        File projectReportsInterface = new File(projectReportsRoot, interfaceFolder);
        File projectReportsMockService = new File(projectReportsRoot, mockServiceFolder);
        File projectReportsTestCase = new File(projectReportsRoot, testCaseFolder);
        File projectReportsLoadUITest = new File(projectReportsRoot, loadTestFolder);
        File projectReportsLoadUITestStatistics = new File(projectReportsRoot, loadTestStaticticsFolder);
        File projectReportsLoadUICompareRuns = new File(projectReportsRoot, loadCompareFolder);
        File projectReportsMonitor = new File(projectReportsRoot, monitorFolder);
        File projectReportsCommon = new File(projectReportsRoot, commonFolder);
        File projectReportsSecurity = new File(projectReportsRoot, securityFolder);
        // cases are the int values of ReportTypeConfig.Enum, named by their constants
        switch (report.getReportType().intValue()) {
            case ReportTypeConfig.INT_PROJECT: {
                report.setPath(new File(projectReportsProject, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_TESTSUITE: {
                report.setPath(new File(projectReportsTestSuite, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_TESTCASE: {
                report.setPath(new File(projectReportsTestCase, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_LOADUITEST: {
                report.setPath(new File(projectReportsLoadUITest, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_LOADUITESTSTATISTICS: {
                report.setPath(new File(projectReportsLoadUITestStatistics, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_LOADUICOMPARERUNS: {
                report.setPath(new File(projectReportsLoadUICompareRuns, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_MOCKSERVICE: {
                report.setPath(new File(projectReportsMockService, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_MONITOR: {
                report.setPath(new File(projectReportsMonitor, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_INTERFACE: {
                report.setPath(new File(projectReportsInterface, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_COMMON: {
                report.setPath(new File(projectReportsCommon, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            case ReportTypeConfig.INT_SECURITYTESTCASE: {
                report.setPath(new File(projectReportsSecurity, report.getName() + ".jrxml").getAbsolutePath());
            }
            break;
            // UNKNOWN and any other type without a folder keep their previous path.
            default:
                break;
        }
    }
}

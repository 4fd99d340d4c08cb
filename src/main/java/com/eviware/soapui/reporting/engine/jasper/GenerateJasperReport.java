/*
 * Builds JasperReports output for a model item report. A template's XML is synchronized, expanded
 * and loaded into a design, which is then extended with sub-report, project and model-item
 * parameters and with fields for the item's bean properties. The design is compiled and filled
 * with the model item as the single data row. One entry point runs this under a progress dialog
 * and opens a viewer; the other exports the filled print to a file in a chosen format. Loaded
 * designs and compiled reports are kept in static caches keyed by the expanded template XML, and a
 * protocol factory made for each run is released when the run ends.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.jasper.view.SoapUIProJasperViewer;
import com.eviware.soapui.reporting.support.ReportParameters;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressDialog;
import com.eviware.x.dialogs.XProgressMonitor;
import com.welvitro.ready.core.Logging;

import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.SimpleJasperReportsContext;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignImage;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRValidationException;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXmlExporter;
import net.sf.jasperreports.engine.type.ScaleImageEnum;
import net.sf.jasperreports.engine.util.JRFontNotFoundException;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.export.ExporterOutput;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleTextReportConfiguration;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;
import net.sf.jasperreports.export.SimpleXmlExporterOutput;
import net.sf.jasperreports.repo.RepositoryService;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.h2.store.fs.FileUtils;

/**
 * Executes reports for Jasper.
 */

public class GenerateJasperReport {
    private final static MessageSupport messages = MessageSupport.getMessages(GenerateJasperReport.class);
    private static Logger log = LogManager.getLogger(GenerateJasperReport.class);

    /**
     * Both caches are keyed by the full template XML text. Because the maps are weak-keyed, an
     * entry can drop out once no other reference to that key string remains, and the next request
     * then parses or compiles again. Common main-level templates are never stored in either cache.
     */
    private static Map<String, JasperDesign> designCache = Collections.synchronizedMap(new WeakHashMap<String, JasperDesign>());
    private static Map<String, JasperReport> reportCache = Collections.synchronizedMap(new WeakHashMap<String, JasperReport>());

    /**
     * Does nothing when no template is selected, and returns null in every case because the result
     * is shown in a viewer. The fill runs through ReportFillWorker under the progress dialog.
     */
    public synchronized static String generateJasperReport(ModelItemReport modelItemReport, ReportTemplate selectedReport) throws JRException {

        if (selectedReport != null) {
            XProgressDialog progressDialog = UISupport.getDialogs().createProgressDialog(
                    messages.get("filling.report"), 3, messages.get("filling.report.with.data"), true);
            ReportFillWorker reportWorker = new ReportFillWorker(modelItemReport, selectedReport);
            try {
                // Exceptions escaping the dialog are only logged, so execution continues to the
                // null check on the worker's print.
                progressDialog.run(reportWorker);
            } catch (Exception e) {
                Logging.logError(e);
            }
            // The worker leaves the print null on any failure, so a failed fill opens no viewer.
            JasperPrint jp = reportWorker.getJasperReport();
            if (jp != null) {
                // The same formatted message, built from the model item's name, is used as both
                // the print's name and the viewer window's title.
                jp.setName(MessageFormat.format(messages.get("report.for.0"), modelItemReport.getModelItem().getName()));
                SoapUIProJasperViewer jv = new SoapUIProJasperViewer(jp, false);
                jv.setTitle(MessageFormat.format(messages.get("report.for.0"), modelItemReport.getModelItem().getName()));
                jv.setVisible(true);
                jv.setFitWidthZoomRatio();
            }
        }
        return null;

    }

    /**
     * Declares parameters and fields that the template may reference but not declare. Names
     * already in the design are left untouched, so a type declared by the template wins over the
     * String type added here. The model item's project is cast to WsdlProjectPro, so the item must
     * belong to such a project.
     */
    private static void addReportParameters(JasperDesign design, ModelItemReport modelItemReport) throws JRException {
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(modelItemReport.getModelItem());
        List<PropertyConfig> properties = project.getReporting().getReportParameters().getPropertyList();
        // Each project-level report parameter becomes a String parameter, matching the String
        // values that parameter expansion puts into the fill map.
        for (PropertyConfig property : properties) {
            if (!design.getParametersMap().containsKey(property.getName())) {
                JRDesignParameter param = new JRDesignParameter();
                param.setName(property.getName());
                param.setValueClassName(String.class.getName());
                design.addParameter(param);
            }
        }
        // Model-item-level report parameters are added only when the report's model item is not a
        // Project.
        if(!(modelItemReport.getModelItem() instanceof Project)) {
            for (TestProperty property : modelItemReport.getModelItemReportParameters().getPropertyList()) {
                if (!design.getParametersMap().containsKey(property.getName())) {
                    JRDesignParameter param = new JRDesignParameter();
                    param.setName(property.getName());
                    param.setValueClassName(String.class.getName());
                    design.addParameter(param);
                }
            }
        }
        // readable bean properties of the model item become report fields
        for (PropertyDescriptor desc : PropertyUtils.getPropertyDescriptors(modelItemReport.getModelItem())) {
            // Skips write-only properties, properties with no plain type (an indexed-only property
            // reports a null type), and array-typed properties.
            if (desc.getReadMethod() == null || desc.getPropertyType() == null || desc.getPropertyType().isArray()) {
                continue;
            }
            // Field names come from the bean property names, so they resolve against the single
            // model-item bean that the fill step supplies as the data source.
            if (!design.getFieldsMap().containsKey(desc.getName())) {
                JRDesignField param = new JRDesignField();
                param.setName(desc.getName());
                // Report fields need an object class name, so primitives are mapped to their
                // wrappers; an int property becomes a java.lang.Integer field.
                if (desc.getPropertyType().isPrimitive()) {
                    param.setValueClassName(ClassUtils.primitiveToWrapper(desc.getPropertyType()).getName());
                } else {
                    param.setValueClassName(desc.getPropertyType().getName());
                }
                design.addField(param);
            }

        }

    }

    /**
     * Export entry point. It returns the absolute path of the written file, or null when no
     * template is selected. The protocol factory is released in the finally block whether
     * compilation, filling or export succeeds or throws.
     */
    public static synchronized String generateJasperReport(ModelItemReport modelItemReport, ReportTemplate selectedReport, String format,
                                                           String fileOrFolder) throws JRException, IOException {
        SoapUIJReportProtocolFactory factory = null;
        try {
            if (selectedReport != null) {
                // Synchronization runs before expansion, so the expanded XML comes from the
                // synchronized template.
                updateReport(selectedReport, modelItemReport);
                factory = initProtocolHandlers(modelItemReport);
                // Expansion works on a new ReportTemplate built from the selected one, and the
                // expanded XML becomes the key for both caches.
                ReportTemplate report = new ReportTemplate(selectedReport);
                ReportTemplateGenerator.expandReportTemplate(modelItemReport.getModelItem(), report, false);
                String reportXml = report.getData();
                JasperDesign design = null;
                JasperReport jr = null;
                // A cached compiled report is reused only if it declares a parameter for every
                // sub-report name. For example, with sub-reports A and B and a cached report that
                // declares only A, the set is left as {B}, so the report is recompiled from the
                // design.
                if (reportCache.containsKey(reportXml)) {
                    jr = reportCache.get(reportXml);
                    Set<String> names = new HashSet<String>();

                    for (SubReport sr : modelItemReport.getSubReports()) {
                        names.add(sr.getNameInReport());
                    }
                    for (JRParameter param : jr.getParameters()) {
                        names.remove(param.getName());
                    }
                    if (!names.isEmpty()) {
                        jr = null;
                    }
                }
                if (jr == null) {
                    if (designCache.containsKey(reportXml)) {
                        design = designCache.get(reportXml);
                    } else {

                        // The XML is turned into bytes with the platform default charset before it
                        // is parsed.
                        InputStream in = new ByteArrayInputStream(reportXml.getBytes());
                        design = JRXmlLoader.load(in);
                        // A newly loaded design is cached unless the template is a common report
                        // at main level.
                        if (!(selectedReport.getReportType() == ReportTypeConfig.COMMON && selectedReport.getReportLevel() == ReportLevelTypesConfig.MAINREPORT)) {
                            designCache.put(reportXml, design);
                        }
                    }
                    Map<?, ?> parametersMap = design.getParametersMap();

                    // On this path, missing sub-report parameters are declared with the
                    // JRDataSource type, which matches the data sources that processParams puts
                    // under those names.
                    for (SubReport subReport : modelItemReport.getSubReports()) {
                        if (!parametersMap.containsKey(subReport.getNameInReport())) {
                            JRDesignParameter param = new JRDesignParameter();
                            param.setName(subReport.getNameInReport());
                            param.setValueClassName(JRDataSource.class.getName());
                            design.addParameter(param);
                        }
                    }
                    // Only project-scope templates get the global style template added before
                    // compilation.
                    if (selectedReport.getScope() == ScopeTypeConfig.PROJECT) {
                        JasperTools.addGlobalStyleTemplate(design);
                    }
                    addReportParameters(design, modelItemReport);
                    // Compilation happens after all parameters and fields are added; fill values
                    // for names that the compiled report does not declare have no parameter to
                    // bind to.
                    jr = JasperCompileManager.compileReport(design);
                    if (!(selectedReport.getReportType() == ReportTypeConfig.COMMON && selectedReport.getReportLevel() == ReportLevelTypesConfig.MAINREPORT)) {
                        reportCache.put(reportXml, jr);
                    }
                }
                // Parameter values are built after compilation because interactive settings are
                // matched against the compiled report's parameter list.
                StringToObjectMap map = processParams(modelItemReport, jr);
                JasperFillManager jasperFillManager = getJasperFillManager(report, factory);
                // The model item is wrapped as a one-element bean collection, so the report gets
                // exactly one detail row, whose fields are read from the item's bean properties.
                JasperPrint jp = jasperFillManager.fill(jr, map, new JRBeanCollectionDataSource(Collections.singletonList(modelItemReport.getModelItem())));
                return exportReportToFormat(report.getName(), jp, format, fileOrFolder);
            }
        } finally {
            if (factory != null) {
                factory.release();
            }
        }
        return null;
    }

    /**
     * Builds the first layer of the fill map from sub-report data sources and from project report
     * parameters expanded by the template generator. processParams later overwrites entries that
     * have the same names.
     */
    private static StringToObjectMap setReportParametersValues(ModelItemReport modelItemReport) {
        StringToObjectMap map = new StringToObjectMap();
        for (JasperSubReport subReport : modelItemReport.getSubReportsByType(JasperSubReport.class)) {
            map.put(subReport.getNameInReport(), subReport.getJRDataSource());
        }
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(modelItemReport.getModelItem());
        List<PropertyConfig> properties = project.getReporting().getReportParameters().getPropertyList();
        for (PropertyConfig property : properties) {
            String value = ReportTemplateGenerator.expandReportProperties(modelItemReport.getModelItem(), property);
            map.put(property.getName(), value);
        }
        return map;
    }

    /**
     * Chooses the output name and then appends the format's extension. A folder "/reports" with
     * report name "Daily" and format PDF gives "/reports/Daily.pdf". A file path "out/summary.pdf"
     * with format HTML first loses its extension and then becomes "out/summary.html".
     */
    private static String exportReportToFormat(String reportName, JasperPrint jp, String format, String fileOrFolder) throws JRException {
        String outFileName;

        if (FileUtils.isDirectory(fileOrFolder)) {
            outFileName = fileOrFolder + File.separatorChar + reportName;
        } else {
            outFileName = FilenameUtils.removeExtension(fileOrFolder);
        }

        JRAbstractExporter exporter;

        // The format string must exactly match a ReportFormats constant name, for example "PDF";
        // valueOf throws IllegalArgumentException for any other text, including "pdf".
        ReportFormats rf = ReportFormats.valueOf(format);
        ExporterOutput exporterOutput;
        // PDF and XLS write a binary stream, RTF, CSV and TXT write through a character writer,
        // and HTML and XML use their own output types.
        switch (rf) {
            case PDF:
                exporter = new JRPdfExporter();
                outFileName += ".pdf";
                exporterOutput = new SimpleOutputStreamExporterOutput(outFileName);
                break;
            case HTML:
                exporter = new HtmlExporter();
                outFileName += ".html";
                exporterOutput = new SimpleHtmlExporterOutput(outFileName);
                break;
            case XLS:
                exporter = new JRXlsExporter();
                outFileName += ".xls";
                exporterOutput = new SimpleOutputStreamExporterOutput(outFileName);
                break;
            case RTF:
                exporter = new JRRtfExporter();
                outFileName += ".rtf";
                exporterOutput = new SimpleWriterExporterOutput(outFileName);
                break;
            case CSV:
                exporter = new JRCsvExporter();
                outFileName += ".csv";
                exporterOutput = new SimpleWriterExporterOutput(outFileName);
                break;
            case XML:
                exporter = new JRXmlExporter();
                outFileName += ".xml";
                exporterOutput = new SimpleXmlExporterOutput(outFileName);
                break;
            case TXT:
            default: {
                exporter = new JRTextExporter();
                outFileName += ".txt";
                exporterOutput = new SimpleWriterExporterOutput(outFileName);

                // The text exporter lays pages onto a character grid, and CHAR_WIDTH and
                // CHAR_HEIGHT set the size of each character cell.
                SimpleTextReportConfiguration configuration = new SimpleTextReportConfiguration();
                configuration.setCharWidth(CHAR_WIDTH);
                configuration.setCharHeight(CHAR_HEIGHT);
                exporter.setConfiguration(configuration);
            }
            break;
        }
        // Input and output are attached only after the switch, so every branch has set both the
        // exporter and its output by this point.
        exporter.setExporterInput(new SimpleExporterInput(jp));
        exporter.setExporterOutput(exporterOutput);
        exporter.exportReport();

        // The path is built from outFileName after the extension is appended, so it names the file
        // that was actually written.
        return new File(outFileName).getAbsolutePath();
    }

    /**
     * Runs on the progress worker and moves the monitor through the synchronize, expand, compile
     * and fill stages. Each failure shows an error dialog and is then rethrown, wrapped, so that
     * the worker can log it.
     */
    protected static JasperPrint createReport(XProgressMonitor monitor, ModelItemReport modelItemReport, ReportTemplate selectedReport) throws Exception {
        monitor.setProgress(1, messages.get(messages.get("refreshing.report")));
        updateReport(selectedReport, modelItemReport);
        monitor.setProgress(1, messages.get(messages.get("expanding.report")));
        ReportTemplate report = new ReportTemplate(selectedReport);
        ReportTemplateGenerator.expandReportTemplate(modelItemReport.getModelItem(), report, false);
        monitor.setProgress(1, messages.get("compiling.report"));
        // The factory is created before the try block so that the finally block can always release
        // it.
        SoapUIJReportProtocolFactory factory = initProtocolHandlers(modelItemReport);
        try {
            // Compilation goes through compileReport, which shares the caches with the export path
            // but adds no global style template.
            JasperReport jr = compileReport(modelItemReport, report);
            StringToObjectMap map = processParams(modelItemReport, jr);
            JasperFillManager jasperFillManager = getJasperFillManager(report, factory);
            monitor.setProgress(1, messages.get("filling.with.data"));
            return jasperFillManager.fill(jr, map, new JRBeanCollectionDataSource(Collections.singletonList(modelItemReport.getModelItem())));
        } catch (JRFontNotFoundException e) {
            // Uses the first exception argument as the font name, or an empty string when there
            // are no arguments. For example, args ["Arial"] gives "Arial".
            String fontName = e.getArgs().length > 0 ? e.getArgs()[0].toString() : "";
            String errorMessage = String.format(messages.get("GenerateJasperReport.Font.Found.Error"), fontName);
            UISupport.showErrorMessage(errorMessage);
            throw new Exception(errorMessage, e);
        } catch (JRValidationException | JRRuntimeException jrException) {
            UISupport.showErrorMessage(jrException.getMessage() + StringUtils.NEWLINE + messages.get("GenerateJasperReport.seeTheLogsForDetails"));
            throw new Exception(jrException);
        } catch (Exception e) {
            UISupport.showErrorMessage(messages.get("GenerateJasperReport.GeneralError") + StringUtils.NEWLINE + messages.get("GenerateJasperReport.seeTheLogsForDetails"));
            throw new Exception(messages.get("GenerateJasperReport.GeneralError"), e);
        } finally {
            factory.release();
        }
    }

    /**
     * Layers parameter values so that later puts win. The order is base values, sub-report data
     * sources, interactive settings, project parameters expanded by PropertyExpander, then the
     * model item's parameters unless the item is a Project. For example, if both the project and
     * the item define "title", the item's expanded value is the one that remains. onGenerate
     * receives the final map last.
     */
    private static StringToObjectMap processParams(ModelItemReport modelItemReport, JasperReport jr) {
        StringToObjectMap map = setReportParametersValues(modelItemReport);
        for (JasperSubReport subReport : modelItemReport.getSubReportsByType(JasperSubReport.class)) {
            JRDataSource dataSource = subReport.getJRDataSource();
            map.put(subReport.getNameInReport(), dataSource);
        }
        // Settings are applied before the report parameters, so a report parameter with the same
        // name replaces the setting's value.
        setInteractiveParameters(modelItemReport, jr, map);
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(modelItemReport.getModelItem());
        ReportParameters reportParameters = project.getReportParameters();
        for (PropertyConfig config : reportParameters.getPropertyList()) {
            map.put(config.getName(), PropertyExpander.expandProperties(modelItemReport.getModelItem(), config.getValue()));
        }
        if(!(modelItemReport.getModelItem() instanceof Project)) {
            for (com.eviware.soapui.model.testsuite.TestProperty config : modelItemReport.getModelItemReportParameters().getPropertyList()) {
                map.put(config.getName(), PropertyExpander.expandProperties(modelItemReport.getModelItem(), config.getValue()));
            }
        }
        // onGenerate runs on the completed map, so the report can still add or replace values
        // right before the fill.
        modelItemReport.onGenerate(map);
        return map;
    }

    /**
     * Builds a context on top of the default one and registers the repository service as its only
     * RepositoryService extension, with the factory's URL stream handlers. Resources referenced by
     * the template are then resolved through it during the fill.
     */
    private static JasperFillManager getJasperFillManager(ReportTemplate reportTemplate, SoapUIJReportProtocolFactory factory) {
        SimpleJasperReportsContext context = new SimpleJasperReportsContext(DefaultJasperReportsContext.getInstance());
        SoapUIJReportRepositoryService reportService = new SoapUIJReportRepositoryService(context, reportTemplate);
        reportService.setURLStreamHandlerFactory(factory);
        context.setExtensions(RepositoryService.class, Collections.singletonList((RepositoryService) reportService));
        return JasperFillManager.getInstance(context);
    }

    /**
     * Takes a value only for compiled parameters whose name is set in the model item's settings,
     * converted by the declared class. Boolean values are ANDed with the dependency check, Integer
     * values are read as a long defaulting to 0, and String values default to "". Parameters of
     * any other class, or without a setting, get no entry from this method.
     */
    private static void setInteractiveParameters(ModelItemReport modelItemReport, JasperReport jr, HashMap<String, Object> map) {
        Settings settings = modelItemReport.getModelItem().getSettings();
        for (JRParameter param : jr.getParameters()) {
            if (settings.isSet(param.getName())) {
                if (param.getValueClassName().equals(Boolean.class.getName())) {
                    map.put(param.getName(), settings.getBoolean(param.getName()) && JasperReportEngine.checkDependencies(param, modelItemReport));
                } else if (param.getValueClassName().equals(Integer.class.getName())) {
                    // The cast keeps only the low 32 bits, so a stored 4294967297 becomes 1.
                    map.put(param.getName(), (int) settings.getLong(param.getName(), 0));
                } else if (param.getValueClassName().equals(String.class.getName())) {
                    map.put(param.getName(), settings.getString(param.getName(), ""));
                }
            }
        }
    }

    /**
     * Same cache and compile steps as the export path, but sub-report parameters are typed by each
     * sub-report's own report class name, and no global style template is added.
     */
    private static JasperReport compileReport(ModelItemReport modelItemReport, ReportTemplate report) throws JRException {
        JasperDesign design = null;
        JasperReport jr = null;
        if (reportCache.containsKey(report.getData())) {
            jr = reportCache.get(report.getData());
            Set<String> names = new HashSet<String>();

            for (SubReport sr : modelItemReport.getSubReports()) {
                names.add(sr.getNameInReport());
            }
            for (JRParameter param : jr.getParameters()) {
                names.remove(param.getName());
            }
            // Any sub-report name left in the set means the cached report lacks that parameter, so
            // the report is rebuilt from the design.
            if (!names.isEmpty()) {
                jr = null;
            }
        }
        if (jr == null) {
            if (designCache.containsKey(report.getData())) {
                design = designCache.get(report.getData());
            } else {
                InputStream in = new ByteArrayInputStream(report.getData().getBytes());
                design = JRXmlLoader.load(in);
                if (!(report.getReportType() == ReportTypeConfig.COMMON && report.getReportLevel() == ReportLevelTypesConfig.MAINREPORT)) {
                    designCache.put(report.getData(), design);
                }
            }
            Map<?, ?> parametersMap = design.getParametersMap();

            for (SubReport subReport : modelItemReport.getSubReports()) {
                if (!parametersMap.containsKey(subReport.getNameInReport())) {
                    JRDesignParameter param = new JRDesignParameter();
                    param.setName(subReport.getNameInReport());
                    param.setValueClassName(subReport.getReportClassName());
                    design.addParameter(param);

                }
            }
            // Fields and parameters are added to the cached design object itself, so later
            // compiles of the same design see the names that were already added and skip them.
            addReportParameters(design, modelItemReport);
            jr = JasperCompileManager.compileReport(design);
            if (!(report.getReportType() == ReportTypeConfig.COMMON && report.getReportLevel() == ReportLevelTypesConfig.MAINREPORT)) {
                reportCache.put(report.getData(), jr);
            }
        }
        return jr;
    }

    /**
     * Places the watermark logo as the background of all report pages
     */
    @SuppressWarnings("unused")
    private static void insertWaterMark(JasperDesign design) {
        JRDesignBand background = new JRDesignBand();
        int height = design.getPageHeight();
        height -= (design.getPageFooter() == null ? 0 : design.getPageFooter().getHeight());
        height -= (design.getPageHeader() == null ? 0 : design.getPageHeader().getHeight());
        background.setHeight(height);
        JRDesignImage waterMark = new JRDesignImage(design);
        waterMark.setWidth(design.getColumnWidth());
        waterMark.setHeight(height);
        JRDesignExpression expression = new JRDesignExpression();
        expression.setText("\"logo:/watermark.jpg\"");
        expression.setValueClass(String.class);
        waterMark.setExpression(expression);
        waterMark.setScaleImage(ScaleImageEnum.FILL_FRAME);
        background.addElement(waterMark);
        design.setBackground(background);
    }

    /**
     * Makes a new factory bound to the report's model item; each caller must release it when the
     * run ends.
     */
    private static SoapUIJReportProtocolFactory initProtocolHandlers(ModelItemReport modelItemReport) {
        return new SoapUIJReportProtocolFactory(modelItemReport.getModelItem());
    }

    // sync report templates
    private static void updateReport(ReportTemplate selectedReport, ModelItemReport modelItemReport) {
        // Global-scope templates are always synchronized; other templates are synchronized only
        // when the model item's project is composite.
        if (ScopeTypeConfig.GLOBAL.equals(selectedReport.getScope())) {
            SoapUIJasperReportManager.getInstance().sync(selectedReport);
        } else {
            WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(modelItemReport.getModelItem());
            if (project.isComposite()) {
                SoapUIJasperReportManager.getInstance().sync(selectedReport);
            }
        }
    }

    /**
     * Returns the cached design for the template XML, or parses it and caches it under the same
     * common main-level exclusion. The design is neither compiled nor extended with parameters. On
     * a parse error the stack trace is printed and null is returned.
     */
    public synchronized static JasperDesign getJasperReport(ReportTemplate rep) {
        JasperDesign result = designCache.get(rep.getData());
        if (result == null) {
            try {
                InputStream in = new ByteArrayInputStream(rep.getData().getBytes());
                result = JRXmlLoader.load(in);
                if (!(rep.getReportType() == ReportTypeConfig.COMMON && rep.getReportLevel() == ReportLevelTypesConfig.MAINREPORT)) {
                    designCache.put(rep.getData(), result);
                }
            } catch (JRException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Character cell size, width then height, used only by the TXT export.
     */
    private static final float CHAR_WIDTH = 6;
    private static final float CHAR_HEIGHT = 15;

    /**
     * Export formats, selected by exact constant name in exportReportToFormat.
     */
    public enum ReportFormats {PDF, XLS, HTML, RTF, CSV, TXT, XML}

    /**
     * Carries a fill through the progress dialog. construct stores the print and getJasperReport
     * reads it after the dialog returns, so the print stays null whenever the fill fails.
     */
    private static class ReportFillWorker extends Worker.WorkerAdapter {
        private JasperPrint jp;
        private ModelItemReport reportModelItem;
        private ReportTemplate report;

        public ReportFillWorker(ModelItemReport modelItemReport, ReportTemplate selectedReport) {
            this.reportModelItem = modelItemReport;
            this.report = selectedReport;
        }

        /**
         * Catches every Throwable, including errors, and logs it, so a failure never escapes to
         * the dialog and only shows up as a null print.
         */
        public Object construct(XProgressMonitor monitor) {
            try {
                jp = createReport(monitor, reportModelItem, report);
            } catch (Throwable e) {
                e.printStackTrace();
                Logging.logError(e);
                jp = null;
            }
            return jp;
        }

        public JasperPrint getJasperReport() {
            return jp;
        }
    }

}

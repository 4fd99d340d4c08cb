/*
 * Builds JUnit-style test reports: it gathers per-suite results, writes them as one XML document,
 * then runs XSLT stylesheets over that XML to make either one HTML page or a frame-based set of
 * HTML pages. createReport settles the output directory, writes report.xml through
 * createReportDocument and then calls transform, which picks the single-page or multi-page path.
 * Compiled stylesheets live in a static map keyed by the format and page constants. The map is
 * built on the first transform with a Saxon factory that has extension functions registered, and
 * getTransformer makes a fresh Transformer from it for each page. Suite results come either from a
 * shared holder or from the given collector, depending on a run-mode flag. When passed steps are
 * left out, each suite is copied and the success markers are removed from its test cases before
 * use.
 */
package com.eviware.soapui.reporting.engine.junit;

import com.eviware.soapui.junit.Testcase;
import com.eviware.soapui.junit.Testsuite;
import com.eviware.soapui.junit.TestsuiteDocument;
import com.eviware.soapui.junit.Testsuites;
import com.eviware.soapui.junit.TestsuitesDocument;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.report.JUnitReport;
import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.report.JUnitReportHolder;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.support.FilenameSupport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SaxonUtils;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.ui.panel.RunDesktopPanelParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.TransformerFactoryImpl;

import org.apache.commons.io.FileUtils;
import org.apache.xmlbeans.XmlOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Report engine for the JUnit report type; every method except the ReportEngine overrides is
 * static, so callers use createReport without an instance.
 */
public class JUnitReportEngine implements ReportEngine {

    private static final Logger log = LoggerFactory.getLogger( JUnitReportEngine.class );

    /**
     * Message bundle looked up under GeneratableReport, not under this class; isReportSupported
     * reads the report's display name from it.
     */
    private static final MessageSupport messages = MessageSupport.getMessages( GeneratableReport.class );

    /**
     * These two values are the reportFormat strings callers pass to createReport, and they are
     * also keys in transformerTemplates.
     */
    public static final String SINGLE_PAGE_PRINT_REPORT_FORMAT = "Single Page (Print)";
    public static final String MULTIPLE_PAGES_REPORT_FORMAT = "Multiple Pages";
    /**
     * The remaining constants are keys into transformerTemplates, one for each page of the
     * multi-page report; each is bound to its stylesheet in initTransformerTemplates.
     */
    public static final String STYLE_SHEET = "STYLE_SHEET";
    public static final String OVERVIEW_SUMMARY = "overview-summary";
    public static final String OVERVIEW_FRAME = "overview-frame";
    public static final String ALLCLASSES_FRAME = "allclasses-frame";
    public static final String ALL_TESTS = "alltests";
    public static final String ALL_TESTS_ERRORS = "alltests-errors";
    public static final String ALL_TESTS_FAILS = "alltests-fails";
    public static final String PACKAGE_FRAME = "package-frame";
    public static final String PACKAGE_SUMMARY = "package-summary";
    public static final String CLASS_DETAILS = "class-details";

    /**
     * Wraps each JUnitSubReport of the given report in a GeneratableJUnitReport bound to that
     * report's model item; the list is empty when there are no such sub-reports.
     */
    @Override
    public Collection<? extends GeneratableReport> getGeneratableReports( ModelItemReport report ) {
        List<GeneratableReport> result = new ArrayList<GeneratableReport>();

        Collection<JUnitSubReport> reports = report.getSubReportsByType( JUnitSubReport.class );
        for( JUnitSubReport subReport : reports ) {
            result.add( new GeneratableJUnitReport( subReport, report.getModelItem() ) );
        }

        return result;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Matches the given name against the localized report name, ignoring case.
     */
    @Override
    public boolean isReportSupported( String reportName ) {
        String exportReportName = messages.get( "GeneratableJUnitReport.Name" );//$NON-NLS-1$
        return exportReportName.equalsIgnoreCase( reportName );
    }

    /**
     * Null until the first transform; after initTransformerTemplates it maps each constant above
     * to its compiled stylesheet.
     */
    private static Map<String, Templates> transformerTemplates;

    /**
     * Passes false for includePassedTestSteps, so suites written through this overload have their
     * test cases' success markers removed.
     */
    public static String createReport( String reportDir, JUnitReportCollector collector, ModelItem modelItem, String reportFormat )
            throws Exception {
        return createReport( reportDir, collector, modelItem, reportFormat, false );
    }

    /**
     * Returns the URL of index.html, or null when no directory was given and the user cancels the
     * dialog. For example, reportDir "/tmp/r" writes /tmp/r/report.xml and returns the URL of
     * /tmp/r/index.html.
     */
    public static String createReport( String reportDir, JUnitReportCollector collector, ModelItem modelItem, String reportFormat, boolean includePassedTestSteps )
            throws Exception {
        if( StringUtils.isNullOrEmpty( reportDir ) ) {
            File out = UISupport.getFileDialogs().saveAsDirectory( null, "JUnit Report Output Directory",
                    new File( "." ) );
            if( out == null )
                return null;
            reportDir = out.getAbsolutePath();
        }

        // Falls back to the current working directory if the path is still empty after the dialog
        // step.
        if( StringUtils.isNullOrEmpty( reportDir ) ) {
            reportDir = ".";
        }

        String filename = reportDir + File.separatorChar + "report.xml";

        // The project name, encoded for use in file names, becomes the package attribute of every
        // suite and the subdirectory that holds the per-suite pages.
        String packageName = ModelSupport.getModelItemProject( modelItem ).getName();
        packageName = FilenameSupport.encode( packageName );
        createReportDocument( filename, collector, packageName, includePassedTestSteps );

        return transform( reportFormat, reportDir, filename, collector, packageName, includePassedTestSteps );
    }

    private static String transform( String reportFormat, String reportDirAbsolutePath, String filename, JUnitReportCollector collector, String packageName, boolean includePassedTestSteps )
            throws Exception {
        if( transformerTemplates == null )
            initTransformerTemplates();

        // Runs for every format, so an unknown reportFormat fails here with a TransformerException
        // before any HTML is written; the multi-page path builds its own transformers and does not
        // use this one.
        Transformer transformer = getTransformer( reportFormat );
        transformer.setParameter( "output.dir", reportDirAbsolutePath );

        String htmlFile = buildReportFileName( reportDirAbsolutePath, "index.html" );
        // The source holds only the path of report.xml, so each transform in either branch reads
        // that file again.
        StreamSource xmlSource = new StreamSource( filename );
        if( reportFormat.equals( MULTIPLE_PAGES_REPORT_FORMAT ) ) {
            generateReportMultipleFile( reportDirAbsolutePath, collector, xmlSource, packageName, includePassedTestSteps );
        } else {
            try(Writer writer = new OutputStreamWriter( new FileOutputStream( htmlFile ), Charset.forName( "UTF-8" ) )) {
                transformer.transform( xmlSource, new StreamResult( writer ) );
            }
        }

        // Both branches return this index.html URL; in the multi-page case index.html is the frame
        // page written first by generateReportMultipleFile.
        return new File( htmlFile ).toURI().toURL().toString();
    }

    /**
     * Order of output: the shared top-level pages, then the pages for each suite inside the
     * package subdirectory, then that subdirectory's frame and summary pages. Each page comes from
     * its own stylesheet run over the same report.xml.
     */
    private static void generateReportMultipleFile( String reportDirAbsolutePath, JUnitReportCollector collector, StreamSource xmlSource, String packageName, boolean includePassedTestSteps )
            throws IOException, TransformerException {
        log.debug( "JUnitReportEngine:generateReportMultipleFile:START" );
        writeReportFile( STYLE_SHEET, buildReportFileName( reportDirAbsolutePath, "stylesheet.css" ), xmlSource );
        writeReportFile( MULTIPLE_PAGES_REPORT_FORMAT,
                buildReportFileName( reportDirAbsolutePath, "index.html" ), xmlSource );
        writeReportFile( OVERVIEW_SUMMARY,
                buildReportFileName( reportDirAbsolutePath, "overview-summary.html" ), xmlSource );
        writeReportFile( OVERVIEW_FRAME,
                buildReportFileName( reportDirAbsolutePath, "overview-frame.html" ), xmlSource );
        writeReportFile( ALLCLASSES_FRAME,
                buildReportFileName( reportDirAbsolutePath, "allclasses-frame.html" ), xmlSource );

        writeReportFile( ALL_TESTS,
                buildReportFileName( reportDirAbsolutePath, "all-tests.html" ), xmlSource );
        writeReportFile( ALL_TESTS_FAILS,
                buildReportFileName( reportDirAbsolutePath, "alltests-fails.html" ), xmlSource );
        writeReportFile( ALL_TESTS_ERRORS,
                buildReportFileName( reportDirAbsolutePath, "alltests-errors.html" ), xmlSource );

        HashMap<String, JUnitReport> reports = getStringJUnitReportHashMap( collector );

        // filtered suites are fresh copies, so they need their ids assigned again
        boolean isTestSuiteCopy = !includePassedTestSteps;

        // Numbering restarts at 1 and follows the map's iteration order, as createReportDocument's
        // numbering does, so the file names below line up with the suite ids in report.xml as long
        // as the map is unchanged between the two calls.
        int id = 1;
        for( JUnitReport report : reports.values() ) {
            TestsuiteDocument testSuiteDoc = getTestSuite( report, includePassedTestSteps );
            Testsuite testSuite = testSuiteDoc.getTestsuite();
            if( isTestSuiteCopy ) {
                testSuite.setId( String.valueOf( id++ ) );
            }

            // For suite id "3" named "Login" in package "MyProject", this becomes
            // reportDir/MyProject/3_Login.html.
            String classDetailFileName = String.format( "%s_%s.html", testSuite.getId(), testSuite.getName() );
            // One transformer serves the all, errors and fails pages of a suite; only the fileType
            // parameter changes between the calls, while tsName keeps its value.
            Transformer transformerClassDetail = getTransformer( CLASS_DETAILS );
            transformerClassDetail.setParameter( "tsName", testSuite.getName() );
            transformerClassDetail.setParameter( "fileType", "all" );
            writeClassDetailFile( transformerClassDetail,
                    buildReportFileName( reportDirAbsolutePath, buildReportFileName( packageName, classDetailFileName ) ),
                    xmlSource );

            // Error and failure pages are written only when the suite's count is above zero, so a
            // suite with no errors gets no -errors.html file.
            if( testSuite.getErrors() > 0 ) {
                String errorFileName = String.format( "%s_%s-errors.html", testSuite.getId(), testSuite.getName() );
                transformerClassDetail.setParameter( "fileType", "errors" );
                writeClassDetailFile( transformerClassDetail,
                        buildReportFileName( reportDirAbsolutePath, buildReportFileName( packageName, errorFileName ) ),
                        xmlSource );
            }

            if( testSuite.getFailures() > 0 ) {
                String failureFileName = String.format( "%s_%s-fails.html", testSuite.getId(), testSuite.getName() );
                transformerClassDetail.setParameter( "fileType", "fails" );
                writeClassDetailFile( transformerClassDetail,
                        buildReportFileName( reportDirAbsolutePath, buildReportFileName( packageName, failureFileName ) ),
                        xmlSource );
            }

            // System error and system output text is written as it is, with no stylesheet, even
            // though the file has an .html extension; empty or missing text produces no file.
            if( !StringUtils.isNullOrEmpty( testSuite.getSystemErr() ) ) {
                String sysErrFile = String.format( "%s_%s-err.html", testSuite.getId(), testSuite.getName() );
                FileUtils.writeStringToFile( new File( buildReportFileName( reportDirAbsolutePath, buildReportFileName( packageName, sysErrFile ) ) ), testSuite.getSystemErr(),
                        Charset.forName( "UTF-8" ) );
            }

            if( !StringUtils.isNullOrEmpty( testSuite.getSystemOut() ) ) {
                String sysOutFile = String.format( "%s_%s-out.html", testSuite.getId(), testSuite.getName() );
                FileUtils.writeStringToFile( new File( buildReportFileName( reportDirAbsolutePath, buildReportFileName( packageName, sysOutFile ) ) ), testSuite.getSystemOut(),
                        Charset.forName( "UTF-8" ) );
            }
        }

        writeReportFile( PACKAGE_FRAME,
                buildReportFileName( reportDirAbsolutePath, buildReportFileName( packageName, "package-frame.html" ) ),
                xmlSource );
        writeReportFile( PACKAGE_SUMMARY,
                buildReportFileName( reportDirAbsolutePath, buildReportFileName( packageName, "package-summary.html" ) ),
                xmlSource );

        log.debug( "JUnitReportEngine:generateReportMultipleFile:END" );
    }

    /**
     * Plain concatenation with the platform separator and no normalization; nested calls build
     * paths of the form root/package/file.
     */
    private static String buildReportFileName( String root, String fileName ) {
        return root + File.separatorChar + fileName;
    }

    /**
     * Looks up the compiled stylesheet for transformerType, creates missing parent directories,
     * and writes the transform result in UTF-8, replacing any existing file.
     */
    private static void writeReportFile( String transformerType, String filename,
            StreamSource source ) throws IOException, TransformerException {
        log.debug( "JUnitReportEngine:writeReportFile: type {}, filename {} START", transformerType, filename );
        Transformer transformer = getTransformer( transformerType );
        // Creating parents matters for the first file placed in the package subdirectory, because
        // nothing else creates that directory.
        if( !new File( filename ).exists() ) {
            FileUtils.forceMkdirParent( new File( filename ) );
        }
        try(Writer writer = new OutputStreamWriter( new FileOutputStream( filename ), Charset.forName( "UTF-8" ) )) {
            transformer.transform( source, new StreamResult( writer ) );
        }
        log.debug( "JUnitReportEngine:writeReportFile: type {}, filename {} END", transformerType, filename );
        new File( filename );
    }

    /**
     * Works like writeReportFile but takes a transformer the caller has already set up, so
     * parameters such as tsName and fileType reach the stylesheet.
     */
    public static void writeClassDetailFile( Transformer transformer, String filename, StreamSource source )
            throws IOException, TransformerException {
        log.debug( "JUnitReportEngine:writeClassDetailFile: filename {} START", filename );
        if( !new File( filename ).exists() ) {
            FileUtils.forceMkdirParent( new File( filename ) );
        }
        try(Writer writer = new OutputStreamWriter( new FileOutputStream( filename ), Charset.forName( "UTF-8" ) )) {
            transformer.transform( source, new StreamResult( writer ) );
        }
        log.debug( "JUnitReportEngine:writeClassDetailFile: filename {} END", filename );
        new File( filename );
    }

    /**
     * Puts every suite under one testsuites root, stamps each with the package name and an id
     * counting up from 1, saves the result pretty-printed in UTF-8 to filename, and returns the
     * document.
     */
    protected static TestsuitesDocument createReportDocument( String filename, JUnitReportCollector collector, String packageName, boolean includePassedTestSteps ) throws IOException {
        HashMap<String, JUnitReport> reports = getStringJUnitReportHashMap( collector );

        TestsuitesDocument mainDoc = TestsuitesDocument.Factory.newInstance();
        Testsuites testsuites = mainDoc.addNewTestsuites();

        int id = 1;

        for( JUnitReport report : reports.values() ) {
            TestsuiteDocument testsuite = getTestSuite( report, includePassedTestSteps );
            testsuite.getTestsuite().setPackage( packageName );
            testsuite.getTestsuite().setId( String.valueOf( id++ ) );
            // XMLBeans set copies the suite's content into the new element, so the document saved
            // here is separate from the suite document returned by getTestSuite.
            testsuites.addNewTestsuite().set( testsuite.getTestsuite() );
        }

        // Mapping the empty prefix to the JUnit namespace makes the saved elements carry that
        // namespace as the default, with no prefix.
        StringToStringMap prefixes = new StringToStringMap();
        prefixes.put( "", "http://eviware.com/soapui/junit" );

        mainDoc.save( new File( filename ),
                new XmlOptions().setCharacterEncoding( "utf-8" ).setUseDefaultNamespace().setSavePrettyPrint()
                        .setSaveImplicitNamespaces( prefixes ) );

        return mainDoc;
    }

    /**
     * Calls finishReport on each use; when passed steps are left out, it returns a filtered copy
     * and leaves the finished document itself as it was.
     */
    static TestsuiteDocument getTestSuite( JUnitReport report, boolean includePassedTestSteps ) {
        TestsuiteDocument testsuite = report.finishReport();
        if( !includePassedTestSteps ) {

            testsuite = filterSuccessfulTestSteps( testsuite );
        }

        return testsuite;
    }

    /**
     * Test cases are kept; only the success child is removed from those that have one, working on
     * a deep copy of the suite.
     */
    static TestsuiteDocument filterSuccessfulTestSteps( TestsuiteDocument testsuite ) {
        TestsuiteDocument testsuiteCopy = ( TestsuiteDocument )testsuite.copy();
        testsuiteCopy.getTestsuite().getTestcaseList().stream().filter( tc -> null != tc.getSuccess() ).forEach( Testcase::unsetSuccess );
        return testsuiteCopy;
    }

    /**
     * In run-test-case mode, reports come from the JUnitReportHolder singleton; otherwise, or when
     * the holder returns null, they come from the collector.
     */
    private static HashMap<String, JUnitReport> getStringJUnitReportHashMap( JUnitReportCollector collector ) {
        RunDesktopPanelParam param = RunDesktopPanelParam.getInstance();
        HashMap<String, JUnitReport> reports;
        if( param.isRunTestCase() ) {
            JUnitReportHolder holder = JUnitReportHolder.getInstance();
            reports = ( HashMap )holder.getReports();
        } else {
            reports = collector.getReports();
        }

        if( reports == null ) {
            reports = collector.getReports();
        }
        return reports;
    }

    /**
     * Returns a new Transformer on each call, because parameters set on a Transformer stay on that
     * instance while the Templates entry is the reusable compiled form. A type with no entry
     * raises a TransformerException.
     */
    private static Transformer getTransformer( String transformerType ) throws TransformerException {
        Templates template = transformerTemplates.get( transformerType );
        if( template == null )
            throw new TransformerException( "No transformer found for type: " + transformerType );

        return template.newTransformer();
    }

    /**
     * Replaces the whole map on each call. The two SaxonUtils functions are registered on the
     * Configuration before the factory is made, so every stylesheet compiled by that factory can
     * call them.
     */
    protected static void initTransformerTemplates() throws Exception {
        transformerTemplates = new HashMap<>();

        Configuration configuration = new Configuration();
        configuration.registerExtensionFunction( SaxonUtils.FILENAME_SUPPORT_DECODE );
        configuration.registerExtensionFunction( SaxonUtils.STRING_UTILS_REPLACE );

        TransformerFactory xFormFactory = new TransformerFactoryImpl( configuration );

        addTransformerTemplate( MULTIPLE_PAGES_REPORT_FORMAT, "/com/eviware/soapui/resources/report/multiple-pages/report-frames.xsl",
                xFormFactory );
        addTransformerTemplate( SINGLE_PAGE_PRINT_REPORT_FORMAT, "/com/eviware/soapui/resources/report/report-noframes.xsl",
                xFormFactory );

        addTransformerTemplate( OVERVIEW_SUMMARY, "/com/eviware/soapui/resources/report/multiple-pages/report-overview-summary.xsl",
                xFormFactory );
        addTransformerTemplate( OVERVIEW_FRAME, "/com/eviware/soapui/resources/report/multiple-pages/report-overview-frame.xsl",
                xFormFactory );
        addTransformerTemplate( ALLCLASSES_FRAME, "/com/eviware/soapui/resources/report/multiple-pages/report-allclasses-frame.xsl",
                xFormFactory );

        addTransformerTemplate( ALL_TESTS, "/com/eviware/soapui/resources/report/multiple-pages/report-all-tests.xsl",
                xFormFactory );
        addTransformerTemplate( ALL_TESTS_ERRORS, "/com/eviware/soapui/resources/report/multiple-pages/report-all-tests-errors.xsl",
                xFormFactory );
        addTransformerTemplate( ALL_TESTS_FAILS, "/com/eviware/soapui/resources/report/multiple-pages/report-all-tests-fails.xsl",
                xFormFactory );

        addTransformerTemplate( PACKAGE_FRAME, "/com/eviware/soapui/resources/report/multiple-pages/report-package-frames.xsl",
                xFormFactory );
        addTransformerTemplate( PACKAGE_SUMMARY, "/com/eviware/soapui/resources/report/multiple-pages/report-package-summary.xsl",
                xFormFactory );

        addTransformerTemplate( CLASS_DETAILS, "/com/eviware/soapui/resources/report/multiple-pages/report-class-details.xsl",
                xFormFactory );

        addTransformerTemplate( STYLE_SHEET, "/com/eviware/soapui/resources/report/multiple-pages/report-stylesheet.xsl",
                xFormFactory );

    }

    /**
     * Compiles the stylesheet at the classpath resource path, resolved against this class, and
     * stores it under key, replacing any earlier entry.
     */
    private static void addTransformerTemplate( String key, String resourcePath, TransformerFactory xFormFactory )
            throws TransformerException {
        transformerTemplates.put( key,
                xFormFactory.newTemplates( new StreamSource( JUnitReportEngine.class.getResourceAsStream( resourcePath ) ) ) );
    }

}

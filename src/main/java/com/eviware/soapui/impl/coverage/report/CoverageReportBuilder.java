/*
 * Turns a project's coverage model into either a set of HTML pages in a report directory or flat
 * lists of report beans. For HTML, generateReport copies the frameset, CSS and images from
 * classpath resources. It then builds XMLBeans documents for the project, each covered interface
 * and each of its operations, and runs each one through a Saxon XSLT stylesheet into its own file.
 * The get…CoverageData methods instead turn project, interface, operation, message, test suite,
 * test case and test step coverage into named beans inside a data source. All file output is
 * resolved against reportDir, which only the two-argument constructor sets.
 */
package com.eviware.soapui.impl.coverage.report;

import com.eviware.soapui.coverage.CoverageType;
import com.eviware.soapui.coverage.InterfaceCoverageDocument;
import com.eviware.soapui.coverage.InterfaceCoverageType;
import com.eviware.soapui.coverage.LineType;
import com.eviware.soapui.coverage.MessageType;
import com.eviware.soapui.coverage.OperationCoverageDocument;
import com.eviware.soapui.coverage.OperationCoverageType;
import com.eviware.soapui.coverage.ProjectCoverageDocument;
import com.eviware.soapui.coverage.ProjectCoverageType;
import com.eviware.soapui.coverage.SegmentType;
import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.InterfaceCoverage;
import com.eviware.soapui.impl.coverage.LineCoverage;
import com.eviware.soapui.impl.coverage.LineSegmentCoverage;
import com.eviware.soapui.impl.coverage.MessageCoverage;
import com.eviware.soapui.impl.coverage.OperationCoverage;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.RequestCoverage;
import com.eviware.soapui.impl.coverage.ResponseCoverage;
import com.eviware.soapui.impl.coverage.RestResourceCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.coverage.XmlDocumentCoverage;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSourceCoverage;
import com.eviware.soapui.support.SaxonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.TransformerFactoryImpl;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Node;

/**
 * Utility class for building HTML coverage reports.
 * 
 */
public class CoverageReportBuilder
{
	private static final Logger log = LogManager.getLogger( CoverageReportBuilder.class );

	/**
	 * When true, generateHtmlFile also saves each page's source XML, pretty-printed, next to the
	 * page with ".xml" appended to the unsanitized file name.
	 */
	private static final boolean GENERATE_XML_FOR_DEBUGGING = false;

	/**
	 * Both stylesheet names are looked up under /com/eviware/soapui/resources/report/ by
	 * generateHtml; the CSS is copied from the same folder by createStylesheet.
	 */
	private static final String BROWSER_STYLESHEET = "coverageBrowser.xslt";
	private static final String PAGE_STYLESHEET = "coveragePage.xslt";
	private static final String CSS = "coverage.css";

	/**
	 * Joins interface and operation names in operation page file names, e.g. interface "Calc" and
	 * operation "Add" give "Calc-Add.html".
	 */
	private static final String DELIMITER = "-";

	private static final int BEGIN_INDEX = 1;

	private Project project;
	private ProjectCoverage projectCoverage;

	private File reportDir;

	public CoverageReportBuilder( ProjectCoverage projectCoverage, File reportDir ) throws IOException
	{
		this.project = projectCoverage.getModelItem();
		this.projectCoverage = projectCoverage;

		this.reportDir = reportDir;

		// mkdirs returns false when the folder already exists, so the error is raised only if the
		// path is still not a directory afterwards.
		boolean success = reportDir.mkdirs();
		if( !success && !reportDir.isDirectory() )
		{
			throw new IOException( "Cannot write to output folder: " + reportDir.getAbsolutePath() );
		}

		log.info( "Generating coverage reports in " + reportDir.getAbsolutePath() );
	}

	/**
	 * Constructor used for exporting reports to JRBeanCollectionDataSources
	 */
	public CoverageReportBuilder( ProjectCoverage projectCoverage )
	{
		// reportDir stays null here, and every file-writing method resolves its paths against
		// reportDir.
		this.project = projectCoverage.getModelItem();
		this.projectCoverage = projectCoverage;
	}

	/**
	 * Gives the interface entries first, then each test suite's entries in project order; if
	 * coverage is not initialized the data source wraps an empty list. The record names
	 * "coverage"/"item" differ from the "entries"/"entry" used by the suite and case variants.
	 */
	public ExportableJRBeanCollectionDataSource< ExportableJRBeanCollectionDataSourceCoverage > getProjectCoverageData()
	{
		List< ExportableJRBeanCollectionDataSourceCoverage > data = new LinkedList<>();
		if( projectCoverage.isInitialized() )
		{
			data.addAll( getInterfaceCoverageDataList() );
			for( TestSuite testSuite : project.getTestSuiteList() )
			{
				data.addAll( getTestSuiteCoverageList( testSuite ) );
			}
		}
		return new ExportableJRBeanCollectionDataSource<>( data, ExportableJRBeanCollectionDataSourceCoverage.class,
				"coverage", "item" );
	}

	/**
	 * Order is the project entry, then per covered interface its own entry, each operation's
	 * entry, and for WSDL operations the request and then the response entry. Interfaces without
	 * coverage are skipped with all their operations.
	 */
	private List< ExportableJRBeanCollectionDataSourceCoverage > getInterfaceCoverageDataList()
	{
		List< ExportableJRBeanCollectionDataSourceCoverage > data = new LinkedList<>();

		data.add( getCoverageDataBeanCollection( projectCoverage, projectCoverage.getModelItem().getName() ) );

		for( int i = 0; i < project.getInterfaceCount(); i++ )
		{
			Interface iface = project.getInterfaceAt( i );
			InterfaceCoverage< ? > ifaceCoverage = projectCoverage.getInterfaceCoverage( iface );
			if( ifaceCoverage != null )
			{
				data.add( getCoverageDataBeanCollection( ifaceCoverage, ifaceCoverage.getModelItem().getName() ) );
				for( int j = 0; j < iface.getOperationCount(); j++ )
				{
					Operation operation = iface.getOperationAt( j );
					OperationCoverage opCoverage = ifaceCoverage.getOperationCoverage( operation );
					data.add( getCoverageDataBeanCollection( opCoverage, operation.getName() ) );

					if( opCoverage instanceof WsdlOperationCoverage )
					{
						WsdlOperationCoverage wsdlOpCoverage = ( WsdlOperationCoverage )opCoverage;

						RequestCoverage requestCoverage = wsdlOpCoverage.getRequestCoverage();
						if( requestCoverage != null )
						{
							data.add( getCoverageDataBeanCollection( requestCoverage, operation.getName() + " Request" ) );
						}

						ResponseCoverage responseCoverage = wsdlOpCoverage.getResponseCoverage();
						if( responseCoverage != null )
						{
							CoverageType responseType = buildCoverageData( responseCoverage );
							if( responseType != null )
							{
								data.add( getCoverageDataBeanCollection( responseCoverage, operation.getName() + " Response" ) );
							}
						}
					}
				}
			}
		}
		return data;
	}

	/**
	 * Static assets are copied first, then each interface loop iteration writes the interface and
	 * operation pages while filling projectData. project.html and browser.html are rendered from
	 * that same tree with two stylesheets, so they must come after the loop. The returned frameset
	 * is the entry page.
	 */
	public File generateReport() throws IOException, TransformerException
	{
		File frameSet = createFrameSet();
		createStylesheet();
		createImages();

		ProjectCoverageDocument projectDoc = ProjectCoverageDocument.Factory.newInstance();
		ProjectCoverageType projectData = projectDoc.addNewProjectCoverage();

		projectData.setName( project.getName() );
		projectData.setContractCoverage( buildCoverageData( projectCoverage ) );

		for( int i = 0; i < project.getInterfaceCount(); i++ )
		{
			Interface iface = project.getInterfaceAt( i );
			InterfaceCoverage< ? > ifaceCoverage = projectCoverage.getInterfaceCoverage( iface );
			if( ifaceCoverage != null )
			{
				InterfaceCoverageType ifaceData = projectData.addNewInterface();
				generateInterfaceReport( ifaceCoverage, ifaceData );
			}
		}

		generateHtmlFile( projectData, PAGE_STYLESHEET, "project.html" );
		generateHtmlFile( projectData, BROWSER_STYLESHEET, "browser.html" );

		return frameSet;
	}

	/**
	 * Fills two interface records: a standalone document rendered to the interface page with the
	 * sanitized name, and the entry inside the project tree with the original name, the same ref
	 * and one child per operation. Example: interface "My Service" gets name "My-Service" and file
	 * "My-Service.html" in the page record, but keeps "My Service" in the project tree.
	 */
	private void generateInterfaceReport( InterfaceCoverage< ? > ifaceCoverage, InterfaceCoverageType ifaceData )
			throws IOException, TransformerException
	{
		Interface iface = ifaceCoverage.getModelItem();

		InterfaceCoverageDocument ifaceDoc = InterfaceCoverageDocument.Factory.newInstance();
		InterfaceCoverageType ifaceCoverageData = ifaceDoc.addNewInterfaceCoverage();

		String ifaceModelItemName = tryToMakeStringIntoAcceptableFileName( ifaceCoverage.getModelItem().getName() );
		ifaceCoverageData.setName( ifaceModelItemName );
		String ifaceFile = ifaceModelItemName + ".html";
		ifaceCoverageData.setRef( ifaceFile );
		ifaceData.setRef( ifaceFile );
		ifaceCoverageData.setContractCoverage( buildCoverageData( ifaceCoverage ) );

		// Reads back the ref just set, so the page file name and the link in the project tree
		// always match.
		String fileName = ifaceCoverageData.getRef();
		generateHtmlFile( ifaceCoverageData, PAGE_STYLESHEET, fileName );

		ifaceData.setName( iface.getName() );
		ifaceData.setContractCoverage( buildCoverageData( ifaceCoverage ) );

		for( int i = 0; i < iface.getOperationCount(); i++ )
		{
			Operation operation = iface.getOperationAt( i );
			OperationCoverage opCoverage = ifaceCoverage.getOperationCoverage( operation );
			// Each operation's data is built twice: once here into the project tree and again into
			// a fresh document by generateOperationReport, which renders it to its own page.
			OperationCoverageType opData = ifaceData.addNewOperation();
			buildOperationCoverageData( opCoverage, opData );
			generateOperationReport( opCoverage );
		}
	}

	private void generateOperationReport( OperationCoverage opCoverage ) throws IOException, TransformerException
	{
		OperationCoverageDocument opDoc = OperationCoverageDocument.Factory.newInstance();
		OperationCoverageType opData = opDoc.addNewOperationCoverage();

		buildOperationCoverageData( opCoverage, opData );

		generateHtmlFile( opData, PAGE_STYLESHEET, opData.getRef() );
	}

	/**
	 * Sets names, the message content for WSDL operations, the page ref and the contract counts.
	 * Example: interface "Calc Svc" and operation "Add/Sub" give "Calc Svc-Add/Sub.html",
	 * sanitized to "Calc-Svc-Add-Sub.html".
	 */
	private void buildOperationCoverageData( OperationCoverage opCoverage, OperationCoverageType opData )
			throws IOException
	{
		Operation operation = opCoverage.getModelItem();

		opData.setInterfaceName( opCoverage.getModelItem().getInterface().getName() );
		opData.setName( opCoverage.getModelItem().getName() );

		if( opCoverage instanceof WsdlOperationCoverage )
		{
			buildWsdlOperationCoverageData( ( WsdlOperationCoverage )opCoverage, opData );
		}
		else if( opCoverage instanceof RestResourceCoverage )
		{
			buildRestResourceCoverageCoverageData( ( RestResourceCoverage )opCoverage, opData );
		}

		String opFile = operation.getInterface().getName() + DELIMITER + operation.getName() + ".html";
		opFile = tryToMakeStringIntoAcceptableFileName( opFile );
		opData.setRef( opFile );

		CoverageType contractCoverage = buildCoverageData( opCoverage );
		opData.setContractCoverage( contractCoverage );
	}

	/**
	 * Adds messages in a fixed order: request body, request attachments, response body, response
	 * attachments, then one message per fault name. Each message is skipped when its text or
	 * attachment coverage is absent.
	 */
	private void buildWsdlOperationCoverageData( WsdlOperationCoverage opCoverage, OperationCoverageType opData )
			throws IOException
	{
		RequestCoverage requestCoverage = opCoverage.getRequestCoverage();
		if( requestCoverage != null )
		{
			Coverage coverage = requestCoverage.getHeadersAndBodyCoverage( null );

			buildMessage( "Request", requestCoverage.getDefaultMessage(), coverage, opData );
			buildAttachments( "Request Attachments", requestCoverage, opData );
		}

		ResponseCoverage responseCoverage = opCoverage.getResponseCoverage();
		if( responseCoverage != null )
		{
			Coverage coverage = responseCoverage.getHeadersAndBodyCoverage( null );

			buildMessage( "Response", responseCoverage.getDefaultMessage(), coverage, opData );
			buildAttachments( "Response Attachments", responseCoverage, opData );

			for( String faultName : responseCoverage.getFaultNames() )
			{
				// Fault messages use the fault's own document coverage, and buildMessage drops any
				// fault whose default message is null.
				XmlDocumentCoverage faultCoverage = responseCoverage.getFaultCoverageForPart( faultName );
				String faultMsg = faultCoverage.getDefaultMessage();
				buildMessage( faultName, faultMsg, faultCoverage, opData );
			}
		}
	}

	private void buildRestResourceCoverageCoverageData( RestResourceCoverage opCoverage, OperationCoverageType opData )
			throws IOException
	{
	}

	/**
	 * Adds nothing when there is no attachments coverage. Otherwise it writes one line per text
	 * line and sets a line's coverage class only when the coverage array has an entry at that
	 * index, so extra text lines stay unmarked.
	 */
	private void buildAttachments( String title, MessageCoverage messageCoverage, OperationCoverageType opData )
			throws IOException
	{
		Coverage attachmentsCoverage = messageCoverage.getAttachmentsCoverage( null );
		if( attachmentsCoverage == null )
			return;

		MessageType messageData = opData.addNewMessage();
		messageData.setType( title );
		messageData.setContractCoverage( buildCoverageData( attachmentsCoverage ) );

		LineCoverage[] lineCoverageLines = attachmentsCoverage.getLineCoverage();

		String attachmentsText = messageCoverage.getAttachmentsText();

		String line;
		LineNumberReader reader = new LineNumberReader( new StringReader( attachmentsText ) );
		while( ( line = reader.readLine() ) != null )
		{
			LineType lineData = messageData.addNewLine();

			lineData.setText( line );

			// LineNumberReader counts lines already read, so after the first readLine it reports
			// 1; subtracting 1 gives the 0-based index into the line coverage array.
			int lineNumber = reader.getLineNumber() - 1;

			if( lineCoverageLines != null && lineNumber < lineCoverageLines.length )
			{
				String covered = lineCoverageClass( lineCoverageLines[lineNumber] );
				lineData.setCoverage( covered );
			}
		}
	}

	/**
	 * Splits the message text into lines, and each line becomes either plain text or a run of
	 * segments whose texts together rebuild the line. Example: for line <a b="1"> with one segment
	 * start 3, end 7, the output is "<a " (0..3), the covered b="1" (3..8) and the trailing ">"
	 * (8..).
	 */
	private void buildMessage( String type, final String msg, Coverage coverage, OperationCoverageType opData )
			throws IOException
	{
		if( msg == null )
			return;

		MessageType messageData = opData.addNewMessage();
		messageData.setType( type );
		messageData.setContractCoverage( buildCoverageData( coverage ) );

		String line;
		int lastSegmentEnd;
		LineCoverage[] lineCoverageLines = coverage.getLineCoverage();

		LineNumberReader reader = new LineNumberReader( new StringReader( msg ) );
		while( ( line = reader.readLine() ) != null )
		{
			LineType lineData = messageData.addNewLine();

			// A value of -1 marks a line with no segments emitted, which later makes the whole
			// line plain text.
			lastSegmentEnd = -1;

			int lineNumber = reader.getLineNumber() - 1;
			if( lineCoverageLines != null && lineNumber < lineCoverageLines.length )
			{
				LineCoverage lineCoverage = lineCoverageLines[lineNumber];
				String lineCovered = lineCoverageClass( lineCoverage );
				lineData.setCoverage( lineCovered );

				if( lineCoverage != null )
				{
					Collection< LineSegmentCoverage > segments = lineCoverage.getSegments();
					if( segments != null )
					{
						for( LineSegmentCoverage attributeCoverage : segments )
						{
							int start = attributeCoverage.getStart();
							// The segment's end is inclusive, so 1 is added to get substring's
							// exclusive end; start and end must lie inside the line or substring
							// throws StringIndexOutOfBoundsException.
							int end = attributeCoverage.getEnd() + 1;

							// Before the first segment, the text from column 0 up to its start is
							// emitted, even when that text is empty because start is 0.
							if( lineData.getSegmentList().isEmpty() )
							{
								SegmentType firstSegment = lineData.addNewSegment();
								firstSegment.setText( line.substring( 0, start ) );
							}
							else if( start > lastSegmentEnd )
							{
								// Fills the uncovered gap between the previous segment's end and
								// this start; touching or overlapping segments add no gap.
								SegmentType gapSegment = lineData.addNewSegment();
								gapSegment.setText( line.substring( lastSegmentEnd, start ) );
							}

							lastSegmentEnd = end;

							SegmentType segmentData = lineData.addNewSegment();
							segmentData.setText( line.substring( start, end ) );
							segmentData.setCoverage( attributeCoverageClass( attributeCoverage ) );
						}
					}
				}
			}

			// With no segments the whole line is stored as text; otherwise any text after the last
			// segment is appended as a final uncovered segment.
			if( lastSegmentEnd < 0 )
			{
				lineData.setText( line );
			}
			else if( lastSegmentEnd < line.length() )
			{
				SegmentType lastSegment = lineData.addNewSegment();
				lastSegment.setText( line.substring( lastSegmentEnd ) );
			}
		}
		reader.close();
	}

	/**
	 * Assertion coverage takes precedence over plain coverage, so a line covered both ways is
	 * marked "assertion"; a missing entry gives null.
	 */
	private String lineCoverageClass( LineCoverage lineCoverage )
	{
		if( lineCoverage == null )
		{
			return null;
		}
		else if( lineCoverage.isAssertionCovered() )
		{
			return "assertion";
		}
		else if( lineCoverage.isCovered() )
		{
			return "true";
		}
		else
		{
			return "false";
		}
	}

	/**
	 * Uses the same precedence as lineCoverageClass, applied to one segment of a line.
	 */
	private String attributeCoverageClass( LineSegmentCoverage attributeCoverage )
	{
		if( attributeCoverage == null )
		{
			return null;
		}
		else if( attributeCoverage.isAssertionCovered() )
		{
			return "assertion";
		}
		else if( attributeCoverage.isCovered() )
		{
			return "true";
		}
		else
		{
			return "false";
		}
	}

	/**
	 * Copies the element, covered and assertion-covered counts into XML integers via their decimal
	 * strings, e.g. 12, 5 and 3; a null coverage gives null, which callers pass straight into
	 * setContractCoverage.
	 */
	public CoverageType buildCoverageData( Coverage coverage )
	{
		if( coverage != null )
		{
			CoverageType c = CoverageType.Factory.newInstance();

			c.setCount( new BigInteger( coverage.getElementCount() + "" ) );
			c.setCoverage( new BigInteger( coverage.getCoverageCount() + "" ) );
			c.setAssertionCoverage( new BigInteger( coverage.getAssertionCoverageCount() + "" ) );

			return c;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Example: "Calc Svc-Add/Sub.html" becomes "Calc-Svc-Add-Sub.html". The output holds only
	 * allowed characters, so applying it again, as generateHtmlFile does, changes nothing.
	 */
	private static String tryToMakeStringIntoAcceptableFileName( String fileName )
	{
		// Replace all except alphanumeric characters (+ '.' and '_') with '-'.
		// The reason for '.' is that all names will end with '.html'.
		return fileName.replaceAll( "[^A-Za-z0-9_.]", "-" );
	}

	// Single file generators

	private File generateHtmlFile( XmlObject xml, String stylesheet, String fileName ) throws IOException,
			TransformerException
	{
		if( GENERATE_XML_FOR_DEBUGGING )
		{
			generateXmlFile( xml, new File( reportDir, fileName + ".xml" ) );
		}

		// The name is sanitized once more here, so every page lands in reportDir under a name made
		// only of letters, digits, '_', '.' and '-'.
		File htmlFile = new File( reportDir, tryToMakeStringIntoAcceptableFileName( fileName ) );
		FileOutputStream htmlOut = new FileOutputStream( htmlFile );

		generateHtml( xml, stylesheet, htmlOut );

		htmlOut.close();

		return htmlFile;
	}

	private void generateXmlFile( XmlObject xml, File xmlFile ) throws IOException
	{
		XmlOptions xmlOptions = new XmlOptions();
		xmlOptions.setSavePrettyPrint();
		xml.save( xmlFile, xmlOptions );
	}

	private void generateHtml( XmlObject xml, String stylesheet, OutputStream out ) throws IOException,
			TransformerException
	{
		// The transform reads the XMLBeans object's DOM directly, so the XML is never serialized
		// unless the debugging switch is on.
		Node dom = xml.getDomNode();

		Source xmlSource = new DOMSource( dom );

		// The stylesheet is loaded from the classpath and a new Saxon configuration is created on
		// every call.
		InputStream xslt = getClass().getResourceAsStream( "/com/eviware/soapui/resources/report/" + stylesheet );
		Source xsltSource = new StreamSource( xslt );

		Result result = new StreamResult( out );

		// Use Saxon as XSLT processor, with the extension functions the stylesheets need
		Configuration configuration = new Configuration();
		configuration.registerExtensionFunction( SaxonUtils.FILENAME_SUPPORT_DECODE );
		configuration.registerExtensionFunction( SaxonUtils.STRING_UTILS_REPLACE );
		TransformerFactory transFactory = new TransformerFactoryImpl( configuration );
		Transformer transformer = transFactory.newTransformer( xsltSource );
		transformer.transform( xmlSource, result );
	}

	// Misc stuff copiers

	public File createFrameSet() throws IOException
	{
		// The frameset is copied into reportDir and returned to generateReport's caller as the
		// report's entry page.
		return copyReportResource( "coverage-frames.html" );
	}

	public void createStylesheet() throws IOException
	{
		copyReportResource( CSS );
	}

	public void createImages() throws IOException
	{
		copyImageResource( "project.png" );
		copyImageResource( "interface.png" );
		// The leading slash is stripped when the classpath path is built, so this reads
		// /com/eviware/soapui/resources/images/soap_operation.svg.
		copyImageResource( "/soap_operation.svg" );
	}

	private File copyReportResource( String file ) throws IOException
	{
		return copyResource( "report", file );
	}

	private File copyImageResource( String file ) throws IOException
	{
		return copyResource( "images", file );
	}

	private File copyResource( String resourceDir, String file ) throws IOException
	{
		// The folder is created before each copy, and try-with-resources closes the output file
		// even when the copy fails.
		reportDir.mkdirs();
		File outFile = new File( reportDir, file );

		try( FileOutputStream out = new FileOutputStream( outFile ) )
		{
			String absFile = "/com/eviware/soapui/resources/" + resourceDir + "/";

			// A leading slash on the name is dropped so it does not produce a double slash after
			// the resource folder.
			if( file.startsWith( "/" ) )
			{
				absFile += file.substring( 1 );
			}
			else
			{
				absFile += file;
			}

			InputStream in = getClass().getResourceAsStream( absFile );

			IOUtils.copy( in, out );
		}

		return outFile;
	}

	/**
	 * Gives the interface entries, then the suite entry, each test case and its operation test
	 * steps; if coverage is not initialized the list is empty.
	 */
	public ExportableJRBeanCollectionDataSource< ExportableJRBeanCollectionDataSourceCoverage > getTestSuiteCoverageData(
			TestSuite testSuite )
	{
		List< ExportableJRBeanCollectionDataSourceCoverage > data = new LinkedList<>();

		if( projectCoverage.isInitialized() )
		{
			data.addAll( getInterfaceCoverageDataList() );
			data.addAll( getTestSuiteCoverageList( testSuite ) );
		}

		return new ExportableJRBeanCollectionDataSource<>( data, ExportableJRBeanCollectionDataSourceCoverage.class,
				"entries", "entry" );
	}

	/**
	 * Gives the test case entry, then one entry per operation test step that has coverage; other
	 * step kinds and steps without coverage are skipped.
	 */
	private List< ExportableJRBeanCollectionDataSourceCoverage > getTestCaseCoverageList( TestCase testCase )
	{
		List< ExportableJRBeanCollectionDataSourceCoverage > data = new LinkedList<>();
		Coverage testCaseCoverage = projectCoverage.getTestCaseCoverage( testCase );
		data.add( getCoverageDataBeanCollection( testCaseCoverage, testCase.getName() ) );
		for( TestStep testStep : testCase.getTestStepList() )
		{
			if( testStep instanceof OperationTestStep )
			{
				Coverage testStepCoverage = projectCoverage.getTestStepCoverage( ( OperationTestStep )testStep );

				if( testStepCoverage != null )
				{
					data.add( getCoverageDataBeanCollection( testStepCoverage, testStep.getName() ) );
				}
			}
		}
		return data;
	}

	/**
	 * Wraps a single CoverageData record in its own data source labelled with the name.
	 * buildCoverageData's result and coverage are both dereferenced here, so coverage must be
	 * non-null.
	 */
	private ExportableJRBeanCollectionDataSourceCoverage getCoverageDataBeanCollection(Coverage coverage, String name)
	{
		List<CoverageData> coverageDataList = new LinkedList<>();
		CoverageType coverageType = buildCoverageData( coverage );
		coverageDataList.add(new CoverageData(name,
				coverageType.getCount(),
				coverageType.getCoverage(),
				coverageType.getAssertionCoverage(),
				coverage.getModelItem(),
				coverage.getType()));

		return new ExportableJRBeanCollectionDataSourceCoverage(new ExportableJRBeanCollectionDataSource<>(coverageDataList, CoverageData.class,
				"entries", "entry"),
				name);
	}

	/**
	 * Same layout as getTestSuiteCoverageData but limited to one test case: interface entries
	 * first, then the case and its covered operation steps.
	 */
	public ExportableJRBeanCollectionDataSource< ExportableJRBeanCollectionDataSourceCoverage > getTestCaseCoverageData(
			TestCase testCase )
	{
		List< ExportableJRBeanCollectionDataSourceCoverage > data = new LinkedList<>();

		if( projectCoverage.isInitialized() )
		{
			data.addAll( getInterfaceCoverageDataList() );
			data.addAll( getTestCaseCoverageList( testCase ) );
		}

		return new ExportableJRBeanCollectionDataSource<>( data, ExportableJRBeanCollectionDataSourceCoverage.class,
				"entries", "entry" );
	}

	/**
	 * Returns a list of coverage data for the test suite, the included test cases and test steps.
	 */
	public List< ExportableJRBeanCollectionDataSourceCoverage > getTestSuiteCoverageList( TestSuite testSuite )
	{
		// Unlike the public data-source methods, this does not check isInitialized; the suite
		// entry comes first, then each test case's entries in list order.
		List< ExportableJRBeanCollectionDataSourceCoverage > data = new LinkedList<>();

		Coverage testSuiteCoverage = projectCoverage.getTestSuiteCoverage( testSuite );
		data.add( getCoverageDataBeanCollection( testSuiteCoverage, testSuite.getName() ) );

		for( TestCase testCase : testSuite.getTestCaseList() )
		{
			data.addAll( getTestCaseCoverageList( testCase ) );
		}

		return data;
	}
}

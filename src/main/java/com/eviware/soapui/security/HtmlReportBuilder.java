/*
 * Renders an XHTML security report by loading templates from the classpath and filling their %key%
 * placeholders. buildReport fills the main template with the test name, a path, a summary and the
 * detailed issue groups, then writes the finished string to the writer in one call. The summary
 * and the groups both walk the issue multimap keyed by scan name. Each rendered issue takes the
 * next number from issueIndex, which is only ever incremented, so a second buildReport on the same
 * instance continues the numbering. Names are entity-escaped by escapeXml, while free-form values
 * such as endpoints, parameter values, responses and alerts are wrapped in CDATA by wrapString.
 */
package com.eviware.soapui.security;

import com.eviware.soapui.security.result.SecurityScanResultMessage;
import com.eviware.soapui.security.ui.ResponseBuilder;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.TimeUtils;
import com.eviware.soapui.support.xml.XmlUtils;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multiset;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.io.IOUtils;

public class HtmlReportBuilder
{
	private final ProSecurityTest test;
	/**
	 * Issues grouped under the scan name that found them; may be null, which issuesEmpty treats
	 * the same as an empty map.
	 */
	private final Multimap<String, SecurityIssue> securityIssuesMap;
	private final Writer destination;

	/**
	 * Running issue number: it is incremented before each issue is rendered, so the first issue is
	 * shown as "#1".
	 */
	private int issueIndex;

	public HtmlReportBuilder(ProSecurityTest test,
			Multimap<String, SecurityIssue> securityIssuesMap, Writer destination )
	{
		this.test = test;
		this.securityIssuesMap = securityIssuesMap;
		this.destination = destination;
	}

	public void buildReport() throws IOException
	{
		String output = IOUtils.toString( HtmlReportBuilder.class.getResource(
				"/security-report/template.xhtml" ) );

		// Literal String.replace, not a regex, swaps the relative logo name for the URL of the
		// bundled image.
		output = output.replace( "header_logo.png", HtmlReportBuilder.class.getResource(
				"/security-report/header_logo.png" ).toString() );

		output = replaceValue( output, "security_test_name", escapeXml( test.getName() ) );

		// Joins the project name, the test's grandparent name and its parent name with slashes,
		// e.g. "Proj/Suite/Case".
		String testCasePath = new StringBuilder().append( test.getProject().getName() )
				.append( "/" ).append( test.getParent().getParent().getName() ).append( "/" )
				.append( test.getParent().getName() ).toString();
		output = replaceValue( output, "test-case-path", escapeXml( testCasePath ) );

		output = replaceValue( output, "summary", buildSummary() );

		// Skipping buildIssueGroups when there are no issues keeps it from iterating a null map.
		output = replaceValue( output, "issue_groups", issuesEmpty() ? "" : buildIssueGroups() );

		// The writer is neither flushed nor closed here; that is left to whoever supplied it.
		destination.write( output );
	}

	private String buildSummary() throws IOException
	{
		String summary = IOUtils.toString( HtmlReportBuilder.class.getResource(
				"/security-report/summary-template.xhtml" ) );

		String testDescription = test.getDescription();
		summary = replaceValue( summary, "started-date",
				DateUtil.formatFull( new Date( test.getStartTime() ) ) );
		// The duration runs from the start time to start plus functional time taken, e.g. start
		// 1000 and taken 2500 give the span 1000 to 3500, i.e. 2500 ms.
		summary = replaceValue(
				summary,
				"time-taken",
				TimeUtils.formatTimeDurationMillis( test.getStartTime(), test.getStartTime() + test
						.getFunctionalTimeTaken() ) );

		summary = replaceValue(
				summary,
				"test-description",
				StringUtils.isNullOrEmpty( testDescription ) ? ""
						: new StringBuilder().append( "Test description: " )
								.append( escapeXml( testDescription ) ).toString() );

		// The CSS class picks the success or failure styling of the summary box.
		summary = replaceValue( summary, "summary-class",
				issuesEmpty() ? "summarySuccess" : "summaryFailed" );

		summary = replaceValue( summary, "total-scans", String.valueOf( test.getScansExecuted() ) );
		// Multimap.size counts every key-value pair, so 2 issues under scan A and 3 under scan B
		// give 5.
		summary = replaceValue( summary, "total-issues", String.valueOf( issuesEmpty() ? 0 : securityIssuesMap.size() ) );

		summary = replaceValue( summary, "summary-failed-scans", buildSummaryTable() );

		return summary;
	}

	private boolean issuesEmpty()
	{
		return securityIssuesMap == null || securityIssuesMap.size() == 0;
	}

	/**
	 * Builds one row group per scan. The scan cell and the total cell span one row per distinct
	 * test-step name, the first step shares the scan's row and any further steps get rows of their
	 * own. Example: scan A with issues in steps X, X, Y gives rowspan 2, rows "X 2" and "Y 1" in
	 * multiset order, and total 3.
	 */
	private String buildSummaryTable()
	{
		if( issuesEmpty() )
			return "";

		StringBuilder summaryTableBuilder = new StringBuilder();
		summaryTableBuilder.append( "<table class=\"summaryTable\">" );
		summaryTableBuilder.append( "<tr>" );
		summaryTableBuilder.append( "<th>" );
		summaryTableBuilder.append( "Scan" );
		summaryTableBuilder.append( "</th>" );
		summaryTableBuilder.append( "<th colspan=\"2\">" );
		summaryTableBuilder.append( "Issues Found In Test Steps" );
		summaryTableBuilder.append( "</th>" );
		summaryTableBuilder.append( "<th>" );
		summaryTableBuilder.append( "Total Issues Found" );
		summaryTableBuilder.append( "</th>" );
		summaryTableBuilder.append( "</tr>" );

		for( String key : securityIssuesMap.keySet() )
		{
			Collection<SecurityIssue> securityIssuesList = securityIssuesMap.get( key );
			Multiset<String> testStepNames = getTestStepNamesSet( securityIssuesList );
			summaryTableBuilder.append( "<tr>" );
			summaryTableBuilder.append( "<td rowspan=\"" ).append( testStepNames.elementSet().size() )
					.append( "\" align=\"center\">" );
			summaryTableBuilder.append( escapeXml( key ) );
			summaryTableBuilder.append( "</td>" );
			summaryTableBuilder.append( getFirstTestStepFor( testStepNames ) );
			summaryTableBuilder.append( "<td rowspan=\"" ).append( testStepNames.elementSet().size() )
					.append( "\" valign=\"middle\">" );
			summaryTableBuilder.append( securityIssuesMap.get( key ).size() );
			summaryTableBuilder.append( "</td>" );
			summaryTableBuilder.append( "</tr>" );
			// With a single distinct step the first row is already complete, so extra rows are
			// only emitted for two or more.
			if( testStepNames.elementSet().size() > 1 )
				summaryTableBuilder.append( getOtherTestStepsFor( testStepNames ) );
		}

		summaryTableBuilder.append( "</table>" );
		return summaryTableBuilder.toString();
	}

	/**
	 * Skips the first element of elementSet and emits the rest; this relies on iterating the same
	 * unmodified multiset in the same order that getFirstTestStepFor used.
	 */
	private String getOtherTestStepsFor( Multiset<String> testStepNames )
	{
		StringBuilder testStepListBuilder = new StringBuilder();
		Iterator<String> iterator =  testStepNames.elementSet().iterator();

		if (iterator.hasNext() )
			iterator.next();

		while ( iterator.hasNext())
		{
			String testStepName = iterator.next();
			testStepListBuilder.append( "<tr>" );
			testStepListBuilder.append( buildTestStepTableData( testStepName,
					testStepNames.count( testStepName ) ) );
			testStepListBuilder.append( "</tr>" );
		}
		return testStepListBuilder.toString();
	}

	/**
	 * Produces two cells: the escaped step name and the number of issues in that step.
	 */
	private  String buildTestStepTableData( String testStepName, int count )
	{
		return new StringBuilder( "<td>" ).append( escapeXml( testStepName ) ).append( "</td><td>" ).append( count )
				.append( "</td>" ).toString();
	}

	/**
	 * An empty multiset yields an empty name with count 0.
	 */
	private String getFirstTestStepFor( Multiset<String> testStepNames )
	{
		Iterator<String> iterator = testStepNames.elementSet().iterator();
		String testStepName = "";
		int count = 0;
		if (iterator.hasNext() )
		{
			testStepName = iterator.next();
			count = testStepNames.count( testStepName );
		}
		return buildTestStepTableData( testStepName, count );
	}

	/**
	 * Counts how often each test-step name occurs; HashMultiset gives no defined element order.
	 */
	private Multiset<String> getTestStepNamesSet( Collection<SecurityIssue> securityIssuesList) {
		Multiset<String> result = HashMultiset.create();
		for (SecurityIssue issue : securityIssuesList) {
			result.add( issue.getTestStepName() );
		}

		return result;
	}

	/**
	 * For each scan name, fills a fresh copy of the group template with the escaped name, the
	 * scan's report description and all its rendered issues. The group template is read once and
	 * reused for every scan.
	 */
	private String buildIssueGroups() throws IOException
	{
		StringBuilder builder = new StringBuilder();

		String issueGroupsTemplate = IOUtils.toString( HtmlReportBuilder.class
				.getResource( "/security-report/issue-groups-template.xhtml" ) );

		builder.append( "<h1>Detailed Info</h1>" );
		builder.append( "<h4>Issues are grouped by Security scan.</h4>" );
		for( String issueName : securityIssuesMap.keySet() )
		{
			String issueGroupString = issueGroupsTemplate;

			issueGroupString = replaceValue( issueGroupString, "issue_name", escapeXml( issueName ) );

			Collection<SecurityIssue> securityIssuesList = securityIssuesMap.get( issueName );

			issueGroupString = replaceValue(
					issueGroupString,
					"issue-group-description",
					buildDescription( getTestStepId( securityIssuesList ), issueName ) );

			issueGroupString = replaceValue( issueGroupString, "issues",
					buildIssues( securityIssuesList ) );
			builder.append( issueGroupString );
		}

		return builder.toString();
	}

	/**
	 * The collection must hold at least one issue, or indexing the empty array throws; only the
	 * first issue's step id is used, even if the group spans several steps.
	 */
	private String getTestStepId( Collection<SecurityIssue> securityIssuesList )
	{
		return ( securityIssuesList.toArray( new SecurityIssue[ 0 ] )[ 0 ] ).getTestStepId();
	}

	private String buildIssues( Collection<SecurityIssue> issueGroup ) throws IOException
	{
		StringBuilder issuesBuilder = new StringBuilder();

		for( SecurityIssue issue : issueGroup )
		{
			issuesBuilder.append( buildIssue( issue ) );
		}

		return issuesBuilder.toString();
	}

	/**
	 * Looks the scan up by step id and scan name and inserts its report description as given.
	 */
	private String buildDescription( String keyId, String issueName )
	{
		return test.getTestStepSecurityScanByName( keyId, issueName ).getReportDescription();
	}

	/**
	 * Reads the issue template anew for every issue. Severity and its CSS class come from the same
	 * status string, the class lowercased, e.g. "WARNING" and "warning".
	 */
	private String buildIssue( SecurityIssue securityIssue ) throws IOException
	{
		issueIndex++;
		String issue = IOUtils.toString( HtmlReportBuilder.class
				.getResource( "/security-report/issue-template.xhtml" ) );

		issue = replaceValue( issue, "issue_index", new StringBuilder().append( "#" )
				.append( this.issueIndex ).toString() );
		issue = replaceValue( issue, "scan_type", escapeXml( securityIssue.getSecurityScanName() ) );
		issue = replaceValue( issue, "severity", getStatusString( securityIssue ) );
		issue = replaceValue( issue, "severity_class", getStatusString( securityIssue )
				.toLowerCase() );
		issue = replaceValue( issue, "test_step_name", escapeXml( securityIssue.getTestStepName() ) );

		issue = replaceValue( issue, "endpoint", wrapString( securityIssue.getEndpoint() ) );

		issue = replaceValue( issue, "request_method", wrapString( securityIssue.getRequestMethod() ) );

		issue = replaceValue( issue, "optional_rows", buildOptionalRows( securityIssue ) );

		return issue;
	}

	/**
	 * Row order is modified parameters, response, alerts, action points, CWE-ID; a builder
	 * returning an empty string drops its row, while the response row is always present.
	 */
	private String buildOptionalRows( SecurityIssue securityIssue ) throws IOException
	{
		return new StringBuilder()
				.append( buildModifiedParameters( securityIssue ) )
				.append( buildResponse( securityIssue ) )
				.append( buildMessages( securityIssue ) )
				.append( buildActionPoints( securityIssue ))
				.append( buildCweId( securityIssue ))
				.toString();
	}

	private String buildCweId( SecurityIssue securityIssue )
	{
		String cweId = securityIssue.getSecurityScanCweId();

		if( StringUtils.isNullOrEmpty( cweId ))
			return "";

		return new StringBuilder( "<tr><th>CWE-ID</th><td>" ).append( escapeXml( cweId ) ).append( "</td></tr>" ).toString();
	}

	private String buildActionPoints( SecurityIssue securityIssue )
	{
		if( StringUtils.isNullOrEmpty( securityIssue.getActionPoint() ))
			return "";

		return new StringBuilder().append( "<tr><th>Action Points</th><td>" ).append( securityIssue.getActionPoint()).append( "</td>" ).append( "</tr>" ).toString();
	}

	/**
	 * Renders the response through ResponseBuilder; an empty result shows "No content", otherwise
	 * content type, length and the rendered text follow.
	 */
	private String buildResponse( SecurityIssue securityIssue )
	{
		String response = ResponseBuilder.buildResponse( securityIssue.getResponse() );

		StringBuilder responseBuilder = new StringBuilder();
		responseBuilder.append( "<tr>" );
		responseBuilder.append( "<th>" );
		responseBuilder.append( "Response" );
		responseBuilder.append( "</th>" );
		if( StringUtils.isNullOrEmpty( response ) )
		{
			responseBuilder.append( "<td>" );
			responseBuilder.append( "<i>No content</i>" );
		}
		else
		{
			responseBuilder.append( "<td style=\"word-wrap: break-word\" bgcolor=\"#f8f8f8\">" );
			responseBuilder.append( "<div style=\"padding: 5px\">" );
			responseBuilder.append( "<b>Content-type: </b>" );
			responseBuilder.append( escapeXml( securityIssue.getResponse().getResponse().getContentType() ) );
			responseBuilder.append( "<br/><b>Content length: </b>" );
			long contentLength = securityIssue.getResponse().getResponse().getContentLength();
			responseBuilder.append( contentLength );
			responseBuilder.append( "<br/><b>" );
			// The label depends only on the reported length: 2048 gives "Response is too big...",
			// exactly 1024 gives "Full response:".
			responseBuilder
					.append( contentLength > 1024 ? "Response is too big. Beginning of the response:"
							: "Full response:" );
			responseBuilder.append( "</b><br/>" );
			responseBuilder.append( "<span class=\"code\">" );
			responseBuilder.append( wrapString( response ));
			responseBuilder.append( "</span>" );
			responseBuilder.append( "</div>" );
		}
		responseBuilder.append( "</td>" );
		responseBuilder.append( "</tr>" );
		// The whole row, labels included, is passed through stripNonValidXMLCharacters so the
		// output stays parseable XHTML.
		return XmlUtils.stripNonValidXMLCharacters( responseBuilder.toString(),
				new HashMap<String, String>() );
	}

	/**
	 * Returns an empty string when no parameters were modified. Otherwise each name/value pair
	 * fills the single-parameter template, name escaped and value in CDATA, and the concatenated
	 * rows fill the outer template.
	 */
	private String buildModifiedParameters( SecurityIssue securityIssue ) throws IOException
	{
		if( securityIssue.getModifiedParameters().size() == 0 )
			return "";

		String modifiedParameterTemplate = IOUtils.toString( HtmlReportBuilder.class
				.getResource( "/security-report/modified-parameter-template.xhtml" ) );

		StringBuilder modifiedParametersBuilder = new StringBuilder();

		for( Map.Entry<String, String> entry : securityIssue.getModifiedParameters().entrySet() )
		{
			String modifiedParameter = modifiedParameterTemplate;
			modifiedParameter = replaceValue( modifiedParameter, "name", escapeXml( entry.getKey() ) );
			modifiedParameter = replaceValue( modifiedParameter, "value", wrapString(entry.getValue()) );
			modifiedParametersBuilder.append( modifiedParameter );
		}

		String modifiedParametersTemplate = IOUtils.toString( HtmlReportBuilder.class
				.getResource( "/security-report/modified-parameters-template.xhtml" ) );

		modifiedParametersTemplate = replaceValue( modifiedParametersTemplate,
				"modified_parameters", modifiedParametersBuilder.toString() );
		return modifiedParametersTemplate;
	}

	/**
	 * Returns an empty string for null or no messages; a single message is written on its own,
	 * several become a bulleted list.
	 */
	private String buildMessages( SecurityIssue securityIssue )
	{
		SecurityScanResultMessage[] messages = securityIssue.getResultMessages();
		if( messages == null || messages.length == 0 )
			return "";

		StringBuilder messagesBuilder = new StringBuilder();
		messagesBuilder.append( "<tr>" );
		messagesBuilder.append( "<th>" );
		messagesBuilder.append( "Alerts" );
		messagesBuilder.append( "</th>" );
		messagesBuilder.append( "<td>" );
		if( messages.length == 1 )
			messagesBuilder.append( wrapString( messages[ 0 ].getMessage() ) );
		else
		{
			messagesBuilder.append( "<ul>" );
			for( SecurityScanResultMessage message : messages )
			{
				messagesBuilder.append( "<li>" );
				messagesBuilder.append( wrapString( message.getMessage() ));
				messagesBuilder.append( "</li>" );
			}
			messagesBuilder.append( "</ul>" );
		}
		messagesBuilder.append( "</td>" );
		messagesBuilder.append( "</tr>" );
		return messagesBuilder.toString();
	}

	/**
	 * Replaces the five XML-special characters with entities, e.g. a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;; null stays null.
	 */
	private static String escapeXml( String text )
	{
		if( text == null )
			return null;

		StringBuilder escaped = new StringBuilder( text.length() );
		for( int i = 0; i < text.length(); i++ )
		{
			char c = text.charAt( i );
			switch( c )
			{
				case '&' :
					escaped.append( "&amp;" );
					break;
				case '<' :
					escaped.append( "&lt;" );
					break;
				case '>' :
					escaped.append( "&gt;" );
					break;
				case '"' :
					escaped.append( "&quot;" );
					break;
				case '\'' :
					escaped.append( "&#39;" );
					break;
				default :
					escaped.append( c );
			}
		}
		return escaped.toString();
	}

	/**
	 * Wraps text in a CDATA section; every "]]>" inside becomes "]] >" so it cannot end the
	 * section early, e.g. "x]]>y" gives "<![CDATA[x]] >y]]>".
	 */
	private static String wrapString( String string )
	{
		return new StringBuilder( "<![CDATA[" ).append( string.replaceAll("\\]\\]>", "]] >" )).append( "]]>").toString();
	}

	/**
	 * Assertion failures and exceptions both map to "ERROR"; any severity not listed gives an
	 * empty string.
	 */
	private String getStatusString( SecurityIssue securityIssue )
	{
		switch( securityIssue.getIssueSeverity() )
		{
			case ASSERTION_INFO :
				return "INFO";
			case ASSERTION_WARNING :
				return "WARNING";
			case ASSERTION_FAILURE :
			case EXCEPTION :
				return "ERROR";
			default :
				return "";
		}
	}

	/**
	 * Replaces every %key% occurrence, e.g. key "severity" matches "%severity%"; quoteReplacement
	 * makes "$" and "\" in the value literal instead of group references.
	 */
	private static String replaceValue( String output, String key, String value )
	{
		return output.replaceAll( new StringBuilder().append( "%" ).append( key ).append( "%" ).toString(),
				Matcher.quoteReplacement( value ) );
	}
}

/*
 * Measures how much of one WSDL operation's message (XML headers and body, plus attachment parts)
 * has been exercised by real traffic and assertions. The constructor creates the XML statistics,
 * and subclasses register attachment parts through addAttachment while they are being built.
 * init(builder, config) then generates a default message, feeds it to the XML statistics and
 * registers them via add. Only after that does getElementCount report more than zero. The
 * accumulate methods push actual messages, asserted XPaths and attachments into these children and
 * call update to refresh the attachment list. The getters return either the live coverage objects
 * or per-test-container views, and the tree children are built once on first access and cached.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.coverage.tree.AbstractCoverageTreeNode;
import com.eviware.soapui.impl.coverage.tree.AttachmentsCoverageTreeNode;
import com.eviware.soapui.impl.coverage.tree.BodyCoverageTreeNode;
import com.eviware.soapui.impl.coverage.tree.HeadersCoverageTreeNode;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.soap.SoapMessageBuilder;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.settings.WsdlSettings;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class MessageCoverage extends AbstractCompositeCoverage
{
	private static final Logger log = LogManager.getLogger( MessageCoverage.class );
	protected final WsdlOperation operation;
	private String defaultMessage;
	/**
	 * Becomes true only after the default message has been built and registered; until then
	 * getElementCount returns 0.
	 */
	private boolean initialized = false;
	/**
	 * Header count set by subclasses; when it is zero, getHeadersCoverage returns null instead of
	 * asking the XML statistics.
	 */
	private int numHeaders = 0;
	private XmlDocumentCoverage xmlStats;
	/**
	 * Stays null until the first addAttachment call, which is why every attachment-related method
	 * checks for null first.
	 */
	private ListCoverage attachmentCoverage;
	/**
	 * Cache of tree nodes filled on the first getChildCount or getChildAt call and never rebuilt
	 * afterwards.
	 */
	private List<AbstractCoverageTreeNode> children;

	public MessageCoverage( WsdlOperation operation, Type type )
	{
		super( operation, type );
		this.operation = operation;
		SoapVersion soapVersion = operation.getInterface().getSoapVersion();
		// The XML statistics are typed with the type this message coverage was given.
		xmlStats = new XmlDocumentCoverage( soapVersion, operation, type );
	}

	/**
	 * Intentionally empty; the real setup needs a SoapMessageBuilder and happens in the
	 * two-argument init.
	 */
	@Override
	void init( CoverageConfig config ) throws Exception
	{
	}

	protected void setNumHeaders( int numHeaders )
	{
		this.numHeaders = numHeaders;
	}

	void clear()
	{
		xmlStats.clear();
		if( attachmentCoverage != null )
		{
			attachmentCoverage.clear();
		}
	}

	/**
	 * If buildDefaultMessage throws, the finally block still restores the setting, initialized
	 * stays false and the attachment list is not initialized.
	 */
	void init( SoapMessageBuilder builder, CoverageConfig config ) throws Exception
	{
		// comments are suppressed while generating the default message, then the setting is restored
		boolean skipComments = ApplicationEnvironment.getSettings().getBoolean( WsdlSettings.XML_GENERATION_SKIP_COMMENTS );
		if( !skipComments )
		{
			ApplicationEnvironment.getSettings().setBoolean( WsdlSettings.XML_GENERATION_SKIP_COMMENTS, true );
		}
		try
		{
			String message = buildDefaultMessage( builder );
			setDefaultMessage( message, config );
		}
		finally
		{
			ApplicationEnvironment.getSettings().setBoolean( WsdlSettings.XML_GENERATION_SKIP_COMMENTS, skipComments );
		}
		initialized = true;
		if( attachmentCoverage != null )
		{
			attachmentCoverage.init();
		}
	}

	protected abstract String buildDefaultMessage( SoapMessageBuilder builder ) throws Exception;

	@Override
	public int getElementCount()
	{
		// Before init the XML statistics have not been added, so the composite count would be
		// meaningless.
		if( !initialized )
		{
			return 0;
		}
		return super.getElementCount();
	}

	private void setDefaultMessage( String message, CoverageConfig config ) throws Exception
	{
		this.defaultMessage = message;
		xmlStats.init( operation.getInterface().getWsdlContext(), message, config );
		add( xmlStats );
	}

	/**
	 * The first call creates the list (typed OPERATION, not the message type) and registers it as
	 * a child; later calls only append names, so parts "a" then "b" give one list holding both.
	 */
	protected void addAttachment( String partName )
	{
		if( attachmentCoverage == null )
		{
			attachmentCoverage = new ListCoverage( "attachments", operation, Coverage.Type.OPERATION );
			add( attachmentCoverage );
		}
		attachmentCoverage.add( partName );
	}

	@Override
	public abstract String getText();

	@Override
	public ImageIcon getIcon()
	{
		return SVGCollectionManager.getOrCreateImage( "/soap_request.svg", SVGIconState.DEFAULT );
	}

	@Override
	public String toString()
	{
		return getText() + ": " + super.toString();
	}

	public String getDefaultMessage()
	{
		return defaultMessage;
	}

	public abstract void accumulateMessage( String msg, MessageExchange messageExchange, CoverageConfig config )
			throws Exception;

	/**
	 * Records the message in the XML statistics, then refreshes attachment coverage through
	 * update.
	 */
	protected void accumulateXmlStats( String msg, MessageExchange messageExchange, CoverageConfig config )
			throws Exception
	{
		xmlStats.setActualMessage( msg, messageExchange, config );
		update();
	}

	protected void accumulateAssertion( MessageExchange messageExchange, String msg, AssertedXPath assertedXPath,
										CoverageConfig config )
	{
		xmlStats.updateAssertionCoverage( messageExchange, msg, assertedXPath, config );
		update();
	}

	/**
	 * A null array, or a message without attachment parts, skips the loop, but update still runs.
	 */
	public void accumulateAttachments( Attachment[] attachments, MessageExchange messageExchange )
	{
		if( attachments != null && attachmentCoverage != null )
		{
			for( Attachment attachment : attachments )
			{
				String part = attachment.getPart();
				attachmentCoverage.setCoveredBy( part, true, messageExchange );
			}
		}
		update();
	}

	/**
	 * Only the attachment list is refreshed here; the XML statistics are updated directly by their
	 * own calls.
	 */
	protected void update()
	{
		if( attachmentCoverage == null )
		{
			return;
		}
		attachmentCoverage.update();
	}

	/**
	 * Without attachments the XML coverage is returned as is; otherwise a new composite combining
	 * XML and attachment views is built on every call.
	 */
	public Coverage getCoverage( ResultContainer testContainer )
	{
		Coverage xmlCoverage = xmlStats.getCoverage( testContainer );
		if( attachmentCoverage == null )
		{
			return xmlCoverage;
		}
		else
		{
			CompositeCoverage compositeCoverage = new CompositeCoverage<>( operation, Type.OPERATION );
			compositeCoverage.add( xmlCoverage );
			compositeCoverage.add( attachmentCoverage.getCoverage( testContainer ) );
			return compositeCoverage;
		}
	}

	public Coverage getHeadersCoverage( ResultContainer testContainer )
	{
		if( numHeaders == 0 )
		{
			return null;
		}
		return xmlStats.getHeaderCoverage( testContainer );
	}

	public Coverage getBodyCoverage( ResultContainer testContainer )
	{
		return xmlStats.getBodyCoverage( testContainer );
	}

	public Coverage getHeadersAndBodyCoverage( ResultContainer testContainer )
	{
		return xmlStats.getCoverage( testContainer );
	}

	/**
	 * A null container yields the live list itself rather than a filtered view.
	 */
	public Coverage getAttachmentsCoverage( ResultContainer testContainer )
	{
		if( attachmentCoverage == null )
		{
			return null;
		}
		else if( testContainer == null )
		{
			return attachmentCoverage;
		}
		else
		{
			return attachmentCoverage.getCoverage( testContainer );
		}
	}

	public String getAttachmentsText()
	{
		return attachmentCoverage != null ? attachmentCoverage.getText() : "";
	}

	public Coverage getAssertionCoverage( TestAssertion assertion )
	{
		return xmlStats.getAssertionCoverage( assertion );
	}

	public Coverage getBodyAssertionCoverage( TestAssertion assertion )
	{
		return xmlStats.getBodyAssertionCoverage( assertion );
	}

	public Coverage getHeaderAssertionCoverage( TestAssertion assertion )
	{
		return xmlStats.getHeaderAssertionCoverage( assertion );
	}

	@Override
	public int getChildCount()
	{
		return getMessageCoverageChildren().size();
	}

	@Override
	public Object getChildAt( int i )
	{
		return getMessageCoverageChildren().get( i );
	}

	/**
	 * Node order is headers, body, any faults from the subclass hook, then attachments; a node
	 * whose getCoverage() returns null is left out.
	 */
	private List<AbstractCoverageTreeNode> getMessageCoverageChildren()
	{
		if( children == null )
		{
			children = new LinkedList<>();
			addIfNotEmpty( children, new HeadersCoverageTreeNode( this ) );
			addIfNotEmpty( children, new BodyCoverageTreeNode( this ) );
			addFaults( children );
			addIfNotEmpty( children, new AttachmentsCoverageTreeNode( this ) );
		}
		return children;
	}

	/**
	 * Hook that adds no nodes by default; overrides insert fault nodes between the body and
	 * attachment nodes.
	 */
	protected void addFaults( List<AbstractCoverageTreeNode> children )
	{
	}

	private void addIfNotEmpty( List<AbstractCoverageTreeNode> nodes, AbstractCoverageTreeNode newNode )
	{
		if( newNode.getCoverage() != null )
		{
			nodes.add( newNode );
		}
	}
}

/*
 * Desktop panel that runs an HTTP monitor for one project, with a "Traffic Log" tab, a "Monitor
 * Coverage" tab and a toolbar with a help button. The constructor registers a
 * URLConnectionAdapter, feeding a recording ModelBuilder, with the shared URLConnectionDispatcher.
 * With a valid license the coverage panel, the ProjectCoverage and a listener are created; when
 * the monitor starts, the listener is attached and adds each exchange with an operation to the
 * coverage while coverage is enabled. onClose stops and releases the monitor, unregisters the
 * adapter and releases the coverage objects.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionAdapter;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionDispatcher;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.MonitorListenerAdapter;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitor;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ProSoapMonitorDesktopPanel extends DefaultDesktopPanel implements SoapMonitorContainer
{
	private SoapMonitor soapMonitor;
	private ProjectCoverage coverage;
	private final WsdlProject project;
	private EnableableCoveragePanel coveragePanel;
	private InternalSoapMonitorListener soapMonitorListener;
	private URLConnectionAdapter urlConnectionAdapter;

	public ProSoapMonitorDesktopPanel( WsdlProject project, int sourcePort, String incomingRequestWss,
												  String incomingResponseWss, boolean setAsProxy, String ssl )
	{
		// The component passed here is a BorderLayout JPanel; getComponent returns it below so
		// toolbar and tabs can be added.
		super( "HTTP Monitor [" + project.getName() + "]", null, new JPanel( new BorderLayout() ) );

		this.project = project;
		JPanel p = ( JPanel ) getComponent();
		JTabbedPane tabs = new TabbedPane();
		JXToolBar toolbar = UISupport.createToolbar();

		// This local shadows the coveragePanel field and holds whichever component
		// buildCoveragePanel returns: the coverage panel, an error label or a license button. The
		// call also sets the coverage and soapMonitorListener fields.
		Component coveragePanel = buildCoveragePanel();

		final ModelBuilder modelBuilder = new ModelBuilder();
		modelBuilder.setRecording( true );

		urlConnectionAdapter = new URLConnectionAdapter( modelBuilder );
		// The dispatcher is a shared singleton, so this registration lasts until onClose removes
		// it.
		URLConnectionDispatcher.getInstance().addListener( urlConnectionAdapter );

		// The anonymous subclass attaches the coverage listener each time the monitor starts, but
		// only under the same license check that decides whether buildCoveragePanel creates that
		// listener.
		soapMonitor = new SoapMonitor( project, sourcePort, incomingRequestWss, incomingResponseWss, toolbar, setAsProxy, ssl )
		{
			@Override
			public void start()
			{
				super.start();
				if( StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro ) )
				{
					addSoapMonitorListener( soapMonitorListener );
				}
			}
		};

		tabs.add( soapMonitor, "Traffic Log" );
		tabs.add( coveragePanel, "Monitor Coverage" );

		toolbar.add( UISupport.createToolbarButton( new ShowOnlineHelpAction( "/projects/discover/about.html" ) ) );

		p.add( toolbar, BorderLayout.NORTH );
		p.add( UISupport.createTabPanel( tabs, true ), BorderLayout.CENTER );

		p.setPreferredSize( new Dimension( 700, 600 ) );
	}

	private Component buildCoveragePanel()
	{
		// The license check gives three outcomes: a working coverage panel, a "Failed to create
		// Coverage Panel" label if construction throws, or a button that runs
		// EnterMissingLicenseAction.
		if( StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro ) )
		{
			CoverageConfig coverageConfig = new CoverageConfig( project );
			try
			{
				coverage = new ProjectCoverage( project, coverageConfig, false );
				coveragePanel = new EnableableCoveragePanel( null, coverage, false, "/testing/coverage/index.html", "SoapMonitor" );
				soapMonitorListener = new InternalSoapMonitorListener();
				return coveragePanel;
			}
			catch( Exception e )
			{
				e.printStackTrace();
				return new JLabel( "Failed to create Coverage Panel" );
			}
		}
		else
		{
			return new JButton( EnterMissingLicenseAction.getInstance() );
		}
	}

	public SoapMonitor getSoapMonitor()
	{
		return soapMonitor;
	}

	private final class InternalSoapMonitorListener extends MonitorListenerAdapter
	{
		public void onMessageExchange( WsdlMonitorMessageExchange messageExchange )
		{
			try
			{
				// Exchanges with no resolved operation are skipped, and nothing is added while
				// coverage is turned off in the panel.
				if( coveragePanel.isCoverageEnabled() && ( messageExchange.getOperation() != null ) )
				{
					coverage.accumulateMessageExchange( messageExchange );
				}
			}
			catch( Exception e )
			{
				// Errors are printed, not rethrown, so one bad exchange does not stop the monitor
				// from delivering later ones.
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onClose( boolean canCancel )
	{
		// The user is asked to confirm only when the monitor is running and the close can be
		// cancelled; declining returns false and the panel stays open.
		if( soapMonitor.isRunning() && canCancel )
		{
			if( !UISupport.confirm( "Close and stop HTTP Monitor", "Close HTTP Monitor" ) )
				return false;
		}

		// Shutdown runs in order: stop, detach the listener, release the monitor, then unregister
		// the adapter from the shared dispatcher.
		soapMonitor.stop();
		soapMonitor.removeSoapMonitorListener( soapMonitorListener );
		soapMonitor.release();
		URLConnectionDispatcher.getInstance().removeListener( urlConnectionAdapter );

		// These null checks cover the unlicensed path, where neither object is created.
		if( coveragePanel != null )
		{
			coveragePanel.release();
		}

		if( coverage != null )
		{
			coverage.release();
		}

		return true;
	}

	public boolean dependsOn( ModelItem modelItem )
	{
		// Compares by identity, so only this exact project instance counts as a dependency.
		if( modelItem == project )
			return true;
		else
			return false;
	}

	public WsdlProject getProject()
	{
		return project;
	}
}

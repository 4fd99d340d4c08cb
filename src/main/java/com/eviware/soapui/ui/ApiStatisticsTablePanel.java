/*
 * Fills a panel with one of three views for a project: a closed-project panel, an add-API panel
 * when no API counts exist, or a scrollable table of per-API test statistics with an optional
 * project description. The constructor creates the counter through the view factory and a
 * StatisticsReloader tied to this panel, then builds the content under an hourglass cursor.
 * reload() clears the panel and rebuilds it from fresh counts. release() frees the reloader and
 * the counter. Each API gets a block of 3 or 5 MigLayout rows, with the name and coverage cells
 * spanning the whole block.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.db.model.CoverageResult;
import com.welvitro.ready.db.repository.CoverageResultRepository;
import com.welvitro.ready.ui.panel.ProjectDescriptionPanel;
import com.welvitro.ready.ui.project.EmptyApisPanelBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApiStatisticsTablePanel extends JPanel implements Reloadable, Releasable
{
	private static final MessageSupport messages = MessageSupport.getMessages( ApiStatisticsTablePanel.class );
	private static final Logger log = LogManager.getLogger( ApiStatisticsTablePanel.class );

	private final ApiTestCounter counter;

	private StatisticsReloader statisticsReloader;
	private WsdlProject project;
	private OpenProjectAction openProjectAction;
	private CoverageResultRepository coverageResultRepository;
	private SoapUIProViewFactory viewFactory;

	public ApiStatisticsTablePanel( WsdlProject project, LatestRunsProvider runsProvider, OpenProjectAction openProjectAction,
											  CoverageResultRepository coverageResultRepository, SoapUIProViewFactory viewFactory )
	{
		this.project = project;
		this.openProjectAction = openProjectAction;
		this.coverageResultRepository = coverageResultRepository;
		this.viewFactory = viewFactory;

		setLayout( GlobalStyles.growFillLayout() );
		UISupport.setHourglassCursor();
		// The counter must exist before buildContent below, since the first build reads counts
		// from it.
		counter = this.viewFactory.createApiTestCounter( project, runsProvider, new LoadTestStatisticsProvider() );
		statisticsReloader = new StatisticsReloader( project, this );
		buildContent();
		UISupport.resetCursor();
	}

	private void buildContent()
	{
		// Counts are calculated even for a closed project, because the branches are checked only
		// after this call.
		List<ApiTestCount> statistics = counter.calculateApiTestCounts();

		// Being closed takes priority: a closed project never shows the table, whatever the counts
		// are.
		if( !project.isOpen() )
		{
			addProjectClosedPanel();
		}
		else if( statistics.isEmpty() )
		{
			addAddApiPanel();
		}
		else
		{
			addStatisticsPanel( statistics );
		}
	}

	private void addStatisticsPanel( List<ApiTestCount> statistics )
	{
		JPanel allStatisticsPanel = new JPanel( new MigLayout() );
		allStatisticsPanel.add( buildStatisticsPanel( statistics ), "wrap" );

		String description = project.getDescription();
		if( !StringUtils.isNullOrEmpty( description ) )
		{
			allStatisticsPanel.add( new ProjectDescriptionPanel( description ) );
		}

		CommonJScrollPane scrollPane = new CommonJScrollPane( allStatisticsPanel );
		scrollPane.setBorder( BorderFactory.createEmptyBorder() );
		add( scrollPane );
	}

	private void addAddApiPanel()
	{
		add( EmptyApisPanelBuilder.createAndImportApi( project ) );
	}

	private void addProjectClosedPanel()
	{
		ClosedProjectOverviewPanel closedProjectOverviewPanel = new ClosedProjectOverviewPanel( project, openProjectAction );
		closedProjectOverviewPanel.setBorder( BorderFactory.createEmptyBorder() );
		add( closedProjectOverviewPanel );
	}

	private JPanel buildStatisticsPanel( List<ApiTestCount> statistics )
	{
		JPanel statisticsPanel = new JPanel( new MigLayout( "gapx 50" ) );
		statisticsPanel.add( UISupport.buildBoldLabel( messages.get( "ApiStatisticsTablePanel.Table.Name" ) ) );
		statisticsPanel.add( UISupport.buildBoldLabel( messages.get( "ApiStatisticsTablePanel.Table.Tests" ) ) );
		statisticsPanel.add( UISupport.buildBoldLabel( messages.get( "ApiStatisticsTablePanel.Table.LastRunDate" ) ) );
		statisticsPanel.add( UISupport.buildBoldLabel( messages.get( "ApiStatisticsTablePanel.Table.SuccessCount" ) ) );
		statisticsPanel.add( UISupport.buildBoldLabel( messages.get( "ApiStatisticsTablePanel.Table.Coverage" ) ), "wrap" );

		for( ApiTestCount testCount : statistics )
		{
			String apiName = testCount.getApiName();
			final Interface iface = project.getInterfaceByName( apiName );
			// The block's row count is 3 (functional, load and security lines), raised to 5 when
			// virt statistics add a header row and a line; the name and coverage cells use it as
			// their vertical span.
			int apiRowNumber = 3;

			TestStatistics virtStatistics = testCount.getVirtTestStatistics();
			if( virtStatistics != null )
			{
				apiRowNumber += 2;
			}

			final JLabel apiNameLabel = new JLabel( apiName );
			apiNameLabel.setIcon( testCount.getApiIcon() );
			statisticsPanel.add( apiNameLabel, "aligny top, spany " + apiRowNumber );

			addTestStatisticsLineToPanel( testCount.getFunctionalTestStatistics(), statisticsPanel,
					messages.get( "ApiStatisticsTablePanel.Table.FunctionalTests" ), false );

			CoverageResult coverageResult = getCoverageResult( iface );
			JLabel coverageLabel = toInfoLabel( coverageResult );
			// The coverage cell spans the block vertically, so the later lines fill only the three
			// middle columns before wrapping.
			statisticsPanel.add( coverageLabel, "aligny top, wrap, spany " + apiRowNumber );

			addTestStatisticsLineToPanel( testCount.getLoadTestStatistics(), statisticsPanel,
					messages.get( "ApiStatisticsTablePanel.Table.LoadTests" ), true );

			addTestStatisticsLineToPanel( testCount.getSecurityTestStatistics(), statisticsPanel,
					messages.get( "ApiStatisticsTablePanel.Table.SecurityTests" ), true );

			if( virtStatistics != null )
			{
				statisticsPanel.add( UISupport.buildBoldLabel( messages.get( "ApiStatisticsTablePanel.Table.Virts" ) ), "wrap" );
				// The virt line gets an empty type label because the bold header row above already
				// names it.
				addTestStatisticsLineToPanel( virtStatistics, statisticsPanel, "", true );
			}

			JSeparator separator = new JSeparator();
			separator.setBackground( GlobalStyles.defaultBorderColor() );
			// The separator uses apiRowNumber as its span count, so it spans 3 or 5 cells
			// depending on virt statistics.
			statisticsPanel.add( separator, "wrap, span " + apiRowNumber );
		}
		return statisticsPanel;
	}

	private CoverageResult getCoverageResult( Interface iface )
	{
		CoverageResult coverageResult = null;
		try
		{
			// Only the first stored result is used, and an empty or null list leaves null.
			List<CoverageResult> coverageResults = coverageResultRepository.findByInterfaceId( iface.getId() );
			if( coverageResults != null && !coverageResults.isEmpty() )
			{
				coverageResult = coverageResults.get( 0 );
			}
		}
		catch( Exception e )
		{
			log.warn( messages.get( "ApiStatisticsTablePanel.Coverage.DbError" ) );
		}
		return coverageResult;
	}

	/**
	 * wrapRow ends the row after the success count; it is false only for the functional line,
	 * where coverage follows.
	 */
	private void addTestStatisticsLineToPanel( TestStatistics testStatistics, JPanel statisticsPanel, String testType, boolean wrapRow )
	{
		statisticsPanel.add( new JLabel( testType ) );
		statisticsPanel.add( toInfoLabel( testStatistics.getLatestRunStarted() ) );
		if( wrapRow )
		{
			statisticsPanel.add( toInfoLabel( testStatistics.getSuccessCount(), testStatistics.getAllCount() ), "wrap" );
		}
		else
		{
			statisticsPanel.add( toInfoLabel( testStatistics.getSuccessCount(), testStatistics.getAllCount() ) );
		}
	}

	private JLabel toInfoLabel( CoverageResult coverageResult )
	{
		if( coverageResult == null )
		{
			return new JLabel( messages.get( "ApiStatisticsTablePanel.Table.NotAvailable" ) );
		}

		// For example, 75 percent started at date d is shown as "75% (d)".
		return toInfoLabel( coverageResult.getCoveragePercentage(), "% (" + coverageResult.getStarted() + ")" );
	}

	private JLabel toInfoLabel( int partialValue, int wholeValue )
	{
		// For example, 4 successes out of 6 runs are shown as "4/6".
		return new JLabel( partialValue + "/" + wholeValue );
	}

	private JLabel toInfoLabel( int value, String postfix )
	{
		return new JLabel( value + postfix );
	}

	private JLabel toInfoLabel( Date value )
	{
		// A missing date shows the not-available text; otherwise the label uses the Date's default
		// toString.
		return new JLabel( value == null ? messages.get( "ApiStatisticsTablePanel.Table.NotAvailable" ) : value + "" );
	}

	@Override
	public void reload()
	{
		rebuildContent();
	}

	private void rebuildContent()
	{
		// The old children are removed before the rebuild; otherwise a second view would be
		// stacked beside the first, and revalidate makes the new layout take effect.
		removeAll();
		buildContent();
		revalidate();
	}

	@Override
	public void release()
	{
		// Both the reloader and the counter are released; after this, the panel is not expected to
		// be reloaded.
		statisticsReloader.release();
		counter.release();
	}

}

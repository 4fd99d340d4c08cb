/*
 * Offers to turn a data source step into a data-driven loop over request steps in the same test
 * case. perform runs a fixed sequence. First, populationPossible and populationRequested decide
 * whether to proceed, and a ParameterSelector dialog fills selectedParameters. Then the data
 * source becomes a Data Generator with one property per chosen parameter and is moved toward the
 * earliest chosen request. A data source loop step is inserted after the latest chosen request,
 * and each chosen request parameter is rewritten as a property expansion of the data source.
 * selectedParameters is shared by every step after the selection, so those steps only make sense
 * once populationRequested has returned true.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DataGeneratorDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.GeneratorDescriptorUtils;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.LoopTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.AddDataSourceHelper;
import com.eviware.x.dialogs.XDialogs;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.AutoGenDataSourceEvent;
import com.welvitro.ready.core.Logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DataSourcePropertiesPopulator
{
	private static final MessageSupport messages = MessageSupport.getMessages( DataSourcePropertiesPopulator.class );

	/**
	 * Its test case is reached by casting it to DataSourceContainer, and every step lookup and
	 * move below goes through that test case.
	 */
	protected WsdlDataSourceTestStep dataSourceTestStep;

	/**
	 * Null until populationRequested succeeds, after which it holds at least one entry; the index
	 * searches below rely on that to replace their -1 starting values.
	 */
	protected List<SelectedParametersData> selectedParameters;

	protected Settings settings;

	/**
	 * makeSelection reports whether the user confirmed, and getSelectedAllParameters is only read
	 * after it returns true.
	 */
	interface ParameterSelector
	{
		boolean makeSelection( List<WsdlTestStep> requestTestSteps );

		List<SelectedParametersData> getSelectedAllParameters();

	}

	/**
	 * Package-visible so the subclass can swap in GenerateValueParameterSelector.
	 */
	ParameterSelector parameterSelector = new DefaultParameterSelector();

	public DataSourcePropertiesPopulator()
	{

	}

	public DataSourcePropertiesPopulator( WsdlDataSourceTestStep dataSourceTestStep, Settings settings )
	{
		this();
		this.dataSourceTestStep = dataSourceTestStep;
		this.settings = settings;
	}

	public void perform()
	{

		if( !populationPossible() )
			return;

		if( !populationRequested() )
			return;

		configureDataSourceTestStep();

		// Runs after configureDataSourceTestStep, so the request indexes it reads already reflect
		// the data source's new position.
		createAndConfigureDataSourceLoopTestStep();

		for( SelectedParametersData parametersData : selectedParameters )
		{

			// A step matching neither request type is skipped.
			WsdlTestStep requestTestStep = ( ( DataSourceContainer )dataSourceTestStep ).getTestCase().getTestStepByName(
					parametersData.getRequestName() );
			if( requestTestStep instanceof RestTestRequestStep )
			{
				addPropertyExpansionsToRequest( parametersData );
			}
			else if( requestTestStep instanceof WsdlTestRequestStep )
			{
				addPropertyExpansionsToSOAPRequest( ( WsdlTestRequestStep )requestTestStep, parametersData.getParametersNames() );
			}
		}
	}

	/**
	 * Sets each parameter of a REST request to an expansion of the same-named data source
	 * property; for a data source named DS and a parameter id, the value becomes ${DS#id}.
	 */
	protected void addPropertyExpansionsToRequest( SelectedParametersData parametersData )
	{
		WsdlTestStep requestTestStep = ( ( DataSourceContainer )dataSourceTestStep ).getTestCase().getTestStepByName(
				parametersData.getRequestName() );
		for( ParameterData requestParameter : parametersData.getParameters() )
		{
			requestTestStep.setPropertyValue( requestParameter.getName(), "${" + dataSourceTestStep.getName() + "#"
					+ requestParameter.getName() + "}" );
		}
	}

	/**
	 * SOAP requests are filled through AddDataSourceHelper instead, and any failure is logged
	 * rather than thrown, so perform continues with the remaining requests.
	 */
	protected void addPropertyExpansionsToSOAPRequest( WsdlTestRequestStep requestStep, String[] requestParameters )
	{
		List<String> requestProperties = Arrays.asList( requestParameters );

		try
		{
			AddDataSourceHelper.fillRequestPropertiesFromDataSource( requestStep, requestProperties, dataSourceTestStep,
					false, true );
		}
		catch( Exception e )
		{
			Logging.logError( e, messages.get( "DataSourcePropertiesPopulator.AddPropertyExpansion.Error" ) );
		}
	}

	/**
	 * True only if the test case holds at least one REST or SOAP request step and no other data
	 * source or loop step. The data source itself is skipped by id, and meeting a second data
	 * source or any loop step returns false at once.
	 */
	boolean populationPossible()
	{
		WsdlTestCase testCase = ( ( DataSourceContainer )dataSourceTestStep ).getTestCase();

		boolean hasRequestStep = false;

		for( TestStep step : testCase.getTestStepList() )
		{

			if( step.getId().equals( dataSourceTestStep.getId() ) )
				continue;

			if( isRequestTestStep( step ) )
				hasRequestStep = true;

			else if( step instanceof WsdlDataSourceTestStep || step instanceof LoopTestStep )
			{
				return false;
			}
		}

		return hasRequestStep;
	}

	boolean populationRequested()
	{
		// With the don't-ask flag set, the stored answer decides without a dialog. Otherwise the
		// user is asked, and the answer and flag are saved for next time, except when the dialog
		// returns null, which cancels without saving anything.
		boolean dontAsk = settings.getBoolean( UISettings.DONTSHOW_DATASOURCE );

		if( dontAsk )
		{
			if( !settings.getBoolean( UISettings.CONFIGURE_DATASOURCE_VALUE ) )
				return false;
		}
		else
		{
			XDialogs.ConfirmDontAskResult res = UISupport.confirmDontAsk(
					messages.get( "DataSourcePropertiesPopulator.AskForPropertyGeneration.Text" ),
					messages.get( "DataSourcePropertiesPopulator.AskForPropertyGeneration.Caption" ) );
			if( res == null )
				return false;

			Analytics.getAnalyticsManager().trackEvent( new AutoGenDataSourceEvent() );

			settings.setBoolean( UISettings.DONTSHOW_DATASOURCE, res.dontAskAgain() );
			settings.setBoolean( UISettings.CONFIGURE_DATASOURCE_VALUE, res.result() );

			if( !res.result() )
				return false;
		}

		// Every request step of the test case is offered to the selector; proceeding needs both
		// confirmation and at least one selected parameter.
		List<WsdlTestStep> requestTestSteps = new ArrayList<WsdlTestStep>();
		for( TestStep step : ( ( DataSourceContainer )dataSourceTestStep ).getTestCase().getTestStepList() )
		{
			if( isRequestTestStep( step ) )
			{
				requestTestSteps.add( ( WsdlTestStep )step );
			}
		}

		if( parameterSelector.makeSelection( requestTestSteps ) )
		{
			List<SelectedParametersData> allParams = parameterSelector.getSelectedAllParameters();
			if( allParams.size() > 0 )
			{
				selectedParameters = allParams;

				return true;
			}
		}

		return false;
	}

	void configureDataSourceTestStep()
	{
		configureDataSourceTestStep( false );
	}

	/**
	 * Properties already on the data source are left alone, so a parameter name shared by two
	 * requests yields one property and one generator. Each new descriptor is built from the
	 * parameter name and type, and the replacement from changeDescriptorType is used when it is
	 * non-null.
	 */
	void configureDataSourceTestStep( boolean useExistinDataSource )
	{
		dataSourceTestStep.setDataSource( "Data Generator" );

		DataGeneratorDataSource dataGenerator = ( DataGeneratorDataSource )dataSourceTestStep.getDataSource();

		for( SelectedParametersData parametersData : selectedParameters )
		{
			for( ParameterData data : parametersData.getParameters() )
			{
				if( !dataSourceTestStep.hasProperty( data.getName() ) )
				{
					dataSourceTestStep.addProperty( data.getName() );

					GeneratorDescriptor descriptor = GeneratorDescriptorUtils.getConfiguration( data.getName(), data.getType() );
					descriptor.setProperty( data.getName() );

					GeneratorDescriptor changedDescriptor = dataGenerator.changeDescriptorType( descriptor.getProperty(),
							descriptor.getType(), descriptor.getProperties() );
					if( changedDescriptor != null )
					{
						dataGenerator.setGeneratorDescriptor( changedDescriptor );
					}
					else
					{
						dataGenerator.setGeneratorDescriptor( descriptor );
					}
				}
			}

		}
		moveDataSourceBeforeTestStep( useExistinDataSource );
	}

	boolean isRequestTestStep( TestStep step )
	{

		if( step instanceof RestTestRequestStep || step instanceof WsdlTestRequestStep )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Moves the data source by a relative offset toward the lowest index among the selected
	 * requests. For example, a data source at 5 with requests at 2 and 4 gives an offset of 2-5 =
	 * -3. A positive offset, where the data source already sits earlier, is reduced by one: a data
	 * source at 0 with its first request at 3 gives 2. With useExistinDataSource, a positive
	 * offset leaves the step where it is.
	 */
	private void moveDataSourceBeforeTestStep( boolean useExistinDataSource )
	{

		int oldIndex = ( ( DataSourceContainer )dataSourceTestStep ).getTestCase().getTestStepIndexByName(
				dataSourceTestStep.getName() );

		int newIndex = -1;
		int i;

		for( SelectedParametersData parametersData : selectedParameters )
		{

			i = ( ( DataSourceContainer )dataSourceTestStep ).getTestCase().getTestStepIndexByName(
					parametersData.getRequestName() );

			if( newIndex == -1 || i < newIndex )
				newIndex = i;
		}

		int offset = newIndex - oldIndex;

		if( useExistinDataSource && offset > 0 )
		{
			return;
		}

		if( offset > 0 )
			offset--;

		( ( DataSourceContainer )dataSourceTestStep ).getTestCase().moveTestStep( oldIndex, offset );

	}

	/**
	 * Inserts the loop step right after the highest-indexed selected request and targets the
	 * lowest-indexed one, so the loop spans them all; requests at 3 and 6 put the loop at 7 with
	 * the step at 3 as its target. A null name from the factory ends the method without inserting
	 * anything.
	 */
	protected void createAndConfigureDataSourceLoopTestStep()
	{
		WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory( "datasourceloop" );

		String name = factory.getTestStepName();
		if( name == null )
			return;

		TestStepConfig newTestStepConfig = factory.createNewTestStep( ( ( DataSourceContainer )dataSourceTestStep )
				.getTestCase(), name );

		int requestIndexFirst = -1;
		int requestIndexLast = -1;

		int i;
		for( SelectedParametersData parametersData : selectedParameters )
		{

			i = ( ( DataSourceContainer )dataSourceTestStep ).getTestCase().getTestStepIndexByName(
					parametersData.getRequestName() );

			if( requestIndexFirst == -1 || i < requestIndexFirst )
				requestIndexFirst = i;

			i = ( ( DataSourceContainer )dataSourceTestStep ).getTestCase().getTestStepIndexByName(
					parametersData.getRequestName() );

			if( i > requestIndexLast )
				requestIndexLast = i;
		}

		WsdlDataSourceLoopTestStep step = ( WsdlDataSourceLoopTestStep )( ( DataSourceContainer )dataSourceTestStep )
				.getTestCase().insertTestStep( newTestStepConfig, requestIndexLast + 1 );
		step.setDataSourceStep( dataSourceTestStep.getName() );
		step.setTargetStep( ( ( DataSourceContainer )dataSourceTestStep ).getTestCase()
				.getTestStepAt( requestIndexFirst ).getName() );
	}

	/**
	 * Shows a dialog listing all the given requests; getSelectedAllParameters reads that dialog,
	 * so it must follow makeSelection.
	 */
	private static class DefaultParameterSelector implements ParameterSelector
	{

		private SelectParametersDialog dialog;

		public boolean makeSelection( List<WsdlTestStep> requestTestSteps )
		{
			dialog = new SelectParametersDialog( requestTestSteps );
			dialog.setVisible( true );

			return dialog.confirmed;
		}

		public List<SelectedParametersData> getSelectedAllParameters()
		{
			return dialog.getSelectedParameters();
		}
	}

	/**
	 * Offers the existing data source steps whose source type is Data Generator, together with the
	 * first given request. The list must therefore be non-empty, since its first element is read
	 * unconditionally.
	 */
	static class GenerateValueParameterSelector implements ParameterSelector
	{

		protected SelectParametersDialog dialog;

		public boolean makeSelection( List<WsdlTestStep> requestTestSteps )
		{
			List<WsdlDataSourceTestStep> dataSourceTestSteps = new ArrayList<WsdlDataSourceTestStep>();
			Map<String, TestStep> testSteps = requestTestSteps.get( 0 ).getTestCase().getTestSteps();
			for( Map.Entry<String, TestStep> entry : testSteps.entrySet() )
			{
				if( entry.getValue() instanceof WsdlDataSourceTestStep )
				{
					WsdlDataSourceTestStep dataSource = ( WsdlDataSourceTestStep )entry.getValue();
					if( dataSource.getDataSource() != null && dataSource.getDataSource().getType().equals( "Data Generator" ) )
					{
						dataSourceTestSteps.add( dataSource );
					}
				}
			}

			dialog = new SelectParametersDialog( dataSourceTestSteps, requestTestSteps.get( 0 ) );
			dialog.setVisible( true );
			return dialog.confirmed;
		}

		/**
		 * Returns the dialog's chosen data source entry, which the subclass treats either as a
		 * step name or as the create-new marker.
		 */
		public String getSelectedDataSourceId()
		{
			return dialog.getSelectedDataSource();
		}

		public List<SelectedParametersData> getSelectedAllParameters()
		{
			return dialog.getSelectedParameters();
		}
	}

}

/*
 * Runs the data source setup for one chosen request step, letting the user pick an existing Data
 * Generator data source or create a new one instead of receiving a data source up front.
 * populationRequested sets both dataSourceTestStep and selectedParameters from the
 * GenerateValueParameterSelector dialog. perform then reuses the inherited steps. When an existing
 * data source was picked, it skips the loop insertion and adjusts that data source's existing loop
 * step instead.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;

public class DataSourceSingleStepPropertiesPopulator extends DataSourcePropertiesPopulator
{

	private static final MessageSupport messages = MessageSupport
			.getMessages( DataSourceSingleStepPropertiesPopulator.class );

	private List<WsdlTestStep> targetTestStepList;

	private WsdlTestStep targetTestStep;

	/**
	 * No data source is given here; one is chosen later in populationRequested, and only the given
	 * request is offered to the selector.
	 */
	public DataSourceSingleStepPropertiesPopulator( Settings settings, WsdlTestStepWithProperties request )
	{
		this.settings = settings;
		targetTestStep = request;
		targetTestStepList = new ArrayList<WsdlTestStep>();
		targetTestStepList.add( request );
		parameterSelector = new DataSourcePropertiesPopulator.GenerateValueParameterSelector();
	}

	/**
	 * Adjusts the first loop step bound to the chosen data source so it covers the first selected
	 * request. If the request lies after the loop, the loop is moved by the positive distance
	 * between them; a loop at 4 and a request at 7 give an offset of 3. Otherwise, if the loop's
	 * target lies after the request, the target is set to the request.
	 */
	private void сonfigureDataSourceLoopTestStep()
	{
		WsdlTestCase testCase = ( ( DataSourceContainer )dataSourceTestStep ).getTestCase();

		for( TestStep step : testCase.getTestStepList() )
		{
			if( step instanceof WsdlDataSourceLoopTestStep )
			{
				WsdlDataSourceTestStep dataSourceStep = ( WsdlDataSourceTestStep )testCase
						.getTestStepByName( ( ( WsdlDataSourceLoopTestStep )step ).getDataSourceStep() );

				if( dataSourceTestStep.getId().equals( dataSourceStep.getId() ) )
				{
					int indexOfTarget = testCase.getTestStepIndexByName( ( ( WsdlDataSourceLoopTestStep )step )
							.getTargetStep() );

					String requestName = selectedParameters.get( 0 ).getRequestName();

					int indexOfRequest = testCase.getTestStepIndexByName( requestName );
					int indexOfLoop = testCase.getIndexOfTestStep( step );

					if( indexOfRequest > indexOfLoop )
					{
						( ( DataSourceContainer )dataSourceTestStep ).getTestCase().moveTestStep( indexOfLoop,
								indexOfRequest - indexOfLoop );
					}
					else if( indexOfTarget > indexOfRequest )
					{

						( ( WsdlDataSourceLoopTestStep )step ).setTargetStep( requestName );
					}

					break;
				}
			}
		}
	}

	public void perform()
	{

		if( !populationPossible() )
			return;

		if( !populationRequested() )
			return;

		// The dialog field read here is set by makeSelection inside populationRequested, so this
		// line depends on that call having run.
		configureDataSourceTestStep( getParameterSelector().dialog.useExistingDataSource );

		if( !getParameterSelector().dialog.useExistingDataSource )
		{
			createAndConfigureDataSourceLoopTestStep();
		}
		else
		{
			сonfigureDataSourceLoopTestStep();
		}

		for( SelectedParametersData parametersData : selectedParameters )
		{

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
	 * Unlike the inherited check, this does not reject test cases that already contain data
	 * sources or loops. It returns true as soon as any request step in the test case, not only the
	 * target, yields parameters, and a REST request without any parameters shows an error message.
	 */
	boolean populationPossible()
	{

		WsdlTestCase testCase = targetTestStep.getTestCase();
		List<TestStep> requestTestSteps = new ArrayList<TestStep>();

		for( TestStep step : testCase.getTestStepList() )
		{

			if( isRequestTestStep( step ) )
			{
				requestTestSteps.add( step );
			}

			for( TestStep requestTestStep : requestTestSteps )
			{
				if( requestTestStep instanceof WsdlTestRequestStep )
				{
					if( !( SelectParametersDialog.getParamsFromSOAPRequest( ( WsdlTestRequestStep )requestTestStep ).isEmpty() ) )
						return true;

				}
				else
				{
					if( !( SelectParametersDialog.getParamsFromRESTRequest( ( RestTestRequestStep )requestTestStep ).isEmpty() ) )
						return true;

					UISupport.getDialogs().showErrorMessage(
							messages.get( "DataSourceSingleStepPropertiesPopulator.NoParameters.Error" ) );
				}
			}

		}

		return false;
	}

	/**
	 * Picking the create-new entry adds a data source step named Data Source before the parameter
	 * count is checked. That step therefore stays in the test case even when no parameters were
	 * selected and false is returned.
	 */
	boolean populationRequested()
	{

		if( parameterSelector.makeSelection( targetTestStepList ) )
		{
			String selectedDataSourceName = getParameterSelector().getSelectedDataSourceId();
			if( selectedDataSourceName.equals( "<Create New Data Source>" ) )
			{
				WsdlTestStep createdDataSource = targetTestStep.getTestCase().addTestStep( "datasource", "Data Source" );
				dataSourceTestStep = ( WsdlDataSourceTestStep )createdDataSource;
			}
			else
			{
				dataSourceTestStep = ( WsdlDataSourceTestStep )targetTestStep.getTestCase().getTestStepByName(
						selectedDataSourceName );
			}
			List<SelectedParametersData> allParams = parameterSelector.getSelectedAllParameters();
			if( allParams.size() > 0 )
			{
				selectedParameters = allParams;

				return true;
			}
		}

		return false;
	}

	/**
	 * The cast holds because the constructor installs a GenerateValueParameterSelector.
	 */
	private GenerateValueParameterSelector getParameterSelector()
	{
		return ( GenerateValueParameterSelector )parameterSelector;
	}

}

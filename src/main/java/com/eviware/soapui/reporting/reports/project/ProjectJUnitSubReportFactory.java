/*
 * Offers a project sub-report whose rows are the JUnit-style reports held by a
 * JUnitReportCollector. The collector listens to the project's runs from the time the sub-report
 * is built. Each run begins by resetting it, so when buildDataSource reads it later, it holds only
 * the latest run. release unregisters the listener, and other code can reach the collector through
 * getJUnitCollector.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.junit.JUnitSubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ProjectJUnitSubReportFactory  extends AbstractSubReportFactory
{
	public static final String ID = "ProjectJUnitResults";
	
	public static class ProjectJUnitSubReport extends AbstractJasperSubReport<WsdlProjectPro> implements JUnitSubReport
	{

		/**
		 * The collector is reset before the base beforeRun so that a new run's results never mix
		 * with the previous run's results.
		 */
		private JUnitReportCollector collector = new JUnitReportCollector(){
			@Override
			public void beforeRun( ProjectRunner testScenarioRunner, ProjectRunContext runContext )
			{
				reset();
				super.beforeRun( testScenarioRunner, runContext );
			}
		};
		
		public ProjectJUnitSubReport( WsdlProjectPro project )
		{
			super( project, ID, false );
			// Results are captured only for runs that start after this registration.
			project.addProjectRunListener( collector );
		}

		@SuppressWarnings("unchecked")
		@Override
		public JRDataSource buildDataSource( WsdlProjectPro modelItem )
		{
			// Each value in the collector's report map becomes one bean row. The map's keys are
			// dropped, and row order follows the order of values().
			return new JRBeanCollectionDataSource( collector.getReports().values() );
		}

		@Override
		public void release()
		{
			// The listener is unregistered before the base release, so later project runs no
			// longer reach this collector.
			getModelItem().removeProjectRunListener( collector );
			super.release();
		}

		@Override
		public JUnitReportCollector getJUnitCollector()
		{
			return collector;
		}
	}
	
	public ProjectJUnitSubReportFactory()
	{
		super( "JUnit-Style Project Results", "Contains Results for last run of a Project", 
				ID, 
				ReportTypeConfig.PROJECT );
	}
	
	public SubReport buildSubReport( ModelItemReport modelItemReport)
	{
		// Model items other than WsdlProjectPro get null, meaning no sub-report.
		if( modelItemReport.getModelItem() instanceof WsdlProjectPro )
			return new ProjectJUnitSubReport((WsdlProjectPro) modelItemReport.getModelItem());
		return null;
	}
}

/*
 * Presents one CoverageData record, held as row 0 of a bean collection data source, as
 * display-ready values for a coverage subreport. Every getter reads row 0, so the wrapped source
 * must hold at least one row, and any further rows are ignored. The display name is kept beside
 * the data source and can be replaced after construction. Icons are found by mapping the record's
 * element type to a model interface or class and asking ModelItemIconFactory for that type's icon
 * path.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.impl.coverage.report.CoverageData;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.util.ModelItemIconFactory;

/**
 * This class is a wrapper around datasource - ExportableJRBeanCollectionDataSource<CoverageData>. Datasource represents one collection with
 * one item in it. The wrapper simplifies behavior - names of the report and representation of the data source in the report used by subreport. 
 * Heavy use of getRow(0) is due to fact that there is one item in the collection. Each wrapper represents single
 * CoverageData object. 
 * 
 * Purpose: - simplify usage of the object.
 * 
 */
public class ExportableJRBeanCollectionDataSourceCoverage {
	/**
	 * Handed to the report engine through getDatasource(); the getters here read rows by index
	 * with getRow, which does not move the data source's cursor.
	 */
	private ExportableJRBeanCollectionDataSource<CoverageData> datasource;
	private String displayName;
	
	public ExportableJRBeanCollectionDataSourceCoverage(ExportableJRBeanCollectionDataSource<CoverageData> datasource, String name){
		this.datasource = datasource;
		this.setDisplayName(name);
	}
	
	public ExportableJRBeanCollectionDataSource<CoverageData> getDatasource() {
		return datasource;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName(){
		return displayName;
	}
	
	/**
	 * Joins the covered count and the total element count with a slash, so coverage 3 and elements
	 * 8 give "3/8".
	 */
	public String getRatioDisplay(){
		return datasource.getRow(0).getCoverage()+"/"+datasource.getRow(0).getElements();
	}
	
	public String getPercentageDisplay(){
		// The counts are turned into floats so the division keeps its fraction, and the later cast
		// to long truncates it: coverage 3, assertionCoverage 2 and elements 8 give 37.5 and 25.0,
		// shown as "37% (25%)".
		float coverage = datasource.getRow(0).getCoverage().longValue();
		float elements = datasource.getRow(0).getElements().longValue();
		float assertionCoverage = datasource.getRow(0).getAssertionCoverage().longValue();
		
		long coveragePercentage = 0;
		long assertionCoveragePercentage = 0;
		
		// With zero elements both percentages stay 0, giving "0% (0%)" instead of dividing by
		// zero.
		if(elements>0){
			coveragePercentage = (long) (coverage/elements * 100);			
			assertionCoveragePercentage = (long) (assertionCoverage/elements * 100);			
		}
		return String.valueOf(coveragePercentage)+"% ("+String.valueOf(assertionCoveragePercentage)+"%)";
	}
			
	public String getIcon(){
	
		// RESPONSE reuses the Request icon, and FAULT and WSDLREQUEST both use the WsdlRequest
		// icon; any type not listed here falls back to the icon of the record's own model item.
		switch (datasource.getRow(0).getType()) {
	
		case PROJECT:
			return ModelItemIconFactory.getIconPath(Project.class);
		case INTERFACE:
			return ModelItemIconFactory.getIconPath(Interface.class);
		case OPERATION:
			return ModelItemIconFactory.getIconPath(Operation.class);
		case REQUEST:
			return ModelItemIconFactory.getIconPath(Request.class);
		case RESPONSE:
			return ModelItemIconFactory.getIconPath(Request.class);
		case RESOURCE:
			return ModelItemIconFactory.getIconPath(RestResource.class);
		case METHOD:
			return ModelItemIconFactory.getIconPath(RestMethod.class);
		case TESTSUITE:
			return ModelItemIconFactory.getIconPath(TestSuite.class);
		case TESTCASE:
			return ModelItemIconFactory.getIconPath(TestCase.class);
		case MOCKSERVICE:
			return ModelItemIconFactory.getIconPath(MockService.class);
		case MOCKOPERATION:
			return ModelItemIconFactory.getIconPath(MockOperation.class);
		case MOCKRESPONSE:
			return ModelItemIconFactory.getIconPath(GenericMockResponse.class);
		case ASSERTION:
			return ModelItemIconFactory.getIconPath(TestAssertion.class);
		case RESTREQUEST:
			return ModelItemIconFactory.getIconPath(RestRequest.class);
		case FAULT:
			return ModelItemIconFactory.getIconPath(WsdlRequest.class);
		case RESTSERVICE:
			return ModelItemIconFactory.getIconPath(RestService.class);
		case WSDLREQUEST:
			 return ModelItemIconFactory.getIconPath(WsdlRequest.class);
		default:
			return ModelItemIconFactory.getIconPath(datasource.getRow(0).getModelItem());

		}
	}
	
	public String getElementType(){		
		return datasource.getRow(0).getType().toString();
	}
	
	public ModelItem getModelItem(){
		return datasource.getRow(0).getModelItem();	
	}
	
	
}

/*
 * Exposes a project's report parameters as a mutable property holder. The constructor builds an
 * XmlBeansPropertiesTestPropertyHolder over the config returned by getReportParameters. Adding,
 * removing, renaming, moving, reading, setting and listener calls are forwarded to that holder, so
 * the report parameters behave like ordinary test properties in shared property editors.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.reporting.support.ReportParameters;

import java.util.List;
import java.util.Map;

public class ReportGlobalProperties implements MutableTestPropertyHolder
{	 
	   /**
	    * The holder that every property operation of this class forwards to.
	    */
	   private XmlBeansPropertiesTestPropertyHolder propertyHolder;
	   private WsdlProjectPro project;
	   private ReportParameters config; 
	   
	   /**
	    * The report parameters are read once, here, and the holder is bound to their config
	    * object.
	    */
	   public ReportGlobalProperties( WsdlProjectPro project ) {
		   this.project = project;
		   config = project.getReportParameters();
		   if( propertyHolder == null )
			   propertyHolder =  new XmlBeansPropertiesTestPropertyHolder( this.project, config.getConfig() );
		   else
			   propertyHolder.resetPropertiesConfig( config.getConfig() );
	   }
	   
	@Override
	public TestProperty addProperty( String name ) {
		return propertyHolder.addProperty(name);
	}

	/**
	 * The name and index are forwarded unchanged, so any range or missing-name handling is done by
	 * the holder.
	 */
	public void moveProperty( String propertyName, int targetIndex ) {
		propertyHolder.moveProperty( propertyName, targetIndex );
	}

	@Override
	public TestProperty removeProperty( String propertyName )  {
		return propertyHolder.removeProperty( propertyName );
	}

	/**
	 * The holder's boolean result is returned as it is, so callers can tell whether the rename was
	 * accepted.
	 */
	@Override
	public boolean renameProperty( String name, String newName ) {
		return propertyHolder.renameProperty( name, newName );
	}

	@Override
	public void addTestPropertyListener( TestPropertyListener listener ) {
		propertyHolder.addTestPropertyListener( listener );
	}

	@Override
	public ModelItem getModelItem() {
		return propertyHolder.getModelItem();
	}

	@Override
	public Map<String, TestProperty> getProperties() {
		return propertyHolder.getProperties();
	}

	@Override
	public String getPropertiesLabel() {
		return propertyHolder.getPropertiesLabel();
	}

	@Override
	public TestProperty getProperty( String name ) {
		return propertyHolder.getProperty( name );
	}

	public TestProperty getPropertyAt( int index ) {
		return propertyHolder.getPropertyAt( index );
	}

	public int getPropertyCount() {
		return propertyHolder.getPropertyCount();
	}

	@Override
	public String[] getPropertyNames() {
		return propertyHolder.getPropertyNames();
	}

	@Override
	public String getPropertyValue( String name ) {
		return propertyHolder.getPropertyValue( name );
	}

	@Override
	public boolean hasProperty( String name ) {
		return propertyHolder.hasProperty( name );
	}

	
	public void removeTestPropertyListener( TestPropertyListener listener ) {
		propertyHolder.removeTestPropertyListener( listener );		
	}

	@Override
	public void setPropertyValue( String name, String value ) {
		propertyHolder.setPropertyValue( name, value );
	}


	public void setDefault() {
	}

	@Override
	public List<TestProperty> getPropertyList() {
		 return propertyHolder.getPropertyList();
	}		
}

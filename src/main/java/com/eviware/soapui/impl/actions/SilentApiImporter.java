package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.CancelException;

import java.net.URL;
import java.util.Collection;

/**
 * Create an API based on given URL
 */
public interface SilentApiImporter
{

	/**
	 * Import API from given URL
	 *
	 * @param wsdlUrl definition URL (WSDL, GraphQL schema, ..)
	 * @param project project to create API Service into
	 * @return API Service based on definition provided by user
	 * @throws UnsupportedDefinitionException when this importer does not support definition provided by user
	 * @throws CancelException when the import is cancelled
	 */
	Collection<Interface> importApi( URL wsdlUrl, WsdlProject project ) throws UnsupportedDefinitionException, CancelException;

	/**
	 *
	 * @param definitionUrl definition URL (WSDL, GraphQL schema, ..)
	 * @param project project to create API Service into
	 * @param disableLogger boolean argument to switch on/disable loggers
	 * @return API Service based on definition provided by user
	 * @throws UnsupportedDefinitionException when this importer does not support definition provided by user
	 * @throws CancelException when the import is cancelled
	 */
	default Collection<Interface> importApi( URL definitionUrl, WsdlProject project, boolean disableLogger )
			throws UnsupportedDefinitionException, CancelException
	{
		// By default the logger flag is ignored and the two-argument import is used.
		return importApi( definitionUrl, project );
	}

	/**
	 * Check if URL can be processed by this plugin
	 *
	 * @param definitionUrl definition URL (WSDL, GraphQL schema, ..)
	 * @return true if this importer accepts the URL
	 */
	boolean acceptsURL( URL definitionUrl );
}

/*
 * Factory for a silent AsyncAPI importer. The importer accepts URLs ending in .json or .yaml and
 * builds one interface through AsyncApiImporter. Every failure is rethrown as
 * UnsupportedDefinitionException.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.asyncapi.support.AsyncApiImporter;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;

import java.net.URL;
import java.util.Arrays;
import java.util.Collection;

public class SilentAsyncApiImporterFactory implements SilentApiImporterFactory
{
	@Override
	public SilentApiImporter createSilentImporter()
	{
		return new AsyncApiSilentImporter();
	}

	@Override
	public String getFormatName()
	{
		return "AsyncAPI";
	}

	@Override
	public Class<?> getFactoryType()
	{
		return SilentApiImporter.class;
	}

	public static class AsyncApiSilentImporter implements SilentApiImporter
	{

		@Override
		public boolean acceptsURL( URL url )
		{
			// The whole URL string is checked in lower case, so a query string after the file name
			// makes it fail; ".yml" is not accepted.
			String lowerCaseUrl = url.toString().toLowerCase();

			if( !lowerCaseUrl.endsWith( ".json" ) && !lowerCaseUrl.endsWith( ".yaml" ) )
			{
				return false;
			}
			return true;
		}

		@Override
		public Collection<Interface> importApi( URL definitionUrl, WsdlProject project ) throws UnsupportedDefinitionException
		{
			AsyncApiImporter importer = new AsyncApiImporter( project );
			try
			{
				// The result is a list holding the single imported interface.
				return Arrays.asList( importer.importAsyncApi( definitionUrl.toString() ) );
			}
			catch( Exception e )
			{
				throw new UnsupportedDefinitionException( e );
			}
		}
	}
}

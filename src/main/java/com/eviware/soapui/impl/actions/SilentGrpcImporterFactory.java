/*
 * Factory for a silent gRPC importer. The importer accepts only URLs ending in .proto and imports
 * through GrpcApiImporter, returning one interface.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.grpc.support.GrpcApiImporter;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.CancelException;

import java.net.URL;
import java.util.Arrays;
import java.util.Collection;

public class SilentGrpcImporterFactory implements SilentApiImporterFactory
{

	@Override
	public SilentApiImporter createSilentImporter()
	{
		return new GrpcSilentImporter();
	}

	@Override
	public String getFormatName()
	{
		return "gRPC";
	}

	@Override
	public Class<?> getFactoryType()
	{
		// The factory type reported is the concrete GrpcSilentImporter class, not the
		// SilentApiImporter interface.
		return GrpcSilentImporter.class;
	}

	public static class GrpcSilentImporter implements SilentApiImporter
	{

		@Override
		public boolean acceptsURL( URL url )
		{
			String lowerCaseUrl = url.toString().toLowerCase();

			// A case-insensitive suffix check on the whole URL string, so ".PROTO" is accepted as
			// well.
			return lowerCaseUrl.endsWith( ".proto" );
		}

		@Override
		public Collection<Interface> importApi( URL definitionUrl, WsdlProject project )
				throws UnsupportedDefinitionException, CancelException
		{
			GrpcApiImporter importer = new GrpcApiImporter( project );
			try
			{
				return Arrays.asList( importer.importGrpc( definitionUrl.toString() ) );
			}
			catch( Exception e )
			{
				// Every exception from the import, of any type, is rethrown as
				// UnsupportedDefinitionException.
				throw new UnsupportedDefinitionException( e );
			}
		}
	}
}

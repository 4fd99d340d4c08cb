/*
 * Factory for a silent importer of GraphQL schemas. The importer accepts URLs ending in .graphql
 * or .graphqls and creates one interface through GraphQLImporter. Any exception from the import is
 * rethrown as UnsupportedDefinitionException.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.graphql.support.GraphQLImporter;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;

import java.net.URL;
import java.util.Arrays;
import java.util.Collection;

@SuppressWarnings("unused")
public class SilentGraphQLApiImporterFactory implements SilentApiImporterFactory
{

	/**
	 * Returned as the format name of this factory.
	 */
	public static final String SUPPORTED_FORMATS = "GraphQL schema";

	@Override
	public SilentApiImporter createSilentImporter()
	{
		return new GraphQLSilentImporter();
	}

	@Override
	public String getFormatName()
	{
		return SUPPORTED_FORMATS;
	}

	@Override
	public Class<?> getFactoryType()
	{
		return SilentApiImporter.class;
	}

	public static class GraphQLSilentImporter implements SilentApiImporter
	{
		public static final String GRAPHQL_EXTENSION = ".graphql";
		public static final String GRAPHQLS_EXTENSION = ".graphqls";

		@Override
		public boolean acceptsURL( URL url )
		{
			String lowerCaseUrl = url.toString().toLowerCase();

			// Both suffixes are checked because ".graphqls" does not end with ".graphql"; the
			// comparison runs on the lower-cased URL, so ".GraphQL" also matches.
			if( !lowerCaseUrl.endsWith( GRAPHQL_EXTENSION ) && !lowerCaseUrl.endsWith( GRAPHQLS_EXTENSION ) )
			{
				return false;
			}
			return true;
		}

		@Override
		public Collection<Interface> importApi( URL definitionUrl, WsdlProject project ) throws UnsupportedDefinitionException
		{
			GraphQLImporter importer = new GraphQLImporter( project );
			try
			{
				// The imported interface is returned as a single-element list.
				return Arrays.asList( importer.importGraphQL( definitionUrl.toString() ) );
			}
			catch( Exception e )
			{
				throw new UnsupportedDefinitionException( e );
			}
		}
	}
}

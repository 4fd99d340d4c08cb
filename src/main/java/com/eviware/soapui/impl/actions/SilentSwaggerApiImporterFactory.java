/*
 * Factory for a silent importer of Swagger 1.x/2.0 and OAS 3.0 definitions. The importer accepts
 * URLs ending in .json, .yaml or .swagger. The import runs as a worker inside a progress dialog,
 * and the first service it produces becomes the dialog's result. A null result is rethrown as
 * UnsupportedDefinitionException.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.components.ProgressDialogWithResult;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.welvitro.swagger.SwaggerImporter;
import com.welvitro.swagger.SwaggerUtils;

import java.net.URL;
import java.util.Arrays;
import java.util.Collection;

@SuppressWarnings("unused")
public class SilentSwaggerApiImporterFactory implements SilentApiImporterFactory
{

	private static final String PROGRESS_DIALOG_TITLE = "Progress";
	private static final String PROGRESS_DIALOG_LABEL = "Importing Swagger";

	public static final String SUPPORTED_FORMATS = "Swagger 1.x/2.0, OAS 3.0";

	@Override
	public SilentApiImporter createSilentImporter()
	{
		return new SwaggerApiImporter();
	}

	@Override
	public Class<?> getFactoryType()
	{
		return SilentApiImporter.class;
	}

	@Override
	public String getFormatName()
	{
		return SUPPORTED_FORMATS;
	}

	public static class SwaggerApiImporter implements SilentApiImporter
	{

		@Override
		public boolean acceptsURL( URL url )
		{
			String lowerCaseUrl = url.toString().toLowerCase();

			// A case-insensitive check on the full URL string; .json and .yaml are also accepted
			// by the AsyncAPI importer.
			if( !lowerCaseUrl.endsWith( ".json" ) && !lowerCaseUrl.endsWith( ".yaml" ) && !lowerCaseUrl.endsWith( ".swagger" ) )
			{
				return false;
			}
			return true;
		}

		@Override
		public Collection<Interface> importApi( URL definitionUrl, WsdlProject project, boolean disableLogger )
				throws UnsupportedDefinitionException
		{
			// SwaggerUtils picks the importer from the definition URL before the dialog is
			// created.
			final SwaggerImporter importer = SwaggerUtils.createSwaggerImporter( definitionUrl.toString(), project );
			ProgressDialogWithResult progressDialog = new ProgressDialogWithResult( PROGRESS_DIALOG_TITLE, PROGRESS_DIALOG_LABEL, 0, "" );

			progressDialog.run( new Worker.WorkerAdapter()
			{
				public Object construct( XProgressMonitor progress )
				{
					// Only the first element of the returned array is kept as the dialog's result.
					return importer.importSwagger( definitionUrl.toString(), null, disableLogger )[0];
				}
			} );

			AbstractRestService restService = ( AbstractRestService )progressDialog.getResult();
			if( restService == null )
			{
				// A null result, such as an import that produced nothing, is reported with a null
				// cause.
				throw new UnsupportedDefinitionException( ( Throwable )null );
			}

			return Arrays.asList( restService );
		}

		@Override
		public Collection<Interface> importApi( URL definitionUrl, WsdlProject project ) throws UnsupportedDefinitionException
		{
			// The two-argument form passes false, so loggers are not disabled.
			return importApi( definitionUrl, project, false );
		}

	}
}

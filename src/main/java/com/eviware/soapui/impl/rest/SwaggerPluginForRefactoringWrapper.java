/*
 * Calls into the Swagger plugin by reflection. Its classes are loaded by name through the plugin
 * loader, using the plugin name prefix, instead of being linked directly. The constructor gets an
 * importer object from a static factory on the utils class, bound to the URL and project.
 * importSwagger and importApiDeclaration then call instance methods on that importer with the same
 * URL.
 */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.plugins.PluginManager;

import java.lang.reflect.Method;

public class SwaggerPluginForRefactoringWrapper
{
	Object swaggerImporterInstance;
	PluginManager pluginManager;

	String url;
	private final WsdlProject project;

	public static final String CLASS_UTILS = "com.welvitro.swagger.SwaggerUtils";
	public static final String CLASS_IMPORTER = "com.welvitro.swagger.SwaggerImporter";
	public static final String CREATE_IMPORTER = "createSwaggerImporter";
	public static final String METHOD_IMPORT_SWAGGER = "importSwagger";
	public static final String METHOD_IMPORT_API = "importApiDeclaration";
	private static final String SWAGGER_PLUGIN_NAME_PREFIX = "soapui-swagger-plugin";

	public SwaggerPluginForRefactoringWrapper( String url, WsdlProject project ) throws Exception
	{
		this.url = url;
		this.project = project;
		pluginManager = SoapUIProCore.getInstance().getPluginManager();

		swaggerImporterInstance = getSwaggerImporterInstance();
	}

	/**
	 * Looks up the method declared with exactly argTypes on the loaded class; a null container
	 * calls it as static. Loading and invocation failures reach the caller as exceptions.
	 */
	private Object invoke( String clazz, String method, Class[] argTypes, Object[] args, Object container )
			throws Exception
	{
		Class<?> pluginClass;
		pluginClass = pluginManager.getPluginLoader().loadClass( clazz, SWAGGER_PLUGIN_NAME_PREFIX );
		Method m = pluginClass.getDeclaredMethod( method, argTypes );
		if( container == null )
		{
			return m.invoke( null, args );
		}
		else
		{
			return m.invoke( container, args );
		}
	}

	public Object getSwaggerImporterInstance() throws Exception
	{
		return invoke( CLASS_UTILS, CREATE_IMPORTER, new Class[] { String.class, WsdlProject.class }, new Object[] {
				url, project }, null );
	}

	public RestService importSwagger() throws Exception
	{
		RestService[] returned = null;

		Object rest = invoke( CLASS_IMPORTER, METHOD_IMPORT_SWAGGER, new Class[] { String.class }, new Object[] { url },
				swaggerImporterInstance );
		if( rest != null )
		{
			returned = ( RestService[] )rest;
		}
		// Only the first service in the returned array is kept; null or an empty array gives null.
		return returned != null && returned.length > 0 ? returned[0] : null;
	}

	public RestService importApiDeclaration() throws Exception
	{
		Object rest = invoke( CLASS_IMPORTER, METHOD_IMPORT_API, new Class[] { String.class }, new Object[] { url },
				swaggerImporterInstance );
		return ( RestService )rest;
	}
}

package com.eviware.soapui.ui;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Builder for a StarterPage; every instance starts with the standard JavaScript objects copied
 * from JAVA_SCRIPT_OBJECTS, so pages get them unless removed.
 */
public class AStarterPage
{
	/**
	 * Shared by every builder and filled once in the static block; builders copy from it and never
	 * write to it.
	 */
	private static final Map<String, Object> JAVA_SCRIPT_OBJECTS = new HashMap<>();
	private static final String DEFAULT_PAGE_NAME = "Home";

	static
	{
		JAVA_SCRIPT_OBJECTS.put( "templateProjectCreator", new TemplateProjectCreator() );
		JAVA_SCRIPT_OBJECTS.put( "newProjectCreator", new NewProjectCreator() );
	}

	private String title;
	private String description;
	private URL url;
	private Map<String, Object> javaScriptObjects = new HashMap<>();
	private String moduleId;
	private URL backupUrl;

	// Use one of the methods to create a builder
	private AStarterPage()
	{
		// Copies the defaults into this builder's own map, so later removals or additions on one
		// builder leave the shared defaults and other builders untouched.
		javaScriptObjects.putAll( JAVA_SCRIPT_OBJECTS );
	}

	/**
	 * @param title - Tab title of the page
	 * @param url   - url of the html page htmlView should show
	 */
	public static AStarterPage withTitleAndUrl( String title, @Nullable URL url )
	{
		AStarterPage builder = new AStarterPage();
		builder.title = title;
		builder.url = url;
		return builder;
	}

	/**
	 * Creates a builder whose page has the default title.
	 *
	 * @param url - url of the html page htmlView should show
	 */
	public static AStarterPage withUrl( @Nullable URL url )
	{
		AStarterPage builder = new AStarterPage();
		builder.title = DEFAULT_PAGE_NAME;
		builder.url = url;
		return builder;
	}

	public AStarterPage withDescription( String description )
	{
		this.description = description;
		return this;
	}

	public AStarterPage withModuleId( String moduleId )
	{
		this.moduleId = moduleId;
		return this;
	}

	/**
	 * Removes only the keys that came from the defaults, so call it before withJavaScriptHandlers;
	 * a custom handler added earlier under the same name would be removed too.
	 */
	public AStarterPage withoutStandardJavaScriptHandlers()
	{
		for( String key : JAVA_SCRIPT_OBJECTS.keySet() )
		{
			javaScriptObjects.remove( key );
		}
		return this;
	}

	/**
	 * Later entries overwrite earlier ones with the same key, including the standard handlers.
	 */
	public AStarterPage withJavaScriptHandlers( Map<String, Object> javaScriptHandlers )
	{
		this.javaScriptObjects.putAll( javaScriptHandlers );
		return this;
	}

	/**
	 * @param backupUrl - a url of an html page a browser can show if the url of
	 *                  the html page by {@link AStarterPage#url AStarterPage.url} property
	 *                  can't be displayed
	 */
	public AStarterPage withBackupUrl( @Nullable URL backupUrl )
	{
		this.backupUrl = backupUrl;
		return this;
	}

	/**
	 * Fields left unset are passed as null; the handler map itself is passed on, so this builder
	 * should not be changed after build.
	 */
	public StarterPage build()
	{
		return new StarterPage( title, description, url, moduleId, javaScriptObjects, backupUrl );
	}
}

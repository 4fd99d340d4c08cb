package com.eviware.soapui.support.scripting.actions;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.scripting.groovy.SoapUIGroovyClassLoader;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.ReadyApiCoreModule;

import java.net.URL;
import java.net.URLClassLoader;

public class SoapUIScriptAction extends AbstractSoapUIAction<ModelItem>
{
	private long lastSyncTime;
	private SoapUIAction action;

	public SoapUIScriptAction()
	{
		super( ReadyApiCoreModule.READY_API_VERSION + " Script Action", "" );
	}

	@Override
	public void perform( ModelItem target, Object param )
	{
		try
		{
			// The parameter is "className" or "className,value"; text after the first comma
			// becomes the action's parameter, and a trailing comma with nothing after it yields
			// null.
			String arg = param.toString();
			int ix = arg.indexOf( "," );
			if( ix == -1 )
			{
				param = null;
			}
			else
			{
				param = ix < arg.length() - 1 ? arg.substring( ix + 1 ) : null;
				arg = arg.substring( 0, ix );
			}

			SoapUIGroovyClassLoader classLoader = SoapUIProCore.getSoapUIGroovyClassLoader();
			// The action is only re-instantiated when the script library was synced after the last
			// load or a different class is requested, so edited Groovy classes are picked up without
			// reloading on every call.
			if( classLoader.getSyncTime() > lastSyncTime || !action.getClass().getName().equals( arg ) )
			{
				// A fresh child loader per reload keeps Class.forName from returning the class
				// cached by an earlier loader.
				ClassLoader urlClassLoader = new URLClassLoader( new URL[0], classLoader );
				action = ( SoapUIAction )Class.forName( arg, true, urlClassLoader ).newInstance();
				lastSyncTime = classLoader.getSyncTime();
			}

			action.perform( target, param );
		}
		catch( Exception e )
		{
			Logging.logError( e );
		}
	}
}

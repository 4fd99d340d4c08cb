/*
 * Supplies Groovy script engines backed either by one shared core SoapUIGroovyClassLoader or by a
 * per-project loader. When a model item belongs to a WsdlProjectPro, a loader that uses the
 * project's own script library, falling back to the global one, is created once and cached. All
 * other items use the core loader. Each engine wraps its loader in an empty URLClassLoader and
 * resets itself before a run if either its loader or the core loader has cleared its cache since
 * the last check. Project loaders are released when the project closes, through a workspace
 * listener registered the first time it is needed, or through removeProjectClassLoader.
 */
package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.welvitro.ready.core.ApplicationEnvironment;

import groovy.lang.Script;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SoapUIProGroovyScriptEngineFactory extends GroovyScriptEngineFactory
{
	final static Logger log = LogManager.getLogger( SoapUIProGroovyScriptEngineFactory.class );

	private SoapUIGroovyClassLoader coreClassLoader;
	private Map<WsdlProjectPro, SoapUIProProjectGroovyClassLoader> projectClassLoaders = new WeakHashMap<>();
	private final boolean commandLine;
	private InternalWorkspaceListener workspaceListener;

	public SoapUIProGroovyScriptEngineFactory( final boolean commandLine )
	{
		this.commandLine = commandLine;
		coreClassLoader = new SoapUIGroovyClassLoader(
				ApplicationEnvironment.getSoapUICore().getExtensionClassLoader(), commandLine );
	}

	public SoapUIScriptEngine createScriptEngine( ModelItem modelItem )
	{
		return createScriptEngine( modelItem, false );
	}

	public SoapUIScriptEngine createScriptEngine( ModelItem modelItem, boolean killable )
	{
		WsdlProject project = ( WsdlProject )ModelSupport.getModelItemProject( modelItem );

		if( project instanceof WsdlProjectPro )
		{
			WsdlProjectPro proProject = ( WsdlProjectPro )project;

			// The listener is registered only once, on the first project that has a workspace.
			if( workspaceListener == null && proProject.getWorkspace() != null )
			{
				workspaceListener = new InternalWorkspaceListener();
				proProject.getWorkspace().addWorkspaceListener( workspaceListener );
			}

			// Reusing the cached loader keeps classes compiled for a project shared across all of
			// its engines.
			if( !projectClassLoaders.containsKey( project ) )
			{
				SoapUIProProjectGroovyClassLoader classLoader = new SoapUIProProjectGroovyClassLoader( proProject,
						coreClassLoader, commandLine );
				projectClassLoaders.put( proProject, classLoader );
			}
			return killable ? new KillableSoapUIProGroovyScriptEngine( projectClassLoaders.get( project ) )
					: new SoapUIProGroovyScriptEngine( projectClassLoaders.get( project ) );
		}
		return killable ? new KillableSoapUIProGroovyScriptEngine( coreClassLoader )
				: new SoapUIProGroovyScriptEngine( coreClassLoader );
	}

	public void removeProjectClassLoader( WsdlProjectPro project )
	{
		// Absent projects yield null here, so repeated calls do nothing.
		SoapUIProProjectGroovyClassLoader classLoader = projectClassLoaders.remove( project );
		if( classLoader != null )
		{
			classLoader.release();
		}
	}

	class SoapUIProGroovyScriptEngine extends SoapUIGroovyScriptEngine
	{
		private long lastChecked = 0;
		private final SoapUIGroovyClassLoader soapUIClassLoader;

		public SoapUIProGroovyScriptEngine( SoapUIGroovyClassLoader classLoader )
		{
			// The empty child loader delegates every lookup to the Groovy loader, giving each
			// engine its own loader instance over the shared cache.
			super( new URLClassLoader( new URL[0], classLoader ) );
			this.soapUIClassLoader = classLoader;
			// The baseline is the loader's last sync, so only cache clears after that force a
			// reset.
			lastChecked = classLoader.getSyncTime();
		}

		public Object run() throws Exception
		{
			// Example: lastChecked is 1000 and the loader clears its cache at 2000. The next run
			// resets and sets lastChecked to the current time, so later runs skip the reset until
			// another clear happens.
			if( coreClassLoader.getLastUpdateTime() > lastChecked || soapUIClassLoader.getLastUpdateTime() > lastChecked )
			{
				reset();
				lastChecked = System.currentTimeMillis();
			}

			return super.run();
		}
	}

	class KillableSoapUIProGroovyScriptEngine extends SoapUIProGroovyScriptEngine
	{
		private Future<Object> scriptFuture;
		/**
		 * Runs at most one thread, with no core threads and zero keep-alive, so the thread ends
		 * once it goes idle; extra submissions wait in the unbounded queue.
		 */
		private final ExecutorService singleThreadExecutor = new ThreadPoolExecutor( 0, 1, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<>() );

		public KillableSoapUIProGroovyScriptEngine( final SoapUIGroovyClassLoader classLoader )
		{
			super( classLoader );
		}

		protected Object runAndGetResult( Script script ) throws Exception
		{
			try
			{
				// The script runs on the executor thread while the caller blocks in get, which
				// lets kill cancel it from another thread.
				scriptFuture = singleThreadExecutor.submit( () -> script.run() );
				return scriptFuture.get();
			}
			catch( CancellationException e )
			{
				// A script cancelled through kill yields null instead of an error.
				return null;
			}
			catch( ExecutionException e )
			{
				// Checked and runtime exceptions from the script are rethrown unwrapped; an Error
				// is wrapped in a RuntimeException.
				if( e.getCause() instanceof Exception )
				{
					throw ( Exception )e.getCause();
				}
				throw new RuntimeException( e );
			}
		}

		public void kill()
		{
			// Cancelling with interrupt stops the script only if it reacts to interruption, but
			// the waiting run returns at once.
			scriptFuture.cancel( true );
		}
	}

	public SoapUIGroovyClassLoader getCoreClassLoader()
	{
		return coreClassLoader;
	}

	private class SoapUIProProjectGroovyClassLoader extends SoapUIGroovyClassLoader
	{
		private WsdlProjectPro project;

		public SoapUIProProjectGroovyClassLoader( final WsdlProjectPro project, final ClassLoader parent,
				final boolean commandLine )
		{
			super( parent, commandLine );

			this.project = project;

			// The superclass constructor already called this override while project was still
			// null, so it used the global folder. Now that project is set, it resolves the project
			// library, and the forced sync adds it to the classpath and compiles it.
			File groovyLibraryFolder = getScriptsFolder();
			if( Objects.nonNull( groovyLibraryFolder ) )
			{
				syncExternalClasses( true );
			}
		}

		@Override
		protected File getScriptsFolder()
		{
			// Null during the superclass constructor and after release.
			if( project != null )
			{
				String scriptsPath = project.getScriptLibrary();
				if( StringUtils.hasContent( scriptsPath ) )
					return new File( PropertyExpander.expandProperties( project, scriptsPath ) );
			}

			return super.getScriptsFolder();
		}

		/**
		 * Once project is null, isRunning turns false, so the polling thread exits at its next
		 * loop check.
		 */
		public void release()
		{
			clearCache();
			project = null;
		}

		public boolean isRunning()
		{
			if( project != null )
				return true;

			return false;
		}
	}

	private class InternalWorkspaceListener extends WorkspaceListenerAdapter
	{
		@Override
		public void projectClosed( Project project )
		{
			if( projectClassLoaders.containsKey( project ) )
			{
				// Equality lookup on the closed project removes its loader and clears its cache.
				projectClassLoaders.remove( project ).release();
			}
		}
	}
}

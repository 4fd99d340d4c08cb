/*
 * Groovy class loader that watches a script library folder and reloads it when .groovy files there
 * are added or changed. The constructor resolves the folder through getScriptsFolder, puts it on
 * the classpath with a resource loader that maps class names to files, and starts a daemon thread
 * that calls syncExternalClasses every five seconds while isRunning holds. A sync that finds
 * changes clears the class cache, stamps lastUpdateTime and precompiles every library file.
 * Callers compare syncTime and lastUpdateTime with their own snapshots to decide when to rebuild
 * their cached objects.
 */
package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyResourceLoader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.groovy.control.CompilationUnit;
import org.codehaus.groovy.control.CompilerConfiguration;

public class SoapUIGroovyClassLoader extends GroovyClassLoader implements Runnable
{
	/**
	 * Stays zero until the first sync finishes. While it is zero, changed files only get their
	 * timestamps recorded and the cache is not reset unless the sync is forced, so the first scan
	 * just sets baselines.
	 */
	private long syncTime = 0;
	/**
	 * Keyed by absolute file path, holding the last-modified value seen at the previous scan.
	 */
	private Map<String, Long> lastModifiedTimes = new HashMap<String, Long>();
	/**
	 * Changes only when the class cache is actually cleared, so engines can tell a real reload
	 * from a scan that found nothing.
	 */
	private long lastUpdateTime;

	private String tempTargetDirectory;
	private CompilerConfiguration config;

	public SoapUIGroovyClassLoader( final ClassLoader parent, final boolean commandLine )
	{
		super( parent );
		setShouldRecompile( true );
		initializeGroovyCompilerConfig();

		File scriptLibraryFolder = getScriptsFolder();

		if( scriptLibraryFolder != null && scriptLibraryFolder.exists() && scriptLibraryFolder.isDirectory() )
		{
			addClasspath( scriptLibraryFolder.getAbsolutePath() );
			setResourceLoader( new SoapUIGroovyResourceLoader( scriptLibraryFolder ) );

			SoapUIProGroovyScriptEngineFactory.log.debug( "Setting Script Library to [" + scriptLibraryFolder.getAbsolutePath() + "]" );
		}
		else if( scriptLibraryFolder != null )
		{
			SoapUIProGroovyScriptEngineFactory.log.warn( "Missing scripts folder [" + scriptLibraryFolder.getAbsolutePath() + "]" );
		}

		Thread syncThread = new Thread( this, "SoapUIGroovyClassLoader" );
		syncThread.setDaemon( true );
		syncThread.start();
	}

	private void initializeGroovyCompilerConfig()
	{
		/*
		 * Groovy writes compiled classes into a temp directory created for this class loader rather than directly into
		 * the system temp folder.
		 */
		try
		{
			// Each loader gets its own fresh temp directory for compiled classes.
			tempTargetDirectory = Files.createTempDirectory( "groovy" ).toString();
		}
		catch( IOException e )
		{
			SoapUIProGroovyScriptEngineFactory.log.debug( "Could not create temp directory for groovy compilation", e );

			// fall back to using the system temp directory
			tempTargetDirectory = System.getProperty( "java.io.tmpdir" );
		}

		config = new CompilerConfiguration();
		config.setTargetDirectory( tempTargetDirectory );
	}

	protected File getScriptsFolder()
	{
		// The system property takes precedence over the "Script Library" setting. An unset or
		// empty value after expansion falls back to a relative "scripts" folder, so this never
		// returns null.
		String scriptLibraryPath = System.getProperty( "soapui.scripting.library",
				ApplicationEnvironment.getSettings().getString( "Script Library", null ) );

		scriptLibraryPath = PropertyExpander.expandProperties( scriptLibraryPath );
		if( StringUtils.isNullOrEmpty( scriptLibraryPath ) )
			scriptLibraryPath = "scripts";

		return new File( scriptLibraryPath );
	}

	public long getSyncTime()
	{
		return syncTime;
	}

	public void run()
	{
		try
		{
			// The extra first sleep puts the first sync about ten seconds after construction. Any
			// Throwable, including an interrupt, ends polling for good.
			Thread.sleep( 5000 );
			while( isRunning() )
			{
				Thread.sleep( 5000 );
				syncExternalClasses( false );
			}
		}
		catch( Throwable e )
		{
			Logging.logError( e );
		}
	}

	public boolean isRunning()
	{
		// Always true here, so the base loader polls for the life of the JVM; subclasses override
		// it.
		return true;
	}

	public synchronized void syncExternalClasses( boolean force )
	{
		try
		{
			File scriptLibraryFolder = getScriptsFolder();
			StringList refreshedNames = new StringList();
			if( scriptLibraryFolder != null && scriptLibraryFolder.exists() && scriptLibraryFolder.isDirectory() )
			{
				File[] files = getGroovyFiles( scriptLibraryFolder );

				for( File file : files )
				{
					try
					{
						String fileKey = file.getAbsolutePath();
						long currentLastModified = file.lastModified();
						Long lastModified = lastModifiedTimes.get( fileKey );
						// A file counts as refreshed if it has no entry yet or its timestamp is
						// newer than the recorded one.
						if( lastModified == null || lastModified < currentLastModified )
						{
							refreshedNames.add( file.getAbsolutePath() );

							if( syncTime > 0 )
								SoapUIProGroovyScriptEngineFactory.log.info( fileKey + " is new or has changed, reloading..." );
						}

						// Stored for every file, changed or not, so the next scan compares against
						// this scan.
						lastModifiedTimes.put( fileKey, currentLastModified );
					}
					catch( Exception e )
					{
						Logging.logError( e );
					}
				}

				// Example: an unforced first sync over three files resets nothing because syncTime
				// is 0. If one of those files is edited later, the next sync logs "1 modified
				// file" and resets.
				if( refreshedNames.size() > 0 && ( force || syncTime > 0 ) )
				{
					synchronized( classCache )
					{
						SoapUIProGroovyScriptEngineFactory.log.info( "Resetting groovy class cache due to " + refreshedNames.size()
								+ " modified file" + ( refreshedNames.size() == 1 ? "" : "s" ) );

						// The folder may have been missing at construction or may have moved
						// since, so it is added to the classpath only if its URL is not already
						// there.
						if( !Arrays.asList( getURLs() ).contains( scriptLibraryFolder.toURI().toURL() ) )
						{
							addClasspath( scriptLibraryFolder.getAbsolutePath() );
							setResourceLoader( new SoapUIGroovyResourceLoader( scriptLibraryFolder ) );
							SoapUIProGroovyScriptEngineFactory.log.info( "Adding Script Library at [" + scriptLibraryFolder.getAbsolutePath()
									+ "]" );
						}

						// Dropping cached classes makes later loads recompile from source;
						// lastUpdateTime is set before preloading.
						clearCache();
						lastUpdateTime = System.currentTimeMillis();
						preloadGroovyLibraries( files );
					}
				}
			}

			// Updated after every scan, even when nothing changed or the folder is missing;
			// SoapUIScriptAction rebuilds its action whenever this passes its stored value.
			syncTime = System.currentTimeMillis();
		}
		catch( Exception e )
		{
			Logging.logError( e );
		}
	}

	/**
	 * Uses the Groovy compiler to pre-compile the contents of the script library folder.
	 * 
	 * @param files
	 *           the groovy files in the script library folder
	 */
	private void preloadGroovyLibraries( File[] files )
	{
		// There is nothing to compile for an empty library.
		if( files == null || files.length == 0 )
		{
			return;
		}

		try
		{
			SoapUIProGroovyScriptEngineFactory.log.debug( "target.dir={}, classpath={}", config.getTargetDirectory(),
					config.getClasspath() );
			// The compilation unit resolves against the parent loader, which must be a
			// GroovyClassLoader. Any other parent throws ClassCastException, which is caught and
			// logged below.
			GroovyClassLoader gcl = ( GroovyClassLoader )getParent();
			// All files share one unit, so they can refer to each other, and an error in any file
			// aborts the whole compile with only a log entry.
			CompilationUnit cu = new CompilationUnit( config, null, gcl );
			for( File file : files )
			{
				SoapUIProGroovyScriptEngineFactory.log.info( "Adding groovy file to compilation unit: " + file.getName() );
				cu.addSource( file );
			}

			cu.compile();
		}
		catch( Exception ex )
		{
			SoapUIProGroovyScriptEngineFactory.log.error( "Error preloading groovy files", ex );
		}
	}

	public long getLastUpdateTime()
	{
		return lastUpdateTime;
	}

	/**
	 * Recurses into subfolders. A null listing, which listFiles returns for an unreadable or
	 * non-directory path, yields an empty array.
	 */
	private File[] getGroovyFiles( File scriptLibraryFolder )
	{
		List<File> result = new ArrayList<File>();

		File[] files = scriptLibraryFolder.listFiles();

		if( files == null )
		{
			return new File[0];
		}

		for( File file : files )
		{
			if( file.isDirectory() )
				result.addAll( Arrays.asList( getGroovyFiles( file ) ) );
			else if( file.getAbsolutePath().endsWith( ".groovy" ) )
				result.add( file );
		}
		return result.toArray( new File[result.size()] );
	}

	private final class SoapUIGroovyResourceLoader implements GroovyResourceLoader
	{
		private final File scriptLibraryFolder;

		private SoapUIGroovyResourceLoader( final File scriptLibraryFolder )
		{
			this.scriptLibraryFolder = scriptLibraryFolder;
		}

		public URL loadGroovySource( String filename ) throws MalformedURLException
		{
			// Maps a dotted class name to a path, for example "util.Helper" to util/Helper.groovy
			// under the library folder. It returns null when the file is absent, so the lookup
			// goes on elsewhere.
			File file = new File( scriptLibraryFolder, filename.replace( '.', File.separatorChar ) + ".groovy" );
			return file.exists() ? file.toURI().toURL() : null;
		}
	}
}

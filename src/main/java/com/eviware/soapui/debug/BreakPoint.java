/*
 * Holds the debugger breakpoint for one test step: its ENABLED, DISABLED or NONE state, its
 * backing config, and an optional Groovy condition script. UI callers change the state through
 * left clicks or right-click menu labels, and read icon paths and menu items back from it. At run
 * time execute evaluates the condition script and keeps a boolean result that getResult returns.
 * The dialog edits the condition through the properties config while it is open, and revert
 * restores a copy taken before editing.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.config.BreakPointConfig;
import com.eviware.soapui.config.BreakPointPropertiesConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.welvitro.ready.core.Logging;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * The state field is set from the config only in the constructors and in revert. The setters below
 * change only the in-memory state.
 */
public class BreakPoint
{
	private State state;
	private String testStepId;
	private BreakPointConfig config;
	private WsdlTestCasePro testCase;
	private static String ENABLED_BREAKPOINT_IMAGE_PATH = "/breakpoint_enabled.gif";
	private static String NONE_BREAKPOINT_IMAGE_PATH = "";
	private static String DISABLED_BREAKPOINT_IMAGE_PATH = "/breakpoint_disabled.gif";
	public final static String ENABLE_BREAKPOINT = "Enable breakpoint";
	private static String ADD_BREAKPOINT = "Add breakpoint";
	public final static String DISABLE_BREAKPOINT = "Disable breakpoint";
	private static String REMOVE_BREAKPOINT = "Remove breakpoint";
	private static String BREAKPOINT_PROPERTIES = "Breakpoint properties";
	private static String ENABLED_CONDITIONAL_BREAKPOINT_IMAGE_PATH = "/breakpoint_condition.gif";
	private static String DISABLED_CONDITIONAL_BREAKPOINT_IMAGE_PATH = "/breakpoint_condition_disabled.gif";
	@CheckForNull
	private BreakPointPropertiesConfig propertiesConfig;
	/**
	 * Script engine created on the first run with a non-empty script, then reused for later runs
	 * until release.
	 */
	private SoapUIScriptEngine conditionScript;
	private Object scriptResult;
	private boolean result;

	/**
	 * Loads an existing breakpoint. State.valueOf throws IllegalArgumentException if the stored
	 * status is not exactly one of the three constant names. A properties element is created when
	 * missing, so propertiesConfig is set afterwards.
	 */
	public BreakPoint( WsdlTestCasePro testCase, BreakPointConfig bpc )
	{
		this.testCase = testCase;
		this.config = bpc;
		state = State.valueOf( config.getStatus() );
		testStepId = config.getTestStepId();
		if( config.getProperties() == null )
		{
			config.addNewProperties();
		}
		propertiesConfig = config.getProperties();
	}

	/**
	 * Creates a new breakpoint for the given step. It writes the NONE status and the step id into
	 * the supplied config and adds a fresh properties element to it.
	 */
	public BreakPoint( WsdlTestCasePro testCase, BreakPointConfig bpc, String testStepId )
	{
		this.testCase = testCase;
		this.testStepId = testStepId;
		state = State.NONE;
		this.config = bpc;
		config.setStatus( getState().name() );
		config.setTestStepId( getTestStepId() );
		config.addNewProperties();
		propertiesConfig = config.getProperties();
	}

	public State getState()
	{
		return state;
	}

	/**
	 * A breakpoint whose condition is enabled shows the conditional icon for its state. NONE uses
	 * an empty path either way.
	 */
	public String getIconPath()
	{
		if( isConditionEnabled() )
		{
			return state.getAltIconPath();
		}
		else
		{
			return state.getIconPath();
		}
	}

	public void setEnable()
	{
		state = State.ENABLED;
	}

	public void setDisable()
	{
		state = State.DISABLED;
	}

	public void setNone()
	{
		state = State.NONE;
	}

	/**
	 * Toggles on a left click: an existing breakpoint, enabled or disabled, is removed (NONE), and
	 * a step without one gets an enabled breakpoint.
	 */
	public void updateOnLeftClick()
	{
		switch( state )
		{
		case ENABLED:
			setNone();
			break;
		case DISABLED:
			setNone();
			break;
		case NONE:
			setEnable();
			break;
		default:
			break;
		}
	}

	/**
	 * Takes one of the menu labels built by getMenuItemsOnRightClick. "Add breakpoint" and "Enable
	 * breakpoint" both enable the breakpoint, "Breakpoint properties" opens the dialog, and any
	 * other string does nothing.
	 */
	public void setState( String string )
	{
		if( REMOVE_BREAKPOINT.equals( string ) )
		{
			setNone();
		}
		else if( ENABLE_BREAKPOINT.equals( string ) || ADD_BREAKPOINT.equals( string ) )
		{
			setEnable();
		}
		else if( DISABLE_BREAKPOINT.equals( string ) )
		{
			setDisable();
		}
		else if( BREAKPOINT_PROPERTIES.equals( string ) )
		{
			showPanel();
		}
	}

	/**
	 * Builds the menu for the current state. NONE gives only "Add breakpoint", ENABLED gives
	 * Remove, Disable and Properties, and DISABLED gives Remove, Enable and Properties.
	 */
	public List<String> getMenuItemsOnRightClick()
	{
		List<String> menuItems = new ArrayList<String>();
		if( State.NONE == state )
		{
			menuItems.add( ADD_BREAKPOINT );
		}
		if( State.ENABLED == state || State.DISABLED == state )
		{
			menuItems.add( REMOVE_BREAKPOINT );
		}
		if( State.ENABLED == state )
		{
			menuItems.add( DISABLE_BREAKPOINT );
		}
		if( State.DISABLED == state )
		{
			menuItems.add( ENABLE_BREAKPOINT );
		}
		if( State.ENABLED == state || State.DISABLED == state )
		{
			menuItems.add( BREAKPOINT_PROPERTIES );
		}
		return menuItems;
	}

	/**
	 * Each state carries a plain icon path, an icon path for when a condition is set, and a menu
	 * label. The label for NONE is "Remove breakpoint".
	 */
	public enum State
	{
		ENABLED( ENABLED_BREAKPOINT_IMAGE_PATH, ENABLED_CONDITIONAL_BREAKPOINT_IMAGE_PATH, "Enable breakpoint" ), //
		DISABLED( DISABLED_BREAKPOINT_IMAGE_PATH, DISABLED_CONDITIONAL_BREAKPOINT_IMAGE_PATH, "Disable breakpoint" ), //
		NONE( NONE_BREAKPOINT_IMAGE_PATH, NONE_BREAKPOINT_IMAGE_PATH, REMOVE_BREAKPOINT );

		private String iconPath;
		private String menuItem;
		private String altIconPath;

		State( String path, String secondaryPath, String menuPath )
		{
			iconPath = path;
			altIconPath = secondaryPath;
			menuItem = menuPath;
		}

		public String getIconPath()
		{
			return iconPath;
		}

		public String getAltIconPath()
		{
			return altIconPath;
		}

		public String getMenuItem()
		{
			return menuItem;
		}
	}

	public void updateTestStepId( String newTestStepId )
	{
		testStepId = newTestStepId;
	}

	public String getTestStepId()
	{
		return testStepId;
	}

	public void setConfig( BreakPointConfig config )
	{
		this.config = config;
	}

	public BreakPointConfig getConfig()
	{
		return config;
	}

	public void setTestCase( WsdlTestCasePro testCase )
	{
		this.testCase = testCase;
	}

	public WsdlTestCasePro getTestCase()
	{
		return testCase;
	}

	public BreakPointPropertiesConfig getPropertiesConfig()
	{
		return propertiesConfig;
	}

	/**
	 * Changes nothing when there is no properties config.
	 */
	public void setConditionEnabled( boolean isSelected )
	{
		if( propertiesConfig != null )
		{
			propertiesConfig.setConditionEnabled( isSelected );
		}
	}

	public boolean isConditionEnabled()
	{
		if( propertiesConfig != null )
		{
			return propertiesConfig.getConditionEnabled();
		}
		return false;
	}

	/**
	 * Creates the condition element the first time a script is stored, then overwrites its text on
	 * later calls.
	 */
	public void setConditionScript( String text )
	{
		if( propertiesConfig != null )
		{
			if( propertiesConfig.getCondition() == null )
			{
				propertiesConfig.addNewCondition();
			}
			propertiesConfig.getCondition().setStringValue( text );
		}
	}

	/**
	 * Returns null when there is no properties config or no condition has ever been stored.
	 */
	public String getConditionScript()
	{
		return ( propertiesConfig != null && propertiesConfig.getCondition() != null )
				? propertiesConfig.getCondition().getStringValue() : null;
	}

	public void release()
	{
		if( conditionScript != null )
		{
			conditionScript.release();
		}
	}

	public void showPanel()
	{
		BreakPointDialog dlg = new BreakPointDialog( this );
		dlg.setVisible( true );
	}

	/**
	 * Returns null without running anything when the script is null or empty. Otherwise it loads
	 * the current script text on every call and binds testRunner, context, testCase and log before
	 * running. These are the same names the condition editor declares.
	 */
	public Object runScript( TestCaseRunContext context, TestCaseRunner runner ) throws Exception
	{
		String script = getConditionScript();
		if( StringUtils.isNullOrEmpty( script ) )
			return null;

		if( conditionScript == null )
		{
			// init for first run
			conditionScript = SoapUIScriptEngineRegistry.create( getTestCase() );
		}

		conditionScript.setScript( script );

		conditionScript.setVariable( "testRunner", runner );
		conditionScript.setVariable( "context", context );
		conditionScript.setVariable( "testCase", getTestCase() );
		conditionScript.setVariable( "log", Logging.ensureGroovyLog() );

		return conditionScript.run();
	}

	/**
	 * Any exception from the script is logged and reported to the user. In that case result keeps
	 * its value from the previous call.
	 */
	public void execute( TestCaseRunContext context, TestCaseRunner runner )
	{
		try
		{
			scriptResult = runScript( context, runner );
			result = castResultToBoolean( scriptResult );
		}
		catch( Exception e )
		{
			Logging.logError( e );
			UISupport.showErrorMessage(
					"The script must return a Boolean value. Please amend the script in order save the the Breakpoint." );

		}
	}

	/**
	 * A null result or a non-Boolean result, which causes a ClassCastException, is logged to the
	 * Groovy log and treated as false. Only a Boolean true from the script makes the breakpoint
	 * fire.
	 */
	private Boolean castResultToBoolean( Object scriptResult )
	{
		Boolean value = false;
		try
		{
			value = ( Boolean )scriptResult;
			if( value == null )
			{
				value = false;
				Logging.ensureGroovyLog().error(
						"The script must return a Boolean value. Please amend the script in order save the the Breakpoint." );

			}
		}
		catch( Exception e )
		{
			value = false;
			Logging.ensureGroovyLog().error(
					"The script must return a Boolean value. Please amend the script in order save the the Breakpoint." );
		}
		return value;
	}

	public boolean getResult()
	{
		return result;
	}

	/**
	 * Replaces the config and state with the backup, and rebinds propertiesConfig to the backup's
	 * properties. The backup must have a properties element, since its condition is read without a
	 * null check. When a condition exists, the condition-enabled flag is set to the opposite of
	 * the condition's disabled flag, and the script is written back.
	 */
	public void revert( BreakPointConfig backupConfig, State backupState )
	{
		setConfig( backupConfig );
		getConfig().setProperties( backupConfig.getProperties() );
		getConfig().setStatus( backupConfig.getStatus() );
		state = backupState;
		propertiesConfig = backupConfig.getProperties();
		if( getConfig().getProperties().getCondition() != null )
		{
			setConditionEnabled( !getConfig().getProperties().getCondition().getDisabled() );
			setConditionScript( getConfig().getProperties().getCondition().getStringValue() );
		}

	}
}

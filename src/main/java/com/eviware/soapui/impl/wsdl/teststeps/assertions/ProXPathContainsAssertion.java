/*
 * Extends the XPath match assertion with editor helpers. A toolbar action opens a node-path picker
 * over the current or default message, using XPath for XML content and JSONPath for JSON content.
 * A drop-down fills the expected-content area with a property expansion taken from a step in the
 * test case, and its listener rebuilds that menu from the test case's steps each time it opens. A
 * menu item, when fired, may first create a Properties step and a property, then writes the
 * expansion, narrowed by an XPath picked from the property value when that value looks like XML.
 * The factory registers the assertion under "XPath Match" in the "Property Content" category.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.propertyexpansion.JTextComponentPropertyExpansionTarget;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.propertyexpansion.scrollmenu.ScrollablePopup;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.ButtonIconPosition;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ProXPathContainsAssertion extends XPathContainsAssertion implements RequestAssertion, ResponseAssertion

{
	/**
	 * Anchor for the content popup; it is assigned in addMatchEditorActions only when the
	 * assertable has a test step.
	 */
	private Button selectXPathMatchButton;

	public ProXPathContainsAssertion( TestAssertionConfig assertionConfig, Assertable assertable )
	{
		super( assertionConfig, assertable );
	}

	/**
	 * Puts the Select XPath button ahead of the base class's path editor actions, then adds a
	 * get-data menu item to the path area, bound to the assertable's model item.
	 */
	public void addPathEditorActions(JXToolBar toolbar)
	{
		toolbar.addFixed( UISupport.createToolbarButton( new SelectXPathAction() ));
		toolbar.addRelatedGap();
		super.addPathEditorActions( toolbar );
		PropertyExpansionUI.addGetDataMenuItem(getPathArea(), getAssertable().getModelItem());
	}

	/**
	 * Returns this instance, so the actions below read the config, name and path of this same
	 * assertion.
	 */
	@Override protected XPathContainsAssertion getAssertion()
	{
		return this;
	}

	/**
	 * The content drop-down is added only when the assertable belongs to a test step, because its
	 * popup lists the steps of that step's test case. The get-data menu and the base actions are
	 * added in either case.
	 */
	public void addMatchEditorActions(JXToolBar toolbar)
	{
		if(getAssertable().getTestStep() != null){
			selectXPathMatchButton = ButtonFactory.createDesktopWhiteButton(new SelectXPathMatchAction());
			selectXPathMatchButton.setIconPosition(ButtonIconPosition.RIGHT);
			selectXPathMatchButton.setHorizontalTextPosition(SwingConstants.LEFT);

			toolbar.addFixed(selectXPathMatchButton);
			toolbar.addRelatedGap();
		}

		PropertyExpansionUI.addGetDataMenuItem(getContentArea(), getAssertable().getModelItem());
		super.addMatchEditorActions( toolbar );
	}

	/**
	 * Records that the node-path dialog was opened, with the path language and the assertion name
	 * as attributes. The action recorded depends on the active module type, and for any other
	 * module type nothing is sent.
	 */
	private void sendAnalytics(String pathLanguage)
	{
		ModuleType moduleType = UISupport.getLegacyActiveModuleType();

		if (moduleType == ModuleType.SOAPUI_NG)
		{
			Analytics.trackAction( ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE,
					"PathLanguage", pathLanguage,
					"Source", this.getAssertion().getName() );
		}

		if (moduleType == ModuleType.SERVICE_V)
		{
			Analytics.trackAction( ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SERVICEV_MODULE_FROM_INSPECTOR,
					"PathLanguage", pathLanguage,
					"Source", this.getAssertion().getName() );
		}

		if (moduleType == ModuleType.SECURE)
		{
			Analytics.trackAction( ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SECURE_MODULE_FROM_INSPECTOR,
					"PathLanguage", pathLanguage,
					"Source", this.getAssertion().getName() );
		}
	}

	public class SelectXPathAction extends AbstractAction
	{
		public SelectXPathAction()
		{
			super( "Select XPath" );
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, "Select node to validate from the current message" );
		}

		public void actionPerformed( ActionEvent e )
		{
			// Falls back to the default content only when the current content is null or empty,
			// and asks the user first. If there is no default content either, an error is shown
			// and nothing changes.
			String content = getAssertable().getAssertableContent();
			if( StringUtils.isNullOrEmpty( content ) )
			{
				content = getAssertable().getDefaultAssertableContent();
				if( StringUtils.isNullOrEmpty( content ) )
				{
					UISupport.showErrorMessage( "Missing message content to select from" );
					return;
				}
				else if( !UISupport.confirm( "Use default message for selection instead?", "Missing message content" ) )
				{
					return;
				}
			}
			String path = null;
			try
			{
				// The XPath branch is taken when the config type is "XPath Match" or the content
				// looks like XML. Otherwise, valid JSON gets a JSONPath picker, and content that
				// is neither leaves path null.
				if( "XPath Match".equals(getAssertion().getConfig().getType()) || XmlUtils.seemsToBeXml( content ) )
				{
					// When current content exists, it is read again in its XML form for the
					// picker; when only the default content was found, that default is used as it
					// is.
					content = StringUtils.isNullOrEmpty( getAssertable().getAssertableContent() ) ? content : getAssertable().getAssertableContentAsXml();
					sendAnalytics( PathLanguage.XPATH.toString());
					path = NodePathSelectDialog.selectNodePath( "Select XPath", "Select node to validate", content, getPath(), PathLanguage.XPATH );

				} else if( JsonUtil.isValidJson( content ) )
				{
					sendAnalytics( PathLanguage.JSONPATH.toString());
					path = NodePathSelectDialog.selectNodePath( "Select JSON", "Select JSON value to validate", content, getPath(), PathLanguage.JSONPATH );
				}
			}
			catch( Exception ex )
			{
				ex.printStackTrace();
			}

			if( path != null )
			{
				getPathArea().setText( path );

				// selectFromCurrent is called only when current content exists, so the default
				// message serves only for picking the path.
				if( !StringUtils.isNullOrEmpty( getAssertable().getAssertableContent() ) )
					selectFromCurrent();
			}
		}
	}

	public class SelectXPathMatchAction extends AbstractAction
	{
		private ScrollablePopup popup;

		public SelectXPathMatchAction()
		{
			super( "Select Content" );

			// One popup is built for each action instance. It gets a property-expansion listener
			// that targets the content area, plus a listener that rebuilds the step menus before
			// each display.
			this.popup = new ScrollablePopup( "" );
			putValue( Action.SHORT_DESCRIPTION, "Selects Property/" + getQueryType() + "-Expansion to match against" );
			SVGIconUtils.setStateImagesToAction( this, "/combobox_arrow_down.svg" );
			popup.addPopupMenuListener(new PropertyExpansionPopupListener(popup, getAssertable().getModelItem(),
					new JTextComponentPropertyExpansionTarget(getContentArea(), getAssertable().getModelItem())));
			popup.addPopupMenuListener( new SelectPopupMenuListener(popup));

		}

		public void actionPerformed( ActionEvent e )
		{
			// Shows the popup at the centre of the button. The button field must already be
			// assigned, which addMatchEditorActions does before adding the button to the toolbar.
			popup.show(selectXPathMatchButton, selectXPathMatchButton.getWidth()/2, selectXPathMatchButton.getHeight()/2);
		}
	}

	/**
	 * Repopulates the target menu each time the popup is about to appear, so it reflects the test
	 * case's current steps and properties.
	 */
	public class SelectPopupMenuListener implements PopupMenuListener
	{
		private final Container targetMenu;

		public SelectPopupMenuListener( Container targetMenu )
		{
			this.targetMenu = targetMenu;
		}

		public void popupMenuWillBecomeVisible( PopupMenuEvent arg0 )
		{
			// Clears the previous entries so that items are not duplicated when the popup is
			// opened again.
			targetMenu.removeAll();

			WsdlTestCase testCase = ( WsdlTestCase )getAssertable().getTestStep().getTestCase();
			// Builds one submenu per step, numbered from 1; for example, a third step named Login
			// becomes "Step 3: [Login]". A submenu that ends up with no items is not added.
			for( int c = 0; c < testCase.getTestStepCount(); c++ )
			{
				WsdlTestStep testStep = testCase.getTestStepAt( c );
				JMenu menu = new JMenu( "Step " + ( c + 1 ) + ": [" + testStep.getName() + "]" );

				for( String name : testStep.getPropertyNames() )
				{
					menu.add( new SelectFromPropertyActionInvoker( testStep, name ) );
				}

				// Only a Properties step gets the separator and the "Create new..." item, because
				// actionPerformed adds a new property only to that step type.
				if( testStep instanceof WsdlPropertiesTestStep )
				{
					menu.addSeparator();
					menu.add( new SelectFromPropertyActionInvoker(testStep) );
				}

				if( menu.getMenuComponentCount() > 0 )
					targetMenu.add( menu );
			}

			// The separator is added only when the menu already holds items. The "Add Properties
			// Step..." item that follows is appended on every opening.
			if( targetMenu.getComponentCount() > 0 )
				targetMenu.add( new JSeparator() );

			targetMenu.add( new JMenuItem( new SelectFromPropertyActionInvoker() ) );
		}

		public void popupMenuWillBecomeInvisible( PopupMenuEvent arg0 )
		{
		}

		public void popupMenuCanceled( PopupMenuEvent arg0 )
		{
		}
	}

	/**
	 * Menu action with three forms: a given step and property; a Properties step whose property is
	 * still to be named; or neither, in which case a new Properties step is created first. The
	 * fields are filled in during actionPerformed.
	 */
	public class SelectFromPropertyActionInvoker extends AbstractAction
	{
		private WsdlTestStep targetStep;
		private String targetProperty;

		public SelectFromPropertyActionInvoker( WsdlTestStep targetStep, String targetProperty )
		{
			super( "Property [" + targetProperty + "]" );
			this.targetStep = targetStep;
			this.targetProperty = targetProperty;
		}

		public SelectFromPropertyActionInvoker( WsdlTestStep testStep )
		{
			super( "Create new..." );
			this.targetStep = testStep;
		}

		public SelectFromPropertyActionInvoker()
		{
			super( "Add Properties Step..." );
		}

		public void actionPerformed( ActionEvent e )
		{
			// Tracks whether this call added a step, so that the step can be removed again if the
			// property prompt is cancelled.
			boolean created = false;
			WsdlTestCase testCase = ( WsdlTestCase )getAssertable().getTestStep().getTestCase();
			if( targetStep == null )
			{
				// Proposes the first free name in the sequence. For example, with "Properties 1"
				// and "Properties 2" taken, cnt reaches 3 and "Properties 3" is suggested.
				String stepName = "Properties 1";
				int cnt = 1;
				while( testCase.getTestStepByName( stepName ) != null )
				{
					stepName = "Properties " + ( ++cnt );
				}

				stepName = UISupport.prompt( "Specify name of Properties step to create", "Create Properties Step", stepName );
				// Keeps prompting while the entered name is already taken. A null reply ends the
				// action before any step is created.
				while( stepName != null && testCase.getTestStepByName( stepName ) != null )
				{
					stepName = UISupport.prompt( "Name is taken, specify unique name of Properties Step to create",
							"Create Properties Step", stepName );
				}

				if( stepName == null )
					return;

				targetStep = testCase.addTestStep( "properties", stepName );
				created = true;
			}

			// Reached with a null property only for a Properties step, either from "Create new..."
			// or for a step just created. The prompt repeats until the name is unused or the user
			// cancels.
			if( targetProperty == null && targetStep instanceof WsdlPropertiesTestStep )
			{
				WsdlPropertiesTestStep step = ( WsdlPropertiesTestStep )targetStep;
				targetProperty = UISupport.prompt( "Specify name of source property to create", "Create source property",
						targetProperty );
				while( targetProperty != null && step.getProperty( targetProperty ) != null )
				{
					targetProperty = UISupport.prompt( "Name is taken, specify unique name of source property to create",
							"Create source property", targetProperty );
				}

				if( targetProperty == null )
				{
					// Cancelling here removes any step that this same call created, so the test
					// case is left as it was.
					if( created )
						testCase.removeTestStep( targetStep );

					return;
				}

				step.addProperty( targetProperty );
			}

			// Uses the property's default value when the current value is null or empty. Only a
			// value that looks like XML offers an XPath picker.
			String currentValue = targetStep.getProperty( targetProperty ).getValue();
			String xpath = null;

			if( StringUtils.isNullOrEmpty( currentValue ) )
				currentValue = targetStep.getProperty( targetProperty ).getDefaultValue();
			if( XmlUtils.seemsToBeXml( currentValue ) )
			{
				sendAnalytics( PathLanguage.XPATH.toString());
				xpath = NodePathSelectDialog.selectNodePath( "Select XPath Match", "Select node to match against",
						currentValue, null, PathLanguage.XPATH );
			}

			// Without a picked XPath, the content becomes a plain expansion, for example
			// ${Properties 1#body}. With one, the XPath is shortened against the value and
			// appended after a second #.
			if( xpath == null )
			{
				getContentArea().setText( "${" + targetStep.getName() + "#" + targetProperty + "}" );
			}
			else
			{
				xpath = PropertyExpansionUtils.shortenXPathForPropertyExpansion( xpath, currentValue );
				getContentArea().setText( "${" + targetStep.getName() + "#" + targetProperty + "#" + xpath + "}" );
			}
		}
	}

	public static class Factory extends AbstractTestAssertionFactory
	{
		public Factory()
		{
			super( "XPath Match", "XPath Match", ProXPathContainsAssertion.class );
		}

		public String getCategory()
		{
			return "Property Content";
		}

		public Class<? extends WsdlMessageAssertion> getAssertionClassType()
		{
			return ( Class<? extends WsdlMessageAssertion> )ProXPathContainsAssertion.class;
		}

		@Override public AssertionListEntry getAssertionListEntry()
		{
			return new AssertionListEntry("XPath Match", "XPath Match",
					XPathContainsAssertion.DESCRIPTION,
					80);
		}

		/**
		 * Accepts any property whose schema type is not primitive. For a primitive type, the
		 * current value must look like XML, so plain text is rejected.
		 */
		public boolean canAssert( TestPropertyHolder modelItem, String property )
		{
			if( !modelItem.getProperty( property ).getSchemaType().isPrimitiveType() )
				return true;

			String content = modelItem.getPropertyValue( property );

			return XmlUtils.seemsToBeXml( content );
		}
	}
}

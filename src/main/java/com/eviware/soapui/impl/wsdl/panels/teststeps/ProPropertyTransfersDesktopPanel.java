/*
 * Adds path-picking buttons to the property transfer editor. The toolbar hooks create one action
 * for the source side and one for the target side. Each action is enabled only while the current
 * transfer has a property on that side whose value maps, through PathLanguage.forContent, to the
 * language the transfer uses there. A change of selection, of the chosen path language, or of a
 * transfer's type or language property re-runs these checks. Clicking a button opens a node path
 * dialog over the property value, or over its default value after confirmation, and stores the
 * chosen path on the transfer.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

public class ProPropertyTransfersDesktopPanel extends PropertyTransfersDesktopPanel
{
	private static final String SELECT_SOURCE_NODE_BUTTON_DESCRIPTION = "Prompts to select the source path expression if the specified property holds an XML or JSON value";
	private static final String SELECT_TARGET_NODE_BUTTON_DESCRIPTION = "Prompts to select the target path expression if the specified property holds an XML or JSON value";

	/**
	 * Set only by the toolbar hooks, and dereferenced elsewhere without null checks, so those
	 * hooks must run before any selection or language change reaches this panel.
	 */
	private SelectSourceXPathAction selectSourceXPathAction;
	private SelectTargetXPathAction selectTargetXPathAction;

	public ProPropertyTransfersDesktopPanel(PropertyTransfersTestStep testStep)
	{
		super( testStep );
	}

	@Override
	protected void customizeSourceToolbar(JPanel toolbar)
	{
		selectSourceXPathAction = new SelectSourceXPathAction();
		toolbar.add( UISupport.createToolbarButton( selectSourceXPathAction ) );
	}

	@Override
	protected void customizeTargetToolbar(JPanel toolbar)
	{
		selectTargetXPathAction = new SelectTargetXPathAction();
		toolbar.add( UISupport.createToolbarButton( selectTargetXPathAction ) );
	}

	@Override
	protected void buildDesktopPanelUI()
	{
		super.buildDesktopPanelUI();
		// Runs after super so the source and target areas already exist when the get-data menu
		// items are attached.
		PropertyExpansionUI.addGetDataMenuItem( getSourceArea(), getModelItem() );
		PropertyExpansionUI.addGetDataMenuItem( getTargetArea(), getModelItem() );
	}

	@Override
	protected void setSelectedTransfer(PropertyTransfer transfer)
	{
		super.setSelectedTransfer( transfer );
		// Both buttons are re-checked on every selection change, so a side without a usable
		// property is disabled at once.
		selectSourceXPathAction.updateEnabledStatus();
		selectTargetXPathAction.updateEnabledStatus();

		if( transfer != null )
		{
			// A listener is registered on each transfer when it is selected. It re-checks only the
			// side whose type or path language changed, and that check reads getCurrentTransfer
			// rather than the transfer that fired the event.
			transfer.addPropertyChangeListener( new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					String propertyName = evt.getPropertyName();
					if( propertyName.equals( PropertyTransfer.SOURCE_TYPE_PROPERTY )
							|| propertyName.equals( PropertyTransfer.SOURCE_PATH_LANGUAGE ) )
					{
						selectSourceXPathAction.updateEnabledStatus();
					}
					else if( propertyName.equals( PropertyTransfer.TARGET_TYPE_PROPERTY )
							|| propertyName.equals( PropertyTransfer.TARGET_PATH_LANGUAGE ) )
					{
						selectTargetXPathAction.updateEnabledStatus();
					}
				}
			} );
		}
	}

	@Override
	protected void pathLanguageSelectedHandler(Context context)
	{
		// Only SOURCE and TARGET are handled; any other context value changes nothing.
		switch( context )
		{
			case SOURCE:
				selectSourceXPathAction.updateEnabledStatus();
				break;
			case TARGET:
				selectTargetXPathAction.updateEnabledStatus();
				break;
		}
	}

	/**
	 * Returns true only when the value and the chosen language are both non-null and forContent
	 * yields a language equal to the chosen one. A null value, a null language, or content for
	 * which forContent returns null each give false.
	 */
	private boolean canSelectPathIn(TestProperty property, PathLanguage pathLanguage)
	{
		if( property.getValue() != null && pathLanguage != null )
		{
			PathLanguage pathLanguageForContent = PathLanguage.forContent( property.getValue() );
			return pathLanguageForContent != null ? pathLanguageForContent.equals( pathLanguage ) : false;
		}
		return false;
	}

	/**
	 * Records the dialog opening in analytics, then shows the dialog with a title and prompt built
	 * from the label and language. With label "Source", the title is "Select Source " followed by
	 * the language's string form. Both callers treat a null result as no selection and leave the
	 * path unchanged.
	 */
	private String selectPathInValue(String value, String currentPath, PathLanguage pathLanguage, String valueLabel)
	{
		Analytics.trackAction( ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE, "PathLanguage",
				pathLanguage.toString(), "Source", this.getClass().getSimpleName() );
		return NodePathSelectDialog.selectNodePath( "Select " + valueLabel + " " + pathLanguage,
				"Select " + pathLanguage + " expression for " + valueLabel + " property", value, currentPath,
				pathLanguage );
	}

	private class SelectSourceXPathAction extends AbstractAction
	{
		public SelectSourceXPathAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( SHORT_DESCRIPTION, SELECT_SOURCE_NODE_BUTTON_DESCRIPTION );
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			PropertyTransfer transfer = getCurrentTransfer();
			if( transfer != null && transfer.getSourceProperty() != null )
			{
				TestProperty property = transfer.getSourceProperty();
				String value = property.getValue();
				// A null or empty current value falls back to the default value. If the default is
				// also empty, an error is shown; otherwise the user must confirm using the default
				// before the dialog opens.
				if( StringUtils.isNullOrEmpty( value ) )
				{
					value = property.getDefaultValue();
					if( StringUtils.isNullOrEmpty( value ) )
					{
						UISupport.showErrorMessage( "Missing property value to select from" );
						return;
					}
					else if( !UISupport.confirm( "Use default property value for selection instead?",
							"Missing Property Value" ) )
					{
						return;
					}
				}

				// Any exception while selecting is reported with the value in the message, and the
				// source path keeps its old value.
				try
				{
					String currentPath = transfer.getSourcePath();
					String result = selectPathInValue( value, currentPath, transfer.getSourcePathLanguage(), "Source" );
					if( result != null )
					{
						transfer.setSourcePath( result );
					}
				}
				catch( Exception e1 )
				{
					UISupport.showErrorMessage( "Failed to select XPath for source property value [" + value + "]" );
				}
			}
		}

		public void updateEnabledStatus()
		{
			PropertyTransfer transfer = getCurrentTransfer();
			// Short-circuit evaluation keeps canSelectPathIn from being called with a null
			// transfer or a null property.
			boolean propertySet = transfer != null && transfer.getSourceProperty() != null;

			setEnabled( propertySet
					&& canSelectPathIn( transfer.getSourceProperty(), transfer.getSourcePathLanguage() ) );
		}
	}

	private class SelectTargetXPathAction extends AbstractAction
	{
		public SelectTargetXPathAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( SHORT_DESCRIPTION, SELECT_TARGET_NODE_BUTTON_DESCRIPTION );
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			PropertyTransfer transfer = getCurrentTransfer();
			// Mirrors the source action, but reads and writes the target property, the target path
			// and the target path language.
			if( transfer != null && transfer.getTargetProperty() != null )
			{
				TestProperty property = transfer.getTargetProperty();
				String value = property.getValue();
				if( StringUtils.isNullOrEmpty( value ) )
				{
					value = property.getDefaultValue();
					if( StringUtils.isNullOrEmpty( value ) )
					{
						UISupport.showErrorMessage( "Missing property value to select from" );
						return;
					}
					else if( !UISupport.confirm( "Use default property value for selection instead?",
							"Missing Property Value" ) )
					{
						return;
					}
				}

				try
				{
					String searchPath = selectPathInValue( value, transfer.getTargetPath(),
							transfer.getTargetPathLanguage(), "Target" );
					if( searchPath != null )
					{
						transfer.setTargetPath( searchPath );
					}
				}
				catch( Exception e1 )
				{
					UISupport.showErrorMessage( "Failed to select XPath for target property value [" + value + "]" );
				}
			}
		}

		public void updateEnabledStatus()
		{
			PropertyTransfer transfer = getCurrentTransfer();
			// The same short-circuit null guard as on the source side.
			boolean propertySet = transfer != null && transfer.getTargetProperty() != null;

			setEnabled( propertySet
					&& canSelectPathIn( transfer.getTargetProperty(), transfer.getTargetPathLanguage() ) );
		}
	}
}

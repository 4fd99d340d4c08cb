/*
 * Renames a report template through a small modal dialog, while subclasses supply the current name
 * through setOldName() and apply the edited one in setNewName(). As each key is typed, the text is
 * checked against both the report and subreport names of the project. OK calls setNewName() unless
 * the last check found a duplicate.
 */
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

public abstract class RenameTemplateAction extends AbstractAction
{
	/**
	 * One instance is kept for the action's whole life and placed into every new dialog.
	 */
	protected JTextField jtextField = new JTextField(30);
	private ModelItem modelItem;
	/**
	 * Written by the key listener and read by handleOk; it holds the result of the most recent
	 * keystroke check only.
	 */
	private boolean invalidName = false;

	public RenameTemplateAction(ModelItem modelItem)
	{
		putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/rename.svg", SVGIconState.DEFAULT));
		putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/rename.svg", SVGIconState.HOVERED));
		putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/rename.svg", SVGIconState.DISABLED));
		// getActionDescription() is called from this constructor, so a subclass override runs
		// before that subclass's own fields are initialized.
		putValue(SHORT_DESCRIPTION, getActionDescription());
		setEnabled(false);
		this.modelItem = modelItem;
	}

	public void actionPerformed( ActionEvent e )
	{
		SimpleDialog renameDialog = new SimpleDialog("Rename Report Template", "Rename Report Template", null, true)
		{
			@Override
			protected Component buildContent()
			{
				// The project is resolved from the model item each time the dialog content is
				// built.
				final WsdlProjectPro project = (WsdlProjectPro)ModelSupport.getModelItemProject(modelItem);
				SimpleForm form = new SimpleForm();
				setOldName();
				jtextField.selectAll();

				jtextField.addKeyListener(new KeyAdapter()
				{

					@Override
					public void keyTyped( KeyEvent e )
					{
						// Unlike ExtendReportAction, this text is not trimmed, so a trailing space
						// makes it a different name from the stored one.
						String text = jtextField.getText() + e.getKeyChar();

						if( SoapUIJasperReportManager.getInstance().haveReportWithName(text, project)
								|| SoapUIJasperReportManager.getInstance().haveSubReportWithName(text, project) )
						{
							invalidName = true;
							UISupport.showErrorMessage("Duplicated report/subreport name");
						}
						else
						{
							invalidName = false;
						}

					}
				});


				form.addSpace(5);
				form.addComponent(jtextField);
				form.addSpace(5);

				return form.getPanel();
			}

			@Override
			protected boolean handleOk()
			{
				// If nothing was typed since the dialog opened, the flag keeps its earlier value,
				// and OK then calls setNewName() unless that value is true.
				if( invalidName )
				{
					UISupport.showErrorMessage("Duplicated report name. Report will not be renamed.");
				}
				else
				{
					setNewName();
				}

				return true;
			}
		};
		renameDialog.setVisible(true);

	}

	protected abstract void setNewName();

	protected abstract void setOldName();

	public abstract String getActionDescription();

}

/*
 * Wraps an OK/Cancel form dialog with one required Project combo box filled from the given list.
 * Callers call show, then projectWasSelected, and read getProject afterwards. The combo box gets a
 * model-item renderer only when its field is one of the two listed Swing combo box types.
 */
package com.eviware.soapui.ready.dialogs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.swing.ModelItemListCellRenderer;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.validators.RequiredValidator;
import com.eviware.x.impl.swing.JBaseComboBoxFormField;
import com.eviware.x.impl.swing.JComboBoxFormField;
import com.eviware.x.impl.swing.JComboBoxInPanelFormField;

import java.util.List;

import javax.swing.JComboBox;

public class ProjectSelectorDialog
{

	private final XFormDialog dialog;
	private XFormOptionsField projectOptions;

	public ProjectSelectorDialog( List<? extends Project> projectList, String dialogName, String dialogDescription )
	{
		dialog = createDialog( projectList, dialogName, dialogDescription );
	}

	private XFormDialog createDialog(
			List<? extends Project> projectList, String dialogName, String dialogDescription )
	{
		XFormDialogBuilder dialogBuilder = XFormFactory.createDialogBuilder( dialogName );
		XForm form = dialogBuilder.createForm( "" );

		createProjectOptions( projectList, form );

		return dialogBuilder.buildDialog( dialogBuilder.buildOkCancelActions(), dialogDescription, null );
	}

	private void createProjectOptions( List<? extends Project> projectList, XForm form )
	{
		projectOptions = form.addComboBox( "Project", projectList.toArray(), "Select Project" );

		setModelItemRenderer( projectOptions );

		projectOptions.addFormFieldValidator( new RequiredValidator( "Project is required" ) );
	}

	/**
	 * Only JComboBoxFormField and JComboBoxInPanelFormField are cast to JBaseComboBoxFormField;
	 * any other field implementation keeps its default renderer.
	 */
	private void setModelItemRenderer( XFormOptionsField field )
	{
		if( field instanceof JComboBoxFormField || field instanceof JComboBoxInPanelFormField )
		{
			JComboBox component = (( JBaseComboBoxFormField )field).getComboBoxComponent();
			component.setRenderer( new ModelItemListCellRenderer() );
		}
	}

	public void show()
	{
		dialog.show();
	}
	public WsdlProjectPro getProject()
	{
		// Takes the first selected option and casts it to WsdlProjectPro, so the list passed in
		// must hold only such projects.
		return ( WsdlProjectPro )projectOptions.getSelectedOptions()[0];
	}

	public boolean projectWasSelected()
	{
		// A return value of 1 counts as confirmed. The && skips getProject when the value is
		// anything else.
		if( dialog.getReturnValue() == 1 && getProject() != null )
		{
			return true;
		}
		return false;
	}

}

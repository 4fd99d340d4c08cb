/*
 * Moves an assertion entry into another group chosen from a dialog. The list holds every group the
 * test step reports for the entry, except the entry itself and its current parent. A Top Level
 * option is added when the entry is not already at the top level. The chosen name and the old
 * parent go to the test step's moveToGroup.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public class MoveAssertionEntryAction extends AbstractAction
{

	private AssertionTestStep assertionTestStep;
	private AssertionEntry assertionEntry;
	private XFormDialog dialog;
	private AssertionEntry oldParentGroupEntry;

	public MoveAssertionEntryAction( AssertionTestStep assertionTestStep, AssertionEntry assertionEntry,
			AssertionEntry oldParentGroupEntry )
	{
		putValue( SHORT_DESCRIPTION, "Moves assertion to specified group" );
		putValue( NAME, "Move Assertion To Group" );
		this.assertionTestStep = assertionTestStep;
		this.assertionEntry = assertionEntry;
		this.oldParentGroupEntry = oldParentGroupEntry;
	}

	/**
	 * ADialogBuilder reads this annotated interface to lay out the dialog; GROUP_LIST is both the
	 * field's label and the key for setting its options and reading its value.
	 */
	@AForm( description = "", name = "Move Assertion", helpUrl = "/soapui/steps/assertion.html" )
	protected interface MoveAssertionDialog
	{

		@AField( description = "Group List", name = "Group List", type = AField.AFieldType.ENUMERATION )
		public final static String GROUP_LIST = "Group List";
	}

	public void actionPerformed( ActionEvent e )
	{
		dialog = ADialogBuilder.buildDialog( MoveAssertionDialog.class );
		dialog.setSize( 400, 150 );
		// Candidate groups come from the test step, which is given the entry being moved.
		List<AssertionEntry> assertionGroups = assertionTestStep.getAssertionGroups( assertionEntry );
		List<String> validGroupsNames = new ArrayList<String>();
		// Top Level is offered only when the entry is not in the step's top-level list, i.e. it
		// currently sits inside a group.
		if( !assertionTestStep.getAssertionEntryList().contains( assertionEntry ) )
		{
			validGroupsNames.add( "Top Level" );
		}
		for( AssertionEntry entry : assertionGroups )
		{
			// The current parent is matched by assertion name, so any group with the same name as
			// the parent is left out too; the entry itself is left out by equals.
			if( ( assertionEntry.getParent() != null && assertionEntry.getParent().getAssertionName()
					.equals( entry.getAssertionName() ) ) || assertionEntry.equals( entry ) )
			{
				continue;
			}
			validGroupsNames.add( entry.getAssertionName() );
		}
		// An empty list means there is nowhere to move to, so an error is shown instead of the
		// dialog.
		if( validGroupsNames.size() > 0 )
		{
			dialog.setOptions( MoveAssertionDialog.GROUP_LIST, validGroupsNames.toArray() );
			dialog.show();
			if( dialog.getReturnValue() == XFormDialog.OK_OPTION )
			{
				String groupName = dialog.getFormField( MoveAssertionDialog.GROUP_LIST ).getValue();
				// The selected name, which may be Top Level, is passed with the old parent group;
				// cancelling the dialog changes nothing.
				assertionTestStep.moveToGroup( groupName, assertionEntry, oldParentGroupEntry );
			}
		}
		else
		{
			UISupport.showErrorMessage( "No Groups where you can move this item to!" );
		}

	}

}

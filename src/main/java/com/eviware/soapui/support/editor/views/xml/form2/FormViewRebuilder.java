/*
 * Forwards test-property events to a form editor view. Adding, removing, renaming or moving a
 * property rebuilds the whole editor. A value change is passed on as just the property name and
 * its new value.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.model.testsuite.TestPropertyListener;

public class FormViewRebuilder implements TestPropertyListener
{
	private FormEditorView formEditorView;

	public FormViewRebuilder( FormEditorView formEditorView )
	{
		this.formEditorView = formEditorView;
	}

	@Override
	public void propertyAdded( String name )
	{
		formEditorView.rebuildEditor();
	}

	@Override
	public void propertyRemoved( String name )
	{
		formEditorView.rebuildEditor();
	}

	@Override
	public void propertyRenamed( String oldName, String newName )
	{
		formEditorView.rebuildEditor();
	}

	@Override
	public void propertyValueChanged( String name, String oldValue, String newValue )
	{
		// The old value is dropped. Only a value update, without a rebuild, reaches the view.
		formEditorView.parameterValueChanged( name, newValue );
	}

	@Override
	public void propertyMoved( String name, int oldIndex, int newIndex )
	{
		formEditorView.rebuildEditor();
	}
}

/*
 * Defines a single-value field editor: its text is set and read as a string, edits go to
 * registered listeners, and setInvalid shows an error state with a tooltip. The two colors are the
 * normal and error backgrounds.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

public interface ContentEditor
{
	final static Color BACKGROUND_COLOR = GlobalStyles.Common.BACKGROUND_COLOR;
	final static Color ERROR_COLOR = GlobalStyles.Common.VERIFICATION_ERROR_BACKGROUND_COLOR;

	public void setFieldValue( String value );

	public String getFieldValue();

	public void setEnabled( boolean enabled );

	public void addContentValueListener( ContentValueListener listener );

	public void removeContentValueListener( ContentValueListener listener );

	public void setInvalid( boolean isInvalid, String tooltip );
}

/*
 * Names the color for each refactoring state, all taken from a shared style palette. Several names
 * share one color: OK, ARROW_OK and DISCARD_VALUES share one, and ERROR and NO_DESTINATION share
 * another.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

public class RefactorColors
{
	public static final Color ARROW_OK = GlobalStyles.RefactoringDefinition.COLOR_OK;
	
	public static final Color OK = GlobalStyles.RefactoringDefinition.COLOR_OK;
	
	public static final Color ERROR = GlobalStyles.RefactoringDefinition.COLOR_ERROR;
	
	public static final Color NO_DESTINATION = GlobalStyles.RefactoringDefinition.COLOR_ERROR;
	
	public static final Color DISCARD_VALUES = GlobalStyles.RefactoringDefinition.COLOR_OK;
	
	public static final Color NO_SOURCE = GlobalStyles.RefactoringDefinition.COLOR_UNKNOWN;

	public static final Color DYNAMIC_METAMODEL = GlobalStyles.RefactoringDefinition.COLOR_UNDEF;
}

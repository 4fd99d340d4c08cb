/*
 * Maps each state drawn by the refactoring diff graphics to a color from the shared style
 * definitions, so drawing code names a state rather than a style constant.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.graphics;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

//All the colors in diff wizard
public class RefactorColors {
    /**
     * Several states share one style color: ARROW_OK, OK and DISCARD_VALUES use the OK color, and
     * ERROR and NO_DESTINATION both use the error color.
     */
    public static final Color ARROW_OK = GlobalStyles.RefactoringDefinition.COLOR_OK;
    public static final Color OK = GlobalStyles.RefactoringDefinition.COLOR_OK;
    public static final Color ERROR = GlobalStyles.RefactoringDefinition.COLOR_ERROR;
    public static final Color NO_DESTINATION = GlobalStyles.RefactoringDefinition.COLOR_ERROR;
    public static final Color DISCARD_VALUES = GlobalStyles.RefactoringDefinition.COLOR_OK;
    public static final Color NO_SOURCE = GlobalStyles.RefactoringDefinition.COLOR_UNKNOWN;
    public static final Color DYNAMIC_METAMODEL = GlobalStyles.RefactoringDefinition.COLOR_UNDEF;
    /**
     * Unlike the fields above, these two are not final, so an assignment at runtime changes the
     * connector colors for every later reader.
     */
    public static Color CONNECTOR_COLOR = GlobalStyles.RefactoringDefinition.CONNECTOR_COLOR;
    public static Color CONNECTOR_SHADOW_COLOR = GlobalStyles.RefactoringDefinition.CONNECTOR_SHADOW_COLOR;

}

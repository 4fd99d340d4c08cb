package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

import javax.swing.JComponent;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The Swing side of one particle of the form editor.
 */
public interface FormEditorComponent {
    FormEditorParticle getParticle();

    FormEditorComponent getParent();

    JComponent getComponent();

    JComponent getContentComponent();

    JXToolBar getToolbar();

    boolean requiresToolbar();

    boolean isComplex();

    boolean hasData();

    void setEnabled(boolean enabled);

    void setFormEditorView(FormEditorView formEditorView);

    FormEditorView getFormEditorView();

    boolean validate(List<ComponentValidationError> errorList);

    void updateTitle();

    void requestFocus();
}

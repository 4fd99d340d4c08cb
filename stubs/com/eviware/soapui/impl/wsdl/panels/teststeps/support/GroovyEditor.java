package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.ready.ReadyApiEditorComponent;
import com.eviware.soapui.ready.TextAreaEditorComponent;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.actions.AbstractGroovyCodeCompletionAction;
import org.apache.logging.log4j.LogManager;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A Groovy script editor on a model: edits go to the model, script changes of the model to the
 * editor; the registered code completion action is installed on the edit area. While the edit area
 * has the focus, the Edit menu shows its actions (the focus events go on the event bus).
 */
public class GroovyEditor extends JPanel implements PropertyChangeListener, ReadyApiEditorComponent {
    private static Class<?> codeCompletionActionClass;

    private final GroovyEditorModel model;
    private final RSyntaxTextArea editArea = new RSyntaxTextArea(20, 60);
    private final Set<Integer> breakpointLines = new TreeSet<>();
    private DebugListener debugListener;
    private boolean updating;
    private AbstractGroovyCodeCompletionAction codeCompletion;

    public GroovyEditor(GroovyEditorModel model) {
        super(new BorderLayout());
        this.model = model;
        editArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_GROOVY);
        editArea.setText(model == null || model.getScript() == null ? "" : model.getScript());
        editArea.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                store();
            }

            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                store();
            }

            public void changedUpdate(javax.swing.event.DocumentEvent e) {
                store();
            }
        });
        if (model != null) {
            model.addPropertyChangeListener(this);
        }
        add(new RTextScrollPane(editArea), BorderLayout.CENTER);
        TextAreaEditorComponent.postFocusEvents(editArea, this);
        if (codeCompletionActionClass != null && model != null) {
            try {
                codeCompletion = (AbstractGroovyCodeCompletionAction) codeCompletionActionClass.getDeclaredConstructor().newInstance();
                codeCompletion.initialize(editArea, model);
            } catch (ReflectiveOperationException | RuntimeException e) {
                LogManager.getLogger(GroovyEditor.class).error("Code completion is not installed", e);
                codeCompletion = null;
            }
        }
    }

    private void store() {
        if (!updating && model != null) {
            updating = true;
            model.setScript(editArea.getText());
            updating = false;
        }
    }

    public static void setCodeCompletionActionClass(Class<?> actionClass) {
        codeCompletionActionClass = actionClass;
    }

    public static Class<?> getCodeCompletionActionClass() {
        return codeCompletionActionClass;
    }

    @Override
    public Component getFocusOwner() {
        return editArea;
    }

    @Override
    public ActionList getEditMenuActions() {
        return TextAreaEditorComponent.editMenuActions();
    }

    @Override
    public JPopupMenu getPopupMenu() {
        return editArea.getPopupMenu();
    }

    public GroovyEditorModel getModel() {
        return model;
    }

    public RSyntaxTextArea getEditArea() {
        return editArea;
    }

    public String getText() {
        return editArea.getText();
    }

    public void setText(String text) {
        if (!updating) {
            updating = true;
            editArea.setText(text);
            updating = false;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editArea.setEnabled(enabled);
    }

    public void enableDebug(DebugListener listener, Collection<Integer> lines) {
        this.debugListener = listener;
        breakpointLines.clear();
        if (lines != null) {
            breakpointLines.addAll(lines);
        }
    }

    public void toggleBreakpoint(int line) {
        if (breakpointLines.remove(line)) {
            if (debugListener != null) {
                debugListener.breakpointRemoved(line);
            }
        } else {
            breakpointLines.add(line);
            if (debugListener != null) {
                debugListener.breakpointAdded(line);
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("script".equals(evt.getPropertyName())) {
            setText(evt.getNewValue() == null ? "" : String.valueOf(evt.getNewValue()));
        }
    }

    public void release() {
        if (model != null) {
            model.removePropertyChangeListener(this);
        }
        if (codeCompletion != null) {
            codeCompletion.release();
        }
    }

    /** Told when the user sets or clears a breakpoint in the gutter. */
    public interface DebugListener {
        void breakpointAdded(int line);

        void breakpointRemoved(int line);
    }
}

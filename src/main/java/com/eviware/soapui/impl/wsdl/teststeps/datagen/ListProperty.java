/*
 * A generator property that returns entries from a stored list of strings. Entries are returned in
 * order with wrap-around, or picked at random when the random flag is set, and each one is run
 * through property expansion. The editor is a text area with one value per line. Every edit
 * rebuilds the list and saves the config at once, and a checkbox bound to the random bean property
 * toggles the mode. prepare resets the position in the list, so sequential selection starts again
 * from the first entry on each run.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.jgoodies.binding.PresentationModel;
import com.welvitro.ready.core.Logging;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class ListProperty extends AbstractDataGeneratorProperty {
    public static final String TYPE = "List";

    /**
     * Loaded from the repeated "value" entries. The editor listener rewrites it on every change,
     * and save trims it.
     */
    private StringList values;
    private RSyntaxTextArea xmlEditor;
    private boolean random;
    /**
     * Index of the next entry in sequential mode; prepare sets it back to 0.
     */
    private int currentIndex;

    public ListProperty() {
        super(TYPE, "Selects a value from a list of values", false);
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        values = new StringList(reader.readStrings("value"));
        random = reader.readBoolean("random", false);
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        // Trims blank entries from the end of the list itself, while blank entries in the middle
        // stay. For example, ["a", "", "b", "", ""] becomes ["a", "", "b"].
        while (values.size() > 0 && !StringUtils.hasContent(values.get(values.size() - 1)))
            values.remove(values.size() - 1);

        builder.add("value", values.toStringArray());
        builder.add("random", random);
    }

    /**
     * Synchronized so that, on one instance, reading and advancing currentIndex cannot interleave
     * between callers.
     */
    public synchronized String getValue(TestCaseRunContext context, TestCaseRunner testRunner) {
        String value = null;
        if (random) {
            // Truncation gives an index from 0 to size - 1, each equally likely. An empty list
            // yields null.
            int ix = (int) (Math.random() * (float) values.size());
            value = ix < values.size() ? values.get(ix) : (values.size() > 0 ? values.get(values.size() - 1) : null);
        } else if (values.size() > 0) {
            // Wraps around, and also recovers when edits have shortened the list. For example,
            // with three entries the calls return the first, second, third, then the first again.
            if (currentIndex >= values.size()) {
                currentIndex = 0;
            }

            value = values.get(currentIndex);
            currentIndex++;
        }

        // Expansion uses the context that was passed in, which the base class takes from prepare
        // or a mock.
        return value == null ? null : PropertyExpander.expandProperties(context, value);
    }

    @Override
    public void prepare(TestCaseRunContext context, TestCaseRunner testRunner) {
        super.prepare(context, testRunner);
        currentIndex = 0;
    }

    protected JComponent buildUI() {
        JPanel p = new JPanel(new BorderLayout());
        xmlEditor = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
        RTextScrollPane scrollPane = new RTextScrollPane(xmlEditor);
        xmlEditor = SyntaxEditorUtil.addDefaultActions(xmlEditor, scrollPane, false);
        // Joins entries with CRLF; trim removes the final line break, and also any whitespace at
        // the start of the first entry and the end of the last.
        StringBuffer buf = new StringBuffer();
        for (String value : values) {
            buf.append(value).append("\r\n");
        }

        xmlEditor.setText(buf.toString().trim());
        xmlEditor.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                values.clear();
                // getLineEndOffset includes the line break, so a blank middle line has stop >
                // start and is added as "" after trim. Only an empty final line is skipped.
                for (int c = 0; c < xmlEditor.getLineCount(); c++) {
                    try {
                        int start = xmlEditor.getLineStartOffset(c);
                        int stop = xmlEditor.getLineEndOffset(c);
                        if (stop > start)
                            values.add(xmlEditor.getText(start, stop - start).trim());
                    } catch (BadLocationException e) {
                        Logging.logError(e, "Unable to determine the list property line boundaries");
                    }
                }

                // Saves on every document change; this also trims trailing blank entries from
                // values.
                saveConfig();
            }
        });

        p.add(scrollPane, BorderLayout.CENTER);

        SimpleBindingForm form = new SimpleBindingForm(new PresentationModel(this));
        // The "random" name binds through PresentationModel to isRandom/setRandom, so ticking the
        // box saves the config.
        form.appendCheckBox("random", "Randomize", "Randomize selection of values");

        p.add(form.getPanel(), BorderLayout.SOUTH);
        return new CommonJScrollPane(p);
    }

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
        saveConfig();
    }

    /**
     * Listeners are accepted but not stored, so setRandom fires no change events.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

	/**
	 * Always false for this property type.
	 */
	public boolean isRequestPart() {
		return false;
	}

}

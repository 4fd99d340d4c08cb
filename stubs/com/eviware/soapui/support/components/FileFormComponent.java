package com.eviware.soapui.support.components;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class FileFormComponent extends JPanel implements JFormComponent {
    private final JTextField textField = new JTextField(30);
    private final String tooltip;
    private Map<String, StringList> extensions;
    private String fileType;
    private ModelItem modelItem;

    public FileFormComponent(String tooltip) {
        super(new BorderLayout(3, 0));
        this.tooltip = tooltip;
        textField.setToolTipText(tooltip);
        add(textField, BorderLayout.CENTER);
        add(new JButton(new SelectFileAction()), BorderLayout.EAST);
    }

    public FileFormComponent(String tooltip, Map<String, StringList> extensions, String fileType) {
        this(tooltip);
        this.extensions = extensions;
        this.fileType = fileType;
    }

    public void setModelItem(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public void setValue(String value) {
        textField.setText(value);
    }

    @Override
    public String getValue() {
        return textField.getText();
    }

    public JTextField getTextField() {
        return textField;
    }

    public void setFile(File file) {
        setValue(file == null ? "" : file.getAbsolutePath());
    }

    protected File chooseFile() {
        return UISupport.getFileDialogs().openFile(this, tooltip, extensions, fileType, getValue());
    }

    private class SelectFileAction extends AbstractAction {
        SelectFileAction() {
            super("Browse...");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            File file = chooseFile();
            if (file != null) {
                setFile(file);
            }
        }
    }
}

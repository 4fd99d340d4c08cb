package com.welvitro.soapui.ui.components;

import com.eviware.soapui.support.types.StringList;
import com.welvitro.soapui.ui.components.textfield.PasswordField;
import com.welvitro.soapui.ui.components.textfield.TextField;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;
import java.awt.BorderLayout;
import java.io.File;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class FileTextField extends JPanel {
    protected final TextField textField = new TextField();
    private final PasswordField passwordField = new PasswordField();
    protected final JButton browseButton = new JButton("Browse...");
    private String title;
    private String fileType;
    private Map<String, StringList> extensions;
    private String hintText;

    public FileTextField() {
        this(null, null, null, null);
    }

    public FileTextField(String title, String fileType, String hintText, Map<String, StringList> extensions) {
        super(new BorderLayout(4, 0));
        this.title = title;
        this.fileType = fileType;
        this.extensions = extensions;
        setHintText(hintText);
        add(textField, BorderLayout.CENTER);
        add(browseButton, BorderLayout.EAST);
        browseButton.addActionListener(e -> browse());
    }

    protected int getFileSelectionMode() {
        return JFileChooser.FILES_ONLY;
    }

    protected void browse() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(getFileSelectionMode());
        if (extensions != null) {
            for (Map.Entry<String, StringList> entry : extensions.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    chooser.addChoosableFileFilter(new FileNameExtensionFilter(entry.getKey(),
                            entry.getValue().toArray(new String[0])));
                }
            }
        }
        String current = getText();
        if (current != null && !current.isEmpty()) {
            chooser.setSelectedFile(new File(current));
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            textField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    public TextField getTextField() {
        return textField;
    }

    public PasswordField getPasswordField() {
        return passwordField;
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        textField.withHint(hintText);
    }

    public void setExtensions(Map<String, StringList> extensions) {
        this.extensions = extensions;
    }
}

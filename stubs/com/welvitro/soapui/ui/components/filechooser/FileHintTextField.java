package com.welvitro.soapui.ui.components.filechooser;

import com.eviware.soapui.support.types.StringList;
import com.welvitro.soapui.ui.components.textfield.hinttextfield.HintTextField;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;
import java.awt.BorderLayout;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class FileHintTextField extends JPanel {
    private final HintTextField textField = new HintTextField();
    private final JButton browseButton = new JButton("Browse...");
    private String title;
    private String fileType;
    private Map<String, StringList> extensions;

    public FileHintTextField(String title, String fileType, String hintText, Map<String, StringList> extensions) {
        super(new BorderLayout(4, 0));
        this.title = title;
        this.fileType = fileType;
        this.extensions = extensions;
        textField.setHintText(hintText);
        add(textField, BorderLayout.CENTER);
        add(browseButton, BorderLayout.EAST);
        browseButton.addActionListener(e -> browse());
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        if (extensions != null) {
            for (Map.Entry<String, StringList> entry : extensions.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    chooser.addChoosableFileFilter(new FileNameExtensionFilter(entry.getKey(),
                            entry.getValue().toArray(new String[0])));
                }
            }
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            textField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    public HintTextField getTextField() {
        return textField;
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

    public void setHintText(String hintText) {
        textField.setHintText(hintText);
    }

    public void setExtensions(Map<String, StringList> extensions) {
        this.extensions = extensions;
    }
}

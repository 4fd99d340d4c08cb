package com.eviware.soapui.impl.actions.multi;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The dialog of the multi-item copy, move and delete actions: a source list, an optional
 * destination and settings, and an OK button that runs the subclass's okClick.
 */
public class MultiBaseDialog extends JDialog {
    private String sourceManagerCaption = "";
    private String okActionName = "OK";
    private Object destinationObject;
    private final JButton okButton = new JButton();
    private boolean built;

    public MultiBaseDialog(Frame parent, String caption) {
        super(parent, caption, true);
        okButton.addActionListener(e -> okClick());
    }

    public void setSourceManagerCaption(String sourceManagerCaption) {
        this.sourceManagerCaption = sourceManagerCaption;
    }

    public String getSourceManagerCaption() {
        return sourceManagerCaption;
    }

    public void setOkActionName(String okActionName) {
        this.okActionName = okActionName;
    }

    public void setDestinationObject(Object destinationObject) {
        this.destinationObject = destinationObject;
    }

    public Object getDestinationObject() {
        return destinationObject;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !built) {
            built = true;
            buildContent();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    protected void buildContent() {
        filterSourceResources();
        JPanel content = new JPanel(new BorderLayout());
        JPanel source = buildSourcePanel();
        if (source != null) {
            source.setBorder(getTitledBorder());
            content.add(source, BorderLayout.CENTER);
        }
        // The source list takes the room left above the destination, settings and buttons.
        JPanel south = new JPanel(new BorderLayout());
        JPanel destination = buildDestinationPanel();
        if (destination != null) {
            south.add(destination, BorderLayout.NORTH);
        }
        JPanel settings = buildSettingPanel();
        if (settings != null) {
            south.add(settings, BorderLayout.CENTER);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton.setText(okActionName);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> setVisible(false));
        buttons.add(okButton);
        buttons.add(cancelButton);
        south.add(buttons, BorderLayout.SOUTH);
        content.add(south, BorderLayout.SOUTH);
        getContentPane().add(content);
    }

    protected void filterSourceResources() {
    }

    protected TitledBorder getTitledBorder() {
        return BorderFactory.createTitledBorder(sourceManagerCaption);
    }

    protected JPanel buildSourcePanel() {
        return new JPanel();
    }

    protected JPanel buildDestinationPanel() {
        JPanel content = buildDestinationContent();
        return content;
    }

    protected JPanel buildDestinationContent() {
        return null;
    }

    protected JPanel buildSettingPanel() {
        return null;
    }

    protected void okClick() {
        setVisible(false);
    }

    protected String getHelpUrl() {
        return null;
    }

    protected String getHelpLinkText() {
        return null;
    }
}

package com.eviware.soapui.support.log;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A titled, real list of log lines.
 */
public class JLogList extends JPanel {
    private final DefaultListModel<Object> model = new DefaultListModel<>();
    private String title;

    public JLogList(String title) {
        super(new BorderLayout());
        this.title = title;
        add(new JScrollPane(new JList<>(model)), BorderLayout.CENTER);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addLine(Object line) {
        model.addElement(line);
    }

    public void clear() {
        model.clear();
    }

    public int getLineCount() {
        return model.size();
    }

    public void release() {
    }
}

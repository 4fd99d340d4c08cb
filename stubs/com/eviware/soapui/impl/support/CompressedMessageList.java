package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.CompressedStringConfig;
import com.eviware.soapui.config.MessageListConfig;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.model.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A list of messages kept in a MessageListConfig as compressed strings; written back on save.
 */
public class CompressedMessageList {
    private final Project project;
    private MessageListConfig config;
    private final List<String> messages = new ArrayList<>();

    public CompressedMessageList(Project project, MessageListConfig config) {
        this.project = project;
        updateConfig(config);
    }

    public Project getProject() {
        return project;
    }

    public void updateConfig(MessageListConfig config) {
        this.config = config;
        messages.clear();
        if (config != null) {
            for (CompressedStringConfig message : config.getMessageList()) {
                messages.add(CompressedStringSupport.getString(message));
            }
        }
    }

    public boolean isEmpty() {
        return messages.isEmpty();
    }

    public int size() {
        return messages.size();
    }

    public String get(int index) {
        return messages.get(index);
    }

    public void add(String message) {
        messages.add(message);
    }

    public void set(int index, String message) {
        messages.set(index, message);
    }

    public void beforeSave() {
        if (config == null) {
            return;
        }
        while (config.sizeOfMessageArray() > 0) {
            config.removeMessage(0);
        }
        for (String message : messages) {
            CompressedStringSupport.setString(config.addNewMessage(), message);
        }
    }
}

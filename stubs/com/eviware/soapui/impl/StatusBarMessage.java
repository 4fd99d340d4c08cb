package com.eviware.soapui.impl;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class StatusBarMessage {
    public enum MessageEvent {
        CLEAR_STATUS_BAR, START_PROGRESS_BAR, STOP_PROGRESS_BAR, RESIZE, MESSAGE
    }

    private final MessageEvent event;
    private final String title;
    private final String message;
    private final int width;

    public StatusBarMessage(MessageEvent event) {
        this(event, null, null, -1);
    }

    public StatusBarMessage(int width) {
        this(MessageEvent.RESIZE, null, null, width);
    }

    public StatusBarMessage(String title, String message) {
        this(MessageEvent.MESSAGE, title, message, -1);
    }

    private StatusBarMessage(MessageEvent event, String title, String message, int width) {
        this.event = event;
        this.title = title;
        this.message = message;
        this.width = width;
    }

    public MessageEvent getEvent() {
        return event;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getWidth() {
        return width;
    }
}

package com.eviware.soapui.events.project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ProjectSavedMessage {
}

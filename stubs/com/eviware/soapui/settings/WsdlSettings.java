package com.eviware.soapui.settings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: setting keys.
 */
public interface WsdlSettings {
    String PRETTY_PRINT_PROJECT_FILES = "WsdlSettings@pretty_print_project_files";
    String XML_GENERATION_SKIP_COMMENTS = "WsdlSettings@xml_generation_skip_comments";
}

package com.eviware.soapui.reporting.engine.export;

import java.io.IOException;

/**
 * Writes the data of one sub-report to a file in a folder, in one format.
 */
public interface Exporter {
    /**
     * Returns the path of the written file.
     */
    String export(ExportableSubReport subReport, String folder, boolean headerRow) throws IOException;
}

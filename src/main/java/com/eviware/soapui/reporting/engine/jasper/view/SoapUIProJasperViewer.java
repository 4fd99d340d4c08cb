package com.eviware.soapui.reporting.engine.jasper.view;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import javax.swing.WindowConstants;

/**
 * Window that previews a filled report: the JasperReports viewer frame, which disposes itself on
 * close and leaves the application running unless exitOnClose is set.
 */
public class SoapUIProJasperViewer extends JasperViewer {
    public SoapUIProJasperViewer(JasperPrint jasperPrint, boolean exitOnClose) {
        super(jasperPrint, exitOnClose);
        // With exitOnClose the viewer's own close behaviour is kept. Otherwise closing disposes
        // only this window.
        if (!exitOnClose) {
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        }
    }
}

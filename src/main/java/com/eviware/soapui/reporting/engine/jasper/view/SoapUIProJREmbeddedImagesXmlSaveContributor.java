/*
 * Writes a filled Jasper report to a JasperReports XML file with its images embedded. It first
 * settles the file name, then builds an XML exporter, points it at the print and the file, and
 * exports.
 */
package com.eviware.soapui.reporting.engine.jasper.view;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRXmlExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleXmlExporterOutput;
import net.sf.jasperreports.view.save.JREmbeddedImagesXmlSaveContributor;

public class SoapUIProJREmbeddedImagesXmlSaveContributor extends JREmbeddedImagesXmlSaveContributor {
	private static final String EXTENSION_XML = ".xml";
	private static final String EXTENSION_JRPXML = ".jrpxml";

	public SoapUIProJREmbeddedImagesXmlSaveContributor(Locale locale, ResourceBundle resBundle) {
		super(locale, resBundle);
	}

	public void save(JasperPrint jasperPrint, File fileName) throws JRException {
		// A name ending in ".xml" or ".jrpxml" is kept; any other gets ".jrpxml" added. The test
		// is case-sensitive, so "run" becomes "run.jrpxml" and "run.XML" becomes "run.XML.jrpxml".
		if (!fileName.getName().endsWith(EXTENSION_XML) && !fileName.getName().endsWith(EXTENSION_JRPXML)) {
			fileName = new File(fileName.getAbsolutePath() + EXTENSION_JRPXML);
		}

		JRXmlExporter exporter = new JRXmlExporter();

		exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
		SimpleXmlExporterOutput output = new SimpleXmlExporterOutput(fileName);
		output.setEmbeddingImages(true);
		exporter.setExporterOutput(output);
		exporter.exportReport();
	}
}

/*
 * Offers XLS as a save format in the Jasper viewer's file chooser. accept() filters the chooser
 * and getDescription() labels that filter. save() adds the extension, asks before overwriting an
 * existing file, then exports. One shared instance is exposed through INSTANCE and getInstance().
 */
package com.eviware.soapui.reporting.engine.jasper.view;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.view.JRSaveContributor;

/**
 * Accepts and names XLS files and writes them with the XLS exporter.
 */
public class SoapUIProJRXlsSaveContributor extends JRSaveContributor {
	private static final String EXTENSION_XLS = ".xls";

	public static final SoapUIProJRXlsSaveContributor INSTANCE = new SoapUIProJRXlsSaveContributor();

	public static SoapUIProJRXlsSaveContributor getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean accept(File f) {
		// Directories must pass the filter so the user can still browse into them in the chooser.
		if (f.isDirectory())
			return true;
		String name = f.getName().toLowerCase();
		if (name.endsWith(EXTENSION_XLS))
			return true;
		return false;
	}

	@Override
	public String getDescription() {
		return "XLS (*.xls)";
	}

	@Override
	public void save(JasperPrint jasperPrint, File fileName) throws JRException {
		// This check is case-sensitive, while accept() lowercases names, so "a.XLS" is accepted
		// there but still becomes "a.XLS.xls".
		if (!fileName.getName().endsWith(EXTENSION_XLS)) {
			fileName = new File(fileName.getAbsolutePath() + EXTENSION_XLS);
		}

		// ask before overwriting an existing file
		if (fileName.exists()) {
			// The dialog title and message come from the Jasper viewer's resource bundle, and the
			// file name fills the message's placeholder.
			int result = JOptionPane.showConfirmDialog(null, MessageFormat.format(
					ResourceBundle.getBundle("net/sf/jasperreports/view/viewer").getString("file.exists"),
					new Object[] { fileName.getName() }), ResourceBundle.getBundle("net/sf/jasperreports/view/viewer")
					.getString("save"), JOptionPane.OK_CANCEL_OPTION);

			// Only OK (0) goes on to export; Cancel or closing the dialog (-1) returns without
			// writing anything.
			if (result != 0)
				return;
		}

		JRXlsExporter exporter = new JRXlsExporter();

		exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
		exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(fileName));
		exporter.exportReport();
	}
}

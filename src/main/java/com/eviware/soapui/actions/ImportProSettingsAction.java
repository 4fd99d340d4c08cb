/*
 * Copies settings from an existing installation folder into the current home directory. A dialog,
 * built once from the annotated Form interface and kept in a field, collects the source folder and
 * which parts to import. actionPerformed loops until it gets an existing folder or the dialog is
 * cancelled, then imports preferences and copies the bin/ext, bin/scripts, bin/actions and
 * bin/listeners folders through copyFiles. importOnStartup fills in the folder and some checkboxes
 * and then runs the same path.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.ReadyApiPaths;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.AbstractAction;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportProSettingsAction extends AbstractAction {
	private static final Logger log = LoggerFactory.getLogger(ImportProSettingsAction.class);
	/**
	 * Kept between calls, so the choices from the last run stay in place the next time the dialog
	 * opens.
	 */
	private XFormDialog dialog;

	public ImportProSettingsAction() {
		super("Import Preferences");
		putValue(SHORT_DESCRIPTION, "Imports SoapUI Settings from another settings-file");
	}

	public void importOnStartup(String folder) {
		if (dialog == null) {
			dialog = ADialogBuilder.buildDialog(Form.class);
			// These defaults are set only when the dialog is built here. If actionPerformed built
			// it earlier, the user's earlier checkbox values stay.
			dialog.setBooleanValue(Form.IMPORT_LIBS, true);
			dialog.setBooleanValue(Form.IMPORT_SCRIPTS, true);
		}

		dialog.setValue(Form.FOLDER, folder);
		actionPerformed(null);
	}

	public void actionPerformed(ActionEvent arg0) {
		try {
			if (dialog == null) {
				dialog = ADialogBuilder.buildDialog(Form.class);
			}

			// show returning false (cancel) ends the loop. A pass that gets past the folder check
			// imports once and returns.
			while (dialog.show()) {
				String folderName = dialog.getValue(Form.FOLDER);
				// Only checks that the path exists. A path to a plain file passes, and each
				// copyFiles call then returns 0 because listFiles gives null.
				if (StringUtils.isNullOrEmpty(folderName) || !new File(folderName).exists()) {
					UISupport.showErrorMessage("Specify existing folder to import settings from");
					continue;
				}

				Path root = new File(folderName).toPath();
				if (dialog.getBooleanValue(Form.IMPORT_PREFERENCES)) {
					try {
						ApplicationEnvironment.importPreferences(new File(folderName + File.separatorChar + "bin"
								+ File.separatorChar + "soapui-settings.xml"));
					} catch (Exception e) {
						Logging.logError(e);
					}
				}

				boolean overwrite = dialog.getBooleanValue(Form.OVERWRITE);
				String home = ReadyApiPaths.absolutePath(ReadyApiPaths.readyApiHomeDir());

				if (dialog.getBooleanValue(Form.IMPORT_LIBS)) {
					// Libraries are reloaded when the count is above 0. Skipped existing files
					// count too, so a reload can happen even when nothing was copied.
					if (copyFiles(Paths.get(ReadyApiPaths.absolutePath(root), "bin", "ext"), Paths.get(home, "ext"),
							overwrite) > 0) {
						SoapUIProCore.getInstance().reloadExternalLibraries();
					}
				}

				if (dialog.getBooleanValue(Form.IMPORT_SCRIPTS)) {
					copyFiles(Paths.get(ReadyApiPaths.absolutePath(root), "bin", "scripts"), Paths.get(home, "scripts"),
							overwrite);
				}

				if (dialog.getBooleanValue(Form.IMPORT_EXTENSIONS)) {
					// Both copies always run, because + does not short-circuit. For example, 0
					// actions plus 2 listeners gives 2, which is enough to resync classes and
					// reload extensions.
					if (copyFiles(Paths.get(ReadyApiPaths.absolutePath(root), "bin", "actions"), Paths.get(home, "actions"),
							overwrite)
							+ copyFiles(Paths.get(ReadyApiPaths.absolutePath(root), "bin", "listeners"),
									Paths.get(home, "listeners"), overwrite) > 0) {
						SoapUIProCore.getSoapUIGroovyClassLoader().syncExternalClasses(true);
						((SoapUIProCore) ApplicationEnvironment.getSoapUICore()).reloadExtensions();
					}
				}

				return;

			}
		} catch (Exception ex) {
			UISupport.showErrorMessage(ex);
		}
	}

	/**
	 * Returns how many source entries were handled without an exception, skipped ones included.
	 * Returns 0 when the source can't be listed or the target folder can't be created.
	 */
	private int copyFiles(Path fromDir, Path toDir, boolean overwrite) {
		int result = 0;

		File fromDirFile = fromDir.toFile();
		File[] files = fromDirFile.listFiles();
		if (files == null) {
			return 0;
		}

		File toDirFile = toDir.toFile();
		if (!toDirFile.exists()) {
			if (!toDirFile.mkdirs()) {
				return 0;
			}
		}

		// Subdirectories are listed too. FileUtils.copyFile throws for them, so they are logged
		// and not counted.
		for (File file : files) {
			try {
				log.info("Importing [" + file.getName() + "]");
				File dstFile = new File(toDirFile, file.getName());
				if (!overwrite && dstFile.exists()) {
					log.info("Skipped existing");
				} else {
					FileUtils.copyFile(file, dstFile);
					int len = (int) dstFile.length();
					log.info("Copied " + len + " bytes");
				}

				result++;
			} catch (Exception e) {
				Logging.logError(e);
			}
		}

		return result;
	}

	@AForm(description = "Imports global configurations from an existing SoapUI Pro installation", name = "Import Settings", helpUrl = "/configure/preferences/index.html#importing")
	private interface Form {

		@AField(description = "The root folder of an existing SoapUI Pro installation", name = "Folder", type = AField.AFieldType.FOLDER)
		public final static String FOLDER = "Folder";

		@AField(name = "Import Preferences", description = "Import global configuration options", type = AField.AFieldType.BOOLEAN)
		public final static String IMPORT_PREFERENCES = "Import Preferences";

		@AField(name = "Import Libraries", description = "Imports external libraries in the bin/ext folder", type = AField.AFieldType.BOOLEAN)
		public final static String IMPORT_LIBS = "Import Libraries";

		@AField(name = "Import Scripts", description = "Import global script library", type = AField.AFieldType.BOOLEAN)
		public final static String IMPORT_SCRIPTS = "Import Scripts";

		@AField(name = "Import Extensions", description = "Import global extensions (actions/listeners)", type = AField.AFieldType.BOOLEAN)
		public final static String IMPORT_EXTENSIONS = "Import Extensions";

		@AField(name = "Overwrite", description = "Overwrite existing files when importing", type = AField.AFieldType.BOOLEAN)
		public final static String OVERWRITE = "Overwrite";
	}
}

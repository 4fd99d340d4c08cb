/*
 * Collects the project's missing paths, lists them, then asks for a new file for each path and
 * counts those chosen.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import java.io.File;
import java.util.List;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.resolver.ResolveContext.PathToResolve;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Lists the files and
 * folders the project names that can't be found (definitions, data and script files) and lets
 * the user point each at its new place.
 */
public class ResolveProjectAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "ResolveProjectAction";

    public ResolveProjectAction() {
        super(SOAPUI_ACTION_ID, "Resolve", "Resolves dependencies for this project");
    }

    public ResolveProjectAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlProject target, Object param) {
        ResolveContext<WsdlProject> context = new ResolveContext<>();
        target.resolve(context);
        List<PathToResolve> paths = context.getPathsToResolve();
        if (paths.isEmpty()) {
            UISupport.showInfoMessage("Every file the project refers to was found", "Resolve Project");
            return;
        }
        StringBuilder list = new StringBuilder("These files of project [" + target.getName() + "] can't be found:\n");
        for (PathToResolve path : paths) {
            list.append("\n").append(path.getOwner().getName()).append(": ").append(path.getDescription())
                    .append(" ").append(path.getPath());
        }
        UISupport.showInfoMessage(list.append("\n\nChoose the new place of each.").toString(), "Resolve Project");
        int resolved = 0;
        // Asks for each path in turn with a file dialog, unlike SoapUI, which resolves them all in
        // one table dialog.
        for (PathToResolve path : paths) {
            File file = UISupport.getFileDialogs().open(this, path.getDescription() + " of [" + path.getOwner().getName()
                    + "]: " + path.getPath(), null, null, new File(path.getPath()).getParent());
            if (file != null) {
                path.resolve(file.getAbsolutePath());
                resolved++;
            }
        }
        UISupport.showInfoMessage("Resolved " + resolved + " of " + paths.size() + " file(s)", "Resolve Project");
    }
}

/*
 * Shows a container particle's children as a stack of child editors under a toolbar that can add,
 * delete or clear items. When shouldExpandNodes is true, child editors are built right away in
 * buildContent. Otherwise the child particles wait in particlesWithoutContainer until showContent
 * builds them. The components list, the form panel and the particle's own item list are changed
 * together, so they stay in step. After each change, enableButtons works out the button states
 * again from the current counts.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContainerEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ContainerEditorComponent extends AbstractEditorComponent<ContainerEditorParticle> {

	/**
	 * Holds the child editors that are built and shown, in the same order as they were added to
	 * the form; removing one by index relies on that order.
	 */
	private List<FormEditorComponent> components = new ArrayList<FormEditorComponent>();
	/**
	 * Holds child particles whose editors are not built yet; showContent turns them into editors
	 * and then empties this list.
	 */
	private List<FormEditorParticle> particlesWithoutContainer = new ArrayList<FormEditorParticle>();
	private JButton addButton;
	private JButton deleteButton;
	private JButton clearButton;
	private SimpleForm form;
	private JPanel mainPanel;
	private JPanel contentPanel;

	public ContainerEditorComponent(ContainerEditorParticle particle, FormEditorComponent parent, EditorComponentFactory factory) {
		super(particle, parent, factory);
		buildContent();
	}

	private void buildContent() {
		mainPanel = createContentPanel();

		mainPanel.add(buildToolbar(), BorderLayout.NORTH);

		form = startForm();

		// Each child particle either gets an editor now or is set aside for later, depending on
		// shouldExpandNodes.
		for (int i = 0; i < getParticle().getCount(); i++) {
			boolean showContentOnly = hasContentOnly();
			if (shouldExpandNodes()) {
				FormEditorComponent editorComponent = getFactory().buildEditorComponent(getParticle().get(i), this);
				// A child with no editor, or one hidden for the current view type, is left out of
				// both the list and the form.
				if (editorComponent != null && isVisibleForViewType(editorComponent)) {
					components.add(editorComponent);
					addEditorToForm(form, editorComponent, showContentOnly);
				}
			} else {
				particlesWithoutContainer.add(getParticle().get(i));
			}
		}

		contentPanel = form.getPanel();
		mainPanel.add(contentPanel, BorderLayout.CENTER);

		// If every child was set aside or hidden, there is nothing to show, so the content starts
		// hidden.
		if (components.isEmpty()) {
			hideContent();
		}

		enableButtons();
	}

	@Override
	public void setEnabled(boolean enabled) {
		for (FormEditorComponent component : components) {
			component.setEnabled(enabled);
		}
	}

	@Override
	public FormEditorComponent addEditorToForm(SimpleForm form, FormEditorComponent editor, boolean contentOnly) {
		FormEditorComponent editorComponent = super.addEditorToForm(form, editor, contentOnly);

		// Each child's own toolbar gets a delete button tied to that child editor, so pressing it
		// removes exactly that item.
		JXToolBar toolbar = editorComponent.getToolbar();
		if (toolbar != null) {
			toolbar.addGlue();
			toolbar.addFixed(new JButton(new DeleteItemAction(editorComponent)));
		} else {
			System.out.println("Missing toolbar for component: " + editorComponent.getParticle().getName());
		}

		return editorComponent;
	}

	private JComponent buildToolbar() {
		final JXToolBar toolbar = super.buildToolbar(true);
		// The buttons appear only when the item count is not fixed; with minOccurs = maxOccurs =
		// count = 2 the condition is false and the toolbar gets no add or remove buttons.
		if (getParticle().getCount() != getParticle().getMinOccurs() || getParticle().getCount() != getParticle().getMaxOccurs()) {
			toolbar.addGlue();
			addButton = new JButton(new AddItemAction());
			toolbar.addFixed(addButton);

			// An optional single element (0..1) gets a Delete button with no bound editor; any
			// other range gets Clear instead.
			if (hasContentOnly()) {
				deleteButton = new JButton(new DeleteItemAction(null));
				toolbar.addFixed(deleteButton);
			} else {
				clearButton = new JButton(new ClearItemsAction());
				toolbar.addFixed(clearButton);
			}
		}

		return toolbar;
	}

	private boolean hasContentOnly() {
		ContainerEditorParticle particle = getParticle();
		if (particle.getMinOccurs() == 0 && particle.getMaxOccurs() == 1) {
			return true;
		} else {
			return false;
		}
	}

	private void enableButtons() {
		if (addButton != null) {
			// Add stays enabled while count < maxOccurs; for example, with count 3 and maxOccurs 3
			// it is disabled.
			addButton.setEnabled(getParticle().getCount() < getParticle().getMaxOccurs());
		}
		if (deleteButton != null) {
			// The unbound Delete can act only when there is exactly one item, either built or
			// still waiting to be built.
			deleteButton.setEnabled(components.size() == 1 || particlesWithoutContainer.size() == 1);
		}
		if (clearButton != null) {
			clearButton.setEnabled(components.size() > 0 || !particlesWithoutContainer.isEmpty());
		}
	}

	@Override
	public JComponent getComponent() {
		return mainPanel;
	}

	@Override
	public JComponent getContentComponent() {
		return contentPanel;
	}

	@Override
	public boolean hasData() {
		// Counts only built child editors, so a container whose children are all waiting to be
		// built reports no data.
		if (components.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean validate(List<ComponentValidationError> errorList) {
		boolean result = true;

		// Every child is validated, even after one fails, so errorList collects the errors of all
		// children.
		for (FormEditorComponent component : components) {
			if (!component.validate(errorList)) {
				result = false;
			}
		}

		return result;
	}

	@Override
	public void showContent() {
		// Builds the waiting editors once and then clears the list, so a second call does not add
		// duplicates.
		if (!particlesWithoutContainer.isEmpty()) {
			for (FormEditorParticle particle : particlesWithoutContainer) {
				FormEditorComponent editorComponent = getFactory().buildEditorComponent(particle, this);
				if (editorComponent != null && isVisibleForViewType(editorComponent)) {
					components.add(editorComponent);
					addEditorToForm(form, editorComponent, hasContentOnly());
				}

				// In a 0..1 container, a sequence child is also expanded, so its content shows at
				// once; a null editor fails the instanceof test.
				if (hasContentOnly() && editorComponent instanceof SequenceEditorComponent) {
					((SequenceEditorComponent) editorComponent).showContent();
				}
			}

			particlesWithoutContainer.clear();
		}

		super.showContent();
	}

	private class AddItemAction extends AbstractAction {
		private AddItemAction() {
			super("Add");
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (UISupport.confirm("Add new item?", "Add")) {
				ContainerEditorParticle particle = getParticle();

				if (shouldExpandNodes() && particle.isComplex(particle)) {
					getFormEditorView().setViewTypeValue(FormEditorView.ViewType.ONLY_FIRST_NODE);
				}

				// The waiting items are built first, so the new item lands after them in the form,
				// in the same order as in the model.
				showContent();

				FormEditorComponent component = getFactory().buildEditorComponent(particle.addNew(),
						ContainerEditorComponent.this);
				if (component != null) {
					components.add(component);
					addEditorToForm(form, component, hasContentOnly());
				}

				mainPanel.revalidate();
				enableButtons();
			}

		}

	}

	private class DeleteItemAction extends AbstractAction {
		private FormEditorComponent editorComponent;

		private DeleteItemAction(FormEditorComponent editorComponent) {
			super("Delete...");
			this.editorComponent = editorComponent;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (UISupport.confirm("Delete this item?", "Delete")) {
				// The toolbar Delete has no bound editor, so it takes the only child, and only
				// when there is exactly one.
				FormEditorComponent component = editorComponent == null && components.size() == 1 ? components.get(0)
						: editorComponent;

				// The UI is changed only if the particle accepted the removal.
				if (component != null && getParticle().remove(component.getParticle())) {
					// ix is read before the removal; later items move down to fill that index, so
					// their titles are refreshed from ix onward.
					int ix = components.indexOf(component);
					components.remove(component);
					// The toolbar Delete removes the child's content component, while a per-item
					// Delete removes the child's whole component.
					form.getPanel().remove(editorComponent == null ? component.getContentComponent() : component.getComponent());

					// update item titles
					while (ix < components.size()) {
						components.get(ix++).updateTitle();
					}

					mainPanel.revalidate();
				}

				// A single item that is still waiting to be built is also removed from the model,
				// so Delete works before the content is shown.
				if (particlesWithoutContainer.size() == 1) {
					getParticle().remove(particlesWithoutContainer.get(0));
					particlesWithoutContainer.clear();
				}

				enableButtons();
			}
		}
	}

	private class ClearItemsAction extends AbstractAction {
		private ClearItemsAction() {
			super("Clear");
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (UISupport.confirm("Clear all items?", "Clear")) {
				// Clears the built editors, the model items, the form rows and the waiting
				// particles, leaving the four empty and in step.
				components.clear();
				getParticle().removeAll();
				form.getPanel().removeAll();
				particlesWithoutContainer.clear();
				mainPanel.revalidate();
				enableButtons();
			}
		}

	}
}

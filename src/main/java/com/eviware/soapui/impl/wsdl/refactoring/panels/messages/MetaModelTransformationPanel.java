/*
 * Shows two metamodel trees side by side, the old schema on the left and the new schema on the
 * right, with a row of checkboxes and buttons below. Each tree has a controller that records its
 * selected node and model, and selecting a mapped model in one tree selects its counterpart in the
 * other. The buttons change the selected models, then update() refreshes both trees and recomputes
 * which buttons are enabled. Drag gestures in the source tree go to a drag-and-drop handler that
 * calls this panel back as its MetaModelListener. setMessageParent swaps the two models and
 * reloads the pretty-print flag from the new parent.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.impl.wsdl.refactoring.MetaModel;
import com.eviware.soapui.impl.wsdl.refactoring.RefactorMessagesData;
import com.eviware.soapui.impl.wsdl.refactoring.RefactoringData;
import com.eviware.soapui.impl.wsdl.refactoring.dnd.MetaModelDragAndDropHandler;
import com.eviware.soapui.impl.wsdl.refactoring.dnd.MetaModelDragAndDropable;
import com.eviware.soapui.impl.wsdl.refactoring.dnd.MetaModelListener;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.ModalFrameDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MetaModelTransformationPanel extends JPanel implements MetaModelListener {
	private RefactorMessagesData messageParent;
	private MetaModelPanel sourcePanel;
	private MetaModelPanel destinationPanel;
	private JCheckBox filterCheckBox;
	private JCheckBox namespaceCheckBox;
	private JButton connectButton;
	private JButton disconnectButton;
	private JButton discardButton;
	private JButton setNewValueButton;
	private JCheckBox prettyPrintCheckBox;

	/**
	 * Hold the selection state that updateActions and the action methods read; each controller is
	 * linked to the other once both exist.
	 */
	private MetaModelTreeController sourceController;
	private MetaModelTreeController destinationController;

	public MetaModelTransformationPanel(RefactorMessagesData messageParent) {
		super(new BorderLayout());
		this.messageParent = messageParent;
		sourcePanel = new MetaModelPanel("Old Schema", messageParent.getSourceMetaModel(), true);
		destinationPanel = new MetaModelPanel("New Schema", messageParent.getDestinationMetaModel(), false);
		// The panels and the controllers are cross-linked in pairs. valueChanged dereferences
		// theOtherSide, so the links must be set before any selection event arrives.
		sourcePanel.setOther(destinationPanel);
		destinationPanel.setOther(sourcePanel);
		sourceController = new MetaModelTreeController(sourcePanel);
		destinationController = new MetaModelTreeController(destinationPanel);
		sourceController.theOtherSide = destinationController;
		destinationController.theOtherSide = sourceController;

		JPanel box = new JPanel(new GridLayout(1, 2));
		box.add(sourcePanel);
		box.add(destinationPanel);
		add(box, BorderLayout.CENTER);

		add(createButtonPanel(), BorderLayout.SOUTH);

		// Runs after both panels are built, because the drag handler wraps their trees.
		initDragAndDrop();
	}

	private JComponent createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout());

		filterCheckBox = new JCheckBox("Filter");
		namespaceCheckBox = new JCheckBox("Namespaces");
		connectButton = new JButton("Connect");
		disconnectButton = new JButton("Disconnect");
		discardButton = new JButton("Discard");
		setNewValueButton = new JButton("Set Value");
		prettyPrintCheckBox = new JCheckBox("Pretty Print");
		if (messageParent != null) {
			prettyPrintCheckBox.setSelected(messageParent.getRefactoringData().isPrettyPrint());
		}

		buttonPanel.add(filterCheckBox);
		buttonPanel.add(namespaceCheckBox);
		buttonPanel.add(connectButton);
		buttonPanel.add(disconnectButton);
		buttonPanel.add(discardButton);
		buttonPanel.add(setNewValueButton);
		buttonPanel.add(prettyPrintCheckBox);

		// The controllers already exist but nothing is selected yet, so both selected models are
		// null and every button starts disabled.
		updateActions();

		// Filter and namespace display are applied to both panels together so the two sides stay
		// consistent.
		filterCheckBox.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				boolean selected = filterCheckBox.isSelected();
				sourcePanel.setFilterDefaultTransformation(selected);
				destinationPanel.setFilterDefaultTransformation(selected);
			}
		});

		namespaceCheckBox.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				boolean selected = namespaceCheckBox.isSelected();
				sourcePanel.setShowNamespaces(selected);
				destinationPanel.setShowNamespaces(selected);
			}
		});

		connectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				connect();
			}
		});

		disconnectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				disconnect();
			}
		});

		discardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				discard();
			}
		});

		setNewValueButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setNewValue();
			}
		});

		// Writes the flag straight into the RefactoringData of the current parent.
		// setMessageParent later selects the box from the new parent, which fires this listener
		// and writes that same value back.
		prettyPrintCheckBox.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (messageParent == null) {
					return;
				}
				boolean selected = prettyPrintCheckBox.isSelected();
				RefactoringData refactoringData = messageParent.getRefactoringData();
				refactoringData.setPrettyPrint(selected);
			}
		});

		return buttonPanel;
	}

	/**
	 * A gesture recognizer is installed on the source tree only, so drags can start only on the
	 * old-schema side. The handler receives wrappers for both trees and calls update() on this
	 * panel as its listener.
	 */
	private void initDragAndDrop() {
		DragSource dragSource = DragSource.getDefaultDragSource();

	    MetaModelDragAndDropHandler metaModelDragAndDropHandler = new MetaModelDragAndDropHandler(
				new MetaModelDragAndDropable(sourcePanel.getTree()),
				new MetaModelDragAndDropable(destinationPanel.getTree()),
				DnDConstants.ACTION_MOVE);
		metaModelDragAndDropHandler.setListener(this);

		dragSource.createDefaultDragGestureRecognizer(
				sourcePanel.getTree(),
				DnDConstants.ACTION_COPY,
				metaModelDragAndDropHandler);
	}

	/**
	 * Listens to one panel's tree and mirrors its selection into the linked controller's panel.
	 */
	private class MetaModelTreeController implements TreeSelectionListener, TreeExpansionListener {
		private MetaModelPanel panel;
		private MetaModelTreeController theOtherSide;
		protected DefaultMutableTreeNode selectedNode;
		protected MetaModel selectedModel;

		MetaModelTreeController(MetaModelPanel targetPanel) {
			panel = targetPanel;
			targetPanel.getTree().addTreeSelectionListener(this);
			targetPanel.getTree().addTreeExpansionListener(this);
		}

		@Override
		public void valueChanged(TreeSelectionEvent e) {
			// Reads the tree's current selection rather than the event's path, so a cleared
			// selection resets both fields.
			TreePath selectionPath = panel.getTree().getSelectionPath();
			if (selectionPath != null) {
				selectedNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
				// When the node's user object is not a MetaModel, selectedNode changes but
				// selectedModel keeps its previous value.
				if (selectedNode.getUserObject() instanceof MetaModel) {
					selectedModel = (MetaModel) selectedNode.getUserObject();
				}
			} else {
				selectedNode = null;
				selectedModel = null;
			}
			updateSelectionInOtherPanel();
			updateActions();
		}

		/**
		 * Example: a source model whose destination is D makes the other panel select D. If it has
		 * no destination, the other panel is cleared only when it has no selection or its
		 * selection already has a source. An unmapped destination therefore stays selected, ready
		 * to be connected.
		 */
		protected void updateSelectionInOtherPanel() {
			if (selectedModel != null) {
				if (panel.isSource()) {
					if (selectedModel.getDestination() != null) {
						theOtherSide.panel.select(selectedModel.getDestination());
					} else if (theOtherSide.selectedModel == null || theOtherSide.selectedModel.getSource() != null) {
						theOtherSide.panel.select(null);
					}
				} else {
					if (selectedModel.getSource() != null) {
						theOtherSide.panel.select(selectedModel.getSource());
					} else if (theOtherSide.selectedModel == null || theOtherSide.selectedModel.getDestination() != null) {
						theOtherSide.panel.select(null);
					}
				}
			}
		}

		/**
		 * Expanding or collapsing this tree repaints the other panel, so both sides are redrawn
		 * together.
		 */
		@Override
		public void treeCollapsed(TreeExpansionEvent event) {
			theOtherSide.panel.repaint();
		}

		@Override
		public void treeExpanded(TreeExpansionEvent event) {
			theOtherSide.panel.repaint();
		}
	}

	/**
	 * Passing the same instance does nothing. Passing null empties both trees and leaves the
	 * pretty-print box unchanged.
	 */
	public void setMessageParent(RefactorMessagesData messageParent) {
		if (this.messageParent == messageParent) {
			return;
		}
		this.messageParent = messageParent;

		if (messageParent != null) {
			sourcePanel.setMetaModel(messageParent.getSourceMetaModel());
			destinationPanel.setMetaModel(messageParent.getDestinationMetaModel());
			RefactoringData refactoringData = messageParent.getRefactoringData();
			prettyPrintCheckBox.setSelected(refactoringData.isPrettyPrint());
		} else {
			sourcePanel.setMetaModel(null);
			destinationPanel.setMetaModel(null);
		}
	}

	/**
	 * Enablement depends only on the two current selections. Connect needs a destination that
	 * accepts the selected source, which may be null. Disconnect asks whether the source can take
	 * a null destination. Discard needs a source that allows it, and Set Value needs a destination
	 * that allows it.
	 */
	private void updateActions() {
		MetaModel source = sourceController.selectedModel;
		MetaModel destination = destinationController.selectedModel;

		connectButton.setEnabled(destination != null && destination.canSetSource(source));
		disconnectButton.setEnabled(source != null && source.canSetDestination(null));
		discardButton.setEnabled(source != null && source.canDiscardValues());
		setNewValueButton.setEnabled(destination != null && destination.canSetValueForNewElements());
	}

	/**
	 * Called only from the Connect button, whose enablement updateActions sets from the current
	 * selections.
	 */
	private void connect() {
		sourceController.selectedModel.setDestinationTree(destinationController.selectedModel);
		update();
	}

	private void disconnect() {
		sourceController.selectedModel.setDestinationTree(null);
		update();
	}

	private void discard() {
		sourceController.selectedModel.setDiscardValues();
		update();
	}

	/**
	 * Asks for the value given to newly created nodes, with the current value prefilled.
	 */
	private void setNewValue() {
		MetaModel destination = destinationController.selectedModel;
		String question = "New value for " + (destination.isAttribute() ? "attribute" : "element") +
				" " + destination.getLocalName() + ":";
		String title = "Set Value for New Nodes";
		String currentValue = destination.getValueForNewElements();

		String newValue = ModalFrameDialog.showInputDialog(UISupport.getParentFrame(this), question, title, currentValue);
		// A null result, meaning the dialog was cancelled, leaves the value untouched. An empty
		// entry is stored as null, which clears the value.
		if (newValue != null) {
			if (newValue.equals("")) {
				newValue = null;
			}
			destination.setValueForNewElements(newValue);
			update();
		}
	}

	/**
	 * Called after each button action and by the drag handler. It refreshes the selected node in
	 * each tree, repaints both panels and recomputes the buttons.
	 */
	@Override
	public void update() {
		destinationPanel.updateNode(destinationController.selectedNode);
		sourcePanel.updateNode(sourceController.selectedNode);
		sourcePanel.repaint();
		destinationPanel.repaint();
		updateActions();
	}
}

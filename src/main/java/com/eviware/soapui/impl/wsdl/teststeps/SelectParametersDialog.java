/*
 * Shows a dialog in which the user ticks request parameters to copy, laid out as a checkbox tree
 * with one branch per request step and one leaf per parameter. Parameters come from walking the
 * REST or SOAP form-editor particle tree of each step and keeping named leaves with a resolved
 * type. With the two-argument constructor the dialog also offers a combo box of data source steps
 * plus a create-new entry, and handleOk warns when the chosen source already has properties with
 * the same names. buildContent creates the tree, so it has to run before getSelectedParameters or
 * handleOk. After the dialog closes, callers read confirmed, useExistingDataSource, the combo
 * choice and getSelectedParameters.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.rest.RestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.rest.RestParamContentParticle;
import com.eviware.soapui.support.editor.views.xml.form2.wsdl.WsdlRequestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.xml.ContainerXmlEditorParticle;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.networknt.schema.JsonType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings( "rawtypes" )
class SelectParametersDialog extends SimpleDialog
{
	private final static MessageSupport messages = MessageSupport.getMessages( SelectParametersDialog.class );
	/**
	 * Created in buildContent and null until then, so getSelectedParameters, handleOk and both
	 * select actions depend on buildContent having run.
	 */
	public RequestParameterList treePanel;

	/**
	 * Replaced with a new empty list each time setItems runs; nothing in this class adds to it.
	 */
	protected List<SelectedParametersData> parametersWithTypes;
	/**
	 * Only built when dataSourceStepsNames is set, that is with the two-argument constructor;
	 * otherwise it stays null, and getSelectedDataSource and handleOk test for null to tell the
	 * two modes apart.
	 */
	public DataSourceComboBox comboBox;

	protected List<WsdlTestStep> requestTestSteps;
	/**
	 * Index 0 is the create-new entry, and indexes 1..n mirror dataSourceTestSteps in the same
	 * order.
	 */
	private DataSourceIdentificator[] dataSourceStepsNames;

	List<WsdlDataSourceTestStep> dataSourceTestSteps;
	WsdlTestStep targetTestStep;
	/**
	 * Set to true only by handleOk when it accepts the dialog.
	 */
	public boolean confirmed = false;
	/**
	 * Cleared by handleOk when the create-new entry is chosen, and left true in every other case.
	 */
	protected boolean useExistingDataSource = true;

	/**
	 * Multi-step mode with no data source selection: the tree gets one branch per step.
	 * buildContent reads the tree's root label from the first step, so this list must not be
	 * empty.
	 */
	public SelectParametersDialog( List<WsdlTestStep> requestTestSteps )
	{
		super( messages.get( "SelectParametersDialog.Title" ), //
				messages.get( "SelectParametersDialog.Description" ), null, true );

		this.requestTestSteps = requestTestSteps;
	}

	/**
	 * Data-source mode: the tree shows only targetTestStep, and the combo box lists
	 * dataSourceTestSteps after a create-new entry.
	 */
	public SelectParametersDialog( List<WsdlDataSourceTestStep> dataSourceTestSteps, WsdlTestStep targetTestStep )
	{
		super( messages.get( "SelectParametersDialog.Title" ), //
				messages.get( "SelectParametersDialog.Description" ), null, true );

		this.dataSourceTestSteps = dataSourceTestSteps;

		this.requestTestSteps = new ArrayList<WsdlTestStep>();
		this.requestTestSteps.add( targetTestStep );
		this.targetTestStep = targetTestStep;
		// Must run before buildContent, because a non-null dataSourceStepsNames is what makes
		// buildContent add the combo box.
		defineDataSourceStepNames();

	}

	/**
	 * Builds an array one longer than the step list. For example, two data source steps give three
	 * entries: create-new, then each step's id and name in list order.
	 */
	private void defineDataSourceStepNames()
	{
		dataSourceStepsNames = new DataSourceIdentificator[ dataSourceTestSteps.size() + 1 ];

		// This display name equals NEW_DATASOURCE_STRING, which handleOk compares against to
		// detect the create-new choice.
		dataSourceStepsNames[ 0 ] = new DataSourceIdentificator( "-1", "<Create New Data Source>" );

		if( dataSourceTestSteps.size() > 0 )
		{
			for( int i = 1; i <= dataSourceTestSteps.size(); i++ )
			{
				dataSourceStepsNames[ i ] = new DataSourceIdentificator( dataSourceTestSteps.get( i - 1 ).getId(),
						dataSourceTestSteps.get( i - 1 ).getName() );
			}
		}
	}

	/**
	 * Combo box entry that pairs a step id with its display name; toString returns the name so the
	 * JComboBox shows it.
	 */
	class DataSourceIdentificator
	{
		private String id;
		private String name;

		public DataSourceIdentificator( String id, String name )
		{
			this.id = id;
			this.name = name;
		}

		public String getId()
		{
			return id;
		}

		public void setId( String id )
		{
			this.id = id;
		}

		public String getName()
		{
			return name;
		}

		public void setName( String name )
		{
			this.name = name;
		}

		@Override
		public String toString()
		{
			return getName();
		}
	}

	/**
	 * Its items are the entries of dataSourceStepsNames, so that array must be built before this
	 * is constructed.
	 */
	private class DataSourceComboBox extends JComboBox
	{
		public DataSourceComboBox()
		{
			super( dataSourceStepsNames );
			// The width is fixed at 400 pixels while the height stays at the look-and-feel
			// default.
			setPreferredSize( new Dimension( 400, getPreferredSize().height ) );

			addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
				}
			} );
		}
	}

	/**
	 * Adds component at the given alignment in parent and a fresh BorderLayout panel in parent's
	 * centre, then returns that panel. Each call therefore nests the next row inside the previous
	 * centre panel, stacking rows from top to bottom, and the 6-pixel top border spaces the rows
	 * apart.
	 */
	protected static JPanel addComponent( JComponent parent, JComponent component, String alignment )
	{
		JPanel panel = new JPanel( new BorderLayout() );

		parent.add( component, alignment );
		parent.add( panel, BorderLayout.CENTER );
		panel.setBorder( BorderFactory.createEmptyBorder( 6, 0, 0, 0 ) );

		return panel;
	}

	/**
	 * Loads the step's current "Request" property XML into a WSDL form model, then flattens the
	 * resulting particle tree into leaf parameters.
	 */
	static List<ParameterData> getParamsFromSOAPRequest( WsdlTestRequestStep testStep )
	{
		WsdlRequestFormEditorModel model = new WsdlRequestFormEditorModel( testStep.getTestRequest() );
		String xml = testStep.getPropertyValue( "Request" );
		model.setXml( xml );
		FormEditorParticle particle = model.getRootParticle();

		List<ParameterData> params = new ArrayList<ParameterData>();

		particlesToList( particle, params );

		return params;
	}

	/**
	 * For REST the model is built from the test request alone, with no XML loaded, and its tree is
	 * flattened the same way as for SOAP.
	 */
	static List<ParameterData> getParamsFromRESTRequest( RestTestRequestStep testStep )
	{
		RestFormEditorModel model = new RestFormEditorModel( testStep.getTestRequest() );
		FormEditorParticle particle = model.getRootParticle();

		List<ParameterData> params = new ArrayList<ParameterData>();

		particlesToList( particle, params );

		return params;
	}

	@SuppressWarnings( "unchecked" )
	private static void particlesToList( FormEditorParticle particle, List<ParameterData> params )
	{
		List<FormEditorParticle> particles = new ArrayList<FormEditorParticle>();

		if( particle instanceof SequenceEditorParticle )
		{
			FormEditorParticle[] pr = ( ( SequenceEditorParticle )particle ).getParticles();
			for( FormEditorParticle p : pr )
			{
				particles.add( p );
			}
		}
		else if( particle instanceof ContainerXmlEditorParticle )
		{
			for( int i = 0; i < ( ( ContainerXmlEditorParticle )particle ).getCount(); i++  )
			{
				particles.add( (FormEditorParticle )( ( ContainerXmlEditorParticle )particle ).get( i ) );
			}
		}

		// Leaf case, which also covers a sequence or container particle that has no children.
		if( particles.size() == 0 )
		{
			String name = particle.getName();
			boolean paramExist = false;

			// Linear scan over the names collected so far; the first leaf with a given name wins,
			// so its type is the one kept.
			for( ParameterData data : params )
			{
				if( data.getName().equals( name ) )
				{
					paramExist = true;
					break;
				}
			}
			if( paramExist == false )
			{
				params.add( createParameterData( name, particle ) );
			}

			return;
		}
		else
		{
			if( particles != null )
			{
				for( FormEditorParticle childParticle : particles )
				{
					String name = childParticle.getName();
					// Skipped before recursing, so nothing beneath these nodes is collected.
					if( name.equals( "RefCodes" ) || name.equals( "RefCode" ) )
						continue;
					particlesToList( childParticle, params );
				}
			}
		}
	}

	/**
	 * Resolves the type in this order: the particle's type name; for REST parameter content
	 * without one, its JSON type, else the local part of its schema type's qualified name; finally
	 * "string". For example, a REST content particle with no type name, a null JSON type and a
	 * schema type whose local part is int yields "int".
	 */
	private static ParameterData createParameterData( String name, FormEditorParticle particle )
	{
		String type = "";

		if( particle.getTypeName() != null )
			type = particle.getTypeName();

		if( particle instanceof RestParamContentParticle && StringUtils.isNullOrEmpty( type ) )
		{
			RestParamContentParticle contentParticle = ( RestParamContentParticle )particle;
			JsonType jsonType = contentParticle.getJsonType();
			if( jsonType != null )
			{
				type = jsonType.toString();
			}
			else if( contentParticle.getSchemaType() != null )
			{
				type = contentParticle.getSchemaType().getName().getLocalPart();
			}
		}
		if( StringUtils.isNullOrEmpty( type ) )
			type = "string";

		return new ParameterData( name, type );
	}

	/**
	 * Panel holding a JTree whose hidden root is labelled with root. Level one holds step nodes
	 * and level two holds parameter leaves, and every non-root node carries a CheckBoxObject.
	 * setItems must build model before the JTree is created from it.
	 */
	class RequestParameterList extends JPanel
	{
		protected String root;
		private JTree tree;
		protected DefaultTreeModel model;

		public RequestParameterList( String root )
		{
			super( new BorderLayout() );

			this.root = root;

			setItems();
			tree = new JTree( model );

			tree.setRootVisible( false );
			tree.setCellRenderer( new RequestParameterTreeRenderer() );
			tree.setShowsRootHandles( true );
			// A toggle click count of 0 stops clicks from expanding or collapsing rows, so presses
			// only drive the checkbox handling below.
			tree.setToggleClickCount( 0 );

			CommonJScrollPane pane = new CommonJScrollPane( tree );
			pane.setPreferredSize( new Dimension( 400, 200 ) );

			add( pane, BorderLayout.CENTER );

			tree.addMouseListener( new MouseAdapter()
			{
				@Override
				public void mousePressed( MouseEvent e )
				{
					// Null when the press falls outside every row.
					TreePath checkedNodePath = tree.getPathForLocation( e.getX(), e.getY() );

					// only clicks on the checkbox area of a step row or a parameter row toggle the selection
					if( checkedNodePath != null
							&& ( ( e.getX() > 42 && e.getX() < 56 ) || ( e.getX() > 22 && e.getX() < 36 ) ) )
					{
						DefaultMutableTreeNode checkedNode = ( DefaultMutableTreeNode )checkedNodePath
								.getLastPathComponent();
						CheckBoxObject object = ( CheckBoxObject )checkedNode.getUserObject();

						boolean currentState = object.isSelected();
						object.setSelected( !currentState );

						( ( DefaultTreeModel )tree.getModel() ).nodeChanged( checkedNode );

						// The clicked node has just been toggled, and the change is now
						// propagated. A step node pushes its new state to all of its parameter
						// leaves. A checked leaf checks its parent, while an unchecked leaf
						// unchecks the parent only when no sibling is still checked. Example: with
						// leaves a and b both checked, unchecking a leaves the step checked;
						// unchecking b then counts zero and unchecks the step.
						if( !checkedNode.isLeaf() )
						{
							for( int i = 0; i < checkedNode.getChildCount(); i++ )
							{
								DefaultMutableTreeNode node = ( DefaultMutableTreeNode )model.getChild( checkedNode, i );
								CheckBoxObject userObject = ( CheckBoxObject )node.getUserObject();

								if( object.isSelected() )
								{
									userObject.setSelected( true );
								}
								else if( !object.isSelected() )
								{
									userObject.setSelected( false );
								}

								( ( DefaultTreeModel )tree.getModel() ).nodeChanged( node );
							}
						}
						else
						{
							DefaultMutableTreeNode node = ( DefaultMutableTreeNode )checkedNode.getParent();
							CheckBoxObject userObject = ( CheckBoxObject )node.getUserObject();
							if( object.isSelected() )
							{
								userObject.setSelected( true );
							}
							else if( !object.isSelected() )
							{
								// node and parent are the same step node, reached once through the
								// node and once through the click path.
								int childCount = model.getChildCount( node );
								TreePath parentPath = checkedNodePath.getParentPath();
								DefaultMutableTreeNode parent = ( DefaultMutableTreeNode )parentPath.getLastPathComponent();
								int selectedChildrenCount = 0;
								for( int i = 0; i < childCount; i++ )
								{
									DefaultMutableTreeNode childObject = ( DefaultMutableTreeNode )model.getChild( parent, i );

									CheckBoxObject childUserObject = ( CheckBoxObject )childObject.getUserObject();
									if( childUserObject.isSelected() )
									{
										selectedChildrenCount++;
									}
								}

								if( selectedChildrenCount == 0 )
								{
									CheckBoxObject parentUserObject = ( CheckBoxObject )parent.getUserObject();
									parentUserObject.setSelected( false );
								}

								( ( DefaultTreeModel )tree.getModel() ).nodeChanged( node );
							}
						}
					}
					// Repaints on every press, even one outside the checkbox area.
					tree.repaint();
				}
			} );

		}

		@SuppressWarnings( "unchecked" )
		public void selectAll( TreeNode node )
		{
			if( node.getChildCount() >= 0 )
			{
				Enumeration e = node.children();
				while( e.hasMoreElements() )
				{
					DefaultMutableTreeNode n = ( DefaultMutableTreeNode )e.nextElement();
					selectAll( n );

					CheckBoxObject object = ( CheckBoxObject )n.getUserObject();

					object.setSelected( true );
				}
			}
			tree.repaint();
		}

		@SuppressWarnings( "unchecked" )
		public void unselectAll( TreeNode node )
		{
			if( node.getChildCount() >= 0 )
			{
				Enumeration e = node.children();
				while( e.hasMoreElements() )
				{
					DefaultMutableTreeNode n = ( DefaultMutableTreeNode )e.nextElement();
					unselectAll( n );

					CheckBoxObject object = ( CheckBoxObject )n.getUserObject();
					object.setSelected( false );
				}
			}
			tree.repaint();
		}

		/**
		 * Rebuilds the model from requestTestSteps, giving every step a checked node. REST request
		 * steps are tested first, then WSDL request steps; each of those gets one checked leaf per
		 * extracted parameter, and steps of any other type stay childless.
		 */
		public void setItems()
		{
			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode( root );
			model = new DefaultTreeModel( rootNode );

			parametersWithTypes = new ArrayList<SelectedParametersData>();

			for( WsdlTestStep step : requestTestSteps )
			{
				CheckBoxObject nodeObject = new CheckBoxObject( step, true );
				DefaultMutableTreeNode node = new DefaultMutableTreeNode( nodeObject );
				rootNode.add( node );

				if( step instanceof RestTestRequestStep )
				{
					List<ParameterData> restRequestParametersList = getParamsFromRESTRequest( ( RestTestRequestStep )step );

					for( int i = 0; i < restRequestParametersList.size(); i++ )
					{
						nodeObject = new CheckBoxObject( restRequestParametersList.get( i ), true );
						DefaultMutableTreeNode childNode = new DefaultMutableTreeNode( nodeObject );

						node.add( childNode );
					}
				}
				else if( step instanceof WsdlTestRequestStep )
				{
					List<ParameterData> soapRequestParametersList = getParamsFromSOAPRequest( ( WsdlTestRequestStep )step );

					for( int i = 0; i < soapRequestParametersList.size(); i++ )
					{
						nodeObject = new CheckBoxObject( soapRequestParametersList.get( i ), true );
						DefaultMutableTreeNode childNode = new DefaultMutableTreeNode( nodeObject );

						node.add( childNode );
					}
				}
			}
		}

		/**
		 * One JCheckBox instance serves every row: each call sets its state from the node and
		 * places it beside a label in a new MigLayout panel with a 7-pixel gap. Step rows show an
		 * HTML label with the step name and a REST or SOAP icon, and parameter rows show the
		 * parameter name.
		 */
		public class RequestParameterTreeRenderer extends JCheckBox implements TreeCellRenderer
		{
			public RequestParameterTreeRenderer()
			{
				setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );
			}

			public Component getTreeCellRendererComponent( JTree tree, Object value, boolean isSelected,
					boolean expanded, boolean leaf, int row, boolean hasFocus )
			{
				JPanel panel = new JPanel( new MigLayout( "", "0[]7[]0", "0[]0" ) );
				JLabel label = new JLabel();

				DefaultMutableTreeNode node = ( DefaultMutableTreeNode )value;
				CheckBoxObject object;

				// For row -1 the user object is not read and an empty panel is returned.
				if( row != -1 )
				{
					object = ( CheckBoxObject )node.getUserObject();
					if( object.getValue() instanceof TestStep )
					{
						// A TestStep that is neither a REST nor a WSDL request step gets empty
						// text and no icon.
						String name = "";
						if( object.getValue() instanceof RestTestRequestStep )
						{
							name = String.format( "<html><table cellpadding=0><tr><td></td><td>%s<td>",
									( ( TestStep )object.getValue() ).getName() );
							label.setIcon( SVGCollectionManager.getOrCreateImage( "/rest_request_step.svg",
									SVGIconState.DEFAULT ) );
						}
						if( object.getValue() instanceof WsdlTestRequestStep )
						{
							name = String.format( "<html><table cellpadding=0><tr><td></td><td>%s<td>",
									( ( TestStep )object.getValue() ).getName() );
							label.setIcon( SVGCollectionManager.getOrCreateImage( "/soap_request_step.svg",
									SVGIconState.DEFAULT ) );
						}
						label.setText( name );
					}

					if( object.getValue() instanceof ParameterData )
					{
						label.setText( ( ( ParameterData )object.getValue() ).getName() );
					}

					object = ( CheckBoxObject )node.getUserObject();
					setSelected( object.isSelected() );

					panel.add( this );
					panel.add( label );
				}

				return panel;
			}
		}

	}

	/**
	 * Checks every node under the tree's root, both steps and parameters.
	 */
	protected class SelectAllAction extends AbstractAction
	{
		public SelectAllAction()
		{
			super( messages.get( "SelectAllAction.Name" ) );
			putValue( Action.SHORT_DESCRIPTION, messages.get( "SelectAllAction.Description" ) );
		}

		public void actionPerformed( ActionEvent e )
		{
			treePanel.selectAll( ( DefaultMutableTreeNode )treePanel.model.getRoot() );
		}
	}

	/**
	 * Unchecks every node under the tree's root, both steps and parameters.
	 */
	protected class UnselectAllAction extends AbstractAction
	{
		public UnselectAllAction()
		{
			super( messages.get( "UnselectAllAction.Name" ) );
			putValue( Action.SHORT_DESCRIPTION, messages.get( "UnselectAllAction.Description" ) );
		}

		public void actionPerformed( ActionEvent e )
		{
			treePanel.unselectAll( ( DefaultMutableTreeNode )treePanel.model.getRoot() );
		}
	}

	/**
	 * Mutable node payload: value is a test step or a ParameterData, and isSelected is the check
	 * state. The mouse handler and the select actions write isSelected, while the renderer,
	 * getSelectedParameters and handleOk read it.
	 */
	class CheckBoxObject
	{
		private Object value;
		private boolean isSelected;

		public CheckBoxObject( Object value, boolean isSelected )
		{
			this.value = value;
			this.isSelected = isSelected;
		}

		public Object getValue()
		{
			return value;
		}

		public void setValue( Object value )
		{
			this.value = value;
		}

		public boolean isSelected()
		{
			return isSelected;
		}

		public void setSelected( boolean selected )
		{
			isSelected = selected;
		}
	}

	/**
	 * Builds the rows from top to bottom by chaining addComponent: the optional combo caption and
	 * combo box, then the list caption and description, then the tree with a column of select and
	 * unselect buttons to its right. It also creates treePanel.
	 */
	protected Component buildContent()
	{
		JPanel panel = UISupport.createEmptyPanel( 5, 15, 15, 15 );

		JPanel parent = null;
		if( dataSourceStepsNames != null )
		{

			parent = addComponent( panel,
					new JLabel( messages.get( "SelectParametersDialog.ComboBox.Caption" ), JLabel.LEFT ),
					BorderLayout.NORTH );

			JPanel comboPanel = new JPanel( new BorderLayout() );
			comboBox = new DataSourceComboBox();
			comboPanel.add( comboBox, BorderLayout.WEST );

			parent = addComponent( parent, comboPanel, BorderLayout.NORTH );
		}

		JPanel labelPanel = new JPanel( new BorderLayout() );
		labelPanel.add( new JLabel( messages.get( "SelectParametersDialog.List.Caption" ), JLabel.LEFT ),
				BorderLayout.NORTH );
		labelPanel.add( new JLabel( messages.get( "SelectParametersDialog.List.Description" ), JLabel.LEFT ),
				BorderLayout.CENTER );

		if( parent != null )
			parent = addComponent( parent, labelPanel, BorderLayout.NORTH );
		else
			parent = addComponent( panel, labelPanel, BorderLayout.NORTH );

		// The tree's root is labelled with the test case name of the first request step.
		String root = requestTestSteps.get( 0 ).getTestCase().getName();
		treePanel = new RequestParameterList( root );

		JPanel buttonsPanel = new JPanel( new BorderLayout() );
		buttonsPanel.setBorder( BorderFactory.createEmptyBorder( 0, 15, 0, 0 ) );

		parent.add( treePanel, BorderLayout.CENTER );
		parent.add( buttonsPanel, BorderLayout.EAST );

		// Select All sits at the top of the buttons panel, and Unselect All at the top of the
		// centre panel returned below it.
		parent = addComponent( buttonsPanel, new JButton( new SelectAllAction() ), BorderLayout.NORTH );
		addComponent( parent, new JButton( new UnselectAllAction() ), BorderLayout.NORTH );

		return panel;
	}

	/**
	 * Returns one entry per step node that has at least one checked leaf, holding the step name
	 * and its checked parameters in tree order; the step node's own check state is not consulted.
	 * A step that is neither a REST nor a WSDL request step keeps a null name. Example: A(x
	 * checked, y unchecked) and B(none checked) give [A:[x]].
	 */
	public List<SelectedParametersData> getSelectedParameters()
	{
		List<SelectedParametersData> listToSend = new ArrayList<SelectedParametersData>();

		DefaultMutableTreeNode root = ( DefaultMutableTreeNode )treePanel.tree.getModel().getRoot();
		for( int i = 0; i < root.getChildCount(); i++ )
		{
			DefaultMutableTreeNode node = ( DefaultMutableTreeNode )root.getChildAt( i );
			CheckBoxObject userObject = ( CheckBoxObject )node.getUserObject();

			String requestName = null;

			if( userObject.getValue() instanceof RestTestRequestStep )
			{
				requestName = ( ( RestTestRequestStep )userObject.getValue() ).getName();
			}
			else if( userObject.getValue() instanceof WsdlTestRequestStep )
			{
				requestName = ( ( WsdlTestRequestStep )userObject.getValue() ).getName();
			}

			List<ParameterData> parametersData = new ArrayList<ParameterData>();

			for( int p = 0; p < node.getChildCount(); p++ )
			{
				DefaultMutableTreeNode child = ( DefaultMutableTreeNode )node.getChildAt( p );
				CheckBoxObject userObjectChild = ( CheckBoxObject )child.getUserObject();
				if( userObjectChild.isSelected() )
				{
					parametersData.add( ( ParameterData )userObjectChild.getValue() );
				}
			}

			if( parametersData.size() > 0 )
				listToSend.add( new SelectedParametersData( requestName, parametersData ) );
		}

		return listToSend;
	}

	@SuppressWarnings( "unchecked" )
	private boolean validateCopyHasParameters( DefaultMutableTreeNode node )
	{
		CheckBoxObject object;

		if( node.getChildCount() >= 0 )
		{
			Enumeration e = node.children();
			while( e.hasMoreElements() )
			{
				DefaultMutableTreeNode n = ( DefaultMutableTreeNode )e.nextElement();
				object = ( CheckBoxObject )n.getUserObject();

				if( object.isSelected() )
					return true;
			}
		}
		return false;
	}

	@SuppressWarnings( "unchecked" )
	boolean validateDataSourceCopiesValues( String id )
	{
		List<SelectedParametersData> selectedRequestProperties = getSelectedParameters();

		String selectedDataSourceName = this.getSelectedDataSource();
		WsdlDataSourceTestStep selectedTestStep = ( WsdlDataSourceTestStep )targetTestStep.getTestCase()
				.getTestStepByName( selectedDataSourceName );

		String[] selectedDataSourceProperties = selectedTestStep.getPropertyNames();

		for( String name : selectedDataSourceProperties )
		{
			for( SelectedParametersData data : selectedRequestProperties )
			{
				List<ParameterData> params = data.getParameters();
				Iterator iter = params.iterator();

				while( iter.hasNext() )
				{
					ParameterData param = ( ParameterData )iter.next();
					if( param.getName().equals( name ) )
						return true;
				}

			}
		}
		return false;
	}

	/**
	 * Returns the display name of the chosen combo entry, or an empty string when there is no
	 * combo box.
	 */
	String getSelectedDataSource()
	{
		if( comboBox != null )
		{
			DataSourceIdentificator selectedDataSource = ( DataSourceIdentificator )comboBox.getSelectedItem();
			return selectedDataSource.getName();
		}
		return "";
	}

	/**
	 * Returns true to accept. In data-source mode, choosing the create-new entry clears
	 * useExistingDataSource and continues to the parameter check. An existing data source that
	 * shares property names with selected parameters prompts OK or Cancel: OK accepts at once,
	 * Cancel returns false. Otherwise at least one step node must be checked, or an error is shown
	 * and false is returned.
	 */
	protected boolean handleOk()
	{
		if( comboBox != null )
		{
			DataSourceIdentificator selectedDataSource = ( DataSourceIdentificator )comboBox.getSelectedItem();

			// Matches the name given to entry 0 in defineDataSourceStepNames.
			if( ( ( DataSourceIdentificator )comboBox.getSelectedItem() ).getName().equals( NEW_DATASOURCE_STRING ) )
			{
				useExistingDataSource = false;
			}
			else
			{
				if( validateDataSourceCopiesValues( selectedDataSource.id ) )
				{
					int decision = UISupport.showOptionButtons(
							messages.get( "SelectParametersDialog.Dialog.Overwritten.Text" ),
							messages.get( "SelectParametersDialog.Dialog.Overwritten.Warning" ), new String[] { "OK",
									"Cancel" } );
					// Index 0 is the first button, OK; any other result returns false without
					// confirming.
					if( decision == 0 )
					{
						confirmed = true;
						return true;
					}

					return false;
				}
			}
		}

		if( !validateCopyHasParameters( ( DefaultMutableTreeNode )treePanel.model.getRoot() ) )
		{
			UISupport.showErrorMessage( messages.get( "SelectParametersDialog.Dialog.NoParameters.Text" ) );
			return false;
		}

		confirmed = true;
		return true;
	}

	private static final String STEP_NAME_STRING = "<html><table cellpadding=0><tr><td></td><td>%s<td>";
	/**
	 * Must stay equal to the display name of entry 0 built in defineDataSourceStepNames, since
	 * handleOk detects the create-new choice by this name.
	 */
	final static String NEW_DATASOURCE_STRING = "<Create New Data Source>";

	private final String CREATE_NEW_DATASOURCE_ID = "-1";
}

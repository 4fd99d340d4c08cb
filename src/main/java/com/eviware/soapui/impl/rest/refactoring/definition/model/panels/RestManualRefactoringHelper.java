/*
 * Builds the JavaFX rows and panels of a manual refactoring dialog that sets an existing REST
 * model item beside incoming refactoring data. Callers pass in a GridPane, usually from
 * buildParametersGrid, and a summary map of diffs keyed by PropertyNames constants. Each add* row
 * method appends a four-cell row (label, read-only old value, arrow, editable new value) and
 * returns the editable control, so the caller can read the user's choice later. The addRefactor*
 * row methods return null when the summary holds no entry for their key. Parameter changes go
 * through addRefactorRestParameters, which gathers added, removed and restyled parameters into a
 * collector, a summary strip and a link table. The nested classes pair refactoring data with the
 * model item it replaces.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRepresentationElement;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRequest;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.dashboard.JavaFXUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;

/**
 * Stateless: every method and field is static apart from the nested types, and each builder
 * changes only the pane handed to it.
 */
public class RestManualRefactoringHelper {
    /**
     * Icons are loaded once when the class initialises and are shared by every row and title built
     * afterwards.
     */
    private static final Image ARROW = JavaFXUtils.createFxIcon( "/arrow_right.png" );
    private static final Image REST_RESOURCE_ICON = JavaFXUtils.createFxIcon( "/rest_resource.svg" );
    private static final Image REST_REQUEST = JavaFXUtils.createFxIcon( "/rest_request.svg" );

    public static final String OVERWRITE = "Overwrite";
    public static final String IGNORE = "Ignore";
    /**
     * Fixed choices for addRepresentationCombo, which preselects OVERWRITE.
     */
    private static final List<String> REPRESENTATIONS_OPTION = Arrays.asList( OVERWRITE, IGNORE );


    /**
     * Adds a name row only when the summary has a NAME entry. Both diff values are cast to String,
     * so they must be strings or null, or a ClassCastException follows. Returns the editable
     * new-name field, or null when the key is absent.
     */
    public static TextField addRefactorNameRow( GridPane gridPane, HashMap<String,
            ModelItemDiffSummary.ModelItemDiff> summary ) {
        if( summary.containsKey( PropertyNames.NAME ) ) {
            ModelItemDiffSummary.ModelItemDiff modelItemDiff = summary.get( PropertyNames.NAME );
            return addTextFieldsDiff( gridPane, PropertyNames.NAME, ( String ) modelItemDiff.getOldValue(),
                    ( String ) modelItemDiff.getNewValue() );
        }
        return null;
    }

    /**
     * Same pattern as addRefactorNameRow, but builds wrapping text areas instead of single-line
     * fields.
     */
    public static TextArea addRefactorDescriptionRow( GridPane gridPane, HashMap<String,
            ModelItemDiffSummary.ModelItemDiff> summary ) {
        if( summary.containsKey( PropertyNames.DESCRIPTION ) ) {
            ModelItemDiffSummary.ModelItemDiff modelItemDiff = summary.get( PropertyNames.DESCRIPTION );
            return addTextAreasDiff( gridPane, PropertyNames.DESCRIPTION, ( String ) modelItemDiff.getOldValue(),
                    ( String ) modelItemDiff.getNewValue() );
        }
        return null;
    }

    /**
     * Same pattern as addRefactorDescriptionRow, for the REQUEST_CONTENT entry, shown in text
     * areas.
     */
    public static TextArea addRefactorRequestContentRow( GridPane gridPane, HashMap<String,
            ModelItemDiffSummary.ModelItemDiff> summary ) {
        if( summary.containsKey( PropertyNames.REQUEST_CONTENT ) ) {
            ModelItemDiffSummary.ModelItemDiff modelItemDiff = summary.get( PropertyNames.REQUEST_CONTENT );
            return addTextAreasDiff( gridPane, PropertyNames.REQUEST_CONTENT, ( String ) modelItemDiff.getOldValue(),
                    ( String ) modelItemDiff.getNewValue() );
        }
        return null;
    }

    /**
     * Same pattern as addRefactorNameRow, for the PATH entry.
     */
    public static TextField addRefactorPathRow( GridPane gridPane, HashMap<String,
            ModelItemDiffSummary.ModelItemDiff> summary ) {
        if( summary.containsKey( PropertyNames.PATH ) ) {
            ModelItemDiffSummary.ModelItemDiff modelItemDiff = summary.get( PropertyNames.PATH );
            return addTextFieldsDiff( gridPane, PropertyNames.PATH, ( String ) modelItemDiff.getOldValue(),
                    ( String ) modelItemDiff.getNewValue() );
        }
        return null;
    }

    /**
     * Offers every method from HttpMethod.getMethods() and preselects the new value by its string
     * form; the old method is shown as a plain label. Both diff values must be non-null, because
     * toString() is called on each.
     */
    public static ComboBox addRefactorMethodRow( GridPane gridPane, HashMap<String,
            ModelItemDiffSummary.ModelItemDiff> summary ) {
        if( summary.containsKey( PropertyNames.METHOD ) ) {
            ModelItemDiffSummary.ModelItemDiff modelItemDiff = summary.get( PropertyNames.METHOD );
            ComboBox newMethod =
                    new ComboBox( FXCollections.observableArrayList( Arrays.asList(
                            RestRequestInterface.HttpMethod.getMethods() ) ) );
            newMethod.getStyleClass().add( "parameter-combo" );
            newMethod.getSelectionModel().select( modelItemDiff.getNewValue().toString() );

            Label oldMethod = createLabel( modelItemDiff.getOldValue().toString() );

            // Using getRowCount() as the index appends the row below any existing rows; the four
            // cells match the label, old-value, arrow and new-value columns of
            // buildParametersGrid.
            gridPane.addRow( gridPane.getRowCount(), createSubtitleLabel( PropertyNames.METHOD ), oldMethod,
            new ImageView( ARROW ),
                    newMethod );
            return newMethod;
        }

        return null;
    }

    /**
     * Reads up to three parameter diffs from the summary and bundles them into a
     * RefactoredParametersCollector. It then adds a summary strip and, when parameters were
     * removed, a scrollable link table to parentPane. Returns the collector even when nothing
     * changed.
     */
    public static RefactoredParametersCollector addRefactorRestParameters(
            Pane parentPane,
            HashMap<String, ModelItemDiffSummary.ModelItemDiff> summary ) {
        // All four stay null unless the matching summary entry exists; the table and the map also
        // need non-empty input.
        List<RestRefactoringParameter> newParams = null;
        List<RestParamProperty> removedParams = null;
        Map<RestParamProperty, RestRefactoringParameter> updatedParamsMap = null;
        LinkParametersTable linkParamTable = null;

        // Added parameters are read from the diff's new value and removed ones from its old value.
        if( summary.containsKey( PropertyNames.ADDED_RESOURCE_PARAMS ) ) {
            newParams = (List<RestRefactoringParameter>) summary.get( PropertyNames.ADDED_RESOURCE_PARAMS ).getNewValue();
        }
        if( summary.containsKey( PropertyNames.REMOVED_RESOURCE_PARAMS ) ) {
            removedParams = (List<RestParamProperty>) summary.get( PropertyNames.REMOVED_RESOURCE_PARAMS ).getOldValue();
            if( CollectionUtils.isNotEmpty( removedParams ) ) {
                // The link table is built only when something was removed; newParams is still null
                // here if the summary has no added entry.
                linkParamTable = new LinkParametersTable( removedParams, newParams );
            }
        }

        if( summary.containsKey( PropertyNames.RESTYLED_RESOURCE_PARAMS ) ) {
            ModelItemDiffSummary.ModelItemDiff
                    modelItemDiff = summary.get( PropertyNames.RESTYLED_RESOURCE_PARAMS );

            // The restyled diff carries the existing parameters as its old value and their updated
            // forms as its new value, matched below by name.
            List<RestRefactoringParameter> updatedParams =
                    ( List<RestRefactoringParameter> ) modelItemDiff.getNewValue();
            List<RestParamProperty> oldParams = ( List<RestParamProperty> ) modelItemDiff.getOldValue();
            // The map is built only when both lists are non-empty; otherwise it stays null and no
            // parameter counts as updated.
            if( CollectionUtils.isNotEmpty( updatedParams ) && CollectionUtils.isNotEmpty( oldParams ) ) {
                updatedParamsMap = new HashMap<>();

                // Pairs each old parameter with the first updated parameter of the same name. If
                // none matches, findFirst().get() throws NoSuchElementException, so every old
                // entry needs a same-named counterpart. Example: old [id, q] with updated [q2
                // named q, id2 named id] maps id to id2 and q to q2.
                for( RestParamProperty oldParameter : oldParams ) {
                    updatedParamsMap.put( oldParameter,
                            updatedParams.stream().filter( param -> param.getName().equals( oldParameter.getName() ) )
                                    .findFirst().get() );
                }
            }
        }

        // The collector receives the raw values, so any of them may be null.
        RefactoredParametersCollector collector = new RefactoredParametersCollector( newParams, removedParams,
                updatedParamsMap,
                linkParamTable );
        // A null summary means nothing was added, removed or updated, and no strip is shown.
        HBox parametersSummary = createParametersSummary( newParams, removedParams, updatedParamsMap );
        if( parametersSummary != null ) {
            parentPane.getChildren().add( parametersSummary );
        }
        if( linkParamTable != null ) {
            // The table sits in a scroll pane with a 200-pixel preferred height that fits its
            // width, so a long list of removed parameters scrolls within that height.
            ScrollPane scrollPane = new ScrollPane( linkParamTable );
            scrollPane.setFitToWidth( true );
            scrollPane.setPrefHeight( 200 );
            scrollPane.getStyleClass().add( "white-scroll" );
            parentPane.getChildren().add( scrollPane );
        }

        return collector;
    }

    /**
     * Creates the four-column grid the add* rows expect: parameter label (100 to 150 px), old
     * value, a non-growing arrow column and new value. All columns are left-aligned, with 8 px
     * gaps and at most 800 px of width.
     */
    public static GridPane buildParametersGrid() {
        GridPane gridPane = new GridPane();
        gridPane.setPadding( new Insets( 10, 0, 10, 0 ) );
        gridPane.setMaxWidth( 800 );
        gridPane.setAlignment( Pos.TOP_LEFT );
        ColumnConstraints parameterName = new ColumnConstraints();
        parameterName.setMinWidth( 100 );
        parameterName.setMaxWidth( 150 );
        parameterName.setHgrow( Priority.ALWAYS );
        ColumnConstraints oldValue = new ColumnConstraints();
        oldValue.setHgrow( Priority.ALWAYS );
        ColumnConstraints iconColumn = new ColumnConstraints();
        iconColumn.setHgrow( Priority.NEVER );
        ColumnConstraints newValue = new ColumnConstraints();
        newValue.setHgrow( Priority.ALWAYS );
        gridPane.setVgap( 8 );
        gridPane.setHgap( 8 );
        gridPane.getColumnConstraints().addAll( parameterName, oldValue, iconColumn, newValue );
        // Alignment is applied after the constraints are added, by looping over the grid's own
        // list so that each column gets it.
        for( ColumnConstraints column : gridPane.getColumnConstraints() ) {
            column.setHalignment( HPos.LEFT );
        }
        return gridPane;
    }

    /**
     * Same pattern as addRefactorNameRow, for the MEDIATYPE entry.
     */
    public static TextField addRefactorMediaType( GridPane gridPane, HashMap<String,
            ModelItemDiffSummary.ModelItemDiff> summary ) {
        if( summary.containsKey( PropertyNames.MEDIATYPE ) ) {
            ModelItemDiffSummary.ModelItemDiff modelItemDiff = summary.get( PropertyNames.MEDIATYPE );
            return addTextFieldsDiff( gridPane, PropertyNames.MEDIATYPE, ( String ) modelItemDiff.getOldValue(),
                    ( String ) modelItemDiff.getNewValue() );
        }
        return null;
    }

    /**
     * Builds a title reading "Link <oldName> with <newName>"; note that the parameters come new
     * first, then old. The label is the pane's only child, and the other overload relies on that.
     */
    public static FlowPane createTitle( String newName, String oldName ) {
        FlowPane title = new FlowPane();
        title.getStyleClass().add( "subtitle-pane" );
        title.setPadding( new Insets( 8, 15, 0, 0 ) );
        title.setAlignment( Pos.TOP_LEFT );
        Label link = new Label( "Link " + oldName + " with " + newName );
        link.getStyleClass().addAll( "text-16px", "bold", "blue-text" );
        title.getChildren().add( link );

        return title;
    }

    /**
     * Reuses the text title and adds an icon chosen by the old item's type: the resource icon, an
     * icon per HTTP method, or the request icon. Any other ModelItem type gets no graphic.
     */
    public static FlowPane createTitle( RestRefactoringData newData, ModelItem oldData ) {
        FlowPane pane = createTitle( newData.getName(), oldData.getName() );
        // This cast depends on createTitle(String, String) putting the Label at index 0.
        Label label = (Label) pane.getChildren().get( 0 );
        if( oldData instanceof RestResource ) {
            label.setGraphic( new ImageView( REST_RESOURCE_ICON ) );
        } else if( oldData instanceof RestMethod ) {
            label.setGraphic( getIconForRestMethod( (RestMethod) oldData ) );
        } else if( oldData instanceof RestRequest ) {
            label.setGraphic( new ImageView( REST_REQUEST ) );
        }

        return pane;
    }

    /**
     * The old value goes into a read-only area and the new value into an editable one. Only the
     * editable area is returned, so its edited text is what the caller reads back.
     */
    public static TextArea addTextAreasDiff( GridPane gridPane, String parameterName, String oldValue,
                                             String newValue ) {
        TextArea newValueField = createTextArea( newValue, true );
        TextArea oldValueField = createTextArea( oldValue, false );
        // Lets the editable area stretch across the full width of its column.
        GridPane.setFillWidth( newValueField, true );

        gridPane.addRow( gridPane.getRowCount(), createSubtitleLabel( parameterName ), oldValueField,
        new ImageView( ARROW ), newValueField );
        return newValueField;
    }

    /**
     * Text-field version of addTextAreasDiff: old value read-only, new value editable and
     * returned.
     */
    public static TextField addTextFieldsDiff( GridPane gridPane, String parameterName, String oldValue,
                                               String newValue ) {
        TextField newValueField = createTextField( newValue, true );
        TextField oldValueField = createTextField( oldValue, false );
        GridPane.setFillWidth( newValueField, true );

        gridPane.addRow(
                gridPane.getRowCount(), createSubtitleLabel( parameterName ), oldValueField, new ImageView( ARROW ),
                newValueField );
        return newValueField;
    }

    /**
     * Offers newValues as choices and preselects defaultValue when one is given; with a null
     * default the combo starts with no selection. The old value is shown as a plain label.
     */
    public static ComboBox addComboDiff(
            GridPane gridPane, String parameterName, String oldValue,
            List<String> newValues, @Nullable String defaultValue ) {
        ObservableList values = FXCollections.observableArrayList( newValues );
        ComboBox newValuesCombo = new ComboBox( values );
        if( defaultValue != null ) {
            newValuesCombo.getSelectionModel().select( defaultValue );
        }
        newValuesCombo.getStyleClass().add( "parameter-combo" );

        Label oldValueField = createLabel( oldValue );

        gridPane.addRow( gridPane.getRowCount(), createSubtitleLabel( parameterName ), oldValueField,
        new ImageView( ARROW ),
                newValuesCombo );
        return newValuesCombo;
    }

    /**
     * Adds the Representations choice with Overwrite and Ignore, Overwrite preselected.
     */
    public static ComboBox addRepresentationCombo( GridPane gridPane ) {
        return addSingleCombo( gridPane, PropertyNames.REPRESENTATIONS, REPRESENTATIONS_OPTION, OVERWRITE );
    }

    /**
     * For a row with no old value: the combo takes the old-value column, and two empty Panes fill
     * the arrow and new-value cells.
     */
    public static ComboBox addSingleCombo( GridPane gridPane, String parameterName,
    List<String> values, @Nullable String defaultValue ) {
        ObservableList observableList = FXCollections.observableArrayList( values );
        ComboBox newValuesCombo = new ComboBox( observableList );
        if( defaultValue != null ) {
            newValuesCombo.getSelectionModel().select( defaultValue );
        }
        newValuesCombo.getStyleClass().add( "parameter-combo" );

        gridPane.addRow( gridPane.getRowCount(), createSubtitleLabel( parameterName ), newValuesCombo, new Pane(),
                new Pane() );
        return newValuesCombo;
    }

    /**
     * Choices are the Boolean values true and false, and defaultValue is selected by equality.
     * oldValue must be non-null, because its toString() is shown.
     */
    public static ComboBox addBooleanDiff(
            GridPane gridPane, String parameterName, Boolean oldValue, @Nullable Boolean defaultValue ) {
        ObservableList values = FXCollections.observableArrayList( Arrays.asList( true, false ) );
        ComboBox newValuesCombo = new ComboBox( values );
        newValuesCombo.getStyleClass().add( "parameter-combo" );
        if( defaultValue != null ) {
            newValuesCombo.getSelectionModel().select( defaultValue );
        }
        Label oldValueField = createLabel( oldValue.toString() );

        gridPane.addRow( gridPane.getRowCount(), createSubtitleLabel( parameterName ), oldValueField,
        new ImageView( ARROW ),
                newValuesCombo );
        return newValuesCombo;
    }

    /**
     * The checkbox carries its own text, so an empty Pane takes the label column and the box sits
     * in the old-value column. setSelected unboxes defaultValue, so a null value throws
     * NullPointerException.
     */
    public static CheckBox addCheckBox( GridPane gridPane, String parameterName, Boolean defaultValue ) {
        CheckBox checkBox = new CheckBox( parameterName );
        checkBox.getStyleClass().addAll( "default-text" );
        checkBox.setSelected( defaultValue );

        gridPane.addRow( gridPane.getRowCount(), new Pane(), checkBox, new Pane(), new Pane() );

        return checkBox;
    }


    public static Label createLabel( String text ) {
        Label label = new Label( text );
        label.getStyleClass().add( "default-label-text" );
        return label;
    }

    /**
     * A new parameter has no existing counterpart, so oldParameter is null while linkedParam
     * points at newParam. Required, style, default value and description are copied from newParam.
     */
    public static RefactoredParameter createNewParameter( RestRefactoringParameter newParam ) {
        RefactoredParameter refactoredParameter = new RefactoredParameter(newParam.getName(), null, newParam);
        setProperties(newParam, refactoredParameter);

        return refactoredParameter;
    }

    /**
     * Same as createNewParameter, but records oldParam as the existing parameter being replaced;
     * the name still comes from newParam.
     */
    public static RefactoredParameter createUpdatedParameter( RestParamProperty oldParam, RestRefactoringParameter newParam) {
        RefactoredParameter refactoredParameter = new RefactoredParameter(newParam.getName(), oldParam, newParam);
        setProperties(newParam, refactoredParameter);

        return refactoredParameter;
    }

    /**
     * Each field is wrapped in a leading and trailing newline, so the tooltip shows name, style,
     * required and description separated by blank lines. String concatenation renders null values
     * as the text "null".
     */
    public static void setTooltipForRefactoredParam(RefactoredParameter parameter, Label label) {
        Tooltip tooltip = new Tooltip();

        StringBuilder sb = new StringBuilder();
        sb.append( "\nName: " + parameter.getName() + "\n" );
        sb.append( "\nStyle: " + parameter.getStyle() + "\n" );
        sb.append( "\nRequired: " + parameter.isRequired() + "\n" );
        sb.append( "\nDescription: " + parameter.getDescription() + "\n" );
        tooltip.setText( sb.toString() );
        label.setTooltip( tooltip );
    }

    /**
     * Copies each representation element of the refactoring method onto the refactored method, in
     * iteration order.
     */
    public static void addNewRepresentations(RefactoredMethod refactoredMethod, RestRefactoringMethod restRefactoringMethod) {
        for(RestRefactoringRepresentationElement representation: restRefactoringMethod.getRepresentations()) {
            refactoredMethod.addRepresentationElement(representation);
        }
    }

    /**
     * The name is not copied here because both factory methods already pass it to the constructor.
     */
    private static void setProperties( RestRefactoringParameter source, RefactoredParameter target) {
        target.setRequired( source.isRequired() );
        target.setStyle( source.getStyle() );
        target.setDefaultValue( source.getDefaultValue() );
        target.setDescription( source.getDescription() );
    }

    /**
     * Returns null when nothing was added, removed or updated, so the caller can skip the strip.
     * Otherwise all three lists are shown, and an empty one appears as a header alone.
     */
    private static HBox createParametersSummary(
            List<RestRefactoringParameter> newParams, List<RestParamProperty> removedParams,
            Map<RestParamProperty, RestRefactoringParameter> updatedParamsMap ) {

        HBox parametersSummary = new HBox();
        parametersSummary.setAlignment( Pos.TOP_LEFT );
        parametersSummary.setSpacing( 50 );
        parametersSummary.setPadding( new Insets( 8, 0, 8, 0 ) );

        ObservableList<String> newParamsNames = FXCollections.observableArrayList();
        ObservableList<String> removedParamsNames = FXCollections.observableArrayList();
        ObservableList<String> updatedParamsNames = FXCollections.observableArrayList();
        if( CollectionUtils.isNotEmpty( newParams ) ) {
            newParamsNames.addAll(
                    newParams.stream().map( RestRefactoringParameter::getName ).collect(
                            Collectors.toList() ) );
        }

        if( CollectionUtils.isNotEmpty( removedParams ) ) {
            removedParamsNames.addAll(
                    removedParams.stream().map( RestParameter::getName ).collect(
                            Collectors.toList() ) );
        }
        // The map may be null when the summary had no restyled entry, or when either of its lists
        // was empty.
        if( updatedParamsMap != null && ! updatedParamsMap.isEmpty() ) {
            updatedParamsNames.addAll(
                    updatedParamsMap.keySet().stream().map( RestParameter::getName ).collect(
                            Collectors.toList() ) );
        }

        // The updated case is tested on the collected names, which are empty whenever the map is
        // null or empty.
        if( CollectionUtils.isEmpty( newParams ) && CollectionUtils.isEmpty( removedParams )
                && CollectionUtils.isEmpty( updatedParamsNames ) ) {
            return null;
        }

        Pane addedParams = createParametersList( "New Parameters", newParamsNames );
        Pane removedParamsList = createParametersList( "Removed Parameters", removedParamsNames );
        Pane updatedParametersList = createParametersList( "Updated Parameters", updatedParamsNames );
        // The display order, left to right, is removed, updated, new, which differs from the order
        // the lists were built in.
        parametersSummary.getChildren().addAll( removedParamsList, updatedParametersList, addedParams );

        return parametersSummary;
    }

    /**
     * Builds a vertical list with a bold header over one label per name; with an empty list only
     * the header remains.
     */
    private static Pane createParametersList( String headerString, ObservableList<String> values ) {
        final VBox vBox = new VBox();
        Label header = createSubtitleLabel( headerString );
        for( String propertyName : values ) {
            Label text = new Label( propertyName );
            text.getStyleClass().addAll( "default-text", "default-text-color" );
            vBox.getChildren().add( text );
        }
        // The header is inserted at index 0 after the values, so it ends up on top.
        vBox.getChildren().add( 0, header );
        return vBox;
    }

    private static Label createSubtitleLabel( String text ) {
        Label label = new Label( text );
        label.getStyleClass().addAll( "default-label-text", "text-14px", "bold" );
        return label;
    }

    /**
     * The path is "/" plus the lowercased method name from the RestMethodConfig plus
     * "_method.svg"; for example, POST gives "/post_method.svg". When the method's text is empty,
     * "get" is used instead.
     */
    private static ImageView getIconForRestMethod( RestMethod method ) {
        String path = "/" + ( StringUtils.isNullOrEmpty( method.getMethod().toString() )
                ? "get"
                : ((RestMethodConfig) method.getConfig()).getMethod().toLowerCase() ) + "_method.svg";
        return new ImageView( JavaFXUtils.createFxIcon( path ) );
    }

    /**
     * Preferred size is 4 rows by 50 columns, with wrapping so long text stays inside the column's
     * width.
     */
    private static TextArea createTextArea( String text, boolean editable ) {
        TextArea textArea = new TextArea( text );
        textArea.setPrefRowCount( 4 );
        textArea.setPrefColumnCount( 50 );
        textArea.setEditable( editable );
        textArea.setWrapText( true );

        textArea.getStyleClass().add( "default-text-area" );

        return textArea;
    }

    /**
     * Preferred width is 20 columns; editable decides whether this is the old or the new side of a
     * diff row.
     */
    private static TextField createTextField( String text, boolean editable ) {
        TextField textField = new TextField( text );
        textField.setPrefColumnCount( 20 );
        textField.setEditable( editable );
        textField.getStyleClass().add( "default-text" );
        return textField;
    }

    /**
     * Resource data paired with the existing resource it maps to. The name-only constructor leaves
     * oldResource null, and getOldItem then returns null.
     */
    static class RefactoredResource extends RestRefactoringResource implements RefactoredItem {
        private RestResource oldResource;

        public RefactoredResource( String name ) {
            this( name, null );
        }

        public RefactoredResource( String name, RestResource oldResource ) {
            super( name );
            this.oldResource = oldResource;
        }

        @Override
        public ModelItem getOldItem() {
            return oldResource;
        }
    }


    /**
     * Request data paired with the existing request it maps to; null when built from a name alone.
     */
    static class RefactoredRequest extends RestRefactoringRequest implements RefactoredItem {
        private RestRequest oldRequest;

        public RefactoredRequest( String name ) {
            this( name, null );
        }

        public RefactoredRequest( String name, RestRequest oldRequest ) {
            super( name );
            this.oldRequest = oldRequest;
        }

        @Override
        public ModelItem getOldItem() {
            return oldRequest;
        }
    }

    /**
     * Method data paired with the existing method it maps to; null when built from a name alone.
     */
    static class RefactoredMethod extends RestRefactoringMethod implements RefactoredItem {
        private RestMethod oldMethod;

        public RefactoredMethod( String name ) {
            this( name, null );
        }

        public RefactoredMethod( String name, RestMethod oldMethod ) {
            super( name );
            this.oldMethod = oldMethod;
        }

        @Override
        public ModelItem getOldItem() {
            return oldMethod;
        }

    }

    /**
     * Parameter data that also keeps the existing parameter it replaces (oldParameter) and the
     * incoming parameter it was built from (linkedParam). Either may be null; the name-only
     * constructor leaves both null.
     */
    static class RefactoredParameter extends RestRefactoringParameter {
        private RestParamProperty oldParameter;
        private RestRefactoringParameter linkedParam;

        public RefactoredParameter( String name ) {
            this( name, null, null );
        }

        public RefactoredParameter( String name, RestParamProperty oldParameter,
                                RestRefactoringParameter newParameter ) {
            super( name );
            this.oldParameter = oldParameter;
            this.linkedParam = newParameter;
        }

        public RestParamProperty getOldParameter() {
            return oldParameter;
        }

        public RestRefactoringParameter getLinkedParam() {
            return linkedParam;
        }
    }

    /**
     * Common view of the refactored wrappers: the model item being replaced, or null when none was
     * given.
     */
    public interface RefactoredItem {
        ModelItem getOldItem();
    }

    /**
     * Each constant is both a key into the diff summary and the text of that row's label, as the
     * addRefactor* row methods pass the same string to both uses.
     */
    static class PropertyNames {
        public static final String NAME = "Name";
        public static final String DESCRIPTION = "Description";
        public static final String PATH = "Path";
        public static final String ADDED_RESOURCE_PARAMS = "New Parameters";
        public static final String REMOVED_RESOURCE_PARAMS = "Removed Parameters";
        public static final String RESTYLED_RESOURCE_PARAMS = "Restyled Parameters";
        public static final String METHOD = "Method";
        public static final String MEDIATYPE = "MediaType";
        public static final String REQUEST_CONTENT = "Content";
        public static final String PARAMETER_STYLE = "Style";
        public static final String DEFAULT_VALUE = "Default Value";
        public static final String REQUIRED = "Required";
        public static final String VALUE = "Value";
        public static final String REPRESENTATIONS = "Representations";
    }
}

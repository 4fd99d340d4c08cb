/*
 * Maintains a project's requirement list alongside the matching entries in the project's
 * requirements config, keeping the two in the same order so that a list position also indexes the
 * config. Every change goes through the config first and is then mirrored in the list of
 * WsdlRequirement wrappers. Adding, cloning and removing fire REQUIREMENTS_PROPERTY to registered
 * listeners. Requirements can be imported from and exported to CSV rows holding id, name,
 * description, status, test case names, link label/value pairs and details. Import merges by id
 * into existing requirements, resolving test cases by name across the project's test suites.
 */
package com.eviware.soapui.impl.wsdl.project;

import au.com.bytecode.opencsv.CSVReader;

import com.eviware.soapui.config.RequirementConfig;
import com.eviware.soapui.config.RequirementsTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.PropertyChangeNotifier;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.core.Logging;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WsdlProjectRequirements implements PropertyChangeNotifier {

    public static final String REQUIREMENTS_PROPERTY = WsdlProjectRequirements.class.getName() + "@requirements";
    private final WsdlProject project;
    /**
     * Position i here must match requirement i in config; removeRequirement depends on this to
     * remove the right config entry.
     */
    private List<WsdlRequirement> requirements = new ArrayList<WsdlRequirement>();
    private RequirementsTypeConfig config;
    private PropertyChangeSupport propertyChangeSupport;
    private final static Logger log = LogManager.getLogger(WsdlProjectRequirements.class);

    /**
     * Constructor
     *
     * @param project The project
     */

    public WsdlProjectRequirements(WsdlProject project) {
        this.project = project;

        // Creates an empty requirements element when the project has none, so config is never null
        // afterwards.
        if( !project.getConfig().isSetRequirements() )
            project.getConfig().addNewRequirements();

        config = project.getConfig().getRequirements();

        // Wraps each stored requirement in config order, which sets up the list-to-config
        // alignment.
        for( RequirementConfig conf : config.getRequirementList() ) {
            requirements.add( new WsdlRequirement( conf, this ));
        }

        propertyChangeSupport = new PropertyChangeSupport( this );
    }

    public WsdlProject getProject() {
        return project;
    }

    public int getRequirementCount() {
        return requirements.size();
    }

    public WsdlRequirement getRequirementAt(int rowIndex) {
        return requirements.get( rowIndex );
    }

    public WsdlRequirement addRequirement(String id, WsdlTestCase testCase) {

        // The config entry is appended first and the wrapper appended to the list next, so both
        // grow at the same end and stay aligned.
        WsdlRequirement requirement = new WsdlRequirement( config.addNewRequirement(), this );
        requirements.add( requirement );
        requirement.setId( id );
        if( testCase != null )
            requirement.addTestCase( testCase );
        // The event fires after the id and optional test case are set, so listeners see a
        // filled-in requirement; setId has already fired its own ID_PROPERTY change.
        propertyChangeSupport.firePropertyChange( REQUIREMENTS_PROPERTY, null, requirement );

        return requirement;
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener( propertyName, listener );
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener( listener );
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener( listener );
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener( propertyName, listener );
    }

    public void removeRequirement(WsdlRequirement req) {
        // req must be held here: indexOf gives -1 otherwise, and remove(-1) throws before anything
        // changes.
        int ix = requirements.indexOf( req );
        requirements.remove( ix );
        propertyChangeSupport.firePropertyChange( REQUIREMENTS_PROPERTY, req, null );

        // Detaches the listeners that the requirement registered on its test suites and project.
        req.release();

        // Uses the list index found above, relying on the list and config sharing the same order.
        config.removeRequirement( ix );
    }

    public int getIndexOfRequirement(WsdlRequirement requirement) {
        return requirements.indexOf( requirement );
    }


    public List<WsdlRequirement> getRequirementsList() {
        // Callers get a read-only view; changes must go through add, clone or remove so the config
        // stays in step.
        return Collections.unmodifiableList( requirements );
    }

    public int importRequirements(File file) throws IOException {
        int cnt = 0;
        // Each CSV row is handled on its own: a bad row is logged and skipped, and only an
        // IOException while reading stops the import.
        try(CSVReader reader = new CSVReader( new FileReader( file ) )) {
            String[] nextLine;
            while ((nextLine = reader.readNext()) != null) {
                StringList values = new StringList( nextLine );
                if( importRequirement( values ))
                    cnt++;
                else
                    log.error( "Failed to import requirement from values [{}]", values);
            }
        }

        // Counts successfully imported rows, whether they created a requirement or updated an
        // existing one.
        return cnt;
    }

    private boolean importRequirement(StringList values)
    {
        // A row needs at least id, name, description and status; shorter rows count as failures.
        if( values == null || values.size() < 4)
            return false;

        try
        {
            String id = values.get( 0 );

            // A matching id updates the existing requirement rather than adding a duplicate.
            WsdlRequirement requirement = getRequirementById( id );
            if( requirement == null )
                requirement = addRequirement( id, null );

            requirement.setName( values.get( 1 ));
            requirement.setDescription( values.get( 2 ));
            requirement.setStatus( values.get( 3 ));

            if( values.size() > 4 )
            {
                // Test case names are joined by "###", as exportRequirements writes them. Names
                // that match no test case, or that are already linked, are skipped.
                for( String tc : values.get( 4 ).split( "###" ))
                    {
                        WsdlTestCase testCase = findTestCase( tc );
                        if( testCase != null && !requirement.hasTestCase( testCase ))
                            requirement.addTestCase( testCase );
                    }
            }

            if( values.size() > 5 )
            {
                // Maps each existing link label to its position so that imported labels overwrite
                // values in place rather than adding duplicates; with duplicate labels the last
                // index wins.
                Map<String, Integer> linkMap = new HashMap<>();
                for( int c = 0; c < requirement.getLinkCount(); c++ )
                    linkMap.put( requirement.getLinkLabelAt( c ), c );

                String[] links = values.get( 5 ).split( "###" );
                // Pieces are read as label, value pairs. For "Spec###a###Docs###b" this gives
                // (Spec,a) and (Docs,b); a trailing unpaired label, as in "Spec###a###Docs", is
                // ignored because c stops below length-1.
                for( int c = 0; c < links.length-1; c+=2 )
                {
                    String label = links[c];
                    String link = links[c+1];
                    Integer index = linkMap.get(label);
                    if(index != null)
                        requirement.setLinkAt(link, index);
                    else
                        requirement.addLink(label, link);
                }
            }

            if( values.size() > 6 )
            {
                // Restores the line breaks that export replaced with "<br/>".
                requirement.setDetails(values.get( 6 ).replaceAll("<br/>", "\n"));
            }

            return true;
        }
        catch( Throwable e )
        {
            Logging.logError(e);
            return false;
        }
    }

    private WsdlTestCase findTestCase(String tc)
    {
        // Suites are searched in list order and the first test case with that name wins, so the
        // same name in two suites always resolves to the earlier one.
        for( TestSuite testSuite : project.getTestSuiteList() )
        {
            TestCase testCase = testSuite.getTestCaseByName( tc );
            if( testCase != null )
                return ( WsdlTestCase ) testCase;
        }

        return null;
    }

    public WsdlRequirement getRequirementById(String id)
    {
        // Linear search returning the first requirement with an equal id, or null when none
        // matches.
        for( WsdlRequirement req : requirements )
            if( req.getId().equals( id ))
                return req;

        return null;
    }

    public int exportRequirements(File file) throws IOException {
        try(FileWriter writer = new FileWriter( file ))
        {
            for( WsdlRequirement req : requirements )
            {
                StringList values = new StringList();
                values.add( req.getId() );
                values.add( req.getName() );
                values.add( req.getDescription());
                values.add( req.getStatus() );

                StringBuilder stringBuilder = new StringBuilder();

                // Builds the test case column, for example "Login###Logout" for two linked test
                // cases, with no separator before the first.
                for( int c = 0; c < req.getTestCaseCount(); c++)
                {
                    if( c > 0 )
                        stringBuilder.append( "###" );
                    stringBuilder.append( req.getTestCaseAt( c ).getName());
                }

                values.add( stringBuilder.toString() );

                stringBuilder = new StringBuilder();

                // Writes each link as label###value, with "###" between pairs too, giving
                // "Spec###a###Docs###b"; this is the flat sequence that the import pairs up again.
                for( int c = 0; c < req.getLinkCount(); c++)
                {
                    if( c > 0 )
                        stringBuilder.append( "###" );
                    stringBuilder.append( req.getLinkLabelAt( c ));
                    stringBuilder.append( "###" );
                    stringBuilder.append( req.getLinkAt( c ));
                }

                values.add( stringBuilder.toString() );

                String details = req.getDetails();
                // Newlines become "<br/>" so details stay on one CSV row; null details are written
                // as an empty column.
                values.add( details == null ? "" : details.replaceAll("\n", "<br/>") );

                // Fields are written comma-separated, with the double quote as the quote
                // character.
                StringUtils.createSeparatedRow( writer, values, ',', '"' );
                writer.write( '\n' );
            }
        }

        // Returns the number of requirements written, one row each.
        return requirements.size();
    }

    public WsdlRequirement cloneRequirement(WsdlRequirement req, String id)
    {
        // The new config entry is appended to the end, matching the list append below, and gets a
        // copy of the source's whole config, including its test cases and links.
        RequirementConfig reqConfig = config.addNewRequirement();
        reqConfig.set( req.getConfig().copy() );
        // The copied config carries the source's id, so it is replaced before the wrapper is
        // built.
        reqConfig.setId(id);

        WsdlRequirement requirement = new WsdlRequirement( reqConfig,  this);
        requirements.add( requirement );
        requirement.setId( id );
        propertyChangeSupport.firePropertyChange( REQUIREMENTS_PROPERTY, null, requirement );

        return requirement;
    }
}

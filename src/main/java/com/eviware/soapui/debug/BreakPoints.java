/*
 * Keeps a test case's breakpoints as BreakPoint objects keyed by test step id, built from the
 * breakpoint config list of the test case's TestCaseConfig. The map is filled from that list at
 * construction and rebuilt by resetConfigOnMove. getBreakPoint creates a BreakPoint and a config
 * entry for any step id it has not seen, so lookups through it never return null. The save and
 * update methods write a breakpoint's state, condition settings or a new step id back into the
 * matching config entry, which they find by a linear scan on step id.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.config.BreakPointConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BreakPoints {
    private List<BreakPointConfig> breakPointConfigList;
    /**
     * Keyed by test step id; the stored BreakPoint is the single instance that callers change and
     * then save back.
     */
    private  Map<String,BreakPoint> breakPointMap=new HashMap<String, BreakPoint>();;

    private WsdlTestCasePro testCase;

    public BreakPoints(WsdlTestCasePro testCase){
        this.breakPointConfigList= ((TestCaseConfig)testCase.getConfig()).getBreakPointsList();
        this.testCase=testCase;
        initBreakPointMap();

    }
    private void initBreakPointMap(){
        for(BreakPointConfig bpc:breakPointConfigList){
            BreakPoint breakPoint=new BreakPoint(testCase,bpc);
            // If two config entries share a step id, the later one replaces the earlier one in the
            // map.
            breakPointMap.put(breakPoint.getTestStepId(),breakPoint);
        }
    }
    public BreakPoint getBreakPoint(String testStepId) {
        BreakPoint breakPoint=breakPointMap.get(testStepId);
        if(breakPoint!=null){
            return breakPoint;
        }
        // Unknown step: a fresh config entry is added to both the map and the config list, so
        // later lookups return this same instance.
        BreakPointConfig bpc= BreakPointConfig.Factory.newInstance();
        breakPoint=new BreakPoint(testCase,bpc,testStepId);
        breakPointMap.put(breakPoint.getTestStepId(),breakPoint);
        breakPointConfigList.add(bpc);
        return breakPoint;
    }

    public BreakPoint.State getBreakPointState(String testStepId){
        BreakPoint breakPoint=getBreakPoint(testStepId);
        // Any query made through getBreakPoint, this one included, creates and registers an entry
        // for a step that had none.
        return  breakPoint!=null? breakPoint.getState(): BreakPoint.State.NONE;
    }

    public void updateBreakPointOnLeftClick(String testStepId){
        getBreakPoint(testStepId).updateOnLeftClick();
        saveBreakPointStateConfig(testStepId);
    }
    public void saveBreakPointStateConfig(String testStepId){
        // i follows the for-each position, so set(i, bpc) writes the changed entry back at its own
        // index; only the first match is updated.
        int i=0;
        for(BreakPointConfig bpc:breakPointConfigList){
            if(bpc.getTestStepId().equals(testStepId)){
                bpc.setStatus(getBreakPoint(testStepId).getState().name());
                breakPointConfigList.set(i,bpc);
                break;
            }
            i++;
        }
    }
    /**
     * Finds the entry under the breakpoint's current step id and gives it the new id; the map key
     * is not changed here.
     */
    public void updateBreakPointTestStepIdConfig(BreakPoint breakPoint, String testStepId){
        int i=0;
        for(BreakPointConfig bpc:breakPointConfigList){
            if(bpc.getTestStepId().equals(breakPoint.getTestStepId())){
                bpc.setTestStepId(testStepId);
                breakPointConfigList.set(i,bpc);
                break;
            }
            i++;
        }
    }

    public void saveBreakPointProperties(String testStepId){
        int i=0;
        for(BreakPointConfig bpc:breakPointConfigList){
            if(bpc.getTestStepId().equals(testStepId)){
                // Copies only the condition text and its enabled flag from the BreakPoint's
                // properties into the stored entry.
                bpc.getProperties().setCondition(getBreakPoint(testStepId).getPropertiesConfig().getCondition());
                bpc.getProperties().setConditionEnabled(getBreakPoint(testStepId).getPropertiesConfig().getConditionEnabled());
                breakPointConfigList.set(i, bpc);
                break;
            }
            i++;
        }

    }
    /**
     * Returns true when no condition applies, so the caller's enabled check alone decides; a
     * breakpoint with its condition enabled and a state other than NONE runs execute and returns
     * its result.
     */
    public boolean shouldBreakAt(TestCaseRunner testRunner, TestCaseRunContext runContext ,String testStepId) {
        boolean conditionEnabled;
       BreakPoint breakPoint= getBreakPoint(testStepId);
        conditionEnabled= breakPoint!=null? breakPoint.isConditionEnabled():false;
        if(conditionEnabled && breakPoint.getState()!= BreakPoint.State.NONE){
            breakPoint.execute(runContext,testRunner );
            return breakPoint.getResult();
        }
        return true;
    }

    public boolean hasEnabledBreakPoint(String testStepId){

        BreakPoint breakPoint=getBreakPoint(testStepId);
        if(breakPoint!=null && breakPoint.getState().equals(BreakPoint.State.ENABLED)){
            return true;
        }
        return false;
    }
    public void removeBreakPoint(String testStepId) {
        breakPointMap.remove(testStepId);
        removeFromConfig(testStepId);
    }
    
    private void removeFromConfig(String testStepId) {
        for(BreakPointConfig bpc:breakPointConfigList) {
            if(bpc.getTestStepId().equals(testStepId)){
                // Breaking right after the remove stops the for-each iterator from advancing over
                // the changed list, which would throw ConcurrentModificationException.
                breakPointConfigList.remove(bpc);
                break;
            }
        }
    }
    /**
     * Swaps in a new config list and rebuilds the map from it; BreakPoint objects obtained earlier
     * are no longer the ones held here.
     */
    public void resetConfigOnMove(List<BreakPointConfig> breakPointConfigs) {
        breakPointMap.clear();
        breakPointConfigList=breakPointConfigs;
        initBreakPointMap();
    }

}

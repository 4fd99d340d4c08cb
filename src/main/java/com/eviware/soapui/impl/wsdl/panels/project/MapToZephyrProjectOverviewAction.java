/*
 * Project action that records a click event with the analytics manager and then runs the inherited
 * mapping configuration action on the project. Tracking comes first, so the click is recorded even
 * if the configuration action fails.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.project.ClickMapToZephyrEvent;

@ActionConfiguration(targetType = WsdlProjectPro.class)
public class MapToZephyrProjectOverviewAction extends ProjectZephyrConfigurationAction {

   @Override
   public void perform(WsdlProjectPro project, Object param) {
      Analytics.getAnalyticsManager().trackEvent(new ClickMapToZephyrEvent());
      super.perform(project, param);
   }
}

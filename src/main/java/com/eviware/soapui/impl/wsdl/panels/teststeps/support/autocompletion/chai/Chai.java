package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion.chai;

public abstract class Chai {

  public Chai() {
  }

  ;

  /**
   * Target object, provides a BDD API chain.
   *
   * @param object The object on which to apply assertions.
   */
  public final ChaiObjectBDD expect(Object object) {
    // Always returns null, whatever object is passed, including null.
    return null;
  }

  ;

  /**
   * Target object, provides an alternative BDD API chain (no function invocations).
   */
  public final ChaiObjectBDD should() {
    return null;
  }

  ;


}

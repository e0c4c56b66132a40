/*
 * Callback receiving a component's name, its location and its default test text.
 */
package org.evlatec.jwtgen.model.proxy;

public interface ITestDomListener {
  void newTestDom(String componentName, String componentLocation, String defaultTest);
}

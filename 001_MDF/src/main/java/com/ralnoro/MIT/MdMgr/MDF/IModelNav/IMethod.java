/*
 * Method element giving its parameters, signature string and owning class; parameters can be
 * appended.
 */
package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

import java.util.Enumeration;

public interface IMethod extends IModelElement {
  public Enumeration getParameters();

  public String getSignatureString();

  public IUmlClass getUmlClass();

  public void addParameter(IParameter newIParameter);
}

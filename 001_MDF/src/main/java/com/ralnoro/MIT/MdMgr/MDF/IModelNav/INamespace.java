/*
 * Element that contains other elements, which can be listed or found by shortName.
 */
package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

import java.util.Enumeration;

public interface INamespace extends IModelElement {

  public Enumeration getContainedElements();

  public IModelElement getContainedElement(String shortName);
}

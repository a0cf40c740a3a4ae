/*
 * Model attribute with a type, an owning class and a length, plus an addRequired flag that, unlike
 * the others, can be set.
 */
package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

public interface IAttribute extends IModelElement {
  static final String type = null;
  static final int length = 0;
  static final boolean addRequired = false;

  public String getType();

  public IUmlClass getUmlClass();

  public int getLength();

  public boolean getAddRequired();

  public void setAddRequired(boolean addRequired);
}

/*
 * Method parameter with a kind, a type, a length, optional and variable-argument flags, and its
 * owning method. The interface fields are shared constants, not per-parameter values.
 */
package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

public interface IParameter extends IModelElement {

  static final String type = null;
  static final String kind = null;
  static final boolean optional = false;
  static final boolean variableArguments = false;
  static final int length = 0;

  public String getKind();

  public String getType();

  public boolean isOptional();

  public boolean isVariableArguments();

  public IMethod getMethod();

  public int getLength();

}

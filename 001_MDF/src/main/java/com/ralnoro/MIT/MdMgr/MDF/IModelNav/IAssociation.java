/*
 * Read-only view of an association between two UML classes, called ends A and B, with getters for
 * each end's role, qualifier, cardinality and description. Only the addRequired flags of the two
 * ends can be set.
 */
package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

import java.util.Enumeration;

public interface IAssociation extends IModelElement {
  /**
   * Interface fields are implicitly public static final, so these null and false values are shared
   * constants, not per-association state; each association's values come from the getters.
   */
  static final String optimizedFor = null;
  static final boolean isOrdered = false;
  static final String roleA = null;
  static final String roleB = null;
  static final String qualifierA = null;
  static final String qualifierB = null;
  static final String cardinalityA = null;
  static final String cardinalityB = null;
  static final boolean addRequiredB = false;
  static final boolean addRequiredA = false;

  public boolean getIsOrdered();

  public String getOptimizedFor();

  public String getRoleA();

  public String getRoleAShortName();

  public String getRoleB();

  public String getRoleBShortName();

  public String getQualifierA();

  public String getQualifierB();

  public String getCardinalityA();

  public String getCardinalityB();

  public IUmlClass getUmlClassA();

  public IUmlClass getUmlClassB();

  public Enumeration getUmlClasses();

  public boolean getAddRequiredB();

  public void setAddRequiredB(boolean addRequired);

  public boolean getAddRequiredA();

  public void setAddRequiredA(boolean addRequired);

  public String getStoreWithRole();

  public String getRoleADescription();

  public String getRoleBDescription();
}

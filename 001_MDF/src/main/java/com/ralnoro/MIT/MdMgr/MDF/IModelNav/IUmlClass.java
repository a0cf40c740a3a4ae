package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

import java.util.Enumeration;

public interface IUmlClass extends INamespace {

  public Enumeration getAttributes();

  public Enumeration getAssociations();

  public Enumeration getContainedElements();

  public Enumeration getMethods();

  /** Returns null if there is no supertype */
  public IUmlClass getSuperclass();

  public IUmlClass addSubclass(IUmlClass subSubClass);

  public Enumeration getSubclasses();

  public Enumeration getAllSubclasses();

  public IPackage getPackage();

  public void setExtendLevel();

  public void inheritAll();

  public IMethod getMethodByName(String methodName);

  public void addMethod(IMethod anIMethod);

  public IAssociation addAssociation(IAssociation association);

  /** return "A", "B" or null. */
  public String associationParticipation(IAssociation assoc);
}

package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

import java.util.Enumeration;

/**
 * A model class: a namespace inside a package, with at most one superclass and any number of
 * subclasses.
 */
public interface IUmlClass extends INamespace {

  /**
   * Answer the Attributes of this Class directly from the Model
   */
  public Enumeration getAttributes();

  /**
   * Answer an Enumeration of Associations where this Class is either the source or the target.
   */
  public Enumeration getAssociations();

  /**
   * Answer all of the elements contained within this Class, including further levels of nested namespaces
   */
  public Enumeration getContainedElements();

  /**
   * Answer the Methods of this Class directly from the Model
   */
  public Enumeration getMethods();

  /** Returns null if there is no supertype */
  public IUmlClass getSuperclass();

  /**
   * Add a specified Class to the list of subclasses of this Class
   *
   * @param theSubclass the Class to be added
   */
  public IUmlClass addSubclass(IUmlClass theSubclass);

  /**
   * Answer an Enumeration of the direct subclasses of this Class
   */
  public Enumeration getSubclasses();

  /**
   * Answer an Enumeration of all the subclasses of this Class, including further levels of subclass
   */
  public Enumeration getAllSubclasses();

  /**
   * Answer the Package containing this Class.
   */
  public IPackage getPackage();

  /**
   * Set the ModelElement.ShortName of this Class to be used for generation for any of its subclasses that are in a different package.
   */
  public void setExtendLevel();

  /**
   * copy our name and description down to our subclasses, create associations pointed to us by our subclasses
   * and copy our attributes down to our subclasses where name or type on null or "".
   * on propagated attrs, null out the code name and add to shortName
   */
  public void inheritAll();

  /**
   * Lookup by method name among this class's methods.
   */
  public IMethod getMethodByName(String methodName);

  public void addMethod(IMethod anIMethod);

  /**
   * Returns an IAssociation rather than void, so callers can chain on the result.
   */
  public IAssociation addAssociation(IAssociation association);

  /** return "A", "B" or null. */
  public String associationParticipation(IAssociation assoc);
}

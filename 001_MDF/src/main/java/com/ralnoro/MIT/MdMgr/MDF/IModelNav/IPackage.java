/*
 * Namespace that lists a package's associations, classes, components and nested packages, and has
 * a getPackage accessor.
 */
package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

import java.util.Enumeration;

public interface IPackage extends INamespace {

  static final String  defaultPackageName = "";

  public Enumeration getAssociations();

  public Enumeration getUmlClasses();

  public Enumeration getComponents();

  public IPackage getPackage();

  public Enumeration getPackages();

}

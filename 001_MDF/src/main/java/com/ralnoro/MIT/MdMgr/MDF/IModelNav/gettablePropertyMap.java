package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

/** Generic object which has properties which can retrieved by get().
 */
public interface gettablePropertyMap {
  /**
   * The result type depends on the property, so callers cast. ElementSorter requires a String
   * here.
   */
  public Object get(String propertyName);
}

/*
 * Data type element with a settable implementation type name and three settable byte lengths. Its
 * two link fields are interface constants fixed at null, not per-instance links.
 */
package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

public interface IDataType extends IModelElement {
  static final IPackage lnkIPackage = null;
  static final IDataType lnkPointerType = null;

  public String getImplType();

  public void setImplType(String newImplType);

  public int getImplBaseByteLength();

  public void setImplBaseByteLength(int newImplBaseByteLength);

  public int getImplCharByteLength();

  public void setImplCharByteLength(int newImplCharByteLength);

  public int getImplTermByteLength();

  public void setImplTermByteLength(int newImplTermByteLength);
}

package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * The log field is captured as System.out when this interface loads. setLog cannot change it
 * because it is final.
 */
public interface IModel {
  /**
   * Global logging PrintStream.
   */
  static final PrintStream log = System.out;

  /**
   * Look up  a model (from this model or any super model) by shortName,
   * or any entity in the model by shortName,
   * or any entity type in the model by shortName.
   * If it is a model, return it.
   * If it is not found, return null.
   */
  public Object get(String shortName);

  public String getShortName();

  public String getName();

  public boolean load();

  public boolean save(String pathname);

  public Enumeration getPackages();

  public String getLongName();

  public String getDescription();

  public String getFullName();

  public PrintStream getLog();

  public void setLog(PrintStream log);

  public void setInputStream(InputStream newInputStream, String modelFilename);

  public void setTagsInputStream(InputStream newTagsInputStream, String tagsFilename);

  public void setTagsOutputPathname(String newTagsOutputPathname);

  public void setUri(String modelFilename);

  public void setTagsUri(String tagsFilename);

  public HashMap getTagMapById(String oId);

  public void addTaggedValue(IModelElement anElement, String tag, String content);

  public void addTaggedValue(String oId, String tag, String content);

  public void finish();

  public void registerClass(IUmlClass aClass);

  /**
   * getClass takes a full name. The sibling lookups key on codeName, shortName or oId instead.
   */
  public IUmlClass getClass(String fullname);

  public IUmlClass getClassByCodeName(String codeName);

  public IUmlClass getClassByShortName(String shortName);

  public IUmlClass getClassById(String oId);

  public IDataType getDataTypeByShortName(String name);

  public IDataType getDataTypeById(String oId);
}

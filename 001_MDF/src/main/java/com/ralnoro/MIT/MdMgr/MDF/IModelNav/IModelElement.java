package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

import java.io.PrintStream;

/**
 * A model element whose properties are described in tagged values.
 */
public interface IModelElement extends gettablePropertyMap {
  /**
   * Tagged-value names, usable as property keys for get and put.
   */
  static final String aliasTag = "alias";
  static final  String nameTag = "name";
  static final  String codeNameTag = "codeName";
  static final  String fullNameTag = "fullName";
  static final  String longNameTag = "longName";
  static final  String shortNameTag = "shortName";
  static final  String lengthTag = "length";
  static final  String persistedTag = "persisted";
  static final  String descriptionTag = "description";
  static final  String disabledTag = "disabled";
  static final  String oIdTag = "oId";
  static final  String guIdTag = "guId";

  /**
   * Redeclares gettablePropertyMap.get. Attribute and Method answer their own fields first and
   * pass any other name on to the tagged values.
   */
  public abstract Object get(String propertyName);

  /**
   * Answer the name
   */
  public abstract String getName();

  public abstract String getOId();

  public abstract String getGuId();

	/**
	 * Answer the shortName tagged value
	 */
	public abstract String getShortName();

	/**
	 * Answer the codeName tagged value
	 */
	public abstract String getCodeName();

	/**
	 * Answer the longName tagged value
	 */
	public abstract String getLongName();

	/**
	 * Answer the fullName tagged value
	 */
	public abstract String getFullName();

 /**
  * Answer the description tagged value
  */
 public abstract String getDescription();

  /**
   * Answer the packageCode for this element
   */
  public abstract String getPackageCode();

  /**
   * Both dump and template methods write to the given stream and return nothing.
   */
  public abstract void dumpProperties(PrintStream out);

  public abstract void templateProperties(PrintStream out);

  public abstract void put(String propertyName, Object value);

  public abstract void putPermanently(String propertyName, Object value);

	/**
	 * Create a new Element of this type
	 *
	 * @param type the type of element, such as "UmlClass" or "DataType"
	 */
	public IModelElement newElement(String type);
}

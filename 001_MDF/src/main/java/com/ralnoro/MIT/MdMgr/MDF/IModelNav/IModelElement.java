package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

import java.io.PrintStream;

public interface IModelElement extends gettablePropertyMap {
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

  public abstract Object get(String propertyName);

  public abstract String getName();

  public abstract String getOId();

  public abstract String getGuId();

	public abstract String getShortName();

	public abstract String getCodeName();

	public abstract String getLongName();

	public abstract String getFullName();

 public abstract String getDescription();

  public abstract String getPackageCode();

  public abstract void dumpProperties(PrintStream out);

  public abstract void templateProperties(PrintStream out);

  public abstract void put(String propertyName, Object value);

  public abstract void putPermanently(String propertyName, Object value);

	public IModelElement newElement(String tagName);
}

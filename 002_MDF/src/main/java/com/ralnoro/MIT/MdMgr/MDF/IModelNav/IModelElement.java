package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

import java.io.PrintStream;

/**
 * A model element whose properties are described in tagged values.
 */

public interface IModelElement extends gettablePropertyMap {
    String aliasTag = "alias";
    String nameTag = "name";
    String codeNameTag = "codeName";
    String fullNameTag = "fullName";
    String longNameTag = "longName";
    String shortNameTag = "shortName";
    String lengthTag = "length";
    String persistedTag = "persisted";
    String descriptionTag = "description";
    String disabledTag = "disabled";
    String oIdTag = "oId";
    String guIdTag = "guId";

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

    public abstract void dumpProperties(PrintStream stream);

    public abstract void templateProperties(PrintStream stream);

    public abstract void put(String propertyName, Object value);

    public abstract void putPermanently(String propertyName, Object value);

    /**
     * Create a new Element of this type
     *
     * @param theFullName
     */
    public abstract IModelElement newElement(String theFullName);
}

/*
 * Models a data type read from a DOM element: its implementation type, three byte lengths, a
 * pointer target type and a length-parameter flag. Each value can be set through a typed setter or
 * through the case-insensitive string-keyed put, and read back through get, which turns numbers
 * and the flag into strings. Unknown keys fall through to ModelElement. The full name is fixed at
 * construction from the owning package, if one is given.
 */
package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IDataType;

import org.w3c.dom.Element;

public class DataType extends ModelElement implements IDataType
{
	/* (non-Javadoc)
   * @see com.ralnoro.MIT.MdMgr.MDF.XMIModelNav.ModelElement#setFullName()
   */
	public void setFullName() {
		// With package full name "a.b" and name "Int" this gives "a.b.Int(dataType)"; with no
		// package, or an empty package name, it stays "Int".
		fullName = name;
		if (lnkPackage != null) {
			String parentName = lnkPackage.getFullName();
			if (parentName != null && parentName.length() > 0) {
				fullName =  parentName + "." + fullName + "(dataType)";
			}
		}
		super.setFullName();
	}


	private String implType;
	public String getImplType() {
		return implType;
	}
	public void setImplType(String implType) {
		this.implType = implType;
	}
	
	private int implBaseByteLength;
	public int getImplBaseByteLength() {
		return implBaseByteLength;
	}
	public void setImplBaseByteLength(int implBaseByteLength) {
		this.implBaseByteLength = implBaseByteLength;
	}
	
	private int implCharByteLength;
	public int getImplCharByteLength() {
		return implCharByteLength;
	}
	public void setImplCharByteLength(int implCharByteLength) {
		this.implCharByteLength = implCharByteLength;
	}
	
	private int implTermByteLength;
	public int getImplTermByteLength() {
		return implTermByteLength;
	}
	public void setImplTermByteLength(int implTermByteLength) {
		this.implTermByteLength = implTermByteLength;
	}
	
	private DataType lnkPointerType;
	public void setPointerType(Object newType)
	{
		// Only a DataType or null is accepted; any other object fails here with
		// ClassCastException.
		lnkPointerType = (DataType) newType;
	}
	public Object getPointerType() { return lnkPointerType; }
	
	private boolean requiresLengthParm;
      	
	/**
	 * Package-private owner used to build the full name; it is null for the constructors that take
	 * no package.
	 */
	Package lnkPackage;
	
	/**
	 * Common constructor.
	 * @param domElement the domElement.
	 */
	public DataType(Element domElement, Package aPackage) {
		super(domElement, aPackage);
		// Assigned before setFullName so that the package prefix is included.
		lnkPackage = aPackage;
		setFullName();
	}
	
	public DataType(Element realElement)
	{
		super(realElement);
		setFullName();
	}
	
	/**
	 * Derived class constructor.
	 */
	public DataType()
	{
		setFullName();
	}

	/**
	 * <P>Get the property value specified.</P>
	 * @param propertyName
	 * @return The value.
	 */
	public Object get(String propertyName)
	{
		// Names match ignoring case. pointerType returns the DataType object itself, the byte
		// lengths come back as decimal strings such as "4", and requiresLengthParm comes back as
		// "true" or "false".
		if ("pointerType".equalsIgnoreCase(propertyName)) return getPointerType();
		if ("implType".equalsIgnoreCase(propertyName)) return getImplType();
		if ("implBaseByteLength".equalsIgnoreCase(propertyName)) return new String(""+implBaseByteLength);
		if ("implCharByteLength".equalsIgnoreCase(propertyName)) return new String(""+implCharByteLength);
		if ("implTermByteLength".equalsIgnoreCase(propertyName)) return new String(""+implTermByteLength);
		if ("requiresLengthParm".equalsIgnoreCase(propertyName)) return getRequiresLengthParmString();
		//Not one of ours, delegate.
		return super.get(propertyName);
	}
	
	/**
	 * <P>Set the property specified.</P>
	 * @param propertyName The property name to set.
	 * @param propertyValue The property value to set.
	 */
	public void put(String propertyName, Object propertyValue)
	{
		// Every value except pointerType must be a String, or the cast throws ClassCastException;
		// the three length strings are parsed as integers.
		if ("implType".equalsIgnoreCase(propertyName)) { setImplType((String)propertyValue); }
		else if ("implBaseByteLength".equalsIgnoreCase(propertyName)) { setImplBaseByteLength((String)propertyValue); }
		else if ("implCharByteLength".equalsIgnoreCase(propertyName)) { setImplCharByteLength((String)propertyValue); }
		else if ("implTermByteLength".equalsIgnoreCase(propertyName)) { setImplTermByteLength((String)propertyValue); }
		else if ("pointerType".equalsIgnoreCase(propertyName)) { setPointerType(propertyValue); }
		else if ("requiresLengthParm".equalsIgnoreCase(propertyName)) { setRequiresLengthParm((String)propertyValue); }
		else super.put(propertyName, propertyValue);
	}
	public void setImplBaseByteLength(String len)
	{
		// Throws NumberFormatException for null, empty or non-numeric text, including "4 " with a
		// trailing space.
		implBaseByteLength = Integer.parseInt(len);
	}
	public void setImplCharByteLength(String len)
	{
		implCharByteLength = Integer.parseInt(len);
	}
	public void setImplTermByteLength(String len)
	{
		implTermByteLength = Integer.parseInt(len);
	}
	public boolean getRequiresLengthParm() { return requiresLengthParm; }
	public void setRequiresLengthParm(boolean requiresLengthParm)
	{
		this.requiresLengthParm = requiresLengthParm;
	}
	public String getRequiresLengthParmString() { return requiresLengthParm ? "true" : "false"; }
	public void setRequiresLengthParm(String requiresLengthParm)
	{
		// Only "true", in any case, sets the flag; "yes" or "1" clear it, and null throws
		// NullPointerException.
		this.requiresLengthParm = requiresLengthParm.equalsIgnoreCase("true");
	}
}

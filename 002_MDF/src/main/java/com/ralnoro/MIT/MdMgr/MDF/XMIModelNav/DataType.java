package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IDataType;

import org.w3c.dom.Element;

public class DataType extends ModelElement implements IDataType {

Package lnkPackage;

public void setFullName() {
fullName = name;
if (lnkPackage != null) {
String parentName = lnkPackage.getFullName();
if ((parentName != null) && (parentName.length() > 0)) {
fullName = parentName + "." + fullName + "(dataType)";
}
}
super.setFullName();
}

private String implType;

public String getImplType() {
return implType;
}

public void setImplType(String arg) {
implType = arg;
}

private int implBaseByteLength;

public int getImplBaseByteLength() {
return implBaseByteLength;
}

public void setImplBaseByteLength(int arg) {
implBaseByteLength = arg;
}

private int implCharByteLength;

public int getImplCharByteLength() {
return implCharByteLength;
}

public void setImplCharByteLength(int arg) {
implCharByteLength = arg;
}

private int implTermByteLength;

public int getImplTermByteLength() {
return implTermByteLength;
}

public void setImplTermByteLength(int arg) {
implTermByteLength = arg;
}

private DataType lnkPointerType;

public void setPointerType(Object arg) {
lnkPointerType = (DataType) arg;
}

public Object getPointerType() {
return lnkPointerType;
}

public DataType(Element elementArg, Package lnkPackageArg) {
super(elementArg, lnkPackageArg);
lnkPackage = lnkPackageArg;
setFullName();
}

public DataType(Element elementArg) {
super(elementArg);
setFullName();
}

public DataType() {
setFullName();
}

public Object get(String nameArg) {
if ("pointerType".equalsIgnoreCase(nameArg)) {
return getPointerType();
}
if ("implBaseByteLength".equalsIgnoreCase(nameArg)) {
return new String("" + implBaseByteLength) ;
}
if ("implCharByteLength".equalsIgnoreCase(nameArg)) {
return new String("" + implCharByteLength) ;
}
if ("implTermByteLength".equalsIgnoreCase(nameArg)) {
return new String("" + implTermByteLength) ;
}
if ("requiresLengthParm".equalsIgnoreCase(nameArg)) {
return getRequiresLengthParmString();
}
Object myObject = super.get(nameArg);
return myObject;
}

public void put(String nameArg, Object valueArg) {

if ("implType".equalsIgnoreCase(nameArg)) {
setImplType((String) valueArg);
} else if ("implBaseByteLength".equalsIgnoreCase(nameArg)) {
setImplBaseByteLength((String) valueArg);  ;
} else if ("implCharByteLength".equalsIgnoreCase(nameArg)) {
setImplCharByteLength((String) valueArg);  ;
} else if ("implTermByteLength".equalsIgnoreCase(nameArg)) {
setImplTermByteLength((String) valueArg);
} else if ("pointerType".equalsIgnoreCase(nameArg)) {
setPointerType(valueArg);
} else if ("requiresLengthParm".equalsIgnoreCase(nameArg)) {
setRequiresLengthParm((String) valueArg);
} else {
super.put(nameArg, valueArg);
}
}

public void setImplBaseByteLength(String arg) {
implBaseByteLength = Integer.parseInt(arg);
}

public void setImplCharByteLength(String arg) {
implCharByteLength  = Integer.parseInt(arg);
}

public void setImplTermByteLength(String arg) {
implTermByteLength = Integer.parseInt(arg);
}

private boolean requiresLengthParm;

public boolean getRequiresLengthParm() {
return requiresLengthParm;
}


public void setRequiresLengthParm(boolean arg) {
requiresLengthParm = arg;
}

public String getRequiresLengthParmString() {
return (requiresLengthParm ? "true" : "false");
}

public void setRequiresLengthParm(String arg) {
requiresLengthParm = arg.equalsIgnoreCase("true");
}

}

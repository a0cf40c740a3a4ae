package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IParameter;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Method extends ModelElement implements IMethod {

private Vector lnkParameters;

public Enumeration getParameters() {
if (lnkParameters == null) {
lnkParameters = new Vector();
if (domElement != null) {
NodeList parameterListList = domElement.getElementsByTagName("Foundation.Core.BehavioralFeature.parameter");
for (int listIndex = 0; listIndex < parameterListList.getLength(); listIndex++) {
Element parameters = (Element) parameterListList.item(listIndex);
NodeList parameterList = null;
int maxIndex = 0;

if (parameters != null ) {
parameterList = parameters.getElementsByTagName("Foundation.Core.Parameter");
} else {
parameterList = domElement.getElementsByTagName("UML:Parameter");
}
if (parameterList == null) {
maxIndex = 0;
} else {
maxIndex = parameterList.getLength();
}
for (int index = 0; index < maxIndex; index++) {
Node aNode = parameterList.item(index);
if (aNode.getNodeType() == Node.ELEMENT_NODE) {
Element parameterElement = (Element) aNode;
Parameter newParameter = new Parameter(parameterElement, this);
lnkParameters.addElement(newParameter);
}
}
}
}
}
Enumeration els = lnkParameters.elements();
return els;
}

public String signatureString;

public String getSignatureString() {
return signatureString;
}

public Method() {
setFullName();
}

public Method(Element elementArg) {
super(elementArg);
setFullName();
}

protected int getMaxShortNameLength() {
return maxShortNameLength;
}

protected static int maxShortNameLength = 31;
private boolean isRegisteredWithClass = false;

public Method(Element elementArg, UmlClass umlClassArg) {
super(elementArg, umlClassArg);
isRegisteredWithClass = true;
setUmlClass(umlClassArg);
setFullName();
String isOverrideString = (String) propertyMap.get("isOverride");
if (isOverrideString != null) {
if (isOverrideString.trim().equalsIgnoreCase("true")) {
setIsOverride(true);
}
}
//set visibility public by default if no visibility specified
if ((getVisibility() == null) || (getVisibility().length() == 0)) {
setVisibility("public");
}

// Checking on codeNames for methods
int codeNameLength = -1;

if (codeName != null)
	codeNameLength = codeName.length();
	
if (codeNameLength != 3) {

	Model.singletonModel.getLog().println("WARNING: Method has null or invalid codeName. " +
		"name=" + name + " fullName=" + fullName + " shortName=" + shortName + " longName=" + longName + " codeName=" + codeName + ".");
}

}

private boolean isOverride = false;

public boolean getIsOverride() {
return isOverride;
}

public void setIsOverride(boolean arg) {
isOverride = arg;
}

public void setIsOverride(String arg) {
isOverride = arg.equalsIgnoreCase("true") || arg.equalsIgnoreCase("yes") || arg.equalsIgnoreCase("1");
}

private UmlClass lnkUmlClass;

public IUmlClass getUmlClass() {
return lnkUmlClass;
}

public void setUmlClass(IUmlClass elementArg) {
lnkUmlClass = (UmlClass) elementArg;
setFullName();
if (! isRegisteredWithClass) {
isRegisteredWithClass = true;
elementArg.addMethod((IMethod) this);
}
}

public void put(String nameArg, Object valueArg) {
if ("signatureString".equalsIgnoreCase(nameArg)) {
setSignatureString((String) valueArg);
} else if ("isOverride".equalsIgnoreCase(nameArg)) {
setIsOverride((String) valueArg);
} else if ("parameters".equalsIgnoreCase(nameArg)) {
setParameters((Vector) valueArg);
}else if ("class".equalsIgnoreCase(nameArg) || "umlClass".equalsIgnoreCase(nameArg)) {
setUmlClass((UmlClass) valueArg);
} else if ("visibility".equalsIgnoreCase(nameArg)) {
setVisibility((String) valueArg);
} else {
super.put(nameArg, valueArg);
}
}

public Object get(String nameArg) {
if ("class".equalsIgnoreCase(nameArg) || "umlClass".equalsIgnoreCase(nameArg)) {
return lnkUmlClass;
}
if ("signatureString".equalsIgnoreCase(nameArg)) {
return signatureString;
}
if ("isOverride".equalsIgnoreCase(nameArg)) {
return isOverride? "true" : "false";
}
if ("parameters".equalsIgnoreCase(nameArg)) {
return getParameters();
}
Object myObject = super.get(nameArg);
return myObject;
}

public void setFullName() {

if (lnkUmlClass != null) {
fullName = lnkUmlClass.getFullName() + "." + name + "()";
} else {
fullName = name + "()";
}
super.setFullName();
}

public void setSignatureString(String signatureString) {
this.signatureString = signatureString;
}

public void setParameters(Vector insert) {
lnkParameters = insert;
}

public void addParameter(IParameter newIParameter) {
if (lnkParameters == null) {
lnkParameters = new Vector();
}
lnkParameters.add(newIParameter);
}

}

package com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IParameter;

import org.w3c.dom.Element;

public class Parameter extends ModelElement implements IParameter {
    /** Builds the parameter from its DOM element for the given method */
    public Parameter(Element domElement, Method method) {
        super(domElement);

        setMethod(method);

        // we have to guess if it is an input or an output parameter
        if (description.indexOf("input") >= 0) {
            kind = "input";
        } else if (description.indexOf("output") >= 0) {
            kind = "output";
        }

        type = domElement.getAttribute("TYPE");
	uniqueNameOfType = type;
	
	if (fullName == null || (fullName != null && fullName.length()==0)) {
	    fullName=name + ":" + type + "(" + kind + ")";
	    if (lnkMethod != null) {
		fullName = lnkMethod.getFullName() + " " + fullName;
	    }
	}
    }

    public Parameter() {
    }

    public String getType() {
        return type;
    }

    public String getKind() {
        return kind;
    }

    public boolean isOptional() {
        return optional;
    }

    public boolean isVariableArguments() {
        return variableArguments;
    }

    public IMethod getMethod() {
        return lnkMethod;
    }

    public void setMethod(Method method) {
        lnkMethod = method;
    }

    public Object get(String propertyName) {
        if ("type".equals(propertyName))
            return type;
        else if ("type".equals(propertyName))
            return type;
        else if ("kind".equals(propertyName))
            return kind;
	else if ("uniqueNameOfType".equals(propertyName))
	    return uniqueNameOfType;
        else if ("optional".equals(propertyName))
            return new Boolean(optional).toString();
        else if ("variableArguments".equals(propertyName))
            return new Boolean(variableArguments).toString();
        else if ("longName".equals(propertyName))
            propertyName = "alias";
        else if ("description".equals(propertyName))
            return description;
        Object propertyValue = domElement.getAttribute(propertyName);
        return propertyValue;
    }
    public String type;
    public String kind; // input or output
    public boolean optional;
    public boolean variableArguments;

    private String uniqueNameOfType;
    private Element typeElement;

    /**
     * Parent Method
     */
    private Method lnkMethod;

    public int getLength() {
        return length;
    }

    private int length;
}

package com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav;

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
    public String signatureString;

    private UmlClass lnkUmlClass;


    /**
     * Construct a Method from a DOM element of the model.
     */
    public Method(Element domElement, UmlClass modelClass) {
        super(domElement);

        int codeNameLength = -1;
        if (codeName != null)
            codeNameLength = codeName.length();
        if (codeNameLength != 3) {
            Model.singletonModel.getLog().println("ERROR: Method has null or invalid codeName. name=" + name + " shortName=" + shortName + " longName=" + longName + " codeName=" + codeName + ".");
        }

        setUmlClass(modelClass);

        if (fullName == null
                || (fullName != null && fullName.length() == 0)) {
            // There was no fullName; build one from the UmlClass name and the name
            if (lnkUmlClass != null) {
                fullName = lnkUmlClass.getFullName()
                        + "."
                        + name
                        + "()";
            } else {
                fullName = name + "()";
            }
        }
    }


    /**
     * Answer the Parameters for this Method
     */

    public Enumeration getParameters() {
        if (lnkParameters == null) {
            lnkParameters = new Vector();

            NodeList parameterList = domElement.getChildNodes();
            int maxIndex = parameterList.getLength();
            for (int index = 0; index < maxIndex; index++) {
                Node aNode = parameterList.item(index);
                if (aNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element parameterElement = (Element) aNode;
                    Parameter newParameter = new Parameter(parameterElement, this);
                    lnkParameters.addElement(newParameter);
                }
            }
        }
        return lnkParameters.elements();
    }

    /**
     * Answer the signature String for this Method
     */

    public String getSignatureString() {
        return signatureString;
    }

    public Method(Element realElement) {
        super(realElement);
    }

    public Method() {
        super();
    }

    private boolean isOverride = false;

    public IUmlClass getUmlClass() {
        return lnkUmlClass;
    }

    public void setUmlClass(IUmlClass umlClass) {
        lnkUmlClass = (UmlClass) umlClass;
    }

    public Object get(String propertyName) {
        if ("class".equals(propertyName) || "umlClass".equals(propertyName))
            return lnkUmlClass;
        if ("signatureString".equals(propertyName)) {
            return signatureString;
        }
        if ("parameters".equals(propertyName)) {
            return getParameters();
        }
        Object propertyValue = super.get(propertyName);
        return propertyValue;
    }


    public boolean getIsOverride() {
        return isOverride;
    }

    public void setIsOverride(boolean isOverride) {
        this.isOverride = isOverride;
        this.isOverride = isOverride;
    }

    public void addParameter(IParameter newIParameter) {
        if (lnkParameters == null) lnkParameters = new Vector();
        lnkParameters.add(newIParameter);
    }
}

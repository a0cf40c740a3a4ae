package com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAttribute;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class Attribute extends ModelElement implements IAttribute {
    private UmlClass lnkUmlClass;
    public String type;

    private int length;

    private String matchRule;
    private String securityClass;
    private String initialValue; // Character values read from INITIALVALUE are wrapped in ""
    private boolean addRequired;
    private boolean updateAllowed;
    private boolean persisted;
    private String CMRAttrCode;
    private String dataTypeName;

    /**
     * Make an Attribute from a DOM element of the model
     */
    public Attribute(Element domElement, UmlClass modelClass) {
        super(domElement);

        setUmlClass(modelClass);

        if (fullName == null || (fullName != null && fullName.length() == 0)) {
            // There was no fullName; build one from the UmlClass name, the name and the type
            if (lnkUmlClass != null) {
                fullName = lnkUmlClass.getFullName() + "." + name + ":" + type;
            } else {
                fullName = name + ":" + type;
            }
        }

        String test = domElement.getAttribute("ADDREQUIRED");
        if (test == null) {
            addRequired = false;
        } else if (test.equalsIgnoreCase("True")) {
            addRequired = true;
        } else {
            addRequired = false;
        }

        type = domElement.getAttribute("TYPE");

        dataTypeName = domElement.getAttribute("DATATYPE");

        CMRAttrCode = domElement.getAttribute("CMRAttrCode");

        if (type.equals("C")) {
            String lengthstr = CMRAttrCode;
            if (lengthstr != null) {
                try {
                    StreamTokenizer toker = new StreamTokenizer(new StringReader(lengthstr));

                    while (toker.nextToken() != StreamTokenizer.TT_EOF) {
                        // check for a number
                        if (toker.ttype == StreamTokenizer.TT_NUMBER) {
                            length = (int) toker.nval;
                        }
                    }

                } catch (IOException e) {
                    Model.singletonModel.getLog().println("Error: " + e + " parsing Attribute " + name + "'s length property : '" + lengthstr + "'");
                    length = 0;
                }

                if (length == 0) {
                    Model.singletonModel.getLog().println("Warning: Attribute " + name + " has invalid length property : '" + lengthstr + "'");
                }
            }
        }

        if (type.equalsIgnoreCase("C"))
            initialValue = "null";
        else if (type.equalsIgnoreCase("d"))
            initialValue = "missing";
        else if (type.equalsIgnoreCase("i"))
            initialValue = "missing";
        else if (type.equalsIgnoreCase("l"))
            initialValue = "-1";
        else if (type.equalsIgnoreCase("b"))
            initialValue = "false";
        else if (type.equalsIgnoreCase("p"))
            initialValue = "NULL";

        matchRule = domElement.getAttribute("MATCHRULE");
        if (matchRule == null || matchRule.equals("")) {
            matchRule = "MISSING";
        }

        securityClass = domElement.getAttribute("SECURITYCLASS");
        if (securityClass == null || securityClass.equals("")) {
            securityClass = "MISSING";
        }

        test = domElement.getAttribute("UPDATEALLOWED");
        if (test == null) {
            updateAllowed = true;
        } else if (test.equalsIgnoreCase("True")) {
            updateAllowed = true;
        } else if (test.equalsIgnoreCase("False")) {
            updateAllowed = false;
        } else {
            updateAllowed = true;
        }

        test = domElement.getAttribute("PERSISTED");
        if (test == null) {
            persisted = true;
        } else if (test.equalsIgnoreCase("True")) {
            persisted = true;
        } else {
            persisted = false;
        }


        NodeList initialValueNodeList = domElement.getElementsByTagName("INITIALVALUE");
        int maxIndex = initialValueNodeList.getLength();
        for (int index = 0; index < maxIndex; index++) {
            Node aNode = initialValueNodeList.item(index);
            short nodeType = aNode.getNodeType();
            String nodeName = aNode.getNodeName();
            String nodeValue = aNode.getNodeValue();
            if (nodeValue != null)
                nodeValue = nodeValue.replace('\t', ' ').trim();
            if (nodeValue == null) {
                NodeList childrenList = aNode.getChildNodes();
                int maxIx = childrenList.getLength();
                for (int ix = 0; ix < maxIx; ix++) {
                    Node child = childrenList.item(ix);
                    short childType = child.getNodeType();
                    String childName = child.getNodeName();
                    String childValue = child.getNodeValue();
                    if (childValue != null)
                        childValue = childValue.replace('\t', ' ').trim();
                    if (childValue != null && childValue.length() > 0)
                        nodeValue = childValue;
                    if (nodeValue == null && childType == Node.TEXT_NODE) {
                        Text text = (Text) child;
                        nodeValue = text.getNodeValue();
                        if (nodeValue != null)
                            nodeValue = nodeValue.replace('\t', ' ').trim();
                    }
                    if (nodeValue != null && nodeValue.length() > 0) {
                        if (index == 0) {
                            if (type.equalsIgnoreCase("C")) {
                                initialValue = "\"" + nodeValue + "\"";
                            } else {
                                initialValue = nodeValue;
                            }
                        } else {
                            Model.singletonModel.getLog().println("Warning: Attribute " + name + " has more than one INITIALVALUE property : '" + nodeValue + "'");
                        }

                        break;
                    }
                }
            }

            if (description == null
                    || (description != null && description.length() == 0)) {
                description = longName;
            }

        }
    }


    public Attribute() {
        super();
    }

    /**
     * Answer the StructuralFeature type
     */

    public String getType() {
        return type;
    }

    public IUmlClass getUmlClass() {
        return lnkUmlClass;
    }

    public void setUmlClass(UmlClass umlClass) {
        lnkUmlClass = umlClass;
    }

    // CMR getters

    public Object get(String propertyName) {
        if ("class".equalsIgnoreCase(propertyName)
                || "umlClass".equalsIgnoreCase(propertyName)) {
            return lnkUmlClass;
        }
        if ("type".equalsIgnoreCase(propertyName)) {
            return type;
        }
        if ("dataTypeName".equalsIgnoreCase(propertyName) ||
                "dataType".equalsIgnoreCase(propertyName)) {
            return dataTypeName;
        }
        if ("javaType".equalsIgnoreCase(propertyName)) {
            if (type.equalsIgnoreCase("C"))
                return "String";
            if (type.equalsIgnoreCase("d"))
                return "double";
            if (type.equalsIgnoreCase("i"))
                return "int";
            if (type.equalsIgnoreCase("l"))
                return "long";
            if (type.equalsIgnoreCase("b"))
                return "boolean";
            return type;
        }
        if ("dtdType".equalsIgnoreCase(propertyName)) {
            if (type.equalsIgnoreCase("C"))
                return "CDATA";
            if (type.equalsIgnoreCase("d"))
                return "NMTOKEN";
            if (type.equalsIgnoreCase("i"))
                return "NMTOKEN";
            if (type.equalsIgnoreCase("l"))
                return "NMTOKEN";
            if (type.equalsIgnoreCase("b"))
                return "( 0 | 1 )";
            return type;
        }
        if ("length".equalsIgnoreCase(propertyName)) {
            if (type.equalsIgnoreCase("C"))
                return new String("" + length);
            return "";
        }
        if ("initialValue".equalsIgnoreCase(propertyName)) {
            return initialValue;
        }
        if ("addRequired".equalsIgnoreCase(propertyName)) {
            return addRequired ? "True" : "False";
        }

        if ("updateAllowed".equalsIgnoreCase(propertyName)) {
            return updateAllowed ? "True" : "False";
        }
        if ("persisted".equalsIgnoreCase(propertyName)) {
            return persisted ? "True" : "False";
        }
        if ("CMRAttrCode".equalsIgnoreCase(propertyName)) {
            return CMRAttrCode;
        }
        if ("matchRule".equalsIgnoreCase(propertyName)) {
            return matchRule;
        }
        if ("securityClass".equalsIgnoreCase(propertyName)) {
            return securityClass;
        }

        Object propertyValue = super.get(propertyName);
        return propertyValue;
    }


    /**
     * Answer the length
     */

    public int getLength() {
        return length;
    }

    public String getMatchRule() {
        return matchRule;
    }

    public String securityClass() {
        return securityClass;
    }

    public void setMatchRule(String matchRule) {
        this.matchRule = matchRule;
    }

    public void setSecurityClass(String securityClass) {
        this.securityClass = securityClass;
    }

    public String getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }

    public boolean getAddRequired() {
        return addRequired;
    }

    public void setAddRequired(boolean addRequired) {
        this.addRequired = addRequired;
    }

    public boolean getUpdateAllowed() {
        return updateAllowed;
    }

    public void setUpdateAllowed(boolean updateAllowed) {
        this.updateAllowed = updateAllowed;
    }

    public boolean getPersisted() {
        return persisted;
    }

    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    public String getCMRAttrCode() {
        return CMRAttrCode;
    }

    public void setCMRAttrCode(String CMRAttrCode) {
        this.CMRAttrCode = CMRAttrCode;
    }

    public String getDataTypeName() {
        return dataTypeName;
    }

    public void setDataTypeName(String dataTypeName) {
        this.dataTypeName = dataTypeName;
    }
}

package com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement;
import com.ralnoro.MIT.MdMgr.MDF.XMIModelNav.Model;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/*
 * The root of all model elements, provides properties relating to all Model Elements
 */
public class ModelElement implements IModelElement {
    private Model model;

    public String guId;

    public String oId;

    public String name;

    public String shortName;

    public String codeName;

    public String longName;

    public String fullName;

    public String description;

    public Element domElement;

    protected NodeList childrenNodes;

    protected String ordinal;

    public Object get(String propertyName) {
        if ("longName".equalsIgnoreCase(propertyName) || "longname".equalsIgnoreCase(propertyName))
            return longName;
        else if ("name".equalsIgnoreCase(propertyName))
            return name;
        else if ("shortname".equalsIgnoreCase(propertyName) || "shortName".equalsIgnoreCase(propertyName))
            return shortName;
        else if ("fullname".equalsIgnoreCase(propertyName) || "fullName".equalsIgnoreCase(propertyName))
            return fullName;
        else if ("codename".equalsIgnoreCase(propertyName) || "codeName".equalsIgnoreCase(propertyName))
            return codeName;
        else if ("description".equalsIgnoreCase(propertyName))
            return description;
        else if ("oId".equalsIgnoreCase(propertyName))
            return oId;
        else if ("guId".equalsIgnoreCase(propertyName))
            return guId;
        else if ("packageCode".equalsIgnoreCase(propertyName))
            return packageCode;
        else if ("visibility".equalsIgnoreCase(propertyName))
            return visibility;
        else if ("ordinal".equalsIgnoreCase(propertyName))
            return ordinal;
        else if ("caseSensitiveShortName".equalsIgnoreCase(propertyName)) {
            StringBuffer temp = new StringBuffer();
            for (int i = 0; i < shortName.length(); i++) {
                char c = shortName.charAt(i);
                if (c >= 'a' && c <= 'z') {
                    temp.append('1');
                } else {
                    temp.append('0');
                }
                temp.append(c);
            }
            return temp.toString();
        } else {
            Object propertyValue = domElement.getAttribute(propertyName);
            if (propertyValue == null) {
                Model.singletonModel.getLog().println("failed to find property " + propertyName);
                propertyName = "RationalRose$CMR:" + propertyName;
                Model.singletonModel.getLog().println("trying again with RR$CMR prefixed name : " + propertyName);
                propertyValue = domElement.getAttribute(propertyName);
                Model.singletonModel.getLog().println("value is " + propertyValue);
            }
            if (propertyValue != null && propertyValue instanceof String && ((String)propertyValue).length() == 0) {
                Attr test = domElement.getAttributeNode(propertyName);
                if (test == null) {
                    propertyValue = null;
                }
            }
            return propertyValue;
        }
    }

    public String getGuId() {
        return guId;
    }

    public String getOId() {
        return oId;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getCodeName() {
        return codeName;
    }

    public String getLongName() {
        return longName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getDescription() {
        return description;
    }

    /** Write name:value pairs to a stream passed in. */
    public void dumpProperties(java.io.PrintStream ps) {
        NamedNodeMap myProperties = domElement.getAttributes();
        int maxIndex = myProperties.getLength();
        for (int index = 0; index < maxIndex; index++) {
            Attr aProperty = (Attr)myProperties.item(index);
            String propertyName = aProperty.getName();
            String propertyValue = aProperty.getValue();
            ps.println("       " + propertyName + " = " + propertyValue);
        }
    }

    /** Write value-less Properties for template creation. */
    public void templateProperties(java.io.PrintStream ps) {
        NamedNodeMap myProperties = domElement.getAttributes();
        int maxIndex = myProperties.getLength();
        for (int index = 0; index < maxIndex; index++) {
            Attr aProperty = (Attr)myProperties.item(index);
            String propertyName = aProperty.getName();
            String propertyValue = aProperty.getValue();
            ps.println("       " + propertyName + " = (~" + propertyName + ")");
        }
    }

    private void setup() {
        this.model = (Model)Model.singletonModel;
        propertyMap = new HashMap();
    }

    public ModelElement() {
        setup();
        domElement = null;
    }

    public ModelElement(Element realElement) {
        setup();

        domElement = realElement;

        childrenNodes = domElement.getChildNodes();
        int maxIndex = childrenNodes.getLength();
        // first grab well known built in values
        for (int index = 0; index < maxIndex; index++) {
            Node aNode = childrenNodes.item(index);
            aNode.getNodeType();
            String nodeName = aNode.getNodeName();
            String nodeValue = aNode.getNodeValue();
            if (nodeValue != null) {
                nodeValue = nodeValue.replace('\t', ' '); // strip tab character
            }
            // if the value has not been set yet, dig one level lower for it
            if (nodeValue == null) {
                NodeList childrenList = aNode.getChildNodes();
                int maxIx = childrenList.getLength();

                for (int ix = 0; ix < maxIx; ix++) {
                    Node child = childrenList.item(ix);
                    short childType = child.getNodeType();
                    String childName = child.getNodeName();
                    String childValue = child.getNodeValue();
                    if (childValue != null) {
                        childValue = childValue.replace('\t', ' '); // strip tab character
                    }
                    // a non-empty child value takes precedence
                    if (childValue != null && childValue.length() > 0) {
                        nodeValue = childValue;
                    }

                    if (nodeValue == null && childType == Node.TEXT_NODE) {
                        Text text = (Text)child;
                        nodeValue = text.getNodeValue();
                        if (nodeValue != null) {
                            nodeValue = nodeValue.replace('\t', ' '); // strip tab character
                        }
                    }
                }
            }
            // if set it, just record it as is

            if (nodeName.equals("DESCRIPTION")) {
                description = nodeValue;
            } else if (nodeName.equals("_CodeName_")) {
                codeName = nodeValue;
            }
        }

        // attributes for sure
        name = domElement.getAttribute("NAME");
        oId = domElement.getAttribute("OID");
        if (oId == null || oId.equals("")) {
            oId = "1.2.3.4.5.OID.8.9.10.11";
        }
        guId = domElement.getAttribute("SCHEMAIDGUID");
        if (guId == null || guId.equals("")) {
            guId = "1.2.3.5.GUID.10.11";
        }
        packageCode = domElement.getAttribute("PACKAGECODE");
        if (packageCode == null || packageCode.equals("")) {
            packageCode = "SAS";
        }
        String alias = domElement.getAttribute("ALIAS");
        if (codeName == null) {
            codeName =
                domElement.getAttribute("codeName"); // let's see if it is an attribute
            if (codeName == null || codeName.equals("")) {
                codeName = domElement.getAttribute("CodeName");
                if (codeName == null || codeName.equals("")) {
                    codeName = domElement.getAttribute("RationalRose$CMR:CodeName");
                }
            }
        }
        shortName =
            domElement.getAttribute("shortName"); // let's see if it is an attribute
        // otherwise fall back to the alias or the name
        if (shortName == null || shortName != null && shortName.length() == 0) {
            if (name != null && alias != null && alias.length() > 0) {
                shortName = alias;
            } else if (alias != null && alias.length() > 0) {
                shortName = alias;
            } else if (name != null) {
                shortName = name;
            }
        }
        longName =
            domElement.getAttribute("longName"); // let's see if it is an attribute
        // otherwise fall back to the name or the alias
        if (longName == null || longName != null && longName.length() == 0) {
            if (name != null) {
                longName = name;
            } else if (alias != null) {
                longName = alias;
            }
        }

        fullName = domElement.getAttribute("fullName"); // let's see if it is an attribute

        if (longName == null) {
            Model.singletonModel.getLog().println(
                "ERROR: ModelElement has no longName.name = " + name + "shortName = " + shortName + " longName=" + longName
                    + " codeName= " + codeName + " alias= " + alias + ".");
        } else if (longName.length() > 31) {
            Model.singletonModel.getLog().println(
                "WARNING: ModelElement has longName longer than 31 characters.name = " + name + " shortName=" + shortName
                    + " longName=" + longName + " codeName=" + codeName + " alias=" + alias + ".");
        }

        if (shortName == null) {
            Model.singletonModel.getLog().println(
                "ERROR: ModelElement has no shortName.name = " + name + "shortName = " + shortName + " longName=" + longName
                    + " codeName=" + codeName + "alias=" + alias + ".");
        } else if (shortName.length() > 12) {
            Model.singletonModel.getLog().println(
                "WARNING: ModelElement has shortName longer than 12 characters.name = " + name + " shortName=" + shortName
                    + " longName=" + longName + " codeName=" + codeName + " alias=" + alias + ".");
        }

        if (description == null) {
            description = domElement.getAttribute("DESCRIPTION");
        }

        if (this.visibility == null) {
            this.visibility = "public";
        }
    }

    public void put(String propertyName, Object propertyValue) {
        if ("longName".equalsIgnoreCase(propertyName) || "longname".equalsIgnoreCase(propertyName))
            longName = (String)propertyValue;
        else if ("name".equalsIgnoreCase(propertyName))
            name = (String)propertyValue;
        else if ("shortname".equalsIgnoreCase(propertyName) || "shortName".equalsIgnoreCase(propertyName))
            shortName = (String)propertyValue;
        else if ("fullname".equalsIgnoreCase(propertyName) || "fullName".equalsIgnoreCase(propertyName))
            fullName = (String)propertyValue;
        else if ("codename".equalsIgnoreCase(propertyName) || "codeName".equalsIgnoreCase(propertyName))
            codeName = (String)propertyValue;
        else if ("description".equalsIgnoreCase(propertyName))
            description = (String)propertyValue;
        else if ("oId".equalsIgnoreCase(propertyName))
            oId = (String)propertyValue;
        else if ("guId".equalsIgnoreCase(propertyName))
            guId = (String)propertyValue;
        else if ("ordinal".equalsIgnoreCase(propertyName))
            setOrdinal((String)propertyValue);
        else if ("visibility".equalsIgnoreCase(propertyName))
            setVisibility((String)propertyValue);
        else if ("packageCode".equalsIgnoreCase(propertyName))
            packageCode = (String)propertyValue;

        propertyMap.put(propertyName, propertyValue);
    }

    protected java.util.Map propertyMap = null;

    /**
     * Same as put for this kind of element.
     */
    public void putPermanently(String propertyName, Object propertyValue) {
        put(propertyName, propertyValue);
    }

    public String getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(String ordinal) {
        // zero fill to five characters unless it contains a minus sign
        if (ordinal == null)
            ordinal = "";
        else if (ordinal != null) {
            while (ordinal.length() < 5 && ordinal.indexOf("-") < 0) {
                ordinal = "0" + ordinal;
            }
        }
        this.ordinal = ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = new Integer(ordinal).toString();
    }

    public IModelElement newElement(String type) {
        IModelElement newElement = null;

        if (type.equals("ModelElement")) {
            newElement = new ModelElement();
        } else if (type.equals("Method")) {
            newElement = new Method();
        } else if (type.equals("UmlClass")) {
            newElement = new UmlClass();
        } else if (type.equals("Attribute")) {
            newElement = new Attribute();
        } else if (type.equals("Parameter")) {
            newElement = new Parameter();
        }
        return newElement;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    private String visibility;

    private String packageCode;

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

}

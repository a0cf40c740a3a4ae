package com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Package represents a UML Package
 */
public class Package extends Namespace implements IPackage {
	String version = null;
    /**
     * Builds the package from its DOM element inside the given container
     */
    public Package(Element domElement, Package container) {
        super(domElement);

	// set defaults as necessary
	if(name.length() == 0)
	    name = defaultPackageName;

	if((ordinal == null || ordinal.length() == 0) && name.startsWith("uml"))
	    ordinal = name.substring(3);

	if(longName.length() == 0) 
	    longName = Model.singletonModel.getLongName();

	if(description.length() == 0)
	    description = "SAS Common Metadata Model";
	
	// grab stuff we now know is there
	version = domElement.getAttribute("version");
	setPackage(container);
	
	if (fullName == null || (fullName != null && fullName.length()==0)) {
	    fullName=name;
	    if (lnkPackage != null) {
		String parentName = lnkPackage.getFullName();
		if (parentName != null && parentName.length() > 0) {
		    fullName = parentName + "." + fullName;
		}
	    }
	}

	
    }

    public Package() {
    }

    /*
     * default package NAME used when the element has none
     */
    static String defaultPackageName = "uml3";

    /*
     * get classes by package specification
     *  
     */
    public Enumeration getUmlClasses() {
        if (lnkUmlClasses == null)
            getContainedElements();

        return lnkUmlClasses.elements();
    }
    private Vector lnkUmlClasses;

    /**
     * get associations by package specification.
     *  
     */
    public Enumeration getAssociations() {
        if (lnkAssociations == null)
            getContainedElements(); // side effect!

        // make sure to reset back to null the temporary tracking of classes
        // as associations are processed
        UmlClass.lastClassThatGotAssociations = null;

        return lnkAssociations.elements();
    }
    private Vector lnkAssociations;

    public Enumeration getComponents() {
        if (lnkComponents == null)
            getContainedElements(); // side effect!
        return lnkComponents.elements();
    }
    private Vector lnkComponents;

    public Enumeration getPackages() {
        if (lnkPackages == null)
            getContainedElements();
        return lnkPackages.elements();
    }
    private Vector lnkPackages;

    public IPackage getPackage() {
        return lnkPackage;
    }

    public void setPackage(Package container) {
        lnkPackage = container;
    }
    private Package lnkPackage;

    /**
     * Enumeration of all elements which have this as their parent
     */
    public Enumeration getContainedElements() {
        if (lnkContainedElements == null) {
            lnkContainedElements = new Vector();
            lnkAssociations = new Vector();
            lnkUmlClasses = new Vector();
            lnkComponents = new Vector();
            lnkPackages = new Vector();

            int maxIndex = childrenNodes.getLength();
            for (int index = 0; index < maxIndex; index++) {
                Node aNode = childrenNodes.item(index);
                int nodeType = aNode.getNodeType();
                if (nodeType == Node.ELEMENT_NODE) {
                    Element anElement = (Element)aNode;
                    nodeType = anElement.getNodeType();
                    String tagName = anElement.getTagName();
                    ModelElement newElement = null;
                    if (tagName.equals("OBJECT")) {
                        // grab all of the classes
                        String className = anElement.getAttribute("NAME");
			// make sure it isn't there first
			UmlClass existingUmlClass = (UmlClass)Model.singletonModel.getClass(className); 
			if (existingUmlClass != null) {
			    Model.singletonModel.getLog().println("!! Found that the class already is registered, don't duplicate it: " + existingUmlClass.fullName);
			    newElement = existingUmlClass;
			} else {
			    newElement = new UmlClass(anElement, this);
			}
                        lnkUmlClasses.addElement(newElement);

                    } else if (tagName.equals("_ASSOCIATIONS_")) {
                        NodeList assocList = anElement.getChildNodes();
                        int maxAssocIndex = assocList.getLength();
                        for (int assocIndex = 0; assocIndex < maxAssocIndex; assocIndex++) {
                            Node testNode = assocList.item(assocIndex);
                            if (testNode != null && testNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element assocElement = (Element)testNode;
                                String assocTagName = assocElement.getTagName();
                                // grab all of the associations
                                if (assocTagName.equals("association")) {
                                    newElement = new Association(assocElement, this);
                                    lnkAssociations.addElement(newElement);
                                }
                            }
                        }
                    } else { // unexpected element
                        String nodeValue = anElement.getNodeValue();
                        Model.singletonModel.getLog().println(
                            "ERROR: Encountered unexpected element when looking for OBJECT and _ASSOCIATIONS_ only. Tag="
                                + tagName + " value='" + nodeValue + "'.");
                    }

                    if (newElement != null) {
                        lnkContainedElements.addElement(newElement);
                    }
                }
            }
        }
        return lnkContainedElements.elements();
    }

    /**
     * Registers an association for the DOM element unless it is already present.
     */
    public Association addAssociation(Element domElement) {
        // see if the element is already registered
        Enumeration associations = lnkAssociations.elements();
        while (associations.hasMoreElements()) {
            ModelElement currentElement = (ModelElement)associations.nextElement();
            if (currentElement.domElement == domElement) {
                // if so, leave
                return (Association)currentElement;
            }
        }

        ModelElement newElement = new Association(domElement, this);
        lnkAssociations.addElement(newElement);
        return (Association)newElement;
    }

    public Object get(String propertyName) {
        Object propertyValue;
        if ("classes".equals(propertyName))
            return getUmlClasses();
        else if ("components".equals(propertyName))
            return getComponents();
        else if ("packages".equals(propertyName))
            return getPackages();
        else if ("package".equals(propertyName))
            return getPackage();
        else if ("associations".equals(propertyName))
            return getAssociations();
        else if("version".equals(propertyName)) {
            return version;
        } else {
            propertyValue = super.get(propertyName);
        }
        return propertyValue;
    }
}

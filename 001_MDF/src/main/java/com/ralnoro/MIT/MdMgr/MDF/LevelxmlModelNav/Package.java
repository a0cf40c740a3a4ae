package com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents a UML package of the model. It is assumed that classes are
 * mapped to packages.
 */
public class Package extends Namespace implements IPackage {
	String version = null;

	static String defaultPackageName = "uml3"; // Level uses a weird name in
												// conversion: "uml3"

	/**
	 * The UML classes contained in this package.
	 */
	private Vector lnkUmlClasses;

	private Vector lnkAssociations;

	private Vector lnkComponents;

	private Vector lnkPackages;

	/**
	 * UML packages are hierarchically structured with other packages. This
	 * member is the reference to another package that contains this one as a
	 * sub-package.
	 * 
	 * @link aggregationByValue
	 * @associates <{LevelxmlModelNav.Package}>
	 * @label internal
	 * @undirected
	 */
	private Package lnkPackage;

	/**
	 * Creates the new package and initializes it accordingly.
	 * 
	 * @param domElement
	 *            is the DOMElement containing the package node and the
	 *            underlying details.
	 * @param container
	 *            is the parent package where this one resides.
	 */
	public Package(Element domElement, Package container) {
		super(domElement);

		// An empty name falls back to the default package name, and the ordinal and fullName steps
		// below depend on it.
		if (name.length() == 0) {
			name = defaultPackageName;
		}

		// With no ordinal, it is taken from a "uml" prefixed name. For example, "uml3" gives
		// ordinal "3", and a name without the prefix leaves it unset.
		if ((ordinal == null) || (ordinal.length() == 0)) // no ordinal
		{
			if (name.startsWith("uml")) // by default, uml3 is a package in SRM
			{
				// strip the "uml" prefix from the name
				ordinal = name.substring(3);
			}
		}

		if (longName.length() == 0) {
			// This relies on Model.singletonModel being set before any package is constructed.
			longName = Model.singletonModel.getLongName();
		}
		if (description.length() == 0) {
			description = "SAS Common Metadata Model";
		}

		version = domElement.getAttribute("version");
		// The container must be set before fullName is built, because the parent's full name
		// becomes its prefix. For example, parent "a.b" and name "uml3" give "a.b.uml3".
		setPackage(container);

		if ((fullName == null)
				|| ((fullName != null) && (fullName.length() == 0))) {
			fullName = name;
			if (lnkPackage != null) {
				String parentName = lnkPackage.getFullName();
				if ((parentName != null) && (parentName.length() > 0)) {
					fullName = parentName + "." + fullName;
				}
			}
		}

	}

	/**
	 * Creates the new package with default values for it.
	 */
	public Package() {
		/* Does nothing */
	}

	/**
	 * Returns all UmlClasses that are associated with this Package.
	 * 
	 * @return an UMLClass enumeration from the containing Package.
	 */
	public Enumeration getUmlClasses() {
		if (lnkUmlClasses == null) {
			this.getContainedElements();
		}

		return lnkUmlClasses.elements();
	}

	/**
	 * Returns all Associations that are associated with this Package.
	 * 
	 * @return an Enumeration of Associations from the containing Package.
	 */
	public Enumeration getAssociations() {
		if (lnkAssociations == null) {
			this.getContainedElements();
		}
		UmlClass.lastClassThatGotAssociations = null;
		return lnkAssociations.elements();
	}

	/**
	 * Returns all Components that are associated with this Package.
	 * 
	 * @return an Enumeration of Components from the containing Package.
	 */
	public Enumeration getComponents() {
		if (lnkComponents == null) {
			this.getContainedElements();
		}

		return lnkComponents.elements();
	}

	/**
	 * Returns all sub-Packages that are associated with this Package.
	 * 
	 * @return an Enumeration of the sub-Packages from the containing Package.
	 */
	public Enumeration getPackages() {
		if (lnkPackages == null) {
			this.getContainedElements();
		}

		return lnkPackages.elements();
	}

	/**
	 * Queries the package object to which this package belongs. Normally, it can
	 * be another package.
	 * 
	 * @return an IPackage interface to the owner package of this one.
	 */
	public IPackage getPackage() {
		return lnkPackage;
	}

	/**
	 * Sets the package object to which this package belongs. The containing
	 * package is needed to correctly recognize the fully qualified full name.
	 * 
	 * @param container
	 *            is the package object to which this one belongs.
	 */
	public void setPackage(Package container) {
		lnkPackage = container;
	}

	/**
	 * Returns all Elements that are associated with this Package. The collection
	 * of Elements is simply everything that is between the Package definitions.
	 * 
	 * @return an Enumeration of the contained Elements of this Package.
	 */
	public Enumeration getContainedElements() {
		// This is built only once, on the first call from any getter. The classes and associations
		// vectors are filled in the same pass, and later calls return the cached result even if
		// the DOM changes.
		if (lnkContainedElements == null) {
			lnkContainedElements = new Vector();
			lnkAssociations = new Vector();
			lnkUmlClasses = new Vector();
			lnkComponents = new Vector();
			lnkPackages = new Vector();
			int maxIndex = childrenNodes.getLength();
			for (int index = 0; index < maxIndex; index++) {
				Node aNode = childrenNodes.item(index);
				ModelElement newElement = null;

				if (aNode.getNodeType() == Node.ELEMENT_NODE) {
					Element anElement = (Element) aNode;
					String tagName = anElement.getTagName();
					// Each OBJECT element is taken as a class. If the model already has a class of
					// that NAME, the registered instance is reused instead of building a second
					// one, but it is still listed under this package.
					if (tagName.equals("OBJECT")) {
						/* assumed to be a Class */
						String className = anElement.getAttribute("NAME");
						UmlClass existingUmlClass = (UmlClass) Model.singletonModel
								.getClass(className);
						if (existingUmlClass != null) {
							Model.singletonModel
									.getLog()
									.println(
											"!! Found that the class already is registered, don't duplicate it: "
													+ existingUmlClass.fullName);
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
							if ((testNode != null)
									&& (testNode.getNodeType() == Node.ELEMENT_NODE)) {
								Element assocElement = (Element) testNode;
								String assocTagName = assocElement.getTagName();
								if (assocTagName.equals("association")) {
									newElement = new Association(assocElement,
											this);
									lnkAssociations.addElement(newElement);
								}
							}
						}
					} else {
						// Unrecognized tags are only logged. They do not go into any of the lists.
						String nodeValue = anElement.getTextContent();
						Model.singletonModel
								.getLog()
								.println(
										"ERROR: Encountered unexpected element when looking for OBJECT and _ASSOCIATIONS_ only. "
												+ "Tag="
												+ tagName
												+ " value='"
												+ nodeValue
												+ "'.");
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
	 * Returns the Association for the given element, creating and adding it if
	 * it is not known yet.
	 * 
	 * @param domElement
	 *            is the DOM Element describing the association.
	 * @return the existing or newly created Association.
	 */
	public Association addAssociation(Element domElement) {
		// lnkAssociations must already exist, so getContainedElements has to run first or this
		// throws a NullPointerException. A match means the very same DOM node object (==), not one
		// with equal content.
		Enumeration associations = lnkAssociations.elements();
		while (associations.hasMoreElements()) {
			ModelElement currentElement = (ModelElement) associations
					.nextElement();
			if (currentElement.domElement == domElement) {
				return (Association) currentElement;
			}
		}
		ModelElement newElement = new Association(domElement, this);
		lnkAssociations.addElement(newElement);
		return (Association) newElement;
	}

	/**
	 * Enables getting a property value by a given property name.
	 * 
	 * @return the property value or (Java) null.
	 */
	public Object get(String propertyName) {
		if ("classes".equals(propertyName)) {
			return getUmlClasses();
		} else if ("components".equals(propertyName)) {
			return getComponents();
		} else if ("packages".equals(propertyName)) {
			return getPackages();
		} else if ("package".equals(propertyName)) {
			return getPackage();
		} else if ("associations".equals(propertyName)) {
			return getAssociations();
		} else if ("version".equals(propertyName)) {
			return version;
		}

		// Any other property name is answered by Namespace.
		return super.get(propertyName);
	}
}

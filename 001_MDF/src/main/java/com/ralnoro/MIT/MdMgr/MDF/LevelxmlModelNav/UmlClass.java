/*
 * Models one UML class read from an XML DOM element. The constructor registers the class with the
 * shared Model and reads its name, parent spec and flags; attributes and methods are parsed lazily
 * on first access. Associations come in from outside through addAssociation and are sorted by
 * which end, A or B, this class holds. Inheritance is resolved in stages: getSuperclass links the
 * parent chain through the Model registry, setExtendLevel numbers the depth and flags overriding
 * methods, and inheritAll merges ancestors' elements into the "all" and "inherited" lists, which
 * those getters need.
 */
package com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAssociation;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UmlClass extends Namespace implements IUmlClass {

    /**
     * Static and shared by every instance: each association getter overwrites it with the class it
     * was called on, so it holds whichever class was queried most recently.
     */
    public static UmlClass lastClassThatGotAssociations = null;

    /**
     * Static counter behind the constructor's ordinals, so ordinals are unique across all
     * instances and follow creation order as the strings "0", "1", "2" and so on.
     */
    private static int instanceOrdinal = 0;
    String superclassFullName = null;
    String superclassShortName = null;
    private String rdn = null;
    /**
     * Zero means not yet computed; setExtendLevel only fills it in while it is still zero, so a
     * nonzero LEVEL attribute from the XML is kept.
     */
    private int extendLevel = 0;
    private boolean hasHandCode = false;
    String shortDesc = null;

    /**
     * Each association kind has three lists: own ones, "all" (own plus inherited, filled by
     * inheritAll) and "inherited" only; the A and B variants keep those where this class is the A
     * or B end.
     */
    private Vector lnkAssociations;
    private Vector lnkAllAssociations;
    private Vector lnkAAssociations;
    private Vector lnkAllAAssociations;
    private Vector lnkInheritedAAssociations;
    private Vector lnkBAssociations;
    private Vector lnkAllBAssociations;
    private Vector lnkInheritedBAssociations;
    private Vector lnkInheritedAssociations;



    /**
     * The own, required and optional attribute lists and the own method list come from
     * getContainedElements; the "all" and "inherited" lists come from inheritAll, except that
     * addMethod can also create lnkAllMethods.
     */
    private Vector lnkAttributes;
    private Vector lnkAllAttributes;
    private Vector lnkInheritedAttributes;
    private Vector lnkRequiredAttributes;
    private Vector lnkOptionalAttributes;
    private Vector lnkMethods;
    private Vector lnkAllMethods;
    private Vector lnkInheritedMethods;

    public UmlClass(Element domElement, Package container) {
        super(domElement);
        int codeNameLength;
        // A logic error exists if codeName is null or incorrect.  Log it and allow the process to continue.
        codeNameLength = -1;
        if (codeName != null) {
            codeNameLength = codeName.length();
        }
        // The length check does not stop construction: a bad codeName is only logged and the
        // object is still built and registered.
        if (codeNameLength != 2) {
            Model.singletonModel.getLog()
                    .println("ERROR: UmlClass has null or invalid codeName.   name = " + name +
                            " shortName=" + shortName + " longName=" + longName + " codeName=" + codeName + ".");

        }
        // Post-increment, so the first instance gets "0" and the counter then moves on for the
        // next one.
        setOrdinal(new Integer(instanceOrdinal++).toString());
        setPackage(container);
        // A missing or empty fullName is derived from the container, e.g. name "Person" in package
        // "org.hr" becomes "org.hr.Person"; without a package, or with an empty package name, it
        // stays just the name.
        if (fullName == null || (fullName != null && fullName.length() == 0)) {
            fullName = name;
            if (lnkPackage != null) {
                String parentName = lnkPackage.getFullName();
                if (parentName != null && parentName.length() > 0) {
                    fullName = parentName + "." + fullName;
                }
            }
        }
        // Registration has to come after fullName is settled, since getSuperclass later looks
        // classes up by full name.
        Model.singletonModel.registerClass(this);

        String superclassSpec = domElement.getAttribute("_PARENT_");
        // A parent spec without a dot is taken as relative to this class's own package, e.g.
        // "Base" in package "org.hr" becomes "org.hr.Base". This dereferences lnkPackage, so the
        // container must not be null.
        if (superclassSpec.indexOf(".") < 0) {
            superclassFullName = lnkPackage.getFullName() + "." + superclassSpec;
        } else {
            superclassFullName = superclassSpec;
        }
        rdn = domElement.getAttribute("RDN");
        if (rdn == null || rdn.equals("")) {
            rdn = "MISSING";
        }
        // Integer.parseInt throws NumberFormatException when LEVEL is absent or not numeric, so
        // every class element needs a numeric LEVEL.
        extendLevel = Integer.parseInt(domElement.getAttribute("LEVEL"));
        String test = domElement.getAttribute("hasHandCode");
        if (test.length() > 0) {
            // Boolean.valueOf yields true only for "true" in any letter case; any other non-empty
            // text gives false.
            hasHandCode = Boolean.valueOf(test).booleanValue();
        } else {
            hasHandCode = false;
        }

        lnkSubclasses = new Vector();
        shortDesc = domElement.getAttribute("SHORTDESC");
    }

    /**
     * Default constructor
     */
    public UmlClass() {

    }

    /**
     * Find the contained elements in a set of ModelElement. This is deferred
     * until it is first needed.
     */
    @Override
    public Enumeration getContainedElements() {
        // The null check makes parsing happen only once. The association and required/optional
        // lists are created only when still null, because addAssociation can fill them before this
        // method first runs.
        if (lnkContainedElements == null) {
            lnkContainedElements = new Vector();
            lnkAttributes = new Vector();
            if (lnkRequiredAttributes == null) {
                lnkRequiredAttributes = new Vector();
            }
            if (lnkOptionalAttributes == null) {
                lnkOptionalAttributes = new Vector();
            }
            lnkMethods = new Vector();
            methodsByName = new Hashtable();
            if(lnkAssociations == null){
                lnkAssociations = new Vector();
            }
            if(lnkAAssociations == null){
                lnkAAssociations = new Vector();
            }
            if(lnkBAssociations == null){
                lnkBAssociations = new Vector();
            }

            // getElementsByTagName searches all descendants, and only the first _ATTRIBUTES_
            // element in document order is used.
            NodeList attributesElementList = domElement.getElementsByTagName("_ATTRIBUTES_");
            if (attributesElementList.getLength() > 0) {
                Element attributeListElement = (Element) attributesElementList.item(0);
                NodeList attributeList = attributeListElement.getChildNodes();
                int maxIndex = attributeList.getLength();
                int attributeOrdinal = 1;
                for (int index = 0; index < maxIndex; index++) {
                    Node aNode = attributeList.item(index);
                    // Only element children count; whitespace text nodes and comments between them
                    // are skipped and do not use up an ordinal, so ordinals run 1, 2, 3 over real
                    // attributes.
                    if (aNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element attributeElement = (Element) aNode;
                        ModelElement newElement = new Attribute(attributeElement, this);
                        newElement.setOrdinal(attributeOrdinal++);
                        lnkAttributes.addElement(newElement);
                        // Put in the Required or Optional Vector
                        if (((String) newElement.get("addRequired")).equalsIgnoreCase("True")) {
                            lnkRequiredAttributes.addElement(newElement);
                        } else {
                            lnkOptionalAttributes.addElement(newElement);
                        }
                        if (newElement != null) {
                            lnkContainedElements.addElement(newElement);
                        }
                    }
                }
            }
            NodeList methodsElementList =
                    domElement.getElementsByTagName("_METHODS_");
            if (methodsElementList.getLength() > 0) {
                Element methodListElement =
                        (Element) methodsElementList.item(0);
                NodeList methodList = methodListElement.getChildNodes();
                int maxIndex = methodList.getLength();
                int methodOrdinal = 1;
                for (int index = 0; index < maxIndex; index++) {
                    Node aNode = methodList.item(index);
                    if (aNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element methodElement = (Element) aNode;
                        ModelElement newElement = new Method(methodElement, this);
                        newElement.setOrdinal(methodOrdinal++);
                        lnkMethods.addElement(newElement);
                        // The map is keyed by simple name, so when two methods share a name the
                        // later one replaces the earlier here, while both stay in lnkMethods.
                        methodsByName.put(newElement.name, newElement);
                        if (newElement != null) {
                            lnkContainedElements.addElement(newElement);
                        }
                    }
                }
            }
        }
        return lnkContainedElements.elements();
    }

    @Override
    public Enumeration getAttributes() {
        if (lnkContainedElements == null) {
            getContainedElements();
        }
        // The own-attribute getters only need parsing, but lnkAllAttributes and
        // lnkInheritedAttributes below are created only in inheritAll, so that has to run before
        // the "all" and "inherited" getters are used.
        return lnkAttributes.elements();
    }

    public Enumeration getAllAttributes() {
        if (lnkContainedElements == null) {
            getContainedElements();
        }
        return lnkAllAttributes.elements();
    }

    public Enumeration getRequiredAttributes() {
        if (lnkContainedElements == null) {
            getContainedElements();
        }
        return lnkRequiredAttributes.elements();
    }

    public Enumeration getOptionalAttributes() {
        if (lnkContainedElements == null) {
            getContainedElements();
        }
        return lnkOptionalAttributes.elements();
    }

    public Enumeration getInheritedAttributes() {
        if (lnkContainedElements == null) {
            getContainedElements();
        }
        return lnkInheritedAttributes.elements();
    }

    @Override
    public Enumeration getMethods() {
        if (lnkContainedElements == null) {
            getContainedElements();
        }
        return lnkMethods.elements();
    }
    /**
     * Filled by getContainedElements and addMethod; stays null until parsing, so getMethodByName
     * then searches only the superclass chain.
     */
    private Hashtable methodsByName = null;

    public Enumeration getAllMethods() {
        if (lnkContainedElements == null) {
            getContainedElements();
        }
        return lnkAllMethods.elements();
    }

    public Enumeration getInheritedMethods() {
        if (lnkContainedElements == null) {
            getContainedElements();
        }
        return lnkInheritedMethods.elements();
    }
    private UmlClass lnkSuperclass;
    private Package lnkPackage;
    private Vector lnkSubclasses;

    @Override
    public IUmlClass getSuperclass() {
        // The lookup is retried on each call until it succeeds, because a failed lookup leaves
        // lnkSuperclass null; in that case superclassShortName falls back to "commonmd".
        if (superclassFullName != null && lnkSuperclass == null) {
            lnkSuperclass = (UmlClass) Model.singletonModel.getClass(superclassFullName);
            if (lnkSuperclass != null) {
                // lnkSuperclass is set before this recursive call, so a cycle in the parent chain
                // ends when it returns to a class whose link is already set.
                lnkSuperclass.getSuperclass(); // Force the entire level chain to get resolved
                superclassShortName = (String) lnkSuperclass.get("shortName");
            } else {
                superclassShortName = "commonmd";
            }
        }
        return lnkSuperclass;
    }

    public void setPackage(Package container) {
        lnkPackage = container;
    }

    @Override
    public void setExtendLevel() {
        // Depth is counted from the root: a root class gets 1, its child 2 and a grandchild 3.
        // This reads only the lnkSuperclass field, so getSuperclass must have linked the chain
        // first or the class is treated as a root.
        if (extendLevel == 0) {
            if (lnkSuperclass != null) {
                lnkSuperclass.setExtendLevel();
                extendLevel = lnkSuperclass.extendLevel + 1;
                Enumeration methods = getMethods();
                while (methods.hasMoreElements()) {
                    Method myMethod = (Method) methods.nextElement();
                    // The lookup walks the whole superclass chain, so a method counts as an
                    // override when any ancestor has a method with the same simple name.
                    if (lnkSuperclass.getMethodByName(myMethod.name) != null) {
                        myMethod.setIsOverride(true);
                    }
                }
            } else {
                extendLevel = 1;
            }
        }
    }

    @Override
    public IPackage getPackage() {
        return lnkPackage;
    }

    @Override
    public Object get(String propertyName) {
        // Property names are compared ignoring case; any name not matched here is passed on to the
        // Namespace lookup.
        if ("attributes".equalsIgnoreCase(propertyName)) {
            return getAttributes();
        }
        if ("ordinal".equalsIgnoreCase(propertyName)) {
            return ordinal;
        }
        if ("rdn".equalsIgnoreCase(propertyName)) {
            return rdn;
        }
        if ("allAttributes".equalsIgnoreCase(propertyName)) {
            return getAllAttributes();
        }
        if ("requiredAttributes".equalsIgnoreCase(propertyName)) {
            return getRequiredAttributes();
        }
        if ("optionalAttributes".equalsIgnoreCase(propertyName)) {
            return getOptionalAttributes();
        }
        if ("inheritedAttributes".equalsIgnoreCase(propertyName)) {
            return getInheritedAttributes();
        }
        if ("methods".equalsIgnoreCase(propertyName)) {
            return getMethods();
        }
        if ("allMethods".equalsIgnoreCase(propertyName)) {
            return getAllMethods();
        }
        if ("inheritedMethods".equalsIgnoreCase(propertyName)) {
            return getInheritedMethods();
        }
        if ("package".equalsIgnoreCase(propertyName)) {
            return getPackage();
        }
        if ("associations".equalsIgnoreCase(propertyName)) {
            return getAssociations();
        }
        if ("allAssociations".equalsIgnoreCase(propertyName)) {
            return getAllAssociations();
        }
        if ("inheritedAssociations".equalsIgnoreCase(propertyName)) {
            return getInheritedAssociations();
        }
        if ("Aassociations".equalsIgnoreCase(propertyName)) {
            return getAAssociations();
        }
        if ("allAAssociations".equalsIgnoreCase(propertyName)) {
            return getAllAAssociations();
        }
        if ("inheritedAAssociations".equalsIgnoreCase(propertyName)) {
            return getInheritedAAssociations();
        }
        if ("Bassociations".equalsIgnoreCase(propertyName)) {
            return getBAssociations();
        }
        if ("allBAssociations".equalsIgnoreCase(propertyName)) {
            return getAllBAssociations();
        }
        if ("inheritedBAssociations".equalsIgnoreCase(propertyName)) {
            return getInheritedBAssociations();
        }
        if ("shortDesc".equalsIgnoreCase(propertyName)) {
            return shortDesc;
        }
        if ("subclasses".equalsIgnoreCase(propertyName)) {
            return getSubclasses();
        }
        if ("allSubclasses".equalsIgnoreCase(propertyName)) {
            return getAllSubclasses();
        }
        if ("extendLevel".equalsIgnoreCase(propertyName)) {
            // extendLevel and hasHandCode are returned as strings such as "2" or "false", not as
            // numbers or booleans.
            return new Integer(extendLevel).toString();
        }
        if ("hasHandCode".equalsIgnoreCase(propertyName)) {
            return new Boolean(hasHandCode).toString();
        }
        if ("superclassFullName".equalsIgnoreCase(propertyName)) {
            return superclassFullName;
        }
        if ("superclassShortName".equalsIgnoreCase(propertyName)) {
            return superclassShortName;
        }
        if ("superclass".equalsIgnoreCase(propertyName)) {
            // Resolves the superclass like getSuperclass but does not recurse up the chain, so
            // only the direct parent is linked by this path.
            if (lnkSuperclass == null && superclassFullName != null) {
                lnkSuperclass = (UmlClass) Model.singletonModel.getClass(superclassFullName);
                if (lnkSuperclass != null) {
                    superclassShortName = (String) lnkSuperclass.get("shortName");
                } else {
                    superclassShortName = "commonmd";
                }
            }
            return lnkSuperclass;
        }
        return super.get(propertyName);
    }

    @Override
    public Enumeration getAssociations() {
        // The "all" and "inherited" association lists are still created only by inheritAll;
        // parsing here just makes sure the own, A and B lists exist.
        if(lnkAssociations == null){
            getContainedElements();
        }
        lastClassThatGotAssociations = this;
        return lnkAssociations.elements();
    }
    public Enumeration getAllAssociations() {
        if(lnkAssociations == null){
            getContainedElements();
        }
        lastClassThatGotAssociations = this;
        return lnkAllAssociations.elements();
    }
    public Enumeration getInheritedAssociations() {
        if(lnkAssociations == null){
            getContainedElements();
        }
        lastClassThatGotAssociations = this;
        return lnkInheritedAssociations.elements();
    }
    public Enumeration getAAssociations() {
        if(lnkAssociations == null){
            getContainedElements();
        }
        lastClassThatGotAssociations = this;
        return lnkAAssociations.elements();
    }
    public Enumeration getAllAAssociations() {
        if(lnkAssociations == null){
            getContainedElements();
        }
        lastClassThatGotAssociations = this;
        return lnkAllAAssociations.elements();
    }
    public Enumeration getInheritedAAssociations() {
        if(lnkAssociations == null){
            getContainedElements();
        }
        lastClassThatGotAssociations = this;
        return lnkInheritedAAssociations.elements();
    }
    public Enumeration getBAssociations() {
        if(lnkAssociations == null){
            getContainedElements();
        }
        lastClassThatGotAssociations = this;
        return lnkBAssociations.elements();
    }
    public Enumeration getAllBAssociations() {
        if(lnkAssociations == null){
            getContainedElements();
        }
        lastClassThatGotAssociations = this;
        return lnkAllBAssociations.elements();
    }
    public Enumeration getInheritedBAssociations() {
        if(lnkAssociations == null){
            getContainedElements();
        }
        lastClassThatGotAssociations = this;
        return lnkInheritedBAssociations.elements();
    }

    @Override
    public IAssociation addAssociation(IAssociation anIAssociation) {
        // The cast means only Association instances can be passed. The three own lists are created
        // on demand because associations can arrive before getContainedElements has run.
        Association anAssociation = (Association) anIAssociation;
        Association currentElement = null;
        if(lnkAssociations == null){
            lnkAssociations = new Vector();
        }
        if(lnkAAssociations == null){
            lnkAAssociations = new Vector();
        }
        if(lnkBAssociations == null){
            lnkBAssociations = new Vector();
        }
        Enumeration associations = lnkAssociations.elements();
        // Matching is by reference. If there is no match, currentElement ends as the last element,
        // or null for an empty list, so the test below is true and the association is added.
        while(associations.hasMoreElements()){ // look for an existing entry
            currentElement = (Association) associations.nextElement();
            if(currentElement == anAssociation){
                break;
            }
        }
        if(currentElement != anAssociation){  // was not there
            lnkAssociations.addElement(anAssociation);
            // A self-association, with this class at both ends, goes into both the A and B lists;
            // if it is already in lnkAssociations nothing is added anywhere.
            if (anAssociation.getUmlClassA() == this) {
                associations = lnkAAssociations.elements();
                currentElement = null;
                while(associations.hasMoreElements()){ // look for an existing entry
                    currentElement = (Association) associations.nextElement();
                    if(currentElement == anAssociation){
                        break;
                    }
                }
                if(currentElement != anAssociation){  // was not there
                    lnkAAssociations.addElement(anAssociation);
                }
            }
            if (anAssociation.getUmlClassB() == this) {
                associations = lnkBAssociations.elements();
                currentElement = null;
                while(associations.hasMoreElements()){ // look for an existing entry
                    currentElement = (Association) associations.nextElement();
                    if(currentElement == anAssociation){
                        break;
                    }
                }
                if(currentElement != anAssociation){  // was not there
                    lnkBAssociations.addElement(anAssociation);
                }
            }
        }
        return anAssociation;
    }

    /**
     * Add a class to the Subclasses list without duplicate, remove or update.
     */
    @Override
    public IUmlClass addSubclass(IUmlClass aUmlClass) {
        // No duplicate check: adding the same class twice makes it appear twice in both subclass
        // listings.
        lnkSubclasses.addElement(aUmlClass);
        return aUmlClass;
    }

    @Override
    public Enumeration getSubclasses() {
        return lnkSubclasses.elements();
    }
    /**
     * Cache for getAllSubclasses; once built it is never rebuilt, so subclasses added later do not
     * show up in it.
     */
    private Vector allSubclasses = null;

    @Override
    public Enumeration getAllSubclasses() {
        // Builds a depth-first, parent-before-child list, e.g. A with subclass B, and B with
        // subclass C, gives A the list [B, C].
        if (allSubclasses == null) {
            allSubclasses = new Vector();
            Enumeration directSubclasses = lnkSubclasses.elements();
            while (directSubclasses.hasMoreElements()) {
                UmlClass currentSubclass = (UmlClass) directSubclasses.nextElement();
                allSubclasses.addElement(currentSubclass);
                Enumeration itsSubclasses = currentSubclass.getAllSubclasses();
                while (itsSubclasses.hasMoreElements()) {
                    UmlClass currentSubSubclass = (UmlClass) itsSubclasses.nextElement();
                    allSubclasses.addElement(currentSubSubclass);
                }
            }
        }
        return allSubclasses.elements();
    }

    /**
     * Find a method by simple name.
     */
    @Override
    public IMethod getMethodByName(String name) {
        IMethod theMethod = null;
        if (methodsByName != null) {
            theMethod = (IMethod) methodsByName.get(name);
        }
        // Falls back up the linked superclass chain, which this method does not resolve itself, so
        // an unlinked parent is not searched.
        if (theMethod == null && lnkSuperclass != null) {
            theMethod = lnkSuperclass.getMethodByName(name);
        }
        return theMethod;
    }

    /**
     * Add a method
     */
    @Override
    public void addMethod(IMethod newIMethod) {
        Method newElement = (Method) newIMethod;
        // A method without an ordinal gets the current count of own methods, e.g. 3 when three
        // methods were parsed.
        if (newElement.ordinal == null) {
            newElement.setOrdinal(lnkMethods.size());
        }
        // lnkAllMethods is cloned before the add so the new method ends up once in both lists.
        // This method needs getContainedElements to have run, because lnkMethods, methodsByName
        // and lnkContainedElements are used without null checks.
        if (lnkAllMethods == null) {
            lnkAllMethods = (Vector) lnkMethods.clone();
        }
        lnkMethods.addElement(newElement);
        lnkAllMethods.addElement(newElement);
        methodsByName.put(newElement.name, newElement);
        if (newElement != null) {
            lnkContainedElements.addElement(newElement);
        }
    }

    /**
     * After the Superclasses have been resolved and the top level resolves its
     * inheriteds then inherit can be invoked from the top down. Test for all
     * will determine if it has already been executed for this class.
     */
    @Override
    public void inheritAll() {
        // lnkAllAssociations is the only "already done" marker: it is set before the recursion, so
        // repeat calls return at once and a cycle in the chain cannot recurse forever.
        if (lnkAllAssociations == null) {
            if (lnkContainedElements == null) {
                getContainedElements();
            }

            // Initalize the vectors if they are still null
            if (lnkAllAssociations == null) {
                // Each "all" list starts as a copy of the own list, so the own elements come first
                // and inherited ones are appended after them; lists that already exist are kept as
                // they are.
                lnkAllAssociations = (Vector) lnkAssociations.clone();
            }
            if (lnkInheritedAssociations == null) {
                lnkInheritedAssociations = new Vector();
            }

            if (lnkAllAAssociations == null) {
                lnkAllAAssociations = (Vector) lnkAAssociations.clone();
            }
            if (lnkInheritedAAssociations == null) {
                lnkInheritedAAssociations = new Vector();
            }
            if (lnkAllBAssociations == null) {
                lnkAllBAssociations = (Vector) lnkBAssociations.clone();
            }
            if (lnkInheritedBAssociations == null) {
                lnkInheritedBAssociations = new Vector();
            }
            if (lnkAllAttributes == null) {
                lnkAllAttributes = (Vector) lnkAttributes.clone();
            }
            if (lnkInheritedAttributes == null) {
                lnkInheritedAttributes = new Vector();
            }
            if (lnkAllMethods == null) {
                lnkAllMethods = (Vector) lnkMethods.clone();
            }
            if (lnkInheritedMethods == null) {
                lnkInheritedMethods = new Vector();
            }

            if (superclassFullName != null) {
                // Uses only the field, so getSuperclass must have linked the parent first;
                // otherwise the class gets just its own elements and empty inherited lists.
                if (lnkSuperclass != null) {   // Superclass may not have been resolved

                    // Perform recursion
                    lnkSuperclass.inheritAll();

                    // Recursion is done so include inheritd elements
                    Enumeration superAssociations = lnkSuperclass.getAllAssociations();
                    while (superAssociations.hasMoreElements()) {
                        Association currentAssociation = (Association) superAssociations.nextElement();
                        lnkAllAssociations.addElement(currentAssociation);
                        lnkInheritedAssociations.addElement(currentAssociation);
                    }

                    superAssociations = lnkSuperclass.getAllAAssociations();
                    while (superAssociations.hasMoreElements()) {
                        Association currentAssociation = (Association) superAssociations.nextElement();
                        lnkAllAAssociations.addElement(currentAssociation);
                        lnkInheritedAAssociations.addElement(currentAssociation);
                    }
                    superAssociations = lnkSuperclass.getAllBAssociations();
                    while (superAssociations.hasMoreElements()) {
                        Association currentAssociation = (Association) superAssociations.nextElement();
                        lnkAllBAssociations.addElement(currentAssociation);
                        lnkInheritedBAssociations.addElement(currentAssociation);
                    }

                    Enumeration superAttributes = lnkSuperclass.getAllAttributes();
                    while (superAttributes.hasMoreElements()) {
                        Attribute currentAttribute = (Attribute) superAttributes.nextElement();
                        lnkAllAttributes.addElement(currentAttribute);
                        lnkInheritedAttributes.addElement(currentAttribute);
                    }
                    Enumeration superMethods = lnkSuperclass.getAllMethods();
                    while (superMethods.hasMoreElements()) {
                        Method currentMethod = (Method) superMethods.nextElement();
                        // Methods are filtered by simple name so a local method hides any
                        // inherited one of the same name; associations and attributes above are
                        // appended without any such check.
                        if (methodsByName.get(currentMethod.name) == null) // not on immediate class
                        {
                            lnkAllMethods.addElement(currentMethod);
                            lnkInheritedMethods.addElement(currentMethod);
                        }
                    }
                }
            }


        }
    }

    @Override
    public String associationParticipation(IAssociation anAssociation) { // returns "", "A", "B" or "AB"
        String participation = ""; 
        String associationFullName = (String)anAssociation.get("fullName");
        // A direct member is found with contains; otherwise the "all" lists built by inheritAll
        // are searched by fullName, so inheritAll must have run first. A self-association yields
        // "AB", and an inherited association where this class is only the B end yields "B".
        if (!lnkAAssociations.contains(anAssociation)) {
            Enumeration associations = lnkAllAAssociations.elements();
            while(associations.hasMoreElements()) { // match inherited associations by full name
                Association testAssoc = (Association)associations.nextElement();
                if(testAssoc.get("fullName").equals(associationFullName)) {
                    participation = participation + "A";
                    break;
                }
            }
        } else {
            participation =  participation + "A";
        }
        if (!lnkBAssociations.contains(anAssociation)) {
            Enumeration associations = lnkAllBAssociations.elements();
            while(associations.hasMoreElements()){ // match inherited associations by full name
                Association testAssoc = (Association) associations.nextElement();
                if(testAssoc.get("fullName").equals(associationFullName)){
                    participation = participation + "B";
                    break;
                }
            }
        } else {
            participation =  participation + "B";
        }
        return participation;
    }
}

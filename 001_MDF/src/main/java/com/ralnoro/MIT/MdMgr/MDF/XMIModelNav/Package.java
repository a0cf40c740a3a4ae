/*
 * Wraps one package element of an XMI model held as a DOM tree, normalizing its name, ordinal,
 * version and package code at construction and linking it to its parent package. Contents are read
 * lazily: the first call to getContainedElements or to one of the list getters scans the direct
 * children of ownedElementsDomElement, registers data types, enumerations and stereotypes with
 * Model.singletonModel, and builds the subpackage and class lists. Each subpackage is wrapped by a
 * new Package that loads its own contents only when asked. setGeneralizations is a second pass
 * that links each subtype class to its supertype through the model's getClassById lookup and then
 * reads the associations; its association step needs the lists that getContainedElements creates.
 * For most element kinds the older Foundation.* tag names are searched first and the UML: names
 * only when none are found, while get and put expose the lists and the version through string
 * property names.
 */
package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Relies on inherited state (name, ordinal, longName, description, propertyMap,
 * ownedElementsDomElement, xmiNamespace, lnkContainedElements) that the super constructor fills
 * from the DOM element before this class's constructor body runs.
 */
public class Package
    extends Namespace
    implements IPackage
{

    /**
     * Shared by every instance; substituted for an empty name and for names starting with
     * "newModel" or "CommonModel", and its digits then become the ordinal.
     */
    static String defaultPackageName = "uml3";

    /**
     * This method corrects the fullName attribute for objects of this class.
     */
    public void setFullName()
    {
        // setFullName may be called more than once on this object so we 
        // start with the vanilla value
        fullName = name;

        // A top-level package (no parent) or one whose parent has an empty full name keeps its
        // bare name; otherwise names are dotted, e.g. parent "uml1" and name "core" give
        // "uml1.core".
        if (lnkPackage != null)
        {
            String parentName = lnkPackage.getFullName();

            if ((parentName != null) && (parentName.length() > 0))
            {
                fullName = parentName + "." + fullName;
            }
        }

        // The inherited step runs with the dotted value already in fullName.
        super.setFullName();

    }

    /**
     * This constructor is called with a non-null Package parameter to indicate
     * that the newly constructed element is contained by some outer package. A
     * null value corresponds to something which is contained by the root
     * model element.
     */
    public Package(Element domElement, Package container)
    {
        // The super constructor reads name, ordinal, description and the other inherited fields
        // from the DOM element; name and longName are assumed non-null below, since length() is
        // called on them directly.
        super(domElement, container);

        // Set this early because put("version") further down consults lnkPackage to push the
        // version up to the parent.
        lnkPackage = container;

        // Only an exact "Project" maps to "uml1"; any other name, including one that merely
        // contains these words, is kept unchanged.
        if (name.length() == 0)
        {
            name = defaultPackageName;
        }
        else if (name.startsWith("newModel"))
        {
            name = defaultPackageName;
        }
        else if (name.startsWith("CommonModel"))
        {
            name = defaultPackageName;
        }
        else if (name.equals("Project"))
        {
            name = "uml1";
        }

        // Derives the ordinal from the digits after the prefix when none came from the DOM, e.g.
        // "uml3" gives "3"; a bare "uml" yields an empty ordinal and falls through to the later
        // checks.
        if (((ordinal == null) || (ordinal.length() == 0)) &&
            name.startsWith("uml"))
        {
            ordinal = name.substring(3);
        }

        // A name like "OMSuml2" does not start with "uml", so it skips the check above and gets
        // ordinal "2" here.
        if (((ordinal == null) || (ordinal.length() == 0)) &&
            name.startsWith("OMSuml"))
        {
            ordinal = name.substring(6);
        }
        
        // Last resort is the model-wide ordinal, which may itself be null.
        if ((ordinal == null) || (ordinal.length() == 0))
        {
            ordinal = (String) Model.singletonModel.get("ordinal");
        }

        // Goes through this class's put and so ends in the inherited put, keeping the property map
        // in step with the field.
        put("ordinal", ordinal);

        // An empty long name is replaced by the model's long name.
        if (longName.length() == 0)
        {
            longName = Model.singletonModel.getLongName();
        }

        // A null or empty description gets a fixed default text, which holds no version tag and so
        // leaves the version to the property map.
        if (description == null || description.length() == 0)
        {
            description = "SAS Common Metadata Model";
        }

        // The version from the property map is the default; a "version=" tag in the description
        // overrides it.
        version = (String) propertyMap.get("version");

        String sentinalTag = "version=";

        // Example: description "Core model version=2.1 final" gives versionString "2.1 final", the
        // space at index 3 ends it, and version becomes "2.1".
        int ix = description.indexOf(sentinalTag);

        if (ix >= 0)
        {
            String versionString = description.substring(
                ix + sentinalTag.length());

            ix = versionString.indexOf(" ");

            // A newline ends the value when it comes before the first space; with nlix > 0 a
            // newline directly after "=" is not used as the end, so the next space or the text's
            // end decides instead.
            int nlix = versionString.indexOf("\n");
            if (nlix > 0 && (ix < 0 || nlix < ix)) ix = nlix;
            
            if (ix >= 0)
            {
                version = versionString.substring(0, ix).trim();
            }
            else
            {
                // Without a space or usable newline the rest of the description, trimmed, is the
                // version.
                version = versionString.trim();
            }
        }

        // Besides storing the version, put hands it to the parent package when the parent has none
        // yet.
        put("version", version);

        // modelVersion is copied only when present; put forwards it to the model as the model's
        // "version".
        String modelVersion = (String) propertyMap.get("modelVersion");

        if (modelVersion != null)
        {
            put("modelVersion", modelVersion);
        }

        // Only a package with ordinal "1" and no code of its own gets this code; subpackages and
        // classes read later inherit it through getContainedElements.
        if ( ordinal != null 
                && ordinal.equalsIgnoreCase("1") 
                && getPackageCode() == null )
            setPackageCode("_OMS_");

        // The container must be recorded before setFullName, which reads lnkPackage to build the
        // dotted name.
        setPackage(container);
        
        setFullName();

    } // public Package (Element domElement, Package container)

    /**
     * Package-private so child packages can check it in put before pushing their own version up.
     */
    String version = null;

    /**
     * Null until getContainedElements runs (or get("lnkUmlClasses") creates it); a null value is
     * what triggers lazy loading.
     */
    private Vector lnkUmlClasses;

    /**
     * The first call reads the whole package from the DOM; later calls reuse the cached vector.
     */
    public Enumeration getUmlClasses()
    {
        if (lnkUmlClasses == null)
        {
            getContainedElements();
        }

        // The enumeration is over the live vector, so elements added later through this package
        // may show up in it.
        return lnkUmlClasses.elements();
    }

    private Vector lnkAssociations;

    public Enumeration getAssociations()
    {
        if (lnkAssociations == null)
        {
            getContainedElements();
        }

        // This static on UmlClass is cleared on every call, even when the association list is
        // already built.
        UmlClass.lastClassThatGotAssociations = null;

        // getContainedElements only creates this vector empty; it is filled by setGeneralizations
        // and addAssociation, so it stays empty until one of them has run.
        return lnkAssociations.elements();
    }

    private Vector lnkComponents;

    /**
     * Loads the package contents on first use, like the other list getters.
     */
    public Enumeration getComponents()
    {
        if (lnkComponents == null)
        {
            getContainedElements();
        }

        return lnkComponents.elements();
    }

    /**
     * Holds direct subpackages read from the DOM plus any added through addSubPackage.
     */
    private Vector lnkPackages;

    /**
     * Triggers the lazy load on first use; returned packages have not yet loaded their own
     * contents.
     */
    public Enumeration getPackages()
    {
        if (lnkPackages == null)
        {
            getContainedElements();
        }

        return lnkPackages.elements();
    }

    /**
     * Null for a package held directly by the root model element.
     */
    private Package lnkPackage;

    public IPackage getPackage()
    {
        return lnkPackage;
    }
    
    /**
     * Sets the package that contains this package.
     */
    public void setPackage(Package container)
    {
        // Only the link is changed; fullName is not recomputed here, so setFullName must be called
        // again if the name should reflect the new parent.
        lnkPackage = container;
        
        return;
    }

    /**
     * Builds all lists once, guarded by lnkContainedElements being null; later calls return the
     * cached list without reading the DOM again.
     */
    public Enumeration getContainedElements()
    {
        if (lnkContainedElements == null)
        {
            if (lnkContainedElements == null)
            {
                lnkContainedElements = new Vector();
            }

            // Every list is created here, even when there is no DOM content, so later code that
            // appends to them (setGeneralizations, addAssociation, addSubPackage) can assume they
            // exist once this has run.
            if (lnkAssociations == null)
            {
                lnkAssociations = new Vector();
            }

            if (lnkUmlClasses == null)
            {
                lnkUmlClasses = new Vector();
            }

            if (lnkComponents == null)
            {
                lnkComponents = new Vector();
            }

            if (lnkPackages == null)
            {
                lnkPackages = new Vector();
            }

            Model.singletonModel.getLog();

            NodeList nodeList = null;
            // Stays zero when ownedElementsDomElement is null, so every loop below is skipped and
            // the lists stay empty.
            int maxIndex = 0;

            // bring in legal data types
            if (ownedElementsDomElement != null)
            {
                // getElementsByTagName searches all descendants, so nested packages' elements also
                // match; the parent check in the loop keeps only direct children.
                nodeList = ownedElementsDomElement.getElementsByTagName(
                     "Foundation.Core.DataType");
                maxIndex = nodeList.getLength();
                
                // The UML: tag is tried only when no Foundation tag was found at all.
                if (maxIndex == 0) {
                    nodeList = ownedElementsDomElement.getElementsByTagName(
                         "UML:DataType");
                    maxIndex = nodeList.getLength();                    
                }
            }
            
            for (int index = 0; index < maxIndex; index++)
            {
                Node aNode = nodeList.item(index);

                if (aNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element anElement = (Element) aNode;
                    Node ownerNode = anElement.getParentNode();

                    ModelElement newElement = null;

                    Attr xmiIdAttr = anElement.getAttributeNode(
                                 "xmi.id");

                    // Only definitions (with an xmi.id) placed directly under this package count;
                    // elements elsewhere, such as references, are skipped.
                    if (xmiIdAttr != null && ownerNode == ownedElementsDomElement)
                    {

                        // Data types are registered with the model only; newElement stays null, so
                        // they are not added to lnkContainedElements.
                        DataType newType = new DataType(anElement, this);
                        ((Model) Model.singletonModel).registerDataType(newType);
                    }

                    if (newElement != null)
                    {
                        lnkContainedElements.addElement(newElement);
                    }

                } // if (aNode.getNodeType() == Node.ELEMENT_NODE)

            } // for (int index = 0; index < maxIndex; index++)

            maxIndex = 0;
            
            // Check for enumerated data types
            if (ownedElementsDomElement != null)
            {
                // Enumerations are looked up only under the Foundation tag name, with no UML:
                // alternative.
                nodeList = ownedElementsDomElement.getElementsByTagName(
                     "Foundation.Data_Types.Enumeration");
                maxIndex = nodeList.getLength();
            }
            
            for (int index = 0; index < maxIndex; index++)
            {
                Node aNode = nodeList.item(index);

                if (aNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element anElement = (Element) aNode;
                    Node ownerNode = anElement.getParentNode();

                    ModelElement newElement = null;

                    Attr xmiIdAttr = anElement.getAttributeNode(
                                 "xmi.id");

                    if (xmiIdAttr != null && ownerNode == ownedElementsDomElement)
                    {

                        // Enumerations are wrapped as DataType and registered with the model as
                        // data types.
                        DataType newType = new DataType(anElement, this);
                        ((Model) Model.singletonModel).registerDataType(newType);
                    }

                    if (newElement != null)
                    {
                        lnkContainedElements.addElement(newElement);
                    }

                } // if (aNode.getNodeType() == Node.ELEMENT_NODE)

            } // for (int index = 0; index < maxIndex; index++)
            
            // Check for stereotypes
            NodeList stereotypesNodeList = null;
            maxIndex = 0;
            
            if (ownedElementsDomElement != null)
            {
                // Stereotypes are also looked up only under the Foundation tag name.
                stereotypesNodeList = ownedElementsDomElement.getElementsByTagName(
                     "Foundation.Extension_Mechanisms.Stereotype");
                maxIndex = stereotypesNodeList.getLength();
            }
            
            for (int index = 0; index < maxIndex; index++)
            {
                Node aNode = stereotypesNodeList.item(index);
                
                if (aNode == null)
                    continue;

                if (aNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element anElement = (Element) aNode;
                    Node ownerNode = anElement.getParentNode();

                    ModelElement newElement = null;

                    Attr xmiIdAttr = anElement.getAttributeNode(
                                 "xmi.id");

                    if (xmiIdAttr != null && ownerNode == ownedElementsDomElement)
                    {

                        // Wrapped as DataType but registered through registerStereotype, and not
                        // added to the contained list.
                        DataType newType = new DataType(anElement, this);
                        ((Model) Model.singletonModel).registerStereotype(newType);
                    }

                    if (newElement != null)
                    {
                        lnkContainedElements.addElement(newElement);
                    }

                } // if (aNode.getNodeType() == Node.ELEMENT_NODE)

            } // for (int index = 0; index < maxIndex; index++)

            maxIndex = 0;
            
            // bring in contained packages
            if (ownedElementsDomElement != null)
            {
                // Subpackages are read before classes in the same pass.
                nodeList = ownedElementsDomElement.getElementsByTagName(
                     "Model_Management.Package");
                maxIndex = nodeList.getLength();
                
                if (maxIndex == 0) {
                    nodeList = ownedElementsDomElement.getElementsByTagName(
                         "UML:Package");
                    maxIndex = nodeList.getLength();                    
                }
            }

            for (int index = 0; index < maxIndex; index++)
            {
                Node aNode = nodeList.item(index);

                if (aNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element anElement = (Element) aNode;
                    Node ownerNode = anElement.getParentNode();

                    ModelElement newElement = null;

                    Attr xmiIdAttr = anElement.getAttributeNode(
                                 "xmi.id");

                    if (xmiIdAttr != null && (ownerNode == ownedElementsDomElement))
                    {
                        // The new Package's constructor does not load its contents, so deeper
                        // nesting is read only when that subpackage is asked for them.
                        newElement = new Package(anElement, this);

                        // A subpackage without its own code inherits this package's code, which
                        // may also be null.
                        if (newElement.getPackageCode() == null)
                        {
                            newElement.setPackageCode(
                                this.getPackageCode());
                        }

                        lnkPackages.addElement(newElement);
                    } // if ... a ModelElement?

                    if (newElement != null)
                    {
                        lnkContainedElements.addElement(newElement);

                        // register with model
                        ((Model) Model.singletonModel).registerPackage(
                                    (Package) newElement);

                    }
                } // if (aNode.getNodeType() == Node.ELEMENT_NODE)

            } // for (...)

            maxIndex = 0;
            
            // bring in lnkUmlClasses
            if (ownedElementsDomElement != null)
            {
                // Classes are read last; they go into both lnkUmlClasses and the contained list.
                nodeList = ownedElementsDomElement.getElementsByTagName(
                     "Foundation.Core.Class");
                maxIndex = nodeList.getLength();
                
                if (maxIndex == 0) {
                    nodeList = ownedElementsDomElement.getElementsByTagName(
                         "UML:Class");
                    maxIndex = nodeList.getLength();                    
                }
            }

            for (int index = 0; index < maxIndex; index++)
            {
                Node aNode = nodeList.item(index);

                if (aNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element anElement = (Element) aNode;
                    Node ownerNode = anElement.getParentNode();

                    ModelElement newElement = null;

                    Attr xmiIdAttr = anElement.getAttributeNode(
                                 "xmi.id");

                    if (xmiIdAttr != null && ownerNode == ownedElementsDomElement)
                    {
                        newElement = new UmlClass(anElement, this);

                        // As with subpackages, a class without its own package code inherits this
                        // package's code.
                        if (newElement.getPackageCode() == null)
                        {
                            newElement.setPackageCode(
                                this.getPackageCode());
                        }

                        lnkUmlClasses.addElement(newElement);
                    } // if ... a ModelElement?

                    if (newElement != null)
                    {
                        lnkContainedElements.addElement(newElement);
                    }
                }

            } // for (int index = 0; index < maxIndex; index++)
            
            maxIndex = 0;

        } // if (lnkContainedElements == null)

        // Holds subpackages then classes in DOM order, and later also associations and added
        // subpackages.
        return lnkContainedElements.elements();

    } //  getContainedElements ()
    
    /**
     * Whether the associations of this package have already been read.
     */
    private boolean associationsSetup = false;
    
    /**
     * Whether the generalizations of this package have already been read.
     */
    private boolean generalizationsSetup = false;
    
    /**
     * Resolves the generalization relationships between the UmlClasses of
     * this package and then reads its associations; each step runs only once.
     */
    public void setGeneralizations()
    {

        // Precondition: getContainedElements must have run first, because the association step
        // appends to lnkAssociations and lnkContainedElements, which are null until then.
        PrintStream log = Model.singletonModel.getLog();

        // Logged on every call, even when both steps have already run.
        log.println("begin setGeneralizations for " + fullName);

        NodeList nodeList = null;
        int maxIndex = 0;

        maxIndex = 0;

        if (!generalizationsSetup)
        {
            // The flag is set before any work, so a repeat call, including one through
            // get("setGeneralizations"), skips this step even if the first run stopped part-way.
            generalizationsSetup = true;
            
            // bring in generalizations
            if (ownedElementsDomElement != null)
            {
                nodeList = ownedElementsDomElement.getElementsByTagName(
                                 "Foundation.Core.Generalization");
                maxIndex = nodeList.getLength();
                
                if (maxIndex == 0) {
                    nodeList = ownedElementsDomElement.getElementsByTagName(
                         "UML:Generalization");
                    maxIndex = nodeList.getLength();                    
                }
            }

            for (int index = 0; index < maxIndex; index++)
            {
                Node aNode = nodeList.item(index);

                if (aNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element anElement = (Element) aNode;
                    Node ownerNode = anElement.getParentNode();

                    ModelElement newElement = null;

                    String supertypeClassId = null;
                    String subtypeClassId = null;

                    UmlClass subtypeClass = null;
                    UmlClass supertypeClass = null;

                    String subtypeClassName = null;
                    String supertypeClassName = null;

                    // The attribute form names both ends directly; DOM getAttribute returns an
                    // empty string when the attribute is absent, which sends the code to the
                    // nested-element form below.
                    supertypeClassId 
                               = anElement.getAttribute("parent");

                    subtypeClassId 
                               = anElement.getAttribute("child");
                                   
                    // Entered when either attribute is empty; the nested form is parsed only for a
                    // direct child with an xmi.id, while attribute-form generalizations are used
                    // below wherever they sit under this package.
                    if (supertypeClassId == null
                        || supertypeClassId.length() == 0
                        || subtypeClassId == null
                        || subtypeClassId.length() == 0)
                    {
                        Attr xmiIdAttr = anElement.getAttributeNode(
                                     "xmi.id");

                        if (xmiIdAttr != null && (ownerNode == ownedElementsDomElement))
                        {
                            
                            Element genElement = (Element) aNode;

                            // The subtype reference element is looked up under three tag names in
                            // turn; the first that exists is used.
                            Element subtypeElement 
                                = (Element) (genElement.getElementsByTagName("Foundation.Core.Generalization.subtype")
                                       .item(0));

                            if (subtypeElement == null) {
                                subtypeElement 
                                    = (Element) (genElement.getElementsByTagName("Foundation.Core.Generalization.child")
                                           .item(0));
                            }
                            
                            if (subtypeElement == null)
                                subtypeElement = (Element) 
                                                (genElement.getElementsByTagName("UML:Generalization.child") 
                                                    .item(0));

                            // Inside that reference the referenced class is found by tag name,
                            // falling back to the first descendant element of any name.
                            Element subtypeClassElement = (Element) 
                                                (subtypeElement.getElementsByTagName("Foundation.Core.Class") 
                                                    .item(0));

                            if (subtypeClassElement == null) {
                                subtypeClassElement = (Element) 
                                                   (subtypeElement.getElementsByTagName("Foundation.Core.GeneralizableElement")
                                                       .item(0));                                
                            }

                            if (subtypeClassElement == null) // a UML: reference is named after the kind of element it refers to
                                subtypeClassElement = (Element) subtypeElement.getElementsByTagName("*").item(0);

                            // The reference element carries the target's id in xmi.idref rather
                            // than xmi.id.
                            subtypeClassId = subtypeClassElement.getAttribute("xmi.idref");
                            
                            if (subtypeClassId != null) {
                                // The supertype is found the same way: wrapper tag under three
                                // names, then the class reference inside it.
                                Element supertypeElement 
                                    = (Element) (genElement.getElementsByTagName(
                                           "Foundation.Core.Generalization.supertype")
                                           .item(0));

                                if (supertypeElement == null)
                                    supertypeElement = (Element) 
                                                       (genElement.getElementsByTagName(
                                                           "Foundation.Core.Generalization.parent")
                                                           .item(0));

                                if (supertypeElement == null)
                                    supertypeElement = (Element) 
                                                        (genElement.getElementsByTagName(
                                                            "UML:Generalization.parent")
                                                            .item(0));

                                Element supertypeClassElement = (Element) 
                                                    (supertypeElement.getElementsByTagName("Foundation.Core.Class") 
                                                        .item(0));

                                if (supertypeClassElement == null) {
                                    supertypeClassElement = (Element) 
                                                 (supertypeElement.getElementsByTagName("Foundation.Core.GeneralizableElement")
                                                     .item(0));                                
                                }

                                if (supertypeClassElement == null) // a UML: reference is named after the kind of element it refers to
                                    supertypeClassElement = (Element) supertypeElement.getElementsByTagName("*").item(0);

                                supertypeClassId = supertypeClassElement.getAttribute("xmi.idref");                            
                            } 

                        }
                        else
                        {
                            // A generalization that is not a direct child or lacks an xmi.id keeps
                            // the attribute values read above, so any empty end stays unresolved.
                            supertypeClassId 
                               = anElement.getAttribute("parent");

                            subtypeClassId  
                               = anElement.getAttribute("child");
                        }
                    }                    

                    // An empty or missing subtype id leaves subtypeClass null and subtypeClassName
                    // null.
                    if (subtypeClassId != null 
                            && subtypeClassId.length() > 0)
                    {
                        // may have to make it fully qualified
                        if (xmiNamespace != null)
                        {
                            // Ids are looked up in namespace-qualified form, e.g. namespace "ns"
                            // and id "c7" become "ns:c7".
                            subtypeClassId = xmiNamespace + ":" 
                                             + subtypeClassId;
                        }
                        
                        subtypeClass 
                            =(UmlClass) Model.singletonModel.getClassById(
                                                 subtypeClassId);

                        // Placeholder used only in the log line when the id is not known to the
                        // model.
                        subtypeClassName = "undefined";

                        if (subtypeClass != null)
                        {
                            subtypeClassName = subtypeClass.name;
                        }

                    }

                    if (supertypeClassId != null 
                            && supertypeClassId.length() > 0)
                    {
                        // may have to make it fully qualified
                        if (xmiNamespace != null)
                        {
                            supertypeClassId = xmiNamespace + ":" 
                                              + supertypeClassId;
                        }

                        // Both ids are looked up in the model's class registry, so the classes
                        // must already be registered there before this pass.
                        supertypeClass 
                            = (UmlClass) ((Model) Model.singletonModel)
                                              .getClassById(supertypeClassId);

                        supertypeClassName = "undefined";

                        // Only with both ends known are the superclass names copied onto the
                        // subtype; a known supertype with an unknown subtype is only logged.
                        if (supertypeClass != null)
                        {
                            supertypeClassName = supertypeClass.name;
                            log.println("Generalization: " 
                                         + subtypeClassName 
                                         + " extends " 
                                         + supertypeClassName);

                            if (subtypeClass != null)
                            {
                                subtypeClass.superclassFullName 
                                    = supertypeClass.fullName;

                                subtypeClass.superclassShortName 
                                    = supertypeClass.shortName;
                                                
                            }
                            else
                            {
                                log.println(
                                    "   being ignored because subtypeClass is apparently unknown."
                                );
                            }

                        }

                        // it may be that the supertypeClass is not yet known
                        else if (subtypeClass != null 
                                    && supertypeClassId != null)
                        {
                            // so just set the superclassId of the Class
                            subtypeClass.superclassId = supertypeClassId;
                            
                        }

                    }

                    // When both ends are resolved the same superclass names are assigned here as
                    // well.
                    if (subtypeClassName != null 
                          && supertypeClassName != null
                          && subtypeClass != null
                          && supertypeClass != null)
                    {
                        subtypeClass.superclassFullName 
                            = supertypeClass.fullName; 

                        subtypeClass.superclassShortName 
                            = supertypeClass.shortName;

                    }

                    if (newElement != null)
                    {
                        lnkContainedElements.addElement(newElement);
                    }

                } // if (aNode.getNodeType() == Node.ELEMENT_NODE)
                
            } // for (int index = 0; index < maxIndex; index++)

        } // if (!generalizationsSetup)

        // The association step is guarded by its own flag, independent of the generalization step.
        maxIndex = 0;
        
        if (!associationsSetup)
        {
            associationsSetup = true;
                    
            // bring in lnkAssociations
            if (ownedElementsDomElement != null)
            {
                // Read from the direct children of this package, with the same tag fallback as the
                // other element kinds.
                nodeList = ownedElementsDomElement.getElementsByTagName(
                                 "Foundation.Core.Association");
                maxIndex = nodeList.getLength();
                
                if (maxIndex == 0) {
                    nodeList = ownedElementsDomElement.getElementsByTagName(
                        "UML:Association");
                    maxIndex = nodeList.getLength();                    
                }
            }

            for (int index = 0; index < maxIndex; index++)
            {
                Node aNode = nodeList.item(index);

                if (aNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element anElement = (Element) aNode;
                    Node ownerNode = anElement.getParentNode();

                    ModelElement newElement = null;

                    Attr xmiIdAttr = anElement.getAttributeNode(
                                 "xmi.id");

                    if (xmiIdAttr != null && ownerNode == ownedElementsDomElement)
                    {
                        // Associations read here keep all entries, unlike addAssociation, which
                        // drops any whose isComplete is not "true", and they do not take this
                        // package's code.
                        newElement = new Association(anElement, this);
                        lnkAssociations.addElement(newElement);

                    } // if ... a ModelElement?

                    if (newElement != null)
                    {
                        lnkContainedElements.addElement(newElement);
                    }

                } // if (aNode.getNodeType() == Node.ELEMENT_NODE)
                
            } // for (int index = 0; index < maxIndex; index++)
            
        } // if (!associationsSetup)

    } // setGeneralizations()

    /**
     * Precondition: lnkAssociations must exist, i.e. getContainedElements must have run. Returns
     * the existing wrapper when the same DOM element (by identity) was already added, so repeated
     * calls do not duplicate it.
     */
    public Association addAssociation(Element domElement)
    {

        Enumeration associations = lnkAssociations.elements();

        while (associations.hasMoreElements())
        {

            ModelElement currentElement = (ModelElement) associations.nextElement();

            if (currentElement.domElement == domElement)
            {
                return (Association) currentElement;
            }
        }

        // The new Association takes this package's code when it has none of its own.
        ModelElement newElement = new Association(domElement, this);

        if (newElement.getPackageCode() == null)
        {
            newElement.setPackageCode(this.getPackageCode());
        }

        // The Association must report an "isComplete" string; unless it equals "true" ignoring
        // case the new wrapper is dropped and null is returned.
        if (newElement != null  
            && 
            ! ( (String ) ( (Association) newElement)
                .get("isComplete")).equalsIgnoreCase("true"))
        {
            newElement = null;
        }

        if (newElement != null)
        {
            // A rejected association is not kept, so a later call for the same element builds and
            // checks it again.
            lnkAssociations.addElement(newElement);
        }

        return (Association) newElement;
    }

    /**
     * Adds a subpackage to this package.
     */
    public void addSubPackage(Package newPackage)
    {

        // Loads the DOM contents first so the lists exist and the added package comes after those
        // read from the DOM; no duplicate check is made.
        getContainedElements();

        lnkPackages.addElement(newPackage);

        lnkContainedElements.addElement(newPackage);

        return;
    }

    public Object get(String propertyName)
    {

        // Maps property names onto this package's lists and values; any name not listed here falls
        // back to the inherited get.
        if ("classes".equals(propertyName))
        {
            return getUmlClasses();
        }
        else if("lnkUmlClasses".equals(propertyName)) {
            // Returns the raw vector rather than an enumeration, creating it empty if needed; once
            // it exists, getUmlClasses no longer triggers loading by itself.
            if (lnkUmlClasses == null)
                lnkUmlClasses = new Vector();
            
            return lnkUmlClasses;
        }
        else if ("components".equals(propertyName))
        {
            return getComponents();
        }
        else if ("packages".equals(propertyName))
        {
            return getPackages();
        }
        else if ("package".equals(propertyName))
        {
            return getPackage();
        }
        else if ("associations".equals(propertyName))
        {
            return getAssociations();
        }
        else if ("setGeneralizations".equals(propertyName))
        {
            // Runs the generalization and association pass as a side effect and returns a
            // single-space string.
            setGeneralizations();
            
            return " ";
        }
        else if ("version".equals(propertyName))
        {
            return version;
        }
        else if ("blank".equals(propertyName))
        {
            return "";
        }
        else if ("blanks".equals(propertyName))
        {
            return "      ";
        }
        else
        {
            return super.get(propertyName);
        }
    
    } // public Object get(String)
    
    /**
     * The "version" key is matched ignoring case; both special keys still fall through to the
     * inherited put.
     */
    public void put(String propertyName, Object propertyValue)
    {
        if ("version".equalsIgnoreCase(propertyName))
        {
            version = (String) propertyValue;
            
            // Example: a version "2" set on a grandchild whose parent and grandparent have none
            // goes to the parent, whose own put passes it on, so all three end with "2"; the chain
            // stops at the first ancestor with a version or at the root.
            if ( version != null 
                    && version.length() > 0 
                    && lnkPackage != null
                    && ( lnkPackage.version == null 
                           || lnkPackage.version.length() == 0) 
                )
            {
                lnkPackage.put( "version", version );
            }
        }
        else if ("modelVersion".equalsIgnoreCase(propertyName))
        {
            ((Model) Model.singletonModel)
                 .put("version", (String) propertyValue);
        }

        super.put(propertyName, propertyValue);
    
    }

    /**
     * Always 1 for a package, whatever its ordinal.
     */
    public int getOrdinalFixedLength()
    {
        return 1;
    }

 } // public class Package

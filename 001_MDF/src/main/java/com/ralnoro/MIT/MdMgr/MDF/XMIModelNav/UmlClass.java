/*
 * Models one UML class read from an XMI DOM element and serves the lists a model compiler queries
 * about it. The constructor takes the class's codeName and shortName from the ClassInfoTable
 * singleton when it has an entry, checks both, assigns an ordinal and registers the class with the
 * singleton Model. getContainedElements parses the class's own attributes and methods from the DOM
 * on first use, while addAssociation collects associations from outside. getSuperclass resolves
 * the parent through setGeneralizations, a stored id or a CommonMetadata default. inheritAll then
 * merges the parent's members with the class's own into the "all" and "inherited" lists, holding
 * ghost copies whose ids sit in this class's namespace. get(String) maps property names onto these
 * getters.
 */
package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAssociation;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAttribute;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;
import com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.ClassInfoEntry;
import com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.ClassInfoTable;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A UML class read from an XMI model.  An instance knows its attributes,
 * methods, associations, superclass and subclasses.
 */

public class UmlClass extends Namespace implements IUmlClass
{
	/**
	 * Returns the static limit, which the constructor checks shortName against.
	 */
	@Override
	protected int getMaxShortNameLength(){return maxShortNameLength;}
	/**
	 * A shortName longer than this, e.g. 10 characters, is logged as an error by the constructor
	 * but is still kept.
	 */
	protected static int maxShortNameLength = 9;

	// the class whose associations were requested most recently.
	public static UmlClass lastClassThatGotAssociations = null;

	/**
	 * Counter shared by every instance, so auto ordinals for classes without an "ordinal" property
	 * follow construction order across the whole model, starting at "0".
	 */
	private static int instanceOrdinal = 0;
	/**
	 * Next ordinal for a method that has none. Each explicit ordinal seen pushes it past that
	 * value, so an auto value is always greater than every explicit ordinal read before it.
	 */
	private int nextAutoMethodOrdinal;
	/**
	 * Attribute counterpart of nextAutoMethodOrdinal, but numbering starts at 1 rather than 0.
	 */
	private int nextAutoAttributeOrdinal;

	/**
	 * Superclass identity, empty until setGeneralizations or getSuperclass fills it. superclassId
	 * holds the namespace-qualified xmi id when the parent was not found at generalization time,
	 * so getSuperclass can resolve it by id later.
	 */
	String superclassFullName = "";
	String superclassShortName = "";
	String superclassId = "";

	/**
	 * Read from the "RDN" property; "MISSING" when that is absent or empty.
	 */
	private String rdn = null;

	/**
	 * Depth in the inheritance chain; 0 means not yet computed, and a root class gets 1. It can
	 * come from the "level" property or from setExtendLevel.
	 */
	private int extendLevel = 0;
	
	/**
	 * Taken from the "hasHandCode" property; exposed as the string "true" or "false" by get.
	 */
	private boolean hasHandCode = false;
  
	/**
	 * Static, so the constructor's reassignment to the model's log changes the stream for all
	 * instances.
	 */
	public static PrintStream log = System.out;

	/**
	 * Filled from "shortDesc", then "ClassShortDesc", then the class name.
	 */
	String shortDesc = null;

	/**
	 * lnkAssociations holds the associations this class takes part in directly, and the A and B
	 * lists split them by which end is this class; all are filled by addAssociation. The "All"
	 * lists and "AllAssociationEnds" hold ghost ends built by inheritAll, and the "Inherited"
	 * lists are the subsets whose end came from the superclass.
	 */
	private Vector lnkAssociations;
	private Vector lnkAllAssociations;
	private Vector lnkAllAssociationEnds;
	private Vector lnkAAssociations;
	private Vector lnkAllAAssociations;
	private Vector lnkInheritedAAssociations;
	private Vector lnkBAssociations;
	private Vector lnkAllBAssociations;
	private Vector lnkInheritedBAssociations;
	private Vector lnkInheritedAssociations;

	/**
	 * lnkAttributes holds the class's own attributes in DOM order, split into required and
	 * optional by addAttribute. The all and inherited lists hold ghosts built by inheritAll.
	 */
	private Vector 		lnkAttributes;
	private Vector 		lnkAllAttributes;
	private Vector 		lnkInheritedAttributes;
	private Vector 		lnkRequiredAttributes;
	private Vector 		lnkOptionalAttributes;

	/**
	 * The class's own methods in DOM order, followed by any added through addMethod.
	 */
	private Vector lnkMethods;
	/**
	 * Prefixes the package's full name: package "a.b" with name "Foo" gives "a.b.Foo", while a
	 * package with a null or empty full name leaves "Foo". The super call runs after fullName is
	 * already set.
	 */
	@Override
	public void setFullName()
	{
		fullName = name;
		if (lnkPackage != null)
		{
			String parentName = lnkPackage.getFullName();
			if  ((parentName != null) && (parentName.length() > 0))
				fullName = parentName + "." + fullName;

		}
		super.setFullName();
	}

	public UmlClass(Element domElement,Package container)
	{
		super(domElement,container);
		// Verbose output is on when the system property contains "all" or this class's name as a
		// substring. The match is indexOf, so a value "Person" also enables a class named "Per".
		boolean verbose = false;
		log = Model.singletonModel.getLog();
	  	String test = System.getProperty("ModelCompiler.verbose.umlClass");
		if ((test != null) && (test.indexOf("all")>=0 || test.indexOf(name)>=0))
		{
			verbose = true;
		}
		
		// setPackage has to run before setFullName because the full name reads lnkPackage. It also
		// copies the package's xmiNamespace, which the "uml1" check below reads.
		setPackage(container);
		setFullName();

		if (!xmiNamespace.equals("uml1"))
		{
			ClassInfoTable ciTable = ClassInfoTable.getSingleton();
			if (ciTable != null)
			{
				ClassInfoEntry entry = null;
				// The ClassInfoTable is looked up by the plain class name, not by the full name.
				entry = ciTable.getEntryByName(name);
				// Without a table entry, the parsed names are kept and the problem is reported
				// only in verbose mode.
				if (entry == null && !xmiNamespace.equals("uml1"))
				{
					if (verbose)
					{
						log.println("WARNING: UmlClass has no entry in the ClassInfo table.  "+
							" name = "+name+
							" shortName="+shortName+
							" longName="+longName+
							" codeName="+codeName+".");
					}
				}
				else
				{
					// Whether codeName was null, different or equal, after this block it always
					// holds the entry's value. shortName below follows the same rule, so the table
					// wins over the XMI.
					String cntest = entry.getCodeName();
					if (codeName == null)
					{
						codeName = cntest;
					}
					else
					{
						if (!codeName.equals(cntest))
						{
							// presume the code names in the table are correct.
							codeName = cntest;
						}
					}

					String sntest = entry.getShortName();
					if (shortName == null)
					{
						shortName = sntest;
					}
					else
					{
						if (!shortName.equals(sntest))
						{
							shortName = sntest;
						}
					}
				}// else  an entry was found.
			}// if (ciTable)
		}
		// Starts at -1 so that a null codeName also fails the two-character check.
		int codeNameLength = -1;
		// a valid codeName has exactly two characters.
		if (codeName != null)
			codeNameLength = codeName.length();
		// An invalid codeName is only logged; construction carries on.
		if (codeNameLength != 2)
		{
			log.println("ERROR: UmlClass has null or invalid codeName.  "+
				" name = "+name+
				" shortName="+shortName+
				" longName="+longName+
				" codeName="+codeName+".");
		}
		if (shortName.length() > getMaxShortNameLength())
		{
			log.println("ERROR: ModelElement "+getUniqueId()+
				" has shortName longer than "+getMaxShortNameLength()+" characters."+
				"  name="+name+
				" shortName="+shortName+
				" longName="+longName+
				" codeName="+codeName+
				".");
		}
		// "ordinal" might get overridden from file.
		String ordinalProperty = (String)propertyMap.get("ordinal");
		// With no ordinal in the file, the counter supplies one. For example, the third such class
		// constructed gets "2", and autoOrdinal keeps that value.
		if ((ordinalProperty == null) ||
			(ordinalProperty.length() == 0))
		{
			ordinal =  new Integer(instanceOrdinal++).toString();
			autoOrdinal = ordinal;
			setOrdinal(ordinal);
		}
	    // Registration comes after the names and ordinal are final, so the model indexes the
	    // values taken from the table.
	    Model.singletonModel.registerClass(this);


		rdn = (String) propertyMap.get("RDN");
		if (rdn == null || rdn.equals(""))
		{
			rdn = "MISSING";
		}

		// Integer.parseInt throws NumberFormatException on a non-numeric "level", and that ends
		// construction.
		String temp = (String)  propertyMap.get("level");
		if (temp != null && temp.length() > 0)
		{
			extendLevel = Integer.parseInt(temp);
		}

		test = (String) propertyMap.get("hasHandCode");
		if (test != null && test.length() > 0)
		{
			// Boolean's string constructor yields true only for "true" in any case, so "yes" or
			// "1" give false.
			hasHandCode = new Boolean(test).booleanValue();
		}
		else
		{
			hasHandCode = false;
		}

		// Only this constructor creates the subclass list; addSubclass, getSubclasses and
		// getAllSubclasses use it directly.
		lnkSubclasses = new Vector();

		shortDesc = (String) propertyMap.get("shortDesc");
		if (shortDesc == null)	shortDesc = (String) propertyMap.get("ClassShortDesc");
		if (shortDesc == null)
		{
			shortDesc = name;
		}

		// Method ordinals start at 0 and attribute ordinals at 1 for each class.
		nextAutoMethodOrdinal = 0;
		nextAutoAttributeOrdinal = 1;
	
	}

   /**
	* Create a new empty UmlClass.
	*/

	public UmlClass()
	{
		// Sets only the counters: no DOM element, package, names or registration with the model.
		nextAutoMethodOrdinal = 0;
		nextAutoAttributeOrdinal = 1;
	}

	/**
	 * Reads the attributes and methods of this class from the DOM on first use.
	 */
	@Override
	public Enumeration getContainedElements()
	{
		// The lnkContainedElements guard makes the parse run once; later calls return the same
		// list. Association lists are created only if absent, because addAssociation may already
		// have built lnkAssociations, while the attribute and method lists are always new.
		if (lnkContainedElements == null)
		{
			lnkContainedElements = new Vector();

			lnkAttributes = new Vector();
			if (lnkRequiredAttributes == null)
				lnkRequiredAttributes = new Vector();
			if (lnkOptionalAttributes == null)
				lnkOptionalAttributes = new Vector();
			lnkMethods = new Vector();
			methodsByName = new Hashtable();
			if (lnkAssociations == null)
				lnkAssociations = new Vector();
			if (lnkAAssociations == null)
				lnkAAssociations = new Vector();
			if (lnkBAssociations == null)
				lnkBAssociations = new Vector();

			NodeList attributesElementList = null;

			Element featureListElement = null;
			NodeList featuresList = null;
			// getElementsByTagName searches all descendants, and only the first feature list found
			// is used.
			featuresList = domElement.getElementsByTagName("Foundation.Core.Classifier.feature");

			// Attributes and operations are then searched for directly under the class element.
			if  (featuresList == null || featuresList.getLength() == 0)
			{
				// no feature list, so the features are directly under the class element.
				featureListElement = domElement;
			}
			else
			{
				if (featuresList != null)
				{
					featureListElement = (Element)featuresList.item(0);
				}
			}

			if (featureListElement != null)
				attributesElementList = featureListElement.getElementsByTagName("Foundation.Core.Attribute");

			if (attributesElementList == null || attributesElementList.getLength()==0)
				attributesElementList = featureListElement.getElementsByTagName("UML:Attribute");
		
			if(attributesElementList != null)
			{
				int maxIndex = attributesElementList.getLength();

				// All attributes are constructed first and then passed to addAttribute in DOM
				// order.
				Vector unsorted = new Vector();
				for (int index=0;index<maxIndex;index++)
				{
					Node aNode = attributesElementList.item(index);
					if (aNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element attributeElement = (Element) aNode;

						ModelElement newElement = null;

						newElement = new Attribute(attributeElement,this);

						unsorted.addElement(newElement);

					}
				}

				Enumeration newAttributes = unsorted.elements();
				while (newAttributes.hasMoreElements())
				{
					ModelElement newElement = (ModelElement) newAttributes.nextElement();
					// addAttribute appends to lnkContainedElements and the required and optional
					// lists, which is why those were created above.
					addAttribute((IAttribute) newElement); // Adds to lnkAttributes and lnkContainedElements
				}
			}

			NodeList methodsElementList = null;
			if (featureListElement != null)
				methodsElementList = featureListElement.getElementsByTagName("Foundation.Core.Operation");

			if (methodsElementList == null || methodsElementList.getLength()==0)
				methodsElementList = featureListElement.getElementsByTagName("UML:Operation");

			if (methodsElementList != null)
			{
				int maxIndex = methodsElementList.getLength();

				for (int index=0; index<maxIndex; index++)
				{
					Node aNode = methodsElementList.item(index);
					if (aNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element methodElement = (Element) aNode;
						Method newElement = null;
						newElement = new Method(methodElement, this);

						// preload parameters.
						newElement.getParameters();

						// generate ordinal if no supplied by file.
						if (newElement.ordinal == null || newElement.ordinal.length() == 0)
						{
							// Methods without an ordinal draw from the counter, and an explicit
							// one moves it forward. For example, ordinals "", "5", "" become 0, 5
							// and 6.
							newElement.setOrdinal(nextAutoMethodOrdinal++);
						}
						else
						{
							String testOrdinalString = newElement.ordinal;
							new Integer(testOrdinalString);
							// A non-numeric ordinal makes parseInt throw NumberFormatException,
							// which stops the parse.
							int testOrdinal = Integer.parseInt(testOrdinalString);
							if (testOrdinal >= nextAutoMethodOrdinal)
							{
								nextAutoMethodOrdinal = testOrdinal + 1;
							}
						}

						// A method with no package code takes the class's.
						if (newElement.getPackageCode() == null)
						{
							newElement.setPackageCode(getPackageCode());
						}

						lnkMethods.addElement(newElement);
						// Keyed by name, so a later method with the same name replaces the earlier
						// one in the map, while both stay in lnkMethods.
						methodsByName.put(newElement.name, newElement);
						if (newElement != null)
						{
							lnkContainedElements.addElement(newElement);
						}
					}
				}
			}
		}

		// The returned Enumeration walks the live Vector.
		return lnkContainedElements.elements();

	}// UmlClass.getContainedElements

	/**
	 * 
	 * @return the attributes of this class.
	 */
	@Override
	public Enumeration getAttributes()
	{
		// Parses the DOM first if needed; the result is the class's own attributes only.
		if (lnkContainedElements == null)
		{
			getContainedElements();
		}
		return lnkAttributes.elements();
	}

	/**
	 * The parse is triggered, but this list is filled by inheritAll, so that must have run first.
	 */
	public Enumeration getAllAttributes()
	{
		if (lnkContainedElements == null)
		{
			getContainedElements();
		}
		return lnkAllAttributes.elements();
	}

	/**
	 * Own attributes whose "addRequired" property is "True", in addition order.
	 */
	public  Enumeration getRequiredAttributes()
	{
		if (lnkContainedElements == null)
		{
			getContainedElements();
		}
		return lnkRequiredAttributes.elements();
	}

	/**
	 * Own attributes whose "addRequired" is anything other than "True".
	 */
	public  Enumeration getOptionalAttributes()
	{
		if (lnkContainedElements == null)
		{
			getContainedElements();
		}
		return lnkOptionalAttributes.elements();
	}

	/**
	 * Filled by inheritAll with ghosts of attributes that came from the superclass chain.
	 */
	public  Enumeration getInheritedAttributes()
	{
		if (lnkContainedElements == null)
		{
			getContainedElements();
		}
		return lnkInheritedAttributes.elements();
	}

	/**
	 * Own methods by name, built by getContainedElements. It drives override detection in
	 * setExtendLevel and the override filter in inheritAll.
	 */
	private Hashtable methodsByName = null;
	private Vector lnkAllMethods;
	private Vector lnkInheritedMethods;
	private UmlClass lnkSuperclass;
	private Package lnkPackage;
	private Vector lnkSubclasses;


	/**
	 * Checks the own map first, then recurses up the superclass chain. The self-check stops a
	 * class that is its own superclass from recursing forever. If the map is still null, only the
	 * chain is searched, and the result is null when no class in the chain has the name.
	 */
	@Override
	public IMethod getMethodByName(String name)
	{
		IMethod theMethod = null;
		if (methodsByName != null)
		{
			theMethod = (IMethod) methodsByName.get(name);
		}
		if (theMethod==null && lnkSuperclass != null 
			&& lnkSuperclass != this)
		{
			theMethod = lnkSuperclass.getMethodByName(name);
		}
		return theMethod;

	}

	/**
	 * Own methods only; inherited ones appear in getAllMethods after inheritAll.
	 */
	@Override
	public Enumeration getMethods()
	{
		if (lnkContainedElements == null)
		{
			getContainedElements();
		}
		return lnkMethods.elements();
	}

	/**
	 * Filled by inheritAll: inherited methods not overridden by name come first, then own methods.
	 */
	public Enumeration getAllMethods()
	{
		if (lnkContainedElements == null)
		{
			getContainedElements();
		}
		return lnkAllMethods.elements();
	}

	/**
	 * Superclass methods whose names this class does not define, filled by inheritAll.
	 */
	public Enumeration getInheritedMethods()
	{
		if (lnkContainedElements == null)
		{
			getContainedElements();
		}
		return lnkInheritedMethods.elements();
	}

	@Override
	public IUmlClass getSuperclass()
	{

		// Generalizations are scanned only when nothing about the parent is known yet, and at most
		// once per instance.
		if(
			!generalizationsSetup &&
			(superclassId == null || superclassId.length() == 0) &&
			(superclassFullName == null || superclassFullName.length() == 0)
			)
		{
			setGeneralizations();
		}
		if ((superclassFullName == null || superclassFullName.length()==0))
		{
		 	// A parent recorded only by id is looked up by id, and its names are copied from it.
		 	if (superclassId != null && superclassId.length() >0 )
			{
				lnkSuperclass = (UmlClass) Model.singletonModel.getClassById(superclassId);
				// Returning here leaves superclassFullName empty, so a later call tries the id
				// again.
				if (lnkSuperclass == null) // not among the loaded classes
					return null;
				superclassFullName = (String) lnkSuperclass.get("fullName");
				superclassShortName = (String) lnkSuperclass.get("shortName");
				// realize it so it can be inherited.
				lnkSuperclass.getSuperclass();
			}
			else
			{
				// A class named "Object" gets no parent, and a class named "CommonMetadata" only
				// logs an error. Every other class without a generalization defaults to
				// CommonMetadata.
				if (!name.equals("Object"))
				{
					if (name.equals("CommonMetadata"))
					{
						log.println("Whoa! ban incest!  CommonMetadata must have a superclass that is not itself!");
					}
					else
					{
						// The first candidate name is used if the model has it; otherwise the
						// second candidate is used.
						superclassFullName = "uml1.CommonMetadata";
						if (Model.singletonModel.getClass(superclassFullName) == null)
						{
							superclassFullName = "uml1.common metadata.CommonMetadata";
						}
						superclassShortName = "CommonMetadata";
					}
					// If neither candidate is registered, this returns null but keeps the second
					// name. The next call then skips the defaulting and looks that name up below.
					IUmlClass test = Model.singletonModel.getClass(superclassFullName);
					if (test == null)
					{
						return null;
					}
				}
			}
		}
		// Resolves by full name. The recursive getSuperclass call makes the parent resolve its own
		// parent, so the whole chain is linked before inheritAll.
		if (superclassFullName != null && lnkSuperclass == null)
		{
			lnkSuperclass = (UmlClass) Model.singletonModel.getClass(superclassFullName);
			if (lnkSuperclass != null)
			{
				// Create the objects for the superclass so they can be inherited.
				lnkSuperclass.getSuperclass();
			}
		}
		return lnkSuperclass;

	}// UmlClass.getSuperclass()

	//secondary realization, in which attributes, methods, associations with the superclass are inherited
	// and sorted into lists.

	@Override
	public void inheritAll()
	{
		boolean verbose = false;
	  	String test = System.getProperty("ModelCompiler.verbose.inheritance");
		// Verbose output follows the "ModelCompiler.verbose.inheritance" property, with the same
		// substring match as the constructor.
		if ((test != null) && (test.indexOf("all")>=0 || test.indexOf(getName())>=0))
		{
			verbose = true;
		}
		
	  	if (verbose)
		{
			log.println("inheritAll: name = "+name+
							" fullName="+fullName+
							".");
		}
		// A null lnkAllAssociations marks inheritance as not yet done, so repeated calls,
		// including those from subclasses, do the work once.
		if (lnkAllAssociations == null)
		{
		  	if (verbose)
			{
				log.println("inheritAll: name = "+name+" Do it now.");
			}
			if (lnkContainedElements == null)
				getContainedElements();

			if (lnkAllAssociations == null)
				lnkAllAssociations = new Vector();
			if (lnkAllAssociationEnds == null)
				lnkAllAssociationEnds = new Vector();
			if (lnkInheritedAssociations == null)
				lnkInheritedAssociations = new Vector();

			if (lnkAllAAssociations == null)
				lnkAllAAssociations = new Vector();
			if (lnkInheritedAAssociations == null)
				lnkInheritedAAssociations = new Vector();

			if (lnkAllBAssociations == null)
				lnkAllBAssociations = new Vector();
			if (lnkInheritedBAssociations == null)
				lnkInheritedBAssociations = new Vector();

			if (lnkAllAttributes == null)
				lnkAllAttributes = new Vector();
			if (lnkInheritedAttributes == null)
				lnkInheritedAttributes = new Vector();

			if (lnkAllMethods == null)
				lnkAllMethods = new Vector();
			if (lnkInheritedMethods == null)
				lnkInheritedMethods = new Vector();

			Vector superclassAAssociationsVector=null;
			Vector superclassBAssociationsVector=null;
			Vector tempAllAssociationsVector = new Vector();
			Vector tempAllAttributesVector = new Vector();
			Association currentAssociation;
			Association ghostAssociation = null;
			Attribute currentAttribute;
			Attribute originalAttribute; // used to tell whether an attribute is inherited.
			Attribute ghostAttribute;
			Method currentMethod;
			boolean participatesAsA = false;
			boolean participatesAsB = false;
			boolean inheritedAsA = false;
			boolean inheritedAsB = false;
			String participation = "";

			// Only the lnkSuperclass field is read here, so getSuperclass must have run first;
			// otherwise the class inherits nothing.
			if (superclassFullName != null && lnkSuperclass != null)
			{ 
				// Recursing first makes sure the parent's combined lists exist before they are
				// read below.
				lnkSuperclass.inheritAll();

			  	if (verbose)
				{
					log.println("inheritAll: name = "+name+" Inherit attributes, methods, and associations from "+superclassFullName+".");
				}

		// A Associations.
				Enumeration superclassAAssociations = lnkSuperclass.getAllAAssociations();
				superclassAAssociationsVector = new Vector();
				while (superclassAAssociations.hasMoreElements())
				{
					currentAssociation = (Association) superclassAAssociations.nextElement();

				// use the original association rather than the superclass's ghost.
					currentAssociation = (Association) currentAssociation.get("originalElement");
					if (verbose)
					{
						log.println("    inherit A assoc "+currentAssociation.get("fullName")+"  "+currentAssociation);
					}
					superclassAAssociationsVector.addElement(currentAssociation);
				}

		// B Associations.
				Enumeration superclassBAssociations = lnkSuperclass.getAllBAssociations();
				superclassBAssociationsVector = new Vector();
				while (superclassBAssociations.hasMoreElements())
				{
					currentAssociation = (Association) superclassBAssociations.nextElement();

				// use the original association rather than the superclass's ghost.
					currentAssociation = (Association) currentAssociation.get("originalElement");
					if (verbose)
					{
						log.println("    inherit B assoc "+currentAssociation.get("fullName")+"  "+currentAssociation);
					}
					superclassBAssociationsVector.addElement(currentAssociation);
				}

		// Combined * Associations.

				Enumeration associations = lnkSuperclass.getAllAssociations();
				while (associations.hasMoreElements())
				{
					currentAssociation = (Association) associations.nextElement();
				// use the original association rather than the superclass's ghost.
					currentAssociation = (Association) currentAssociation.get("originalElement");
					if (verbose)
					{
						log.println("    inherit * assoc "+currentAssociation.get("fullName")+"  "+currentAssociation);
					}
					if (tempAllAssociationsVector.contains(currentAssociation))
					{
						if (verbose)
						{
							log.println("       already on the list, don't duplicate. ");
						}
					}
					else
					{
						tempAllAssociationsVector.addElement(currentAssociation);
					}
				}
			}
			// iterate through local associations.
			Enumeration associations = lnkAssociations.elements();
			// Own associations are appended after inherited ones, skipping any already present.
			while (associations.hasMoreElements())
			{
				currentAssociation = (Association) associations.nextElement();
				if (verbose)
				{
					log.println("    self assoc "+currentAssociation.get("fullName")+"  "+currentAssociation);
				}

				if (tempAllAssociationsVector.contains(currentAssociation))
				{
					if (verbose)
					{
						log.println("       already on the list, don't duplicate. ");
					}
				}
				else
				{
					tempAllAssociationsVector.addElement(currentAssociation);
				}
			}
			// Spin through all associations and create ghosts for the A and B ends.
			associations = tempAllAssociationsVector.elements();
			// Each consolidated association gets a participation string made of "A", "B" or both.
			while (associations.hasMoreElements())
			{
				currentAssociation = (Association) associations.nextElement();
				participatesAsA = false;
				participatesAsB = false;
				inheritedAsA = false;
				inheritedAsB = false;
				participation = "";
				String superclassParticipation = null;
				// Without a superclass, only direct participation counts and nothing is marked
				// inherited.
				if (lnkSuperclass == null)
				{
					superclassParticipation = "";
				}
				else
				{
					superclassParticipation = lnkSuperclass.associationParticipation(currentAssociation);
				}
				String directParticipation = associationParticipation(currentAssociation);

				// Superclass participation takes precedence and marks the end as inherited. For
				// example, superclass "AB" gives "AB" with both ends inherited, while superclass
				// "" with direct "B" gives "B", not inherited.
				if (superclassParticipation.indexOf("A") >= 0)
				{
					inheritedAsA = true;
					participatesAsA = true;
					participation += "A";
				}
				else if (directParticipation.indexOf("A") >= 0)
				{
					participatesAsA = true;
					participation += "A";
				}

				if (superclassParticipation.indexOf("B") >= 0)
				{
					inheritedAsB = true;
					participatesAsB = true;
					participation += "B";
				}
				else if (directParticipation.indexOf("B") >= 0)
				{
					participatesAsB = true;
					participation += "B";
				}

				if (verbose)
				{
					log.println("    consider assoc "+currentAssociation.get("fullName")+
									" superclass participation="+superclassParticipation+
									" self participation="+ participation);
				}
				
				if (participatesAsA)
				{
					// The ghost id is this class's uniqueId + ".assoc.A." + omiName, so class id
					// "X" and omiName "owns" give "X.assoc.A.owns". The ghost surrogates the
					// original association.
					String ghostUniqueId = getUniqueId()+".assoc.A."+currentAssociation.get("omiName");
					String ghostFullName = getFullName()+".assoc.A."+currentAssociation.get("fullName");
					ghostAssociation = new Association(ghostUniqueId);
					ghostAssociation.setUniqueId(ghostUniqueId);
					ghostAssociation.setSurrogate(currentAssociation);
					ghostAssociation.xmiNamespace = xmiNamespace;
					ghostAssociation.put("fullName", ghostFullName);
					ghostAssociation.put("end", "A");
					ghostAssociation.put("participation",participation);

					// At the A end this class plays roleA and its partner plays roleB; the B
					// branch below swaps them.
					ghostAssociation.put("selfRole", ghostAssociation.get("roleA"));
					ghostAssociation.put("partnerRole", ghostAssociation.get("roleB"));

					if (verbose)
					{
						log.println("    add to all A list "+currentAssociation.get("fullName"));
					}
					lnkAllAAssociations.addElement(ghostAssociation);
					lnkAllAssociationEnds.addElement(ghostAssociation);
					if (inheritedAsA)
					{
						lnkInheritedAAssociations.addElement(ghostAssociation);
					}
				}
				
				// Now look at B
				if (participatesAsB)
				{
					// Built the same way as the A ghost, with ".assoc.B." in its id and full name.
					String ghostUniqueId = getUniqueId()+".assoc.B."+currentAssociation.get("omiName");
					String ghostFullName = getFullName()+".assoc.B."+currentAssociation.get("fullName");
					ghostAssociation = new Association(ghostUniqueId);
					ghostAssociation.setUniqueId(ghostUniqueId);
					ghostAssociation.setSurrogate(currentAssociation);
					ghostAssociation.xmiNamespace = xmiNamespace;
					ghostAssociation.put("fullName", ghostFullName);
					ghostAssociation.put("end", "B");
					ghostAssociation.put("participation",participation);

					ghostAssociation.put("selfRole", ghostAssociation.get("roleB"));
					ghostAssociation.put("partnerRole", ghostAssociation.get("roleA"));

					if (verbose)
					{
						log.println("    add to all B list "+currentAssociation.get("fullName"));
					}
					lnkAllBAssociations.addElement(ghostAssociation);
					lnkAllAssociationEnds.addElement(ghostAssociation);

					if (inheritedAsB)
					{
						lnkInheritedBAssociations.addElement(ghostAssociation);
					}
				}

				// If we do not participate as A or B then we are in trouble.
				if (!participatesAsA && !participatesAsB)
				{
					// No ghost is recorded for such an association, and it is reported only in
					// verbose mode.
					if (verbose)
					{
						log.println("WARNING: UmlClass inherits an association that it does not appear to participate in"+
							".   name = "+name+
										" shortName="+shortName+
										" association id="+currentAssociation.get("uniqueId"));
					}
				}
				else
				{
					// just use the last ghost.  The participation is correctly set.
					if (verbose)
					{
						log.println("    add to all list "+currentAssociation.get("fullName"));
					}
					// When the class is at both ends ("AB"), two ghosts exist, but only the B one,
					// the latest, goes into this list; its "participation" property still records
					// both ends.
					lnkAllAssociations.addElement(ghostAssociation);
					if (inheritedAsA || inheritedAsB)
					{
						lnkInheritedAssociations.addElement(ghostAssociation);
					}
				}
				currentAssociation = ghostAssociation;
			}// foreach consolidated association (local and inherited).
		// inherit attributes
			if (lnkSuperclass != null)
			{
				// The superclass's combined list is already ghosts, so ancestors' attributes come
				// first, each ghost surrogating the superclass's ghost.
				Enumeration attributes = lnkSuperclass.getAllAttributes();
				while (attributes.hasMoreElements())
				{
					currentAttribute = (Attribute) attributes.nextElement();
					tempAllAttributesVector.add(currentAttribute);
				}
			}
			Enumeration attributes = getAttributes();
			while (attributes.hasMoreElements())
			{
				currentAttribute = (Attribute) attributes.nextElement();
				// Records the attribute's position in the combined list. With 3 inherited
				// attributes, the first own attribute gets "3" and the next gets "4".
				currentAttribute.put("allAttributesOrdinal", ""+tempAllAttributesVector.size()); 
				tempAllAttributesVector.add(currentAttribute);
			}
			attributes = tempAllAttributesVector.elements();
			while (attributes.hasMoreElements())
			{
				currentAttribute = (Attribute) attributes.nextElement();
				// Create a ghost of the attribute with a uniqueId in this class's namespace.
				ghostAttribute = new Attribute();
				originalAttribute = currentAttribute;
				// The ghost id is this class's uniqueId + ".attr." + omiName, which places every
				// attribute in this class's namespace.
				ghostAttribute.setUniqueId(getUniqueId()+".attr."+currentAttribute.get("omiName"));
				String ghostFullName = getFullName()+".attr."+currentAttribute.get("omiName");
				ghostAttribute.xmiNamespace = xmiNamespace;
				ghostAttribute.put("fullName", ghostFullName);
				ghostAttribute.setSurrogate(currentAttribute);
				currentAttribute = ghostAttribute;

				if (verbose)
				{
					log.println("inheritAll: name = "+name+
							" add inherited attribute "+currentAttribute.getUniqueId()+"."); 
				}
				lnkAllAttributes.addElement(ghostAttribute);

				// Own attributes were added to the temporary list as themselves, so an entry
				// counts as inherited exactly when it is not in lnkAttributes.
				boolean isNotInherited = lnkAttributes.contains(originalAttribute);

				if (!isNotInherited)
					lnkInheritedAttributes.addElement(ghostAttribute);
			}
		// inherit methods
			if (lnkSuperclass != null)
			{
				// Inherited method objects are shared, not ghosted. A superclass method is skipped
				// when an own method has the same name, which treats it as overridden.
				Enumeration methods = lnkSuperclass.getAllMethods();
				while (methods.hasMoreElements())
				{
					currentMethod = (Method) methods.nextElement();
					if (methodsByName.get(currentMethod.name) == null)
					{
						lnkAllMethods.addElement(currentMethod);
						lnkInheritedMethods.addElement(currentMethod);
					}
				}
			}
			Enumeration methods = getMethods();
			while (methods.hasMoreElements())
			{
				currentMethod = (Method) methods.nextElement();
				lnkAllMethods.addElement(currentMethod);
			}

		}
	}
	/**
	 * Also takes xmiNamespace from the package, which the constructor's checks and the ghost
	 * elements rely on.
	 */
	public void setPackage(Package container)
	{
		lnkPackage = container; 
		xmiNamespace = container.xmiNamespace;
	}
	@Override
	public IPackage getPackage()
	{
		return lnkPackage;
	}
	/**
	 * Property names match case-insensitively. Collection properties return Enumerations and can
	 * trigger the lazy parse, and unknown names fall through to super.get.
	 */
	@Override
	public Object get(String propertyName) 
	{
		if ("attributes".equalsIgnoreCase(propertyName))
		{
			return getAttributes();
		}
		else if ("ordinal".equalsIgnoreCase(propertyName))	
			return ordinal;
		else if("rdn".equalsIgnoreCase(propertyName))
			return rdn;
		else if ("allAttributes".equalsIgnoreCase(propertyName)) 
			return getAllAttributes();
		else if ("requiredAttributes".equalsIgnoreCase(propertyName)) 
			return getRequiredAttributes();
		else if ("optionalAttributes".equalsIgnoreCase(propertyName)) return getOptionalAttributes();
		else if ("inheritedAttributes".equalsIgnoreCase(propertyName))	return getInheritedAttributes();
		else if ("methods".equalsIgnoreCase(propertyName)) 		return getMethods();
		else if ("allMethods".equalsIgnoreCase(propertyName))	return getAllMethods();
		else if ("inheritedMethods".equalsIgnoreCase(propertyName))		return getInheritedMethods();
		else if ("package".equalsIgnoreCase(propertyName))		return getPackage();
		else if ("associations".equalsIgnoreCase(propertyName))	return getAssociations();
		else if ("allAssociations".equalsIgnoreCase(propertyName)) 	return getAllAssociations();
		else if ("allAssociationEnds".equalsIgnoreCase(propertyName)) 	return getAllAssociationEnds();
		else if ("inheritedAssociations".equalsIgnoreCase(propertyName)) return getInheritedAssociations();

		else if ("Aassociations".equalsIgnoreCase(propertyName))		return getAAssociations();
		else if ("allAAssociations".equalsIgnoreCase(propertyName))		return getAllAAssociations();
		else if ("inheritedAAssociations".equalsIgnoreCase(propertyName)) return getInheritedAAssociations();

		else if ("Bassociations".equalsIgnoreCase(propertyName))		return getBAssociations();
		else if ("allBAssociations".equalsIgnoreCase(propertyName))				return getAllBAssociations();
		else if ("inheritedBAssociations".equalsIgnoreCase(propertyName))		return getInheritedBAssociations();

		else if ("shortDesc".equalsIgnoreCase(propertyName)) 	return shortDesc;
		else if ("subclasses".equalsIgnoreCase(propertyName))		return getSubclasses();
		else if ("allSubclasses".equalsIgnoreCase(propertyName))	return getAllSubclasses();
		else if ("extendLevel".equalsIgnoreCase(propertyName))		return new Integer(extendLevel).toString();
		else if ("sortableExtendLevel".equalsIgnoreCase(propertyName))
		{
			// Zero-pads to two digits: 3 becomes "03" and 12 stays "12". String order therefore
			// matches numeric order up to 99.
			String temp = new Integer(extendLevel).toString();
			while (temp.length() < 2)	temp = "0"+temp;
			return temp;
		}
		else if ("hasHandCode".equalsIgnoreCase(propertyName))		return (new Boolean(hasHandCode).toString());
		else if ("superclassFullName".equalsIgnoreCase(propertyName))	return superclassFullName;
		else if ("superclassShortName".equalsIgnoreCase(propertyName))	return superclassShortName;
		else if ("superclass".equalsIgnoreCase(propertyName)){
			// Resolves by full name only, without generalization setup or defaulting, so it
			// returns null while nothing has resolved the superclass.
			if ((lnkSuperclass == null) && (superclassFullName != null) )
			{
				lnkSuperclass = (UmlClass) Model.singletonModel.getClass(superclassFullName);
			}
			return lnkSuperclass;
		}
		else
		{
			return super.get(propertyName);
		}
	}
	/**
	 * The guard is on lnkAssociations, not lnkContainedElements, so once addAssociation has
	 * created the list no parse is triggered. Every association getter records this class in the
	 * shared static field.
	 */
	@Override
	public Enumeration getAssociations()
	{
		if (lnkAssociations == null)
		{
			getContainedElements();
		}
		lastClassThatGotAssociations = this;
		return lnkAssociations.elements();
	}
	/**
	 * Reads a list built by inheritAll.
	 */
	public Enumeration getAllAssociations()
	{
		if (lnkAssociations == null)
		{
			getContainedElements();
		}
		lastClassThatGotAssociations = this;
		return lnkAllAssociations.elements();
	}
	public Enumeration getAllAssociationEnds()
	{
		if (lnkAssociations == null)
		{
			getContainedElements();
		}
		lastClassThatGotAssociations = this;
		return lnkAllAssociationEnds.elements();
	}
	public Enumeration getInheritedAssociations()
	{
		if (lnkAssociations == null)
		{
			getContainedElements();
		}
		lastClassThatGotAssociations = this;
		return lnkInheritedAssociations.elements();
	}
	public Enumeration getAAssociations()
	{
		if (lnkAssociations == null)
			getContainedElements();
		lastClassThatGotAssociations = this;
		return lnkAAssociations.elements();
	}
	public Enumeration getAllAAssociations()
	{
		if (lnkAssociations == null)
			getContainedElements();
		lastClassThatGotAssociations = this;
		return lnkAllAAssociations.elements();
	}
	public Enumeration getInheritedAAssociations()
	{
		if (lnkAssociations == null)
			getContainedElements();
		lastClassThatGotAssociations = this;
		return lnkInheritedAAssociations.elements();
	}
	public Enumeration getBAssociations()
	{
		if (lnkAssociations == null)
			getContainedElements();
		lastClassThatGotAssociations = this;
		return lnkBAssociations.elements();
	}
	public Enumeration getAllBAssociations()
	{
		if (lnkAssociations == null)
			getContainedElements();
		lastClassThatGotAssociations = this;
		return lnkAllBAssociations.elements();
	}
	public Enumeration getInheritedBAssociations()
	{
		if (lnkAssociations == null)
			getContainedElements();
		lastClassThatGotAssociations = this;
		return lnkInheritedBAssociations.elements();
	}
	/**
	 * Adds the association once, by identity, then also to the A list and/or B list when this
	 * class is at that end; a self-association lands in both. Returns its argument.
	 */
	@Override
	public IAssociation addAssociation(IAssociation anIAssociation)
	{
		Association anAssociation = (Association) anIAssociation;
		ModelElement currentElement = null;

		Enumeration associations;

		if (lnkAssociations == null)
			lnkAssociations = new Vector();
		if (lnkAAssociations == null)
			lnkAAssociations = new Vector();
		if (lnkBAssociations == null)
			lnkBAssociations = new Vector();

		// After the scan, currentElement is either the match or the last element, so the identity
		// test below tells whether the association was found. An empty list leaves it null.
		associations = lnkAssociations.elements();
		while (associations.hasMoreElements())
		{
			currentElement = (Association) associations.nextElement();
			if (currentElement == anAssociation)
				break;
		}

		if (currentElement != anAssociation)
		{
			lnkAssociations.addElement(anAssociation);
		

			// add it!
			if (anAssociation.getUmlClassA() == this)
			{
				// see if it's there.
				associations = lnkAAssociations.elements();
				// Reset so that an empty A list cannot carry over the element from the earlier
				// scan.
				currentElement = null;
				while (associations.hasMoreElements())
				{
					currentElement = (Association) associations.nextElement();
					if (currentElement == anAssociation)
						break;
				}
				if (currentElement != anAssociation)
				{
					// add it!
					lnkAAssociations.addElement(anAssociation);
				}
			}
			if (anAssociation.getUmlClassB() == this)
			{
				// see if it's there.
				associations = lnkBAssociations.elements();
				currentElement = null;
				while (associations.hasMoreElements())
				{
					currentElement = (Association) associations.nextElement();
					if (currentElement == anAssociation)
						break;
				}
				if (currentElement != anAssociation)
				{
					// add it!
					lnkBAssociations.addElement(anAssociation);
				}
			}
		}// if ! in list
		return anAssociation;
	}// addAssociation

	@Override
	public IUmlClass addSubclass(IUmlClass aUmlClass)
	{
		// contains compares with equals, so a subclass is listed once.
		if (!lnkSubclasses.contains(aUmlClass))
		{
			lnkSubclasses.addElement(aUmlClass);
		}
		return aUmlClass;
	}



	@Override
	public Enumeration getSubclasses()
	{
		return lnkSubclasses.elements();
	}
	/**
	 * Cache computed on the first getAllSubclasses call; subclasses added afterwards do not appear
	 * in it.
	 */
	private Vector allSubclasses = null;
	/**
	 * Depth-first, with each direct subclass followed by all its descendants. For example, A with
	 * children B and C, and B with child D, gives B, D, C.
	 */
	@Override
	public Enumeration getAllSubclasses()
	{
		if (allSubclasses == null)
		{
			allSubclasses = new Vector();
			Enumeration directSubclasses = lnkSubclasses.elements();
			while (directSubclasses.hasMoreElements())
			{
				UmlClass currentSubclass = (UmlClass) directSubclasses.nextElement();
				allSubclasses.addElement(currentSubclass);
				Enumeration itsSubclasses = currentSubclass.getAllSubclasses();
				while (itsSubclasses.hasMoreElements())
				{
					UmlClass currentSubSubclass = (UmlClass) itsSubclasses.nextElement();
					allSubclasses.addElement(currentSubSubclass);
				}
			}
		}
		return allSubclasses.elements();
	}
	@Override
	public void setExtendLevel()
	{
		// Only a level of 0 is computed, so a value read from the "level" property is kept.
		if (extendLevel == 0)
		{
			// The parent's level is computed first. Along a chain Object, A, B the levels become
			// 1, 2 and 3. Like inheritAll, this reads only the lnkSuperclass field.
			if (lnkSuperclass != null && lnkSuperclass != this)
			{
				lnkSuperclass.setExtendLevel();
				extendLevel = lnkSuperclass.extendLevel+ 1;
				
				// Now, see if any of the methods that are locally defined
				// are over-ridded.
				Enumeration methods = this.getMethods();
				while (methods.hasMoreElements())
				{
					Method myMethod = (Method) methods.nextElement();
					// Any own method whose name exists anywhere up the superclass chain is marked
					// as an override.
					if (lnkSuperclass.getMethodByName(myMethod.name) != null)
					{
						myMethod.setIsOverride(true);
					}
				}
					
			}
			else
			{
				extendLevel = 1;
			}
		}
	}

	/**
	 * Follows the same ordinal rules as parsing and sets "Class" when the method has no class. It
	 * writes straight into lnkMethods, methodsByName and lnkContainedElements, so
	 * getContainedElements must have run first.
	 */
	@Override
	public void addMethod(IMethod newIMethod)
	{
		Method newElement = (Method) newIMethod;
		// generate ordinal if no supplied by file.
		if (newElement.ordinal == null ||
			newElement.ordinal.length() == 0)
		{
			newElement.setOrdinal(nextAutoMethodOrdinal++);
		}
		else
		{
			String testOrdinalString = newElement.ordinal;
			new Integer(testOrdinalString);
			int testOrdinal = Integer.parseInt(testOrdinalString);
			if (testOrdinal >= nextAutoMethodOrdinal)
			{
				nextAutoMethodOrdinal = testOrdinal + 1;
			}
		}
		if (newElement.getUmlClass() == null)
		{
			newElement.put("Class",this);
		}
		if (newElement.getPackageCode() == null)
		{
			newElement.setPackageCode(getPackageCode());
		}
		if (lnkAllMethods == null)
		{
			lnkAllMethods = new Vector();
		}

		lnkMethods.addElement(newElement);
		methodsByName.put(newElement.name, newElement);
		if (newElement != null)
		{
			lnkContainedElements.addElement(newElement);
		}
	}// addMethod 

	public void addAttribute(IAttribute newIAttribute)
	{
		Attribute newElement = (Attribute) newIAttribute;
		// generate ordinal if no supplied by file.
		if (newElement.ordinal == null ||
			newElement.ordinal.length() == 0)
		{
			// Attribute ordinals count from 1. For example, explicit "4" followed by a blank
			// ordinal gives 4 and then 5.
			newElement.setOrdinal(nextAutoAttributeOrdinal++);
		}
		else
		{
			String testOrdinalString = newElement.ordinal;
			new Integer(testOrdinalString);
			int testOrdinal = Integer.parseInt(testOrdinalString);
			if (testOrdinal >= nextAutoAttributeOrdinal)
			{
				nextAutoAttributeOrdinal = testOrdinal + 1;
			}
		}
		if (newElement.ordinal == null ||
			newElement.ordinal.length() == 0)
		{
			newElement.setOrdinal(lnkAttributes.size()+1);
		}
		if (newElement.getPackageCode() == null)
		{
			newElement.setPackageCode(getPackageCode());
		}
		lnkAttributes.addElement(newElement);

		// Only "True" in any case makes the attribute required; any other value, "false" included,
		// makes it optional.
		if (((String)newElement.get("addRequired")).equalsIgnoreCase("True"))
		{
			lnkRequiredAttributes.addElement(newElement);
		}
		else
		{
			lnkOptionalAttributes.addElement(newElement);
		}

		lnkContainedElements.addElement(newElement);

	}// addAttribute 

	/**
	 * Returns "", "A", "B" or "AB". An end counts when the association is in the direct list for
	 * that end (by equals), or when an entry of the combined list has a uniqueId containing the
	 * target's uniqueId plus ';'.
	 */
	@Override
	public String associationParticipation(IAssociation anAssociation)
	{
		String testProperty = "uniqueId";
		String participation = "";
		// The ';' suffix keeps prefixes apart: target "a1" becomes "a1;", which is found in "a1;"
		// or "pre.a1;" but not in "a10;".
		String associationFullName = (String) anAssociation.get(testProperty)+';';
		if(!lnkAAssociations.contains(anAssociation))
		{
			Enumeration associations = lnkAllAAssociations.elements();
			while (associations.hasMoreElements())
			{
				Association testAssoc = (Association) associations.nextElement();
				String testFullName = null;

				try
				{
					// If reading the id throws, the error is logged and the null check below skips
					// the entry.
					testFullName = (String) testAssoc.get(testProperty) + ';';
				}
				catch (Exception e)
				{
					log.println("ERROR: exception caught while evaluating participation '" + associationFullName +"' : " + e);
					e.printStackTrace(log);
				}

				if (testFullName == null)
				{
					log.println("ERROR: associationParticipation encountered null FullName");
					continue;
				}

				// match on the uniqueId followed by ';'.
				if(testFullName.indexOf(associationFullName) >= 0)
				{
					participation+= "A";
					break;
				}
			}
		}
		else participation+= "A";
		if(!lnkBAssociations.contains(anAssociation))
		{
			Enumeration associations = lnkAllBAssociations.elements();
			while (associations.hasMoreElements())
			{
				Association testAssoc = (Association) associations.nextElement();
				String testFullName = null;
				try
				{
					// Same lookup as for the A end, applied to the combined B list.
					testFullName = (String) testAssoc.get(testProperty)+';';
				}
				catch(Exception e)
				{
					log.println("ERROR: exception caught while evaluating participation '"+associationFullName+"' : "+e);
					e.printStackTrace(log);
				}
				if (testFullName == null)
				{
					log.println("ERROR: associationParticipation encountered null FullName");
					continue;
				}
				// match on the uniqueId followed by ';'.
				if(testFullName.indexOf(associationFullName) >= 0)
				{
					participation+= "B";
					break;
				}
			}
		}
		else participation+= "B";
		return participation;
	}
	private boolean generalizationsSetup = false;
	/**
	 * Scans the generalizations owned by the parent element and records each one's superclass on
	 * its child class, which may be a different UmlClass than this one. When the parent class is
	 * not loaded yet, its qualified id is stored on the child for getSuperclass.
	 */
	public void setGeneralizations()
	{
		if (!generalizationsSetup){
			PrintStream log = Model.singletonModel.getLog();
			log.println("begin setGeneralizations for "+this.fullName);

			NodeList dataTypesElementList = null;
			int maxIndex = 0;

			maxIndex = 0;
			// The flag is set before the scan, so repeated getSuperclass calls never rescan.
			generalizationsSetup = true;
			if(ownedElementsDomElement != null)
			{
				// get the generalizations owned by the parent element.
				dataTypesElementList = ownedElementsDomElement.getElementsByTagName("Foundation.Core.Generalization");
				maxIndex = dataTypesElementList.getLength();
				if (maxIndex == 0)
				{
					// The "UML:Generalization" spelling is tried only when the Foundation spelling
					// finds nothing.
					dataTypesElementList = ownedElementsDomElement.getElementsByTagName("UML:Generalization");
					maxIndex = dataTypesElementList.getLength();
				}
			}

			for (int index=0;index<maxIndex;index++)
			{
				Node aNode = dataTypesElementList.item(index);

				if(aNode.getNodeType() == Node.ELEMENT_NODE)
				{
					
					Element anElement = (Element) aNode;
					
					Node ownerNode = anElement.getParentNode();
					ModelElement newElement = null;

					String supertypeClassId = null;
					String subtypeClassId = null;
					UmlClass subtypeClass=null;
					UmlClass supertypeClass=null;
					String subtypeClassName=null;
					String supertypeClassName=null;

					Attr xmiIdAttr = anElement.getAttributeNode("xmi.id");

					// A generalization with an xmi.id that sits directly under the owned element
					// names its ends in nested child and parent elements. Any other generalization
					// reads them from its "parent" and "child" attributes.
					if ( (xmiIdAttr != null) && (ownerNode == ownedElementsDomElement) )
					{
						Element genElement=anElement;

						// Three spellings are tried for the child end. The "*" fallback takes the
						// first element of any name inside it.
						Element subtypeElement= (Element) genElement.getElementsByTagName("Foundation.Core.Generalization.subtype").item(0);
						if(subtypeElement == null) subtypeElement= (Element) genElement.getElementsByTagName("Foundation.Core.Generalization.child").item(0);
						if(subtypeElement == null) subtypeElement= (Element) genElement.getElementsByTagName("UML:Generalization.child").item(0);
						Element subtypeClassElement= (Element) subtypeElement.getElementsByTagName("Foundation.Core.Class").item(0);
						if(subtypeClassElement == null) subtypeClassElement= (Element) subtypeElement.getElementsByTagName("Foundation.Core.GeneralizableElement").item(0);
						if(subtypeClassElement == null) subtypeClassElement= (Element) subtypeElement.getElementsByTagName("*").item(0); // UML: form
						subtypeClassId = subtypeClassElement.getAttribute("xmi.idref");

						if (subtypeClassId != null)
						{
							// Same lookup for the parent end, with the supertype and parent
							// spellings.
							Element supertypeElement= (Element) genElement.getElementsByTagName("Foundation.Core.Generalization.supertype").item(0);
							if(supertypeElement == null) supertypeElement = (Element) genElement.getElementsByTagName("Foundation.Core.Generalization.parent").item(0);
							if(supertypeElement == null) supertypeElement= (Element) genElement.getElementsByTagName("UML:Generalization.parent").item(0);
							Element supertypeClassElement= (Element) supertypeElement.getElementsByTagName("Foundation.Core.Class").item(0);
							if(supertypeClassElement == null) supertypeClassElement= (Element) supertypeElement.getElementsByTagName("Foundation.Core.GeneralizableElement").item(0);
							if(supertypeClassElement == null) supertypeClassElement= (Element) supertypeElement.getElementsByTagName("*").item(0); // UML: form
							supertypeClassId = supertypeClassElement.getAttribute("xmi.idref");
						}
					}
					else
					{
						supertypeClassId = anElement.getAttribute("parent");
						subtypeClassId = anElement.getAttribute("child");
					}

					// Ids are prefixed with the namespace before lookup, so namespace "m" and id
					// "c7" give "m:c7". DOM getAttribute returns an empty string when the
					// attribute is absent, which the length check filters out.
					if (subtypeClassId != null && subtypeClassId.length() > 0)
					{
						// qualify the id with the xmi namespace prefix.
						if ( xmiNamespace != null)
						{
							subtypeClassId = xmiNamespace+":"+subtypeClassId;
						}
						
						subtypeClass = (UmlClass)Model.singletonModel.getClassById(subtypeClassId);
						subtypeClassName = "undefined";
						if (subtypeClass != null)
							subtypeClassName = subtypeClass.name;
					}
					if (supertypeClassId != null && supertypeClassId.length() >0)
					{
						// qualify the id with the xmi namespace prefix.
						if ( xmiNamespace != null)
						{
							supertypeClassId = xmiNamespace+":"+supertypeClassId;
						}

						supertypeClass = (UmlClass)((Model)Model.singletonModel).getClassById(supertypeClassId);
						supertypeClassName = "undefined";
						// The superclass names are written onto the subtype class found for this
						// generalization.
						if (supertypeClass != null && subtypeClass != null)
						{
							supertypeClassName = supertypeClass.name;
							subtypeClass.superclassFullName = supertypeClass.fullName;
							subtypeClass.superclassShortName = supertypeClass.shortName;
						}
						else if (subtypeClass != null)
						{
							// remember which class to set it on later.
							subtypeClass.superclassId = supertypeClassId;
						}
					}

					if (subtypeClass != null && supertypeClass != null)
					{
						subtypeClass.superclassFullName = supertypeClass.fullName;
						subtypeClass.superclassShortName = supertypeClass.shortName;

					}

					if (newElement != null)
					{
						lnkContainedElements.addElement(newElement);
					}
				}
			}
		}
	}// UmlClass.setGeneralizations()
}// UmlClass class

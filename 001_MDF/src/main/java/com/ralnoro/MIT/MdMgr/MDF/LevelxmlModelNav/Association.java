/*
 * Builds one association between two model classes from an XML element. It reads the predecessor
 * (A) and successor (B) class names from attributes, and roles, cardinalities and options from
 * child elements. It then resolves both classes through the shared Model.singletonModel and
 * registers itself with each one it finds. The resolved ends live in a two-slot vector, which
 * getUmlClasses, getUmlClassA/B, get and connectClass all read or fill. get answers by property
 * name; its Self and Partner keys choose side A or B from the class held in
 * UmlClass.lastClassThatGotAssociations, so that static decides what those keys return.
 */
package com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAssociation;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Side A is the end named by the PredClass attribute and side B the end named by SuccClass; each
 * A/B pair of fields below follows that split.
 */
public class Association
    extends ModelElement implements IAssociation
{
    /**
     * True only when a SuccisOrdered child element was read, because the constructor derives it
     * from qualifierB alone; get reports it as lowercase true or false.
     */
    public boolean isOrdered;
    /**
     * Text of the OptimizedFor child element, returned unchanged by getOptimizedFor and get.
     */
    String optimizedFor;
    /**
     * Becomes true when the AddRequiredB attribute is empty or absent, because DOM getAttribute
     * reports a missing attribute as an empty string.
     */
    private boolean addRequiredB;
    private boolean addRequiredA;
	/**
	 * Cardinality text exactly as read from SuccCard, before asRange; getVerb and the mstyle
	 * conversions compare this raw form, so a single bound such as 1 stays 1 here.
	 */
	String cardinalityB;
	String cardinalityA;
	String roleA;
	String roleB;
    String roleAShortName;
	String roleBShortName;

	/**
	 * Set to ordered only by a PredisOrdered or SuccisOrdered element; otherwise null.
	 */
	String qualifierA;
	String qualifierB;

	/**
	 * Raw text of the PredAddReq and SuccAddReq elements, separate from the boolean addRequired
	 * fields, which come from attributes.
	 */
	String addReqA;
	String addReqB;

	/**
	 * Bounds split from the asRange form of the cardinality, so 1..* gives min 1 and max *; they
	 * stay null when the cardinality element is missing or empty.
	 */
	String cardinalityAmin;
	String cardinalityAmax;
	String cardinalityBmin;
	String cardinalityBmax;

	String expandA;
	String expandB;

	String oRefA;
    String oRefB;

	/**
	 * Holds the text False when that side's minimum bound is 0 and True for any other minimum;
	 * null when no range could be split.
	 */
	String requiredAssocA;
	String requiredAssocB;

	private Package lnkPackage;
	/**
	 * Sized to two when created: slot 0 holds class A and slot 1 class B, and a slot stays null
	 * while its class is unresolved.
	 */
	private Vector lnkUmlClasses;
    private UmlClass umlClassA;
    private UmlClass umlClassB;

	/**
	 * Class names from the PredClass and SuccClass attributes, kept so connectClass can match
	 * classes that arrive later.
	 */
	private String umlClassAName;
    private String umlClassBName;

	String updateA;
	String updateB;
    /**
     * Text of the Chain child element, served only through get.
     */
    String chain;

	/**
	 * Read by connectClass when it has to build the B class itself.
	 */
	private Element destinationElement;
	private Element sourceElement;

	/**
	 * Defaults to B and may be replaced by a StoreWithRole child element.
	 */
	private String storeWithRole;
	private String roleADescription;
	private String roleBDescription;

    public Association(Element element, Package pkg)
    {
        super(element);
        setPackage(pkg);

		umlClassAName = element.getAttribute("PredClass");
        umlClassBName = element.getAttribute("SuccClass");

		String test = element.getAttribute("AddRequiredA");
	    if (test == null)
	    {
            addRequiredA = false;
       	}
        else
		{
		    // An empty value counts as true, so an absent AddRequiredA (reported by DOM as an
		    // empty string) also gives true; only a value other than True or empty gives false.
		    if (test.equalsIgnoreCase("True") || test.equals(""))
			{
        		addRequiredA = true;
			}
            else
			{
        		addRequiredA = false;
			}
		}

		test = element.getAttribute("AddRequiredB");
	    if (test == null)
	    {
    		addRequiredB = false;
       	}
        else
		{
		    if (test.equalsIgnoreCase("True") || test.equals(""))
			{
        		addRequiredB = true;
			}
            else
			{
        		addRequiredB = false;
			}
		}

		// An empty StoreWithRole attribute falls back to B; a StoreWithRole child element read in
		// the loop below overrides either choice.
		test = element.getAttribute("StoreWithRole");
		if (test == null || test.length() == 0)
		{
			storeWithRole = "B";
		}
		else
		{
			storeWithRole = test;
		}

        NodeList list = element.getChildNodes();
        int maxIndex = list.getLength();

        // Walks the direct child elements, skipping text and other non-element nodes, and
        // dispatches on the tag name without regard to case; unmatched tags are ignored, and a
        // repeated tag keeps its last value.
        for (int index=0; index<maxIndex; index++)
        {
            Node aNode = list.item(index);
	        if (aNode.getNodeType() != Node.ELEMENT_NODE)
		        continue;

            Element anElement = (Element)aNode;
		    String tagName = anElement.getTagName();
            // DOM reports null as the node value of an element, so in practice the nested search
            // below supplies the value.
            String value = anElement.getNodeValue();   //  Get the direct value.
            if (value != null)
                value = value.replace('\t', ' ');

            //  If the value is null Then Get a possible nested one.

            if (value == null)
	    	{
                NodeList children = aNode.getChildNodes();
		        int maxIx = children.getLength();
       			// Scans every child node; the last child with a non-empty value after tab
       			// replacement wins, so text split over several text or CDATA nodes keeps only its
       			// final non-empty piece.
       			for (int ix=0; ix<maxIx; ix++)
	    		{
                    Node child = children.item(ix);
			        short childType = child.getNodeType();
                    String testValue = child.getNodeValue();
                    if (testValue != null)
                        testValue = testValue.replace('\t', ' ');

                    if (testValue != null && testValue.length() > 0) 
                        value = testValue;

                    // Reached only while no child so far had a non-empty value; it takes an empty
                    // text node's value, so the result becomes an empty string rather than null.
                    if (value == null && childType == Node.TEXT_NODE)
                    {
				        Text text = (Text)child;
	 	                value = text.getNodeValue();
                        if (value != null)
                            value = value.replace('\t', ' ');
                    }
                }
            }

			// Missing values become an empty string and all others are trimmed, so every branch
			// below receives a non-null string.
			if (value == null)
                value = "";
            else
            	value = value.trim();
 
            //  The value is the cardinality like 0..*	
			if (tagName.equalsIgnoreCase("SuccCard"))
			{
				// For example a SuccCard of * stores * here, and asRange turns it into 0..*,
				// giving min 0, max * and requiredAssocB False; a SuccCard of 1 becomes 1..1,
				// giving min 1 and requiredAssocB True.
				cardinalityB = value;
				value = asRange(value);
    			int delimit = value.indexOf("..");
	    		// An empty value has no separator (index -1), and a separator at index 0 is not
	    		// accepted either; both leave the bounds and requiredAssocB unset.
	    		if (delimit > 0)
		    	{
			    	cardinalityBmin = value.substring(0, delimit);
				    cardinalityBmax = value.substring(delimit + 2);
    				if (cardinalityBmin.equalsIgnoreCase("0"))
                        requiredAssocB = "False";
                    else
                        requiredAssocB = "True";
	    		}
            }

			else
    		if (tagName.equalsIgnoreCase("PredCard"))
	    	{
		    	// For example a PredCard of 0..1 passes through asRange unchanged, giving
		    	// cardinalityAmin 0, cardinalityAmax 1 and requiredAssocA False.
		    	cardinalityA = value;
				value = asRange(value);
			    int delimit = value.indexOf("..");
 				if (delimit > 0)
    			{
		    		cardinalityAmin = value.substring(0, delimit);
			    	cardinalityAmax = value.substring(delimit + 2);
    				if (cardinalityAmin.equalsIgnoreCase("0"))
	    				requiredAssocA = "False";
                    else
	    				requiredAssocA = "True";
		    	}
            }

			else
    		if (tagName.equalsIgnoreCase("BRoleAlias"))
            {
                roleBShortName = value;
            }

			else
    		if (tagName.equalsIgnoreCase("ARoleAlias"))
            {
                roleAShortName = value;
            }

			else
	    	if (tagName.equalsIgnoreCase("PredisOrdered"))
	    	{
		    	// Only the presence of the element matters; its text is ignored.
		    	qualifierA = "ordered";
			}

			else
	    	if (tagName.equalsIgnoreCase("SuccisOrdered"))
	    	{
		    	// As with PredisOrdered the content is ignored; this side is the one the
		    	// constructor later uses to set isOrdered.
		    	qualifierB = "ordered";
			}

			else
	    	if (tagName.equalsIgnoreCase("SuccRole"))
            {
                roleB = value;
            }

			else
	    	if (tagName.equalsIgnoreCase("PredRole"))
            {
                roleA = value;
            }

	    	else
	    	if (tagName.equalsIgnoreCase("OptimizedFor"))
	    	{
		    	optimizedFor = value;
			}

			else
 		    if (tagName.equalsIgnoreCase("PredExpand"))
	  		{
		   		expandA = value;
	 		}
            else
		    if (tagName.equalsIgnoreCase("PredORef"))
			{
		       	oRefA = value;
			}
			else
 		    if (tagName.equalsIgnoreCase("PredAddReq"))
			{
 		       	addReqA = value;
			}
			else
 		    if (tagName.equalsIgnoreCase("PredUpdate"))
			{
		       	updateA = value;
			}
            else
		    if (tagName.equalsIgnoreCase("SuccExpand"))
			{
		       	expandB = value;
            }
            else
 		    if (tagName.equalsIgnoreCase("SuccORef"))
			{
		       	oRefB = value;
			}
            else
 		    if (tagName.equalsIgnoreCase("SuccAddReq"))
			{
		       	addReqB = value;
			}
            else
 		    if (tagName.equalsIgnoreCase("SuccUpdate"))
			{
		       	updateB = value;
			}
			else
	    	if (tagName.equalsIgnoreCase("Chain"))
	    	{
		    	chain = value;
			}
			else
	    	if (tagName.equalsIgnoreCase("StoreWithRole"))
			{
				storeWithRole = value;
			}
            else
    		if (tagName.equalsIgnoreCase("roleADescription"))
            {
                roleADescription = value;
            }
            else
    		if (tagName.equalsIgnoreCase("roleBDescription"))
            {
                roleBDescription = value;
            }
        }

        // Short names fall back to the full role names when no alias element gave a non-empty
        // value; they can still be null if the role element was absent too.
        if (roleAShortName == null || roleAShortName.length() == 0)
            roleAShortName = roleA;

        if (roleBShortName == null || roleBShortName.length() == 0)
            roleBShortName = roleB;


        // Without a roleADescription element, the text after a RoleA: marker in the inherited
        // description is used, up to a later RoleB: marker or the end. For "RoleA: owner RoleB:
        // item" the marker indices are 0 and 13, giving substring(6, 13), the untrimmed " owner ".
        if (roleADescription == null || roleADescription.length() == 0)
        {
            int startIx = description.indexOf("RoleA:");
            int endIx = description.indexOf("RoleB:");
            // A RoleB: marker before RoleA:, or none at all (index -1), makes the text run to the
            // end of the description; without a RoleA: marker the result is *Unknown*.
            if (endIx < startIx)
                endIx = description.length();
            if (startIx >= 0)
                roleADescription = description.substring(startIx + 6, endIx);
            else
                roleADescription = "*Unknown*";
        }

        if (roleBDescription == null || roleBDescription.length() == 0)
        {
            // This mirrors the side A search: for "RoleA: owner RoleB: item" the RoleA: index 0 is
            // below the start 13, so the end becomes the length and the result is " item".
            int startIx = description.indexOf("RoleB:");
            int endIx = description.indexOf("RoleA:");
            if (endIx < startIx)
                endIx = description.length();
            if (startIx >= 0)
                roleBDescription = description.substring(startIx + 6, endIx);
            else
                roleBDescription = "*Unknown*";
        }


        // The slots are filled independently, so an unknown class A still leaves class B
        // resolvable; lookup goes by short name through the shared model.
        lnkUmlClasses = new Vector();
        lnkUmlClasses.setSize(2);
       
        umlClassA = (UmlClass) Model.singletonModel.getClassByShortName(umlClassAName);
        // An unresolved class is only logged; its slot stays null, and getUmlClassA, getUmlClasses
        // and the class keys of get then give null for it.
        if (umlClassA == null)
            Model.singletonModel.getLog().println(
                "ERROR: Association references unknown classA '" + umlClassAName +
                "'. Association name='" +
                name + "'.");
        else
            lnkUmlClasses.setElementAt (umlClassA, 0);

        umlClassB = (UmlClass) Model.singletonModel.getClassByShortName(umlClassBName);
        if (umlClassB == null)
            Model.singletonModel.getLog().println(
                "ERROR: Association references unknown classB '" + umlClassBName +
                "'. Association name='" +
                name + "'.");
        else
            lnkUmlClasses.setElementAt (umlClassB, 1);

        // Each resolved class is told about this association; an unresolved side is skipped.
        if (umlClassA != null)
            umlClassA.addAssociation(this);

        if (umlClassB != null)
            umlClassB.addAssociation(this);

        // The name is replaced by the id attribute only after the lookups, so the error messages
        // above show the name as the superclass constructor left it.
        this.name = element.getAttribute("id");

        // isOrdered depends on the B side only; an ordered A side leaves it false.
        if (qualifierB != null) {
            if(qualifierB.indexOf("ordered") >= 0)
                isOrdered = true;
        }

	}

	/**
	 * Leaves every field null or false, including the class vector, so getUmlClasses returns null
	 * until connectClass creates the vector.
	 */
	public Association()
	{
	}

	/** A cardinality as a range: a single bound n stands for n..n, * for 0..*. */
	static String asRange(String cardinality)
	{
		// Empty text and text already holding .. pass through unchanged, so 1..* stays 1..*; any
		// other text, even non-numeric, is placed on both sides of the separator.
		if (cardinality.length() == 0 || cardinality.indexOf("..") >= 0)
			return cardinality;
		return (cardinality.equals("*") ? "0" : cardinality) + ".." + cardinality;
	}

    public void setPackage(Package pkg)
    {
        this.lnkPackage = pkg;
    }

    public Package getPackage()
    {
        return lnkPackage;
    }

    public boolean getIsOrdered() {
        return isOrdered;
    }

    public String getOptimizedFor()
    {
        return optimizedFor;
    }

	/**
	 * Enumerates both slots in order A then B, including null entries for unresolved classes;
	 * returns null if the vector was never created.
	 */
	public Enumeration getUmlClasses()
	{
		if (lnkUmlClasses == null)
			return null;

		return lnkUmlClasses.elements();
	}

	/**
	 * Matches the raw cardinality strings against sixteen fixed pairs, A first then B; for example
	 * A 0..* with B 1..1 gives HAS. Any other pair, such as one using a single bound like 1 that
	 * asRange would have widened, falls back to the association name, and a missing side gives
	 * UNKNOWN_VERB.
	 */
	public String getVerb()
	{
		if (cardinalityA == null || cardinalityB == null)
			return new String("UNKNOWN_VERB");

		if (cardinalityA.equals("0..1") && cardinalityB.equals("0..1"))
			return new String("IS_RELATED_TO_0_1");
        else
		if (cardinalityA.equals("0..1") && cardinalityB.equals("0..*"))
			return new String("IS_RELATED_TO_0_N");
		else
		if (cardinalityA.equals("0..1") && cardinalityB.equals("1..1"))
			return new String("IS_RELATED_TO_1");
		else
		if (cardinalityA.equals("0..1") && cardinalityB.equals("1..*"))
			return new String("IS_RELATED_TO_1_N");

		else
		if (cardinalityA.equals("0..*") && cardinalityB.equals("0..1"))
			return new String("CONTAINS");
		else
		if (cardinalityA.equals("0..*") && cardinalityB.equals("0..*"))
			return new String("USES");
		else
		if (cardinalityA.equals("0..*") && cardinalityB.equals("1..1"))
			return new String("HAS");
		else
		if (cardinalityA.equals("0..*") && cardinalityB.equals("1..*"))
			return new String("HAS_1_N_OF");

		else
		if (cardinalityA.equals("1..1") && cardinalityB.equals("0..1"))
			return new String("IS_CONTAINED_IN_0_1");
		else
		if (cardinalityA.equals("1..1") && cardinalityB.equals("0..*"))
			return new String("IS_CONTAINED_IN_0_N");
		else
		if (cardinalityA.equals("1..1") && cardinalityB.equals("1..1"))
			return new String("IS_CONTAINED_IN_1");
		else
		if (cardinalityA.equals("1..1") && cardinalityB.equals("1..*"))
			return new String("IS_CONTAINED_IN_1_N");

		else
		if (cardinalityA.equals("1..*") && cardinalityB.equals("0..1"))
			return new String("IS_COMPOSED_OF_0_1");
		else
		if (cardinalityA.equals("1..*") && cardinalityB.equals("0..*"))
			return new String("IS_COMPOSED_OF_0_N");
		else
		if (cardinalityA.equals("1..*") && cardinalityB.equals("1..1"))
			return new String("IS_COMPOSED_OF");
		else
		if (cardinalityA.equals("1..*") && cardinalityB.equals("1..*"))
			return new String("IS_COMPOSED_OF_1_N");

		return name;
	}




	public boolean getAddRequiredB()
	{
		return addRequiredB;
	}

	public void setAddRequiredB(boolean newValue)
	{
		addRequiredB = newValue;
	}

	public boolean getAddRequiredA()
	{
		return addRequiredA;
	}

	public void setAddRequiredA(boolean newValue)
	{
		addRequiredA = newValue;
	}


	public String getCardinalityB()
	{
		return cardinalityB;
	}

	public String getCardinalityA()
	{
		return cardinalityA;
	}

	public String getRoleA()
	{
		return roleA;
	}

	public String  getRoleB()
	{
		return roleB;
	}

	public String getRoleAShortName()
	{
		return roleAShortName;
	}

	public String  getRoleBShortName()
	{
		return roleBShortName;
	}

	public String getQualifierA()
	{
		return qualifierA;
	}

	public String  getQualifierB()
	{
		return qualifierB;
	}

	/**
	 * Reads slot 0 of the vector rather than the umlClassA field, so it reflects both the
	 * constructor and connectClass and is null while A is unresolved.
	 */
	public IUmlClass getUmlClassA()
	{
		return (IUmlClass) lnkUmlClasses.elementAt(0);
	}

	public IUmlClass  getUmlClassB()
	{
		return (IUmlClass) lnkUmlClasses.elementAt(1);
	}


	/**
	 * Attaches a class that arrives after construction, comparing its full name with PredClass
	 * first and then SuccClass; when both names are equal only the A branch runs, and a name
	 * matching neither is only logged.
	 */
	public void connectClass(UmlClass cls)
	{
		// Needed for instances made with the no-argument constructor, which leaves the vector
		// null.
		if (lnkUmlClasses == null)
		{
			lnkUmlClasses = new Vector();
			lnkUmlClasses.setSize(2);
		}

		if (cls.getName().equals(umlClassAName))
		{
			Model.singletonModel.getLog().println("Connect class " + cls.getName() + " to Association " + name + " as classA .");
			umlClassA = cls;
            lnkUmlClasses.setElementAt (cls, 0);
            // Looks the partner up by name with getClass; if none exists yet, a new UmlClass is
            // built from destinationElement, with null as its second argument, and placed in slot
            // 1 instead.
            UmlClass existingB = (UmlClass) Model.singletonModel.getClass(umlClassBName);
            if (existingB != null)
            {
                Model.singletonModel.getLog().println("   Yes, found the destination already existed.  Connecting up. " + existingB.fullName);
                lnkUmlClasses.setElementAt(existingB, 1);
                existingB.addAssociation(this);
            }
            else
            {
                UmlClass newB = new UmlClass(this.destinationElement, null);
                Model.singletonModel.getLog().println("   No, not created yet, created it and connected it up. " + newB.fullName);
                lnkUmlClasses.setElementAt(newB, 1);
                newB.addAssociation(this);
            }
		}
		else
		if (cls.getName().equals(umlClassBName))
		{
			Model.singletonModel.getLog().println("Connect class " + cls.getName() + " to Association " + name + " as classB .");
            // The B branch registers the association on cls itself, whereas the A branch above
            // registers it on the partner placed in slot 1.
            lnkUmlClasses.setElementAt (cls, 1);
			umlClassB = cls;
            cls.addAssociation(this);
        }
		else
			Model.singletonModel.getLog().println("Cannot connect class " + cls.getName() + " to Association " + name);
	}

	public Object get(String name)
	{
		// Works out which end is played by the class in UmlClass.lastClassThatGotAssociations,
		// walking up its superclass chain until a level equals A or B. A match on A is checked
		// first, so a self-association counts as A. If the chain ends without a match, testClass
		// is null and every Self or Partner key returns null.
		boolean classIsA = false;
		IUmlClass testClass = UmlClass.lastClassThatGotAssociations;
		IUmlClass classA = (IUmlClass) lnkUmlClasses.elementAt(0);
		IUmlClass classB = (IUmlClass) lnkUmlClasses.elementAt(1);
		// For a class S whose superclass is B: S matches neither end, so the loop moves to B,
		// breaks with classIsA false, and the Self keys then return B-side values.
		while (testClass != null)	{
			if (testClass == classA)
				classIsA = true;
			if (testClass == classA || testClass == classB)
				break;
			testClass = testClass.getSuperclass();
		}

	    // Keys are compared without regard to case throughout this chain; the first match returns,
	    // and anything unmatched reaches the superclass get.
	    if (("package".equalsIgnoreCase(name)))
        {
            return lnkPackage;
        }

        else
	   	if (("chain".equalsIgnoreCase(name)))
   		{
       		return chain;
   		}
        else
        if (("isOrdered".equalsIgnoreCase(name)))
        {
            // Boolean.toString yields lowercase true or false, unlike the True or False text
            // returned by the addRequired keys.
            return (new Boolean(isOrdered)).toString();
        }
        else
        if (("optimizedFor".equalsIgnoreCase(name)))
        {
            return optimizedFor;
        }
        else
        if (("verb".equalsIgnoreCase(name)))
        {
            return getVerb();
        }

        else
	   	if (("addReqA".equalsIgnoreCase(name)))
   		{
       		return addReqA;
   		}
        else
	   	if (("addReqB".equalsIgnoreCase(name)))
   		{
       		return addReqB;
   		}
        else
	   	if (("addRequiredA".equalsIgnoreCase(name) || "AddRequiredA".equalsIgnoreCase(name)))
   		{
       		return addRequiredA ? "True" : "False";
   		}
        else
	   	if (("addRequiredB".equalsIgnoreCase(name) || "AddRequiredB".equalsIgnoreCase(name)))
   		{
       		return addRequiredB ? "True" : "False";
   		}

	   	else
	   	if (("cardinalityA".equalsIgnoreCase(name)))
	   	{
			return cardinalityA;
	   	}
	   	else
	   	if (("cardinalityB".equalsIgnoreCase(name)))
		{
			return cardinalityB;
		}

	   	else
	   	if (("cardinalityAmstyle".equalsIgnoreCase(name)))
	   	{
			// Converts the raw cardinality, so for example 0..* becomes 0:m.
			return cardinalityUmlToMstyle(cardinalityA);
	   	}
	   	else
	   	if (("cardinalityBmstyle".equalsIgnoreCase(name)))
		{
			return cardinalityUmlToMstyle(cardinalityB);
		}

	   	else
	   	if (("cardinalityAmin".equalsIgnoreCase(name)))
	   	{
			return cardinalityAmin;
		}
	   	else
	   	if (("cardinalityBmin".equalsIgnoreCase(name)))
		{
			return cardinalityBmin;
		}
	   	else
	   	if (("cardinalityAmax".equalsIgnoreCase(name)))
	   	{
			return cardinalityAmax;
	   	}
	   	else
	   	if (("cardinalityBmax".equalsIgnoreCase(name)))
		{
			return cardinalityBmax;
		}

	   	else
	   	if (("cardinalityAminName".equalsIgnoreCase(name)))
	   	{
			// Any minimum other than 0 reads as one, so 2 also gives one; this key needs
			// cardinalityAmin to have been set, which happens only when PredCard produced a range.
			return cardinalityAmin.equals("0") ? "zero" : "one";
		}
	   	else
	   	if (("cardinalityBminName".equalsIgnoreCase(name)))
		{
			return cardinalityBmin.equals("0") ? "zero" : "one";
		}
	   	else
	   	if (("cardinalityAmaxName".equalsIgnoreCase(name)))
		{
			// Only * reads as many; any other maximum, such as 2, reads as one.
			return cardinalityAmax.equals("*") ? "many" : "one";
		}
	   	else
	   	if (("cardinalityBmaxName".equalsIgnoreCase(name)))
		{
			return cardinalityBmax.equals("*") ? "many" : "one";
		}
	   	else
	   	if (("expandA".equalsIgnoreCase(name)))
	   	{
			return expandA;
		}
	   	else
	   	if (("expandB".equalsIgnoreCase(name)))
		{
			return expandB;
		}
	   	else
	   	if (("oRefA".equalsIgnoreCase(name)))
	   	{
			return oRefA;
	   	}
	   	else
	   	if (("oRefB".equalsIgnoreCase(name)))
		{
			return oRefB;
		}
	   	else
	   	if (("qualifierA".equalsIgnoreCase(name)))
	   	{
			return qualifierA;
		}
	   	else
	   	if (("qualifierB".equalsIgnoreCase(name)))
	   	{
			return qualifierB;
		}

	   	else
	   	if (("requiredAssocA".equalsIgnoreCase(name)))
	   	{
			return requiredAssocA;
	   	}
	   	else
	   	if (("requiredAssocB".equalsIgnoreCase(name)))
		{
			return requiredAssocB;
		}
	   	else
	   	if (("roleA".equalsIgnoreCase(name)))
	   	{
			return roleA;
	   	}
	   	else
	   	if (("roleB".equalsIgnoreCase(name)))
		{
			return roleB;
		}

		else
        if (("roleADescription".equalsIgnoreCase(name)))
        {
            return roleADescription;
	   	}

		else
        if (("roleBDescription".equalsIgnoreCase(name)))
        {
            return roleBDescription;
	   	}

		else
	   	if (("roleAShortName".equalsIgnoreCase(name)))
	   	{
			return roleAShortName;
	   	}
	   	else
	   	if (("roleBShortName".equalsIgnoreCase(name)))
		{
			return roleBShortName;
		}
        else
	    if (("storeWithRole".equalsIgnoreCase(name)))
        {
            return storeWithRole;
        }
		else
	   	if (
			("umlClassA".equalsIgnoreCase(name)) ||
			("classA".equalsIgnoreCase(name))
		   )
    	{
			return lnkUmlClasses.elementAt(0);
	    }
		else
	    if (
			("umlClassB".equalsIgnoreCase(name)) ||
			("classB".equalsIgnoreCase(name))
		   )
    	{
			return lnkUmlClasses.elementAt(1);
	    }
	    else
	    if (("updateA".equalsIgnoreCase(name)))
    	{
			return updateA;
	    }
	    else
	    if (("updateB".equalsIgnoreCase(name)))
		{
			return updateB;
	    }
	    else
	    if (("addReqSelf".equalsIgnoreCase(name)))
    	{
			// Self keys give the side of the class found by the walk above and Partner keys the
			// opposite side; both return null when the walk found no end.
			if (classIsA)
			{
				return addReqA;
			}
			else
				return testClass == null ? null : addReqB;
	    }
	    else
	    if (("addReqPartner".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return addReqB;
			}
			else
				return testClass == null ? null : addReqA;
	    }
	    else
	    if (("addRequiredSelf".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return addRequiredA ? "True" : "False";
			}
			else
				return testClass == null ? null : addRequiredB ? "True" : "False";
	    }
	    else
	    if (("addRequiredPartner".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return addRequiredB ? "True" : "False";
			}
			else
				return testClass == null ? null : addRequiredA ? "True" : "False";
	    }
	    else
	    if (("cardinalitySelf".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return cardinalityA;
			}
			else
				return testClass == null ? null : cardinalityB;
	    }
	    else
	    if (("cardinalityPartner".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return cardinalityB;
			}
			else
				return testClass == null ? null : cardinalityA;
	    }
	    else
	    if (("cardinalitySelfMstyle".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return cardinalityUmlToMstyle(cardinalityA);
			}
			else
				return testClass == null ? null : cardinalityUmlToMstyle(cardinalityB);
	    }
	    else
	    if (("cardinalityPartnerMstyle".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return cardinalityUmlToMstyle(cardinalityB);
			}
			else
				return testClass == null ? null : cardinalityUmlToMstyle(cardinalityA);
	    }
	    else
	    if (("cardinalitySelfMin".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return cardinalityAmin;
			}
			else
				return testClass == null ? null : cardinalityBmin;
	    }
	    else
	    if (("cardinalityPartnerMin".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return cardinalityBmin;
			}
			else
				return testClass == null ? null : cardinalityAmin;
	    }
	    else
	    if (("cardinalitySelfMax".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return cardinalityAmax;
			}
			else
				return testClass == null ? null : cardinalityBmax;
	    }
	    else
	    if (("cardinalityPartnerMax".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return cardinalityBmax;
			}
			else
				return testClass == null ? null : cardinalityAmax;
	    }
	    else
	    if (("expandSelf".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return expandA;
			}
			else
				return testClass == null ? null : expandB;
	    }
	    else
	    if (("expandPartner".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return expandB;
			}
			else
				return testClass == null ? null : expandA;
	    }
	    else
	    if (("oRefSelf".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return oRefA;
			}
			else
				return testClass == null ? null : oRefB;
	    }
	    else
	    if (("oRefPartner".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return oRefB;
			}
			else
				return testClass == null ? null : oRefA;
	    }
	    else
	    if (("qualifierSelf".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return qualifierA;
			}
			else
				return testClass == null ? null : qualifierB;
	    }
	    else
	    if (("qualifierPartner".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return qualifierB;
			}
			else
				return testClass == null ? null : qualifierA;
	    }
	    else
	    if (("requiredAssocSelf".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return requiredAssocA;
			}
			else
				return testClass == null ? null : requiredAssocB;
	    }
	    else
	    if (("requiredAssocPartner".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return requiredAssocB;
			}
			else
				return testClass == null ? null : requiredAssocA;
	    }
	    else
	    if (("roleSelf".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return roleA;
			}
			else
				return testClass == null ? null : roleB;
	    }
	    else
	    if (("rolePartner".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return roleB;
			}
			else
				return testClass == null ? null : roleA;
	    }
	    else
	    if (("roleSelfShortName".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return roleAShortName;
			}
			else
				return testClass == null ? null : roleBShortName;
	    }
	    else
	    if (("rolePartnerShortName".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return roleBShortName;
			}
			else
				return testClass == null ? null : roleAShortName;
	    }
        else
	    if (("umlClassSelf".equalsIgnoreCase(name)) ||
            "classSelf".equals(name))
    	{
			if (classIsA)
			{
				return lnkUmlClasses.elementAt(0);
			}
			else
				return testClass == null ? null : lnkUmlClasses.elementAt(1);
	    }
	    else
	    if (("umlClassPartner".equalsIgnoreCase(name)) ||
            "classPartner".equals(name))
    	{
			if (classIsA)
			{
				return lnkUmlClasses.elementAt(1);
			}
			else
				return testClass == null ? null : lnkUmlClasses.elementAt(0);
	    }
	    else
	    if (("updateSelf".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return updateA;
			}
			else
				return testClass == null ? null : updateB;
	    }
	    else
	    if (("updatePartner".equalsIgnoreCase(name)))
    	{
			if (classIsA)
			{
				return updateB;
			}
			else
				return testClass == null ? null : updateA;
	    }
	    else
		{
			// Names not recognised here are answered by the superclass, which can serve the
			// general element properties.
			return super.get(name);
	    }
	}






    /**
     * Maps seven fixed UML ranges to colon notation with m for many, such as 1..* to 1:m and *..*
     * to m:m; null and any other text, including a bare * or 2..5, come back unchanged.
     */
    public String cardinalityUmlToMstyle (String umlStyle)
    {
		if (umlStyle == null)
			return umlStyle;

		if (umlStyle.equals("0..1"))
			return new String("0:1");
		else
		if (umlStyle.equals("0..*"))
			return new String("0:m");
		else
		if (umlStyle.equals("1..1"))
			return new String("1:1");
		else
		if (umlStyle.equals("1..*"))
			return new String("1:m");
		else
		if (umlStyle.equals("*..*"))
			return new String("m:m");
		else
		if (umlStyle.equals("1..2"))
			return new String("1:2");
		else
		if (umlStyle.equals("0..2"))
			return new String("0:2");
		else
        	return umlStyle;
	}

	public String getStoreWithRole()
	{
		return storeWithRole;
	}

	/**
	 * Replaces the value taken from the XML; the storeWithRole key of get returns whatever was set
	 * last.
	 */
	public void setStoreWithRole(String storeWithRole)
	{
		this.storeWithRole = storeWithRole;
	}

    public String getRoleADescription()
    {
        return roleADescription;
    }

    /**
     * Overrides the text derived from the roleADescription element or the RoleA: marker in the
     * description.
     */
    public void setRoleADescription(String desc)
    {
		this.roleADescription = desc;
    }

    public String getRoleBDescription()
    {
    	return roleBDescription;
    }

	/**
	 * Overrides the text derived from the roleBDescription element or the RoleB: marker in the
	 * description.
	 */
	public void setRoleBDescription(String desc)
	{
		this.roleBDescription = desc;
	}


}

/*
 * Turns one XMI association element into a two-ended model association. The constructor reads the
 * two association ends from the DOM: the first end becomes side A and the second becomes side B,
 * each with a class id, a cardinality, a role name and an ordering qualifier. It then fills
 * extended flags from the element's property map and, outside the "uml1" namespace, from an
 * AssociationInfo table entry or from rules based on the cardinality bounds, and finally registers
 * the association with the model. Class ends are linked either later by resolveEnds, which maps
 * the stored ids or class names to UmlClass objects, or one class at a time by connectClass.
 * getWithoutSurrogate serves every value as a named property; its Self/Partner names choose side A
 * or B from UmlClass.lastClassThatGotAssociations, so their answers depend on which class last
 * asked for its associations.
 */
package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAssociation;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;
import com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.AssociationInfoEntry;
import com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.AssociationInfoTable;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * An Association is a relationship that connects exactly two UmlClasses via
 * two &quot;association ends&quot;, each with a role name and a cardinality.
 * </p>
 */
public class Association extends ModelElement implements IAssociation {

	/**
	 * Log stream shared by every association. The XMI constructor fills it from the model's log
	 * while it is still null, so the printing methods below expect a constructor to have run
	 * before them.
	 */
	static public PrintStream log = null;
	/**
	 * Text flag read back by getIsOrdered, which ignores case. The XMI constructor sets it to
	 * "true" when side B's qualifier contains "ordered"; otherwise it keeps its initial "false".
	 */
	public String isOrdered = "false";
	/**
	 * The XMI constructor sets this to "false" and then to "true" once both cardinalities, both
	 * class short names and both roles are non-empty. resolveEnds can set it to "true" later, once
	 * the ends are known.
	 */
	public String isComplete = null;

	String optimizedFor;
	/**
	 * Normalised "true"/"false" text, which may differ from addReqB; only the XMI constructor and
	 * setAddRequiredB assign it.
	 */
	private String addRequiredB = null;
	private String addRequiredA = null;
	/**
	 * Cardinality text as read from the model, before asRange. For example, a bare "*" stays "*"
	 * here, while the range fields below get "0" and "*".
	 */
	String cardinalityB;
	String cardinalityA;
	String roleA;
	String roleB;
	String roleAShortName; /* Short alias for roleA */
	String roleBShortName; /* Short alias for roleB */
	String qualifierA;
	String qualifierB;
	String addReqA; /* Add required when adding member A */
	String addReqB; /* Add required when adding member B */
	String cardinalityAmin; /* Lower bound of A's cardinality */
	String cardinalityAmax; /* Upper bound of A's cardinality */
	String cardinalityBmin; /* Lower bound of B's cardinality */
	String cardinalityBmax; /* Upper bound of B's cardinality */
	String expandA;
	String expandB;
	/**
	 * Object-reference flag for side A, taken from the AObjectRefXML property. When the
	 * AssociationInfo table has no entry for this association, it is derived from side B's lower
	 * bound instead.
	 */
	String oRefA;
	String oRefB;
	/**
	 * "False" when side A's lower bound is "0" and "True" for any other lower bound. It stays null
	 * when the cardinality contains no "..".
	 */
	String requiredAssocA;
	String requiredAssocB;
	/**
	 * Set by resolveEnds once both ends have been looked up, whether or not the lookups succeeded.
	 */
	boolean endsAreResolved = false;

	// These are set at parse time to help resolve associations to their classes.
	String leftEndClassId;
	/**
	 * The DOM id of the right end's class, with the XMI namespace and a colon prefixed when the
	 * namespace is set.
	 */
	String rightEndClassId;
	/**
	 * Filled by resolveEnds through getClassById. getWithoutSurrogate falls back to these two
	 * fields when no class vector has been built yet.
	 */
	UmlClass leftEndClass;
	UmlClass rightEndClass;
	/**
	 * Range form of the end cardinality, built by asRange from the raw text, for example "1"
	 * becomes "1..1". The completeness tests use this form.
	 */
	String leftEndCardinality;
	String rightEndCardinality;

	/**
	 * The containing package. It prefixes the full name and supplies the last class-name guess in
	 * resolveEnds.
	 */
	private Package lnkPackage;
	/**
	 * A vector of two slots: slot 0 holds class A and slot 1 holds class B. A slot stays null when
	 * its class could not be found.
	 */
	private Vector lnkUmlClasses;
	private UmlClass umlClassA;
	private UmlClass umlClassB;
	/**
	 * Short name of class A, taken from the resolved class in resolveEnds. setFullName and
	 * connectClass use it to build names and to match classes.
	 */
	private String umlClassAName;
	private String umlClassBName;

	String updateA;
	String updateB;
	String chain;
	/**
	 * The DOM element from which connectClass builds class B when the model has no class with that
	 * name.
	 */
	private Element destinationElement;
	private Element sourceElement;
	/**
	 * Which side the association is stored with. The constructor sets it to "B" when the property
	 * is missing or empty.
	 */
	private String storeWithRole;
	private String roleADescription;
	private String roleBDescription;

	/**
	 * Builds "ClassA-roleA,ClassB-roleB": classes Order and Item with roles items and order give
	 * "Order-items,Item-order". Inside package "sales" this becomes
	 * "sales.Order-items,Item-order". A class name that is still unresolved is concatenated as the
	 * text "null".
	 */
	@Override
	public void setFullName() {

		fullName = umlClassAName + "-" + roleA + "," + umlClassBName + "-" + roleB;
		if (lnkPackage != null) {
			String parentName = lnkPackage.getFullName();
			if (parentName != null && parentName.length() > 0)
				fullName = parentName + "." + fullName;
		}
		// Runs after the composed name is in place, so the base class works on the final fullName.
		super.setFullName();
	}

	// ---- Constructors ------------------------------

	public Association() {
		super();
	}

	/**
	 * Creates an association known only by its unique id. Its ends, roles and cardinalities stay
	 * null until other methods set them.
	 */
	public Association(String uniqueId) {
		super(uniqueId);
	}

	/** A cardinality as a range: a single bound n stands for n..n, * for 0..*. */
	static String asRange(String cardinality) {
		// Empty input, or input that is already a range, comes back unchanged. The empty case
		// makes the caller's later indexOf("..") find nothing, so the bound fields stay null.
		// Otherwise "*" gives "0..*" and "3" gives "3..3".
		if (cardinality.length() == 0 || cardinality.indexOf("..") >= 0)
			return cardinality;
		return (cardinality.equals("*") ? "0" : cardinality) + ".." + cardinality;
	}

	/**
	 * Expects the association element to contain a connection element holding at least two
	 * association ends; items 0 and 1 are read without checks. Construction ends by registering
	 * this object with Model.singletonModel.
	 */
	public Association(Element domElement, Package container) {
		super(domElement, container); // call ModelElement constructor

		NodeList ends;

		// The first association parsed sets the shared log from the singleton model.
		if (log == null)
			log = Model.singletonModel.getLog();

		// An association without a name takes its unique id as its name. The AssociationInfo
		// lookup and the log messages below both use that name.
		if (name == null || name.length() == 0) {
			if (getUniqueId() != null) {
				name = getUniqueId();
			}
		}
		// Empty strings instead of null keep the later concatenations, and the comparisons with
		// table values, free of null cases.
		if (shortName == null)
			shortName = "";

		if (longName == null)
			longName = "";

		if (fullName == null)
			fullName = "";

		this.setPackage(container);
		this.setVisibility("public");

		// Supports two XMI tag vocabularies: the Foundation.Core names are tried first, then the
		// UML: prefixed names, and only the first match of each is used.
		Element connectionElement = (Element) domElement.getElementsByTagName("Foundation.Core.Association.connection").item(0);
		if (connectionElement == null) {
			connectionElement = (Element) domElement.getElementsByTagName("UML:Association.connection").item(0);
		}

		// Item 0 of this list is read as side A (the left end) and item 1 as side B (the right
		// end).
		ends = connectionElement.getElementsByTagName("Foundation.Core.AssociationEnd");
		if (ends.getLength() == 0)
			ends = connectionElement.getElementsByTagName("UML:AssociationEnd");

		// Get the class Id for the left end
		// ......................Get the Id.

		Element leftEnd = (Element) ends.item(0);
		
		// Searches for the end's type element in this order: Foundation.Core type, UML type, then
		// UML participant. If none exists, the end's own "type" attribute is taken as the class
		// id.
		Element leftEndType = (Element) leftEnd.getElementsByTagName("Foundation.Core.AssociationEnd.type").item(0);
		if (leftEndType == null)
			leftEndType = (Element) leftEnd.getElementsByTagName("UML:AssociationEnd.type").item(0);

		if (leftEndType == null)
			leftEndType = (Element) leftEnd.getElementsByTagName("UML:AssociationEnd.participant").item(0);

		if (leftEndType == null)
			leftEndClassId = leftEnd.getAttribute("type");
		else {
			// Inside the type element, the class reference is searched as Class, then Classifier,
			// then UML:Classifier, and its xmi.idref becomes the id.
			Element leftEndClassElement = (Element) leftEndType.getElementsByTagName("Foundation.Core.Class").item(0);
			if (leftEndClassElement == null)
				leftEndClassElement = (Element) leftEndType.getElementsByTagName("Foundation.Core.Classifier").item(0);
			if (leftEndClassElement == null)
				leftEndClassElement = (Element) leftEndType.getElementsByTagName("UML:Classifier").item(0);

			leftEndClassId = leftEndClassElement.getAttribute("xmi.idref"); // Saves the xmi.idref from whatever DOM node you get.
		}
		// A namespace "m1" and an id "C12" give "m1:C12". An empty id is left without a prefix.
		if (xmiNamespace != null && leftEndClassId != null && leftEndClassId.length() > 0)
			leftEndClassId = xmiNamespace + ":" + leftEndClassId;

		// ......................Get cardinality via the properties map.
		leftEndCardinality = (String) this.propertyMap.get("cardinalityA");
		// Sources in priority order: the cardinalityA property, then the text of the Foundation
		// multiplicity element, then the structured range below. Each later source is tried only
		// while the result is still null or empty.
		if (leftEndCardinality == null || leftEndCardinality.length() == 0)
			leftEndCardinality = this.getElementText(leftEnd, "Foundation.Core.AssociationEnd.multiplicity", 0);

		// .......................Get cardinality via parsing the XML.
		if (leftEndCardinality == null || leftEndCardinality.length() == 0) {
			// Structured form: a multiplicity element containing a range element, which contains a
			// MultiplicityRange whose bounds are attributes or child elements.
			Element leftEndMultiplicityElement = (Element) leftEnd.getElementsByTagName("UML:AssociationEnd.multiplicity").item(0);
			if (leftEndMultiplicityElement == null)
				leftEndMultiplicityElement = (Element) leftEnd.getElementsByTagName("Foundation.Data_Types.Multiplicity").item(0);

			if (leftEndMultiplicityElement != null) {
				Element leftEndMultiplicityRange = (Element) leftEndMultiplicityElement.getElementsByTagName("UML:Multiplicity.range").item(0);
				if (leftEndMultiplicityRange == null)
					leftEndMultiplicityRange = (Element) leftEndMultiplicityElement.getElementsByTagName("Foundation.Data_Types.Multiplicity.range").item(0);

				if (leftEndMultiplicityRange != null) {
					Element leftEndMultiplicityRange2 = (Element) leftEndMultiplicityRange.getElementsByTagName("UML:MultiplicityRange").item(0);
					if (leftEndMultiplicityRange2 == null)
						leftEndMultiplicityRange2 = (Element) leftEndMultiplicityRange.getElementsByTagName("Foundation.Data_Types.MultiplicityRange").item(0);

					// The "?" placeholders survive when a range element exists but holds no
					// MultiplicityRange, which yields "?..?".
					String lower = "?";
					String upper = "?";
					if (leftEndMultiplicityRange2 != null) {
						lower = leftEndMultiplicityRange2.getAttribute("lower");
						if (lower == null || lower.length() == 0)
							// Fall back to the text of the child lower element.
							lower = getElementText(leftEndMultiplicityRange2, "Foundation.Data_Types.MultiplicityRange.lower", 0);

						upper = leftEndMultiplicityRange2.getAttribute("upper");
						if (upper == null || upper.length() == 0)
							upper = getElementText(leftEndMultiplicityRange2, "Foundation.Data_Types.MultiplicityRange.upper", 0);
						// A missing upper bound copies the lower bound. An upper bound of "-1"
						// means unbounded and becomes "*", so lower "1" with upper "-1" gives
						// "1..*".
						if (upper == null)
							upper = lower;
						if (upper.equals("-1"))
							upper = "*";
					}

					// For example, lower "0" and upper "1" give "0..1".
					leftEndCardinality = lower + ".." + upper;
				}
			}

			// With no multiplicity information at all, the cardinality becomes empty, which later
			// blocks the completeness test and can trigger the error message.
			if (leftEndCardinality == null || leftEndCardinality.length() == 0)
				leftEndCardinality = "";
		}

		// ......................Get role.
		this.roleA = getElementText(leftEnd, "Foundation.Core.ModelElement.name", 0);
		// The role comes from the name child element first, then from the end's "name" attribute,
		// which may be empty.
		if (this.roleA == null || this.roleA.length() == 0)
			this.roleA = leftEnd.getAttribute("name");

		// cardinalityA keeps the raw text while leftEndCardinality takes the range form. Raw "*"
		// gives cardinalityAmin "0", cardinalityAmax "*" and requiredAssocA "False". getVerb and
		// the mstyle conversion see the raw form, so a bare "*" does not match their "0..*" cases.
		this.cardinalityA = leftEndCardinality;
		leftEndCardinality = asRange(leftEndCardinality);
		int delimit = leftEndCardinality.indexOf("..");
		// A position above 0 skips an empty cardinality and one that starts with "..", leaving
		// min, max and requiredAssocA null.
		if (delimit > 0) {
			this.cardinalityAmin = leftEndCardinality.substring(0, delimit);
			this.cardinalityAmax = leftEndCardinality.substring(delimit + 2);
			// Every lower bound except "0" counts as required; for example "?" gives "True".
			if (this.cardinalityAmin.equalsIgnoreCase("0"))
				this.requiredAssocA = "False";
			else
				this.requiredAssocA = "True";
		}

		// Ordering is looked for in the "ordering" attribute, then in the isOrdered child's text.
		// Only when getElementText returns null does the ordering child get checked for the text
		// "ordered".
		String leftEndOrdered = leftEnd.getAttribute("ordering");
		if (leftEndOrdered == null || leftEndOrdered.length() == 0)
			leftEndOrdered = getElementText(leftEnd, "Foundation.Core.AssociationEnd.isOrdered", 0);

		if (leftEndOrdered == null) {
			leftEndOrdered = getElementText(leftEnd, "Foundation.Core.AssociationEnd.ordering", 0);
			// The ordering element holds the text "ordered" rather than a boolean.
			this.qualifierA = (leftEndOrdered != null && leftEndOrdered.equals("ordered")) ? "ordered" : "";
		}
		else {
			// The texts "true" or "TRUE" give the qualifier "ordered"; any other text gives an
			// empty qualifier.
			this.qualifierA = leftEndOrdered.equalsIgnoreCase("true") ? "ordered" : "";
		}

		// End of Left End.

		Element rightEnd = (Element) ends.item(1);
		
		// The right end is parsed exactly like the left end, filling the B-side fields.
		Element rightEndType = (Element) rightEnd.getElementsByTagName("Foundation.Core.AssociationEnd.type").item(0);
		if (rightEndType == null)
			rightEndType = (Element) rightEnd.getElementsByTagName("UML:AssociationEnd.type").item(0);

		if (rightEndType == null)
			rightEndType = (Element) rightEnd.getElementsByTagName("UML:AssociationEnd.participant").item(0);

		// Get the right end class. (the class on the right side of the line).
		if (rightEndType == null)
			this.rightEndClassId = rightEnd.getAttribute("type");
		else {
			Element rightEndClassElement = (Element) rightEndType.getElementsByTagName("Foundation.Core.Class").item(0);
			if (rightEndClassElement == null)
				rightEndClassElement = (Element) rightEndType.getElementsByTagName("Foundation.Core.Classifier").item(0);
			if (rightEndClassElement == null)
				rightEndClassElement = (Element) rightEndType.getElementsByTagName("UML:Classifier").item(0);

			// The xmi.idref of whichever class element was found becomes the right end's class id.
			this.rightEndClassId = rightEndClassElement.getAttribute("xmi.idref");
		}
		if (xmiNamespace != null && rightEndClassId != null && rightEndClassId.length() > 0)
			this.rightEndClassId = xmiNamespace + ":" + rightEndClassId;

		// Get the right end cardinality.
		this.rightEndCardinality = (String) propertyMap.get("cardinalityB");

		// Same source order as side A: the cardinalityB property, then the multiplicity text, then
		// the structured range.
		if (this.rightEndCardinality == null || this.rightEndCardinality.length() == 0)
			this.rightEndCardinality = getElementText(rightEnd, "Foundation.Core.AssociationEnd.multiplicity", 0);

		if (this.rightEndCardinality == null || this.rightEndCardinality.length() == 0) {
			Element rightEndMultiplicityElement = (Element) rightEnd.getElementsByTagName("UML:AssociationEnd.multiplicity").item(0);
			if (rightEndMultiplicityElement == null)
				rightEndMultiplicityElement = (Element) rightEnd.getElementsByTagName("Foundation.Data_Types.Multiplicity").item(0);

			if (rightEndMultiplicityElement != null) {
				Element rightEndMultiplicityRange = (Element) rightEndMultiplicityElement.getElementsByTagName("UML:Multiplicity.range").item(0);
				if (rightEndMultiplicityRange == null)
					rightEndMultiplicityRange = (Element) rightEndMultiplicityElement.getElementsByTagName("Foundation.Data_Types.Multiplicity.range").item(0);

				if (rightEndMultiplicityRange != null) {
					Element rightEndMultiplicityRange2 = (Element) rightEndMultiplicityRange.getElementsByTagName("UML:MultiplicityRange").item(0);
					if (rightEndMultiplicityRange2 == null)
						rightEndMultiplicityRange2 = (Element) rightEndMultiplicityRange.getElementsByTagName("Foundation.Data_Types.MultiplicityRange").item(0);

					String lower = "?";
					String upper = "?";
					if (rightEndMultiplicityRange2 != null) {
						lower = rightEndMultiplicityRange2.getAttribute("lower");
						if (lower == null || lower.length() == 0)
							lower = getElementText(rightEndMultiplicityRange2, "Foundation.Data_Types.MultiplicityRange.lower", 0);

						upper = rightEndMultiplicityRange2.getAttribute("upper");
						if (upper == null || upper.length() == 0)
							upper = getElementText(rightEndMultiplicityRange2, "Foundation.Data_Types.MultiplicityRange.upper", 0);
						// A missing upper bound copies the lower bound, and "-1" becomes "*", just
						// as on side A.
						if (upper == null)
							upper = lower;
						if (upper.equals("-1"))
							upper = "*";
					}
					// Placeholders "?" remain here as well when no MultiplicityRange element is
					// found.
					rightEndCardinality = lower + ".." + upper;
				}
			}
			if (rightEndCardinality == null || rightEndCardinality.length() == 0) {
				rightEndCardinality = "";
			}
		}
		// The role name comes from the name child element, with the "name" attribute as a
		// fallback.
		this.roleB = getElementText(rightEnd, "Foundation.Core.ModelElement.name", 0);

		if (this.roleB == null || this.roleB.length() == 0)
			this.roleB = rightEnd.getAttribute("name");

		// The raw text is kept in cardinalityB and the range form in rightEndCardinality. Bounds
		// and requiredAssocB follow the same rules as side A.
		this.cardinalityB = rightEndCardinality;
		rightEndCardinality = asRange(rightEndCardinality);

		delimit = rightEndCardinality.indexOf("..");
		if (delimit > 0) {
			this.cardinalityBmin = rightEndCardinality.substring(0, delimit);
			this.cardinalityBmax = rightEndCardinality.substring(delimit + 2);
			if (this.cardinalityBmin.equalsIgnoreCase("0"))
				this.requiredAssocB = "False";
			else
				this.requiredAssocB = "True";
		}

		// The B-side ordering read follows the same three steps as side A.
		String rightEndOrdered = rightEnd.getAttribute("ordering");
		if (rightEndOrdered == null || rightEndOrdered.length() == 0)
			rightEndOrdered = getElementText(rightEnd, "Foundation.Core.AssociationEnd.isOrdered", 0);

		if (rightEndOrdered == null) {
			rightEndOrdered = getElementText(rightEnd, "Foundation.Core.AssociationEnd.ordering", 0);
			// The ordering element holds the text "ordered" rather than a boolean.
			this.qualifierB = (rightEndOrdered != null && rightEndOrdered.equals("ordered")) ? "ordered" : "";
		}
		else {
			this.qualifierB = rightEndOrdered.equalsIgnoreCase("true") ? "ordered" : "";
		}

		// ----------------------------------------------------
		// Extract any extended properties from the Association.
		// <AddRequiredA>: "true" when the property is True or empty,
		// otherwise "false".
		// ----------------------------------------------------

		String test = (String) this.propertyMap.get("AddRequiredA");
		// Examples: no property gives "false", an empty value gives "true", "TRUE" gives "true"
		// and "yes" gives "false".
		if (test == null)
			this.addRequiredA = "false";
		else if (test.equalsIgnoreCase("True") || test.equals(""))
			this.addRequiredA = "true";
		else
			this.addRequiredA = "false";

		// ----------------------------------------------------
		// <AddRequiredB>: "true" when the property is True or empty,
		// otherwise "false".
		// ----------------------------------------------------

		test = (String) this.propertyMap.get("AddRequiredB");
		// Same rule as AddRequiredA, applied to the AddRequiredB property.
		if (test == null)
			this.addRequiredB = "false";
		else if (test.equalsIgnoreCase("True") || test.equals(""))
			this.addRequiredB = "true";
		else {
			this.addRequiredB = "false";
		}

		// ----------------------------------------------------
		// <StoreWithRole> Which role to store by
		// A or B
		// If Null or empty, defaults to B
		// ----------------------------------------------------
		test = (String) propertyMap.get("StoreWithRole");

		if (test == null || test.length() == 0)
			this.storeWithRole = "B";
		else
			this.storeWithRole = test;

		// ----------------------------------------------------
		// <ARoleAlias> Short alias for roleA
		// ----------------------------------------------------
		this.roleAShortName = (String) this.propertyMap.get("ARoleAlias");
		// Missing aliases become empty strings so that the table and fallback steps below see an
		// empty value rather than null.
		if (this.roleAShortName == null)
			this.roleAShortName = "";

		// ----------------------------------------------------
		// <BRoleAlias> Short alias for roleB
		// ----------------------------------------------------
		this.roleBShortName = (String) this.propertyMap.get("BRoleAlias");
		if (this.roleBShortName == null)
			this.roleBShortName = "";

		// ---------------------------------------------
		// <OptimizedFor>
		// ---------------------------------------------

		this.optimizedFor = (String) propertyMap.get("OptimizedFor");
		// OptimizedFor is passed through as text, with an empty default.
		if (this.optimizedFor == null)
			this.optimizedFor = "";

		// --------------------------------------------
		// <AExpandXML>
		// --------------------------------------------

		this.expandA = (String) this.propertyMap.get("AExpandXML");
		// The AExpandXML property text is exposed as expandA and as expandSelf or expandPartner.
		if (this.expandA == null)
			this.expandA = "";

		// ------------------------------------------------------
		// <AObjectRefXML>
		// ------------------------------------------------------

		this.oRefA = (String) this.propertyMap.get("AObjectRefXML");
		if (this.oRefA == null)
			this.oRefA = "";

		// ------------------------------------------------------
		// <AddRequiredA>
		// ------------------------------------------------------

		this.addReqA = (String) this.propertyMap.get("AddRequiredA");
		// Raw property text, kept apart from the normalised addRequiredA flag. The table entry or
		// the cardinality rules below can overwrite it.
		if (this.addReqA == null)
			this.addReqA = "";

		// ------------------------------------------------------
		// <UpdateAllowedA>
		// ------------------------------------------------------
		this.updateA = (String) this.propertyMap.get("UpdateAllowedA");
		// The UpdateAllowedA property text, also subject to overwrite by the table or the
		// cardinality rules below.
		if (this.updateA == null)
			this.updateA = "";

		// --------------------------------------------
		// <BExpandXML>
		// --------------------------------------------

		this.expandB = (String) this.propertyMap.get("BExpandXML");
		// B-side properties mirror the A-side ones, each with an empty default.
		if (this.expandB == null)
			this.expandB = "";

		// ------------------------------------------------------
		// <BObjectRefXML>
		// ------------------------------------------------------
		this.oRefB = (String) this.propertyMap.get("BObjectRefXML");
		if (this.oRefB == null)
			this.oRefB = "";

		// ------------------------------------------------------
		// <AddRequiredB>
		// ------------------------------------------------------

		this.addReqB = (String) this.propertyMap.get("AddRequiredB");
		if (this.addReqB == null)
			this.addReqB = "";

		// ------------------------------------------------------
		// <UpdateAllowedB>
		// ------------------------------------------------------
		this.updateB = (String) this.propertyMap.get("UpdateAllowedB");
		if (this.updateB == null)
			this.updateB = "";

		// <Chain>
		this.chain = (String) this.propertyMap.get("Chain");
		// The Chain property is exposed through the "chain" property name.
		if (this.chain == null)
			this.chain = "";

		// <StoreWithRole> Which role to store by (A or B)
		this.storeWithRole = (String) this.propertyMap.get("StoreWithRole");
		// Applies the same default of "B" when the property is missing or empty.
		if (this.storeWithRole == null || this.storeWithRole.length() == 0)
			this.storeWithRole = "B";

		// <RoleADescription>
		this.roleADescription = (String) this.propertyMap.get("roleADescription");
		// The "roleADescription" property is tried first, then "RoleA". If both are missing the
		// value is empty, which lets the description parsing below fill it.
		if (this.roleADescription == null)
			this.roleADescription = (String) this.propertyMap.get("RoleA");
		if (this.roleADescription == null)
			this.roleADescription = "";

		// <RoleBDescription>
		this.roleBDescription = (String) this.propertyMap.get("roleBDescription");
		// B-side description lookup mirrors side A: first "roleBDescription", then "RoleB".
		if (this.roleBDescription == null)
			this.roleBDescription = (String) this.propertyMap.get("RoleB");
		if (this.roleBDescription == null)
			this.roleBDescription = "";

		// ----------------------------------------------------
		// Values from the AssociationInfo table override those read from
		// the model; without an entry, they are derived from the cardinality.
		// ----------------------------------------------------

		if (!xmiNamespace.equals("uml1")) {
			// The table is consulted only outside the "uml1" namespace. When no singleton table
			// exists, every value read so far is kept.
			AssociationInfoTable aiTable = AssociationInfoTable.getSingleton();
			if (aiTable != null) {
				// The lookup key is the association name, which may be the unique id set earlier.
				AssociationInfoEntry entry = aiTable.getEntryByName(this.name);

				// The no-entry branch logs a note and then derives the values from the cardinality
				// bounds.
				if (entry == null) // If this Association is absent in the
				{
					// registry, apply this block of
					// rules:
					log.println("NOTE: Association has no entry in the" + " AssociationInfo table, "
							+ "proper values will be calculated based " + "on cardinality.   "
							+ "name = " + name + " shortName=" + shortName
							+ " longName=" + longName + " codeName=" + codeName
							+ ".");

					// ------------------------------------------------------
					// Pick up role short names from table entries named
					// after the roles.
					// ------------------------------------------------------
					entry = aiTable.getEntryByName(this.roleA);
					// Table entries named after a role, rather than after the association, supply
					// that role's short name. A change is logged before it is applied.
					if (entry != null) {
						String newShortName = entry.getShortName();
						if (!newShortName.equals(this.roleAShortName)) {
							log.println("NOTE: role A shortName "
									+ "for association " + this.name + " "
									+ "changed from " + this.roleAShortName
									+ " to " + newShortName);
							this.roleAShortName = newShortName;
						}
					}

					entry = aiTable.getEntryByName(this.roleB);
					// Same role-named lookup, this time for role B.
					if (entry != null) {
						String newShortName = entry.getShortName();
						if (!newShortName.equals(this.roleBShortName)) {
							log.println("NOTE: role B shortName "
									+ "for association " + this.name + " "
									+ "changed from " + this.roleBShortName
									+ " to " + newShortName);
							this.roleBShortName = newShortName;
						}
					}

					// ----------------------------------------------------
					// Object reference flags (A and B) derived from Card Min
					// ----------------------------------------------------
					if ("1".equals(this.cardinalityBmin))
						this.oRefA = "false";
					else
						this.oRefA = "true";

					// Rule for both object-reference flags: a side's flag is "false" only when the
					// other side's lower bound is "1". With A "1..1" and B "0..*", oRefA is "true"
					// and oRefB is "false".
					if ("1".equals(this.cardinalityAmin))
						this.oRefB = "false";
					else
						this.oRefB = "true";

					// ----------------------------------------------------
					// Making addition (A and B) flags derived from Card Min Max
					// ----------------------------------------------------
					if ("1".equals(cardinalityAmin) && "1".equals(cardinalityAmax)) {
						// A exactly one ("1..1"): an add is required and updates are not allowed.
						addReqA = "true";
						updateA = "false";
					}

					else if ("1".equals(cardinalityAmin) && "*".equals(cardinalityAmax)) {
						// A one or more ("1..*"): an add is required and updates are allowed.
						addReqA = "true";
						updateA = "true";
					}

					else {
						// Every other range, such as "0..1", "0..*", "2..5" or "?..?", needs no
						// add and allows updates.
						addReqA = "false";
						updateA = "true";
					}

					// The B flags follow the same three cases, using B's bounds.
					if ("1".equals(cardinalityBmin) && "1".equals(cardinalityBmax)) {
						addReqB = "true";
						updateB = "false";
					}

					else if ("1".equals(cardinalityBmin) && "*".equals(cardinalityBmax)) {
						addReqB = "true";
						updateB = "true";
					}

					else {
						addReqB = "false";
						updateB = "true";
					}
				}

				else { // Take the values from the AssociationInfo Table entry
					// In each pair of branches that follows, the field ends up equal to the
					// entry's value. Null, empty or different values are replaced and equal values
					// are kept, so the table always wins over the model and the properties.
					String cntest = entry.getCodeName();
					if (this.codeName == null)
						this.codeName = cntest;
					else if (!this.codeName.equals(cntest))
						this.codeName = cntest;

					// The short name from the entry replaces the one from the model.
					String sntest = entry.getShortName();
					if (this.shortName == null)
						this.shortName = sntest;
					else if (!this.shortName.equals(sntest))
						this.shortName = sntest;

					// The entry's role short names override both the alias properties and the
					// role-named entries.
					String valtest = entry.getRoleAShortName();
					if (this.roleAShortName == null || this.roleAShortName.length() < 1)
						this.roleAShortName = valtest;
					else if (!this.roleAShortName.equals(valtest))
						this.roleAShortName = valtest;

					valtest = entry.getRoleBShortName();
					if (this.roleBShortName == null || this.roleBShortName.length() < 1)
						this.roleBShortName = valtest;
					else if (!this.roleBShortName.equals(valtest))
						this.roleBShortName = valtest;

					// The entry's object-reference flags override the AObjectRefXML and
					// BObjectRefXML properties.
					valtest = entry.getORefA();
					if (this.oRefA == null || this.oRefA.length() < 1)
						this.oRefA = valtest;
					else if (!this.oRefA.equals(valtest))
						this.oRefA = valtest;

					valtest = entry.getORefB();
					if (this.oRefB == null || this.oRefB.length() < 1)
						this.oRefB = valtest;
					else if (!this.oRefB.equals(valtest))
						this.oRefB = valtest;

					// The entry's add-required texts override the AddRequiredA and AddRequiredB
					// property texts; addRequiredA and addRequiredB are left as they were.
					valtest = entry.getAddReqA();
					if (this.addReqA == null || this.addReqA.length() < 1)
						this.addReqA = valtest;
					else if (!this.addReqA.equals(valtest))
						this.addReqA = valtest;

					valtest = entry.getAddReqB();
					if (this.addReqB == null || this.addReqB.length() < 1)
						this.addReqB = valtest;
					else if (!this.addReqB.equals(valtest))
						this.addReqB = valtest;

					// The entry's update flags override the UpdateAllowed properties.
					valtest = entry.getUpdateA();
					if (this.updateA == null || this.updateA.length() < 1)
						this.updateA = valtest;
					else if (!this.updateA.equals(valtest))
						this.updateA = valtest;

					valtest = entry.getUpdateB();
					if (this.updateB == null || this.updateB.length() < 1)
						this.updateB = valtest;
					else if (!this.updateB.equals(valtest))
						this.updateB = valtest;
				}
			}
		}

		// ----------------------------------------------------
		// Missing role descriptions are taken from the "RoleA:" and
		// "RoleB:" sections of the description.
		// ----------------------------------------------------
		if (roleBDescription == null)
			this.roleBDescription = "";

		// Takes the text after "RoleA:" up to "RoleB:", or up to the end when "RoleB:" is missing
		// or comes first. "RoleA: owner RoleB: items" gives " owner ", spaces included. With no
		// "RoleA:" the result is "*Unknown*", and with a null description it stays empty.
		if (this.roleADescription == null || this.roleADescription.length() == 0) {
			if (description != null) {
				int startIx = description.indexOf("RoleA:");
				int endIx = description.indexOf("RoleB:");
				if (endIx < startIx)
					endIx = description.length();

				if (startIx >= 0)
					this.roleADescription = description.substring(startIx + 6, endIx);
				else
					this.roleADescription = "*Unknown*";
			}
		}

		// Mirror of side A: text from "RoleB:" up to a later "RoleA:" or to the end. The same
		// example gives " items".
		if (this.roleBDescription == null || this.roleBDescription.length() == 0) {
			if (description != null) {
				int startIx = description.indexOf("RoleB:");
				int endIx = description.indexOf("RoleA:");
				if (endIx < startIx)
					endIx = description.length();

				if (startIx >= 0)
					this.roleBDescription = description.substring(startIx + 6, endIx);
				else
					this.roleBDescription = "*Unknown*";
			}
		}

		/*
		 * at this point we do not know if all our class, attribute and
		 * association names are resolved.
		 */
		this.isComplete = "false";
		// Every one of the six values must be non-empty before the classes are looked up by short
		// name and this association is added to each class found.
		if (leftEndCardinality != null && leftEndCardinality.length() > 0 && rightEndCardinality != null && rightEndCardinality.length() > 0 && umlClassAName != null && umlClassAName.length() > 0 && umlClassBName != null && umlClassBName.length() > 0 && roleA != null && roleA.length() > 0 && roleB != null && roleB.length() > 0) {
			this.isComplete = "true";
			// Setting the size to 2 lets setElementAt fill slots 0 and 1 directly. The slot of a
			// class that is not found stays null.
			this.lnkUmlClasses = new Vector();
			lnkUmlClasses.setSize(2);
			this.umlClassA = (UmlClass) Model.singletonModel.getClassByShortName(umlClassAName);
			if (this.umlClassA == null)
				log.println("ERROR: Association references unknown classA '" + umlClassAName + "'. Association name='" + this.name + "'.");
			else
				lnkUmlClasses.setElementAt(umlClassA, 0);

			this.umlClassB = (UmlClass) Model.singletonModel.getClassByShortName(umlClassBName);
			if (this.umlClassB == null)
				log.println("ERROR: Association references unknown classB '" + umlClassBName + "'. Association name='" + this.name + "'.");
			else
				lnkUmlClasses.setElementAt(umlClassB, 1);

			// Each class that was found records this association.
			if (umlClassA != null)
				umlClassA.addAssociation(this);
			if (umlClassB != null)
				umlClassB.addAssociation(this);
		}

		else if ((leftEndCardinality == null || leftEndCardinality.length() == 0 || rightEndCardinality == null || rightEndCardinality.length() == 0) && !this.disabled.equals("true")) {
			// This error is printed only when a cardinality is empty and the association is not
			// disabled. Missing class names or roles alone produce no message.
			log.println("ERROR: Association is not complete, cardinality not completely specified.  "
					+ "Association name='" + this.name + "' disabled=" + this.disabled + "." + "\n  left end:  class= " + umlClassAName + "(" + this.leftEndClassId + ") role=" + roleA + " cardinality=" + leftEndCardinality + "\n right end:  class= " + umlClassBName + "(" + this.rightEndClassId + ") role=" + roleB + " cardinality=" + rightEndCardinality);
		}

		// Ordering of the association follows side B's qualifier only.
		if (qualifierB != null && qualifierB.indexOf("ordered") >= 0) {
			isOrdered = "true";
		}

		// register with model
		((Model) Model.singletonModel).registerAssociation(this);
	}

	/**
	 * Resolve the ends of the association to their classes, using the end
	 * class Ids read during the parse of the XMI model, or the class names
	 * when no Id is known.
	 */
	private void resolveEnds() {
		// Runs when the "resolvedEnds" property is requested. The packageName property supplies
		// the package used to qualify class names.
		String packageName = (String) get("packageName");
		String className;
		String fullClassName;

		// Resolve each of the association's ends to classes.

		// Resolve the left end class.
		if (leftEndClassId == null || leftEndClassId.length() == 0) {
			// With no id, the class name is tried as given, then prefixed with packageName, then
			// prefixed with the containing package's full name; the found class's uniqueId becomes
			// the id. The last attempt reads lnkPackage, so it needs a containing package.
			className = (String) get("classAName");
			if (className != null) {
				leftEndClass = (UmlClass) Model.singletonModel.getClass(className);
				if (leftEndClass == null && packageName != null) {
					fullClassName = packageName + "." + className;
					leftEndClass = (UmlClass) Model.singletonModel.getClass(fullClassName);
				}
				// Try the class name with the name of the package containing this association.
				if (leftEndClass == null) {
					fullClassName = lnkPackage.fullName + "." + className;
					leftEndClass = (UmlClass) Model.singletonModel.getClass(fullClassName);
				}

				if (leftEndClass != null)
					leftEndClassId = (String) leftEndClass.get("uniqueId");
			}

		}

		// Resolve the left end class.
		leftEndClass = (UmlClass) Model.singletonModel.getClassById(leftEndClassId);
		// The id lookup runs in every case, so its result decides the end even after a name
		// lookup. On success, the class's short name becomes umlClassAName.
		if (leftEndClass == null)
			log.println("ERROR: the left end of an association cannot be resolved. The class Id is '" + leftEndClassId + "'. Association name=" + this.name + " uniqueId='" + get("uniqueId") + "'.");
		else
			umlClassAName = leftEndClass.shortName;

		// Resolve the right end class.
		if (rightEndClassId == null || rightEndClassId.length() == 0) {
			// The right end uses the same name fallbacks as the left end, with classBName.
			className = (String) get("classBName");
			if (className != null) {
				rightEndClass = (UmlClass) Model.singletonModel.getClass(className);
				if (rightEndClass == null && packageName != null) {
					fullClassName = packageName + "." + className;
					rightEndClass = (UmlClass) Model.singletonModel.getClass(fullClassName);
				}
				if (rightEndClass == null) {
					fullClassName = lnkPackage.fullName + "." + className;
					rightEndClass = (UmlClass) Model.singletonModel.getClass(fullClassName);
				}

				if (rightEndClass != null)
					rightEndClassId = (String) rightEndClass.get("uniqueId");
			}
		}

		// Resolve the right end class.
		rightEndClass = (UmlClass) Model.singletonModel.getClassById(rightEndClassId);
		// On success, the short name of the right class becomes umlClassBName.
		if (rightEndClass == null)
			log.println("ERROR: the right end of an association cannot be resolved. The class Id is '" + rightEndClassId + "'. Association name=" + this.name + " uniqueId='" + get("uniqueId") + "'.");
		else
			umlClassBName = rightEndClass.shortName;

		// If the roles are not set, set them to the class names.
		if (roleA == null || roleA.length() == 0)
			roleA = umlClassAName;
		// Empty roles default to the class short names, and empty role short names then copy the
		// roles. This order lets a class name reach the short name, for example roleBShortName
		// "Item" when no role B was given.
		if (roleB == null || roleB.length() == 0)
			roleB = umlClassBName;

		// Set roles short names to roles.
		if (roleAShortName == null || roleAShortName.length() == 0)
			roleAShortName = roleA;
		if (roleBShortName == null || roleBShortName.length() == 0)
			roleBShortName = roleB;

		// The same completeness test as in the constructor, now using the resolved class names.
		// Each call adds this association to both classes again.
		if (leftEndCardinality != null && leftEndCardinality.length() > 0 && rightEndCardinality != null && rightEndCardinality.length() > 0 && umlClassAName != null && umlClassAName.length() > 0 && umlClassBName != null && umlClassBName.length() > 0 && roleA != null && roleA.length() > 0 && roleB != null && roleB.length() > 0) {
			this.isComplete = "true";
			this.lnkUmlClasses = new Vector();
			lnkUmlClasses.setSize(2);
			this.umlClassA = (UmlClass) Model.singletonModel.getClassByShortName(umlClassAName);
			if (this.umlClassA == null)
				log.println("ERROR: Association references unknown classA '" + umlClassAName + "'. Association name='" + this.name + "'.");
			else {
				lnkUmlClasses.setElementAt(umlClassA, 0);
			}

			this.umlClassB = (UmlClass) Model.singletonModel.getClassByShortName(umlClassBName);
			if (this.umlClassB == null)
				log.println("ERROR: Association references unknown classB '" + umlClassBName + "'. Association name='" + this.name + "'.");
			else
				lnkUmlClasses.setElementAt(umlClassB, 1);

			if (umlClassA != null)
				umlClassA.addAssociation(this);
			if (umlClassB != null)
				umlClassB.addAssociation(this);
		}
		// The full name is rebuilt with the resolved class names and roles.
		this.endsAreResolved = true;
		this.setFullName();
	}

	public void setPackage(Package container) {
		lnkPackage = container;
	}

	public Package getPackage() {
		return lnkPackage;
	}

	@Override
	public boolean getIsOrdered() {
		// Case-insensitive, so "TRUE" also counts as ordered.
		return this.isOrdered.equalsIgnoreCase("true");
	}

	@Override
	public String getOptimizedFor() {
		return this.optimizedFor;
	}

	@Override
	public Enumeration getUmlClasses() {
		// Null until the classes are linked. Afterwards it enumerates both slots, which may
		// include a null slot.
		if (lnkUmlClasses == null)
			return null;
		else
			return lnkUmlClasses.elements();
	}

	// ----------------------------------------------------
	// 'Verb' describing the pair of cardinalities
	// ----------------------------------------------------

	public String getVerb() {
		// Matches the exact raw pair of cardinalities against the table below: A "0..*" with B
		// "1..1" gives "HAS", and A "1..*" with B "0..1" gives "IS_COMPOSED_OF_0_1". A null
		// cardinality gives "UNKNOWN_VERB".
		if (this.cardinalityA == null) {
			return new String("UNKNOWN_VERB");
		}

		if (this.cardinalityB == null) {
			return new String("UNKNOWN_VERB");
		}

		if (this.cardinalityA.equals("0..1") && this.cardinalityB.equals("0..1")) {
			return new String("IS_RELATED_TO_0_1");
		}

		if (this.cardinalityA.equals("0..1") && this.cardinalityB.equals("0..*")) {
			return new String("IS_RELATED_TO_0_N");
		}

		if (this.cardinalityA.equals("0..1") && this.cardinalityB.equals("1..1")) {
			return new String("IS_RELATED_TO_1");
		}

		if (this.cardinalityA.equals("0..1") && this.cardinalityB.equals("1..*")) {
			return new String("IS_RELATED_TO_1_N");
		}

		if (this.cardinalityA.equals("0..*") && this.cardinalityB.equals("0..1")) {
			return new String("CONTAINS");
		}

		if (this.cardinalityA.equals("0..*") && this.cardinalityB.equals("0..*")) {
			return new String("USES");
		}

		if (this.cardinalityA.equals("0..*") && this.cardinalityB.equals("1..1")) {
			return new String("HAS");
		}

		if (this.cardinalityA.equals("0..*") && this.cardinalityB.equals("1..*")) {
			return new String("HAS_1_N_OF");
		}

		if (this.cardinalityA.equals("1..1") && this.cardinalityB.equals("0..1")) {
			return new String("IS_CONTAINED_IN_0_1");
		}

		if (this.cardinalityA.equals("1..1") && this.cardinalityB.equals("0..*")) {
			return new String("IS_CONTAINED_IN_0_N");
		}

		if (this.cardinalityA.equals("1..1") && this.cardinalityB.equals("1..1")) {
			return new String("IS_CONTAINED_IN_1");
		}

		if (this.cardinalityA.equals("1..1") && this.cardinalityB.equals("1..*")) {
			return new String("IS_CONTAINED_IN_1_N");
		}

		if (this.cardinalityA.equals("1..*") && this.cardinalityB.equals("0..1")) {
			return new String("IS_COMPOSED_OF_0_1");
		}

		if (this.cardinalityA.equals("1..*") && this.cardinalityB.equals("0..*")) {
			return new String("IS_COMPOSED_OF_0_N");
		}

		if (this.cardinalityA.equals("1..*") && this.cardinalityB.equals("1..1")) {
			return new String("IS_COMPOSED_OF");
		}

		if (this.cardinalityA.equals("1..*") && this.cardinalityB.equals("1..*")) {
			return new String("IS_COMPOSED_OF_1_N");
		}

		// Any pair not listed, including "*" or "2..5", falls back to the association name.
		return this.name;
	}

	// ----------------------------------------------------
	// Add-as-member requirement for B.
	// ----------------------------------------------------
	@Override
	public boolean getAddRequiredB() {
		// Compares the stored text case-insensitively; only the text "true" yields true.
		return this.addRequiredB.equalsIgnoreCase("true");
	}

	@Override
	public void setAddRequiredB(boolean addRequiredB) {
		// Stores the text form so that getWithoutSurrogate returns "true" or "false".
		this.addRequiredB = (addRequiredB ? "true" : "false");
	}

	// ----------------------------------------------------
	// Add-as-member requirement for A.
	// ----------------------------------------------------
	@Override
	public boolean getAddRequiredA() {
		return this.addRequiredA.equalsIgnoreCase("true");
	}

	@Override
	public void setAddRequiredA(boolean addRequiredA) {
		this.addRequiredA = (addRequiredA ? "true" : "false");
	}

	@Override
	public String getCardinalityB() {
		return this.cardinalityB;
	}

	@Override
	public String getCardinalityA() {
		return this.cardinalityA;
	}

	@Override
	public String getRoleA() {
		return this.roleA; // return role name.
	}

	@Override
	public String getRoleB() {
		return this.roleB;
	}

	@Override
	public String getRoleAShortName() {
		return this.roleAShortName;
	}

	@Override
	public String getRoleBShortName() {
		return this.roleBShortName;
	}

	@Override
	public String getQualifierA() {
		return qualifierA;
	}

	@Override
	public String getQualifierB() {
		return qualifierB;
	}

	@Override
	public IUmlClass getUmlClassA() {
		// Without linked classes, the question is forwarded to the surrogate association. With
		// neither, the result is null.
		if (lnkUmlClasses == null && this.surrogate != null) {
			return ((Association) this.surrogate).getUmlClassA();
		}
		if (lnkUmlClasses == null)
			return null;
		// Slot 0 holds class A and may be null if class A was never found.
		return (IUmlClass) lnkUmlClasses.elementAt(0);
	}

	@Override
	public IUmlClass getUmlClassB() {
		if (lnkUmlClasses == null && this.surrogate != null) {
			return ((Association) this.surrogate).getUmlClassB();
		}
		if (lnkUmlClasses == null)
			return null;
		// Slot 1 holds class B and may be null as well.
		return (IUmlClass) lnkUmlClasses.elementAt(1);
	}

	/**
	 * Links one class by comparing its name with the stored class A and B names. Linking A also
	 * finds or builds the B side, while linking B touches only slot 1.
	 */
	public void connectClass(UmlClass aClass) {
		// The two-slot vector is created on first use so that setElementAt can fill either slot.
		if (lnkUmlClasses == null) {
			lnkUmlClasses = new Vector();
			lnkUmlClasses.setSize(2);
		}
		// Class A is tested first, so in a self-association with equal names the class is linked
		// as A.
		if (aClass.getName().equals(umlClassAName)) {
			log.println("Connect class " + aClass.getName() + " to Association " + this.name + " as classA .");
			// Connect source and destination
			umlClassA = aClass;
			lnkUmlClasses.setElementAt(aClass, 0);
			// Class B is looked up by name. If it is absent, a new UmlClass is built from
			// destinationElement with no container, placed in slot 1, and given this association.
			UmlClass existingUmlClass = (UmlClass) Model.singletonModel.getClass(umlClassBName);

			// If both sides of association are in the same part of the model
			if (existingUmlClass != null) {
				log.println("   Yes, found the destination already existed.  Connecting up. " + existingUmlClass.fullName);
				lnkUmlClasses.setElementAt(existingUmlClass, 1);
				existingUmlClass.addAssociation(this);
			}
			else// destination side of association is in an unloaded part of the model
			{
				UmlClass newClass = new UmlClass(this.destinationElement, null);
				log.println("   No, not created yet, created it and connected it up. " + newClass.fullName);
				lnkUmlClasses.setElementAt(newClass, 1);
				newClass.addAssociation(this);
			}
		}

		else if (aClass.getName().equals(umlClassBName)) {
			log.println("Connect class " + aClass.getName() + " to Association " + this.name + " as classB .");
			lnkUmlClasses.setElementAt(aClass, 1);
			umlClassB = aClass;
			aClass.addAssociation(this);
		}

		else {
			// With no name match nothing is linked, apart from the empty vector that may have just
			// been created.
			log.println("Cannot connect class " + aClass.getName() + " to Association " + this.name);
		}
	}

	@Override
	public Object getWithoutSurrogate(String propertyName) {
		// To find this association's side for the last class that asked for its associations, the
		// loop walks that class's superclass chain until it reaches class A or class B. Suppose
		// SubOrder extends Order and Order is class A: then classIsA is true and roleSelf returns
		// roleA. If the chain ends first, testClass becomes null and the Self and Partner names
		// return null.
		boolean  classIsA = false;
		// Self/Partner properties are relative to the class that last requested its associations.
		IUmlClass classWithAssociationOfInterest = UmlClass.lastClassThatGotAssociations;
		IUmlClass testClass = classWithAssociationOfInterest;
		IUmlClass classA = null;
		// Uses the linked classes when the vector exists; otherwise the ends found by resolveEnds.
		if (lnkUmlClasses != null) {
			classA = (IUmlClass) lnkUmlClasses.elementAt(0);
		} else {
			classA = this.leftEndClass;
		}
		IUmlClass classB = null;
		if (lnkUmlClasses != null) {
			classB = (IUmlClass) lnkUmlClasses.elementAt(1);
		} else {
			classB = this.rightEndClass;
		}
		while (testClass != null) {
			if (testClass == classA) classIsA = true;
			if (testClass == classA || testClass == classB) break;
			testClass = testClass.getSuperclass();
		}

		// Property names are compared ignoring case, except "classSelf" and "classPartner", which
		// must match case exactly. Any name not listed goes to the base class.
		if ("package".equalsIgnoreCase(propertyName)) {
			return lnkPackage;
		}

		if ("chain".equalsIgnoreCase(propertyName)) {
			return chain;
		}

		if ("isOrdered".equalsIgnoreCase(propertyName)) {
			return isOrdered;
		}

		if (("optimizedFor").equalsIgnoreCase(propertyName)) {
			return this.optimizedFor;
		}

		if (("verb").equalsIgnoreCase(propertyName)) {
			return getVerb();
		}

		if (("addReqA").equalsIgnoreCase(propertyName)) {
			return this.addReqA;
		}

		if (("addReqB").equalsIgnoreCase(propertyName)) {
			return this.addReqB;
		}

		// Both spellings are the same when case is ignored, so either one returns addRequiredA.
		if (("addRequiredA").equalsIgnoreCase(propertyName) || ("AddRequiredA").equalsIgnoreCase(propertyName)) {
			return this.addRequiredA;
		}

		if (("addRequiredB").equalsIgnoreCase(propertyName) || ("AddRequiredB").equalsIgnoreCase(propertyName)) {
			return this.addRequiredB;
		}

		if (("cardinalityA").equalsIgnoreCase(propertyName)) {
			return this.cardinalityA;
		}

		if (("cardinalityB").equalsIgnoreCase(propertyName)) {
			return this.cardinalityB;
		}

		// Converted form of the raw cardinality, through cardinalityUmlToMstyle.
		if (("cardinalityAmstyle").equalsIgnoreCase(propertyName)) {
			return cardinalityUmlToMstyle(this.cardinalityA);
		}

		if (("cardinalityBmstyle").equalsIgnoreCase(propertyName)) {
			return cardinalityUmlToMstyle(this.cardinalityB);
		}

		if (("cardinalityAmin").equalsIgnoreCase(propertyName)) {
			return this.cardinalityAmin;
		}

		if (("cardinalityBmin").equalsIgnoreCase(propertyName)) {
			return this.cardinalityBmin;
		}

		if (("cardinalityAmax").equalsIgnoreCase(propertyName)) {
			return this.cardinalityAmax;
		}

		if (("cardinalityBmax").equalsIgnoreCase(propertyName)) {
			return this.cardinalityBmax;
		}

		// A lower bound of "0" gives "zero" and any other lower bound gives "one", for example "2"
		// gives "one".
		if (("cardinalityAminName").equalsIgnoreCase(propertyName)) {
			if (this.cardinalityAmin == null)
				return null;
			else if (this.cardinalityAmin.equals("0"))
				return "zero";
			else
				return "one";
		}

		if (("cardinalityBminName").equalsIgnoreCase(propertyName)) {
			if (this.cardinalityBmin == null)
				return null;
			else if (this.cardinalityBmin.equals("0"))
				return "zero";
			else
				return "one";
		}

		// An upper bound of "*" gives "many" and any other upper bound gives "one", for example
		// "5" gives "one".
		if (("cardinalityAmaxName").equalsIgnoreCase(propertyName)) {
			if (this.cardinalityAmax == null)
				return null;
			else if (this.cardinalityAmax.equals("*"))
				return "many";
			else
				return "one";
		}

		if (("cardinalityBmaxName").equalsIgnoreCase(propertyName)) {
			if (this.cardinalityBmax == null)
				return null;
			else if (this.cardinalityBmax.equals("*"))
				return "many";
			else
				return "one";
		}

		if (("expandA").equalsIgnoreCase(propertyName)) {
			return this.expandA;
		}

		if (("expandB").equalsIgnoreCase(propertyName)) {
			return this.expandB;
		}

		if (("oRefA").equalsIgnoreCase(propertyName)) {
			return this.oRefA;
		}

		if (("oRefB").equalsIgnoreCase(propertyName)) {
			return this.oRefB;
		}

		if (("qualifierA").equalsIgnoreCase(propertyName)) {
			return qualifierA;
		}

		if (("qualifierB").equalsIgnoreCase(propertyName)) {
			return qualifierB;
		}

		if (("requiredAssocA").equalsIgnoreCase(propertyName)) {
			return this.requiredAssocA;
		}

		if (("requiredAssocB").equalsIgnoreCase(propertyName)) {
			return this.requiredAssocB;
		}

		if (("roleA").equalsIgnoreCase(propertyName)) {
			return roleA;
		}

		if (("roleB").equalsIgnoreCase(propertyName)) {
			return roleB;
		}

		if (("roleADescription").equalsIgnoreCase(propertyName)) {
			return roleADescription;
		}

		if (("roleBDescription").equalsIgnoreCase(propertyName)) {
			return roleBDescription;
		}

		if (("roleAShortName").equalsIgnoreCase(propertyName)) {
			return this.roleAShortName;
		}

		if (("roleBShortName").equalsIgnoreCase(propertyName)) {
			return this.roleBShortName;
		}

		if (("storeWithRole").equalsIgnoreCase(propertyName)) {
			return storeWithRole;
		}

		if (("umlClassA").equalsIgnoreCase(propertyName) || ("classA").equalsIgnoreCase(propertyName)) {
			return classA;
		}

		if (("umlClassB").equalsIgnoreCase(propertyName) || ("classB").equalsIgnoreCase(propertyName)) {
			return classB;
		}

		if (("updateA").equalsIgnoreCase(propertyName)) {
			return updateA;
		}

		if (("updateB").equalsIgnoreCase(propertyName)) {
			return updateB;
		}

		// Self means the side of the asking class and Partner the opposite side. When the walk
		// found B, the B value is returned for Self; when it found neither class, the result is
		// null.
		if (("addReqSelf").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.addReqA;
			} else {
				return (testClass == null ? null : this.addReqB);
			}
		}

		if (("addReqPartner").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.addReqB;
			} else {
				return (testClass == null ? null : this.addReqA);
			}
		}

		if (("addRequiredSelf").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.addRequiredA;
			} else {
				return (testClass == null ? null : this.addRequiredB);
			}
		}

		if (("addRequiredPartner").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.addRequiredB;
			} else {
				return (testClass == null ? null : this.addRequiredA);
			}
		}

		// With the asking class on side B, cardinalitySelf returns cardinalityB and
		// cardinalityPartner returns cardinalityA.
		if (("cardinalitySelf").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.cardinalityA;
			} else {
				return (testClass == null ? null : this.cardinalityB);
			}
		}

		if (("cardinalityPartner").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.cardinalityB;
			} else {
				return (testClass == null ? null : this.cardinalityA);
			}
		}

		if (("cardinalitySelfMstyle").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return cardinalityUmlToMstyle(this.cardinalityA);
			} else {
				return testClass == null ? null : cardinalityUmlToMstyle(this.cardinalityB);
			}
		}

		if (("cardinalityPartnerMstyle").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return cardinalityUmlToMstyle(this.cardinalityB);
			} else {
				return testClass == null ? null : cardinalityUmlToMstyle(this.cardinalityA);
			}
		}

		if (("cardinalitySelfMin").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.cardinalityAmin;
			} else {
				return testClass == null ? null : this.cardinalityBmin;
			}
		}

		if (("cardinalityPartnerMin").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.cardinalityBmin;
			} else {
				return testClass == null ? null : this.cardinalityAmin;
			}
		}

		if (("cardinalitySelfMax").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.cardinalityAmax;
			} else {
				return testClass == null ? null : this.cardinalityBmax;
			}
		}

		if (("cardinalityPartnerMax").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.cardinalityBmax;
			} else {
				return testClass == null ? null : this.cardinalityAmax;
			}
		}

		if (("expandSelf").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.expandA;
			} else {
				return testClass == null ? null : this.expandB;
			}
		}

		if (("expandPartner").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.expandB;
			} else {
				return testClass == null ? null : this.expandA;
			}
		}

		if (("oRefSelf").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.oRefA;
			} else {
				return testClass == null ? null : this.oRefB;
			}
		}

		if (("oRefPartner").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.oRefB;
			} else {
				return testClass == null ? null : this.oRefA;
			}
		}

		if (("qualifierSelf").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.qualifierA;
			} else {
				return testClass == null ? null : this.qualifierB;
			}
		}

		if (("qualifierPartner").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.qualifierB;
			} else {
				return testClass == null ? null : this.qualifierA;
			}
		}

		if (("requiredAssocSelf").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.requiredAssocA;
			} else {
				return testClass == null ? null : this.requiredAssocB;
			}
		}

		if (("requiredAssocPartner").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.requiredAssocB;
			} else {
				return testClass == null ? null : this.requiredAssocA;
			}
		}

		if (("roleSelf").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return roleA;
			} else {
				return (testClass == null ? null : roleB);
			}
		}

		if (("rolePartner").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return roleB;
			} else {
				return (testClass == null ? null : roleA);
			}
		}

		if (("roleSelfShortName").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.roleAShortName;
			} else {
				return testClass == null ? null : this.roleBShortName;
			}
		}

		if (("rolePartnerShortName").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return this.roleBShortName;
			} else {
				return testClass == null ? null : this.roleAShortName;
			}
		}

		// "umlClassSelf" ignores case, but "classSelf" must match exactly.
		if (("umlClassSelf").equalsIgnoreCase(propertyName) || ("classSelf").equals(propertyName)) {
			if (classIsA) {
				return classA;
			} else {
				return (testClass == null ? null : classB);
			}
		}

		if (("umlClassPartner").equalsIgnoreCase(propertyName) || ("classPartner").equals(propertyName)) {
			if (classIsA) {
				return classB;
			} else {
				return (testClass == null ? null : classA);
			}
		}

		if (("updateSelf").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return updateA;
			} else {
				return testClass == null ? null : updateB;
			}
		}

		if (("updatePartner").equalsIgnoreCase(propertyName)) {
			if (classIsA) {
				return updateB;
			} else {
				return testClass == null ? null : updateA;
			}
		}

		// Requesting "resolvedEnds" runs resolveEnds for its effects. The returned value still
		// comes from the base lookup below.
		if (("resolvedEnds").equalsIgnoreCase(propertyName)) {
			resolveEnds();
		}

		return super.getWithoutSurrogate(propertyName);
	}

	/**
	 * Maps common ranges to the colon style, for example "1..*" gives "1:m" and "0..*" gives
	 * "0:m". Unlisted values such as "2..5" or "*" come back unchanged, and null stays null.
	 */
	public String cardinalityUmlToMstyle(String umlStyle) {
		if (umlStyle == null)
			return umlStyle;

		if (umlStyle.equals("0..1"))
			return new String("0:1");

		if (umlStyle.equals("0..*"))
			return new String("0:m");

		if (umlStyle.equals("1..1"))
			return new String("1:1");

		if (umlStyle.equals("1..*"))
			return new String("1:m");

		if (umlStyle.equals("*..*"))
			return new String("m:m");

		if (umlStyle.equals("1..2"))
			return new String("1:2");

		if (umlStyle.equals("0..2"))
			return new String("0:2");

		return umlStyle; // Pass through unrecognized values with no
						 // translation.
	}

	@Override
	public String getStoreWithRole() {
		return this.storeWithRole;
	}

	public void setStoreWithRole(String storeWithRole) {
		// Overwrites the "B" default set at parse time; any text is accepted.
		this.storeWithRole = storeWithRole;
	}

	@Override
	public String getRoleADescription() {
		return this.roleADescription;
	}

	public void setRoleADescription(String roleADescription) {
		this.roleADescription = roleADescription;
	}

	@Override
	public String getRoleBDescription() {
		return this.roleBDescription;
	}

	public void setRoleBDescription(String roleBDescription) {
		this.roleBDescription = roleBDescription;
	}
}

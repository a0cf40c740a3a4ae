/*
 * Builds a model attribute from a DOM element. It reads the type, flags, data type name, match and
 * security rules, and initial value from XML attributes and INITIALVALUE children, and falls back
 * to defaults when they are absent. For character attributes it takes the length from the numbers
 * in the CMRAttrCode text. get() then serves these values by property name, translating the
 * one-letter type code into Java and DTD type names, before falling back to the inherited
 * ModelElement lookup. Warnings and errors are written to the log of Model.singletonModel.
 */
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

	/**
	 * Owning class; when it is null, fullName is built without a class prefix.
	 */
	private UmlClass lnkUmlClass;
	public String type;
	/**
	 * Parsed only for type "C"; it stays 0 for other types or when CMRAttrCode holds no number.
	 */
	private int length;
	private String matchRule;
  private String securityClass;
  private String initialValue;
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
		this.setUmlClass(modelClass);
		this.type = domElement.getAttribute("TYPE");
		// An empty inherited fullName becomes classFullName.name:type; e.g. class P.Cust, name id
		// and type C give "P.Cust.id:C".
		if (this.fullName == null || (this.fullName != null && this.fullName.length() == 0)) {
			if (lnkUmlClass != null) {
				this.fullName = lnkUmlClass.getFullName() + "." + this.name + ":" + this.type;
			} else {
				this.fullName = this.name + ":" + this.type;
			}
		}

		// DOM getAttribute returns an empty string for an absent attribute, so a missing
		// ADDREQUIRED reaches the final branch and gives false; only a case-insensitive "True"
		// sets it.
		String test = domElement.getAttribute("ADDREQUIRED");
		if (test == null) {
			this.addRequired = false;
		} else if (test.equalsIgnoreCase("True")) {
			this.addRequired = true;
		} else {
			this.addRequired = false;
		}

    this.dataTypeName = domElement.getAttribute("DATATYPE");

		this.CMRAttrCode = domElement.getAttribute("CMRAttrCode");

		// This check is case-sensitive, so type "c" gets no parsed length, though the
		// case-insensitive branches below still treat it as character.
		if (this.type.equals("C")) {
			String s = this.CMRAttrCode;
			if (s != null) {
				try {
					// Every numeric token overwrites length, so the last number in the text wins;
					// e.g. "CHAR 40" gives 40, and 12.5 becomes 12 through the int cast.
					StreamTokenizer toker = new StreamTokenizer(new StringReader(s));
					while (toker.nextToken() != StreamTokenizer.TT_EOF) {
						if (toker.ttype == StreamTokenizer.TT_NUMBER) {
							this.length = (int)toker.nval;
						}
					}
				}
				catch (IOException e) {
					Model.singletonModel.getLog().println("Error: " + e + " parsing Attribute " + this.name + "'s length property : '" + s + "'");
					this.length = 0;
				}
				// Zero here means the text held no nonzero number or the read failed.
				if (this.length == 0) {
					Model.singletonModel.getLog().println("Warning: Attribute " + this.name + " has invalid length property : '" + s + "'");
				}
			}
		}

		// Default initial value for each type code; any other code, including an empty TYPE,
		// leaves initialValue null unless an INITIALVALUE element supplies one.
		if (type.equalsIgnoreCase("C")) {
			initialValue = "null";
		} else if (type.equalsIgnoreCase("d")) {
      initialValue = "missing";
    } else if (type.equalsIgnoreCase("i")) {
      initialValue = "missing";
		} else if (type.equalsIgnoreCase("l")) {
			initialValue = "-1";
    } else if (type.equalsIgnoreCase("b")) {
			initialValue = "false";
    } else if (type.equalsIgnoreCase("p")) {
			initialValue = "NULL";
		}

    matchRule = domElement.getAttribute("MATCHRULE");
    // An empty MATCHRULE or SECURITYCLASS is stored as the literal "MISSING", so after
    // construction get() returns that rather than an empty value.
    if ((matchRule == null) || matchRule.equals("")) {
      matchRule="MISSING";
    }

    securityClass = domElement.getAttribute("SECURITYCLASS");
    if ((securityClass == null) || securityClass.equals("")) {
      securityClass="MISSING";
		}

		// Unlike ADDREQUIRED, an absent or unrecognised UPDATEALLOWED defaults to true; only
		// "False" clears it.
		test = domElement.getAttribute("UPDATEALLOWED");
		if (test == null) {
			this.updateAllowed = true;
		} else if (test.equalsIgnoreCase("True")) {
			this.updateAllowed = true;
		} else if (test.equalsIgnoreCase("False")) {
			this.updateAllowed = false;
		} else {
			this.updateAllowed = true;
		}

		// Only "True" gives true; an absent attribute reads as an empty string, falls to the last
		// branch and gives false.
		test = domElement.getAttribute("PERSISTED");
		if (test == null) {
			this.persisted = true;
		} else if (test.equalsIgnoreCase("True")) {
			this.persisted = true;
		} else {
			this.persisted = false;
		}

		// getElementsByTagName finds INITIALVALUE elements at any depth, in document order; only
		// the first one's value is used, and later ones with text only log a warning.
		NodeList initialValueNodeList = domElement.getElementsByTagName("INITIALVALUE");
		int maxIndex = initialValueNodeList.getLength();
		for (int index=0; index < maxIndex; index++) {

			Node aNode = initialValueNodeList.item(index);
			String theValue = aNode.getNodeValue();
			if (theValue != null) {
				theValue = theValue.replace('\t', ' ').trim();
			}

			// Under DOM an element node's own value is null, so this branch normally runs. It
			// scans the children for the first nonblank text, after turning tabs into spaces and
			// trimming the ends.
			if (theValue == null) {
				// The value of an element node is held by its children
				NodeList childrenList = aNode.getChildNodes();
				int maxIx = childrenList.getLength();
				for (int ix=0; ix < maxIx; ix++) {
					Node child = childrenList.item(ix);
					short childType = child.getNodeType();
					String childValue = child.getNodeValue();
					if (childValue != null) {
						childValue = childValue.replace('\t', ' ').trim();
					}

					if (childValue != null && childValue.length() > 0) {
						theValue = childValue;
					}

					if (theValue == null && childType == Node.TEXT_NODE) {
						Text text = (Text)child;
						theValue = text.getNodeValue();
						if (theValue != null) {
							theValue = theValue.replace('\t', ' ').trim();
						}
					}

					if (theValue != null && theValue.length() > 0) {
						if (index == 0) {
							if (type.equalsIgnoreCase("C")) {
								// Character values are quoted for use as a literal; e.g. text "
								// abc" followed by a tab becomes abc wrapped in double quotes.
								initialValue = "\"" + theValue + "\"";
							} else {
								initialValue = theValue;
							}
						} else {
							Model.singletonModel.getLog().println("Warning: Attribute " + this.name + " has more than one INITIALVALUE property : '" + theValue + "'");
						}
						// Stops at the first nonblank child, so later children of the same
						// INITIALVALUE are ignored.
						break;
					}
				}
			}

			// This fallback sits inside the loop, so it runs only when at least one INITIALVALUE
			// element exists; in that case an empty description takes longName.
			if (this.description == null || this.description.length() == 0) {
				this.description = this.longName;
			}
		}

	}

	/**
	 * Leaves every field at its Java default until the setters fill it in.
	 */
	public Attribute() {
	}

	/** Returns C, d, i, l, b or p */
	public String getType() {
		return type;
	}

	/** Returns the parent class */
	public IUmlClass getUmlClass() {
		return lnkUmlClass;
	}

	public void setUmlClass(UmlClass umlClass) {
		this.lnkUmlClass = umlClass;
	}

	/** Returns a proxy Attribute or Class object for requested values. */
	public Object get(String propertyName) {
		// Property names match case-insensitively; "class" and "umlClass" both return the owning
		// class object.
		if ("class".equalsIgnoreCase(propertyName) || "umlClass".equalsIgnoreCase(propertyName)) {
			return this.lnkUmlClass;
		} else if ("type".equalsIgnoreCase(propertyName)) {
			return this.type;
		} else if ("dataTypeName".equalsIgnoreCase(propertyName) || "dataType".equalsIgnoreCase(propertyName)) {
			return this.dataTypeName;
		} else if ("javaType".equalsIgnoreCase(propertyName)) {
			// Maps the one-letter code to a Java type name; "p" and unknown codes are returned
			// unchanged.
			if (this.type.equalsIgnoreCase("C")) {
				return "String";
			} else if (this.type.equalsIgnoreCase("d")) {
				return "double";
			} else if (this.type.equalsIgnoreCase("i")) {
				return "int";
			} else if (this.type.equalsIgnoreCase("l")) {
				return "long";
			} else if (this.type.equalsIgnoreCase("b")) {
				return "boolean";
			} else {
				return this.type;
			}
		} else if ("dtdType".equalsIgnoreCase(propertyName)) {
			// DTD attribute type: character text is CDATA, numbers are NMTOKEN, and booleans are
			// an enumeration of 0 or 1.
			if (this.type.equalsIgnoreCase("C")) {
				return "CDATA";
			} else if (this.type.equalsIgnoreCase("d")) {
				return "NMTOKEN";
			} else if (this.type.equalsIgnoreCase("i")) {
				return "NMTOKEN";
			} else if (this.type.equalsIgnoreCase("l")) {
				return "NMTOKEN";
			} else if (this.type.equalsIgnoreCase("b")) {
				return "( 0 | 1 )";
			} else {
				return this.type;
			}
		} else if ("length".equalsIgnoreCase(propertyName)) {
			// Length is returned as text only for character attributes, e.g. length 40 gives "40";
			// every other type gives an empty string.
			if (this.type.equalsIgnoreCase("C")) {
				return new String("" + this.length);
			} else {
				return "";
			}
		} else if ("initialValue".equalsIgnoreCase(propertyName)) {
			return this.initialValue;
		} else if ("addRequired".equalsIgnoreCase(propertyName)) {
			// Flags come back as the strings "True" or "False", not as Boolean objects.
			return this.addRequired ? "True" : "False";
		} else if ("updateAllowed".equalsIgnoreCase(propertyName)) {
			return this.updateAllowed ? "True" : "False";
		} else if ("persisted".equalsIgnoreCase(propertyName)) {
			return this.persisted ? "True" : "False";
		} else if ("CMRAttrCode".equalsIgnoreCase(propertyName)) {
			return this.CMRAttrCode;
		} else if ("matchRule".equalsIgnoreCase(propertyName)) {
			return this.matchRule;
		} else if ("securityClass".equalsIgnoreCase(propertyName)) {
			return this.securityClass;
		} else {
			// Names not handled here go to the ModelElement lookup.
			return super.get(propertyName);
		}
	}

	/** Returns length applicable for Character type Attributes. Not valid for other types. */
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

  /**
   * Replaces the default or parsed value as given; no quotes are added for character types.
   */
  public void setInitialValue(String initialValue) {
    this.initialValue = initialValue;
  }

	public boolean getAddRequired() {
		return this.addRequired;
	}

	public void setAddRequired(boolean addRequired) {
		this.addRequired = addRequired;
	}

	public boolean getUpdateAllowed() {
		return this.updateAllowed;
	}

	public void setUpdateAllowed(boolean updateAllowed) {
		this.updateAllowed = updateAllowed;
	}

	public boolean getPersisted() {
		return this.persisted;
	}

	public void setPersisted(boolean persisted) {
		this.persisted = persisted;
	}

	public String getCMRAttrCode() {
		return this.CMRAttrCode;
	}

	public void setCMRAttrCode(String CMRAttrCode) {
		this.CMRAttrCode = CMRAttrCode;
	}

	public String getDataTypeName() {
    return this.dataTypeName;
  }

  public void setDataTypeName(String dataTypeName) {
    this.dataTypeName = dataTypeName;
  }

}

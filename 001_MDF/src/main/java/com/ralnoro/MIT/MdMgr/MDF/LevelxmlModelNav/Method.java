package com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IParameter;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A method read from a model DOM element. Its parameters are built lazily from the element's
 * children.
 */
public class Method extends ModelElement implements IMethod {
  /**
   * Linked Vector of Parameters.
   */
  	private Vector lnkParameters;

  /**
   * String arrangement of parameters for display.
   */
  	public String signatureString;

  /** method's parent */
  	private UmlClass lnkUmlClass;


  	/**
  	 * Construct a Method from a DOM element of the model.
  	 */
  	public Method(Element domElement, UmlClass modelClass) {
		super(domElement);
		// -1 stands for a null codeName so that it fails the length check as well.
		int codeNameLength = -1;
		if (this.codeName != null) {
			codeNameLength = codeName.length();
		}
		// A valid codeName has exactly 3 characters. A mismatch is only logged, and construction
		// goes on.
		if (codeNameLength != 3) {
			Model.singletonModel.getLog().println("ERROR: Method has null or invalid codeName. name=" + this.name + " shortName=" + this.shortName + " longName=" + this.longName + " codeName=" + this.codeName + ".");
		}
		this.setUmlClass(modelClass);
		// Example: class fullName "Pkg.Cust" and name "save" give "Pkg.Cust.save()". Parameters
		// are not included.
		if (this.fullName == null || (this.fullName != null && fullName.length() == 0)) {
			if (lnkUmlClass != null) {
				this.fullName = lnkUmlClass.getFullName() + "." + this.name + "()";
			} else {
				this.fullName = this.name + "()";
			}
		}
	}

  /**
   * The method's parameters.
   * @return The method's parameters.
   */
  	public Enumeration getParameters() {
		// Built on the first call and cached. Needs domElement while the list is still null.
		if (lnkParameters == null) {
			lnkParameters = new Vector();
			// Every element child becomes a Parameter, whatever its tag name.
			NodeList parameterList = domElement.getChildNodes();
			int maxIndex = parameterList.getLength();
			for (int index=0; index < maxIndex; index++) {
				Node aNode = parameterList.item(index);
				// Skips text and comment nodes, such as the whitespace between tags.
				if (aNode.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element parameterElement = (Element)aNode;
				Parameter newParameter = new Parameter(parameterElement, this);
				lnkParameters.addElement(newParameter);
			}
		}
		// Each call returns a new Enumeration over the shared vector.
		return lnkParameters.elements();
	}

  /**
   * The method's signatureString.
   * @return The method's signatureString.
   */
  	public String getSignatureString() {
		// Not derived in this class. It stays null unless the public field is assigned.
		return signatureString;
	}

		/**
		 * No codeName check or fullName derivation here, and no owning class is set.
		 */
		public Method(Element realElement) {
		super(realElement);
	}

  	public Method() {
	}

  /* isOverride holds whether this UmlClass has an inherited method of the same signature. */
  	private boolean isOverride = false;

  /**
   * Returns the Method's UmlClass.
   * @return The Method's UmlClass.
   */
  	public IUmlClass getUmlClass() {
		return lnkUmlClass;
	}

  /**
   * Sets the Method's UmlClass.
   * @param umlClass The Method's UmlClass.
   */
  	public void setUmlClass(IUmlClass umlClass) {
		// The cast requires the concrete UmlClass. Any other IUmlClass implementation throws
		// ClassCastException.
		this.lnkUmlClass = (UmlClass)umlClass;
	}

  /** Returns a proxy Method/Class for requested values. */
  	public Object get(String propertyName) {
		// Names match case-sensitively here.
		if ("class".equals(propertyName) || "umlClass".equals(propertyName)) {
			return this.lnkUmlClass;
		} else if ("signatureString".equals(propertyName)) {
			return this.signatureString;
		} else if ("parameters".equals(propertyName)) {
			// May trigger the lazy parse of DOM parameters.
			return this.getParameters();
		} else {
			return super.get(propertyName);
		}
	}

	public boolean getIsOverride() {
		return this.isOverride;
	}

	public void setIsOverride(boolean isOverride) {
		this.isOverride = isOverride;
	}

	public void addParameter(IParameter newIParameter) {
		// Without this, a later getParameters would find a non-null list and never read the DOM.
		if (lnkParameters == null && domElement != null) {
			getParameters();    // the DOM parameters come first
		} else if (lnkParameters == null) {
			lnkParameters = new Vector();
		}
		this.lnkParameters.add(newIParameter);
	}

}

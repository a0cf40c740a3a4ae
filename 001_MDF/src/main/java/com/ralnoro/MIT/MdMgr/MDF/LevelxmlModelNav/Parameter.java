package com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IParameter;

import org.w3c.dom.Element;

/**
 * When defining classes, we are often creating parameters of certain types.
 * This class represents these parameters. Parameters have datatypes, and should
 * be treated as other elements, thus encapsulated.
 * 
 */
public class Parameter extends ModelElement implements IParameter {
	/**
	 * Name of the type of this parameter.
	 */
	private String uniqueNameOfType;

	/**
	 * Type of the parameter as a link to another class in the model.
	 * 
	 * @associates <{LevelxmlModelNav.Parameter}>
	 * @label internal
	 * @supplierCardinality 0..1
	 * @link aggregationByValue
	 * @undirected
	 */
	private Element typeElement;

	/**
	 * The type name of this parameter.
	 */
	public String type;

	/**
	 * The kind of the parameter.
	 */
	public String kind; // ( "input" | "output" )

	/**
	 * Parameters can be optional.
	 */
	public boolean optional;

	/**
	 * Self-explanatory: variable arguments?
	 */
	public boolean variableArguments;

	/**
	 * The method this parameter belongs to.
	 * 
	 * @associates <{LevelxmlModelNav.Method}>
	 * @label parameters
	 * @supplierRole owners
	 * @supplierCardinality 0..*
	 * @link aggregationByValue
	 */
	private Method lnkMethod;

	/**
	 * The length of this parameter.
	 */
	private int length;

	/**
	 * Enables creating the parameter from the DOM element.
	 * 
	 * @param domElement
	 *            is the DOM element describing parameters of the operation.
	 * @param method
	 *            is the method to which this parameter belongs.
	 */
	public Parameter(Element domElement, Method method) {
		super(domElement);
		// The method is set first so that its full name can prefix this parameter's fullName
		// below.
		this.setMethod(method);

		// the kind is derived from the description text
		if (description.indexOf("input") >= 0) {
			kind = "input";
		} else if (description.indexOf("output") >= 0) {
			kind = "output";
		}
		type = domElement.getAttribute("TYPE");

		// The referenced type name is the raw TYPE attribute, unchanged.
		uniqueNameOfType = type;

		if ((fullName == null)
				|| ((fullName != null) && (fullName.length() == 0))) {
			// For example, name "count", TYPE "int" and kind "input" give "count:int(input)". With
			// an owning method whose full name is "M.run", this becomes "M.run count:int(input)".
			fullName = name + ":" + type + "(" + kind + ")";
			if (lnkMethod != null) {
				fullName = lnkMethod.getFullName() + " " + fullName;
			}
		}
	}

	/**
	 * Creates the new parameter with default values for it.
	 */
	public Parameter() {
		/* Does nothing */
	}

	/**
	 * Returns the datatype of this parameter.
	 * 
	 * @return the type name of this parameter.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Some parameters only might be input or output.
	 * 
	 * @return String representing literals: input or output.
	 */
	public String getKind() {
		return kind;
	}

	/**
	 * Parameters can be optional or mandatory.
	 * 
	 * @return true if the parameter is optional.
	 */
	public boolean isOptional() {
		return optional;
	}

	/**
	 * Parameters can be variable arguments to methods.
	 * 
	 * @return true if the parameters are variable.
	 */
	public boolean isVariableArguments() {
		return variableArguments;
	}

	/**
	 * Returns the method to which this parameter belongs.
	 * 
	 * @return the method to which this parameter belongs.
	 */
	public IMethod getMethod() {
		return lnkMethod;
	}

	/**
	 * Sets the method to which this parameter belongs.
	 * 
	 * @param method
	 *            is the method owning this parameter.
	 */
	public void setMethod(Method method) {
		lnkMethod = method;
	}

	/**
	 * Enables getting a property value by a given property name.
	 * 
	 * @return the property value or (Java) null.
	 */
	public Object get(String propertyName) {
		if ("type".equals(propertyName)) {
			return type;
		} else if ("kind".equals(propertyName)) {
			return kind;
		} else if ("uniqueNameOfType".equals(propertyName)) { // the name of the
																// referenced
																// datatype
			return uniqueNameOfType;
		} else if ("optional".equals(propertyName)) {
			// Booleans are returned as the strings "true" or "false", not as Boolean objects.
			return (new Boolean(optional).toString());
		} else if ("variableArguments".equals(propertyName)) {
			return (new Boolean(variableArguments).toString());
		} else if ("longName".equals(propertyName)) {
			// longName is looked up by the superclass under the name "alias".
			propertyName = "alias";
		} else if ("description".equals(propertyName)) {
			return description;
		}
		return super.get(propertyName);
	}

	/**
	 * Returns the length of this parameter.
	 */
	public int getLength() {
		return length;
	}
}

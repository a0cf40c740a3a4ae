/*
 * Builds a parameter of a model method from an XMI DOM element, working out its direction, its
 * Java type and a short type code. The constructor runs a fixed pipeline: link the owning method
 * and compute the full name, normalise the kind, resolve the type reference through the shared
 * singleton model as a class or data type, fall back to the javaType property, then derive the
 * type code from a CMR_ word or from the Java type, logging any mismatch. The get and put methods
 * expose these fields by property name and hand every other name to the parent. The final javaType
 * is also written back into propertyMap.
 */
package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IParameter;

import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Instances are filled either by the DOM constructor or by the no-argument constructor followed by
 * put or setter calls.
 */
public class Parameter extends ModelElement implements IParameter {

	/**
	 * Data type found by id or short name; getDataType returns it only when no class link is set.
	 */
	private  DataType lnkDataType;
	private  String uniqueNameOfType;
	private  Element typeElement;
	
	/**
	 * Static, so the limit returned by getMaxShortNameLength is shared by every parameter.
	 */
	protected static int maxShortNameLength = 45;
  private String javaType;
	/**
	 * Short type code such as "C", "i", "d", "l", "o" or "co", or the lowercased first letter of
	 * the Java type.
	 */
	public String type;
	/**
	 * Normalised to input, output or update where a direction is known; other values such as
	 * "return" are kept as found.
	 */
	public String kind;
	public boolean optional;
	public boolean variableArguments;
	private Method lnkMethod;
	private UmlClass lnkDataTypeClass;
	private String CMRAttrCode;
	/**
	 * Set from the leading digits of a numeric CMR token; get("length") reports it only when type
	 * is "C".
	 */
	private int length;
	
	@Override
	protected int getMaxShortNameLength() {
		return maxShortNameLength;
	}
	@Override
	public void setFullName() {
		// Without a method the method part is "()", so a parameter x gets "().x" before the parent
		// adds its links.
		if(this.lnkMethod != null) {
			fullName = this.lnkMethod.getFullName() + "." + this.name;
		} else {
			fullName = "()" + "." + this.name;
		}
		
		
		super.setFullName();  // Add the links to have a unique full name 
	}

	public  Parameter(Element domElement, Method method){
		super( domElement, method);
		
		// setFullName reads lnkMethod, so the method must be set before the name is computed.
		this.setMethod(method); // Set the method first since we need it for the fullname calculation...
		
		this.setFullName();  // Add the links to have a unique full name
		
		kind = this.getElementText(domElement, "Foundation.Core.Parameter.kind",0 );
		// An empty or "inout" kind is refined from the description, case-insensitively, with the
		// first match winning: "updated input value" gives "input" because input is tested before
		// update.
		if (kind == null || kind.length() == 0 || kind.equals("inout") ) {
			if (description.toLowerCase().indexOf("input") >= 0 ) {
				kind = "input";
			} else if (description.toLowerCase().indexOf("output") >= 0 ) {
				kind = "output";
			} else if (description.toLowerCase().indexOf("update") >= 0 ) {
				kind = "update";
			}
		}
		
		// The kind attribute is used only when neither the element text nor the description gave a
		// value.
		if (kind == null || kind.length() == 0) {
			kind = domElement.getAttribute("kind");
		}
		
		// Convert out to output
		if (kind != null && kind.equals("out") ) {
			kind = "output";			
		}
		// Convert in to input
		if (kind != null && kind.equals("in") ) {
			kind = "input";			
		}
		// Convert inout to update
		if (kind != null && kind.equals("inout") ) {
			kind = "update";			
		}
		
		String test = (String) propertyMap.get("CMRAttrCode");
		if (null != test) {
			this.CMRAttrCode = test;
		}
		test = (String) propertyMap.get("javaType");
		if (null != test) {
			this.javaType  = test;
		}
		
		// Fix up the Return parameter to have a name, just for sanity
		if( (name == null || name.length() == 0) && kind != null && kind.equals("return") ){
			this.name = "operation.Return";
			propertyMap.put("name", this.name);
			this.shortName = "Return";
			propertyMap.put("shortName", this.shortName);
			setFullName();
			this.type = "void";
			this.javaType = "void";
		}
		// Only the first Parameter.type child is used; item(0) returns null when there is none.
		NodeList nodeList = domElement.getElementsByTagName("Foundation.Core.Parameter.type");
		Element attrTypeElement = (Element) nodeList.item(0);
		String dataTypeId = null;
		Element dataTypeElement = null;
		Element dataTypeClassElement = null;
		boolean typeIsDataType = false;
		boolean typeIsClass = false;
		
		// First see if it has a data type that we process:
		if( attrTypeElement == null){
			dataTypeId = domElement.getAttribute("type");
		}
		// Search order is DataType, then Enumeration, then Class, then Classifier; the first match
		// supplies the xmi.idref. The last three are searched only under the type element.
		if( dataTypeId == null || dataTypeId.length() == 0){
			if (attrTypeElement != null) {
				nodeList = attrTypeElement.getElementsByTagName("Foundation.Core.DataType");
			} else {
				nodeList = domElement.getElementsByTagName("Foundation.Core.DataType");
			}
			dataTypeElement =  (Element) nodeList.item(0);
			if (dataTypeElement == null && attrTypeElement != null) {
				nodeList = attrTypeElement.getElementsByTagName("Foundation.Data_Types.Enumeration");
				dataTypeElement =  (Element) nodeList.item(0);
			}
			if (dataTypeElement == null && attrTypeElement != null) {
				nodeList = attrTypeElement.getElementsByTagName("Foundation.Core.Class");
				dataTypeClassElement =  (Element) nodeList.item(0);
				if (dataTypeClassElement == null) {
					nodeList = attrTypeElement.getElementsByTagName("Foundation.Core.Classifier");
					dataTypeClassElement =  (Element) nodeList.item(0);
				}
			}
			
			// A missing type reference is an error only when no javaType property was given
			// either.
			if( dataTypeElement == null && dataTypeClassElement == null ){
				// Without a data type we need at least a java type
				if(javaType == null || javaType.length() == 0) {
					Model.singletonModel.getLog().println("ERROR: Parameter " + fullName + " " + getUniqueId() + " has a type that is neither a data type or an enumeration.");				
				}
			} else {
				if( dataTypeElement != null) {
					dataTypeId = dataTypeElement.getAttribute("xmi.idref");
					typeIsDataType = true;
				} else if(dataTypeClassElement != null) {
					dataTypeId = dataTypeClassElement.getAttribute("xmi.idref");
					typeIsClass = true;
				}
			}
		}
		
		// The id is qualified with the XMI namespace, so namespace "a" and id "b" give "a:b". It
		// is looked up as a class first, then as a data type, and the resolved name becomes
		// javaType.
		if(dataTypeId != null && dataTypeId.length() > 0	){
			if(xmiNamespace != null) {
				dataTypeId = xmiNamespace+":"+dataTypeId;  // Prepend the xmi namespace
			}
			UmlClass aClass = (UmlClass) Model.singletonModel.getClassById(dataTypeId);
			if(aClass != null) {
				typeIsClass = true;
				this.lnkDataTypeClass = aClass;
				if (lnkDataTypeClass != null) {
					javaType = aClass.name;
				} else {
					dataTypeId = null;
				}
			} else {
				typeIsDataType = true;
				if(dataTypeId != null) {
					this.lnkDataType = (DataType) Model.singletonModel.getDataTypeById(dataTypeId);
				}
				if (lnkDataType != null && lnkDataType.name != null && lnkDataType.name.length() > 0) {
					javaType = lnkDataType.name;
				} else {
					// Clearing the id sends an unnamed or unknown data type to the javaType
					// fallback below.
					dataTypeId = null;
				}
				
			}
			
		}
		
		
		
		
		if( dataTypeId == null || dataTypeId.length() == 0){
			// No data type id was found; fall back to the javaType property
			
			javaType = (String) propertyMap.get("javaType");
			// A return parameter with no declared Java type defaults to int with code "i".
			if( (javaType == null || javaType.length() == 0) && name.indexOf(".Return")>= 0){
				type = "i";
				javaType = "int";				
			}
			if(javaType != null && javaType.length() != 0) {
				// The short name is resolved as a class first, then as a data type. An exception
				// from these lookups or casts is logged and the parameter is left unresolved.
				try {
					lnkDataTypeClass = (UmlClass)Model.singletonModel.getClassByShortName(javaType);
					if (lnkDataTypeClass == null) {
						this.lnkDataType = (DataType)Model.singletonModel.getDataTypeByShortName(javaType);
					}
					
				} catch(Exception e) {
					Model.singletonModel.getLog().println("ERROR: Parameter " + fullName + " " + getUniqueId() 
							+ " has a type that is neither a data type or an enumeration. javaType=" + javaType );
				}
			} else {
				Model.singletonModel.getLog().println("ERROR: Parameter " + fullName + " " + getUniqueId() + " has no declared dataType.");
			}
			
		}
		
		// Strip any package prefix from the java type (e.g. foundation.Object)
		if(javaType != null && javaType.indexOf('.') > 0){
			javaType = javaType.substring(javaType.lastIndexOf('.') + 1);
		}
		if (javaType != null) {
			javaType = javaType.trim();
		}
		
		
		// Let us see what the type is based on the CMRAttrCode
		CMRAttrCode = (String) propertyMap.get("CMRAttrCode");
		String CMRAttrLength = null;
		// The first description word starting with "CMR_" is taken. If there is none, the loop
		// leaves the last word in CMRAttrCode, so the check below resets it to null.
		if (CMRAttrCode == null && descriptionSansTags != null) {
			StringTokenizer getBlankSeparatedWords = new StringTokenizer(descriptionSansTags, " ");
			while ( getBlankSeparatedWords.hasMoreTokens() ) {
				CMRAttrCode = getBlankSeparatedWords.nextToken();
				if (CMRAttrCode.startsWith("CMR_")) {
					break;
				}
			}
			//  only process CMR_ codes
			if (CMRAttrCode != null && CMRAttrCode.startsWith("CMR_")){
				StringTokenizer getUnderscoreSeparatedWords = new StringTokenizer(CMRAttrCode, "_");
				// Discards the "CMR" part; the next token carries the type.
				getUnderscoreSeparatedWords.nextToken();
				String typeTest= null;
				if ( getUnderscoreSeparatedWords.hasMoreTokens() ) {
					typeTest = getUnderscoreSeparatedWords.nextToken();
				}
				String secondString = null;
				if ( getUnderscoreSeparatedWords.hasMoreTokens() ) {
					secondString = getUnderscoreSeparatedWords.nextToken();
				}
				if( typeTest != null ) {
					// Examples: "CMR_po_l" gives "o", with the "l" part checked against a linklist
					// Java type. "CMR_pi" gives "pi", "CMR_p" gives "p", "CMR_s" gives "C", and
					// "CMR_20x" gives length 20 with type "C".
					if("0123456789".indexOf(typeTest.charAt(0)) < 0) {  // First character after the _ is not a digit
						if( typeTest.length() > 1 &&  typeTest.charAt(0) == 'p') {
							if( typeTest.equals("po")) {
								type = "o";
								if (secondString != null && secondString.equals("l") && javaType != null && javaType.toLowerCase().indexOf("linklist") < 0) {
									Model.singletonModel.getLog().println("WARNING: Parameter " + fullName + " " + getUniqueId());
									Model.singletonModel.getLog().println("    has CMR attributes that imply it is a pointer to linked list object, but.");
									Model.singletonModel.getLog().println("   the java type of " + javaType + " seems to disagree.");				
								}
							} else { 
								type = typeTest;
							}
						} else if( typeTest.length() >=1 &&  typeTest.charAt(0) == 's') {
							type = "C";
						} else {
							type = typeTest;
						}
					} else {
						CMRAttrLength = typeTest.trim();
						// replaceAll removes everything from the first non-digit on, so "20x"
						// parses as 20.
						length = Integer.parseInt(CMRAttrLength.replaceAll("\\D.*", ""));   // its leading digits
						type = "C";
					
					}
					propertyMap.put("type", type);
				}
				
			}  else {
				CMRAttrCode = null;
			}
		}
		// Return parameters are exempt, since they may legitimately carry no type.
		if( CMRAttrCode == null && dataTypeElement == null && dataTypeClassElement == null && lnkDataType == null && lnkDataTypeClass == null && !kind.equals("return")){
			Model.singletonModel.getLog().println("ERROR: Parameter " + fullName + " " + getUniqueId() + " has no CMR attributes defined and no data type defined.");				
		}
		
		if(javaType != null && javaType.length() > 0){
			// Derive the type from the java type when none was given
			if (type == null || type.equals("void")) {
				if (null != javaType && javaType.length() > 0){
					if(javaType.equalsIgnoreCase("string")) {
						type = "C";
        	} else if(javaType.equalsIgnoreCase("boolean")) {
						type = "i";
        	} else if(javaType.equalsIgnoreCase("float")) {
						type = "d";
        	} else if( javaType.equalsIgnoreCase("object") || javaType.equalsIgnoreCase("foundation.object") ) {
        		type = "o";
					} else if( javaType.equalsIgnoreCase("linklist")) {
						type = "o";
        	} else {
        		if(javaType.equalsIgnoreCase("class")) {
        			type = "co";  // Assume it is referencing an abstract class type of some sort
        		} else {
							type = new String(javaType.substring(0,1).toLowerCase());
        		}
					}
				}
			}
			
			// This only warns and never changes the type: javaType "Integer" with a CMR code of
			// "C" logs a mismatch.
			if( (javaType.equals("String") && !type.equals("C"))
					|| (javaType.equals("Integer") && !type.equals("i"))
					|| (javaType.equals("Long") && !type.equals("l"))
					|| (javaType.equals("Double") && !type.equals("d"))
					|| (javaType.equals("int") && !type.equals("i"))
					|| (javaType.equals("long") && !type.equals("l"))
					|| (javaType.equals("double") && !type.equals("d"))
					|| (javaType.equals("Float") && !type.equals("d"))
					|| (javaType.equals("float") && !type.equals("d"))
					|| (javaType.equals("Date") && !type.equals("d"))
					|| (javaType.equals("date") && !type.equals("d"))
					|| ( (javaType.equalsIgnoreCase("object") || javaType.equalsIgnoreCase("foundation.object")) && !type.equals("o")) // a pointer to an object
					|| (javaType.equals("pointer") && type.indexOf("p") != 0 && type.indexOf("*") < 0)
			) {
					
				Model.singletonModel.getLog().println("WARNING: Parameter " + fullName + " " + getUniqueId() + " has a CMR_ specification type (" + type + ") which does not match its java type " + javaType + ".");
			}
		} else {
			
			// No java type: look for a class reference inside the parameter type element
			if( attrTypeElement != null ){
				nodeList = attrTypeElement.getElementsByTagName("Foundation.Core.Class");
				dataTypeElement =  (Element) nodeList.item(0);
				if( dataTypeElement != null ){
					UmlClass typeClass = (UmlClass) Model.singletonModel.getClassById(dataTypeElement.getAttribute("xmi.idref"));
					if (typeClass == null) {
						javaType = "Object";
					} else {
						javaType = typeClass.name;
					}
					// The code is filled only if the CMR step left it unset, and only for object,
					// linklist or class names.
					if (type == null) {
						if( javaType.equalsIgnoreCase("object") || javaType.equalsIgnoreCase("foundation.object")
								|| javaType.equalsIgnoreCase("linklist") || javaType.equalsIgnoreCase("foundation.linklist")) {
							type = "o";
						} else if(javaType.equalsIgnoreCase("class")) {
							type = "co";
						}
					}
					// These codes are the pointer forms accepted for a class-typed parameter; any
					// other code is only logged.
					if( "p".equals(type) || "po".equals(type) || "o".equals(type) || "co".equals(type) || "pco".equals(type)	) {
						// ok this is a pointer as expected
					} else {
						Model.singletonModel.getLog().println("WARNING: Parameter " + fullName + " " + getUniqueId() + " has a CMR_ specification type ('" + type + " which does not match its java type " + javaType + "." );				
					}
				}
			}
		}
		
		


		// A full name without ":" is rebuilt as name:type(kind) after the method's full name and a
		// space, e.g. "M x:i(input)" for method M.
		if(this.fullName == null || (fullName != null && fullName.indexOf(":")<0) ) {
			fullName = this.name + ":" + this.type + "(" + this.kind + ")" ;
			if(lnkMethod != null) {
				fullName = lnkMethod.getFullName() + " " + fullName;
			}
		}

		// A case-insensitive substring match, so any description containing "optional" marks the
		// parameter optional.
		if(descriptionSansTags != null && descriptionSansTags.toLowerCase().indexOf("optional") >= 0) {
			optional = true;
		}
			
		// Update propertyMap:
		test = (String) propertyMap.get("javaType");
		if(null == test || !test.equals(javaType) ) {
			propertyMap.put("javaType", javaType);
		}
		
	}
	
	/**
	 * Leaves every field at its default; values are expected through put or the setters.
	 */
	public Parameter(){
	
	}

	public String getJavaType() {
	return javaType;
}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getKind() {
		return kind;
	}

	@Override
	public boolean isOptional() {
		return optional;
	}

	@Override
	public boolean isVariableArguments() {
		return variableArguments;
	}

	/**
	 * Throws NumberFormatException for non-numeric text.
	 */
	public void setLength(String length) {
		this.length = Integer.parseInt(length);
	}

	@Override
	public void put(String propertyName, Object propertyValue)
	{
		// Names are matched case-insensitively, and the string-valued ones expect a String value.
		// "dataType" accepts a UmlClass or a DataType, and names not listed go to the parent.
		if( "javaType".equalsIgnoreCase(propertyName)){
			this.setJavaType((String) propertyValue);
		} else if( "type".equalsIgnoreCase(propertyName)){
			this.setType((String) propertyValue);
		} else if( "kind".equalsIgnoreCase(propertyName)){
			this.setKind((String) propertyValue);
		} else if( "method".equalsIgnoreCase(propertyName)){
			this.setMethod((Method) propertyValue);
		} else if( "optional".equalsIgnoreCase(propertyName)){
			setOptional((String) propertyValue);
		} else if( "variableArguments".equalsIgnoreCase(propertyName)){
			this.setVariableArguments((String) propertyValue);
		} else if( "dataType".equalsIgnoreCase(propertyName)){
			this.setDataType(propertyValue);
		} else if( "length".equalsIgnoreCase(propertyName)){
			this.setLength((String) propertyValue);
		} else if( "CMRAttrCode".equalsIgnoreCase(propertyName)){
			this.setCMRAttrCode((String) propertyValue);
		} else {
			super.put( propertyName, propertyValue);
		}
	}
		
	
	@Override
	public IMethod getMethod() {
		return lnkMethod;
	}

	public void setMethod(Method method) {
		this.lnkMethod = method;
	}

	@Override
	public Object get(String propertyName)
	{
		// Mirrors put, returning the fields directly rather than reading propertyMap.
		if( "type".equalsIgnoreCase(propertyName)){
	    return type;
		} else if( "javaType".equalsIgnoreCase(propertyName)) {
	    return javaType;
		} else if( "CMRAttrCode".equalsIgnoreCase(propertyName)) {
	    return this.CMRAttrCode;
		} else if( "dataType".equalsIgnoreCase(propertyName)) {
	    return this.getDataType();
		} else if( "kind".equalsIgnoreCase(propertyName)) {
	    return kind;
		} else if( "length".equalsIgnoreCase(propertyName)) {
	    // Length is reported only for character-coded parameters, and as a String; other types
	    // give "".
	    if (type.equalsIgnoreCase("C")) {
	    	return new String(length + "");
	    } else {
	    	return "";
	    }
		} else if( "uniqueNameOfType".equalsIgnoreCase(propertyName)) {
	    return uniqueNameOfType;
		} else if( "method".equalsIgnoreCase(propertyName)) {
	    return lnkMethod;
		} else if( "optional".equalsIgnoreCase(propertyName)) {
	    // Booleans come back as "true" or "false", the form setOptional(String) and
	    // setVariableArguments(String) accept.
	    return new Boolean(optional).toString();
		} else if( "variableArguments".equalsIgnoreCase(propertyName)) {
	    return new Boolean(variableArguments).toString();
		}
		return super.get(propertyName);
	}

	@Override
	public int getLength() {
		return length;
	}

	/**
	 * A class link takes precedence over a data type link; the result is null when neither is set.
	 */
	public Object getDataType() {
		if (lnkDataTypeClass != null) {
			return lnkDataTypeClass;
		}
		if (lnkDataType != null) {
			return lnkDataType;
		}
		return null;
	}
	
	/**
	 * javaType is overwritten with the linked name; values of any other class are ignored.
	 */
	public void setDataType(Object newType) {
		if (newType instanceof UmlClass) {
			this.lnkDataTypeClass = (UmlClass) newType;
			this.javaType = lnkDataTypeClass.name;
		} else if (newType instanceof DataType) {
			this.lnkDataType = (DataType) newType;
			this.javaType = lnkDataType.name;
		}

	}

	public String getCMRAttrCode() {
		return CMRAttrCode;
	}

	public void setCMRAttrCode(String CMRAttrCode) {
		this.CMRAttrCode = CMRAttrCode;
	}

	public void setJavaType(String javaType) {
		this.javaType = javaType;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}
	public void setOptional(String optional) {
		// Only "true", in any letter case, sets the flag; any other text clears it.
		this.optional = optional.equalsIgnoreCase("true");
	}

	public void setVariableArguments(boolean variableArguments) {
		this.variableArguments = variableArguments;
	}

	public void setVariableArguments(String variableArguments) {
		// Same rule as setOptional(String): only "true", in any case, yields true.
		this.variableArguments = variableArguments.equalsIgnoreCase("true");
	}

	public void setLength(int length) {
		this.length = length;
	}

}

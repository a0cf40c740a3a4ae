package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IParameter;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class for storing Method object data read from model file.
 */
public class Method extends ModelElement implements IMethod {

	/* (non-Javadoc)
   * @see com.ralnoro.MIT.MdMgr.MDF.XMIModelNav.ModelElement#getMaxShortNameLength()
   */
	protected int getMaxShortNameLength() {
		// Uses the static limit below, which is shared by every Method.
		return maxShortNameLength;
	}


    private Vector lnkParameters;
    
    /** 
     * Return the parameters as an Enumeration of Parameter objects.  
     * @return Enumeration The parameters.
     */
    public Enumeration getParameters() {
    	// The list is built once and then cached. After setParameters or addParameter has made it
    	// non-null, the DOM is never read.
    	if (lnkParameters == null ) {
    		lnkParameters = new Vector();
    		if (domElement != null) {
    			//This call might return multiple parameterLists.  Sometimes Some are empty, some are real.
    			NodeList parameterListList = domElement.getElementsByTagName("Foundation.Core.BehavioralFeature.parameter");
    			// Math.max forces at least one pass. When no parameter-list element exists,
    			// item(0) is null and the loop falls back to searching "UML:Parameter" directly.
    			for (int listIndex = 0; listIndex < Math.max(1, parameterListList.getLength()); listIndex++) {
    			Element parameters = (Element) parameterListList.item(listIndex);
    			NodeList parameterList = null;
    			int maxIndex = 0;
    			if (parameters != null) {
    				parameterList = parameters.getElementsByTagName("Foundation.Core.Parameter");
    			} else {
    				parameterList = domElement.getElementsByTagName("UML:Parameter");
    			}
    			if (parameterList == null) {
    				maxIndex = 0;
    			} 
    			else {
    				maxIndex = parameterList.getLength();
    			}
    			for (int index = 0; index < maxIndex; index++) {
    				Node aNode = parameterList.item(index);
    				//Make sure it is an element again.
    				if (aNode.getNodeType() == Node.ELEMENT_NODE) {
    					Element parameterElement = (Element)aNode;
    					Parameter newParameter = new Parameter(parameterElement, this);
    					lnkParameters.addElement(newParameter);
    				}
    			}
    		}
    	}
    	}
    	return lnkParameters.elements();
    }
    
    public String signatureString;
    public String getSignatureString() { return signatureString; }
     
    /**
	 * Construct an Method for the given domElement.
	 */
	public Method(Element domElement, UmlClass modelClass) {
		super(domElement, modelClass);
		// Set before setUmlClass so that call does not add this method to the class again.
		isRegisteredWithClass = true; //If we are given a modelClass then it is ready for use.
		setUmlClass(modelClass); 
		setFullName();
		
		// Only a trimmed, case-insensitive "true" sets the flag here. setIsOverride(String) also
		// accepts "yes" and "1".
		String isOverrideString = (String) propertyMap.get("isOverride");
		if (isOverrideString != null && isOverrideString.trim().equalsIgnoreCase("true")) {
			setIsOverride(true);
		}
		// A null or empty visibility defaults to public.
		if (getVisibility() == null || getVisibility().length() == 0) {
			setVisibility("public");
		}
		//Warn unless the code name is exactly 3 characters long.
		int codeNameLength = -1;
		if (codeName != null) {
			codeNameLength = codeName.length();			
		}
		// A null codeName counts as length -1. Any length other than 3 only logs a warning, and
		// construction still completes.
		if ( codeNameLength !=  3 ) {
			Model.singletonModel.getLog().println("WARNING: Method has null or invalid codeName. name=" + name + " fullName="+ fullName + " shortName=" + shortName + " longName=" + longName + " codeName="+codeName+".");
		}		
	}

	public Method() {
		setFullName();
	}
	
	public Method(Element realElement) {
		super(realElement);
		setFullName();
	}

	protected static int maxShortNameLength = 31;
	
	private boolean isRegisteredWithClass = false;
	
	private boolean isOverride = false;

	public boolean getIsOverride() {
		return isOverride;
	}
	public void setIsOverride(boolean isOverride) {
		this.isOverride = isOverride;
	}
	
	public void setIsOverride(String isOverride) {
		// Accepts "true", "yes" or "1", in any case. A null argument throws NullPointerException.
		this.isOverride = isOverride.equalsIgnoreCase("true") || isOverride.equalsIgnoreCase("yes") || isOverride.equalsIgnoreCase("1");
	}

    /**
     * Lnk to another object.
     */
    private UmlClass lnkUmlClass;
	/* (non-Javadoc)
	 * @see com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod#getUmlClass()
	 */	
    public IUmlClass getUmlClass() { return lnkUmlClass; }
	public void setUmlClass(IUmlClass umlClass) 
	{
		// An IUmlClass that is not a UmlClass throws ClassCastException. The full name is rebuilt
		// for the new class.
		lnkUmlClass = (UmlClass)umlClass; 	
		setFullName();
    	if (!isRegisteredWithClass) {	
    		// The flag is set before addMethod is called, so a callback into setUmlClass cannot
    		// register the method a second time. Later calls with another class never register
    		// again.
    		isRegisteredWithClass = true;
    		umlClass.addMethod(this);
    	}
	}
	
	/**
	 * <P>Set the property specified.</P>
	 * @param propertyName The property name to set.
	 * @param propertyValue The property value to set.
	 */
	public void put(String propertyName, Object propertyValue)
	{
		if ("signatureString".equalsIgnoreCase(propertyName)) 	setSignatureString((String)propertyValue);
		else if ("isOverride".equalsIgnoreCase(propertyName)) { setIsOverride((String)propertyValue); }											  
		else if ("parameters".equalsIgnoreCase(propertyName)) 	setParameters((Vector)propertyValue);
		else if ("class".equalsIgnoreCase(propertyName) || "umlClass".equalsIgnoreCase(propertyName)) 	setUmlClass((UmlClass)propertyValue);
		else if ("visibility".equalsIgnoreCase(propertyName)) setVisibility((String) propertyValue);
		else super.put(propertyName, propertyValue);
	}
	
	/**
	 * <P>Get the property value specified.</P>
	 * @param propertyName
	 * @return The value.
	 */
	public Object get(String propertyName)
	{
		// "class" and "umlClass" are aliases for the same link.
		if ("class".equalsIgnoreCase(propertyName) || "umlClass".equalsIgnoreCase(propertyName)) return lnkUmlClass;
		if ("signatureString".equalsIgnoreCase(propertyName)) return signatureString; 
		if ("isOverride".equalsIgnoreCase(propertyName)) {
			return isOverride ? "true" : "false";
		}											  
		if ("parameters".equalsIgnoreCase(propertyName)) return getParameters();
		//Not one of ours, delegate.
		return super.get(propertyName);
	}

    public void setFullName()
    {
    	if (lnkUmlClass != null) {
    		// Class full name "pkg.Account" and name "open" give "pkg.Account.open()".
    		fullName = lnkUmlClass.getFullName() + "." +  name + "()";
		} else {
        	fullName = name+"()";
    	}
    	super.setFullName();
    }
    
    
    public void setSignatureString(String signatureString) { this.signatureString = signatureString; }
    /**
     * Stores the given Vector itself, and it takes the place of the lazy DOM read.
     */
    public void setParameters(Vector parameters) { lnkParameters = parameters; }

	/* (non-Javadoc)
	 * @see com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod#addParameter(com.ralnoro.MIT.MdMgr.MDF.IModelNav.IParameter)
	 */
	public void addParameter(IParameter newParameter)
	{
		if (lnkParameters == null) lnkParameters = new Vector();
		lnkParameters.add(newParameter);
	}
}

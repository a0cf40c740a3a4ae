package com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The overriding parent class to support or to fit into the
 * IModelElement interface.
 */
public class ModelElement implements IModelElement {

	/**
	 * Shared model singleton. Here it is used only to reach the log.
	 */
	private Model model;

	/**
	 * The GUID as found in the SCHEMAIDGUID attribute, or a placeholder.
	 */
	public String guId;
	
	/**
	 * The object Identifier as found in the OID attribute, or a placeholder.
	 */
	public String oId;

	/**
	 * The Name of this element, taken from the NAME attribute.
	 */
	public String name;

	/**
	 * This element's ShortName per the Javadoc in IModelElement - a simple
	 * 12 or less character word that in general identifies this element.
	 */
	public String shortName; 
	
	/**
	 * This element's CodeName per the Javadoc in IModelElement.
	 */
	public String codeName;
	
	/**
	 * This element's LongName per the Javadoc in IModelElement - a word of
	 * at most 31 characters that in general identifies this element.
	 */
	public String longName; 

	/**
	 * This element's FullName per the Javadoc in IModelElement.
	 */
	public String fullName; 

	/**
	 * This element's description per the Javadoc in IModelElement. 
	 */
	public String description;

	/**
	 * The DOM element this object was built from, or null.
	 */
	public Element domElement;

	/**
	 * childrenNodes is the list of children nodes of the DOM element described
	 * by this object. Objects that have been constructed without a DOM element
	 * will not have them.
	 */
	protected NodeList childrenNodes;

    /**
     * Kept as text; setOrdinal(String) pads it to five characters.
     */
    protected String ordinal;

	/**
	 * Return a property of this object by name. The known properties
	 * {longName, name, shortName, fullName, codeName, description, oId,
	 * guId, packageCode, visibility, ordinal, caseSensitiveShortName} come
	 * from fields; any other name is looked up as an attribute of the DOM
	 * element, then retried with a "RationalRose$CMR:" prefix.
	 * 
	 * @param propertyName
	 *            The Name of the property to be returned. Case is ignored
	 *            for the known properties.
	 * @return Object the value of the property, or null if the attribute
	 *         does not exist.
	 */
	public Object get(String propertyName) {
		
        Object propertyValue;
               
        // Known names are matched ignoring case and answered from fields, so a value put under a
        // known name is never read back from the property map.
        if( "longName".equalsIgnoreCase( propertyName ) || "longname".equalsIgnoreCase( propertyName) ){
          return longName;
        } else if("name".equalsIgnoreCase( propertyName )){
            return name;
        } else if("shortname".equalsIgnoreCase( propertyName ) || "shortName".equalsIgnoreCase( propertyName) ){
            return shortName;
        } else if("fullname".equalsIgnoreCase( propertyName ) || "fullName".equalsIgnoreCase( propertyName) ){
          return fullName;
        } else if("codename".equalsIgnoreCase( propertyName ) || "codeName".equalsIgnoreCase( propertyName) ){
          return codeName;    
        } else if("description".equalsIgnoreCase( propertyName)){
            return description;
        } else if ("oId".equalsIgnoreCase( propertyName )) {
            return oId;
        } else if ("guId".equalsIgnoreCase(propertyName)) {
            return guId;
        } else if ("packageCode".equalsIgnoreCase(propertyName)) {
            return packageCode;
        } else if ("visibility".equalsIgnoreCase(propertyName)) {
            return visibility;
        } else if ("ordinal".equalsIgnoreCase(propertyName)){
            return ordinal;
        } else if ("caseSensitiveShortName".equalsIgnoreCase(propertyName)) {
        	// Each character gets a flag: '1' before a through z, '0' before anything else, so
        	// "aB1" becomes "1a0B01". A null shortName gives "".
        	StringBuffer temp = new StringBuffer();
        	for (int i=0; shortName != null && i<shortName.length(); i++) { 
        		//write a 0|1 flag before each character to preserve the Case of the short name, e. g. o will be "1o" and O will be "0O"              
        		char c = shortName.charAt(i);
        		if ((c >= 'a') && (c <= 'z')) {
        			temp.append('1');
        		}
        		else {
        			temp.append('0');
        		}
        		temp.append(c);
        	}
            return temp.toString();
        } else if (propertyMap.containsKey(propertyName)) {
            return propertyMap.get(propertyName);
        } else if (domElement == null) {
            return null;
        } else {
            propertyValue = domElement.getAttribute( propertyName );
               
            if(propertyValue == null){
                model.singletonModel.getLog().println( "failed to find property " + propertyName );
                // The retry reassigns propertyName, so the attribute node check below uses the
                // prefixed name.
                propertyName = "RationalRose$CMR:" + propertyName;
                model.singletonModel.getLog().println( "trying again with RR$CMR prefixed name : " + propertyName );
                propertyValue =  domElement.getAttribute( propertyName );
                model.singletonModel.getLog().println( "value is " + propertyValue );            
            }
    
    
            // getAttribute() returns "" for a missing attribute as well as
            // for an empty one; return null if the attribute node is
            // really not there.
            if( propertyValue != null && 
                propertyValue instanceof String &&
                ((String)propertyValue).length() == 0      ) {
                Attr test = domElement.getAttributeNode( propertyName );
                if( test == null ) { // it's really not there
                    propertyValue = null;
                }
            }

            return propertyValue;
        }
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement#getGuId()
	 */
	public String getGuId() {
		return guId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement#getOId()
	 */
	public String getOId()
	{
		return oId;
	}

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement#getName()
     */
    public String getName()
    {
        return name;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement#getShortName()
     */
    public String getShortName()
    {
        return shortName;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement#getCodeName()
     */
    public String getCodeName()
    {
        return codeName;
    }
        
    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement#getLongName()
     */
    public String getLongName()
    {
        return longName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement#getFullName()
     */
    public String getFullName()
    {
        return fullName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement#getDescription()
     */
    public String getDescription()
    {
        return description;
    }

	/**
	 * Send all this element's properties to a nice PrintStream.
	 * 
	 * @param ps
	 *            the PrintStream to use as the output stream.
	 */
	public void dumpProperties(PrintStream ps) {
		// Needs a DOM element. An element built with the no-argument constructor has none.
		NamedNodeMap myProperties = domElement.getAttributes();
		// let us then iterate through this list of properties
		int maxIndex = myProperties.getLength();
		for (int index = 0; index < maxIndex; index++) {
			Attr aProperty = (Attr) myProperties.item(index);
			String propertyName = aProperty.getName();
			String propertyValue = aProperty.getValue();

			ps.println("       " + propertyName + " = " + propertyValue);
		}
	}
	
    /** Write value-less Properties for template creation. */
    public void templateProperties(PrintStream ps) {
        // Same walk as dumpProperties, but each value is written as "(~name)", e.g. NAME =
        // (~NAME).
        NamedNodeMap myProperties = domElement.getAttributes();
        // let us then iterate through this list of properties
        int maxIndex = myProperties.getLength();
        for (int index = 0; index < maxIndex; index++) {
            Attr aProperty = (Attr) myProperties.item(index);
            String propertyName = aProperty.getName();

            ps.println("       " + propertyName + " = (~" + propertyName + ")");
        }
    }
	
	/**
	 * Must run first in every constructor: propertyMap is null until here.
	 */
	private void setup() {
		model = (Model) Model.singletonModel;
		propertyMap = new HashMap();
	}

	public ModelElement() {
		setup();
		// Without a DOM element, all name fields, childrenNodes and visibility stay null.
		domElement = null;
	}

	public ModelElement(Element realElement) {
		setup();

		domElement = realElement;
		// Throws NullPointerException if realElement is null.
		childrenNodes = domElement.getChildNodes();

		int maxIndex = childrenNodes.getLength();
		for (int index = 0; index < maxIndex; index++) {
			Node aNode = childrenNodes.item(index);

			String nodeName = aNode.getNodeName();
			String nodeValue = aNode.getNodeValue();

			// Tabs become spaces in every value taken from child nodes.
			if(nodeValue != null ) nodeValue = nodeValue.replace( '\t', ' ' );
			
			if (nodeValue == null) {
				// Text is probably in a node that is a child of this one, so
				// go off looking for it.
				NodeList childrenList = aNode.getChildNodes();
				int maxIx = childrenList.getLength();
				for (int ix = 0; ix < maxIx; ix++) {
					Node child = childrenList.item(ix);
					short childType = child.getNodeType();
					String childValue = child.getNodeValue();
					
					if(childValue != null) childValue = childValue.replace( '\t', ' ' );


					// Later non-empty child values overwrite earlier ones, so the last one wins.
					if (childValue != null && childValue.length() > 0) {
						nodeValue = childValue;
					}

					// An empty text child is used only if nothing else was found, so an empty
					// DESCRIPTION yields "" rather than null.
					if (nodeValue == null && childType == Node.TEXT_NODE) {
						Text text = (Text) child;
						nodeValue = text.getNodeValue();
						if (nodeValue != null) {
							nodeValue = nodeValue.replace('\t', ' ');
						}
					}
				}
			}

			
			// Only DESCRIPTION and _CodeName_ children are used; others are ignored. Values found
			// here win over the attributes read below.
			if( nodeName.equals( "DESCRIPTION" )){
				description = nodeValue;
			} else if( nodeName.equals( "_CodeName_" )) {
				codeName = nodeValue;
			}
		}

		// Save some key properties in fields.
		name = domElement.getAttribute("NAME");
		
		// Missing or empty OID, SCHEMAIDGUID and PACKAGECODE attributes get fixed defaults, so
		// these three fields are never null or empty after this constructor.
		oId = domElement.getAttribute( "OID" );
		if( oId == null || oId.equals( "" )) {
			oId = "1.2.3.4.5.OID.8.9.10.11"; 
		}
	
		guId = domElement.getAttribute( "SCHEMAIDGUID" );
		if( guId == null || guId.equals( "" )) {
			guId = "1.2.3.5.GUID.10.11"; 
		}

		packageCode = domElement.getAttribute("PACKAGECODE");
		if (packageCode == null || packageCode.equals("")) {
			packageCode = "SAS";		
		}

		String alias = domElement.getAttribute("ALIAS");
		
		// There are several ways to try to get the codeName off the DOM.
		if (codeName == null) {	
			// Tried in order: codeName, CodeName, then RationalRose$CMR:CodeName. The last can
			// still leave "".
			codeName = domElement.getAttribute("codeName");
			if(codeName == null || codeName.equals("")){
				codeName = domElement.getAttribute("CodeName");
				if(codeName == null || codeName.equals("")){
					 codeName = domElement.getAttribute("RationalRose$CMR:CodeName");
				}
			}
		}
		
		// shortName is not necessarily given in the XML;
		// if not, fall back to the alias or the Name.
		shortName = domElement.getAttribute("shortName");
		// The alias is preferred over NAME for the short name, while longName below prefers NAME
		// over the alias.
		if (shortName == null || (shortName != null && shortName.length() == 0)) {
			if (name != null && alias != null && alias.length() > 0) {
				shortName = alias;
			} else if (alias != null && alias.length() > 0) {
				shortName = alias;
			} else if (name != null) {
				shortName = name;
			}

		}  

		// longName is not necessarily given in the XML;
		// if not, fall back to the Name or the alias.
		longName = domElement.getAttribute("longName");
		if (longName == null || (longName != null && longName.length() == 0)) {
			if (name != null && name.length() > 0)
				longName = name;
			else if (alias != null) {
				longName = alias;
			}

		}
		
		// Full Name is taken from the XML as given.
		fullName = domElement.getAttribute("fullName");

		// Report missing or suspiciously long names.
		if (longName == null ) {
			model.singletonModel.getLog().println("ERROR: ModelElement has no longName." + "name = " + name + "shortName = " + shortName + " longName=" + longName + " codeName= " + codeName + " alias= " + alias + ".");
		} else if (longName.length() > 31) { // 31 is the limit for long names
			model.singletonModel.getLog().println("WARNING: ModelElement has longName longer than 31 characters." + "name = " + name + " shortName=" + shortName + " longName=" + longName + " codeName=" + codeName + " alias=" + alias + ".");
		}

		// Report missing or suspiciously long names.
		if (shortName == null ) {
			model.singletonModel.getLog().println("ERROR: ModelElement has no shortName." + "name = " + name + "shortName = " + shortName + " longName=" + longName + " codeName=" + codeName + "alias=" + alias + ".");
		} else if (shortName.length() > 12) { // 12 is the limit for short names
			model.singletonModel.getLog().println("WARNING: ModelElement has shortName longer than 12 characters." + "name = " + name + " shortName=" + shortName + " longName=" + longName + " codeName=" + codeName + " alias=" + alias + ".");
		}

		if (description == null ) {
			description = domElement.getAttribute( "DESCRIPTION" );
		} 
		
		// Always null at this point, so every element built from a DOM starts as "public".
		if ( visibility == null ) {
			visibility = "public";
		}
	}

	/**
	 * Sets/puts a propertyValue. Known properties {longName, name, shortName,
	 * fullName, codeName, description, oId, guId, ordinal, visibility,
	 * packageCode} are stored in their fields; every property is also stored
	 * in the property map. The DOM element is not changed.
	 * 
	 * @param propertyName
	 *            Name of the property to be set, or created.
	 * @param propertyValue
	 *            value to be associated with propertyName.
	 */
	public void put(String propertyName, Object propertyValue) {

		// Known names are stored in their fields as String, so a non-String value for one of them
		// throws ClassCastException.
		if ("longName".equalsIgnoreCase( propertyName ) || "longname".equalsIgnoreCase( propertyName) ){
			longName = (String)propertyValue;
        } else if("name".equalsIgnoreCase( propertyName ) ){
            name = (String)propertyValue;
        } else if("shortname".equalsIgnoreCase( propertyName ) || "shortName".equalsIgnoreCase( propertyName) ){
            shortName = (String)propertyValue;
        } else if("fullname".equalsIgnoreCase( propertyName ) || "fullName".equalsIgnoreCase( propertyName) ){
            fullName = (String)propertyValue;
        } else if("codename".equalsIgnoreCase( propertyName ) || "codeName".equalsIgnoreCase( propertyName) ){
        	codeName = (String)propertyValue;
		}else if("description".equalsIgnoreCase( propertyName)){
            description = (String)propertyValue;
		} else if ("oId".equalsIgnoreCase(propertyName)) {
            oId = (String)propertyValue;
    	} else if ("guId".equalsIgnoreCase(propertyName)) {
            guId = (String)propertyValue;
        } else if ("ordinal".equalsIgnoreCase( propertyName)){
            // Goes through setOrdinal, so the value is padded.
            setOrdinal( (String)propertyValue);
        } else if("visibility".equalsIgnoreCase(propertyName)) {
        	setVisibility((String)propertyValue);
          } else if("packageCode".equalsIgnoreCase(propertyName)) {
              packageCode = (String)propertyValue;
        } 
		
		// Every property, known or not, also lands in the map, but get reads back from it only for
		// unknown names.
		propertyMap.put(propertyName,propertyValue);
	}
	
	/**
	 * This null initializer runs before the constructor body, so the map exists only once setup()
	 * has run.
	 */
	protected Map propertyMap = null;

	/**
	 * The visibility of this element; "public" unless set otherwise.
	 */
	private String visibility;
	
	public String getOrdinal(){
    	return ordinal;
    }
    public void setOrdinal(String ordinal) {
    	// Null becomes "", not a padded value.
    	if(ordinal == null){
    		ordinal = "";
    	}else{
    		// pad non-negative ordinals with leading zeros to five characters
    		while(ordinal.length() < 5 && ordinal.indexOf("-") < 0){
    			ordinal = "0" + ordinal;
    		}
    	}
    	this.ordinal = ordinal;

    }
    public void setOrdinal(int ordinal){
    	// No padding here: 42 is stored as "42", whereas setOrdinal("42") stores "00042".
    	this.ordinal = new Integer(ordinal).toString();
    }

    /**
     * Make a new model element of a specified type. 
     * 
     *  @param type String naming the type, one of
     *  "ModelElement", "Method", "UmlClass", "Attribute", "Parameter".
     *  
     *  @return IModelElement to be used as a new one, or null for an unknown type.
     */
	public IModelElement newElement(String type) {
		
		// Does not use this element's state. A null type throws NullPointerException.
		IModelElement newElement = null;
		
		if(type.equals("ModelElement")){
			newElement = new ModelElement();
		}else 
		if(type.equals("Method")){
			newElement = new Method();
		}else 
		if(type.equals("UmlClass")){
			newElement = new UmlClass();
		}else
		if(type.equals("Attribute")){
			newElement = new Attribute();
		}else
		if(type.equals("Parameter")){
			newElement = new Parameter();
		}
		
		// Null for any type not listed.
		return newElement;
	}

	public String getVisibility(){
	    return visibility;
	}
	/**
	 * @param visibility The visibility to set
	 */
	public void setVisibility(String visibility) {
	    this.visibility = visibility;
	}
	    
    private String packageCode;
    
	public String getPackageCode(){
		return packageCode;
	}

	/**
	 * @param packageCode The packageCode to set
	 */
	public void setPackageCode(String packageCode) {
		this.packageCode = packageCode;
	}

   /* (non-Javadoc)
	 * @see com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement#putPermanently(java.lang.String, java.lang.Object)
	 */
	public void putPermanently(String propertyName, Object propertyValue) {
		// Same as put: only this object changes, not the DOM element.
		this.put(propertyName, propertyValue);
	}

	
}

package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
The ModelElement class represents a modeled object with qualities such as a name, ID, and description.
Properties are read with <code>get</code> and set with <code>put</code>.  A property that is not found
on this element is looked up on its surrogate, if one is set.
<br><br>

The following properties are available for all model elements:
<table cellpadding=2 >
<tr valign="top" align="left"><td nowrap><b>property</b></td><td nowrap><b>description</b></td></tr>
<tr valign="top" align="left"><td>CodeName</td><td>The short name that should be used in programming languages.</td></tr>
<tr valign="top" align="left"><td>Description</td><td>An assortment of text and properties that describe the object.  Lines
	in the form @&lt;propertyName&gt; &lt;propertyValue&gt; are interpreted as properties.</td></tr>
<tr valign="top" align="left"><td>Disabled</td><td>"true" if the object is disabled, otherwise <code>null</code>.
	Any value other than false or no disables the object.</td></tr>
<tr valign="top" align="left"><td>FullName</td><td>The fully qualified name of the element.</td></tr>
<tr valign="top" align="left"><td>GuId</td><td>A globally unique identifier for the object. </td></tr>
<tr valign="top" align="left"><td>LongName</td><td>The long name of the object; defaults to the name, then the alias.</td></tr>
<tr valign="top" align="left"><td>Name</td><td>The element's name, less qualifiers.</td></tr>
<tr valign="top" align="left"><td>OId</td><td>Contains an object identifier for an element.</td></tr>
<tr valign="top" align="left"><td>omiName</td><td>The omiName property if one was set, otherwise the regular name.</td></tr>
<tr valign="top" align="left"><td>omiVisibility</td><td>The omiVisibility property if one was set, otherwise the object's visibility.</td></tr>
<tr valign="top" align="left"><td>omiNamespace</td><td>The package code if there is one, otherwise the xmi namespace.</td></tr>
<tr valign="top" align="left"><td>Ordinal</td><td>The ordinal position of the element, left filled with zeroes to a fixed length
	unless it contains a '-'.</td></tr>
<tr valign="top" align="left"><td>PackageCode</td><td>A code that identifies the overall code set that an element is part of.</td></tr>
<tr valign="top" align="left"><td>xmiNamespace</td><td>The namespace of the containing element if it has one, otherwise the
	current XMI namespace of the model.</td></tr>
</table>
*/

abstract public class ModelElement implements IModelElement {


	/**
	True once the verbose setting has been read.
	*/
	static private boolean verboseSetup = false;

	/**
	True if verbose property messages, false otherwise.
	*/
	static private boolean verboseProperties = false;

	/**
	Maximum longName length before a warning is logged.
	*/
	static private int maxLongNameLength = 60;

	/**
	The stream for writing log messages.
	*/
	static private PrintStream log = null;

	/**
	The top level Model.
	*/
	public Model model;

	/**
	Get a property value, looking it up on the surrogate when this element
	has no value or only blank text for it.
	@param propertyName the name of the property.
	@return the property value, or <code>null</code>.
	*/
	public Object get(String propertyName) {
		Object returnValue = getWithoutSurrogate(propertyName);
		// Falls back to the surrogate when this element has no value or only whitespace text.
		// Non-String values such as an empty Vector are returned as they are and never fall
		// through.
		if (surrogate != null
			&& (returnValue == null || returnValue instanceof String && ((String) returnValue).trim().length() == 0)) {
			returnValue = surrogate.get(propertyName);
		}//if
		return returnValue;
	}//get

	/**
	Get a property value of this element only.
	The taggedValues and saveTaggedValuesInDescription properties build the tagged values as
	@tag value lines; saveTaggedValuesInDescription also writes them into the description.
	@param propertyName the name of the property.
	@return the property value, or <code>null</code>.
	*/
	public Object getWithoutSurrogate(String propertyName) {
		if ("longName".equalsIgnoreCase(propertyName) || "longname".equalsIgnoreCase(propertyName)) {
			return longName;
		}//if
		if ("name".equalsIgnoreCase(propertyName)) {
			return name;
		}//if
		if ("shortname".equalsIgnoreCase(propertyName) || "shortName".equalsIgnoreCase(propertyName)) {
			return shortName;
		}//if
		if ("fullname".equalsIgnoreCase(propertyName) || "fullName".equalsIgnoreCase(propertyName)) {
			return fullName;
		}//if
		if ("codename".equalsIgnoreCase(propertyName) || "codeName".equalsIgnoreCase(propertyName)) {
			return codeName;
		}//if
		if ("disabled".equalsIgnoreCase(propertyName)) {
			return disabled;
		}//if
		if ("description".equalsIgnoreCase(propertyName)) {
			return description;
		}//if
		if ("descriptionSansTags".equalsIgnoreCase(propertyName)) {
			return descriptionSansTags;
		}//if
		if ("oId".equalsIgnoreCase(propertyName)) {
			return oId;
		}//if
		if ("guId".equalsIgnoreCase(propertyName)) {
			return guId;
		}//if
		if ("uniqueId".equalsIgnoreCase(propertyName)) {
			return uniqueId;
		}//if
		if ("xmiNamespace".equalsIgnoreCase(propertyName)) {
			return xmiNamespace;
		}//if
		if ("ordinal".equalsIgnoreCase(propertyName)) {
			return ordinal;
		}//if
		if ("visibility".equalsIgnoreCase(propertyName)) {
			return visibility;
		}//if
		if ("omiVisibility".equalsIgnoreCase(propertyName)) {
			String omiVisibility = (String) propertyMap.get("omiVisibility");
			if (omiVisibility != null && omiVisibility.length() != 0) {
				return omiVisibility;
			}//if
			return getWithoutSurrogate("visibility");
		}//if
		if ("omiName".equalsIgnoreCase(propertyName)) {
			String omiName = (String) propertyMap.get("omiName");
			if (omiName != null && omiName.length() != 0) {
				return omiName;
			}//if
			return name;
		}//if
		if ("packageCode".equalsIgnoreCase(propertyName)) {
			return packageCode;
		}//if
		if ("originalElement".equalsIgnoreCase(propertyName)) {
			ModelElement originalElement = this;
			// Follows surrogates until one has none. Without a surrogate this element itself is
			// returned.
			while (originalElement.surrogate != null) {
				originalElement = originalElement.surrogate;
			}//while
			return originalElement;
		}//if
		if ("model".equalsIgnoreCase(propertyName)) {
			return Model.singletonModel;
		}//if
		if ("modelVersion".equalsIgnoreCase(propertyName)) {
			return Model.singletonModel.get("version");
		}//if
		if ("caseSensitiveShortName".equalsIgnoreCase(propertyName)) {
			// prefix each character with 1 if it is lower case, otherwise with 0
			StringBuffer temp = new StringBuffer();
			// For example, shortName "AbC" gives "0A1b0C". A null shortName gives "".
			for (int i = 0; shortName != null && i < shortName.length(); i++) {
				char c = shortName.charAt(i);
				if (c >= 'a' && c <= 'z') {
					temp.append('1');
				} else {
					temp.append('0');
				}//if
				temp.append(c);
			}//for
			return temp.toString();
		}//if
		Object propertyValue;
		if (!"taggedValues".equalsIgnoreCase(propertyName)
			&& !"saveTaggedValuesInDescription".equalsIgnoreCase(propertyName)) {
			propertyValue = propertyMap.get(propertyName);
		} else {
			StringBuffer temp = new StringBuffer();
			Set tagSet = propertyMap.entrySet();
			Iterator allItems = tagSet.iterator();
			while (allItems.hasNext()) {
				Map.Entry entry = (Map.Entry) allItems.next();
				String key = (String) entry.getKey();
				Object value = entry.getValue();
				// skip properties that are derived or kept elsewhere
				if (!key.equals("documentation") && !key.equals("name") && !key.equals("uniqueId")
					&& !key.equals("fullName") && !key.equals("binaryInterfaceAnalyzed")
					&& !key.equals("descriptionTextNode")
					&& (!key.equals("omiNamespace") || !value.equals(xmiNamespace))
					&& (!key.equals("shortName") || !value.equals(get("alias")))
					&& (!key.equals("ordinal")
						|| !ordinal.equals(autoOrdinal) && ordinal.trim().length() != 0)
					&& (!key.equals("type") || !(this instanceof Parameter))
					&& key.indexOf("Foundation.Core.") < 0) {
					// Each kept entry becomes one line. For example, key alias with value "AB"
					// gives "@alias AB\n", and non-String values are written as "(Object) "
					// followed by their text.
					temp.append('@');
					temp.append(key);
					temp.append(' ');
					if (value instanceof String) {
						temp.append((String) entry.getValue());
					} else {
						temp.append("(Object) " + value);
					}//if
					temp.append('\n');
				}//if
			}//while
			if (this instanceof Attribute || this instanceof Parameter) {
				// Attributes and Parameters always get a javaType line unless one is already
				// present. get may take the value from the surrogate.
				if (temp.indexOf("@javaType") < 0) {
					temp.append("@javaType ");
					temp.append(get("javaType"));
					temp.append('\n');
				}//if
				if (this instanceof Attribute) {
					String initialValue = (String) get("initialValue");
					if (initialValue != null && initialValue.length() > 0
						&& temp.indexOf("@initialValue") < 0) {
						temp.append("@initialValue ");
						temp.append(initialValue);
						temp.append('\n');
					}//if
				}//if
			}//if
			propertyValue = temp.toString();
			if ("saveTaggedValuesInDescription".equalsIgnoreCase(propertyName)) {
				// The description is rebuilt from descriptionSansTags each time. Repeated calls
				// therefore replace the @tag lines rather than appending them again.
				description = descriptionSansTags.trim();
				if (((String) propertyValue).length() > 0) {
					if (description.length() == 0) {
						description = (String) propertyValue;
					} else {
						description = description + "\n" + propertyValue;
					}//if
				}//if
				// An existing description text node is updated in place. Otherwise a documentation
				// TaggedValue is added under the model's content element, pointing back to this
				// element.
				if (descriptionTextNode != null) {
					descriptionTextNode.setNodeValue(description);
				} else if (description.length() > 0) {
					// add a documentation tagged value to the document
					taggedValuesNode = model.contentElement;
					// The idref drops the namespace prefix of uniqueId. For example, "ns:42" is
					// written as "42".
					Node tagNode = domElement.getOwnerDocument()
						.createElement("Foundation.Extension_Mechanisms.TaggedValue");
					taggedValuesNode.appendChild(tagNode);
					Node tagNameNode = domElement.getOwnerDocument()
						.createElement("Foundation.Extension_Mechanisms.TaggedValue.tag");
					Node textNode = domElement.getOwnerDocument().createTextNode("documentation");
					tagNameNode.appendChild(textNode);
					tagNode.appendChild(tagNameNode);
					descriptionTextNode = domElement.getOwnerDocument()
						.createElement("Foundation.Extension_Mechanisms.TaggedValue.value");
					textNode = domElement.getOwnerDocument().createTextNode(description);
					descriptionTextNode.appendChild(textNode);
					tagNode.appendChild(descriptionTextNode);
					Node taggedValueModelElementNode = domElement.getOwnerDocument()
						.createElement("Foundation.Extension_Mechanisms.TaggedValue.modelElement");
					tagNode.appendChild(taggedValueModelElementNode);
					Node modelElementNode = domElement.getOwnerDocument()
						.createElement("Foundation.Core.ModelElement");
					((Element) modelElementNode)
						.setAttribute("xmi.idref", uniqueId.substring(uniqueId.indexOf(":") + 1));
					taggedValueModelElementNode.appendChild(modelElementNode);
					log.println("NOTE: documentation taggedValue element added for " + getUniqueId()
						+ ".  name=" + name + " fullName = " + fullName + "description='"
						+ description + "'.");
				}//if
				if (descriptionTextNode == null && description != null
					&& description.trim().length() > 0) {
					log.println("ERROR: Could not save description for " + getUniqueId() + ".  name="
						+ name + " fullName = " + fullName + " description=" + description);
				}//if
			}//if
		}//if
		if (propertyValue instanceof Vector) {
			return propertyValue;
		}//if
		if (propertyValue instanceof IModelElement) {
			return propertyValue;
		}//if
		return propertyValue;
	}//getWithoutSurrogate

	/**
	Add a tagged value to the model of the first element (this one or a surrogate) that has
	a model, and set the property on this element.
	@param propertyName the name of the property.
	@param propertyValue the String value of the property.
	*/
	public void putPermanently(String propertyName, Object propertyValue) {
		ModelElement realElement = this;
		// The tagged value goes to the model of the first element in the surrogate chain that has
		// one. It is still registered for this element. The value must be a String.
		while (realElement.model == null && realElement.surrogate != null) {
			realElement = realElement.surrogate;
		}//while
		realElement.model.addTaggedValue(this, propertyName, (String) propertyValue);
		put(propertyName, propertyValue);
	}//putPermanently

	/**
	Set a property value on this element.
	@param propertyName the name of the property.
	@param propertyValue the value of the property.
	*/
	public void put(String propertyName, Object propertyValue) {
		if ("longName".equalsIgnoreCase(propertyName) || "longname".equalsIgnoreCase(propertyName)) {
			longName = (String) propertyValue;
		} else if ("name".equalsIgnoreCase(propertyName)) {
			name = (String) propertyValue;
			// A new name reloads the tagged values registered under the current fullName, if one
			// is set.
			setFullName();
		} else if ("shortname".equalsIgnoreCase(propertyName) || "shortName".equalsIgnoreCase(propertyName)) {
			shortName = (String) propertyValue;
		} else if ("fullname".equalsIgnoreCase(propertyName) || "fullName".equalsIgnoreCase(propertyName)) {
			// This loads the model's tagged values registered for the new fullName through put,
			// which may overwrite other fields.
			setFullName((String) propertyValue);
		} else if ("codename".equalsIgnoreCase(propertyName) || "codeName".equalsIgnoreCase(propertyName)) {
			codeName = (String) propertyValue;
		} else if ("description".equalsIgnoreCase(propertyName)) {
			description = (String) propertyValue;
		} else if ("disabled".equalsIgnoreCase(propertyName)) {
			disabled = (String) propertyValue;
			// The value must not be null. Any value other than false or no, ignoring case, becomes
			// "true".
			if (!disabled.equalsIgnoreCase("false") && !disabled.equalsIgnoreCase("no")) {
				disabled = "true";
			} else {
				disabled = null;
			}//if
		} else if ("oId".equalsIgnoreCase(propertyName)) {
			oId = (String) propertyValue;
		} else if ("guId".equalsIgnoreCase(propertyName)) {
			guId = (String) propertyValue;
		} else if ("ordinal".equalsIgnoreCase(propertyName)) {
			setOrdinal((String) propertyValue);
		} else if ("visibility".equalsIgnoreCase(propertyName)) {
			setVisibility((String) propertyValue);
		} else if ("description".equalsIgnoreCase(propertyName)) {
			description = (String) propertyValue;
		} else if ("packageCode".equalsIgnoreCase(propertyName)) {
			packageCode = (String) propertyValue;
		} else {
			// Named properties above match ignoring case. Keys kept in the map are case-sensitive.
			propertyMap.put(propertyName, propertyValue);
		}//if
	}//put

	public String getGuId() {
		return guId;
	}//getGuId

	public String getOId() {
		return oId;
	}//getOId

	public String getName() {
		return name;
	}//getName

	public String getShortName() {
		return shortName;
	}//getShortName

	public String getCodeName() {
		return codeName;
	}//getCodeName

	public String getLongName() {
		return longName;
	}//getLongName

	public String getFullName() {
		return fullName;
	}//getFullName

	public String getVisibility() {
		return visibility;
	}//getVisibility

	/**
	Set the visibility, which defaults to "public" when <code>null</code> or empty.
	@param visibility the visibility of the element.
	*/
	public void setVisibility(String visibility) {
		if (visibility != null && visibility.length() != 0) {
			this.visibility = visibility;
		} else {
			this.visibility = "public";
		}//if
	}//setVisibility

	public String getDescription() {
		return description;
	}//getDescription

	/**
	Print the DOM attributes and the properties of this element.
	@param ps the stream to print to.
	*/
	public void dumpProperties(PrintStream ps) {
		ps.println("*** Properties for model element " + getUniqueId());
		NamedNodeMap myProperties = domElement.getAttributes();
		int maxIndex = myProperties.getLength();
		for (int index = 0; index < maxIndex; index++) {
			Attr aProperty = (Attr) myProperties.item(index);
			String propertyName = aProperty.getName();
			String propertyValue = aProperty.getValue();
			ps.println("   Attr    " + propertyName + " = " + propertyValue);
		}//for
		Set props = propertyMap.entrySet();
		Iterator values = props.iterator();
		while (values.hasNext()) {
			Object next = values.next();
			Map.Entry entry = (Map.Entry) next;
			ps.println("   Prop    " + entry.getKey() + " = " + entry.getValue());
		}//while
	}//dumpProperties

	/**
	Print a template line for each DOM attribute of this element.
	@param ps the stream to print to.
	*/
	public void templateProperties(PrintStream ps) {
		NamedNodeMap myProperties = domElement.getAttributes();
		int maxIndex = myProperties.getLength();
		for (int index = 0; index < maxIndex; index++) {
			Attr aProperty = (Attr) myProperties.item(index);
			String propertyName = aProperty.getName();
			ps.println("       " + propertyName + " = (~" + propertyName + ")");
		}//for
	}//templateProperties

	/**
	Put each entry of the map as a property of this element.
	@param propertyMap the properties to load.
	*/
	public void loadProperties(HashMap propertyMap) {
		Set props = propertyMap.entrySet();
		Iterator values = props.iterator();
		while (values.hasNext()) {
			Object next = values.next();
			Map.Entry entry = (Map.Entry) next;
			// Entries go through put, so named properties set fields instead of map entries.
			put((String) entry.getKey(), entry.getValue());
		}//while
	}//loadProperties

	/**
	A hash table of any other properties specified for the model element.
	*/
	protected Map propertyMap = null;

	/**
	The globally unique id.
	*/
	public String guId;

	/**
	The object identifier.
	*/
	public String oId;

	/**
	The element's identifier from the XMI document, prefixed with its xmi namespace if there is one.
	*/
	private String uniqueId;

	/**
	The associated xmi namespace.
	*/
	public String xmiNamespace;

	/**
	The associated omi namespace.  (This value may be the same as xmiNamespace.)
	*/
	public String omiNamespace;

	/**
	The omi visibility of the element.
	*/
	public String omiVisible;

	/**
	If the name of the element has been overridden by the user.
	*/
	public String omiName;

	/**
	The GUID of the element.
	*/
	public String globallyUniqueId;

	/**
	The element's name.
	*/
	public String name;

	/**
	The short name of the element.
	*/
	public String shortName;

	/**
	Constructor that instantiates the properties map and <code>null</code>s the
	<code>domElement</code> property.
	*/
	public ModelElement() {
		domElement = null;
		propertyMap = new HashMap();
	}//constructor

	/**
	Constructor for a <tt>ModelElement</tt> when no DOM element is available.
	@param		uniqueId A unique identifier which must not be <tt>null</tt>.
	*/
	public ModelElement(String uniqueId) {
		domElement = null;
		setUniqueId(uniqueId);
		// Model.singletonModel must already exist. The lookup key is the upper-cased id.
		propertyMap = ((Model) Model.singletonModel).getTagMapById(getUniqueId().toUpperCase());
		if (propertyMap == null) {
			propertyMap = new HashMap();
		}//if
	}//constructor


	/**
	Constructor.
	The unique id is taken from the xmi.id attribute of the input Element. */
	public ModelElement(Element realElement) {
		setup(realElement, null);
	}//constructor

	/**
	Constructor.
	The unique id is taken from the xmi.id attribute of the input Element. */
	public ModelElement(Element realElement, ModelElement container) {
		setup(realElement, container);
	}//constructor

	/**
	Setup any variables that require a new element to process the variables.
	@param container The containing element, whose xmi namespace is used if it has one (since some namespaces can nest).
	*/
	private void setup(Element realElement, ModelElement container) {

		model = (Model) Model.singletonModel;
		if (log == null) {
			log = Model.singletonModel.getLog();
		}//if
		domElement = realElement;

		String uid = domElement.getAttribute("xmi.id");
		setUniqueId(uid);
		if (uid.equals("S.199.1622.02.3")) {
			log.println("Found what we were looking for!");
		}
		log.println("*** Setup model element xmi.id=" + uid);

		if ("".equals(getUniqueId())) {
			setUniqueId(null);
		}//if
		if (getUniqueId() != null) {
			setUniqueId(new String(getUniqueId()));
		}//if

		// Establish an xmi namespace
		if (container != null && container.xmiNamespace != null) {
			xmiNamespace = container.xmiNamespace;
		} else {
			xmiNamespace = model.currentXMINamespace;
		}//if
		if (xmiNamespace != null) {
			// The id is qualified with the namespace. For example, namespace "A" and xmi.id "12"
			// give uniqueId "A:12".
			setUniqueId(xmiNamespace + ":" + getUniqueId());
		}//if
		// The tag map is looked up first by the namespace-qualified id and then by the bare
		// xmi.id, both upper-cased. A found map becomes this element's propertyMap, so the puts
		// below go into it.
		propertyMap = getUniqueId() == null ? null : ( (Model) Model.singletonModel).getTagMapById(getUniqueId().toUpperCase());
		if (propertyMap == null)
			propertyMap = ( (Model) Model.singletonModel).getTagMapById(uid.toUpperCase());
		if (propertyMap == null) {
			propertyMap = new HashMap();
		} else {
			// The system property is read only once per process, and only when a tag map was
			// found. Any value enables verbose output.
			if (!verboseSetup) {
				String test = System.getProperty("ModelCompiler.verbose.properties");
				if (test != null) {
					verboseProperties = true;
				}
			verboseSetup = true;
			}//if
			if (verboseProperties) {
				dumpProperties(log);
			}//if
			// Names from the tag map are set first. Attributes and child elements read below may
			// overwrite them. codeName falls back to "CodeName", and shortName falls back to
			// "ShortName" and then to "alias".
			name = (String) propertyMap.get("name");
			codeName = (String) propertyMap.get("codeName");
			if (codeName == null || codeName.length() == 0)
				codeName = (String) propertyMap.get("CodeName");
			shortName = (String) propertyMap.get("shortName");
			if (shortName == null || shortName.length() == 0)
				shortName = (String) propertyMap.get("ShortName");
			if (shortName == null || shortName.length() == 0)
				shortName = (String) propertyMap.get("alias");
		}//if
		// uniqueId is kept in the map for lookups. The taggedValues output leaves it out.
		propertyMap.put("uniqueId", getUniqueId());
		// getAttribute returns "" for a missing attribute, so the empty string is turned into
		// null.
		name = new String(domElement.getAttribute("name"));
		if ("".equals(name)) {
			name = null;
		}//if
		if (name != null && name.length() > 0) {
			propertyMap.put("name", name);
		}
		this.visibility = domElement.getAttribute("visibility");
		if ("".equals(visibility)) {
			visibility = null;
		}//if
		if (visibility != null) {
			visibility = new String(visibility);
		}//if
		if (visibility != null && visibility.length() > 0) {
			propertyMap.put("visibility", visibility);
		}//if

		// Build a collection of all of the properties.
		childrenNodes = domElement.getChildNodes();
		int maxIndex = childrenNodes.getLength(); //max index
		for (int index = 0; index < maxIndex; index++) {
			Node aNode = childrenNodes.item(index);
			short nodeType = aNode.getNodeType();
			String nodeName = new String(aNode.getNodeName());
			String nodeValue = aNode.getNodeValue(); //mostly null
			if (nodeValue != null) {
				nodeValue = new String(nodeValue);
			}//if
			if (nodeValue != null) {
				nodeValue = nodeValue.replace('\t', ' ').replace('\r', ' ');
			}//if
			// Child elements may carry their value in an xmi.value attribute instead of text.
			if (nodeValue == null && nodeType == Node.ELEMENT_NODE) {
				Element nodeAsElement = (Element) aNode;
				Attr valueAttr = nodeAsElement.getAttributeNode("xmi.value");
				if (valueAttr != null) {
					nodeValue = valueAttr.getValue();
				}//if
				if (nodeValue != null) {
					nodeValue = new String(nodeValue);
				}//if
			}//if
			// For other valueless children, the last non-empty child value is used.
			// taggedValuesNode ends up as the last such child.
			if (nodeValue == null && !nodeName.equals("Foundation.Core.ModelElement.taggedValue")) { //look for an inline text node
				taggedValuesNode = aNode;
				NodeList childrenList = aNode.getChildNodes();
				int maxIx = childrenList.getLength();
				for (int ix = 0; ix < maxIx; ix++) {
					Node child = childrenList.item(ix);
					short childType = child.getNodeType();
					String childValue = child.getNodeValue();
					if (childValue != null) {
						childValue = childValue.replace('\t', ' ').replace('\r', ' ');
					}//if
					if (childValue != null && childValue.length() > 0) {
						nodeValue = childValue;
					}//if
					if (nodeValue == null && childType == Node.TEXT_NODE) {
						Text text = (Text) child;
						nodeValue = text.getNodeValue();
						if (nodeValue != null) {
							nodeValue = nodeValue.replace('\t', ' ').replace('\r', ' ');
						}//if
					}//if
				}//for
			}//if
			String imPropertyName = null;
			if (nodeName.equalsIgnoreCase("Foundation.Core.ModelElement.name")) {
				imPropertyName = "name";
			} else if (nodeName.equals("Foundation.Core.ModelElement.taggedValue")) {
				this.tagsDomElement = (Element) aNode;
				NodeList tagsList = aNode.getChildNodes();
				int maxIx = tagsList.getLength();
				for (int ix = 0; ix < maxIx; ix++) {
					Node tagNode = tagsList.item(ix);
					short tagNodeType = tagNode.getNodeType();
					if (tagNodeType == Node.ELEMENT_NODE) {
						String tagName = null;
						Element tagElement = (Element) tagNode;
						NodeList tagTagNodes = tagElement.getElementsByTagName("Foundation.Extension_Mechanisms.TaggedValue.tag");
						Element tagTagElement = (Element) tagTagNodes.item(0);
						// Without a tag element, the tag attribute is used. A missing attribute
						// gives "", which is skipped by the length check below.
						if (tagTagElement == null)
							tagName = tagElement.getAttribute("tag");
						else
							tagName = tagTagElement.getNodeValue();
						if (tagName == null) {
							NodeList textList = tagTagElement.getChildNodes();
							int maxTix = textList.getLength();
							for (int tix = 0; tix < maxTix; tix++) {
								Node textNode = textList.item(tix);
								String textNodeValue = textNode.getNodeValue();
								if (textNodeValue != null && textNodeValue.length() > 0) {
									tagName = textNodeValue;
								}//if
							}//for
						}//if
						tagName = tagName.trim();
						if (tagName.endsWith("\n"))
							tagName = tagName.substring(tagName.length() - 1).trim();
						NodeList tagValueNodes = tagElement.getElementsByTagName("Foundation.Extension_Mechanisms.TaggedValue.value");
						Element tagValueElement = (Element) tagValueNodes.item(0);
						String tagValue = null;
						if (tagValueElement == null)
							tagValue = tagElement.getAttribute("value");
						else
							tagValue = tagValueElement.getNodeValue();
						if (tagValue == null) {
							NodeList textList = tagValueElement.getChildNodes();
							int maxTix = textList.getLength();
							for (int tix = 0; tix < maxTix; tix++) {
								Node textNode = textList.item(tix);
								String textNodeValue = textNode.getNodeValue();
								if (textNodeValue != null && textNodeValue.length() > 0) {
									tagValue = textNodeValue;
								}//if
								// The text node of a documentation or description tag is
								// remembered. saveTaggedValuesInDescription can then write the
								// description back into it.
								if (tagName.equals("documentation") || tagName.equals("description")) {
									descriptionTextNode = textNode;
								}//if
							}//for
						}//if
						if (tagName != null && tagName.length() > 0) {
							// A namespace prefix on the tag name is dropped. For example,
							// "UML:alias" is stored as "alias".
							int hasColon = tagName.indexOf(":");
							if (hasColon >= 0) {
								tagName = tagName.substring(hasColon + 1);
							}//if
							String valueString;
							if (tagValue != null) {
								StringBuffer newValue = new StringBuffer();
								// Control characters become spaces, except a newline directly
								// followed by '@'. That newline is kept so the value still splits
								// into @tag lines. For example, "a\tb\n@x" becomes "a b\n@x".
								for (int chIndex = 0; chIndex < tagValue.length(); chIndex++) {
									char ch = tagValue.charAt(chIndex);
									if (Character.isISOControl(ch) &&
										(ch != '\n' || tagValue.length() <= (chIndex + 1) || tagValue.charAt(chIndex + 1) != '@')) {
										newValue.append(' ');
									} else {
										newValue.append(ch);
									}//if
								}//for
								valueString = newValue.toString().trim();
							} else {
								valueString = null;
							}//if
							if (verboseProperties) {
								log.println("      TaggedValue in modelElement.  tag=" + tagName + " value=" + valueString);
							}//if
							propertyMap.put(new String(tagName), valueString);
						}//if
					}//if
				}//for
			} else if (nodeName.equals("Foundation.Core.Namespace.ownedElement") || nodeName.equals("UML:Namespace.ownedElement")) {
				this.ownedElementsDomElement = (Element) aNode;
			} else if (nodeName.equals("Foundation.Core.ModelElement.stereotype")) {
				Element stereotypeElement = (Element) aNode;
				NodeList stereotypeNodes = stereotypeElement.getElementsByTagName("Foundation.Extension_Mechanisms.Stereotype");
				Element stereotypeSubElement = (Element) stereotypeNodes.item(0);
				String stereotypeIdRef = null;
				if (stereotypeSubElement == null) {
					stereotypeIdRef = stereotypeElement.getAttribute("xmi.idref");
				} else {
					stereotypeIdRef = stereotypeSubElement.getAttribute("xmi.idref");
				}//if
			} else if (nodeValue != null && nodeValue.length() > 0 && !nodeName.startsWith("#")) {
				imPropertyName = nodeName;
			}//if
			if (imPropertyName != null) {
				if (nodeValue != null) {
					StringBuffer newValue = new StringBuffer();
					// Unlike tagged values, plain child values have every control character
					// removed, newlines included. For example, "ab\ncd" becomes "abcd".
					for (int chIndex = 0; chIndex < nodeValue.length(); chIndex++) {
						char ch = nodeValue.charAt(chIndex);
						if (!Character.isISOControl(ch)) {
							newValue.append(ch);
						}//if
					}//for
					nodeValue = newValue.toString().trim();
					if (nodeValue.endsWith("\n"))
						nodeValue = nodeValue.substring(nodeValue.length() - 1).trim();
				}//if
				// Names that start with "UML:" are not stored in the map.
				if (imPropertyName.indexOf("UML:") != 0) {
					propertyMap.put(new String(imPropertyName), nodeValue);
				}//if
				if (imPropertyName.equalsIgnoreCase("description"))
					description = nodeValue;
				else if (imPropertyName.equalsIgnoreCase("codeName"))
					codeName = nodeValue;
				else if (imPropertyName.equalsIgnoreCase("shortName"))
					shortName = nodeValue;
				else if (imPropertyName.equalsIgnoreCase("longName"))
					longName = nodeValue;
				else if (imPropertyName.equalsIgnoreCase("packageCode"))
					packageCode = nodeValue;
				else if (imPropertyName.equalsIgnoreCase("name"))
					name = nodeValue;
			}//if
		}//for

		// set default visibility
		if (visibility == null) {
			// getElementsByTagName also finds visibility elements of nested features. The parent
			// check keeps only this element's own.
			Node visibilityElement = domElement.getElementsByTagName("Foundation.Core.ModelElement.visibility").item(0);
			if (visibilityElement != null && visibilityElement.getParentNode() == domElement) // its own, not a feature's
				visibility = getElementText((Element) visibilityElement, null, 0, "xmi.value");
		}//if
		if (visibility == null || visibility.length() == 0) {
			visibility = "public";
			propertyMap.put("visibility", visibility);
		}//if

		// Set the description
		if (this.descriptionTextNode == null) {
			this.descriptionTextNode = (Node) propertyMap.get("descriptionTextNode");
		}//if
		// Description sources in order: a child value, the "description" tag, the "documentation"
		// tag, and otherwise the empty string.
		if (this.description == null) {
			this.description = (String) propertyMap.get("description");
		}//if
		if (this.description == null) {
			this.description = (String) propertyMap.get("documentation");
		}//if
		if (this.description == null) {
			this.description = "";
		}//if

		// Check for properties within the description
		int mark;
		// A description starting with '@' is all tags. Otherwise, carriage returns are turned into
		// newlines and the tags start at the first "\n@".
		if (this.description.length() > 0 && this.description.charAt(0) == '@') {
			mark = 0;
		} else {
			this.description = this.description.replace('\r', '\n');
			mark = this.description.indexOf("\n@");
			if (mark < 0) {
				mark = this.description.indexOf("\r@");
			}//if
		}//if
		if (mark >= 0) {
			if (mark == 0) {
				this.descriptionSansTags = "";
			} else {
				this.descriptionSansTags = this.description.substring(0, mark);
			}//if
			// The delimiters come back as tokens, so a value keeps its inner spaces. Only the
			// single space after the tag name is skipped. For example, "Text\n@alias AB
			// C\n@ordinal 3" gives descriptionSansTags "Text", alias "AB C" and ordinal "3". A
			// value ends at the end of its line.
			StringTokenizer toker = new StringTokenizer(this.description.substring(mark) + '\n', "\n@ =", true);
			String tok = toker.nextToken();
			String lookAhead = null;
			while (toker.countTokens() > 0) {
				while (!tok.equals("@") && toker.countTokens() > 0) {
					tok = toker.nextToken();
				}//while
				if (tok.equals("@") && toker.countTokens() > 0) {
					tok = toker.nextToken();
					String tagName = tok;
					tok = toker.nextToken();
					if (tok.indexOf(" ") >= 0) {
						tok = toker.nextToken();
					}//if
					String tagValue = "";
					boolean end = false;
					lookAhead = null;
					while (!end && !tok.equals("\n") && !tok.equals("@") && toker.countTokens() > 0) {
						tagValue += tok;
						if (toker.countTokens() > 0) {
							tok = toker.nextToken();
						} else {
							end = true;
						}//if
						if (tok.equals("\n")) {
							if (toker.countTokens() > 0) {
								lookAhead = toker.nextToken();
								if (lookAhead.equals("@")) {
									end = true;
								}//if
							} else {
								end = true;
							}//if
						}//if
					}//while
					if (verboseProperties) {
						log.println("      TaggedValue in description.  tag=" + tagName + " value=" + tagValue);
					}//if
					if (tagName.length() > 0) {
						// Tags go through put so named fields are set. They also go into the map
						// so taggedValues lists them. They override earlier values for the same
						// name.
						this.put(tagName, tagValue);
						propertyMap.put(tagName, tagValue);
					}//if
				}//if
				if (lookAhead != null) {
					tok = lookAhead;
				} else if (toker.countTokens() > 0) {
					tok = toker.nextToken();
				}//if
			}//while
		} else {
			this.descriptionSansTags = this.description;
		}//if

		// directly map to some properties
		this.fullName = (String) propertyMap.get("name");

		// The ordinal is stored padded, and null becomes "".
		setOrdinal((String) propertyMap.get("ordinal"));

		// object identifiers and GUIDs.
		this.oId = (String) propertyMap.get("OID");
		// OID keys are tried in the order "OID", "oId", "oid".
		if (this.oId == null) {
			this.oId = (String) propertyMap.get("oId");
		}//if
		if (this.oId == null) {
			this.oId = (String) propertyMap.get("oid");
		}
		if (this.oId == null || this.oId.equals("")) {
			this.oId = "1.2.3.4.5.OID.8.9.10.11"; //obviously, not a valid oid.
		}//if
		// GUID keys are tried in the order "SCHEMAIDGUID", "SchemaIdGUId", "schemaIdGUId".
		this.guId = (String) propertyMap.get("SCHEMAIDGUID");
		if (this.guId == null) {
			this.guId = (String) propertyMap.get("SchemaIdGUId");
		}//if
		if (this.guId == null) {
			this.guId = (String) propertyMap.get("schemaIdGUId");
		}//if
		if (this.guId == null || this.guId.equals("")) {
			this.guId = "1.2.3.5.GUID.10.11"; //obviously, not a valid guid.
		}//if

		//determine names for the element
		String alias = (String) propertyMap.get("alias");
		if (this.codeName == null) {
			this.codeName = (String) propertyMap.get("codeName");
			if (this.codeName == null || this.codeName.equals("")) {
				this.codeName = (String) propertyMap.get("CodeName");
				if (this.codeName == null) {
					this.codeName = (String) propertyMap.get("codeName");
				}//if
			}//if
		}//if
		// shortName comes from the map's "shortName", else from a non-empty alias, else from the
		// name.
		this.shortName = (String) propertyMap.get("shortName");
		if (this.shortName == null || (this.shortName != null && this.shortName.length() == 0)) {
			if (this.name != null && alias != null && alias.length() > 0) {
				this.shortName = alias;
			} else if (alias != null && alias.length() > 0) {
				this.shortName = alias;
			} else if (this.name != null) {
				this.shortName = this.name;
			}//if
		}//if
		// longName comes from the map's "longName", else from the name, else from the alias.
		longName = (String) propertyMap.get("longName");
		if (longName == null || (longName != null && longName.length() == 0)) {
			if (this.name != null) {
				longName = this.name;
			} else if (alias != null) {
				longName = alias;
			}//if
		}//if
		this.fullName = (String) propertyMap.get("fullName");

		//check the names
		if (longName == null) {
			// Associations and Parameters may lack long and short names without an error.
			if (!(this instanceof Association) && !(this instanceof Parameter)) {
				log.println("ERROR: ModelElement " + getUniqueId() + " has no longName.  name=" + name + " shortName = " + shortName + " longName=" +
					longName + " codeName= " + codeName + " alias= " + alias + ".");
			}//if
		} else {
			if (this.longName.length() > maxLongNameLength) {
				log.println("WARNING: ModelElement " + getUniqueId() + " has longName longer than " + maxLongNameLength +
					" characters.  name=" + name + " shortName=" + shortName + " longName=" + longName + " codeName=" + codeName + " alias=" + alias + ".");
			}//if
		}//if
		if (shortName == null) {
			if (!(this instanceof Association) && !(this instanceof Parameter)) {
				log.println("ERROR: ModelElement " + getUniqueId() + " has no shortName.   name=" + name + " shortName = " + shortName + " longName=" + longName +
					" codeName=" + codeName + "alias=" + alias + ".");
			}//if
		}//if
		// A shortName that differs from alias is only logged. Both values are kept.
		if (shortName != null && alias != null) {
			if (!shortName.equals(alias)) {
				log.println("ERROR: ModelElement " + getUniqueId() + " has shortName that differs from its alias.  name=" + name + " shortName=" + shortName +
					" alias=" + alias + " longName=" + longName + " codeName=" + codeName + ".");
			}//if
		}//if

		// set other names for the element
		if (this.packageCode == null) {
			this.packageCode = (String) propertyMap.get("packageCode");
			if (this.packageCode == null || this.packageCode.equals("")) {
				this.packageCode = (String) propertyMap.get("PackageCode");
			}//if
		}//if
		// omiNamespace is the package code when there is one, else the xmi namespace. taggedValues
		// omits it when it equals xmiNamespace.
		omiNamespace = xmiNamespace;
		if (packageCode != null) {
			omiNamespace = packageCode;
		}//if
		if (this.omiNamespace != null) {
			propertyMap.put("omiNamespace", omiNamespace);
		}//if
	}//setup

	/**
	Create a new model element.
	@param type The type of model element to instantiate.
	*/
	public IModelElement newElement(String type) {
		IModelElement newElement = null;

		// Type names match exactly, and any other name returns null.
		if (type.equals("Method")) {
			newElement = new Method();
		} else if (type.equals("UmlClass")) {
			newElement = new UmlClass();
		} else if (type.equals("Attribute")) {
			newElement = new Attribute();
		} else if (type.equals("Parameter")) {
			newElement = new Parameter();
		} else if (type.equals("DataType")) {
			newElement = new DataType();
		}//if

		return newElement;
	}//newElement

	public String stereotype = null;
	/**
	The maximum length of the shortName property.
	*/
	protected static int maxShortNameLength = 12;

	/**
	Accessor for maxShortNameLength.
	@see #maxShortNameLength
	*/
	protected int getMaxShortNameLength() {
		return maxShortNameLength;
	}//getMaxShortNameLength

	public String codeName;
	/**
	The maximum length of the codeName property.
	*/
	protected static int maxCodeNameLength = 3;

	public String longName;
	public String fullName;
	private String visibility;
	public String description;
	public String descriptionSansTags;
	/**
	The DOM element for the UML element.
	**/
	public Element domElement;

	/**
	The DOM element for the Foundation.Core.ModelElement.taggedValue section.
	**/
	public Element tagsDomElement;

	/**
	A pointer to the &lt;Foundation.Core.Namespace.ownedElement&gt; or &lt;UML:Namespace.ownedElement&gt; element.
	*/
	public Element ownedElementsDomElement;

	/**
	The DOM node of the description if one is found, otherwise <code>null</code>.
	*/
	public Node descriptionTextNode = null;

	/**
	"true" if the object has been disabled, otherwise <code>null</code>.
	*/
	public String disabled = null;

	/**
	The DOM node that tagged values are added to.
	**/
	public Node taggedValuesNode = null;

	/**
	The children of this DOM element.
	**/
	protected NodeList childrenNodes;

	/**
	Get the text of the input DOM element for the specified subElementName,
	by looking first within an xmi.id attribute, then an xmi.value attribute, then
	within the children of that subelement.
	<br>
	@param parentElement the parent of the subElement containing ordinal sub-elements.
	@param subElementName the subelement whose text is being sought, or if null the parentElement itself.
	@param index the ordinal position of the element whose text is desired (if more than one child with the same name).
	@return a String containing the element text, or null.
	*/
	public String getElementText(Element parentElement, String subElementName, int index) {
		// The first call already falls back to the child text when there is no xmi.id attribute.
		// So xmi.value is only tried when xmi.id is empty, or when it is absent and the child text
		// is empty.
		String text = getElementText(parentElement, subElementName, index, "xmi.id");
		if (text == null || text.length() == 0)
			text = getElementText(parentElement, subElementName, index, "xmi.value");
		return text;
	}//getElementText(with attribute name inference)

	/**
	Get the text of the input DOM element for the specified subElementName,
	by looking first within an attribute, then joining the trimmed text of the children
	of that subelement.
	<br>
	@param parentElement the parent of the subElement containing ordinal sub-elements.
	@param subElementName the subelement whose text is being sought, or if null the parentElement itself.
	@param index the ordinal position of the element whose text is desired (if more than one child with the same name).
	@param attributeName the name of the attribute whose value is sought
	@return a String containing the element text, or null.
	*/
	public String getElementText(Element parentElement, String subElementName, int index, String attributeName) {
		Element anElement = parentElement;
		//subelement specified, need to navigate downwards
		if (subElementName != null) {
			// getElementsByTagName searches all descendants, not only direct children. An index
			// past the last match gives null here.
			anElement = (Element) anElement.getElementsByTagName(subElementName).item(index);
		}//if

		//check for element
		if (anElement == null) {
			return null;
		}//if
		String valueString = null;

		//check for attribute value
		Attr xmiIdAttr = anElement.getAttributeNode(attributeName);
		if (xmiIdAttr != null) {
			valueString = xmiIdAttr.getValue();
		}//if
		if (valueString != null) {
			return valueString;
		}//if

		//or, build from the text of the children
		StringBuffer value = new StringBuffer();
		NodeList childrenList = anElement.getChildNodes();
		int maxIx = childrenList.getLength();
		for (int ix = 0; ix < maxIx; ix++) {
			Node child = childrenList.item(ix);
			short childType = child.getNodeType();
			String childValue = child.getNodeValue(); //mostly null
			if (childValue != null) {
				childValue = childValue.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ').trim();
			}//if
			if (childValue != null && childValue.length() > 0) {
				value.append(childValue);
			} else if(childType == Node.TEXT_NODE) {
				Text text = (Text) child;
				String textvalue = text.getNodeValue();
				if (textvalue != null) {
					value.append(textvalue.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ').trim());
				}//if
			}//if
		}//for
		return new String(value.toString());
	}//getElementText


	/**
	The significant ordinal position of the current element within its parent.
	*/
	protected String ordinal;

	/**
	Autogenerated ordinal value, if no fixed ordinal is provided.
	*/
	protected String autoOrdinal = null;

	/**
	The package code of the element, which can be null.
	@see #getPackageCode()
	*/
	private String packageCode;

	public String getPackageCode() {
		return packageCode;
	}//getPackageCode

	/**
	Get the significant ordinal position of the current element within its parent.
	@return a zero-filled string value of fixed length, or an empty string.
	*/
	public String getOrdinal() {
		return ordinal;
	}//getOrdinal

	/**
	The fixed length of the string representation of the ordinal.
	*/
	public int getOrdinalFixedLength() {
		return 5;
	}//getOrdinalFixedLength

	/**
	Set the <b>ordinal</b> property value to
	one that is left filled with zeroes, such as "00101"
	when user input ordinal is less than the fixed length value and has no '-'.
	@param ordinal the significant ordinal position of the current element within its parent.
	*/
	public void setOrdinal(String ordinal) {

		if (ordinal == null) {
			ordinal = "";
		} else {
			int fixedLength = getOrdinalFixedLength();
			// Padding stops at the fixed length and is skipped for values containing '-'. For
			// example, "101" becomes "00101", "-3" stays "-3", and "123456" is left as it is.
			while (ordinal.length() < fixedLength && ordinal.indexOf("-") < 0) {
				ordinal = "0" + ordinal;
			}//while
		}//if
		this.ordinal = ordinal;
		propertyMap.put("ordinal", ordinal);
	}//setOrdinal(String)


	/**
	Set the <b>ordinal</b> property value to
	one that is left filled with zeroes, such as "00101"
	when user input ordinal is less than the fixed length value.
	@param ordinal the significant ordinal position of the current element within its parent.
	*/
	public void setOrdinal(int ordinal) {
		// For example, 7 is stored as "00007".
		setOrdinal(new Integer(ordinal).toString());
	}//setOrdinal(int)


	/**
	Set the regular name of this element.
	@param name the element's regular name.
	*/

	public void setName(String name)
	{
		this.name = name;
		setFullName();
	}//setName()


	/**
	If a fullName is defined for this element, then
	load the tagged values registered for the fullName.
	*/

	public void setFullName() {
		if (fullName != null) {
			establishFullName();
		}//if
	}//setFullName()


	/**
	Set the full name of this element and load
	the tagged values registered for it.
	@param fullName the element's fully expressed declaration name.
	*/

	public void setFullName(String fullName)
	{
		this.fullName = fullName;
		establishFullName();
	}//setFullName(String)

	/**
	Record the fullName as a property and load the tagged values of the model
	registered under the fullName, or else under the xmi namespace qualified fullName.
	*/

	public void establishFullName()
	{
		propertyMap.put("fullName", fullName);
		if (model == null) {
			model = (Model) Model.singletonModel;
		}//if
		// Unlike the id lookups, the fullName key is not upper-cased. The namespace-qualified key
		// is only tried when the plain name has no entry.
		HashMap taggedValues = model.getTagMapById(fullName);
		if (taggedValues == null) {
			taggedValues = model.getTagMapById(xmiNamespace + ":" + fullName);
		}//if
		if (taggedValues != null) {
			loadProperties(taggedValues);
		}//if
	}//establishFullName()


	/**
	Set the package code of this element.
	@param packageCode the element's package designation.
	*/
	public void setPackageCode(String packageCode)
	{
		this.packageCode = packageCode;
	}//setPackageCode()


	/**
	Indicate that there is another element whose
	properties should be used by this object, and take over its model.
	@param surrogate the element that this object
	should inherit from, if a property is not found
	within this one.
	*/

	protected void setSurrogate(ModelElement surrogate)
	{
		this.surrogate = surrogate;
		// The surrogate must not be null. This element then uses the surrogate's model.
		this.model = surrogate.model;
	}//setSurrogate()


	/**
	Return the surrogate of this object.
	@return the surrogate element, or <code>null</code> if none is set.
	*/

	protected ModelElement getSurrogate()
	{
		return this.surrogate;
	}//getSurrogate()


	/**
	Set the XMI id for the model element.
	*/
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}//setUniqueId


	/**
	Get the XMI id for the model element.
	@return the XMI id of the model element, or <code>null</code> if there isn't one
	*/
	public String getUniqueId() {
		return this.uniqueId;
	}//getUniqueId


	/**
	A surrogate element for this object, whose properties are used
	when a property is not found on this element.
	*/
	protected ModelElement surrogate = null;
}//ModelElement

package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IDataType;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModel;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.gettablePropertyMap;
import com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.util.DOMWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The XMI-backed model: it parses a model document and an optional tags document, indexes classes,
 * data types, stereotypes and packages, and lets new tagged values be written back.
 */
public class Model
    implements IModel, gettablePropertyMap
{
	/**
	 * Set by the first constructor call and cleared by finish().
	 */
	public static IModel singletonModel = null; // There should only be one Model object, and this points to it.

	private String name = null;
		
	// Unique Id.  For an XMI Model element, the document does not define its
	// Model's XMI.id.  It must be something unique, but we don't care what it is.
	// So for an XMI document, we will create a uniqueId and dictionary entry
	// that start with 'model:' So for this one.
	private String uniqueId = "model:model"; // Dictionary entry id for this model
	
	private String shortName		= null;
	private String longName			= null;
	private String fullName 		= null;
	private String description 		= null;

	private String metamodelName = "UML";            // what the document says, or "UML" if it doesn't say anything
	private String tagsMetamodelName = "UML";
	private String metamodelVersion = "unknown";     // what the document says, or "unknown" if it doesn't say anything
	private String tagsMetamodelVersion = "unknown";
	/** content element from the model document */
	public Element contentElement = null;
	/** content element from tags document, if one was loaded */
	private Element tagsContentElement = null;
	/** tags content element whose tagged values have already been read */
	private Element tagsContentElementLoaded = null;
	
	/**
	 * Counts tags appended by addTaggedValue. finish() saves the tags document only when this is
	 * above zero.
	 */
	private int numberOfTagsAdded = 0;
	
	private Package topPackage;	// for the top level model name from the document
	
	private String systemDateString = null;	// This is set in the constructor to talk about when this
												// Model object was constructed, which is approximately
												// when the programs using this object started.

	public String currentXMINamespace = null;
			
	String ordinal = null; // will get set to some number relating to the level number, in case that shows up in any classes.
	

	int packageOrdinal = 0;
							
	private boolean verbose = false;
	private boolean verboseTaggedValue = false;



	/**
	 * Creates the single Model object and reads the verbosity settings from the System properties.<br>
	 */
	public Model()
	{
		// A second construction returns before its dictionaries are created, so every dictionary
		// of that instance stays null.
		if (singletonModel != null) {
			log.println("ERROR: Somebody tried to create a second Model !That 's a no-no.");
			return;
		}
		singletonModel = this;
		
		// The flag is on whenever the property is present, whatever its value, even an empty one.
		String test = System.getProperty("ModelCompiler.verbose.model");
		if (test != null) {
			verbose = true;
		}
		
		test = System.getProperty("ModelCompiler.verbose.taggedValue");
		if (test != null) {
			verboseTaggedValue = true;
		}
		
		java.util.Date d = new java.util.Date();
		systemDateString = d.toString();
	
		classDictionary = new Hashtable();
		classDictionaryByShortName = new Hashtable();
		classDictionaryByCodeName = new Hashtable();
		classDictionaryById = new Hashtable();
		dataTypeDictionaryByShortName = new Hashtable();
		dataTypeDictionaryById = new Hashtable();
		stereotypeDictionaryByShortName = new Hashtable();
		stereotypeDictionaryById = new Hashtable();
		packageByName = new Hashtable();
		lnkUmlClasses = new Vector();
		lnkAssociations = new Vector();
	}

	/**
	 * Loads the model pointed to by the inputStream or URL provided, using JAXP.
	 * 
	 * @return returns true if the model document was loaded and read.
	 * 
	 */
	public boolean load()
	{
			//---------------------------------------------------------------------
			// First parse the model document, then the tags document.
			//---------------------------------------------------------------------
			javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			// If the parser rejects a feature, only a warning is logged and parsing still goes
			// ahead.
			try
			{
				// refuse external entities and external DTDs in the model and tags documents
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				dbf.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
			}
			catch (javax.xml.parsers.ParserConfigurationException pce)
			{
				log.println ("WARNING: XML parser cannot disable external entities: " + pce);
			}
			javax.xml.parsers.DocumentBuilder m_docBuilder = null;
			// Clears any previous document so that a failed parse cannot leave the earlier model
			// in place.
			document = null;
			String spec = null;
			try
			{
				long before = System.currentTimeMillis();
				
				m_docBuilder = dbf.newDocumentBuilder();
				log.println ("Parsing will be done using " + m_docBuilder);

				// An input stream takes precedence over the uri. A parse failure of any kind is
				// only logged and leaves document null, so load() then returns false at the end.
				if (inputStream != null) {
					org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource(inputStream);
					spec = " " + inputStream;
					document = m_docBuilder.parse(inputSource);
				}
				else {
					document = m_docBuilder.parse(uri);
					spec = "URL " + uri;
				}
			
				long after = System.currentTimeMillis();
				log.println ("Parsing of " + spec + " took " + (after - before) + " milliseconds.");
		
			}
			catch (org.xml.sax.SAXParseException spe)
			{
				log.println ("ParseException caught parsing " + spec + ": " + spe);
			}
			catch (org.xml.sax.SAXNotRecognizedException ex)
			{
				log.println ("ParseException caught parsing " + spec + ": " + ex);
			}
			catch (org.xml.sax.SAXNotSupportedException ex)
			{
				log.println ("ParseException caught parsing " + spec + ": " + ex);
			}
			catch (org.xml.sax.SAXException se)
			{
				log.println ("ParseException caught parsing " + spec + ": " + se);
				if (se.getException() != null)
					se.getException().printStackTrace(System.err);
				else
					se.printStackTrace(System.err);
			}
			catch (Exception e)
			{
				log.println ("ParseException caught parsing " + spec + ": " + e);
				e.printStackTrace(System.err);
			}

			// The tags document is parsed only on the first load. A later load reuses it, and if
			// neither tagsInputStream nor tagsUri is set, tagsDocument stays null.
			if (tagsDocument == null) {
				try
				{
					long before = System.currentTimeMillis();
					
					m_docBuilder = dbf.newDocumentBuilder();
	
					if (tagsInputStream != null) {
						org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource(tagsInputStream);
						spec = " " + tagsInputStream;
						tagsDocument = m_docBuilder.parse(inputSource);
					}
					else if (tagsUri != null) {
						tagsDocument = m_docBuilder.parse(tagsUri);
						spec = "URL " + tagsUri;
					}
				
					long after = System.currentTimeMillis();
					log.println ("Parsing of " + spec + " took " + (after - before) + " milliseconds.");
			
				}
				catch (org.xml.sax.SAXParseException spe)
				{
					log.println ("ParseException caught parsing " + spec + ": " + spe);
				}
				catch (org.xml.sax.SAXNotRecognizedException ex)
				{
					log.println ("ParseException caught parsing " + spec + ": " + ex);
				}
				catch (org.xml.sax.SAXNotSupportedException ex)
				{
					log.println ("ParseException caught parsing " + spec + ": " + ex);
				}
				catch (org.xml.sax.SAXException se)
				{
					log.println ("ParseException caught parsing " + spec + ": " + se);
					if (se.getException() != null)
						se.getException().printStackTrace(System.err);
					else
						se.printStackTrace(System.err);
				}
				catch (Exception e)
				{
					log.println ("ParseException caught parsing " + spec + ": " + e);
					e.printStackTrace(System.err);
				}
			}
			
			//-----------------------------------------------------------------------
			// so now we can read the document.
			//-----------------------------------------------------------------------
			if (lnkPackages == null)
				lnkPackages = new Vector();	// no packages yet, so create it

			if (document != null)
			{
				Element rootElement = document.getDocumentElement();

				Element headerElement = (Element)rootElement.getElementsByTagName("XMI.header").item(0);
				Element metamodelElement = headerElement == null ? null : (Element)headerElement.getElementsByTagName("XMI.metamodel").item(0);
				if (metamodelElement != null) {
	
					Attr valueAttr = metamodelElement.getAttributeNode("xmi.name");
					if (valueAttr != null)
						metamodelName = valueAttr.getValue();
					if (metamodelName != null) 
						metamodelName = new String(metamodelName);		
					
					valueAttr = metamodelElement.getAttributeNode("xmi.version");
					if (valueAttr != null)
						metamodelVersion = valueAttr.getValue();
					if (metamodelVersion != null) 
						metamodelVersion = new String(metamodelVersion);					
				}
				
				contentElement = (Element)rootElement.getElementsByTagName("XMI.content").item(0);
				if (contentElement == null) {
					log.println ("ERROR: Input file is not a proper XMI document.");
					return false;
				}
				// The older tag name is tried first, then the "UML:" prefixed one. Only the first
				// match in the content element is used.
				Element modelElement = (Element)contentElement.getElementsByTagName("Model_Management.Model").item(0);
				if (modelElement == null) {
					// NEMOptimus uses UML: for the namespace.  So if we don't find it with the
					// older data, try it with the UML: prefix.
					modelElement = (Element)contentElement.getElementsByTagName("UML:Model").item(0);
				}
				if (modelElement == null) {
					log.println ("ERROR: Input file is not a proper XMI document.");
					return false;
				}

				Attr valueAttr;
				String modelName = null;

				valueAttr = modelElement.getAttributeNode("name");
				if (valueAttr != null)
					modelName = valueAttr.getValue();
				if (modelName != null)
					modelName = new String(modelName);

				// Without a name attribute, the name is the concatenation of the text children of
				// the first name element, each with tabs and line breaks turned into spaces and
				// trimmed.
				if (modelName == null) {
					// try to get it the brute force way
					NodeList namesList = modelElement.getElementsByTagName("Foundation.Core.ModelElement.name");

					Element nameElement = (Element)namesList.item(0);
					NodeList childrenNodes = nameElement.getChildNodes();
					modelName = "";
					
					int maxIndex = childrenNodes.getLength();
					for (int index = 0; index < maxIndex; index++) {
						Node aNode = childrenNodes.item(index);
						String nodeValue = aNode.getNodeValue();
						if (nodeValue != null) nodeValue = new String(nodeValue);
						if (nodeValue != null) 
							nodeValue = nodeValue.replace('\t',' ').replace('\r',' ').replace('\n',' ').trim();
						modelName = modelName + nodeValue;
					}
				}
				
				if (modelName != null)
					modelName = new String(modelName);
	
				if (modelName == null)
					modelName = "Untitled";
					
				// A model named "Project" is renamed to "uml1". This also overrides a name kept
				// from an earlier load.
				if (modelName.equals("Project")) {
					modelName = "uml1";
					name = modelName;
				}

				currentXMINamespace = modelName; // may need it later.
				
				// Only the first loaded model sets name, while currentXMINamespace follows every
				// load.
				if (name == null) {
					name = modelName;
				}
				
				shortName = name;
				fullName = name;
				longName = name;
				

				// Takes the digits after "uml" as the ordinal, e.g. "uml12" gives "12". A name of
				// exactly "uml" gives an empty ordinal, which lets the next check apply.
				if ((ordinal == null || ordinal.length() == 0) && name.startsWith("uml")) {
					ordinal = name.substring(3);	// strip off the leading uml
				}
				
				// Applies only when no ordinal was found above, e.g. "CommonModel" gives "3".
				if ((ordinal == null || ordinal.length() == 0) && name.indexOf("Common") >= 0
					&& name.indexOf("Model") >= 0) {	// an exception for the model common document.
					ordinal = "3";
				}
			
				// The tags document's header and content are read only once, when
				// tagsContentElement is still unset.
				if (tagsDocument != null && tagsContentElement == null) {
					Element tagsRootElement = tagsDocument.getDocumentElement();
	
					Element tagsHeaderElement = (Element)tagsRootElement.getElementsByTagName("XMI.header").item(0);
					metamodelElement = tagsHeaderElement == null ? null : (Element)tagsHeaderElement.getElementsByTagName("XMI.metamodel").item(0);
					if (metamodelElement != null) {
		
						valueAttr = metamodelElement.getAttributeNode("xmi.name");
						if (valueAttr != null)
							tagsMetamodelName = valueAttr.getValue();
						if (tagsMetamodelName != null) 
							tagsMetamodelName = new String(tagsMetamodelName);						
						
						valueAttr = metamodelElement.getAttributeNode("xmi.version");
						if (valueAttr != null)
							tagsMetamodelVersion = valueAttr.getValue();
						if (tagsMetamodelVersion != null) 
							tagsMetamodelVersion = new String(tagsMetamodelVersion);					
					}
					
					tagsContentElement = (Element)tagsRootElement.getElementsByTagName("XMI.content").item(0);
					if (tagsContentElement == null) {
						log.println ("ERROR: tags file is not a proper XMI document.");
						return false;
					}
				}				
				//----------------------------------------------
				// Create the dictionary for the tags.  See if any tags are assigned to the model document itself.
				//----------------------------------------------
				//---------------------------------------------------
				// For each tagged document, get its id.  Add that id and its tagged values.
				//---------------------------------------------------
				if (tagDictionaryById == null) {
					// Created only on the first load, so tags from every later load go into the
					// same dictionary.
					tagDictionaryById = new HashMap();

					// put an entry in the id dictionary for the model itself.
					myTagDictionary = new HashMap();		// an empty dictionary for tags for the model element
					// The model's own tags are stored under its uniqueId upper-cased,
					// "MODEL:MODEL". get() and put() read and write this map.
					tagDictionaryById.put(uniqueId.toUpperCase(), myTagDictionary);
				}	// end of creating tagDictionary when it is null	
			
				// Order matters: the model document's UML: tags, then its Foundation tags, then
				// the tags document's tags. A later put overrides an earlier one.
				Vector allTags = new Vector();	// For building a list of tags to be incorporated into the dictionary
				
				NodeList tagsList = null;	// tagged value elements found in the model document's content element

				int maxIndex = 0;
				Element newTag;

				tagsList = contentElement.getElementsByTagName("UML:TaggedValue");
				maxIndex = tagsList.getLength();
				for (int index = 0; index < maxIndex; index++) {
					newTag = (Element)tagsList.item(index);
			
					allTags.addElement(newTag);
				}
				if ((verboseTaggedValue || verbose) && maxIndex > 0) log.println("NOTE: " + maxIndex + " tags loaded from model document content element " + contentElement);


				tagsList = contentElement.getElementsByTagName("Foundation.Extension_Mechanisms.TaggedValue");
				maxIndex = tagsList.getLength();
				for (int index = 0; index < maxIndex; index++) {
					newTag = (Element)tagsList.item(index);
			
					allTags.addElement(newTag);
				}				
				if ((verboseTaggedValue || verbose) && maxIndex > 0) log.println("NOTE: " + maxIndex + " tags loaded from model document content element " + contentElement);


				NodeList auxTagsList = null;

				//----------------------------------------------------
				// Tags from the tags document are added after the model document's own tags,
				// so they override them in the dictionary.
				//---------------------------------------------------- 
				String tagsContentDescription = null;
				// tagsContentElementLoaded ensures the tags document's tagged values are added
				// only once, even when load() is called again for another model document.
				if (tagsContentElement != null && tagsContentElementLoaded == null) {
	
					valueAttr = tagsContentElement.getAttributeNode("description");
					if (valueAttr != null)
						tagsContentDescription = valueAttr.getValue();
					if (tagsContentDescription != null) 
						tagsContentDescription = new String(tagsContentDescription);
					
				
					auxTagsList = tagsContentElement.getElementsByTagName("UML:TaggedValue");
					maxIndex = auxTagsList.getLength();
					for (int index = 0; index < maxIndex; index++) {
						newTag = (Element)auxTagsList.item(index);
				
						allTags.addElement(newTag);
					}
					if ((verboseTaggedValue || verbose) && maxIndex > 0) log.println("NOTE: " + maxIndex + " tags loaded from tags document content element " + tagsContentElement);


					auxTagsList = tagsContentElement.getElementsByTagName("Foundation.Extension_Mechanisms.TaggedValue");
					maxIndex = auxTagsList.getLength();
					for (int index = 0; index < maxIndex; index++) {
						newTag = (Element)auxTagsList.item(index);
				
						allTags.addElement(newTag);
					}
					if ((verboseTaggedValue || verbose) && maxIndex > 0) log.println("NOTE: " + maxIndex + " tags loaded from tags document content element " + tagsContentElement);

					tagsContentElementLoaded = tagsContentElement;
				} // end of processing tagsDocument
				
				Enumeration allTagsList = allTags.elements();
				String currentElementId = null;
				HashMap currentElementTags = null;
				while (allTagsList.hasMoreElements()) {
					newTag = (Element)allTagsList.nextElement();
				
					String idref = null;
					String tag = null;
					String value = null;
					Node descriptionTextNode = null;
	
					// The element being tagged comes from a nested reference when there is one,
					// otherwise from the modelElement attribute.
					Element taggedElement = (Element) newTag.getElementsByTagName("UML:TaggedValue.modelElement").item(0);
					if (taggedElement == null) {	// try NEM's variation	
	
						taggedElement = (Element) newTag.getElementsByTagName("Foundation.Extension_Mechanisms.TaggedValue.modelElement").item(0);
					}

					if (taggedElement != null) {
						Element reference = (Element) taggedElement.getElementsByTagName("Foundation.Core.ModelElement").item(0);
						// With the UML: form, the first child element of any name is taken as the
						// reference.
						if (reference == null) // a UML: reference is named after the kind of element it refers to
							reference = (Element) taggedElement.getElementsByTagName("*").item(0);
						idref = reference.getAttribute("xmi.idref");
					}
					else {
						idref = newTag.getAttribute("modelElement");
	
					}
	
					tag = newTag.getAttribute("tag");
	
					// The tag name comes from the "tag" attribute, then from "name", then from the
					// text of a nested tag element.
					if (tag == null || tag.length() == 0) tag = newTag.getAttribute("name");
					if (tag == null || tag.length() == 0) {	
						// NEMOptimus has a nested element for the tag name
	
						String nameValue = null;
						NodeList valueList = newTag.getElementsByTagName("UML:TaggedValue.tag");
						int maxValueIndex = valueList.getLength();
						if (maxValueIndex == 0) {
							valueList = newTag.getElementsByTagName("Foundation.Extension_Mechanisms.TaggedValue.tag");
							maxValueIndex = valueList.getLength();
						}
						for (int valueIndex = 0; valueIndex < maxValueIndex; valueIndex++) {
							Element tagValueElement = (Element)valueList.item(valueIndex);
							
							nameValue = tagValueElement.getNodeValue();
							if (nameValue == null) {
								// collect the text of the child nodes instead
								NodeList textList = tagValueElement.getChildNodes();
								
								int maxTix = textList.getLength();
								for (int tix = 0; tix < maxTix; tix++) {
									Node textNode = textList.item(tix);
	
									String textNodeValue = textNode.getNodeValue();
	
									if (textNodeValue != null && textNodeValue.length() > 0) 
										nameValue = textNodeValue;
									tag = tag + nameValue;
								}
							}
						}
					}
	
					// Drops everything up to the first colon, e.g. "LDM:length" becomes "length".
					if (tag != null &&  tag.length() > 0) {
						// The tag may carry a namespace prefix such as 'LDM:', so get rid of it if it is there
						int colonAt = tag.indexOf(':');
						if (colonAt >= 0) { // there is a namespace prefix.  Just toss it.
							tag = tag.substring(colonAt + 1);
						}
					}
	
					value = newTag.getAttribute("value");
					
					// With no value attribute, the value comes from the text of nested value
					// elements, in the order value, Foundation value, then dataValue. The texts of
					// several elements are concatenated.
					if (value == null || value.length() == 0) {
						NodeList valueList = newTag.getElementsByTagName("UML:TaggedValue.value");
						int maxValueIndex = valueList.getLength();
						if (maxValueIndex == 0) {
							valueList = newTag.getElementsByTagName("Foundation.Extension_Mechanisms.TaggedValue.value");
							maxValueIndex = valueList.getLength();						
						}
	
						if (maxValueIndex == 0) {
							valueList = newTag.getElementsByTagName("UML:TaggedValue.dataValue");
							maxValueIndex = valueList.getLength();						
						}						
	
						String tagValue = null;
						value = "";
						for (int valueIndex = 0; valueIndex < maxValueIndex; valueIndex++) {
							Element tagValueElement = (Element)valueList.item(valueIndex);
							
							tagValue = tagValueElement.getNodeValue();
							
							if (tagValue == null) {
								// collect the text of the child nodes instead
								NodeList textList = tagValueElement.getChildNodes();
								
								int maxTix = textList.getLength();
								for (int tix = 0; tix < maxTix; tix++) {
									Node textNode = textList.item(tix);
	
									String textNodeValue = textNode.getNodeValue();
	
									if (textNodeValue != null && textNodeValue.length() > 0) 
										tagValue = textNodeValue;
									value = value + tagValue;
									if (tag.equals("documentation") || tag.equals("description"))
										descriptionTextNode = textNode;
								}
							}
						}
	
						value = value.trim();
						if (value.length() > 0) {
							char lastChar = value.charAt(value.length() - 1);
							while ("\n\r\t ".indexOf(lastChar) >= 0) {
								value = value.substring(0, value.length() - 1);
								lastChar = value.charAt(value.length() - 1);
							}
						}
					}
	
					// Append the namespace if the idref is not qualified.
					// A 16 character idref containing a dot is a vpuml uniqueId and still gets the namespace.
					// A dot at position 5 or earlier is taken as a namespace qualifier.
					int dotMark = idref.indexOf('.');
					// A 16-character idref that contains a dot is treated as unqualified: dotMark
					// is forced to -1 so the namespace prefix is still added below.
					if (dotMark >= 0 && idref.length() == 16)
					{
						if (verboseTaggedValue) log.println("DEBUG: vpuml uniqueId with dot.  idref=" + idref + " dotMark=" + dotMark);
						dotMark = -1;	// force it to go on and add the current namespace
					}
					if (dotMark > 14 && (idref.length() - dotMark) < 3 && verboseTaggedValue)
						log.println("DEBUG: suspicious dotMark=" + dotMark);
						
					// Prefixes the current model name unless the idref already has a colon or a
					// dot at position 5 or earlier. With namespace "uml1": "EAID_42" becomes
					// "uml1:EAID_42", "Pkg.Cls" (dot at 3) stays as it is, and "x:abc" stays as it
					// is.
					if (this.currentXMINamespace != null && idref.indexOf(':') < 0  
						&& (dotMark == -1 || dotMark > 5) )
					{
						idref = this.currentXMINamespace + ":" + idref;			
					}
					
					if (verboseTaggedValue) log.println("DEBUG: taggedValue  idref=" + idref + " tag=" + tag + " value=" + value);
					if (idref == null || idref.length() == 0 || tag == null || tag.length() == 0) {
						log.println("ERROR: taggedValue has missing idref or tag.  idref=" + idref + " tag=" + tag + " element=" + newTag);
					}
					// Consecutive tags for the same idref reuse the map already fetched. The
					// dictionary is keyed by the upper-cased idref, so ids that differ only in
					// case share one map.
					if (!idref.equals(currentElementId))
						currentElementTags = (HashMap) tagDictionaryById.get(idref.toUpperCase());
						
					currentElementId = idref;
					if (currentElementTags == null) {
						currentElementTags = new HashMap();
						tagDictionaryById.put(idref.toUpperCase(), currentElementTags);				
					}
					
					// A later tag with the same name for the same element overwrites the earlier
					// value. Because the tags document's tags come last in allTags, they win over
					// the model document's tags.
					currentElementTags.put(tag, value);
	
					// The DOM text node of a documentation or description tag is stored next to
					// the string value under a fixed key. Only the last such node is kept.
					if (descriptionTextNode != null) 
						currentElementTags.put("descriptionTextNode", descriptionTextNode);
				}
				
				// OK, now we have the top level Package, so read it.
				Package newPackage = new Package(modelElement, null);
	
				// The first load sets topPackage. Each later load grafts its package under that
				// first one instead of replacing it.
				lnkPackages.addElement(newPackage);
				if (topPackage == null) topPackage = newPackage;
				else graftModel(newPackage); // Combine newPackage with topPackage
				
				getContainedElements();
	
				// The Vector filled by registerClass is replaced by the top package's own list.
				// This must run after getContainedElements, which reads the package contents.
				lnkUmlClasses = (Vector)topPackage.get("lnkUmlClasses");

				m_docBuilder = null;
				dbf = null;
				
				return true;
			}	// end of procesing of document element
			
			log.println("ERROR: model document could not be loaded.");
			return false;

	} // end of load()
	
	/**
	 * Reads the contents of a newly loaded top package and adds it as a sub package of the existing top package.
	 */
	protected void graftModel(Package newTopPackage)
	{
		newTopPackage.getContainedElements(); // do it for the new topPackage too

		// combine newTopPackage with topPackage
		this.topPackage.addSubPackage(newTopPackage);

	} // end of graftModel()

	/**
	 * Saves the model to the document path name provided.  The level must be loaded for this to be meaningful.
	 * 
	 * @return returns true if there are no exceptions during the save process.
	 * 
	 */
	public boolean save(String newDocumentPathname)
	{
		boolean success = false;
		
		log.println("NOTE: Beginning to save model to " + newDocumentPathname);
		long before = System.currentTimeMillis();
		
		try {
			// Now we call a writer to do its thing.
			DOMWriter writer = new DOMWriter(false);
			// Creates or truncates the target file. Output is encoded as UTF-8, and any exception
			// makes the method return false.
			java.io.FileOutputStream fos = new java.io.FileOutputStream(newDocumentPathname);
			
			java.io.OutputStreamWriter osw = new java.io.OutputStreamWriter(fos, "UTF8");
			
			PrintWriter printWriter = new PrintWriter(osw);
			
			writer.setOut(printWriter);
			
			writer.print(this.document);
	
			fos.close();
			
			success = true;
		}
		catch (Exception e) {
			log.println("ERROR: Exception occurred while trying to save model to " + newDocumentPathname + " Exception: " + e);
			e.printStackTrace();
		}
		
		long after = System.currentTimeMillis();
		log.println ("Note: Writing took " + (after - before) + " milliseconds.");		

		return success;	
	} // end of save()
	
	/**
	 * Saves the tags to the document path name provided.  The level must be loaded for this to be meaningful.
	 * 
	 * @return returns true if there are no exceptions during the save process.
	 * 
	 */
	public boolean saveTags(String newDocumentPathname)
	{
		boolean success = false;
		
		log.println("NOTE: Beginning to save tags to " + newDocumentPathname);
		long before = System.currentTimeMillis();
		
		try {
			// Now we call a writer to do its thing.
			DOMWriter writer = new DOMWriter(false);
			java.io.FileOutputStream fos = new java.io.FileOutputStream(newDocumentPathname);
			
			java.io.OutputStreamWriter osw = new java.io.OutputStreamWriter(fos, "UTF8");
			
			PrintWriter printWriter = new PrintWriter(osw);
			
			writer.setOut(printWriter);
			
			writer.print(this.tagsDocument);
	
			fos.close();
			
			success = true;
		}
		catch (Exception e) {
			log.println("ERROR: Exception occurred while trying to save tags to " + newDocumentPathname + " Exception: " + e);
			e.printStackTrace();
		}
		
		long after = System.currentTimeMillis();
		log.println ("Note: Writing took " + (after - before) + " milliseconds.");		

		return success;	
	} // end of saveTags()

	/**
	 * getPackages (for IModel) returns an Enumeration of the Package objects of this model.
	 * 
	 */
	public Enumeration getPackages()
	{
		return lnkPackages.elements();
	} // end of getPackages()
	
	/**
	 * getAssociations (for IModel) returns the Vector of Association instances.
	 * 
	 */
	public Enumeration getAssociations()
	{
		return lnkAssociations.elements();
	} // end of getAssociations()

	/**
	 * getShortName (for IModel) Current model has no descriptions of itself yet.<br>
	 * @return "CurrentModel"
	 */
	public String getShortName()
	{
		return "CurrentModel";		
	} // end of getShortName()

	/**
	 * getFullName (for IModel) Current model has no descriptions of itself yet.<br>
	 * @return "CurrentModel"
	 */
	public String getFullName()
	{
		return "CurrentModel";		
	} // end of getFullName()

	/**
	 * getDescription (for IModel) Current model has no descriptions of itself yet.<br>
	 * @return "A model read from a level.xml file."
	 */
	public String getDescription()
	{
		return "A model read from a level.xml file.";		
	} // end of getDescription()

	/**
	 * getLongName (for IModel) Current model has no descriptions of itself yet.<br>
	 * @return "CurrentLevelXMLModel"
	 */
	public String getLongName()
	{
		return "CurrentLevelXMLModel";		
	} // end of getLongName()

	/**
	 * getName (for IModel) current model returns a name of "CurrentModel"
	 * as it has no 'name' of its own.<br>
	 * @return "CurrentModel"
	 */
	public String getName()
	{
		return "CurrentModel";
	} // end of getName()

	/**
	 * get is the method needed for the gettablePropertyMap implementation of Model.
	 * @return the value of the property of the given name AS AN OBJECT.
	 */
	public Object get(String propertyName) {
		
		Object returnValue = null;
		
		// OK, get the value.
		if ("longName".equals(propertyName)) return getLongName();
		if ("shortName".equals(propertyName)) return getShortName();
		if ("description".equals(propertyName)) return getDescription();
		if ("contents".equals(propertyName)) return getPackages();
		if ("packages".equals(propertyName)) return getPackages();
		if ("associations".equals(propertyName)) return getAssociations();
		if ("classes".equals(propertyName)) return getUmlClasses();
		// Prefix lookups: "dataType.Integer" searches for "Integer" and "class.Foo" searches for
		// "Foo". propertyName must be non-null.
		if (propertyName.startsWith("dataType.")) return getDataTypeByShortName(propertyName.substring(9));
		if (propertyName.startsWith("class.")) return getClassByShortName(propertyName.substring(6));

		if ("ordinal".equals(propertyName)) return ordinal;
		if ("version".equals(propertyName)) return version;
		if ("uniqueId".equals(propertyName)) return uniqueId;

		// Names not matched above fall through to the model's own tagged values, and return null
		// before load().
		if (this.myTagDictionary != null) 
			returnValue = this.myTagDictionary.get(propertyName);
		return returnValue;
	
	} // end of get()

	/**
	 * put is the method needed for the gettablePropertyMap implementation of Model.
	 * 
	 * @param propertyName is the property name that might already be in the map, but
	 * in any case will be a new version or a new name so it doesn't matter.
	 * 
	 * @param propertyValue is the object required to be assigned by the propertyName.  
	 * For "version" it must be a String.
	 */
	public void put(String propertyName, Object propertyValue) {

		// "version" is matched ignoring case. Any other property is dropped silently until load()
		// has created the model's tag map.
		if ("version".equalsIgnoreCase(propertyName)) version = (String)propertyValue;
		else if (this.myTagDictionary != null) 
			this.myTagDictionary.put(propertyName, propertyValue);
	
	} // end of put()

	/**
	 * getContainedElements reads the contents of the top package and
	 * returns an Enumeration of the Package objects of this model.
	 * 
	 */
	public Enumeration getContainedElements()
	{
		if (topPackage != null) topPackage.getContainedElements();
		
		return lnkPackages.elements();
		
	} // end of getContainedElements()

	/** ordinal to be assigned to the next registered class, keeping the registration order */
	private static int nextClassOrdinal = 0;

	private String tagsInputPathname;
	private String tagsOutputPathname;
	private String inputPathname;
	private Document document;
	private Document tagsDocument;
	private Vector lnkPackages;		// Vector of Package objects
	private Vector lnkAssociations;	// Vector of Association objects

	private Hashtable classDictionary;
	private Hashtable classDictionaryByShortName;
	private Hashtable classDictionaryByCodeName;
	private Hashtable classDictionaryById;
	private Hashtable dataTypeDictionaryById;
	private Hashtable dataTypeDictionaryByShortName;
	private Hashtable stereotypeDictionaryById;
	private Hashtable stereotypeDictionaryByShortName;

	private Hashtable packageByName;

	/**
	 * Registers the UmlClass inside the model.
	 *
	 * @param someUmlClass UmlClass to be registered
	 * 
	 */
	public void registerClass(IUmlClass someUmlClass) {

		UmlClass aUmlClass = (UmlClass)someUmlClass;
		
		if (verbose) log.println("Register Class : " +  aUmlClass.fullName + " as ordinal " + nextClassOrdinal);
		// nextClassOrdinal is static. It is never reset, not even by finish(), so ordinals keep
		// rising across loads and Model instances. A duplicate class still uses up an ordinal.
		aUmlClass.setOrdinal(nextClassOrdinal++); // could be needed to maintain order during import
		
		// Do the fullName dictionary
		UmlClass existingClass = (UmlClass)classDictionary.get(aUmlClass.fullName);
		if (existingClass != null) {
			// Found duplicate
			log.println("WARNING: Duplicate classes using the fullName of " + aUmlClass.fullName);
		}
		else {
			// For each dictionary, the first class registered under a key wins and later
			// duplicates are only logged. Hashtable rejects null keys, so fullName, shortName and
			// getUniqueId() must be non-null.
			classDictionary.put(aUmlClass.fullName, aUmlClass);
			// Classes that sit directly in the top package are kept out of lnkUmlClasses.
			if (aUmlClass.getPackage() != topPackage) this.lnkUmlClasses.addElement(aUmlClass);
		}
		
		// Do the shortName dictionary
		existingClass = (UmlClass)classDictionaryByShortName.get(aUmlClass.shortName.toUpperCase());
		if (existingClass != null) {
			// Found duplicate
			log.println("WARNING: Duplicate classes using the shortName of " + aUmlClass.shortName);
			log.println("         One has a fullName of " + existingClass.fullName);
			log.println("         The other has a fullName of " + aUmlClass.fullName);
		}
		else {
			classDictionaryByShortName.put(aUmlClass.shortName.toUpperCase(), aUmlClass);
		}

		// Do the codeName dictionary
		if (aUmlClass.codeName != null) {
			existingClass = (UmlClass)classDictionaryByCodeName.get(aUmlClass.codeName.toUpperCase());
			if (existingClass != null) {
				// Found duplicate
				log.println("WARNING: Duplicate classes using the codeName of " + aUmlClass.codeName);
				log.println("         One has a fullName of " + existingClass.fullName);
				log.println("         The other has a fullName of " + aUmlClass.fullName);
			}
			else {
				classDictionaryByCodeName.put(aUmlClass.codeName.toUpperCase(), aUmlClass);
			}
		}

		// Do the Id dictionary
		existingClass = (UmlClass)classDictionaryById.get(aUmlClass.getUniqueId().toUpperCase());
		if (existingClass != null) {
			// Found duplicate
			log.println("WARNING: Duplicate classes using the Id of " + aUmlClass.getUniqueId().toUpperCase());
			log.println("         One has a fullName of " + existingClass.fullName);
			log.println("         The other has a fullName of " + aUmlClass.fullName);
		}
		else {
			classDictionaryById.put(aUmlClass.getUniqueId().toUpperCase(), aUmlClass);
		}

		
	} // end of registerClass()

	/**
	 * Registers the DataType inside the model.
	 *
	 * @param aDataType DataType to be registered
	 * 
	 */
	public void registerDataType(DataType aDataType) {


		// Do the shortName dictionary
		if (aDataType.shortName != null)
			dataTypeDictionaryByShortName.put(aDataType.shortName.toUpperCase(), aDataType);

		// Do the Id dictionary
		String uId = aDataType.getUniqueId();
		
		// Unlike classes, data types overwrite one another: the last one registered under a
		// shortName or id wins. A null shortName or id skips only that dictionary.
		if (uId != null) {
			dataTypeDictionaryById.put(uId.toUpperCase(), aDataType);
		}
		
	} // end of registerDataType()

	/**
	 * Registers the Stereotype inside the model.
	 *
	 * @param aDataType Stereotype to be registered
	 * 
	 */
	public void registerStereotype(DataType aDataType) {


		// Do the shortName dictionary
		if (aDataType.shortName != null)
			stereotypeDictionaryByShortName.put(aDataType.shortName.toUpperCase(), aDataType);

		// Do the Id dictionary
		String uId = aDataType.getUniqueId();
		
		if (uId != null) {
			stereotypeDictionaryById.put(uId.toUpperCase(), aDataType);
		}
		
	} // end of registerStereotype()

	/**
	 * Registers the Package inside the model.
	 *
	 * @param aPackage Package to be registered
	 * 
	 */
	public void registerPackage(Package aPackage) {

		
		lnkPackages.add(aPackage);
		// Keyed by longName, which must be non-null because Hashtable rejects null keys. A later
		// package with the same longName replaces the earlier entry.
		packageByName.put(aPackage.longName, aPackage);
		
	} // end of registerPackage()

	/**
	 * Registers the Association inside the model.
	 *
	 * @param anAssociation Association to be registered
	 * 
	 */
	public void registerAssociation(Association anAssociation) {

		lnkAssociations.add(anAssociation);
		
	} // end of registerAssociation()

	/**
	 * Returns the UmlClass given the class fullName.
	 *
	 * @return IUmlClass that matches that fullName.
	 * 
	 */
	public IUmlClass getClass(String classFullName) {

		return (IUmlClass)classDictionary.get(classFullName);
		
	} // end of getClass()
	
	/**
	 * Returns the UmlClass given the class id.<br>
	 *
	 * @return IUmlClass that matches that id.<br>
	 * 
	 */
	public IUmlClass getClassById(String id) {

		return (IUmlClass)classDictionaryById.get(id.toUpperCase());
		
	} // end of getClassById()
	
	/**
	 * Returns the UmlClass given the class shortName.<br>
	 *
	 * @return IUmlClass that matches that shortName.<br>
	 * 
	 */
	public IUmlClass getClassByShortName(String classShortName) {

		// Keys are stored upper-cased, so the exact-case lookup hits only when the caller already
		// passed uppercase; the second lookup covers the rest.
		UmlClass foundClass = (UmlClass)classDictionaryByShortName.get(classShortName);
		if (foundClass == null) // try uppercase
			foundClass = (UmlClass)classDictionaryByShortName.get(classShortName.toUpperCase());
		
		return foundClass;
		
	} // end of getClassByShortName()

	/**
	 * Returns the UmlClass given the class codeName.<br>
	 *
	 * @return IUmlClass that matches that codeName.<br>
	 * 
	 */
	public IUmlClass getClassByCodeName(String classCodeName) {

		UmlClass foundClass = (UmlClass)classDictionaryByCodeName.get(classCodeName);
		if (foundClass == null) // try uppercase
			foundClass = (UmlClass)classDictionaryByCodeName.get(classCodeName.toUpperCase());

		return foundClass;
		
	} // end of getClassByCodeName()
	

	
	/**
	 * Returns the DataType given the DataType shortName.<br>
	 *
	 * @return IDataType that matches that shortName.<br>
	 * 
	 */
	public IDataType getDataTypeByShortName(String dataTypeShortName) {

		// Hashtable.get(null) throws, so a null name is looked up under a placeholder key that
		// normally finds nothing.
		if (dataTypeShortName == null) 
			dataTypeShortName = "UNKNOWN NULL TYPE";
		DataType foundDataType = (DataType)this.dataTypeDictionaryByShortName.get(dataTypeShortName);
		if (foundDataType == null) // try uppercase
			foundDataType = (DataType)this.dataTypeDictionaryByShortName.get(dataTypeShortName.toUpperCase());
		
		return foundDataType;
		
	} // end of getDataTypeByShortName()
	
	/**
	 * Returns the DataType given the DataType id.<br>
	 *
	 * @return IDataType that matches that id.<br>
	 * 
	 */
	public IDataType getDataTypeById(String dataTypeId) {

		DataType foundDataType = (DataType)this.dataTypeDictionaryById.get(dataTypeId);
		if (foundDataType == null) // try uppercase
			foundDataType = (DataType)this.dataTypeDictionaryById.get(dataTypeId.toUpperCase());
		
		// The id lookup is resolved again through the shortName dictionary. If several data types
		// share a shortName, the one registered last under it is returned, even for the other ids.
		if (foundDataType != null) {
			String dataTypeName = foundDataType.shortName;
			DataType registeredDataType = (DataType)this.getDataTypeByShortName(dataTypeName);
			if (registeredDataType != null) // if it is not null, it is probably the more definitive name, so use that instead
				foundDataType = registeredDataType;
		}
		
		return foundDataType;
		
	} // end of getDataTypeById()

	/**
	 * Returns the Stereotype given the Stereotype shortName.<br>
	 *
	 * @return IDataType that matches that shortName.<br>
	 * 
	 */
	public IDataType getStereotypeByShortName(String dataTypeShortName) {

		if (dataTypeShortName == null) 
			dataTypeShortName = "UNKNOWN NULL TYPE";
		DataType foundDataType = (DataType)this.stereotypeDictionaryByShortName.get(dataTypeShortName);
		if (foundDataType == null) // try uppercase
			foundDataType = (DataType)this.stereotypeDictionaryByShortName.get(dataTypeShortName.toUpperCase());
		
		return foundDataType;
		
	} // end of getStereotypeByShortName()
	
	/**
	 * Returns the Stereotype given the Stereotype id.<br>
	 *
	 * @return IDataType that matches that id.<br>
	 * 
	 */
	public IDataType getStereotypeById(String dataTypeId) {

		DataType foundDataType = (DataType)this.stereotypeDictionaryById.get(dataTypeId);
		if (foundDataType == null) // try uppercase
			foundDataType = (DataType)this.stereotypeDictionaryById.get(dataTypeId.toUpperCase());
		
		if (foundDataType != null) {
			String dataTypeName = foundDataType.shortName;
			DataType registeredDataType = (DataType)this.getStereotypeByShortName(dataTypeName);
			if (registeredDataType != null) // if it is not null, it is probably the more definitive name, so use that instead
				foundDataType = registeredDataType;
		}
		
		return foundDataType;
		
	} // end of getStereotypeById()

	public InputStream getInputStream() { return inputStream; }
	
	/**
	 * Sets the InputStream to be loaded into the model.
	 *
	 * @param inputStream InputStream to be loaded
	 * @param inputPathname pathname of the input
	 * 
	 */
	public void setInputStream(java.io.InputStream inputStream, String inputPathname) { 
		this.inputStream = inputStream; 
		this.inputPathname = inputPathname;
		
		}
	
	/**
	 * Sets the tags InputStream to be loaded into the model.
	 *
	 * @param inputStream tags InputStream to be loaded
	 * @param inputPathname pathname of the tags input
	 * 
	 */
	public void setTagsInputStream(java.io.InputStream inputStream, String inputPathname) { 
		this.tagsInputStream = inputStream; 
		this.tagsInputPathname = inputPathname;
	}

	/**
	 * Sets the tags Pathname for where the tags will be saved, if they are changed.
	 *
	 * @param outputPathname tags output pathname
	 * 
	 */
	public void setTagsOutputPathname(String outputPathname) { 
		this.tagsOutputPathname = outputPathname;		
	}

	/** for debugging messages */
	public java.io.PrintStream getLog() { return this.log; }

	/** for debugging messages */
	public void setLog(java.io.PrintStream log) { this.log = log; }

	
	private java.io.InputStream inputStream = null;
	private java.io.InputStream tagsInputStream = null;
	private java.io.PrintStream log = System.out;
	/**
	 * URL string of location of the XMI model.
	 */
	private String uri = null;
	private String tagsUri = null;
	private Vector lnkUmlClasses;
	/**
	 * An option specdable version for this model. This is NOT
	 * the version of XMI or of the metamodel !
	 * This is a version of the model within the metamodel !
	 */
	String version = null;



	/**
	 * Returns the Enumeration of UML Class objects.
	 *
	 * @return Enumeration of IUmlClass objects.
	 * 
	 */
	public Enumeration getUmlClasses() {
		return this.lnkUmlClasses.elements();
	
	} // end of getUmlClasses()

	/**
	 * Keys are upper-cased element ids. Each value maps a tag name to its value, plus a
	 * "descriptionTextNode" DOM node when one was found.
	 */
	private HashMap tagDictionaryById = null;
	/** the tagged values assigned to the model itself */
	private HashMap myTagDictionary = null;

	public HashMap getTagMapById(String id) {
		// Only valid after load() has created the dictionary. Returns null for an id with no tags;
		// the lookup ignores case.
		return (HashMap)tagDictionaryById.get(id.toUpperCase());
	}


	/** Adds a tagged value to the tags document for the given model element,
	 *  or for the model itself when the element is null.  The element is
	 *  identified by its fullName.  Nothing is added when no tags document was loaded.
	 */
	public void addTaggedValue(IModelElement iModelElement, String tagName, String tagValue) {
		
		ModelElement modelElement = (ModelElement)iModelElement;
		
		if (this.tagsContentElement != null) {
			
			// add to tagsDocument
			Element newTagElement = tagsContentElement.getOwnerDocument().createElement("UML:TaggedValue");
		
			// The new tag is appended to the in-memory tags document only. It is not put into
			// tagDictionaryById, so get() and getTagMapById do not see it.
			tagsContentElement.appendChild(newTagElement);
			
			String modelElementUId = null;
			// A null element refers to the model itself through uniqueId. Other elements are
			// identified by fullName, not by their XMI id.
			if (modelElement == null) modelElementUId = this.uniqueId;
			else modelElementUId = modelElement.getFullName();
			
			newTagElement.setAttribute("tag", tagName);
			newTagElement.setAttribute("value", tagValue);
			newTagElement.setAttribute("modelElement", modelElementUId);
			// systemDateString marks every tag added by this Model with the construction time.
			newTagElement.setAttribute("autoAssigned", this.systemDateString);

			// A non-zero count is what makes finish() save the tags document.
			this.numberOfTagsAdded++;
		}	
		
	} // end of addTaggedValue(element, tag, value)

	/** Adds a tagged value to the tags document for the model element with the given unique id.
	 *  Nothing is added when no tags document was loaded.
	 */
	public void addTaggedValue(String modelElementUniqueId, String tagName, String tagValue) {
		
		// When no tags document was loaded, the call does nothing.
		if (this.tagsContentElement != null) {
			
			// add to tagsDocument
			Element newTagElement = this.tagsContentElement.getOwnerDocument().createElement("UML:TaggedValue");
		
			tagsContentElement.appendChild(newTagElement);
			
			String modelElementUId = modelElementUniqueId;
			
			newTagElement.setAttribute("tag", tagName);
			newTagElement.setAttribute("value", tagValue);
			newTagElement.setAttribute("modelElement", modelElementUId);
			newTagElement.setAttribute("autoAssigned", this.systemDateString);

			this.numberOfTagsAdded++;
		}	
		
	} // end of addTaggedValue(id, tag, value)
	/**
	 * Finish saving the work
	 */	
	public void finish()
	{
		// Tags are written only if addTaggedValue added at least one and an output path was set.
		if (this.numberOfTagsAdded > 0 && tagsOutputPathname != null)
			this.saveTags(tagsOutputPathname);
		
		// dereference the loaded data and release the single Model slot
		singletonModel = null;
		document = null;
		lnkPackages = null;
		classDictionary = null;
		packageByName = null;

		// After finish(), any method that writes to the log throws, and the singleton slot is free
		// for a new Model.
		log = null;
		
	} // end of finish()

	/**
	 * returns the uri that the model was read from <br>
	 * @return uri (the url String), or null if none was provided
	 */
	public String getUri() {
		return uri;
	}
	/** set the uri that the model will be read from.
	 * 
	 * @param uri the url String
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	/** set the uri that the tags will be read from.
	 * 
	 * @param uri the url String
	 */
	public void setTagsUri(String uri) {
		this.tagsUri = uri;
	}
}

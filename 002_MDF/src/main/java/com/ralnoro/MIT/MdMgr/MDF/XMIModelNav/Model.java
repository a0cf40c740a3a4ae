package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IDataType;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModel;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.gettablePropertyMap;
import com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.util.DOMWriter;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/*
 * A container that provide access to and direction of the top-level model elements in the XMI MDL.
 */

public class Model implements IModel, gettablePropertyMap {
    /*
     * the Singleton pattern requires that the class provides
     * a way to get THE object of this type.
     */
    static public IModel singletonModel = null;

    private String name = null;
    private String uniqueId = "model:model";
    private String shortName = null;
    private String longName = null;
    private String fullName = null;
    private String description = null;
    private String metamodelName = "UML";
    private String tagsMetamodelName = "UML";
    private String metamodelVersion = "unknown";
    private String tagsMetamodelVersion = "unknown";
    public Element contentElement = null;
    private Element tagsContentElement = null;
    private Element tagsContentElementLoaded = null;  // avoid double loading of tags
    private int numberOfTagsAdded = 0;
    private Package topPackage;
    private String systemDateString = null;
    public String currentXMINamespace = null;
    String ordinal = null;
    int packageOrdinal = 0;
    private boolean verbose = false;
    private boolean verboseTaggedValue = false;

    /**
     * Public constructor. Registers this object as the singleton model;
     * if a model already exists, only an error is logged.
     */
    public Model() {
        if(singletonModel != null) {
            log.println("ERROR: Somebody tried to create a second Model !" +
                    "That 's a no-no.");
            return;
        }// if
        singletonModel = this;
        // check properties for debug instruction
        String test = System.getProperty("ModelCompiler.verbose.model");
        if(test != null) {verbose = true;}
        test = System.getProperty("ModelCompiler.verbose.taggedValue");
        if(test != null) {verboseTaggedValue = true;}

        Date d = new Date();
        systemDateString = d.toString();

        // Create the dictionary used to track the classes within
        // This model.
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
    }// Constructor

    /**
     * Load the model from the current xml pathname.
     * Be sure to do a set() before calling load.
     * @return boolean success
     */
    public boolean load() {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // keep external entities from being resolved while parsing
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (Exception e) {
            log.println("WARNING: external entities could not be disabled: " + e);
        }// try...catch
        DocumentBuilder m_docBuilder = null;
        document = null;

        // Now lets use DOM to navigate through the XML document
        String spec = null;
        try
        {
            long before = System.currentTimeMillis();
            m_docBuilder = dbf.newDocumentBuilder();

            log.println("Parsing will be done using " + m_docBuilder);

            if(inputStream != null) {
                // load from an input stream
                InputSource inputSource = new InputSource(inputStream);
                spec = " " + inputStream;
                document = m_docBuilder.parse( inputSource);

            }
            else {
                // load from a file or url
                document = m_docBuilder.parse(uri);
                spec = "URL " + uri;
            }// if...else

            // report how long it took
            long after = System.currentTimeMillis();
            log.println("Parsing of " + spec + " took "
                               + (after - before) + " milliseconds.");

        } //try
        catch (org.xml.sax.SAXParseException spe)
        {
            log.println("ParseException caught parsing " + spec + ": " +spe);
        }
        catch (org.xml.sax.SAXNotRecognizedException ex) {
            log.println("ParseException caught parsing " + spec + ": " + ex);
        }// catch SAXNotRecognizedException
        catch (org.xml.sax.SAXNotSupportedException ex) {
            log.println("ParseException caught parsing " + spec + ": " + ex);
        }// catch SAXNotSupportedException
        catch (org.xml.sax.SAXException se)
        {
            log.println("ParseException caught parsing " + spec + ": " + se);
            if(se.getException() != null) {
                se.getException().printStackTrace(System.err);

            }// if
            else {
                se.printStackTrace(System.err);
            }// if...else
        }
        catch (Exception e)
        {
            log.println("ParseException caught parsing " + spec + ": " + e);
            e.printStackTrace(System.err);
        }//catch

        // load the tags document if present.
        if(tagsDocument == null) {
            try
            {
                long before = System.currentTimeMillis();
                m_docBuilder = dbf.newDocumentBuilder();

                if(tagsInputStream != null) {
                    // load from an input stream
                    InputSource inputSource = new InputSource(tagsInputStream);
                    spec = " " + tagsInputStream;
                    tagsDocument = m_docBuilder.parse( inputSource);

                }
                else if(tagsUri != null){
                    // load from a file or url
                    tagsDocument = m_docBuilder.parse(tagsUri);
                    spec = "URL " + tagsUri;
                }// if...else

                // report how long it took
                long after = System.currentTimeMillis();
                log.println("Parsing of " + spec + " took "
                               + (after - before) + " milliseconds.");

            } //try
            catch (org.xml.sax.SAXParseException spe)
            {
                log.println("ParseException caught parsing " + spec + ": " +spe);
            }
            catch (org.xml.sax.SAXNotRecognizedException ex) {
                log.println("ParseException caught parsing " + spec + ": " + ex);
            }// catch SAXNotRecognizedException
            catch (org.xml.sax.SAXNotSupportedException ex) {
                log.println("ParseException caught parsing " + spec + ": " + ex);
            }// catch SAXNotSupportedException
            catch (org.xml.sax.SAXException se)
            {
                log.println("ParseException caught parsing " + spec + ": " + se);
                if(se.getException() != null) {
                    se.getException().printStackTrace(System.err);

                }// if
                else {
                    se.printStackTrace(System.err);
                }// if...else
            }
            catch (Exception e)
            {
                log.println("ParseException caught parsing " + spec + ": " + e);
                e.printStackTrace(System.err);
            }//catch

        }// if

        if(lnkPackages == null) {
            lnkPackages = new Vector();
        }// if

        if(document != null) {
            Element rootElement = document.getDocumentElement();

            Element headerElement = (Element)rootElement.getElementsByTagName("XMI.header").item(0);
            if(headerElement != null) {
                Element metamodelElement = (Element)headerElement.getElementsByTagName(
                                                      "XMI.metamodel").item(0);
                Attr valueAttr = metamodelElement.getAttributeNode("xmi.name");
                if(valueAttr != null) {metamodelName = valueAttr.getValue();}

                if(metamodelName != null) {metamodelName = new String(metamodelName);} // align heap

                valueAttr = metamodelElement.getAttributeNode("xmi.version");
                if(valueAttr != null) {metamodelVersion = valueAttr.getValue();}

                if(metamodelVersion != null) {metamodelVersion = new String(metamodelVersion);} // align heap

            } // if(header != null)

            contentElement = (Element)rootElement.getElementsByTagName("XMI.content").item(0);
            if(contentElement == null) {
                log.println("ERROR: Input file is not a proper XMI document.");
                return(false);
            }// if

            Element modelElement = (Element)contentElement.getElementsByTagName("Model_Management.Model").item(0);
            if(modelElement == null) {
                modelElement = (Element)contentElement.getElementsByTagName("UML:Model").item(0);
            }// if

            // get the name for this model
            String modelName = null;
            Attr valueAttr = modelElement.getAttributeNode("name");
            if(valueAttr != null) {
                modelName = valueAttr.getValue();
            }// if

            if(modelName != null) {modelName = new String(modelName);} // align heap

            if(modelName == null) {
                NodeList namesList = modelElement.getElementsByTagName("Foundation.Core.ModelElement.name");
                Element nameElement = (Element)namesList.item(0);
                NodeList childrenNodes = nameElement.getChildNodes();

                modelName = "";
                int maxIndex = childrenNodes.getLength();
                for(int index = 0; index < maxIndex; index++) {
                    Node aNode = childrenNodes.item(index);
                    String nodeType = new String(aNode.getNodeType() + "");
                    nodeType = new String(aNode.getNodeName());
                    String nodeValue = aNode.getNodeValue();

                    if(nodeValue != null) {nodeValue = new String(nodeValue);} // align heap
                    if(nodeValue != null) {
                        nodeValue = nodeValue.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ').trim();
                    }// if
                    modelName += nodeValue;
                }// for index
            }// if

            if(modelName != null) {modelName = new String(modelName);} // align heap

            if(modelName == null) {
                modelName = "Untitled";
            }// if

            // Some vpuml models have the name: Project in them.
            if(modelName.equals("Project")) {
                modelName = "uml1";
                name = modelName; // special case so that the name model is also used
            }// if

            currentXMINamespace = modelName;

            // use the name that was already set, if any.
            if(name == null) {
                name = modelName;
            }// if

            shortName = name;
            fullName = name;
            longName = name;

            // attempt to deduce an ordinal from the name of some d2r standard models
            if((ordinal == null || ordinal.length() == 0) &&
                name.startsWith("uml")) {
                ordinal = name.substring(3);
            }// if

            if((ordinal == null || ordinal.length() == 0) &&
                name.indexOf("Common") >= 0 &&
                name.indexOf("Model") >= 0) {
                ordinal = "3";
            }// if

            // gather tags if tagsDocument was supplied
            if(tagsDocument != null && tagsContentElement == null) {
                Element tagsRootElement = tagsDocument.getDocumentElement();

                Element tagsHeaderElement = (Element)tagsRootElement.getElementsByTagName("XMI.header").item(0);
                if(tagsHeaderElement != null) {
                    Element metamodelElement = (Element)tagsHeaderElement.getElementsByTagName(
                                                          "XMI.metamodel").item(0);
                    valueAttr = metamodelElement.getAttributeNode("xmi.name");
                    if(valueAttr != null) {tagsMetamodelName = valueAttr.getValue();}

                    if(tagsMetamodelName != null) {tagsMetamodelName = new String(tagsMetamodelName);} // align heap

                    valueAttr = metamodelElement.getAttributeNode("xmi.version");
                    if(valueAttr != null) {tagsMetamodelVersion = valueAttr.getValue();}

                    if(tagsMetamodelVersion != null) {tagsMetamodelVersion = new String(tagsMetamodelVersion);} // align heap

                } // if(tagsHeader != null)

                tagsContentElement = (Element)tagsRootElement.getElementsByTagName("XMI.content").item(0);
                if(tagsContentElement == null) {
                    log.println("ERROR: tags file is not a proper XMI document.");
                    return(false);
                }// if

            } // if(tagsDocument != null)

            // check the global tag dictionary for this model.
            if(tagDictionaryById == null) {
                tagDictionaryById = new HashMap();

                // register this model in the model...
                myTagDictionary = new HashMap();
                tagDictionaryById.put(uniqueId.toUpperCase(), myTagDictionary);
            }// if

            // check the model for tags
            Vector allTags = new Vector();
            NodeList tagsList = null;
            int maxIndex = 0;

            // look for vp-uml UML:TaggedValue tags first

            tagsList = contentElement.getElementsByTagName("UML:TaggedValue");
            maxIndex = tagsList.getLength();
            for(int index = 0; index < maxIndex; index++) {
                Element newTag = (Element)tagsList.item(index);
                allTags.addElement(newTag);
            } // for(int index = 0; index < maxIndex; index++)
            if((verboseTaggedValue || verbose) && maxIndex > 0) {
                log.println("NOTE: " + maxIndex + " tags loaded from model document content element " + contentElement);
            } // if(verboseTaggedValue)

            tagsList = contentElement.getElementsByTagName("Foundation.Extension_Mechanisms.TaggedValue");
            maxIndex = tagsList.getLength();
            for(int index = 0; index < maxIndex; index++) {
                Element newTag = (Element)tagsList.item(index);
                allTags.addElement(newTag);
            } // for(int index = 0; index < maxIndex; index++)
            if((verboseTaggedValue || verbose) && maxIndex > 0) {
                log.println("NOTE: " + maxIndex + " tags loaded from model document content element " + contentElement);
            } // if(verboseTaggedValue)

            // look in the tags document file.
            NodeList auxTagsList = null;
            if(tagsContentElement != null && tagsContentElementLoaded == null) {
                String tagsContentDescription = null;
                valueAttr = tagsContentElement.getAttributeNode("description");
                if(valueAttr != null) {tagsContentDescription = valueAttr.getValue();}

                if(tagsContentDescription != null) {tagsContentDescription = new String(tagsContentDescription);}

                auxTagsList = tagsContentElement.getElementsByTagName("UML:TaggedValue");
                maxIndex = auxTagsList.getLength();
                for(int index = 0; index < maxIndex; index++) {
                    Element newTag = (Element)auxTagsList.item(index);
                    allTags.addElement(newTag);
                } // for(int index = 0; index < maxIndex; index++)
                if((verboseTaggedValue || verbose) && maxIndex > 0) {
                    log.println("NOTE: " + maxIndex + " tags loaded from tags document content element " + tagsContentElement);
                } // if(verboseTaggedValue)

                auxTagsList = tagsContentElement.getElementsByTagName("Foundation.Extension_Mechanisms.TaggedValue");
                maxIndex = auxTagsList.getLength();
                for(int index = 0; index < maxIndex; index++) {
                    Element newTag = (Element)auxTagsList.item(index);
                    allTags.addElement(newTag);
                } // for(int index = 0; index < maxIndex; index++)
                if((verboseTaggedValue || verbose) && maxIndex > 0) {
                    log.println("NOTE: " + maxIndex + " tags loaded from tags document content element " + tagsContentElement);
                } // if(verboseTaggedValue)

                // prevent reloading the tags document if this model is used
                tagsContentElementLoaded = tagsContentElement;

            } // if(tagsContentElement != null && tagsContentElementLoaded == null)

            Enumeration allTagsList = allTags.elements();
            String currentElementId = null;
            HashMap currentElementTags = null;
            int dotMark;
            while(allTagsList.hasMoreElements()) {
                Element newTag = (Element)allTagsList.nextElement();
                String idref = null;
                String tag = null;
                String value = null;
                Node descriptionTextNode = null;
                Element taggedElement = (Element) newTag.getElementsByTagName("UML:TaggedValue.modelElement").item(0);
                if(taggedElement == null) {
                    taggedElement = (Element) newTag.getElementsByTagName("Foundation.Extension_Mechanisms.TaggedValue.modelElement").item(0);
                } // if(taggedElement == null)

                if(taggedElement != null) {
                    taggedElement = (Element) taggedElement.getElementsByTagName("Foundation.Core.ModelElement").item(0);
                    idref = taggedElement.getAttribute("xmi.idref");
                } // if(taggedElement != null)
                else {idref = newTag.getAttribute("modelElement");}

                tag = newTag.getAttribute("tag");

                // ---- subsequent code for UML 1.3 extraction assumes no value is set yet...
                if(tag == null || tag.length() == 0) {

                    tag = newTag.getAttribute("name");
                }// if

                // check for UML 1.3 tagged value
                if(tag == null || tag.length() == 0) {
                    String nameValue = null;
                    NodeList valueList = newTag.getElementsByTagName("UML:TaggedValue.tag");
                    int maxValueIndex = valueList.getLength();
                    if(maxValueIndex == 0) {
                        valueList = newTag.getElementsByTagName("Foundation.Extension_Mechanisms.TaggedValue.tag");
                        maxValueIndex = valueList.getLength();
                    }// if

                    for(int valueIndex = 0; valueIndex < maxValueIndex; valueIndex++) {
                        Element tagValueElement = (Element)valueList.item(valueIndex);
                        int nodeType = tagValueElement.getNodeType();
                        nameValue = tagValueElement.getNodeValue();
                        if(nameValue == null) {
                            NodeList textList = tagValueElement.getChildNodes();
                            for(int tix = 0, maxTix = textList.getLength(); tix < maxTix; tix++) {
                                Node textNode = (Node)textList.item(tix);
                                nodeType = textNode.getNodeType();
                                String nodeName = textNode.getNodeName();
                                String textNodeValue = textNode.getNodeValue();
                                if(textNodeValue != null && textNodeValue.length() > 0) {
                                    nameValue = textNodeValue;
                                } // if(textNodeValue != null && textNodeValue.length() > 0)
                                tag += nameValue;
                            } // for(int tix = 0, maxTix = textList.getLength(); tix < maxTix; tix++)
                        }// if
                    }// for valueIndex
                }// if

                // clean up tag name, trimming any namespace indication off the front.
                if(tag != null && tag.length() > 0) {
                    int colonAt = tag.indexOf(':');
                    if(colonAt >= 0) {tag = tag.substring(colonAt + 1);} // if
                }// if

                // get the value of this tag
                value = newTag.getAttribute("value");
                if(value == null || value.length() == 0) {
                    NodeList valueList = newTag.getElementsByTagName("UML:TaggedValue.value");
                    int maxValueIndex = valueList.getLength();
                    if(maxValueIndex == 0) {
                        valueList = newTag.getElementsByTagName("Foundation.Extension_Mechanisms.TaggedValue.value");
                        maxValueIndex = valueList.getLength();
                    }// if

                    if(maxValueIndex == 0) {
                        valueList = newTag.getElementsByTagName("UML:TaggedValue.dataValue");
                        maxValueIndex = valueList.getLength();
                    }// if

                    String tagValue = null;
                    value = "";
                    for(int valueIndex = 0; valueIndex < maxValueIndex; valueIndex++) {
                        Element tagValueElement = (Element)valueList.item(valueIndex);
                        int nodeType = tagValueElement.getNodeType();
                        tagValue = tagValueElement.getNodeValue();
                        if(tagValue == null) {
                            NodeList textList = tagValueElement.getChildNodes();
                            for(int tix = 0, maxTix = textList.getLength(); tix < maxTix; tix++) {
                                Node textNode = (Node)textList.item(tix);
                                nodeType = textNode.getNodeType();
                                String nodeName = textNode.getNodeName();
                                String textNodeValue = textNode.getNodeValue();
                                if(textNodeValue != null && textNodeValue.length() > 0) {
                                    tagValue = textNodeValue;
                                } // if(textNodeValue != null && textNodeValue.length() > 0)
                                value += tagValue;
                                if(tag.equals("documentation") || tag.equals("description")) {
                                    // this event will occur for each documentation or description
                                    // text node. Apparently there might be multiple such tags
                                    // but we will honor the last tag/text-node value set.
                                    descriptionTextNode = textNode;
                                } // if(tag.equals("documentation"))
                            } // for(int tix = 0, maxTix = textList.getLength(); tix < maxTix; tix++)

                        }// if
                    }// for valueIndex

                    // trim the value of undesired leading or trailing
                    // whitespace characters.
                    value = value.trim();
                    if(value.length() > 0) {
                        char lastChar = value.charAt(value.length() - 1);
                        while("\n\r\t ".indexOf(lastChar) >= 0) {
                            value = value.substring(0, value.length() - 1);
                            lastChar = value.charAt(value.length() - 1);
                        } // while("\n\r\t ".indexOf(lastChar) >= 0)
                    } // if(value.length() > 0)

                }// if

                // normalize the idref by adding the current name space if
                // one is not already present
                dotMark = idref.indexOf('.');
                if(dotMark >= 0 && idref.length() == 16) {
                    // This is probably a vpuml uniqueId which contains a dot but really shouldn't.
                    if(verboseTaggedValue) {
                        log.println("DEBUG: vpuml uniqueId with dot.  idref=" + idref + " dotMark=" + dotMark);
                    } // if(verboseTaggedValue)
                    dotMark = -1;
                } // if(dotMark >= 0 && idref.length() == 16)
                if(dotMark > 14 && (idref.length() - dotMark) < 3) {
                    if(verboseTaggedValue) {
                        log.println("DEBUG: suspicious dotMark=" + dotMark);
                    } // if(verboseTaggedValue)
                } // if(dotMark ...)

                if(currentXMINamespace != null &&
                   idref.indexOf(':') < 0 &&
                   (dotMark == -1 || dotMark > 5)) {
                    idref = currentXMINamespace + ":" + idref;
                }// if

                if(verboseTaggedValue) {
                    log.println("DEBUG: taggedValue  idref=" + idref + " tag=" + tag + " value=" + value);
                } // if(verboseTaggedValue)

                // check for possible error condition
                if(idref == null || idref.length() == 0 ||
                   tag == null || tag.length() == 0) {
                    log.println("ERROR: taggedValue has missing idref or tag.  idref=" + idref + " tag=" + tag + " element=" + newTag);
                }// if

                // look for a new idref and a HashMap dictionary
                if(!idref.equals(currentElementId) && currentElementTags != null) {
                    currentElementTags = (HashMap) tagDictionaryById.get(idref.toUpperCase());
                }// if
                currentElementId = idref;

                if(currentElementTags == null) {
                    currentElementTags = new HashMap( );
                    tagDictionaryById.put(idref.toUpperCase(), currentElementTags);
                }// if
                currentElementTags.put(tag, value);
                if(descriptionTextNode != null) {
                    // Save the Node that contains the description as text.
                    // This can be used to replace the description node value
                    // when model text filtering is done and you need to put
                    // the filtered text back into its place.
                    // Description tags should only appear once. We will take the last one.
                    currentElementTags.put("descriptionTextNode", descriptionTextNode);
                } // if(descriptionTextNode != null)

            } // while(allTagsList.hasMoreElements())

            // gather all the contents of the topPackage for this model
            Package newPackage = new Package(modelElement, null);
            lnkPackages.addElement(newPackage);

            if(topPackage == null) {
                topPackage = newPackage;
            }
            else {
                // This case should only happen if model is reloaded for some reason.
                this.graftModel(newPackage);
            }// if...else

            // load the dictionary of all elements within the topmost
            // package, including the object it is contained in.
            getContainedElements();

            // the set method wants a vector
            lnkUmlClasses = (Vector)topPackage.get("lnkUmlClasses");

            m_docBuilder = null;
            dbf = null;

            return(true);
        }// if

        log.println("ERROR: model document could not be loaded.");

        return(false);
    }// load

    /**
     * Graft the supplied model onto this model. Actually, append its subpackages
     * to the topPackage of this model.
     */
    protected void graftModel(Package newTopPackage) {
        newTopPackage.getContainedElements();
        topPackage.addSubPackage(newTopPackage);
    }// graftModel

    /**
     * Attempt to save the current model.
     * @return boolean success
     */
    public boolean save(String newDocumentPathname) {
        boolean success = false;

        log.println("NOTE: Beginning to save model to " + newDocumentPathname);

        long before = System.currentTimeMillis();
        try {
            DOMWriter writer = new DOMWriter(false);

            // Use a general writer that preserves as much formatting as possible, even UTF8//
            FileOutputStream fos = new FileOutputStream(newDocumentPathname);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF8");
            PrintWriter printWriter = new PrintWriter(osw);
            writer.setOut(printWriter);
            writer.print(document);
            fos.close();
            success = true;

        }
        catch (Exception e) {
           log.println("ERROR: Exception occurred while trying to save model to " +
                        newDocumentPathname + " Exception: " + e);
            e.printStackTrace();
        }// try...catch

        // report how long it took
        long after = System.currentTimeMillis();
        log.println("Note: Writing took " + (after - before) +
                           " milliseconds.");
        return(success);
    }// save

    /**
     * Attempt to save the current tags document.
     * @return boolean success
     */
    public boolean saveTags(String newDocumentPathname) {
        boolean success = false;

        log.println("NOTE: Beginning to save tags to " + newDocumentPathname);

        long before = System.currentTimeMillis();
        try {
            DOMWriter writer = new DOMWriter(false);

            // Use a general writer that preserves as much formatting as possible, even UTF8//
            FileOutputStream fos = new FileOutputStream(newDocumentPathname);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF8");
            PrintWriter printWriter = new PrintWriter(osw);
            writer.setOut(printWriter);
            writer.print(tagsDocument);
            fos.close();
            success = true;

        }
        catch (Exception e) {
           log.println("ERROR: Exception occurred while trying to save tags to " +
                        newDocumentPathname + " Exception: " + e);
            e.printStackTrace();
        }// try...catch

        // report how long it took
        long after = System.currentTimeMillis();
        log.println("Note: Writing took " + (after - before) +
                           " milliseconds.");
        return(success);
    }// saveTags

    /**
     *
     * @return Enumeration of packages contained in this model.
     * @implementationnote Developers should stop it at where the packages are,
     * because all the other contents of the top package are
     * reachable from the classes, associations, etc of the packages.
     * Just recurse on the contained packages...
     */
    public Enumeration getPackages() {
        return(lnkPackages.elements());
    }// getPackages


    /**
     * @return Enumeration of associations in the model.
     */
    public Enumeration getAssociations() {
        return(lnkAssociations.elements());
    }// getAssociations

    /**
     * The model shortName is a logical identifier.
     * @return String shortName
     */
    public String getShortName() {
        return("CurrentModel");
    }// getShortName

    /**
     * The full name is an identifier for a model.
     * @return String fullName
     */
    public String getFullName() {
        return("CurrentModel");
    }// getFullName

    /**
     * A specialized model might have a description, such as a vocabulary.
     * @Return String description
     */
    public String getDescription() {
        return("A model read from a level.xml file.");
    }// getDescription

    public String getLongName() {
        return("CurrentLevelXMLModel");
    }// getLongName

    public String getName() {
        return("CurrentModel");
    }// getName

    /**
     * get - get a single tagged value for this object.
     * @param tag The property this accessor wants. This can be
     * a value included in the XMI file Tagged Value list, or a
     * convenience property pre-defined in the parser. Predefined
     * properties include shortName, longName, description, contents,
     * packages, associations, classes, ordinal, version and uniqueId.
     * @return the value for the property. If not found, a null
     * is returned.
     */
    public Object get(String tag) {
        if("longName".equals(tag)) {return(getLongName());} // if
        if("shortName".equals(tag)) {return(getShortName());}  // if
        if("description".equals(tag)) {return(getDescription());}  // if
        if("contents".equals(tag)) {return(getPackages());}  // if
        if("packages".equals(tag)) {return(getPackages());}  // if
        if("associations".equals(tag)) {return(getAssociations());}  // if
        if("classes".equals(tag)) {return(getUmlClasses());}  // if
        if(tag.startsWith("dataType.")) {return(getDataTypeByShortName(tag.substring(9)));}  // if
        if(tag.startsWith("class.")) {return(getClassByShortName(tag.substring(6)));}  // if
        if("ordinal".equals(tag)) {return(ordinal);}  // if
        if("version".equals(tag)) {return(version);}  // if
        if("uniqueId".equals(tag)) {return(uniqueId);}  // if
        if(myTagDictionary != null) {
            return(myTagDictionary.get(tag));
        }// if
        return(null);
    }// get

    /**
     * put - put a single tagged value for this object.
     * @param tag The property to set. "version" sets the model version;
     * anything else is stored in the tag dictionary of this model.
     * @return void
     */
    public void put(String tag, Object value) {
        if("version".equalsIgnoreCase(tag)) {
            version = (String)value;
        }
        else if(myTagDictionary != null) {
            myTagDictionary.put(tag, value);
        }// if...else
    }// put

    public Enumeration getContainedElements() {
        if(topPackage != null) {
            topPackage.getContainedElements();
        }// if
        return(lnkPackages.elements());
    }// getContainedElements

//~--- static fields --------------------------------------------------------

   private static int nextClassOrdinal = 0;

// -- private members --
   private String        tagsInputPathname;
   private String        tagsOutputPathname;
   private String        inputPathname;
   private Document      document;
   private Document      tagsDocument;
   private Vector        lnkPackages;
   private Vector        lnkAssociations;

   // Some dictionary forms to speed class lookup
   private Hashtable     classDictionary;
   private Hashtable     classDictionaryByShortName;
   private Hashtable     classDictionaryByCodeName;
   private Hashtable     classDictionaryById;
   private Hashtable     dataTypeDictionaryById;
   private Hashtable     dataTypeDictionaryByShortName;
   private Hashtable     stereotypeDictionaryById;
   private Hashtable     stereotypeDictionaryByShortName;
   private Hashtable     packageByName;

//~--- methods --------------------------------------------------------------

   // support the model API to register all the model elements as we
   // load it, in order to facilitate object model related navigation.
   public void registerClass(IUmlClass someUmlClass) {
      UmlClass aUmlClass = (UmlClass) someUmlClass;
      if (verbose) {
         log.println("Register Class : " + aUmlClass.fullName + " as ordinal " + nextClassOrdinal);
      }
      aUmlClass.setOrdinal(nextClassOrdinal++);

      // load hashtables, with warning if multiple instances of
      // the same thing are found. This cannot work well for
      // the shortname if we are processing a model file and
      // using long names, since shortName will frequently be
      // duplicated in the "contained" forms.
      UmlClass existingClass = (UmlClass) classDictionary.get(aUmlClass.fullName);
      if (existingClass != null) {
         log.println("WARNING: Duplicate classes using the "
                 +   "fullName of " + aUmlClass.fullName);
      } // if(existingClass != null)
      else {
         classDictionary.put(aUmlClass.fullName, aUmlClass);

         // we don't count the classes contained within a package
         // as part of this model unless those classes refer to
         // it as their model.
         if (aUmlClass.getPackage() != topPackage) {
            lnkUmlClasses.addElement(aUmlClass);
         }
      } // if...else

      // now do the same for the shortname thoing
      existingClass = (UmlClass) classDictionaryByShortName.get(aUmlClass.shortName.toUpperCase());
      if (existingClass != null) {
         log.println("WARNING: Duplicate classes using the "
                 +   "shortName of " + aUmlClass.shortName);
         log.println("         One has a fullName of " + existingClass.fullName);
         log.println("         The other has a fullName of " + aUmlClass.fullName);
      } // if(existingClass != null)
      else {
         classDictionaryByShortName.put(aUmlClass.shortName.toUpperCase(), aUmlClass);
      } // if...else

      // ...and now with the code name, if we are lucky enough to have one.
      if (aUmlClass.codeName != null) {
         existingClass = (UmlClass) classDictionaryByCodeName.get(aUmlClass.codeName.toUpperCase());
         if (existingClass != null) {
            log.println("WARNING: Duplicate classes using the "
                    +   "codeName of " + aUmlClass.codeName);
            log.println("         One has a fullName of " + existingClass.fullName);
            log.println("         The other has a fullName of " + aUmlClass.fullName);
         } // if(existingClass != null)
         else {
            classDictionaryByCodeName.put(aUmlClass.codeName.toUpperCase(), aUmlClass);
         } // if...else
      } // if(aUmlClass.codeName != null)

      // ...and finally by the upper-cased unique id.
      existingClass = (UmlClass) classDictionaryById.get(aUmlClass.getUniqueId().toUpperCase());
      if (existingClass != null) {
         log.println("WARNING: Duplicate classes using the "
                     + "Id of " + aUmlClass.getUniqueId().toUpperCase());
         log.println("         One has a fullName of " + existingClass.fullName);
         log.println("         The other has a fullName of " + aUmlClass.fullName);
      } // if(existingClass != null)
      else {
         classDictionaryById.put(aUmlClass.getUniqueId().toUpperCase(), aUmlClass);
      } // if

   }    // registerClass

   public void registerDataType(DataType aDataType) {
      if (aDataType.shortName != null) {
         dataTypeDictionaryByShortName.put(aDataType.shortName.toUpperCase(), aDataType);
      } // if

      String uId = aDataType.getUniqueId();
      if (uId != null) {
         dataTypeDictionaryById.put(uId.toUpperCase(), aDataType);
      } // if
   }    // registerDataType

   public void registerStereotype(DataType aDataType) {
      if (aDataType.shortName != null) {
         stereotypeDictionaryByShortName.put(aDataType.shortName.toUpperCase(), aDataType);
      } // if

      String uId = aDataType.getUniqueId();
      if (uId != null) {
         stereotypeDictionaryById.put(uId.toUpperCase(), aDataType);
      } // if
   }    // registerStereotype

   public void registerPackage(Package aPackage) {
      lnkPackages.add(aPackage);
      packageByName.put(aPackage.longName, aPackage);
   }    // registerPackage

   public void registerAssociation(Association anAssociation) {
      lnkAssociations.add(anAssociation);
   }    // registerAssociation

   public IUmlClass getClass(String classFullName) {
      return ((IUmlClass) classDictionary.get(classFullName));
   }

   // Ids are looked up case-insensitively.
   public IUmlClass getClassById(String id) {
      return (IUmlClass) classDictionaryById.get(id.toUpperCase());
   }

   // This enhancement is handy for looking up associations.
   public IUmlClass getClassByShortName(String classShortName) {
      UmlClass foundClass = (UmlClass) classDictionaryByShortName.get(classShortName);
      if (foundClass == null) {
         foundClass = (UmlClass) classDictionaryByShortName.get(classShortName.toUpperCase());
      }    // if
      return (foundClass);
   }

   public IUmlClass getClassByCodeName(String classCodeName) {
      UmlClass foundClass = (UmlClass) classDictionaryByCodeName.get(classCodeName);
      if (foundClass == null) {
         foundClass = (UmlClass) classDictionaryByCodeName.get(classCodeName.toUpperCase());
      }    // if
      return (foundClass);
   }

   public IDataType getDataTypeByShortName(String dataTypeShortName) {
      if (dataTypeShortName == null) {
          dataTypeShortName = "UNKNOWN NULL TYPE";
      }    // if
      DataType foundDataType = (DataType) dataTypeDictionaryByShortName.get(dataTypeShortName);
      if (foundDataType == null) {
         foundDataType = (DataType) dataTypeDictionaryByShortName.get(dataTypeShortName.toUpperCase());
      }    // if
      return (foundDataType);
   }

   public IDataType getDataTypeById(String dataTypeId) {
      DataType foundDataType = (DataType) dataTypeDictionaryById.get(dataTypeId);
      if (foundDataType == null) {
         foundDataType = (DataType) dataTypeDictionaryById.get(dataTypeId.toUpperCase());
      }    // if
      if (foundDataType != null) {

         // Prefer the data type registered under the short name of the
         // one found by id.
         String dataTypeName = foundDataType.shortName;
         DataType registeredDataType = (DataType) getDataTypeByShortName(dataTypeName);
         if (registeredDataType != null) {
            foundDataType = registeredDataType;
         }
      }    // if
      return (foundDataType);
   }

   public IDataType getStereotypeByShortName(String dataTypeShortName) {
      if (dataTypeShortName == null) {
          dataTypeShortName = "UNKNOWN NULL TYPE";
      }    // if
      DataType foundDataType = (DataType) stereotypeDictionaryByShortName.get(dataTypeShortName);
      if (foundDataType == null) {
         foundDataType = (DataType) stereotypeDictionaryByShortName.get(dataTypeShortName.toUpperCase());
      }    // if
      return (foundDataType);
   }

   public IDataType getStereotypeById(String dataTypeId) {
      DataType foundDataType = (DataType) stereotypeDictionaryById.get(dataTypeId);
      if (foundDataType == null) {
         foundDataType = (DataType) stereotypeDictionaryById.get(dataTypeId.toUpperCase());
      }    // if
      if (foundDataType != null) {

         // Prefer the stereotype registered under the short name of the
         // one found by id.
         String dataTypeName = foundDataType.shortName;
         DataType registeredDataType = (DataType) getStereotypeByShortName(dataTypeName);
         if (registeredDataType != null) {
            foundDataType = registeredDataType;
         }
      }    // if
      return (foundDataType);
   }

   public InputStream getInputStream() {
      return (inputStream);
   }

   /**
    * Set the content of the model.
    * @Param inputStream The stream containing the XMI model information.
    * @Param inputPathname The path name the stream was read from.
    */
   public void setInputStream(InputStream inputStream, String inputPathname) {
      this.inputStream = inputStream;
      this.inputPathname = inputPathname;
   }

   public void setTagsInputStream(InputStream inputStream, String inputPathname) {
      this.tagsInputStream = inputStream;
      this.tagsInputPathname = inputPathname;
   }

   public void setTagsOutputPathname(String outputPathname) {
      this.tagsOutputPathname = outputPathname;
   }

   public PrintStream getLog() {
      return (log);
   }

   public void setLog(PrintStream log) {
      this.log = log;
   }

//~--- fields ---------------------------------------------------------------

   private InputStream    inputStream = null;
   private InputStream    tagsInputStream = null;
   private PrintStream    log = System.out;

   /**
    * URL string of location of the XMI model.
    */
   private String         uri = null;
   private String         tagsUri = null;
   private Vector         lnkUmlClasses;

   /**
    * An option specdable version for this model. This is NOT
    * the version of XMI or of the metamodel !
    * This is a version of the model within the metamodel !
    */
   String version = null;

//~--- methods --------------------------------------------------------------

   public Enumeration getUmlClasses() {
      return (lnkUmlClasses.elements());
   }

   //--- Tagged value Support
   private HashMap        tagDictionaryById = null;
   private HashMap        myTagDictionary = null;

//~--- get methods ----------------------------------------------------------

   public HashMap getTagMapById(String id) {
      return ((HashMap) tagDictionaryById.get(id.toUpperCase()));
   }

//~--- methods --------------------------------------------------------------

   public void addTaggedValue(IModelElement iModelElement, String tagName, String tagValue) {
      ModelElement modelElement = (ModelElement) iModelElement;
      if (tagsContentElement != null) {
         Element newTagElement = tagsContentElement.getOwnerDocument().createElement("UML:TaggedValue");
         tagsContentElement.appendChild(newTagElement);
         String  modelElementUId = null;
         if (modelElement == null) {
            modelElementUId = uniqueId;
         }    // if
         else {
            modelElementUId = modelElement.getFullName();
         }    // if...else
         newTagElement.setAttribute("tag", tagName);
         newTagElement.setAttribute("value", tagValue);
         newTagElement.setAttribute("modelElement", modelElementUId);
         newTagElement.setAttribute("autoAssigned", systemDateString);
         numberOfTagsAdded++;
      }    // if
   }    //  public void addTaggedValue(IModelElement iModelElement,...)

   public void addTaggedValue(String modelElementUniqueId, String tagName, String tagValue) {
      if (tagsContentElement != null) {
         Element newTagElement = tagsContentElement.getOwnerDocument().createElement("UML:TaggedValue");
         tagsContentElement.appendChild(newTagElement);
         String  modelElementUId = modelElementUniqueId;
         newTagElement.setAttribute("tag", tagName);
         newTagElement.setAttribute("value", tagValue);
         newTagElement.setAttribute("modelElement", modelElementUId);
         newTagElement.setAttribute("autoAssigned", systemDateString);
         numberOfTagsAdded++;
      }    // if
   }    //  public void addTaggedValue(String modelElementUniqueId,...)

   public void finish() {
      if (numberOfTagsAdded > 0) {
         if (tagsOutputPathname != null) {
            saveTags(tagsOutputPathname);
         }    // if
      }    // if

      //clean up
      singletonModel = null;
      document = null;
      lnkPackages = null;
      classDictionary = null;
      packageByName = null;
      log = null;
   }    // finish

   /**
    * Return the URI where this object was found
    * The URI May be either a file pathname, or a URL. Recipients should be able to deal with either.
    * @return The URI, which may be either as a file pathname, or a URL. Recipients should be able to deal with either.
    */
   public String getUri() {
      return (this.uri);
   }    // getUri

   /**
    * Set the URI where this object was found
    * The URI May be either a file pathname, or a URL. Recipients should be able to deal with either.
    * @param uri The String to set into the uri field
    */
   public void setUri(String uri) {
      this.uri = uri;
   }    // setUri

   public void setTagsUri(String uri) {
      this.tagsUri = uri;
   }
}    // class Model

/*
 * Builds one attribute of a UML model from an XMI DOM element and holds its resolved properties
 * for later lookup by name. The constructor takes names from the shared attribute info table,
 * flags from tagged values in the inherited property map, and the data type from a type reference
 * or a javaType tagged value. It also reads a CMR_ code from a tagged value or the description and
 * uses them to set a one-letter type code, a length for "C" types and an initial value. Problems
 * are written to the model's log rather than thrown. put and getWithoutSurrogate read and change
 * these values by property name, ignoring case, and pass unknown names to ModelElement.
 */
package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAttribute;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;
import com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.AttributeInfoEntry;
import com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.AttributeInfoTable;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//*****************************************************************************
//
//  Source File:        Attribute.java
// 
//  Description:        public class Attribute extends ModelElement  implements IAttribute
//
//  Language:           Java
//
//*****************************************************************************
public class Attribute extends ModelElement  implements IAttribute
{
//=================
// Data Definitons
//=================
  private int length = -1;
  /**
   * Taken from the matchRule or MatchRule tagged value; the constructor stores "MISSING" when both
   * are absent or empty.
   */
  private String matchRule = null;
  /**
   * Zero-padded to five characters when the tagged value has no "-", and "" when it is absent;
   * setterOrdinal follows the same rule.
   */
  private String getterOrdinal = null;
  private String setterOrdinal = null;
  /**
   * Taken from the SecurityClass or securityClass tagged value, with "MISSING" when absent or
   * empty.
   */
  private String securityClass = null;
  /**
   * Set in several constructor steps, with the last one winning: the type default, then the XMI
   * initial-value expression, then the initialValue tagged value.
   */
  private String initialValue;
  /**
   * addRequired, updateAllowed and persisted hold "true" or "false" as text; their boolean getters
   * compare ignoring case.
   */
  private String addRequired;
  private String updateAllowed;
  private String persisted;
  /**
   * From the CMRAttrCode tagged value or the first CMR_ word of the description; the constructor
   * leaves " " when neither gives one.
   */
  private String CMRAttrCode;
  /**
   * At most one of lnkDataType and lnkDataTypeClass is normally used; getDataType returns the
   * class when both are set.
   */
  private DataType   lnkDataType       = null;
  private UmlClass   lnkDataTypeClass  = null;
  private UmlClass       lnkUmlClass       = null;
  /**
   * While false, setUmlClass also calls addAttribute on the class it is given.
   */
  private boolean isRegisteredWithClass = false;
  /**
   * Name of the resolved class or data type, or the raw javaType tagged value; it may differ from
   * the javaType that getWithoutSurrogate derives from type.
   */
  private String javaType ;
  /**
   * One-letter type code as used below: "C" for text, "d", "i", "l", "b", "o", or a code starting
   * with "p".
   */
  public  String type;

//=======================
//  setFullName
//=======================
  
  @Override
  public void setFullName()
  {
    // With an owning class the name is qualified, e.g. a class full name "Order" and name "total"
    // give "Order.total". The result is then passed on to ModelElement's setFullName.
    if (lnkUmlClass != null)
    {
      this.fullName = this.lnkUmlClass.getFullName() + "." + this.name;
    }
    else
    {
      this.fullName = this.name;
    }
    super.setFullName();
  }
    
//=================
//  Constructor
//=================
  public  Attribute(Element domElement, UmlClass modelClass)
  {
     // The super constructor fills the inherited name, shortName, codeName, propertyMap,
     // xmiNamespace and description fields that are read below.
     super(domElement, modelClass);
     String test;
     
    // The info table is consulted only when the namespace is not "uml1"; xmiNamespace must be
    // non-null at this point because equals is called on it.
    if  (
        xmiNamespace.equals("uml1") == false
        )
    {
      AttributeInfoTable aiTable = AttributeInfoTable.getSingleton();
      if (aiTable != null)
      {
        AttributeInfoEntry entry;
        // Lookup order is the class-qualified key first, e.g. "Order.total", and then the bare
        // attribute name.
        String fullName = modelClass.getName() + "." + name;
        entry = aiTable.getEntryByFullName(fullName);
        
        if (entry == null)
        {
          entry = aiTable.getEntryByName(name);
        }
        
        if (entry == null)
        {
          fullName = name;
          entry = aiTable.getEntryByName(fullName);
          if (entry == null)
          {
            entry = aiTable.getEntryByName(name);
          }
        }
        
  
          // With no table entry, the names from the DOM are kept and only a warning is logged.
          if (entry == null)
          {
             Model.singletonModel.getLog().println("WARNING: Attribute has no entry in the AttributeInfo table." +
                    " key=" + fullName + " name = " + name + " shortName=" + shortName + 
                    " longName=" + longName + 
                    " codeName=" + codeName + ".");
          }
          else
          {
            // With an entry, the table's codeName and shortName replace whatever the DOM supplied.
            String cntest = entry.getCodeName();
            if (codeName == null || !codeName.equals(cntest))
            {
              codeName = cntest;
            }
    
            String sntest = entry.getShortName();
            if (shortName == null || !shortName.equals(sntest))
            {
              shortName = sntest;
            }
          }
      }
    }   
    // Setting the flag first means the setUmlClass call below stores the class but does not call
    // addAttribute on it.
    isRegisteredWithClass = true;
    setUmlClass(modelClass);
    
// Set up the fullName...
    setFullName();
    
// We need to break our way through to find which TAGGEDVALUE contains the
// ADDREQUIRED attribute.  And if we fail to find it, set it to false.
    addRequired = "false";
    // Both spellings of the tag are tried; only a value equal to "true", ignoring case, makes
    // addRequired true.
    test = (String) propertyMap.get("addRequired");
    if (test == null) 
    {
      test = (String) propertyMap.get("AddRequired");
    }

    if (test == null) 
    {
      addRequired = "false";
    }
    else if (test.equalsIgnoreCase("True"))
    {
      addRequired = "true";
    }
    else
    {
      addRequired = "false";
    }

// We need to break our way through to find which TAGGEDVALUE contains the
// "PERSISTED" attribute.  And if we fail to find it, set it to true.
    persisted = "false";
    // persisted defaults to true when the tag is absent; any value other than "true" makes it
    // false.
    test = (String) propertyMap.get("Persisted");
    if (test == null) 
    {
      test = (String) propertyMap.get("persisted");
    }
    if (test == null)
    {
      persisted = "true";
    }
    else if (test.equalsIgnoreCase("True"))
    {
      persisted = "true";
    }
    else
    {
      persisted = "false";
    }

// We need to break our way through to find the type that'll be defined
// for our attribute.  If we fail, we'll just have an "ERROR: "
    // ---------------------------------------------------------------
    NodeList dataTypeNodes = domElement.getElementsByTagName("Foundation.Core.StructuralFeature.type");
    // A Foundation.Core.StructuralFeature.type child, when present, holds the reference to the
    // attribute's type.
    Element  attrTypeElement = (Element)dataTypeNodes.item(0);
    String dataTypeId = null;
    Element dataTypeElement = null;
    Element dataTypeClassElement = null;
    boolean typeIsDataType = false;
    boolean typeIsClass = false;

    // --- Did we find a StructuralFeature? ---
    if (attrTypeElement == null) 
    {   
      // Without that child, the type id is read from the element's own type attribute; an absent
      // attribute yields "" and falls into the search below.
      dataTypeId = domElement.getAttribute("type");
    }
    // Search order: a DataType reference, either under the type child or anywhere in the element.
    // Only under the type child does it then try an Enumeration, a Class and finally a Classifier.
    if (dataTypeId == null  || dataTypeId.length() == 0)
    {

      if (attrTypeElement != null) 
      {
        dataTypeNodes = attrTypeElement.getElementsByTagName("Foundation.Core.DataType");
      }
      else
      {
        dataTypeNodes = domElement.getElementsByTagName("Foundation.Core.DataType");
      }
      dataTypeElement = (Element)dataTypeNodes.item(0);
      
      if (dataTypeElement == null && attrTypeElement != null)
      {
        dataTypeNodes = attrTypeElement.getElementsByTagName("Foundation.Data_Types.Enumeration");
        dataTypeElement = (Element)dataTypeNodes.item(0);
      }
      
      if (dataTypeElement == null && attrTypeElement != null)
      {
        dataTypeNodes = attrTypeElement.getElementsByTagName("Foundation.Core.Class");
        dataTypeClassElement = (Element)dataTypeNodes.item(0);

        if (dataTypeClassElement == null)
        {
          dataTypeNodes = attrTypeElement.getElementsByTagName("Foundation.Core.Classifier");
          dataTypeClassElement = (Element)dataTypeNodes.item(0);
        }
      }
      
      // When nothing is found, dataTypeId stays empty and the javaType tagged value branch below
      // is used instead.
      if (dataTypeElement == null && dataTypeClassElement == null)
      {
        Model.singletonModel.getLog().println("ERROR: Attribute " + fullName +" "+ getUniqueId() + 
         " has a type that is neither a data type or an enumeration.");
      }
      else if (dataTypeElement != null)
      {
        // Both data types and enumerations are identified by their xmi.idref.
        dataTypeId = dataTypeElement.getAttribute("xmi.idref");
        typeIsDataType = true;
      }
      else if (dataTypeClassElement != null)
      {
        typeIsClass = true;
        dataTypeId = dataTypeClassElement.getAttribute("xmi.idref");
      }
    }
    // A non-empty id is resolved as a class first and as a data type only when no class matches.
    if (dataTypeId != null  && dataTypeId.length() > 0)
    {
      UmlClass aClass;
      String simpleDataTypeId = dataTypeId;
      if (xmiNamespace != null)
      {
        // The namespace prefix is added for the lookup, e.g. namespace "ns" and id "id42" give
        // "ns:id42".
        dataTypeId = xmiNamespace + ":" + dataTypeId; 
      }
      // The class lookup tries the prefixed id, then the bare id. The data type lookup below uses
      // only the prefixed id.
      aClass = (UmlClass) Model.singletonModel.getClassById(dataTypeId);
      if (aClass == null) 
      {
        aClass = (UmlClass) Model.singletonModel.getClassById(simpleDataTypeId);
      }
      
      if (aClass != null)
      {
        typeIsClass = true;
        lnkDataTypeClass = aClass;
        if (lnkDataTypeClass != null)
        {
          javaType = aClass.name;
        }
      }
      else
      {
        typeIsDataType = true;
        lnkDataType = (DataType) Model.singletonModel.getDataTypeById(dataTypeId);
        if (lnkDataType != null)
        {
          javaType = lnkDataType.name;
        }
      }
    }
    else
    {
      // Without an id, the javaType tagged value names the type. It is looked up by short name as
      // a class first, then as a data type, and any exception from the lookups is logged.
      javaType = (String) propertyMap.get("javaType");
      if (javaType != null && javaType.length() != 0)
      {
        try
        {
          lnkDataTypeClass = 
              (UmlClass) Model.singletonModel.getClassByShortName(javaType);
          if (lnkDataTypeClass == null)
          {
            lnkDataType = (DataType) Model.singletonModel.getDataTypeByShortName(javaType);
          }
        } 
        catch (Exception e)
        {
            Model.singletonModel.getLog().println("ERROR: Attribute " + fullName +" "+ getUniqueId() + 
             " has a type that is neither a data type or an enumeration." +
             " javaType=" + javaType);
        }
      }
      else
      {
        Model.singletonModel.getLog().println("ERROR: Attribute " + fullName +" "+ getUniqueId() + 
           " has no declared dataType.");
      }
    }

// Find the CMR_ code, either from the CMRAttrCode tagged value or from
// the first CMR_ word of the description.
    CMRAttrCode = (String) propertyMap.get("CMRAttrCode");
    // Set from the CMR_ code when its third part is numeric; nothing below reads it again.
    String CMRAttrLength = null;
    // The description is scanned only when no CMRAttrCode tagged value exists.
    if (CMRAttrCode == null &&  descriptionSansTags != null)
    {
      // The loop stops on the first word starting with "CMR_". Without one, CMRAttrCode is left
      // holding the last word, which is why the prefix is checked again below. For example,
      // "Amount CMR_P_12 of order" yields "CMR_P_12".
      StringTokenizer getBlankSeparatedWords = new StringTokenizer(descriptionSansTags, " ");
      while (getBlankSeparatedWords.hasMoreTokens() == true) 
      {
        CMRAttrCode = getBlankSeparatedWords.nextToken();

         if (CMRAttrCode.startsWith("CMR_"))
         {
            break;
         }
      }

      if (CMRAttrCode != null && CMRAttrCode.startsWith("CMR_"))
      {
        String persistedChar, typeTest;
        // The code splits on "_": the first token ("CMR") is skipped, the second is the persisted
        // flag and the third is a type code or a length. For "CMR_P_12", "P" gives persisted
        // "true" and "12" gives length text "12" with type "C".
        StringTokenizer getUnderscoreSeparatedWords = new StringTokenizer(CMRAttrCode, "_");
        getUnderscoreSeparatedWords.nextToken();

        persistedChar = null;
        if (getUnderscoreSeparatedWords.hasMoreTokens() == true) 
        {
          persistedChar = getUnderscoreSeparatedWords.nextToken();
        }
        String newPersisted = (persistedChar != null  && persistedChar.equalsIgnoreCase("P")) ? "true" : "false";
        // A mismatch is only warned about; the persisted tagged value keeps priority.
        if (!newPersisted.equalsIgnoreCase(persisted))
        {
          Model.singletonModel.getLog().println("WARNING: Attribute " + 
            fullName +" "+ getUniqueId() + 
            " has a CMR_ specification persisted flag (" + persistedChar + ")");                      
          Model.singletonModel.getLog().println("   which does not match its persisted tagged value (" + 
            persisted + ").");                      
          Model.singletonModel.getLog().println("Using the tagged value " + persisted + ".");                      
        }
        
        typeTest = null;
        if (getUnderscoreSeparatedWords.hasMoreTokens() == true)
        {
          typeTest = getUnderscoreSeparatedWords.nextToken();
        }
        
        if (typeTest != null)
        {
          // A non-digit third token is a type code: a multi-letter code starting with "p" is kept
          // as is except "po", which becomes "o". Anything else is lowercased, so "I" becomes "i".
          if ( "0123456789".indexOf(typeTest.charAt(0)) < 0)
          {
            if (typeTest.length() > 1 && typeTest.charAt(0) == 'p')
            {
              if (typeTest.equals("po"))
              {
                type = "o";
              }
              else
              {
                type = typeTest;
              }
            }
            else
            {
              type = typeTest.toLowerCase();
            }
          }
          else
          {
            CMRAttrLength = typeTest.trim();
            type = "C";
          }
          // The code is written back into the property map because type is reloaded from there
          // below.
          propertyMap.put("type", type);
        }
      }
      else
      {
        // A description without any CMR_ word leaves no CMR code.
        CMRAttrCode = null;
      }
    }
    
    // This check looks only at the DOM type elements, so a type found through the type attribute
    // or the javaType tag alone still triggers the error when no CMR code exists.
    if (CMRAttrCode == null
            && dataTypeElement == null
            && dataTypeClassElement == null
            )
    {
           Model.singletonModel.getLog().println("ERROR: Attribute " + 
              fullName +" "+ getUniqueId() + 
              " has no CMR attributes defined and no data type defined.");                      
    }
    
    
    
    // A length tag that starts with a non-digit is dropped so that only numeric text reaches the
    // length parsing below.
    String lengthProperty = (String)propertyMap.get("length");
    if (lengthProperty != null
            && lengthProperty.length() > 0
            && "0123456789".indexOf(lengthProperty.charAt(0)) < 0
            )
    {         
      Model.singletonModel.getLog().println("ERROR: Attribute " + 
          fullName +" "+ getUniqueId() + 
          " has a non-numeric value for it's length tagged value, disregarding.");
      lengthProperty = null;
    }
    // type is reloaded from the property map, holding either a type tagged value or the
    // CMR-derived code set above.
    type = (String)propertyMap.get("type");
    // When no type code exists yet, one is derived from the Java type name: "String" or
    // "LongString" give "C", "boolean" gives "i" with initial value "0", and float or date-like
    // names give "d". Object names give "o" and "pointer" gives "p". Later steps may replace the
    // initial value set here.
    if (javaType != null && javaType.length() > 0)
    {
      if (type == null && javaType != null && javaType.length() > 0)
      {
        if (javaType.equalsIgnoreCase("string") || javaType.equalsIgnoreCase("LongString"))
        {
          type = "C";
        }
        else if (javaType.equalsIgnoreCase("boolean"))
        {
          type = "i"; 
          initialValue = "0";
        }
        else if ( javaType.equalsIgnoreCase("float") 
                    || javaType.equalsIgnoreCase("date") 
                    || javaType.equalsIgnoreCase("time")
                    || javaType.equalsIgnoreCase("datetime")
                    )
        {
          type = "d";
        }
        else if ( 
                javaType.equalsIgnoreCase("object") 
                || javaType.equalsIgnoreCase("foundation.object") 
                )
        {
          type = "o";
          initialValue = "NULL";
        }
        else if ( 
                javaType.equalsIgnoreCase("pointer") 
                )
        {
          type = "p";
          initialValue = "NULL";
        }
        else
        {
          // The fallback uses the first letter, lowercased: "Integer" gives "i", "Long" gives "l"
          // and "Double" gives "d".
          type = javaType.substring(0, 1).toLowerCase();
        }
      }
      
      // Sanity checks
      if ((javaType.equals("String") && ! type.equals("C"))
            || (javaType.equals("LongString") && ! type.equals("C"))
            || (javaType.equals("Integer") && ! type.equals("i"))
            || (javaType.equals("Long") && ! type.equals("l"))
            || (javaType.equals("Double") && ! type.equals("d")) 
            || (javaType.equals("int") && ! type.equals("i"))
            || (javaType.equals("long") && ! type.equals("l"))
            || (javaType.equals("double") && ! type.equals("d")) 
            || (javaType.equals("Float") && ! type.equals("d")) 
            || (javaType.equals("float") && ! type.equals("d")) 
            || (javaType.equals("Date") && ! type.equals("d"))
            || (javaType.equals("date") && ! type.equals("d"))
            || 
                    ((javaType.equalsIgnoreCase("object") 
                        || javaType.equalsIgnoreCase("foundation.object"))
                        && ! type.equals("o"))
            || 
                    (javaType.equals("pointer") && type.indexOf("p") != 0 && type.indexOf("*") < 0)
         )
         {
            // The check above compares the code against the expected code for common Java type
            // names; a mismatch is only logged and type is left as it is.
            Model.singletonModel.getLog().println("WARNING: Attribute " + 
              fullName +" "+ getUniqueId() + 
              " has a CMR_ specification type (" + type + 
              ") which does not match its java type " + javaType + ".");
         }
    }
    else // javaType is null or empty
    {
      // With no Java type, a Class reference under the type child gives the class name, or
      // "Object" when the id is unknown. A warning follows unless type is "p" or "po".
      if (attrTypeElement != null) 
      {
        dataTypeNodes = attrTypeElement.getElementsByTagName("Foundation.Core.Class");
        dataTypeElement = (Element)dataTypeNodes.item(0);
        if (dataTypeElement != null) 
        {
          String typeId = dataTypeElement.getAttribute("xmi.idref");
          if (xmiNamespace != null)
          {
            typeId = xmiNamespace + ":" + typeId; 
          }
          UmlClass typeClass = (UmlClass) Model.singletonModel.getClassById(typeId);
          if (typeClass == null)
          {
            javaType = "Object";
          } 
          else
          {
            javaType = typeClass.name;
          }

          if (type == null || ((! type.equals("p")) && (! type.equals("po"))))
          {
            Model.singletonModel.getLog().println("WARNING: Attribute " + fullName + " has a CMR_ specification type " +
                "('" + type + " which does not match its java type " + javaType + ".");
          }
        }
      }
    }

// Figure out the length property.
    if (type != null && type.equals("C"))
    {
      // For "C" types the length may come from digits in the CMR code and from the length tagged
      // value; 0 means no value was found.
      int cmrLengthValue = 0;
      int propertyLengthValue = 0;
      String lengthstr = CMRAttrCode;
      
      if (lengthstr != null)
      {
        try
        {
          // StreamTokenizer treats "_" as an ordinary character and letters as words, so the last
          // number token is kept. For example, "CMR_P_12_LS" gives 12.
          StreamTokenizer toker = new StreamTokenizer(new StringReader(lengthstr));
          while (toker.nextToken() != StreamTokenizer.TT_EOF)
          {
            if (toker.ttype == StreamTokenizer.TT_NUMBER)
            {
              cmrLengthValue = (int)toker.nval;
            }
          }
        } 
        catch (IOException e)
        {
          Model.singletonModel.getLog().println("ERROR: " + e + " parsing Attribute " + 
             fullName +" "+ getUniqueId() + 
             "'s CMR_ info length property : '" + lengthstr + "'");
        }
        // A CMR code with no number, such as one made only of letters, leaves 0 and logs a
        // warning.
        if (cmrLengthValue == 0)
        {
          Model.singletonModel.getLog().println("WARNING: Attribute " + 
            fullName + " has invalid length property from it's " +
            "CMR_ info: '" + lengthstr + "'");
        }
      }

      lengthstr = lengthProperty;
      if (lengthstr != null)
      {
        try
        {
          // The length tag is parsed the same way, with its last number winning.
          StreamTokenizer toker = new StreamTokenizer(new StringReader(lengthstr));
          while (toker.nextToken() != StreamTokenizer.TT_EOF)
          {
            if (toker.ttype == StreamTokenizer.TT_NUMBER)
            {
              propertyLengthValue = (int)toker.nval;
            }
          }
        } 
        catch (IOException e)
        {
          Model.singletonModel.getLog().println("ERROR: " + e + " parsing Attribute " + 
             fullName +" "+ getUniqueId() + 
             "'s length property : '" + lengthstr + "'");
        }
        if (propertyLengthValue == 0)
        {
          Model.singletonModel.getLog().println("WARNING: Attribute " + 
            fullName + " has invalid length property : '" + 
            lengthstr + "'");
        }
      }
 
      // If only one source is positive, that value is used. Equal values are used as they are, and
      // differing values log a warning and use the larger, e.g. 12 from CMR_ and 20 from the tag
      // give 20.
      if (cmrLengthValue > 0 && propertyLengthValue == 0)
      {
        length = cmrLengthValue;
      }
      else if (cmrLengthValue == 0 && propertyLengthValue > 0)
      {
        length = propertyLengthValue;
      }
      else if (cmrLengthValue > 0 && propertyLengthValue > 0)
      {
        if (cmrLengthValue == propertyLengthValue)
        {
          length = cmrLengthValue;
        }
        else
        {
          Model.singletonModel.getLog().println("WARNING: Attribute " + 
            fullName +" "+ getUniqueId() + 
            " has conflicting length properties : '");
          Model.singletonModel.getLog().println("   " + cmrLengthValue +
            "from CMR_ info and " + propertyLengthValue + " from a " +
            "length tagged value.");
          if (cmrLengthValue > propertyLengthValue)
          {
            length = cmrLengthValue;
          }
          else
          {
            length = propertyLengthValue;
          }
          Model.singletonModel.getLog().println("  The larger value of " + length + 
            " will be used.");
        }
      }
      else
      {
        // Here neither source is positive, so cmrLengthValue is 0 and the default below applies.
        length = cmrLengthValue;
      }
      
      // A "C" attribute with no usable length gets 200.
      if (length == 0)
      {
        length = 200;
      }
      
      // A CMR code is made up when none exists, e.g. "CMR_P_200_", with "LS" appended for
      // LongString.
      if (CMRAttrCode == null || CMRAttrCode.length() == 0)
      {
        CMRAttrCode = "CMR_P_" + length + "_";
        if (javaType != null && javaType.equals("LongString"))
        {
          CMRAttrCode += "LS";
        }
      }
      
    }

    // The type code decides the initial value and replaces any value set while deriving the type,
    // e.g. the "0" given to booleans becomes "missing" because they carry type "i".
    if (type != null)
    {
      if (type.equalsIgnoreCase("C"))
      {
        initialValue = "";
      }
      else if (type.equalsIgnoreCase("d"))
      {
        initialValue = "missing";
      }
      else if (type.equalsIgnoreCase("i"))
      {
        initialValue = "missing";
      }
      else if (type.equalsIgnoreCase("l"))
      {
        initialValue = "-1";
      }
      else if (type.equalsIgnoreCase("b"))
      {
        initialValue = "false";
      }
      else if (type.equalsIgnoreCase("o"))
      {
        initialValue = "NULL";
      }
      else if (type.indexOf("p") == 0)
      {
        initialValue = "NULL";
      }
          
      // Now show the type in the full name, if not already present...
      if (fullName == null || fullName.indexOf(":") < 0) // separator.. not already set?
      {
        if (lnkUmlClass != null)
        {
          fullName = lnkUmlClass.getFullName() + "." + name + ":" + type;
        }
        else
        {
          fullName = name + ":" + type;
        }
      }
    }
    // From here on the CMR code is never null; " " stands for none.
    if (CMRAttrCode == null)
    {
      CMRAttrCode = " ";
    }
    
    // We need to break our way through to find which TAGGEDVALUE contains the
    // MATCHRULE attribute.  And if we fail to find it, we'll just have a
    // "MISSING" attribute...
    matchRule = (String) propertyMap.get("matchRule");
    // Both spellings of the tag are tried, then empty or absent becomes "MISSING".
    if (matchRule == null) 
    {
      matchRule = (String) propertyMap.get("MatchRule");
    }

    if (matchRule == null || matchRule.equals(""))
    {
      matchRule = "MISSING";
    }

    // We need to break our way through to find which TAGGEDVALUE contains the
    // "SecurityClass" attribute.  And if we fail to find it, we'll just have
    // a "MISSING" Attribute...
    securityClass = (String) propertyMap.get("SecurityClass");
    // SecurityClass is looked up in the same two spellings, with the same "MISSING" fallback.
    if (securityClass == null)
    {
      securityClass = (String) propertyMap.get("securityClass");
    }

    if (securityClass == null || securityClass.equals(""))
    {
      securityClass = "MISSING";
    }

    // Padding example: "42" becomes "00042". Values of five or more characters, or containing "-"
    // such as "-1", are left unchanged.
    getterOrdinal = (String) propertyMap.get("getterOrdinal");
    if (getterOrdinal == null)
    {
      getterOrdinal = "";  
    }
    else
    {
       // Pad with leading zeroes to five characters
      while (getterOrdinal.length() < 5 && getterOrdinal.indexOf("-") < 0)
      {
        getterOrdinal = "0" + getterOrdinal;
      }
    }

    // setterOrdinal is padded the same way as getterOrdinal.
    setterOrdinal = (String) propertyMap.get("setterOrdinal");
    if (setterOrdinal == null)
    {
      setterOrdinal = "";  
    }
    else
    {
       // Pad with leading zeroes to five characters
      while (setterOrdinal.length() < 5 && setterOrdinal.indexOf("-") < 0)
      {
        setterOrdinal = "0" + setterOrdinal;
      }
    }

    // We need to break our way through to find which TAGGEDVALUE contains the
    // UpdateAllowed attribute.  And if we fail to find it, set it to true.
    test = (String) propertyMap.get("UpdateAllowed");
    // updateAllowed is false only for the value "false", ignoring case; an absent or unrecognised
    // value gives true.
    updateAllowed = "false";
    if (test == null) 
    {
      test = (String) propertyMap.get("updateAllowed");
    }
    if (test == null)
    {
      updateAllowed = "true";
    }
    else if (test.equalsIgnoreCase("True"))
    {
      updateAllowed = "true";
    }
    else if (test.equalsIgnoreCase("False"))
    {
      updateAllowed = "false";
    }
    else
    {
      updateAllowed = "true";
    }
    
    // Look for an initial value expression among the child nodes
    Element initialValueElement = ((Element)(domElement.getElementsByTagName("Foundation.Core.Attribute.initialValue")).item(0));
    if (initialValueElement == null)
    {
      initialValueElement = ((Element)(domElement.getElementsByTagName("UML:Attribute.initialValue")).item(0));
    }
    if (initialValueElement != null)
    {
      Element expressionElement = ((Element)(initialValueElement.getElementsByTagName("Foundation.Data_Types.Expression")).item(0));
      if (expressionElement == null)
      {
        expressionElement = ((Element)(initialValueElement.getElementsByTagName("UML:Expression")).item(0));
      }
      if (expressionElement != null)
      {
         // The body is read from a body child element first, then from a body attribute, then from
         // a child element named "body".
         String iv = getElementText(expressionElement, "Foundation.Data_Types.Expression.body", 0);
         if (iv == null || iv.length() == 0)
         {
           iv = expressionElement.getAttribute("body");

           if (iv == null || iv.length() == 0)
           {
             iv = getElementText(expressionElement, "body", 0);
           }
         }         
         if (iv != null && iv.length() > 0)
         {
           initialValue = iv;
         }
             
         // "C" values are wrapped in double quotes, e.g. body abc becomes "abc" with its quotes.
         // Without a body, the "" default is quoted instead.
         if (type != null && type.equalsIgnoreCase("C"))
         {
           initialValue = "\"" +initialValue + "\"";
         }
      }
    }

    // A non-empty initialValue tagged value overrides every earlier value and is not quoted.
    test = (String) propertyMap.get("initialValue");
    if (test != null && test.length() > 0)
    {
       initialValue = test;
    }
    
    // Empty descriptions fall back to the long name, both with and without tags.
    if (description == null || description.length() == 0)
    {
       description = longName;
    }
    if (descriptionSansTags == null || descriptionSansTags.length() == 0)
    {
       descriptionSansTags = longName;
    }
  }
  
//=================
//  Constructor
//=================
  public Attribute()
  {
//  default case.
  }
   
//=================
//  Constructor
//=================
  public Attribute(String uniqueId)
  {
    // Only the id is passed to ModelElement; no DOM parsing or type resolution happens.
    super(uniqueId);
  }
 
//===================
//  getJavaType
//===================
  public String getJavaType()
  {
    // Returns the stored Java type name, not the name that getWithoutSurrogate("javaType") derives
    // from the type code.
    return this.javaType;
  }

//===============
// getType
//===============
  @Override
  public String getType()
  {
    return type;
  }
  
//readOnly API for components UML class 
//===============
// getUmlClass
//===============
  @Override
  public IUmlClass getUmlClass()
  {
    return lnkUmlClass;
  }
  
//===============
// setUmlClass
//===============
  public void setUmlClass(UmlClass umlClass)
  {
    // The isRegisteredWithClass flag is only read here and never changed, so each call made while
    // it is false adds this attribute to the given class again.
    lnkUmlClass = umlClass;
    if (isRegisteredWithClass==false)
    {
      umlClass.addAttribute(this);
    }
  }
  
//=========================
// put
//=========================
  @Override
  public void put(String propertyName, Object propertyValue)
  {
    // Known property names, matched ignoring case, go to the typed setters. "length" goes through
    // Integer.parseInt, so non-numeric text throws NumberFormatException.
    if ("javaType".equalsIgnoreCase(propertyName))
    {
      setJavaType((String)propertyValue);
    }
    else if ("type".equalsIgnoreCase(propertyName))
    {
      setType((String)propertyValue);
    } 
    else if ("umlClass".equalsIgnoreCase(propertyName))
    {
      setUmlClass((UmlClass)propertyValue);
    }
    else if ("dataType".equalsIgnoreCase(propertyName))
    {
      setDataType(propertyValue);
    }
    else if ("length".equalsIgnoreCase(propertyName))
    {
      setLength((String) propertyValue);
    }
    else if ("matchRule".equalsIgnoreCase(propertyName))
    {
      setMatchRule((String) propertyValue);
    }
    else
    {
      super.put(propertyName,propertyValue);
    }
  }
 
//=================
// getWithoutSurrogate
//=================
  @Override
  public Object getWithoutSurrogate(String propertyName)
  {
    Object propertyValue;
    
    // "class" and "umlClass" both return the owning class.
    if ("class".equalsIgnoreCase(propertyName)
            || "umlClass".equalsIgnoreCase(propertyName)
            )
    {
      propertyValue = lnkUmlClass;
    }
    else if ("type".equalsIgnoreCase(propertyName))
    {
      propertyValue = type;
    }
    else if ("dataType".equalsIgnoreCase(propertyName))
    {
      // The dataType property returns the class link when set, otherwise the data type link.
      return this.getDataType();
    }
    else if ("dataTypeName".equalsIgnoreCase(propertyName))
    {
      IModelElement dataType = (IModelElement)(this.getDataType());
      if (dataType != null)
      {
        return dataType.getName();
      }
      else
      {
        return "";
      }
    }
    else if ("javaType".equalsIgnoreCase(propertyName))
    {
      // The Java type is computed from the type code: "C" gives "String", "d" gives "double", "i"
      // gives "int", "l" gives "long" and "b" gives "boolean". Other codes are returned unchanged.
      if (type == null)
      {
        propertyValue = null;
      }
      else if (type.equalsIgnoreCase("C"))
      {
        propertyValue = "String";
      }
      else if (type.equalsIgnoreCase("d"))
      {
        propertyValue = "double";
      }
      else if (type.equalsIgnoreCase("i"))
      {
        propertyValue = "int";
      }
      else if (type.equalsIgnoreCase("l"))
      {
        propertyValue = "long";
      }
      else if (type.equalsIgnoreCase("b"))
      {
        propertyValue = "boolean";
      }
      else if (type.equalsIgnoreCase("o"))
      {
        propertyValue = type;
      }
      else if (type.indexOf("p") == 0)
      {
        propertyValue = type;
      }
      else
      {
        propertyValue = type;
      }    
    }
    else if ("dtdType".equalsIgnoreCase(propertyName))
    {
      // DTD types: "C" gives CDATA, the numeric codes give NMTOKEN, "b" gives "( 0 | 1 )" and
      // other codes are returned unchanged.
      if (type == null)
      {
        propertyValue = null;
      }
      else if (type.equalsIgnoreCase("C"))
      {
        propertyValue = "CDATA";
      }
      else if (type.equalsIgnoreCase("d"))
      {
        propertyValue = "NMTOKEN";
      }
      else if (type.equalsIgnoreCase("i"))
      {
        propertyValue = "NMTOKEN";
      }
      else if (type.equalsIgnoreCase("l"))
      {
        propertyValue = "NMTOKEN";
      }
      else if (type.equalsIgnoreCase("b"))
      {
        propertyValue = "( 0 | 1 )";
      }
      else
      {
        propertyValue = type;
      }
    }
    else if ("length".equalsIgnoreCase(propertyName))
    {
      // Length is reported only for "C" types: null when it was never set or type is null, and ""
      // for other types.
      if (length == -1)
      {
        propertyValue = null;
      }
      else if (type == null)
      {
        propertyValue = null;
      }
      else if (type.equalsIgnoreCase("C"))
      {
        propertyValue = new String(""+ length);
      }
      else
      {
        propertyValue = "";
      }
    }
    else if ("initialValue".equalsIgnoreCase(propertyName))
    {
      propertyValue = initialValue;
    }
    else if ("addRequired".equalsIgnoreCase(propertyName))
    {
      propertyValue = addRequired;
    }
    else if ("updateAllowed".equalsIgnoreCase(propertyName))
    {
      propertyValue = updateAllowed;
    }
    else if ("persisted".equalsIgnoreCase(propertyName))
    {
      propertyValue = persisted;
    }
    else if ("CMRAttrCode".equalsIgnoreCase(propertyName))
    {
      propertyValue = CMRAttrCode;
    }
    else if ("matchRule".equalsIgnoreCase(propertyName))
    {
      propertyValue = matchRule;
    }
    else if ("securityClass".equalsIgnoreCase(propertyName))
    {
      propertyValue = securityClass;
    }
    else if ("getterOrdinal".equalsIgnoreCase(propertyName))
    {
      propertyValue = getterOrdinal;
    }
    else if ("setterOrdinal".equalsIgnoreCase(propertyName))
    {
      propertyValue = setterOrdinal;
    }
    else
    {
      propertyValue = super.getWithoutSurrogate(propertyName);
    }
    return propertyValue;
  }

  /**
   * Returns the raw value, which is -1 until a length is assigned.
   */
  @Override
  public int getLength()
  {
    return length;
  }
  
  public String getMatchRule()
  {
    return matchRule;
  }
  
  /**
   * Returns the same field as getSecurityClass.
   */
  public String securityClass()
  {
    return securityClass;
  }
  
  public void setMatchRule(String matchRule)
  {
    this.matchRule = matchRule;
  }
    
  
  public void setGetterOrdinal(String getterOrdinal)
  {
    this.getterOrdinal = getterOrdinal;
  }
  
  public void setSetterOrdinal(String setterOrdinal)
  {
    this.setterOrdinal = setterOrdinal;
  }
  
  public void setSecurityClass(String securityClass)
  {
    this.securityClass = securityClass;
  }
  
  public String getInitialValue()
  {
     return initialValue;
  }
  
  public void setInitialValue(String initialValue)
  {
    this.initialValue = initialValue;
  }
  
  /**
   * Compares the stored text ignoring case, so addRequired must have been set first.
   */
  @Override
  public boolean getAddRequired()
  {
    return addRequired.equalsIgnoreCase("true");
  }
  
  @Override
  public void setAddRequired(boolean addRequired)
  {
    this.addRequired = addRequired ? "true" : "false";
  }
  
  public boolean getUpdateAllowed()
  {
    return updateAllowed.equalsIgnoreCase("true");
  }
  
  public void setUpdateAllowed(boolean updateAllowed)
  {
    this.updateAllowed = updateAllowed ? "true" : "false";
  }
  
  public boolean getPersisted()
  {
    return persisted.equalsIgnoreCase("true");
  }
  
  public void setPersisted(boolean persisted)
  {
    this.persisted = persisted ? "true" : "false";
  }
  
  public String getCMRAttrCode()
  {
    return CMRAttrCode;
  }
  
  public void setCMRAttrCode(String CMRAttrCode)
  {
    this.CMRAttrCode = CMRAttrCode;
  }
  
  /**
   * A data type with the short name is preferred, and the class link is cleared when one exists.
   * Otherwise the class is looked up, and lnkDataType stays null.
   */
  public void setJavaType(String javaType)
  {
    this.javaType = javaType;
    lnkDataType = (DataType)Model.singletonModel.getDataTypeByShortName(javaType);
    if (lnkDataType == null)
    {
      lnkDataTypeClass = (UmlClass)Model.singletonModel.getClassByShortName(javaType);
    }
    else
    {
      lnkDataTypeClass = null;
    }
  }
  
  public void setType(String type)
  {
    this.type = type;
  }
  
  public void setLength(int length)
  {
    this.length = length;
  }
    
  /**
   * The text must parse as an int, or NumberFormatException is thrown.
   */
  public void setLength(String length)
  {
    this.length = Integer.parseInt(length);
  }
    
  public String getGetterOrdinal()
  {
    return getterOrdinal;
  }
  
  public String getSetterOrdinal()
  {
    return setterOrdinal;
  }
  
  public String getSecurityClass()
  {
    return securityClass;
  }
  
  /**
   * A class argument leaves lnkDataType as it was, but getDataType returns the class first;
   * arguments of any other type change nothing.
   */
  public void setDataType(Object newType)
  {
    if (newType instanceof UmlClass)
    {
      lnkDataTypeClass = (UmlClass)newType;
      javaType =  lnkDataTypeClass.name;
    }
    else if (newType instanceof DataType)
    {
      lnkDataType = (DataType)newType;
      lnkDataTypeClass = null;
      javaType = lnkDataType.name;
    }
  }
  
  /**
   * The class link wins when both links are set; null means no type was resolved.
   */
  public Object getDataType()
  {
    if (lnkDataTypeClass != null)
    {
      return lnkDataTypeClass;
    }
    else if (lnkDataType != null)
    {
      return lnkDataType;
    }
    else
    {
      return null;
    }
  }
}

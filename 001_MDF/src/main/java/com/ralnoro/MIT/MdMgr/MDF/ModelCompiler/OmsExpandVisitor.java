/*
 * Prepares a model for code generation by filling in tag values on its data types, attributes,
 * methods and parameters, and by adding the getter, setter and association methods the model
 * lacks. Each package first gets its data types configured with target types, CMR codes, OMSVAR
 * kinds, byte lengths, initial values and pointer types. The typed fields that hold these are then
 * read by every later attribute and parameter visit, so that step must come first. For each
 * enabled class, attributes are sorted into per-class lists, given declarations and column names,
 * and given synthesized accessors. Associations are then handled one role at a time, using the
 * static currentClass and currentRole. Methods get macro, function and inline settings, and each
 * parameter gets an ordinal and declaration text, plus an implied length parameter for strings.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAssociation;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAttribute;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IDataType;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModel;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IParameter;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;

import java.util.Enumeration;
import java.util.Vector;

/**
 ** <p>
 ** the <b>OmsExpandVisitor</b> is a sub-class of
 ** {@link ModelVisitor} which marks getter and setter
 ** methods in the model for expansion into executable
 ** code, and fills out {@link IParameter} data
 ** for these synthesized methods.
 ** </p>
 **/

public class OmsExpandVisitor
	extends ModelVisitor
{
	/**
	 ** constructs a new <b>OmsExpandVisitor</b>.
	 **/

	public OmsExpandVisitor()
	{
	}

	/**
	 * Target switches set once per model in visitModel. The disabledTK and disabledMVA tags only
	 * take effect when the matching switch is on.
	 */
	boolean forsasxb = false;
	boolean fortkoms = false;

	/**
	 * Counts visitScalar calls. It is reset in visitModel but is not part of the printed totals.
	 */
	int tallyScalars;

	/**
	 ** visits the <b>Model</b>.
	 ** </p>
	 ** @return null
	 **/

	public Object visitModel()
	{
		// traceMethods and log come from ModelVisitor; aModel is the model being walked.
		if ( traceMethods )
			log.println("visit Model '" + aModel.getName() + "'");
		// Zero every tally so the totals printed below describe only this model.
		tallyPackages = 0;
		tallyComponents = 0;
		tallyClasses = 0;
		tallyAttributes = 0;
		tallyAssociations = 0;
		tallyMethods = 0;
		tallyParameters = 0;
		tallyScalars = 0;
		// The options string is lowercased and must contain the token followed by a space, at an
		// index above zero. So " sasxb " or "-x sasxb " switches it on, while "sasxb " at the very
		// start gives index 0 and leaves it off.
		forsasxb = getOptions().toLowerCase().indexOf("sasxb ") > 0 ;
		fortkoms = getOptions().toLowerCase().indexOf("tkoms ") > 0 ;
		// Any exception from the three phases is logged with its stack trace and stops the walk.
		// The totals are still printed afterwards.
		try
		{
			visitModelBeforePackages(aModel);
			visitModelPackages(aModel);
			visitModelAfterPackages(aModel);
		}
		catch ( Exception e )
		{
			log.println("ERROR: exception caught while visiting model '"+
				aModel.getName() + "' : " + e );
			e.printStackTrace(log);
		}
		log.println("Totals: "+tallyPackages+" packages, "+tallyComponents+" components, "+
			tallyAssociations+" associations, "+tallyClasses+" classes, "+
			tallyAttributes+" attributes, "+tallyMethods+" methods, "+
			tallyParameters+" parameters. ");
		// Visitor methods return null; the work is done by writing tag values into the model
		// elements.
		return null;
	}

	/**
	 ** visits a <b>Package</b>.
	 ** <p>
	 ** @param aPackage {@link IPackage}
	 ** <br>the package to visit
	 ** @return null
	 **/

	public Object visitPackage( IPackage aPackage )
	{
		// Incremented before tracing, so the trace line shows the package's 1-based position.
		tallyPackages++;
		if ( traceMethods )
			log.println("visit Package #"+tallyPackages+": '"+aPackage.getName()+"'");
		if ( getVerbose() )
			log.println("              fullName: '"+
				aPackage.getFullName()+"'");

		aPackage.getPackages();
		// The before-contents phase configures the shared data types that attribute and parameter
		// visits inside the contents read. Reordering these calls would leave those fields null or
		// holding another package's types.
		visitPackageBeforeContents(aPackage);
		visitPackageContents(aPackage);
		visitPackageAfterContents(aPackage);
		return null;
	}

	/**
	 ** perform processing for the <b>Package</b> before examining contents.
	 ** <p>
	 ** @param aPackage {@link IPackage}
	 ** <br>the package to process
	 ** @return null
	 **/

	public Object visitPackageBeforeContents( IPackage aPackage )
	{
		// Data types are looked up on the package's model under keys of the form
		// "dataType.<name>". A missing entry returns null, and that skips the configuration block
		// or triggers creation.
		IModel aModel = (IModel) aPackage.get("model");
		if ( getVerbose() )
			log.println("visit Package'"+aPackage.getName()+"' Before SubPackages");

		// Make sure the dataTypes are configured

		if ( getVerbose() )
			log.println("Configuring dataTypes" );
		// aType is reused for each lookup in turn. pointerType holds the "pointer to X" element
		// built for the type being configured.
		IDataType aType = null;
		IDataType pointerType = null;

		// String-like types share one pattern: target type TKChar*, CMR code C, two bytes per
		// character, and an explicit length parameter. A child DataType is created as their
		// pointerType, with a TKChar** target and an empty tkomsPointerStar.
		if ( ( aType = (IDataType) aModel.get("dataType.String")) != null )
		{
			stringDataType = aType;
			aType.put("tkomsType","TKChar*");
			aType.put("CMRtype","C");
			aType.put("OMSVAR","OMSVAR_CHAR");
			aType.put("tkomsBaseByteLength","0");
			aType.put("tkomsCharByteLength","2");
			aType.put("tkomsTermByteLength","0");
			aType.put("requiresLengthParm","true");
			aType.put("initialValue","");
			// tag the pointerType
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType","TKChar**");
			pointerType.put("tkomsPointerStar","");
			pointerType.put("OMSVAR","OMSVAR_POINTER");
			pointerType.put("CMRtype","pC");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		// LongString only becomes the shared string type when the model has no String. String is
		// checked first, so it wins when both exist.
		if ( ( aType = (IDataType) aModel.get("dataType.LongString")) != null )
		{
			if ( stringDataType == null ) // String, where the model has it
				stringDataType = aType;
			aType.put("tkomsType","TKChar*");
			aType.put("CMRtype","C");
			aType.put("OMSVAR","OMSVAR_CHAR");
			aType.put("tkomsBaseByteLength","0");
			aType.put("tkomsCharByteLength","2");
			aType.put("tkomsTermByteLength","0");
			aType.put("requiresLengthParm","true");
			aType.put("initialValue","");
			// tag the pointerType
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType","TKChar**");
			pointerType.put("tkomsPointerStar","");
			pointerType.put("OMSVAR","OMSVAR_POINTER");
			pointerType.put("CMRtype","pC");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		// now see if we can create a null String
		if ( ( aType = (IDataType) aModel.get("dataType.NullString")) == null )
		{
			aType = (IDataType) aPackage.newElement("DataType");
			aType.put("name","NullString");
			aType.put("shortName","NullString");
		}
		// Guards against newElement returning null, in which case nullStringDataType keeps
		// whatever it held before.
		if ( aType != null )
		{
			nullStringDataType = aType;
			aType.put("tkomsType","TKChar*");
			aType.put("CMRtype","pnullString");
			aType.put("OMSVAR","OMSVAR_CHAR");
			aType.put("tkomsBaseByteLength","0");
			aType.put("tkomsCharByteLength","2");
			aType.put("tkomsTermByteLength","0");
			// requiresLengthParm false is what separates a null string from String and
			// NarrowString. Its CMR code "pnullString" matches the pointer branch in
			// visitAttribute.
			aType.put("requiresLengthParm","false");
			aType.put("initialValue","");
			// tag the pointerType
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType","TKChar**");
			pointerType.put("tkomsPointerStar","");
			pointerType.put("OMSVAR","OMSVAR_POINTER");
			pointerType.put("CMRtype","pC");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		// NarrowString is created when missing, like NullString. It uses plain char with one byte
		// per character, and its pointer's CMR code is "pc" rather than "pC".
		if ( ( aType = (IDataType) aModel.get("dataType.NarrowString")) == null )
		{
			aType = (IDataType) aPackage.newElement("DataType");
			aType.put("name","NarrowString");
			aType.put("shortName","NarrowString");
		}
		if ( aType != null )
		{
			narrowStringDataType = aType;
			// configure this as an chararray[]
			// with a tag on the pointerType
			aType.put("tkomsType","char*");
			aType.put("CMRtype","C");
			aType.put("OMSVAR","OMSVAR_CHAR");
			aType.put("tkomsBaseByteLength","0");
			aType.put("tkomsCharByteLength","1");
			aType.put("tkomsTermByteLength","0");
			aType.put("requiresLengthParm","true");
			aType.put("initialValue","");
			// tag the pointerType
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType","char**");
			pointerType.put("tkomsPointerStar","");
			pointerType.put("OMSVAR","OMSVAR_POINTER");
			pointerType.put("CMRtype","pc");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		// Numeric types derive the pointer's target type by appending a star, so "int" gives
		// "int*". These pointer types get no OMSVAR or tkomsPointerStar tags.
		if ( ( aType = (IDataType) aModel.get("dataType.int")) != null )
		{
			intDataType = aType;
			aType.put("tkomsType","int");
			aType.put("CMRtype","i");
			aType.put("OMSVAR","OMSVAR_INT");
			aType.put("tkomsBaseByteLength","4");
			aType.put("initialValue","0");
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType",aType.get("tkomsType")+"*");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		// Integer, Boolean and boolean get the same settings as int but do not replace
		// intDataType. Only dataType.int sets it.
		if ( ( aType = (IDataType) aModel.get("dataType.Integer")) != null )
		{
			aType.put("tkomsType","int");
			aType.put("CMRtype","i");
			aType.put("OMSVAR","OMSVAR_INT");
			aType.put("tkomsBaseByteLength","4");
			aType.put("initialValue","0");
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType",aType.get("tkomsType")+"*");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		if ( ( aType = (IDataType) aModel.get("dataType.Boolean")) != null )
		{
			aType.put("tkomsType","int");
			aType.put("CMRtype","i");
			aType.put("OMSVAR","OMSVAR_INT");
			aType.put("tkomsBaseByteLength","4");
			aType.put("initialValue","0");
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType",aType.get("tkomsType")+"*");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		if ( ( aType = (IDataType) aModel.get("dataType.boolean")) != null )
		{
			aType.put("tkomsType","int");
			aType.put("CMRtype","i");
			aType.put("OMSVAR","OMSVAR_INT");
			aType.put("tkomsBaseByteLength","4");
			aType.put("initialValue","0");
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType",aType.get("tkomsType")+"*");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		// Both long and Long assign longDataType. When the model has both, Long is configured
		// later and is the one kept.
		if ( ( aType = (IDataType) aModel.get("dataType.long")) != null )
		{
			longDataType = aType;
			aType.put("tkomsType","long");
			aType.put("CMRtype","l");
			aType.put("OMSVAR","OMSVAR_LONG");
			aType.put("tkomsBaseByteLength","4");
			aType.put("initialValue","0");
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType",aType.get("tkomsType")+"*");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		if ( ( aType = (IDataType) aModel.get("dataType.Long")) != null )
		{
			longDataType = aType;
			aType.put("tkomsType","long");
			aType.put("CMRtype","l");
			aType.put("OMSVAR","OMSVAR_LONG");
			aType.put("tkomsBaseByteLength","4");
			aType.put("initialValue","0");
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType",aType.get("tkomsType")+"*");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		// double and Double both assign doubleDataType; Double wins when both are present. Eight
		// bytes and the "." initial value set the double family apart from the four-byte integers.
		if ( ( aType = (IDataType) aModel.get("dataType.double")) != null )
		{
			doubleDataType = aType;
			aType.put("tkomsType","double");
			aType.put("CMRtype","d");
			aType.put("OMSVAR","OMSVAR_DOUBLE");
			aType.put("tkomsBaseByteLength","8");
			aType.put("initialValue",".");
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType",aType.get("tkomsType")+"*");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		if ( ( aType = (IDataType) aModel.get("dataType.Double")) != null )
		{
			doubleDataType = aType;
			aType.put("tkomsType","double");
			aType.put("CMRtype","d");
			aType.put("OMSVAR","OMSVAR_DOUBLE");
			aType.put("tkomsBaseByteLength","8");
			aType.put("initialValue",".");
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType",aType.get("tkomsType")+"*");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		// Date, Time and DateTime use the same double representation and CMR code "d" as double,
		// but leave doubleDataType alone.
		if ( ( aType = (IDataType) aModel.get("dataType.Date")) != null )
		{
			aType.put("tkomsType","double");
			aType.put("CMRtype","d");
			aType.put("OMSVAR","OMSVAR_DOUBLE");
			aType.put("tkomsBaseByteLength","8");
			aType.put("initialValue",".");
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType",aType.get("tkomsType")+"*");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		if ( ( aType = (IDataType) aModel.get("dataType.Time")) != null )
		{
			aType.put("tkomsType","double");
			aType.put("CMRtype","d");
			aType.put("OMSVAR","OMSVAR_DOUBLE");
			aType.put("tkomsBaseByteLength","8");
			aType.put("initialValue",".");
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType",aType.get("tkomsType")+"*");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		if ( ( aType = (IDataType) aModel.get("dataType.DateTime")) != null )
		{
			aType.put("tkomsType","double");
			aType.put("CMRtype","d");
			aType.put("OMSVAR","OMSVAR_DOUBLE");
			aType.put("tkomsBaseByteLength","8");
			aType.put("initialValue",".");
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType",aType.get("tkomsType")+"*");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		// Float and float are also mapped onto the double representation, not a separate float
		// type.
		if ( ( aType = (IDataType) aModel.get("dataType.Float")) != null )
		{
			aType.put("tkomsType","double");
			aType.put("CMRtype","d");
			aType.put("OMSVAR","OMSVAR_DOUBLE");
			aType.put("tkomsBaseByteLength","8");
			aType.put("initialValue",".");
			// tag the pointerType
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType",aType.get("tkomsType")+"*");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		if ( ( aType = (IDataType) aModel.get("dataType.float")) != null )
		{
			aType.put("tkomsType","double");
			aType.put("CMRtype","d");
			aType.put("OMSVAR","OMSVAR_DOUBLE");
			aType.put("tkomsBaseByteLength","8");
			aType.put("initialValue",".");
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType",aType.get("tkomsType")+"*");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		//
		// now see if we can create an Object
		if ( ( aType = (IDataType) aModel.get("dataType.Object")) == null )
		{
			aType = (IDataType) aPackage.newElement("DataType");
			aType.put("name","Object");
			aType.put("shortName","Object");
		}
		if ( aType != null )
		{
			objectDataType = aType;
			aType.put("tkomsType","pOMSobject");
			aType.put("CMRtype","o");
			aType.put("OMSVAR","OMSVAR_POINTER");
			aType.put("tkomsBaseByteLength","4");
			aType.put("initialValue","NULL");
			aType.put("pointerType",aType);
		}
		//
		// now see if we can create a Class
		if ( ( aType = (IDataType) aModel.get("dataType.Class")) == null )
		{
			aType = (IDataType) aPackage.newElement("DataType");
			aType.put("name","Class");
			aType.put("shortName","Class");
		}
		if ( aType != null )
		{
			classDataType = aType;
			aType.put("tkomsType","pOMSclass");
			aType.put("CMRtype","pco");
			aType.put("OMSVAR","OMSVAR_POINTER");
			aType.put("tkomsBaseByteLength","4");
			aType.put("initialValue","NULL");
			aType.put("pointerType",aType);
		}
		//
		// now see if we can create a Link List 
		if ( ( aType = (IDataType) aModel.get("dataType.LinkList")) == null )
		{
			aType = (IDataType) aPackage.newElement("DataType");
			aType.put("name","LinkList");
			aType.put("shortName","LinkList");
		}
		if ( aType != null )
		{
			linklistDataType = aType;
			aType.put("tkomsType","pOMSobject");
			aType.put("CMRtype","o");
			aType.put("OMSVAR","OMSVAR_POINTER");
			aType.put("CMRAttrCode","po_l");
			aType.put("tkomsBaseByteLength","4");
			aType.put("initialValue","NULL");
			aType.put("pointerType",aType);
		}
		//
		// now configure the pointer data type if one exists
		if ( ( aType = (IDataType) aModel.get("dataType.pointer")) != null )
		{
			pointerDataType = aType;
			aType.put("tkomsType","TKMemPtr");
			aType.put("CMRtype","p");
			aType.put("OMSVAR","OMSVAR_POINTER");
			aType.put("tkomsBaseByteLength","4");
			aType.put("initialValue","NULL");
			// tag the pointerType
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType","TKMemPtr*");
			pointerType.put("tkomsPointerStar","");
			pointerType.put("OMSVAR","OMSVAR_POINTER");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}
		//
		// now see if we can create a uData
		if ( ( aType = (IDataType) aModel.get("dataType.uData")) == null )
		{
			aType = (IDataType) aPackage.newElement("DataType");
			aType.put("name","uData");
			aType.put("shortName","uData");
		}
		if ( aType != null )
		{
			uDataDataType = aType;
			aType.put("tkomsType","uData");
			aType.put("CMRtype","uData");
			aType.put("OMSVAR","-1");
			aType.put("tkomsBaseByteLength","8");
			aType.put("initialValue",".");
			// tag the pointerType
			pointerType = (IDataType) aType.newElement("DataType");
			aType.put("pointerType",pointerType);
			pointerType.put("name","pointer to "+aType.get("name"));
			pointerType.put("tkomsType","uData*");
			pointerType.put("tkomsPointerStar","");
			pointerType.put("OMSVAR","OMSVAR_POINTER");
			pointerType.put("tkomsBaseByteLength","4");
			pointerType.put("initialValue","NULL");
		}

		return null;
	}

	/**
	 ** Class visitor does Attributes and associations
	**/

	public Object visitPackageAssociations( IPackage aPackage )
	{
		return null;
	}

	// common dataTypes for the entire model
	// they will be filled in later in the visitPackageBeforeContents() visitor
	IDataType intDataType = null;
	IDataType longDataType = null;
	IDataType doubleDataType = null;
	IDataType objectDataType = null;
	IDataType classDataType = null;
	IDataType linklistDataType = null;
	IDataType stringDataType = null;
	IDataType nullStringDataType = null;
	IDataType narrowStringDataType = null;
	IDataType uDataDataType = null;
	/**
	 * Set only when the model defines dataType.pointer. visitScalar deduces it for the "p" and
	 * SOpenRpos codes, so it may be null there.
	 */
	IDataType pointerDataType = null;

	/**
	 ** visits a Class.
	 ** <p>
	 ** @param aClass the class to visit
	 ** @return null
	**/

	int classAssociationCounter = 0;

	/**
	 * Skips a class disabled outright, or disabled for whichever target switch is on. A skipped
	 * class gets none of the tags below, and its attributes and associations are never processed.
	 */
	public Object visitClass( IUmlClass aClass )
	{
		tallyClasses++;
		// Restarting the counter makes association code names restart for each class.
		classAssociationCounter = 0;
		if ( traceMethods )
			log.println("visit Class  #"+tallyClasses+": '"+aClass.getName()+"'");
		if ( getVerbose() )
			log.println("              fullName: '"+aClass.getFullName()+"'");

		// Bail out if it is Disabled
		String tagValue = (String) aClass.get("disabled");
		// A tag counts only when it equals "true" ignoring case. A missing tag or any other text
		// leaves the element enabled.
		boolean isDisabled = ( tagValue != null && tagValue.equalsIgnoreCase("true") ) ;
		tagValue = (String) aClass.get("disabledTK");
		boolean isDisabledTK = ( tagValue != null && tagValue.equalsIgnoreCase("true") ) ;
		tagValue = (String) aClass.get("disabledMVA");
		boolean isDisabledMVA = ( tagValue != null && tagValue.equalsIgnoreCase("true") ) ;
		if ( isDisabled || (isDisabledTK && fortkoms) || (isDisabledMVA && forsasxb) )
			return null;

		// An exception while visiting this class is logged with its stack trace, and the method
		// still returns normally to its caller.
		try
		{

			aClass.put("OMSVAR","OMSVAR_POINTER");
			// Each list is both stored on the class as a tag and kept in a field, the same Vector
			// object in both places. visitAttribute appends to the fields, and the additions show
			// up on the class. The lists must exist before visitClassContents runs.
			enabledAttributes = new Vector();
			aClass.put("enabledAttributes",enabledAttributes);
			varInfoAttributes = new Vector();
			aClass.put("varInfoAttributes",varInfoAttributes);
			instanceAttributes = new Vector();
			aClass.put("instanceAttributes",instanceAttributes);
			classAttributes = new Vector();
			aClass.put("classAttributes",classAttributes);

			aClass.getSuperclass();
			// The three phases run in order; the attribute work happens in the contents phase.
			visitClassBeforeContents(aClass);
			visitClassContents(aClass);
			visitClassAfterContents(aClass);
			
		}
		catch ( Exception e )
		{
			log.println("ERROR: exception caught while visiting class '"+
							aClass.getName() + "' : " + e );
			e.printStackTrace(log);
		}
		return null;
	}

	/**
	 ** visits a Class contents
	 ** <p>
	 ** @param aClass the class to visit
	 ** @return null
	**/

	public Object visitClassContents(IUmlClass aClass)
	{
		if ( getVerbose() )
			log.println("visit Class '" + aClass.getName() + "' Contents");
		// Attributes, associations and methods are visited in this order, so accessors synthesized
		// for attributes and associations are made before the method pass. visitClassAssociations
		// clears currentClass when it exits, so it is null during visitClassMethods.
		currentClass = aClass;
		visitClassAttributes(aClass);
		visitClassAssociations(aClass);
		visitClassMethods(aClass);
		currentClass = null;
		return null;
	}

	/**
	 ** visits Class associations
	 ** <p>
	 ** @param aClass the class to visit
	 ** @return null
	**/

	public Object visitClassAssociations( IUmlClass aClass )
	{
		if ( getVerbose() )
			log.println("visit Class '"+aClass.getName()+"' Associations");
		// Set again here, because visitAssociationBeforeContents reads currentClass and
		// currentRole instead of taking parameters.
		currentClass = aClass;
		// Both the "AAssociations" and "BAssociations" tags must hold an Enumeration. A missing
		// one throws, and visitClass catches and logs it.
		Enumeration associations = (Enumeration) aClass.get("AAssociations");
		// currentRole tells the association visit which end this class is on, so it reads the
		// partner's cardinality and role names.
		currentRole = "A";
		while ( associations.hasMoreElements() )
		{
			IAssociation anAssociation = (IAssociation) associations.nextElement();
			visitAssociation(anAssociation);
		}
		associations = (Enumeration) aClass.get("BAssociations");
		currentRole = "B";
		while ( associations.hasMoreElements() )
		{
			IAssociation anAssociation = (IAssociation) associations.nextElement();
			visitAssociation(anAssociation);
		}
		// Both statics are cleared once both role lists are done.
		currentRole = null;
		currentClass = null;
		return null;
	}

	// class info saved for Attributes

	Vector enabledAttributes = null;
	/**
	 * These fields point at the current class's tag lists and are replaced at the start of each
	 * visitClass.
	 */
	Vector varInfoAttributes = null;
	Vector instanceAttributes = null;
	Vector classAttributes = null;

	/**
	 ** visits a Attribute.
	 ** <p>
	 ** @param anAttribute the attribute to visit
	 ** @return null
	**/

	public Object visitAttribute( IAttribute anAttribute )
	{
		// The tally counts disabled attributes too, because the increment comes before the
		// disabled check.
		tallyAttributes++;
		if ( getVerbose() )
			log.println("visit Attribute  #"+tallyAttributes+": '"+anAttribute.getName()+"'");
		if ( getVerbose() )
			log.println("               fullName: '"+anAttribute.getFullName()+"'");

		String attributeName = anAttribute.getName();
		String attributeShortName = anAttribute.getShortName();
		// skip checking on disabled ones
		String tagValue = (String) anAttribute.get("disabled");
		boolean isDisabled = ( tagValue != null && tagValue.equalsIgnoreCase("true") ) ;
		tagValue = (String) anAttribute.get("disabledTK");
		boolean isDisabledTK = ( tagValue != null && tagValue.equalsIgnoreCase("true") ) ;
		tagValue = (String) anAttribute.get("disabledMVA");
		boolean isDisabledMVA = ( tagValue != null && tagValue.equalsIgnoreCase("true") ) ;
		// A disabled attribute is left out of every list and gets no declaration, column name or
		// accessors.
		if ( isDisabled || (isDisabledTK && fortkoms) || (isDisabledMVA && forsasxb))
			return null;
		// collect list of enabled attributes in this class
		enabledAttributes.add(anAttribute);
		// Class and instance attributes are mutually exclusive. Any isClassAttribute tag
		// containing a T in upper case, such as "True" or "yes it".. no, "t", makes it a class
		// attribute. Class attributes are reached through "pcoIsA->".
		boolean isClassAttribute = false; 
		boolean isInstanceAttribute = true;
		String classAttributeIndirection = "";
		String testClassAttribute = (String) anAttribute.get("isClassAttribute");
		if ( testClassAttribute != null && testClassAttribute.toUpperCase().indexOf("T") >= 0 )
		{
			isInstanceAttribute = false;
			isClassAttribute = true;
		}
		if ( isClassAttribute ) 
		{
			classAttributes.add(anAttribute);
			classAttributeIndirection = "pcoIsA->";
		}
		if ( isInstanceAttribute ) 
		{
			instanceAttributes.add(anAttribute);
		}
		// Stored even when empty, so later text can always prefix member access with it.
		anAttribute.put("classAttributeIndirection",classAttributeIndirection);
		// visibility must be set, since it is compared directly below. The persisted test accepts
		// any value containing a T once uppercased.
		String visibility = (String) anAttribute.get("visibility");
		String persisted = (String) anAttribute.get("persisted");
		boolean isPersisted = ( persisted != null && persisted.toUpperCase().indexOf("T") >= 0 );
		// see if it is saved in varInfo()
		if ( visibility.equalsIgnoreCase("public") || isPersisted )
		{
			// Public or persisted attributes are the ones collected for varInfo.
			varInfoAttributes.add(anAttribute);
		}
		//
		// TKOMS specific attribute stuff
		//
		String tkomsType = null;
		StringBuffer tkomsDeclaration = new StringBuffer();
		boolean tkomsArray = false;
		String tkomsPointerStar = " ";
		// The "type" tag holds the CMR code and must not be null. The name prefix defaults to the
		// code itself, so type "i" with short name "count" gives variable "icount".
		String CMRtype = (String) anAttribute.get("type");
		String tkomsNamePrefix = CMRtype;
		// Strings become arrays. The mere presence of a narrow tag, whatever its value, picks char
		// over TKChar.
		if ( CMRtype.equals("C") )
		{
			if ( anAttribute.get("narrow") != null )
			{
				tkomsType = "char";
			}
			else
			{
				tkomsType = "TKChar";
			}
			tkomsNamePrefix = "s";
			tkomsArray = true;
		}
		else if ( CMRtype.equals("i") )
		{
			tkomsType = "int";
		}
		else if ( CMRtype.equals("d") )
		{
			tkomsType = "double";
		}
		else if ( CMRtype.equals("l") )
		{
			tkomsType = "long";
		}
		else if ( CMRtype.equals("o") )
		{
			tkomsType = "pOMSobject";
			tkomsNamePrefix = "po";
		}
		else if ( CMRtype.startsWith("p") )
		{
			// Every code starting with p gets prefix "p" and a target type named after the code
			// itself. An unlisted code such as "pFoo" therefore declares type "pFoo". The branches
			// below rename only known codes and add a star where the target type is a pointer.
			tkomsType = "TKMemPtr";
			tkomsNamePrefix = "p";
			String pointerSuffix = "*";
			String useType = CMRtype;
			if ( CMRtype.equals("pomscontextp") )
			{
				useType = "omscontextp";
			}
			else if ( CMRtype.startsWith("pOMSfptr") )
			{
				useType = "OMSfptr";
				tkomsPointerStar = pointerSuffix;
			}
			else if ( CMRtype.startsWith("pSomsVarInfo") )
			{
				useType = "SomsVarInfo";
				tkomsPointerStar = pointerSuffix;
			}
			else if ( CMRtype.equals("p") )
			{
				useType = "TKMemPtr";
				tkomsPointerStar = pointerSuffix;
			}
			else if ( CMRtype.equals("pnullString") )
			{
				useType = "TKChar*";
				tkomsPointerStar = pointerSuffix;
				// A null-string attribute is pointed at the shared NullString type here, so the
				// data-type choice below uses it.
				anAttribute.put("dataType",nullStringDataType);
			}
			else if ( CMRtype.equals("puData") )
			{
				// A puData attribute is an inline value: it has no name prefix, no star, and uses
				// the shared uData type.
				useType = "uData";
				tkomsPointerStar = " ";
				tkomsNamePrefix = "";
				anAttribute.put("dataType",uDataDataType);
			}
			else if ( CMRtype.startsWith("pSListParms") )
			{
				useType = "SListParms*";
				tkomsPointerStar = pointerSuffix;
			}
			else if ( CMRtype.equals("pOMSclass") )
			{
				// pOMSclass keeps its raw code as the target type and only changes the prefix to
				// "pco".
				tkomsNamePrefix = "pco";
			}
			tkomsType = useType;
		}
		// Here the prefix is always prepended. Short name "name" with type C gives "sname";
		// visitScalar instead skips the prefix when the name already starts with it.
		String tkomsVarName = tkomsNamePrefix + anAttribute.getShortName();
		tkomsDeclaration.append(tkomsType);
		while ( tkomsDeclaration.length() < 15 ) tkomsDeclaration.append(' ');
		tkomsDeclaration.append(tkomsPointerStar);
		tkomsDeclaration.append(tkomsVarName);
		if ( tkomsArray )
		{
			// Array attributes put the "length" tag in brackets, e.g. "TKChar" padded to 15, a
			// space, then "sname[32];" for length 32.
			tkomsDeclaration.append('[');
			tkomsDeclaration.append(
				(String) anAttribute.get("length"));
			tkomsDeclaration.append(']');
		}
		tkomsDeclaration.append(';');
		anAttribute.put("tkomsVarName",tkomsVarName);
		anAttribute.put("tkomsVarNamePrefix",tkomsNamePrefix);
		anAttribute.put("tkomsDeclaration",tkomsDeclaration.toString());
		anAttribute.put("tkomsType",tkomsType);

		String attributeJavaType = (String)anAttribute.get("javaType");
		String attributeDescription = (String)anAttribute.get("description");
		String changeabilityTag = (String) anAttribute.get("changeability");
		String CMRAttrCode = (String) anAttribute.get("CMRAttrCode");
		// A CMRAttrCode containing "LS" marks a long string, which gets a separate length getter.
		boolean isLongString = CMRAttrCode != null && CMRAttrCode.indexOf("LS") >= 0;
		anAttribute.put("isLongString",isLongString ? "true" : "false");

		//*
		//* Do the getter and setter stuff
		//*

		// For expanded code, we need the extendLevel of the parent class.

		IUmlClass aClass = anAttribute.getUmlClass();
		// extendLevel must be a numeric string on the owning class. One is added, so "0" becomes
		// "1". That digit starts every code name synthesized below.
		String extendLevel = (String) aClass.get("extendLevel");
		extendLevel = Integer.toString( Integer.parseInt(extendLevel) + 1 );
		IPackage aPackage = aClass.getPackage();
		String packageName = aPackage.getName();
		//
		// first make sure we have a column name
		//
		String columnName = null;
		// A lowercase initial means the short name lacks its type marker, so the uppercased prefix
		// is added: prefix "s" and short name "name" give "SNAME", while "Name" gives "NAME". A
		// digit initial equals its lowercase and takes the prefix branch.
		String attributeShortNameInitial = attributeShortName.substring(0,1);
		if ( attributeShortNameInitial.equals(attributeShortNameInitial.toLowerCase()) )
		{
			columnName = tkomsNamePrefix.toUpperCase() + attributeShortName.toUpperCase();
		}
		else
		{
			columnName = attributeShortName.toUpperCase();
		}
		anAttribute.put("tkomsColumnName",columnName);
		// Both flags fragments default to empty. They are overwritten with ",getFlags" or
		// ",setFlags" only when the flags parameter is synthesized.
		anAttribute.put("getFlagsParm","");
		anAttribute.put("setFlagsParm","");
		//
		// find the best datatype for this attribute
		//
		Object testDataType = anAttribute.get("dataType");
		// An attribute with no dataType tag is given Object, and the tag is written back, so later
		// readers see Object as well.
		if ( testDataType == null )
		{
			// use Object as default
			testDataType = objectDataType;
			anAttribute.put("dataType",testDataType);
			log.println("WARNING: Attribute " + anAttribute.getFullName() + " has no dataType, Object used by default.");
		}
		// A class used as a data type is reduced to LinkList when its name matches ignoring case,
		// and to Object otherwise.
		if ( testDataType != null && testDataType instanceof IUmlClass )
		{
			IUmlClass attributeClass = (IUmlClass) testDataType;
			if ( attributeClass.getName().equalsIgnoreCase("LinkList") )
			{
				testDataType = linklistDataType;
			}
			else
			{
				testDataType = objectDataType;
			}
		}
		// if we are undoing a String datatype, add the dataTypes for the narrow or null String
		if ( testDataType == stringDataType )
		{
			String narrowTag = (String) anAttribute.get("narrow");
			String nullStringTag = (String) anAttribute.get("nullString");
			if ( attributeJavaType.equalsIgnoreCase("NarrowString") ||
				(narrowTag != null && narrowTag.equalsIgnoreCase("true")) )
			{
				testDataType = narrowStringDataType;
			}
			if ( (nullStringTag != null && nullStringTag.equalsIgnoreCase("true")) ||
					attributeDescription.indexOf("nullString") >= 0 )
			{
				testDataType = nullStringDataType;
			}
		}
		//
		// get TKOMS initial value
		//
		String tkomsInitialValue = (String) anAttribute.get("initialValue");
		// A missing initial value, or "." on an attribute with a data type, falls back to the data
		// type's own value. A double attribute with "." therefore takes the double type's "."
		// again.
		if ( tkomsInitialValue == null || (tkomsInitialValue.equals(".") && testDataType instanceof IDataType) )
		{
			tkomsInitialValue = (String)((IDataType)testDataType).get("initialValue");
		}
		anAttribute.put("tkomsInitialValue",tkomsInitialValue);
		//
		// resume with getter methods
		//
		String nameUpcaseInitial = attributeName.substring(0,1).toUpperCase() + attributeName.substring(1);
		String shortNameUpcaseInitial = attributeShortNameInitial.toUpperCase() + attributeShortName.substring(1);
		String getMethodName = (String) anAttribute.get("getMethodName");
		if ( getMethodName == null )
		{
			getMethodName = "Get" + nameUpcaseInitial;
		}
		String getMethodShortName = (String) anAttribute.get("getMethodShortName");
		if ( getMethodShortName == null )
		{
			if ( packageName.equals("uml1") )
			{
				getMethodShortName = getMethodName;
			}
			else if ( forsasxb )
			{
				getMethodShortName = "Get" + attributeShortName;
			}
			else
			{
				getMethodShortName = "Get" + shortNameUpcaseInitial;
			}
		}
		// Code names join extendLevel, "g" or "s", and the attribute's "CodeName" tag. Level "1"
		// with CodeName "ab" gives "1gab" and "1sab". A modeled method's own codeName overrides
		// this.
		String getMethodCodeName = extendLevel + "g" + (String) anAttribute.get("CodeName");
		String setMethodName = (String) anAttribute.get("setMethodName");
		if ( setMethodName == null )
		{
			setMethodName = "Set" + nameUpcaseInitial;
		}
		String setMethodShortName = (String) anAttribute.get("setMethodShortName");
		if ( setMethodShortName == null )
		{
			if ( packageName.equals("uml1") )
			{
				setMethodShortName = setMethodName;
			}
			else if ( forsasxb )
			{
				setMethodShortName = "Set" + attributeShortName;
			}
			else
			{
				setMethodShortName = "Set" + shortNameUpcaseInitial;
			}
		}
		String setMethodCodeName = extendLevel + "s" + (String) anAttribute.get("CodeName");

		// These tags are copied onto any synthesized accessor; the ordinals also decide whether it
		// has a vtable entry.
		String getterOrdinal = (String) anAttribute.get("getterOrdinal");
		String setterOrdinal = (String) anAttribute.get("setterOrdinal");
		String getterOverridden = (String) anAttribute.get("getterOverridden");
		String setterOverridden = (String) anAttribute.get("setterOverridden");
		String getterHandCoded = (String) anAttribute.get("getterHandCoded");
		String setterHandCoded = (String) anAttribute.get("setterHandCoded");

		// first see if there is a getter for this attribute
		IMethod getMethod = aClass.getMethodByName(getMethodName);
		// A method found by name counts as modeled only when it belongs to this class. It is then
		// linked to the attribute both ways, and no getter is synthesized.
		if ( getMethod != null && getMethod.getUmlClass() == aClass )
		{
			log.println("Class "+aClass.getName()+" has modeled the "+getMethodName+" method.");
			getMethod.put("attribute",anAttribute);
			anAttribute.put("getMethod",getMethod);
			// allow specifying the code name
			String test = (String) getMethod.get("codeName");
			if ( test != null && test.length() > 0 )
				getMethodCodeName = test;
			// if we have a long string, also look for the Length method
			if ( isLongString )
			{

				String getLengthMethodName = getMethodName + "Length";
				IMethod getLengthMethod = aClass.getMethodByName(getLengthMethodName);
				if ( getLengthMethod != null && getLengthMethod.getUmlClass() == aClass )
				{
					log.println("Class "+aClass.getName()+" has modeled the "+getLengthMethodName+" method.");
					// tag the getLength method with the attribute
					anAttribute.put("getLengthMethod",getLengthMethod);
				}

			}
		}
		else
		{



			// need to create the attribute method
			// if we know its type
			if ( testDataType != null  && testDataType instanceof IDataType )
			{
				// see if this one is an inline function
				boolean hasVTableEntry = ( getterOrdinal == null || getterOrdinal.indexOf('-') < 0 );
				IMethod newMethod = (IMethod) aClass.newElement("Method");
				// A getter found only on another class, e.g. a superclass, makes the new method an
				// override.
				if ( getMethod != null && getMethod.getUmlClass() != aClass )
				{
					newMethod.put("isOverride","True");
				}
				newMethod.put("omsExpand","attribute");	
				newMethod.put("name",getMethodName);
				newMethod.put("shortName",getMethodShortName);
				newMethod.put("codeName",getMethodCodeName);
				// visitMethod parses this text for "inline", "permanent" and "getter", so it
				// decides the receiver and inlining there. Long strings and hand-coded getters get
				// plain "implicit getter for attribute x". Otherwise it reads "implicit inline
				// getter..." or, without a vtable entry, "implicit permanent inline getter...".
				newMethod.put("description","implicit "+
					( isLongString || (getterHandCoded != null && getterHandCoded.equalsIgnoreCase("true") ) ?  "" : 
						( hasVTableEntry ? "inline " : "permanent inline ") )
						+"getter for attribute "+attributeName );
				// Disabled tags are copied because a TK or MVA flag whose target switch is off did
				// not stop this visit. The method still has to carry the flag.
				if ( isDisabled )
					newMethod.put("disabled","True");
				if ( isDisabledTK )
					newMethod.put("disabledTK","True");
				if ( isDisabledMVA )
					newMethod.put("disabledMVA","True");
				newMethod.put("visibility",visibility);
				if ( getterOrdinal != null && getterOrdinal.length() > 0 )
					newMethod.put("ordinal",getterOrdinal);
				if ( getterOverridden != null && getterOverridden.length() > 0 )
					newMethod.put("isOverridden",getterOverridden);
				if ( getterHandCoded != null && getterHandCoded.length() > 0 )
					newMethod.put("isHandCoded",getterHandCoded);
				newMethod.put("classAttributeIndirection",classAttributeIndirection);
				newMethod.put("hasVTableEntry",hasVTableEntry ? "True" : "False" );
				// The parameter order is fixed: the output value, an optional flags input, then
				// the return code. visitMethodParameters numbers parameters in this order.
				Vector parms = new Vector();
				IParameter getValParm = (IParameter) anAttribute.newElement("Parameter");
				IDataType dataType = (IDataType) testDataType;
				IDataType pointerType = (IDataType) dataType.get("pointerType");
				getValParm.put("dataType",dataType);
				getValParm.put("name","getVal");
				getValParm.put("shortName","getVal");
				getValParm.put("kind","output");
				// Parameter javaType and CMR code come from the chosen data type, so an int
				// attribute's value parameter gets type "i".
				getValParm.put("javaType",(String)dataType.get("name"));
				getValParm.put("type",(String)dataType.get("CMRtype"));
				getValParm.put("description","Output value of the " + attributeName + " attribute.");
				// visitScalar reads the narrow and nullString tags on the parameter. They choose
				// char over TKChar and suppress the implied length parameter.
				if ( testDataType == narrowStringDataType )
				{
					getValParm.put("narrow","true");
				}
				if ( testDataType == nullStringDataType )
				{
					getValParm.put("nullString","true");
				}
				parms.add(getValParm);
				String getHasFlags = (String) anAttribute.get("getHasFlags");
				// Flags parameters use longDataType, which must have been configured by the model.
				// The ",getFlags" fragment is stored on both method and attribute for splicing
				// into argument lists.
				if ( getHasFlags != null && getHasFlags.equalsIgnoreCase("true") )
				{
					IParameter getFlagsParm = (IParameter) anAttribute.newElement("Parameter");
					getFlagsParm.put("dataType",longDataType);
					getFlagsParm.put("name","getFlags");
					getFlagsParm.put("shortName","getFlags");
					newMethod.put("getFlagsParm",",getFlags");
					anAttribute.put("getFlagsParm",",getFlags");
					getFlagsParm.put("kind","input");
					getFlagsParm.put("javaType",(String)longDataType.get("name"));
					getFlagsParm.put("type",(String)longDataType.get("CMRtype"));
					getFlagsParm.put("description","Input, flags.");
					parms.add(getFlagsParm);
				}
				// The ".Return" suffix is what visitScalar looks for to mark a parameter as a
				// return value, which makes it a TKStatus.
				IParameter retValParm = (IParameter) anAttribute.newElement("Parameter");
				retValParm.put("name",attributeName+".Return");
				retValParm.put("shortName","Return");
				retValParm.put("kind","return");
				retValParm.put("javaType","int");
				retValParm.put("type","i");
				retValParm.put("description","Return value from method.");
				parms.add(retValParm);
				newMethod.put("parameters",parms);
				// tag the attribute with the method
				newMethod.put("attribute",anAttribute);
				anAttribute.put("getMethod",newMethod);
				newMethod.put("class",aClass);
				// if we have a long string, create the Length method
				if ( isLongString )
				{
					newMethod = (IMethod) aClass.newElement("Method");
					newMethod.put("omsExpand","attribute");	
					newMethod.put("name",getMethodName+"Length");
					newMethod.put("shortName",getMethodShortName+"Length");
					newMethod.put("codeName",getMethodCodeName+"l");
					newMethod.put("description","implicit length for attribute "+attributeName);
					if ( isDisabled )
						newMethod.put("disabled","True");
					if ( isDisabledTK )
						newMethod.put("disabledTK","True");
					if ( isDisabledMVA )
						newMethod.put("disabledMVA","True");
					newMethod.put("visibility",visibility);
					newMethod.put("classAttributeIndirection",classAttributeIndirection);
					parms = new Vector();
					getValParm = (IParameter) anAttribute.newElement("Parameter");
					getValParm.put("dataType",intDataType);
					getValParm.put("name","getLength");
					getValParm.put("shortName","getLength");
					getValParm.put("kind","output");
					getValParm.put("javaType",
						(String)intDataType.get("name"));
					getValParm.put("type",
						(String)intDataType.get("CMRtype"));
					getValParm.put("description","Output length of the " + attributeName + " attribute.");
					parms.add(getValParm);
					retValParm = (IParameter) anAttribute.newElement("Parameter");
					retValParm.put("name",attributeName+".Return");
					retValParm.put("shortName","Return");
					retValParm.put("kind","return");
					retValParm.put("javaType","int");
					retValParm.put("type","i");
					retValParm.put("description","Return value from method.");
					parms.add(retValParm);
					newMethod.put("parameters",parms);
					// tag the attribute with the method
					newMethod.put("attribute",anAttribute);
					anAttribute.put("getLengthMethod",newMethod);
					newMethod.put("class",aClass);
				}
			}
			else
			{
				// Reached only when the chosen type is not an IDataType; no getter is made, and
				// the attribute has no getMethod tag.
				log.println("WARNING: Class "+aClass.getName()+" needs the "+getMethodName+" method.");
				log.println("         But I am unable to model it because I cant grok it's data type yet.");
			}
		}
 
		// now see if there is a setter for this attribute
		IMethod setMethod = aClass.getMethodByName(setMethodName);
		// Setters follow the getter rules. An attribute whose changeability tag is "none", in any
		// case, gets no synthesized setter.
		if ( setMethod != null && setMethod.getUmlClass() == aClass )
		{
			log.println("Class "+aClass.getName()+" has modeled the "+setMethodName+" method.");
			setMethod.put("attribute",anAttribute);
			anAttribute.put("setMethod",setMethod);
			// allow specifying the code name
			String test = (String) setMethod.get("codeName");
			if ( test != null && test.length() > 0 )
				setMethodCodeName = test;
		}
		else if ( changeabilityTag != null && changeabilityTag.equalsIgnoreCase("none") )
		{
			// do nothing
		}
		else 
		{
			// need to create the attribute method
			// if we know its type
			if ( testDataType != null  && testDataType instanceof IDataType )
			{
				// A '-' in the setter ordinal clears the vtable entry, as for getters.
				boolean hasVTableEntry = ( setterOrdinal == null || setterOrdinal.indexOf('-') < 0 );
				IMethod newMethod = (IMethod) aClass.newElement("Method");
				if ( setMethod != null && setMethod.getUmlClass() != aClass )
				{
					newMethod.put("isOverride","True");
				}
				newMethod.put("omsExpand","attribute");
				newMethod.put("name",setMethodName);
				newMethod.put("shortName",setMethodShortName);
				newMethod.put("codeName",setMethodCodeName);
				// The same description pattern as the getter, with "setter", which visitMethod
				// turns into a setter receiver and macro name.
				newMethod.put("description","implicit "+
					( isLongString || (setterHandCoded != null && setterHandCoded.equalsIgnoreCase("true")) ? "" :
						( hasVTableEntry ? "inline " : "permanent inline " ) )
					+"setter for attribute "+attributeName );
				if ( isDisabled )
					newMethod.put("disabled","True");
				if ( isDisabledTK )
					newMethod.put("disabledTK","True");
				if ( isDisabledMVA )
					newMethod.put("disabledMVA","True");
				newMethod.put("visibility",visibility);
				if ( setterOrdinal != null && setterOrdinal.length() > 0 )
					newMethod.put("ordinal",setterOrdinal);
				if ( setterOverridden != null && setterOverridden.length() > 0 )
					newMethod.put("isOverridden",setterOverridden);
				if ( setterHandCoded != null && setterHandCoded.length() > 0 )
					newMethod.put("isHandCoded",setterHandCoded);
				newMethod.put("classAttributeIndirection",classAttributeIndirection);
				newMethod.put("hasVTableEntry",hasVTableEntry ? "True" : "False" );
				Vector parms = new Vector();
				IParameter setValParm = (IParameter) anAttribute.newElement("Parameter");
				IDataType dataType = (IDataType) testDataType;
				setValParm.put("dataType",dataType);
				setValParm.put("name","setVal");
				setValParm.put("shortName","setVal");
				// The value is an input here, and its description starts with "Input", so
				// visitScalar leaves its kind as "i".
				setValParm.put("kind","input");
				setValParm.put("javaType",(String)dataType.get("name"));
				setValParm.put("type",(String)dataType.get("CMRtype"));
				setValParm.put("description","Input value of the " + attributeName + " attribute.");
				if ( testDataType == narrowStringDataType )
				{
					setValParm.put("narrow","true");
				}
				if ( testDataType == nullStringDataType )
				{
					setValParm.put("nullString","true");
				}
				parms.add(setValParm);
				String setHasFlags = (String) anAttribute.get("setHasFlags");
				if ( setHasFlags != null && setHasFlags.equalsIgnoreCase("true") )
				{
					IParameter setFlagsParm = (IParameter) anAttribute.newElement("Parameter");
					setFlagsParm.put("dataType",longDataType);
					setFlagsParm.put("name","setFlags");
					setFlagsParm.put("shortName","setFlags");
					newMethod.put("setFlagsParm",",setFlags");
					anAttribute.put("setFlagsParm",",setFlags");
					setFlagsParm.put("kind","input");
					setFlagsParm.put("javaType",(String)longDataType.get("name"));
					setFlagsParm.put("type",(String)longDataType.get("CMRtype"));
					setFlagsParm.put("description","Input, flags.");
					parms.add(setFlagsParm);
				}
				// The return parameter is built as for the getter so visitScalar recognizes it by
				// its ".Return" suffix.
				IParameter retValParm = (IParameter) anAttribute.newElement("Parameter");
				retValParm.put("name",attributeName+".Return");
				retValParm.put("shortName","Return");
				retValParm.put("kind","return");
				retValParm.put("javaType","int");
				retValParm.put("type","i");
				retValParm.put("description","Return value from method.");
				parms.add(retValParm);
				newMethod.put("parameters",parms);
				// tag the attribute with the method
				newMethod.put("attribute",anAttribute);
				anAttribute.put("setMethod",newMethod);
				newMethod.put("class",aClass);
				aClass = null;
			}
			else
			{
				log.println("WARNING: Class "+aClass.getName()+" needs the "+setMethodName+" method.");
				log.println("         But I am unable to model it because I cant grok it's data type yet.");
			}
		}

		return null;
	}

	/**
	 ** visits a Scalar.
	 ** <p>
	 ** Used by the Parameter visitor
	 ** <p>
	 ** @param anElement {@link IModelElement}
	 ** <br>the Scalar to visit
	 ** @return null
	**/

	public Object visitScalar( IModelElement anElement )
	{
		// Every call is counted, including scalars that turn out to be disabled.
		tallyScalars++;
		if ( getVerbose() )
			log.println("visit Scalar  #"+tallyScalars+": '"+anElement.getName()+"'");
		if ( getVerbose() )
			log.println("               fullName: '"+anElement.getFullName()+"'");
		
		//
		// TKOMS specific Element stuff
		//
		String tkomsType = null;
		String tkomsNamePrefix = "";
		String tkomsStringLengthParm = "";
		String tkomsStringLengthVarParm = "";
		String tkomsStringLengthMacroParm = "";
		StringBuffer tkomsDeclaration = new StringBuffer();
		boolean tkomsArray = false;
		String tkomsPointerStar = "";
		String tkomsPointerP = "";
		String name = anElement.getName();
		String shortName = anElement.getShortName();
		//
		// determine the lkind
		//
		String lkind = "i";
		String description = (String) anElement.get("description");
		int checkIndex = -1;
		if ( description != null ) checkIndex = description.indexOf("Output");
		if ( checkIndex >= 0 && checkIndex < 6 ) lkind = "o";
		if ( description != null ) checkIndex = description.indexOf("Update");
		if ( checkIndex >= 0 && checkIndex < 6 ) lkind = "u";
		if ( name.indexOf(".Return") >= 0 ) lkind = "r";
		// Output and update scalars are passed by pointer, so they get a star and a "p" marker.
		if ( lkind.equals("o") || lkind.equals("u") )
		{
			tkomsPointerStar = "*";
			tkomsPointerP = "p";
		}
		// Stored before the disabled check, so even a disabled parameter has a kind, and
		// visitParameter can always compare it.
		anElement.put("lkind",lkind);
		// skip checking on disabled ones
		String tagValue = (String) anElement.get("disabled");
		boolean isDisabled = ( tagValue != null && tagValue.equalsIgnoreCase("true") ) ;
		tagValue = (String) anElement.get("disabledTK");
		boolean isDisabledTK = ( tagValue != null && tagValue.equalsIgnoreCase("true") ) ;
		tagValue = (String) anElement.get("disabledMVA");
		boolean isDisabledMVA = ( tagValue != null && tagValue.equalsIgnoreCase("true") ) ;
		if ( isDisabled || (isDisabledTK && fortkoms) || (isDisabledMVA && forsasxb))
			return null;
		// Unlike visitAttribute, the CMR code may be null here; each branch guards for it.
		String CMRtype = (String) anElement.get("type");
		tkomsNamePrefix = CMRtype;
		IDataType deducedDataType = null;
		// Strings are always passed as pointers to arrays: the star is set whatever the kind, and
		// the "p" marker is cleared.
		if ( CMRtype != null && CMRtype.equals("C") )
		{
			deducedDataType = stringDataType;
			if ( anElement.get("narrow") != null )
			{
				tkomsType = "char";
				deducedDataType = narrowStringDataType;
			}
			else
			{
				tkomsType = "TKChar";
				deducedDataType = stringDataType;
			}
			tkomsNamePrefix = "s";
			tkomsArray = true;
			tkomsPointerStar = "*";
			tkomsPointerP = "";
			// make sure we have no extra "s" in the prefix with string
			// variables
			String shortNameBase = shortName;
			if ( shortName.startsWith(tkomsNamePrefix) &&
				shortName.length() > tkomsNamePrefix.length() )
			{
				shortNameBase = shortName.substring(1);
			}
			// unless it is a NullString, the string gets an implied length parameter
			if ( ( description == null || description.indexOf("nullString") < 0 ) && anElement.get("nullString") == null )
			{
			// The ordinal tag must already hold a number. visitMethodParameters assigns one before
			// calling visitParameter.
			int ordinal = Integer.parseInt(
					(String) anElement.get("ordinal"));
			String tkomsStringLengthParmName = "z"+shortNameBase;
			IMethod aMethod = (IMethod) anElement.get("method");
			// Without a method tag, the length travels only as text. With ordinal 2 and base
			// "Name" the fragments are ",zName", ",z3" and ", int".
			if ( aMethod == null )
			{
				tkomsStringLengthVarParm = "," + tkomsStringLengthParmName;
				tkomsStringLengthMacroParm = ",z" + (ordinal+1);
				tkomsStringLengthParm = ", int";
			}
			else
			{
				// With a method, a real input parameter of CMR code "z" is added instead, with
				// ordinal one higher. It is cross-linked as primary and secondary so
				// visitMethodParameters can continue numbering after it.
				tkomsStringLengthVarParm = "";
				tkomsStringLengthMacroParm = "";
				tkomsStringLengthParm = "";

				// create a new parameter for the String length

				IParameter stringLengthParm = (IParameter) anElement.newElement("Parameter");
				stringLengthParm.put("description","Input CMR_z_ length of string "+shortName);
				stringLengthParm.put("type","z");
				stringLengthParm.put("javaType","int");
				stringLengthParm.put("lkind","i");
				stringLengthParm.put("kind","input");
				stringLengthParm.put("dataType",intDataType);
				stringLengthParm.put("name",tkomsStringLengthParmName);
				stringLengthParm.put("shortName",tkomsStringLengthParmName);
				stringLengthParm.put("ordinal",""+(ordinal+1));
				stringLengthParm.put("primaryParameter",anElement);
				aMethod.addParameter(stringLengthParm);
				// cross reference the primary parameter with its implied
				// "hasLength" parameter
				anElement.put("secondaryParameter",stringLengthParm);
			}
			}
		}
		else if ( CMRtype != null && CMRtype.equals("i") )
		{
			deducedDataType = intDataType;
			// An int return value becomes TKStatus; any other int kind stays int.
			if ( lkind.equalsIgnoreCase("r") )
			{
				tkomsType = "TKStatus";
			}
			else
			{
				tkomsType = "int";
			}
		}
		else if ( CMRtype != null && CMRtype.equals("z") )
		{
			// "z" is the code given to the implied string length parameters above.
			tkomsType = "int";
			deducedDataType = intDataType;
		}
		else if ( CMRtype != null && CMRtype.equals("d") )
		{
			tkomsType = "double";
			deducedDataType = doubleDataType;
		}
		else if ( CMRtype != null && CMRtype.equals("l") )
		{
			tkomsType = "long";
			deducedDataType = longDataType;
		}
		else if ( CMRtype != null && CMRtype.equals("o") )
		{
			// see if this is a linklist
			String CMRAttrCode = (String) anElement.get("CMRAttrCode");
			// A CMRAttrCode containing "po_l" makes this a list reference with no star at all. Any
			// other object keeps the star its kind set. Both lose the "p" marker.
			if ( CMRAttrCode != null && CMRAttrCode.indexOf("po_l") >= 0 )
			{
				deducedDataType = linklistDataType;
				tkomsPointerStar = "";
				tkomsPointerP = "";
			}
			else
			{
				deducedDataType = objectDataType;
			}
			tkomsType = "pOMSobject";
			tkomsNamePrefix = "po";
			tkomsPointerP = "";
		}
		else if ( CMRtype != null && (
						CMRtype.startsWith("p") ||
						CMRtype.equals("UIGFPTR") ||
						CMRtype.startsWith("SListParms") ||
						CMRtype.startsWith("SOpenRpos") ||
						CMRtype.indexOf("uData") >= 0	) )
		{
			// The generic pointer target is set first but replaced by useType, which starts null
			// here. An unlisted code such as "pFoo" ends with a null target type, which the
			// data-type fallback below then fills in.
			tkomsType = "TKMemPtr";
			tkomsNamePrefix = "p";
			String pointerSuffix = "*";
			String useType = null;
			if ( CMRtype.equals("pomscontextp") )
			{
				useType = "omscontextp";
			}
			else if ( CMRtype.startsWith("pOMSfptr") || CMRtype.equals("UIGFPTR") )
			{
				// UIGFPTR and any pOMSfptr code share the OMSfptr target type.
				useType = "OMSfptr";
			}
			else if ( CMRtype.startsWith("pSomsVarInfo") )
			{
				useType = "SomsVarInfo";
				tkomsPointerStar = pointerSuffix;
			}
			else if ( CMRtype.equals("p") || CMRtype.startsWith("SOpenRpos") )
			{
				// Generic pointers and SOpenRpos codes deduce the shared pointer type, which is
				// null when the model has none.
				deducedDataType = pointerDataType;
				useType = "TKMemPtr"; 
			}
			else if ( CMRtype.equals("pnullString") )
			{
				useType = "TKChar*";
			}
			else if ( CMRtype.equals("puData") || CMRtype.indexOf("uData") >= 0 )
			{
				// Any code containing uData, pointer-prefixed or not, is passed as "uData" with a
				// star.
				useType = "uData";
				tkomsPointerP = "";
				tkomsPointerStar = pointerSuffix;
				tkomsNamePrefix = "p";
			}
			else if ( CMRtype.startsWith("pSListParms") || CMRtype.startsWith("SListParms") )
			{
				useType = "SListParms*";
				tkomsPointerP = "";
			}
			else if ( CMRtype.equals("pOMSclass") || CMRtype.equals("pco") )
			{
				// Both spellings of the class code map to the shared Class type with prefix "pco".
				tkomsNamePrefix = "pco";
				useType = "pOMSclass";
				deducedDataType = classDataType;
			}
			tkomsType = useType;
		}
		anElement.getName();

		String ElementJavaType = (String)anElement.get("javaType");
		String ElementDescription = (String)anElement.get("description");

		//
		// find the best datatype for this Element
		//
		Object testDataType = anElement.get("dataType");
		// With no dataType tag, the type deduced from the CMR code is used, or Object when none
		// was deduced. The choice is logged and written back as the tag.
		if ( testDataType == null )
		{
			if ( deducedDataType != null )
			{
				// use deduced dataType as default
				testDataType = deducedDataType;
				log.println("WARNING: Element "+anElement.getFullName()+" has no dataType, Using deduced dataType "+deducedDataType.getName());
			}
			else
			{
				// use Object as default
				testDataType = objectDataType;
				log.println("WARNING: Element "+anElement.getFullName()+" has no dataType, Object used by default.");
			}
			anElement.put("dataType",testDataType);
		}
		if ( testDataType != null  && testDataType instanceof IUmlClass )
		{
			IUmlClass ElementClass = (IUmlClass) testDataType;
			if ( ElementClass.getName().equalsIgnoreCase("LinkList") )
			{
				testDataType = linklistDataType;
			}
			else
			{
				testDataType = objectDataType;
			}
		}
		// if we are undoing a String datatype, add the dataTypes for the narrow or null String
		if ( testDataType == stringDataType )
		{
			String narrowTag = (String) anElement.get("narrow");
			String nullStringTag = (String) anElement.get("nullString");
			if ( ElementJavaType.equalsIgnoreCase("NarrowString") ||
				(narrowTag != null && narrowTag.equalsIgnoreCase("true")) )
			{
				testDataType = narrowStringDataType;
			}
			if ( (nullStringTag != null && nullStringTag.equalsIgnoreCase("true")) ||
					ElementDescription.indexOf("nullString") >= 0 )
			{
				testDataType = nullStringDataType;
			}
		}
		//
		// Use the dataType to set the tkoms parameters if they aren't already set
		//
		if ( tkomsType == null && testDataType != null )
		{
			tkomsType = (String) ((IModelElement)testDataType).get("tkomsType");
			String test = (String)((IModelElement)testDataType).get("tkomsPointerStar");
			if ( test != null )
				tkomsPointerStar = test;
			anElement.put("tkomsType",tkomsType);
		}
		//
		// if no tkoms prefix defined, use the shortName instead
		//
		String tkomsVarName = null;
		// The prefix is skipped when the name already starts with it. Prefix "po" leaves "poItem"
		// alone but turns "item" into "poitem". Prefix "i" likewise leaves "index" as is. A null
		// code means no prefix.
		if ( tkomsNamePrefix != null && ! shortName.startsWith(tkomsNamePrefix) )
			tkomsVarName = tkomsNamePrefix + shortName;
		else
			tkomsVarName = shortName ;
		// Padded to 15 characters as in visitAttribute. An output int named count gives "int" plus
		// twelve spaces, then "*icount;".
		tkomsDeclaration.append(tkomsType);
		while ( tkomsDeclaration.length() < 15 ) tkomsDeclaration.append(' ');
		tkomsDeclaration.append(tkomsPointerStar);
		tkomsDeclaration.append(tkomsVarName);
		if ( tkomsArray )
		{
			tkomsDeclaration.append('[');
			tkomsDeclaration.append(
				(String) anElement.get("length"));
			tkomsDeclaration.append(']');
		}
		tkomsDeclaration.append(';');
		anElement.put("tkomsVarName",tkomsVarName);
		anElement.put("tkomsVarNamePrefix",tkomsNamePrefix);
		anElement.put("tkomsDeclaration",tkomsDeclaration.toString());
		anElement.put("tkomsType",tkomsType);
		anElement.put("tkomsPointerStar",tkomsPointerStar);
		anElement.put("tkomsPointerP",tkomsPointerP);
		// The three length fragments stay empty unless the no-method string case filled them.
		anElement.put("tkomsStringLengthParm",tkomsStringLengthParm);
		anElement.put("tkomsStringLengthVarParm",tkomsStringLengthVarParm);
		anElement.put("tkomsStringLengthMacroParm",tkomsStringLengthMacroParm);
		anElement.put("tkomsArray",tkomsArray ? "true" : "false");




		return null;
	}

	/** 
	 ** visits a <b>Association</b> just <i>before</i> sub-<b>element</b> contents.
	 ** <p>
	 ** Creates the implicit Get, Set and Remove methods for the current class,
	 ** and the Add, Add_After and Add_Before methods when the partner
	 ** cardinality is not 1.
	 ** <p>
	 ** @param anAssociation {@link IAssociation}
	 ** <br>the association element to visit.
	 ** @return null
	 **/

	public Object visitAssociationBeforeContents(IAssociation anAssociation)
	{
		if ( getVerbose() )
			log.println("visit Association'" + anAssociation.getName() + "' Before Contents");

		String associationName = anAssociation.getName();

		//
		// configure the methods for the current side of the association
		//
		IUmlClass aClass = currentClass;
		// Incremented before the methods are built, and makeAssocMethod adds one more. The first
		// association in a class therefore yields code suffix "2".
		classAssociationCounter ++;
		String nameUpcaseInitial = associationName.substring(0,1).toUpperCase() + associationName.substring(1);
		// Role A reads B's maximum and role B reads A's. The tag must be set, because it is
		// compared below.
		String partnerCardinalityMax = (String) anAssociation.get(
			currentRole.equals("A") ? "cardinalityBmax" : "cardinalityAmax" );

		String avoidCommonAssociationCode = (String) anAssociation.get("avoidCommonAssociationCode");
		// Defaulting to "False" and writing it back means every method built below carries that
		// value. visitMethod then routes them to commonAssociationCode with no vtable entry.
		if ( avoidCommonAssociationCode == null )
		{
			avoidCommonAssociationCode = "False";
			// tag the association with the decision, makeAssocMethod reads it
			anAssociation.put("avoidCommonAssociationCode",avoidCommonAssociationCode);
		}
		//
		// Get & Set methods are always needed
		//
		makeAssocMethod(aClass,anAssociation,currentRole,"Get",null,"n");
		makeAssocMethod(aClass,anAssociation,currentRole,"Set",null,"o");
		//
		// Remove method is always needed
		//
		makeAssocMethod(aClass,anAssociation,currentRole,"Remove",null,"p");
		//
		// Add, AddAfter, and AddBefore are added as needed;
		// making sure they are only made once!
		//
		if ( !partnerCardinalityMax.equals("1") )
		{
			makeAssocMethod(aClass,anAssociation,currentRole,"Add",null,"q");
			makeAssocMethod(aClass,anAssociation,currentRole,"Add","After","r");
			makeAssocMethod(aClass,anAssociation,currentRole,"Add","Before","t");
		}
		//
		// done the the association methods
		//
		return null;
	}
	
	/**
	 ** generates a missing get, set, remove, add, insertAfter, or insertBefore method;
	 ** used by the visitAssociationBeforeContents method.
	 ** <p>
	 ** @param aClass {@link IUmlClass}
	 ** <br>the class to receive the method.
	 ** @param anAssociation {@link IAssociation}
	 ** <br>the association that the method will belong to.
	 ** @param role, {@link String}, "A" or "B"
	 ** <br>will be the letter from the role that the new method is needed.
	 ** @param action {@link String}, "Get", "Set", "Remove" or "Add"
	 ** <br>will be the action that the new method needs to accomplish
	 ** @param position, {@link String}, "After" or "Before"
	 ** <br>will be the position "After" or "Before" that a new method is needed for list type associations.
	 ** @param codeInitial {@link String}
	 ** <br>the letter used in the codeName of the new method.
	 **/
	
	public void makeAssocMethod(IUmlClass aClass,IAssociation anAssociation, String role, String action, String position, String codeInitial)
	{
		String className = aClass.getName();
		String extendLevel = (String) aClass.get("extendLevel");
		// extendLevel must be numeric on the class, and is raised by one as for attribute
		// accessors.
		extendLevel = Integer.toString( Integer.parseInt(extendLevel) + 1 );
		String associationName = anAssociation.getName();
		String partnerCardinalityMax = (String) anAssociation.get(
			role.equals("A") ? "cardinalityBmax" : "cardinalityAmax" );
		String partnerRoleShortName = (String) anAssociation.get(
			role.equals("A") ? "roleBShortName" : "roleAShortName" );
		String partnerRoleShortNameUpcaseInitial = partnerRoleShortName.substring(0,1).toUpperCase() + partnerRoleShortName.substring(1);
		String partnerRoleName = (String) anAssociation.get(
			role.equals("A") ? "roleB" : "roleA" );
		String partnerRoleNameUpcaseInitial = partnerRoleName.substring(0,1).toUpperCase() + partnerRoleName.substring(1);
		// The partner role's short name sets the method name: "item" gives "GetItem", or "Getitem"
		// with sasxb. Positioned adds gain a suffix, e.g. "AddItem_After".
		String methodName;
		if ( forsasxb )
			methodName = action + partnerRoleShortName;
		else
			methodName = action + partnerRoleShortNameUpcaseInitial;
		if ( position != null )
			methodName += "_" + position;
		String methodShortName = methodName;
		// Do we have an existing method in this class?
		if ( aClass.getMethodByName(methodName) != null )
		{
			log.println("Class "+className+" has modeled the "+methodName+" method.");
		}
		else
		{
			// need to build this method

			// rebuild the method codeName using the extendLevel
			String tempAssocCodeName = "" + (classAssociationCounter + 1);
			IMethod newMethod = (IMethod) aClass.newElement("Method");
			newMethod.put("omsExpand","association");
			String avoidCommonAssociationCode = (String) anAssociation.get("avoidCommonAssociationCode");
			if ( avoidCommonAssociationCode != null )
			{
				newMethod.put("avoidCommonAssociationCode",avoidCommonAssociationCode);
			}
			newMethod.put("name",methodName);
			newMethod.put("shortName",methodShortName);
			String methodCodeName = extendLevel + codeInitial + tempAssocCodeName;
			newMethod.put("codeName",methodCodeName);
			newMethod.put("visibility",(String) anAssociation.get("visibility"));
			newMethod.put("description","implicit "+action+"-er for association "+associationName);
			Vector parms = new Vector();
			IParameter getValParm = (IParameter) anAssociation.newElement("Parameter");
			IDataType dataType;
			String CMRAttrCode;
			// Only a partner maximum containing "*" makes the item a LinkList with code "po_l". A
			// maximum such as "5" still gets Add methods but passes a single Object.
			if ( partnerCardinalityMax.indexOf("*") >= 0 )
			{
				dataType = linklistDataType;
				CMRAttrCode = "po_l";
			}
			else
			{
				dataType = objectDataType;
				CMRAttrCode = "po";
			}
			IDataType pointerType = (IDataType) dataType.get("pointerType");
			// Get returns the item through "ppoItem" as output; every other action takes "poItem"
			// as input. The description starts with "Output" or "Input" so visitScalar derives the
			// matching kind.
			String argName = action.equalsIgnoreCase("Get") ? "ppoItem" : "poItem";
			getValParm.put("dataType",dataType);
			getValParm.put("name",argName);
			getValParm.put("shortName",argName);
			getValParm.put("kind", action.equalsIgnoreCase("Get") ? "output" : "input" );
			getValParm.put("javaType",(String)dataType.get("name"));
			getValParm.put("CMRAttrCode",CMRAttrCode);
			getValParm.put("type",(String)dataType.get("CMRtype"));
			getValParm.put("description",( action.equalsIgnoreCase("Get") ? "Output" : "Input" )+
				" item in the " + associationName + " association.");
			parms.add(getValParm);
			if ( position != null )
			{
				// Positioned adds take the neighbouring item as an extra Object input named
				// "poAfter" or "poBefore".
				IParameter positionParm = (IParameter) anAssociation.newElement("Parameter");
				positionParm.put("dataType",objectDataType);
				positionParm.put("name","po"+position);
				positionParm.put("shortName","po"+position);
				positionParm.put("kind","input");
				positionParm.put("javaType",(String)objectDataType.get("name"));
				positionParm.put("type",(String)objectDataType.get("CMRtype"));
				positionParm.put("description","Input, item "+position+" which to do the "+action+".");
				parms.add(positionParm);
			}
			IParameter retValParm = (IParameter) anAssociation.newElement("Parameter");
			// Named from the method's short name with ".Return", so visitScalar marks it as the
			// return value.
			retValParm.put("name",methodShortName+".Return");
			retValParm.put("shortName","Return");
			retValParm.put("kind","return");
			retValParm.put("javaType","int");
			retValParm.put("type","i");
			retValParm.put("description","Return value from method.");
			parms.add(retValParm);
			newMethod.put("parameters",parms);
			newMethod.put("class",aClass);
		}
	}

	/**
	 ** visits a Method.
	 ** <p>
	 ** @param aMethod {@link IMethod}
	 ** <br>the method to visit
	 ** @return null
	 **/

	public Object visitMethod( IMethod aMethod )
	{
		// Counted before the disabled check, like attributes and scalars.
		tallyMethods++;
		if ( getVerbose() )
			log.println("visit Method  #"+tallyMethods+": '"+aMethod.getName()+"'");
		if ( getVerbose() )
			log.println("               fullName: '"+aMethod.getFullName()+"'");

		String methodName = aMethod.getName() ;

		// bail out if it is disabled
		String tagValue = (String) aMethod.get("disabled");
		boolean isDisabled = ( tagValue != null && tagValue.equalsIgnoreCase("true") ) ;
		tagValue = (String) aMethod.get("disabledTK");
		boolean isDisabledTK = ( tagValue != null && tagValue.equalsIgnoreCase("true") ) ;
		tagValue = (String) aMethod.get("disabledMVA");
		boolean isDisabledMVA = ( tagValue != null && tagValue.equalsIgnoreCase("true") ) ;
		if ( isDisabled || (isDisabledTK && fortkoms) || (isDisabledMVA && forsasxb))
			return null;
		//
		// TKOMS info
		//

		String description = aMethod.getDescription();
		// The description must be non-null, and the "class" tag must hold the owning class.
		// Synthesized methods set that tag when they are built.
		String descLowCase = description.toLowerCase();
		IUmlClass aClass = (IUmlClass) aMethod.get("class");
		aClass.getName();
		String classShortName = aClass.getShortName();
		String classLowShortName = classShortName.toLowerCase();
		IAttribute anAttribute = (IAttribute) aMethod.get("attribute");

		// The generated names join a prefix, the lowercased class short name and the method name.
		// Class "Foo" and method "GetCount" give "mOMSfooGetCount", "FOMSfooGetCount" and
		// "fpOMSfooGetCount".
		String tkomsMacroName = "mOMS" + classLowShortName + methodName;
		aMethod.put("tkomsMacroName",tkomsMacroName);
		String tkomsFunctionName = "FOMS" + classLowShortName + methodName;
		aMethod.put("tkomsFunctionName",tkomsFunctionName);
		String tkomsFunctionPointerType = "fpOMS" + classLowShortName + methodName;
		aMethod.put("tkomsFunctionPointerType",tkomsFunctionPointerType);
		String tkomsShortName = "oms" + aClass.getCodeName() + aMethod.getCodeName();
		aMethod.put("tkomsShortName",tkomsShortName);

		String omsExpand = (String)aMethod.get("omsExpand");
		// Set for attribute accessors, or any description containing "getter", "setter" or "xet".
		// Association methods say "get-er" or "set-er" and are not flagged.
		aMethod.put("isAttributeEtter",(omsExpand != null && omsExpand.equals("attribute")) || 
			(descLowCase.indexOf("getter") >= 0 || descLowCase.indexOf("setter") >= 0) ||
			descLowCase.indexOf("xet") >= 0 ? "true" : "false");
		boolean hasVTableEntry = true;
		String test = (String)aMethod.get("hasVTableEntry");
		// Any tag other than "true", such as "False", clears the vtable entry. Unless the
		// description says "permanent", the branch below turns it back on.
		if ( test != null && ! test.equalsIgnoreCase("true") ) 
			hasVTableEntry = false;
		boolean doInline = false;
		String receiver;
		String avoidCommonAssociationCode = (String)aMethod.get("avoidCommonAssociationCode");
		// Methods carrying "false", which includes every association method synthesized here, get
		// the shared association code receiver with no vtable entry and no inlining.
		if ( avoidCommonAssociationCode != null && avoidCommonAssociationCode.toLowerCase().equals("false") )
		{
			hasVTableEntry = false;
			receiver = "commonAssociationCode";
		}
		else
		{
			// "permanent" starts with an empty receiver and keeps the tag's vtable setting.
			// Otherwise the receiver is "method" with a vtable entry.
			if ( descLowCase.indexOf("permanent") >= 0 )
			{
				receiver = "";
			}
			else
			{
				hasVTableEntry = true;
				receiver = "method";
			}
			// A method named Instance always has a vtable entry and receiver "instance", whatever
			// its description.
			if ( methodName.equals("Instance") )
			{
				hasVTableEntry = true;
				receiver = "instance";
			}
			else if ( descLowCase.indexOf("inline") >= 0 &&
				descLowCase.indexOf("inlineonlymva") < 0 )
			{
				doInline = true;
				// "macro" with "permanent" replaces the receiver outright. Getter and setter
				// wording instead appends to it and records a macro name on the method and its
				// attribute.
				if ( descLowCase.indexOf("macro") >= 0 && descLowCase.indexOf("permanent") >= 0 )
				{
					receiver = "macro";
				}
				else if ( descLowCase.indexOf("getter") >= 0 )
				{
					receiver += " getter";
					String tkomsGetterMacroName = "getterOMS" + classLowShortName + methodName;
					aMethod.put("tkomsGetterMacroName",tkomsGetterMacroName);
					if ( anAttribute != null ) anAttribute.put("tkomsGetterMacroName",tkomsGetterMacroName);
				}
				else if ( descLowCase.indexOf("setter") >= 0 )
				{
					receiver += " setter";
					String tkomsSetterMacroName = "setterOMS" + classLowShortName + methodName;
					aMethod.put("tkomsSetterMacroName",tkomsSetterMacroName);
					if ( anAttribute != null ) anAttribute.put("tkomsSetterMacroName",tkomsSetterMacroName);
				}
			}
		}
		aMethod.put("receiver",receiver);
		aMethod.put("doInline",doInline ? "true" : "false" );
		aMethod.put("hasVTableEntry",hasVTableEntry ? "true" : "false" );


		//
		// now visit the method contents
		//
		visitMethodBeforeContents(aMethod);
		visitMethodContents(aMethod);
		visitMethodAfterContents(aMethod);
		return null;
	}

	/** 
	 ** visits a Method parameters, allowing for ordinal values to be set
	 ** <p>
	 ** @param aMethod {@link IMethod}
	 ** <br>the method whose parameters are to be visited.
	 ** @return null
	 **/

	public Object visitMethodParameters(IMethod aMethod)
	{
		if ( getVerbose() )
			log.println("visit Method '" + aMethod.getName() + "' Parameters");

		Enumeration parameters = aMethod.getParameters();
		// The counter advances for every parameter, even one that keeps its own ordinal, so
		// explicit ordinals do not shift the rest.
		int parameterOrdinal = 1;
		while ( parameters.hasMoreElements() )
		{
			IParameter aParameter = (IParameter) parameters.nextElement();
			// Set before visitParameter, so visitScalar finds the method and adds a real length
			// parameter rather than text fragments.
			aParameter.put("method",aMethod);
			//
			// First see if we have to assign an Ordinal
			//
			String testOrdinal = (String) aParameter.get("ordinal");
			if ( testOrdinal == null || testOrdinal.length() == 0 ) 
			{
				aParameter.put("ordinal",""+parameterOrdinal);
			}
			parameterOrdinal ++;
			//
			// we have to do this first in case there is a depending parameter created
			//
			visitParameter((IParameter) aParameter);
			//
			// Second, see if there is a depending parameter
			//
			IParameter secondaryParameter = (IParameter) aParameter.get("secondaryParameter");
			// Numbering resumes after the implied length parameter. For sName then iCount: sName
			// gets 1, zName is made with 2, and iCount gets 3.
			if ( secondaryParameter != null )
			{
				// take the next ordinal from the secondaryParameter
				testOrdinal = (String) secondaryParameter.get("ordinal");
				if ( testOrdinal != null && testOrdinal.length() > 0 ) 
				{
					parameterOrdinal = Integer.parseInt(testOrdinal) + 1;
				}
			}
		}

		return null;
	}

	/**
	 ** visits a Parameter, recording the return type on its method
	 ** when it is the return value.
	 ** <p>
	 ** @param aParameter {@link IParameter}
	 ** <br>the parameter to visit.
	 ** @return null
	 **/

	public Object visitParameter( IParameter aParameter )
	{
		tallyParameters++;
		if ( getVerbose() )
			log.println("visit Parameter  #"+tallyParameters+": '"+aParameter.getName()+"'");
		if ( getVerbose() )
			log.println("               fullName: '"+aParameter.getFullName()+"'");

		// fill in the scalar info, then handle return codes
		visitScalar(aParameter);
		// The return parameter's target type becomes the method's return type, e.g. TKStatus for
		// an int return.
		if ( aParameter.get("lkind").equals("r") )
		{
			IMethod aMethod = aParameter.getMethod();
			if ( aMethod != null )
			{
				aMethod.put("tkomsReturnType",aParameter.get("tkomsType"));
			}
			else
			{
				log.println("WARNING: Parameter "+ aParameter.getFullName() + " has no Method, whats up with that?.");
			}
		}
		return null;
	}

	// class global for for the current class when processing attributes and associations
	private static IUmlClass currentClass = null;

	// class global for the current role when processing associations
	private static String currentRole = null;

}

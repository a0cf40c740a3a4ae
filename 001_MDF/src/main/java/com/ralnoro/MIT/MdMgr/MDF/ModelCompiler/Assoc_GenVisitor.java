/*
 * Walks a UML model as a ModelVisitor and writes generated files. For the first package visited it
 * writes an association manager data file. For each class it writes association navigation C
 * sources, and optionally SASXB and TKOMS headers and sources and an ad-hoc template expansion.
 * Which outputs are produced depends on option flags found in the lowercased options string, such
 * as -assoc, -assocmeth, -assocmgr, -sasxb, -tkoms, -tkomi, -omsexpand and -all. Writers, the
 * current class and the top-level package name live in static fields that the before and after
 * visits open, set and clear. That state decides where an association goes: outside a class visit
 * it becomes an assocmgr entry, and inside one it expands navigation templates into that class's
 * source file.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAssociation;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAttribute;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModel;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * For a given model namespace, generate an association manager (assocmgr)
 * entry for each association at the top-level package, and navigation methods
 * for each class.
 */
public class Assoc_GenVisitor extends ModelVisitor {
	
	private boolean genAssocmgr = false;
	private boolean genAssocMeth = false;
	private boolean genSASXB = false;
	private boolean genTKOMS = false;
	
	/**
	 * These static lists are shared by every instance of the visitor and are filled once by
	 * setupProperties.
	 */
	private static Vector elementProperties               = null;  // name, description, etc.
	private static  Vector associationProperties          = null;  // properties for Association only
	private static  Vector packageProperties              = null;
	private static  Vector umlClassProperties             = null;
	private static  Vector attributeProperties            = null;
	private static  Vector methodProperties               = null;
	private static  Vector componentProperties            = null;
	private static  Vector parameterProperties            = null;
	
	/**
	 * Initialize the association property names
	 */
	private void setupProperties() {
		// Each list is built only while its field is null, so repeated calls across models and
		// instances keep the first lists. Every later list clones the eight element names and then
		// appends its own, so umlClassProperties ends with superclass as its ninth name.
		if (elementProperties == null) {
			elementProperties = new Vector();
			elementProperties.addElement("name");
			elementProperties.addElement("shortName");
			elementProperties.addElement("codeName");
			elementProperties.addElement("longName");
			elementProperties.addElement("fullName");
			elementProperties.addElement("description");
			elementProperties.addElement("author");
			elementProperties.addElement("stereotype");
		}
		if (packageProperties == null) {
			packageProperties = (Vector) elementProperties.clone();
			packageProperties.addElement("anyPackageProperty");
		}
		if (associationProperties == null) {
			associationProperties = (Vector) elementProperties.clone();
			associationProperties.addElement("isOrdered");
			associationProperties.addElement("optimizedFor");
			associationProperties.addElement("roleA");
			associationProperties.addElement("roleB");
			associationProperties.addElement("qualifierA");
			associationProperties.addElement("qualifierB");
			associationProperties.addElement("cardinalityA");
			associationProperties.addElement("cardinalityB");
			associationProperties.addElement("roleAShortName");
			associationProperties.addElement("roleBShortName");
		}
		if (packageProperties == null) {
			packageProperties = (Vector) elementProperties.clone();
			packageProperties.addElement("appendage");
		}
		if (umlClassProperties == null) {
			umlClassProperties = (Vector) elementProperties.clone();
			umlClassProperties.addElement("superclass");
		}
		if (attributeProperties == null) {
			attributeProperties = (Vector) elementProperties.clone();
			attributeProperties.addElement("type");
			attributeProperties.addElement("length");
		}
		if (methodProperties == null) {
			methodProperties = (Vector) elementProperties.clone();
		}
		if (componentProperties == null) {
			componentProperties = (Vector) elementProperties.clone();
		}
		if (parameterProperties == null) {
			parameterProperties = (Vector) elementProperties.clone();
			parameterProperties.addElement("kind");
			parameterProperties.addElement("type");
			parameterProperties.addElement("isOptional");
			parameterProperties.addElement("isVariableArguments");
		}
	}
	
	
	public Assoc_GenVisitor() {
		super();
	}
	
	/**
	 * The assocmgr writer is opened by the first package visit and the ad-hoc writer at model
	 * start; visitModelAfterPackages closes and nulls both.
	 */
	private static PrintWriter currentAssocmgrWriter = null; 
	private static PrintWriter adhocClassWriter = null;
	
	/**
	 * At start of Model, set up property names and the generation flags
	 */
	public Object visitModelBeforePackages(IModel aModel) {
		log.println("in AssociationVisitor visitModelBeforePackages method...");
		super.visitModelBeforePackages(aModel);
		// Clearing the name lets the first package visited in this model open a new assocmgr file
		// and expand the model-level templates again.
		topLevelPackageName = null;	// reset per model
		setupProperties();
		
		if (adhocClassTemplate != null) {
			log.println("Processing ad-hoc template "+adhocClassTemplate);
			System.out.println("Processing ad-hoc template "+adhocClassTemplate);
			// one output file for all the classes
			try {
				// All ad-hoc class expansions share this one autoflushing writer; if opening fails
				// the error is only logged and the writer stays null.
				adhocClassWriter = new PrintWriter(new BufferedWriter(new FileWriter(adhocOutputPathname)) ,true);
			} catch (Exception e) {
				log.println("ERROR: exception caught trying to write to pathname '"+adhocOutputPathname+"' : "+e);
			}
		}
		// This only logs; whether association methods are generated is decided again by the same
		// option test in the class and association visits.
		if (getOptions().toLowerCase().indexOf("-assocmeth ") > 0 ||
			getOptions().toLowerCase().indexOf("-assoc ") > 0 ||
			getOptions().toLowerCase().indexOf("-all ") > 0) {
			log.println("Generating association traversal methods...");
			System.out.println("Generating association traversal methods...");
		}

		if (getOptions().toLowerCase().indexOf("-sasxb ") > 0 || getOptions().toLowerCase().indexOf("-all ") > 0) {
			log.println("Generating SASXB headers and sources ...");
			System.out.println("Generating  SASXB headers and sources...");
			// genSASXB and genTKOMS are set only here and gate the per-class SASXB and TKOMS
			// templates in visitClassBeforeContents.
			genSASXB = true;
		}
		if (getOptions().toLowerCase().indexOf("-tkoms ") > 0 || getOptions().toLowerCase().indexOf("-all ") > 0) {
			log.println("Generating TKOMS headers and sources ...");
			System.out.println("Generating TKOMS headers and sources...");
			genTKOMS = true;
		}
		
		return null;
	}
	
	/**
	 * At end of Model, overall cleanup
	 */
	public Object visitModelAfterPackages(IModel aModel) {
		super.visitModelAfterPackages(aModel);
		// Nulling the static writers after closing them makes the null checks elsewhere skip
		// output instead of writing into closed streams.
		if (currentAssocmgrWriter != null) {
			log.println("At end of model.  Close assocmgr file.");
			currentAssocmgrWriter.close();
			currentAssocmgrWriter = null;
		}
		if (adhocClassWriter != null) {
			adhocClassWriter.close();
			adhocClassWriter = null;
		}
		
		return null;
	}
	
	/**
	 * The first package visited in each model sets this; once it is non-null, later packages skip
	 * the model-level output.
	 */
	private static String topLevelPackageName = null;
	
	/**
	 * At start of a Package, prepare to generate Assocmgr file.
	 */
	public Object visitPackageBeforeContents(IPackage aPackage) {
		if (traceMethods)
			log.println("visit Package'"+aPackage.getName()+"' Before SubPackages");
		
		// Only the first package visited after the model reset does this work. With separator '/'
		// and package Core, the data file is dat/Coreassc.dat.
		if (topLevelPackageName == null) {
			String sep = System.getProperty("file.separator");
			String packageName  = aPackage.getName();
			topLevelPackageName = packageName;
            String asscmgrFilenamePrefix = packageName;
        	int ix;
			ix = getOptions().toLowerCase().indexOf("-assocmgr ");
			if (ix > 0 ||
				getOptions().toLowerCase().indexOf("-assoc ") > 0 ||
				getOptions().toLowerCase().indexOf("-all ") > 0) {
				log.println("Generating association manager data file...");
				System.out.println("Generating association manager data file...");
                String outputPath = "dat"+sep+asscmgrFilenamePrefix+"assc.dat";
                try {
                    // A failed open logs the error and leaves currentAssocmgrWriter null, so
                    // package-level associations then produce no entries.
                    currentAssocmgrWriter = new PrintWriter(new BufferedWriter(new FileWriter(outputPath)) ,true);
                } catch (Exception e) {
                    log.println("ERROR: exception caught trying to write to pathname '"+outputPath+"' : "+e);
                    e.printStackTrace();
                }
			}
			
			
			if (getOptions().toLowerCase().indexOf("-sasxb ") > 0 || getOptions().toLowerCase().indexOf("-all ") > 0) {
				log.println("Generating OMI pieces of SASXB ...");
				System.out.println("Generating OMI pieces of SASXB ...");

				// Model-level templates are given no writer but a relative output path under h or
				// src, built from the platform file separator.
				expandTemplate( aPackage, "Model", "sasxb_ModelGen_h", null, "h"+sep+"ybmdlg.h");
				expandTemplate( aPackage, "Model", "sasxb_ModelGen_c", null, "src"+sep+"ybmdlg.c");
			}

			if (getOptions().toLowerCase().indexOf("-tkomi ") > 0 || getOptions().toLowerCase().indexOf("-all ") > 0) {
				log.println("Generating TKOMI pieces of TKOMS ...");
				System.out.println("Generating TKOMI pieces of TKOMS ...");
				
				// -omsexpand selects the omsExpand variants of the same two templates; the output
				// paths are identical either way.
				if (getOptions().toLowerCase().indexOf("-omsexpand ") > 0) {
					expandTemplate( aPackage, "Model", "tkoms_ModelGen_h_omsExpand", null, "h"+sep+"tkomaModelGen.h");
					expandTemplate( aPackage, "Model", "tkoms_ModelGen_c_omsExpand", null, "src"+sep+"tkomaModelGen.c");
				} else {
					expandTemplate( aPackage, "Model", "tkoms_ModelGen_h", null, "h"+sep+"tkomaModelGen.h");
					expandTemplate( aPackage, "Model", "tkoms_ModelGen_c", null, "src"+sep+"tkomaModelGen.c");
				}
			}
			
		}
		return null;
	}
	/**
	 * At end of a package, only trace the visit.
	 */
	public Object visitPackageAfterContents(IPackage aPackage) {
		if (traceMethods)
			log.println("visit Package '"+aPackage.getName()+"' After Contents");
		return null;
	}
	
	/**
	 * For a Package, visit the classes that belong directly to it.
	 */
	public Object visitPackageClasses(IPackage aPackage) {
		if (traceMethods)
			log.println("visit Package '"+aPackage.getName()+"' Classes");
		
        Enumeration classes = aPackage.getUmlClasses();
        while (classes.hasMoreElements()) {
        	IUmlClass aUmlClass = (IUmlClass) classes.nextElement();
        	// The identity test visits only classes whose owning package is this exact object,
        	// skipping any other class the enumeration returns.
        	if (aUmlClass.getPackage() == aPackage) {
        		visitClass(aUmlClass);
        	}
        }

		return null;
	}

	
	
	/**
	 * Expand all relevant association templates
	 */
	public Object visitAssociationBeforeContents(IAssociation anAssociation) {
		if (getOptions().toLowerCase().indexOf("-assocmeth ") > 0 ||
			getOptions().toLowerCase().indexOf("-assocmgr ") > 0 ||
			getOptions().toLowerCase().indexOf("-assoc ") > 0 ||
			getOptions().toLowerCase().indexOf("-all ") > 0) {
			// With no class visit in progress, the association is at package level and becomes one
			// assocmgr entry; otherwise it becomes navigation code for currentClass.
			if (currentClass == null) {
				log.println("Association from "+anAssociation.getUmlClassA().getName()+" to "+anAssociation.getUmlClassB().getName()+", going to file "+currentAssocmgrWriter);
				if (currentAssocmgrWriter != null)
					expandTemplate( anAssociation, "Assoc",  "assocmgr", currentAssocmgrWriter, null);
			} else if (currentClassWriter != null) { // a class whose source could not be opened gets none

				// This lazy setup covers visits that arrive without visitModelBeforePackages
				// having run first.
				if (associationProperties == null) { setupProperties(); }
				super.visitAssociationBeforeContents(anAssociation);
				String name = anAssociation.getName();
				// An unnamed association is logged with its short name and class short names,
				// using (null) for a missing class, and produces no code.
				if (name == null) {
					String shortName = (String) anAssociation.get("shortName");
					IUmlClass classA = (IUmlClass) anAssociation.get("classA");
					IUmlClass classB = (IUmlClass) anAssociation.get("classB");
					String classAname;
					if (classA == null) { classAname="(null)"; } else {classAname = (String) classA.get("shortName");}
					String classBname;
					if (classB == null) { classBname="(null)"; } else {classBname = (String) classB.get("shortName");}
					log.println("NOTE: Skipping Association '"+shortName+"' classA='"+classAname+"' classB='"+classBname+"'");
					return null;
				}

				String specialTag = "";
				String optSpecialTag = "";
				String cardSpecialTag = "";

				// The template depends on the cardinality at the far end. For cardinalityB 0..1
				// the tag is classAcard1, for 1..* it is classAcardN, and for a plain 1 it is
				// classAcardU. A missing cardinality concatenates as null and also gives cardU.
				if (currentClass == (IUmlClass) anAssociation.get("classA")) {
					String cardB = ((String) anAssociation.get("cardinalityB"))+"      " ;
					if (cardB.indexOf("..1") > 0) {
						cardSpecialTag = "card1";
					} else if (cardB.indexOf("..*") > 0) {
						cardSpecialTag = "cardN";
					} else {
						cardSpecialTag = "cardU";
					}
					specialTag = optSpecialTag+"classA"+cardSpecialTag;
					log.println("CARD: specialTag is "+specialTag+" from cardB value "+cardB);
					expandTemplate( anAssociation, "Assoc",  specialTag, currentClassWriter, null);
				}

				// This is not an else, so a class on both ends of a self-association gets both the
				// classA and the classB template.
				if (currentClass == (IUmlClass) anAssociation.get("classB")) {
					String cardA = ((String) anAssociation.get("cardinalityA"))+"      " ;
					if (cardA.indexOf("..1") > 0) {
						cardSpecialTag = "card1";
					} else if (cardA.indexOf("..*") > 0) {
						cardSpecialTag = "cardN";
					} else {
						cardSpecialTag = "cardU";
					}
					specialTag = optSpecialTag+"classB"+cardSpecialTag;
					log.println("CARD: specialTag is "+specialTag+" from cardA value "+cardA);
					expandTemplate( anAssociation, "Assoc",  specialTag, currentClassWriter, null);
				}
			}
		}
		return null;
		
	}
	
	/**
	 * This writer is open only during one class's visit when association methods are requested,
	 * and stays null if the open failed.
	 */
	private static PrintWriter currentClassWriter = null;
	
	/**
	 * currentClass is set at the start of a class visit and cleared at its end;
	 * visitAssociationBeforeContents reads it to choose between assocmgr and navigation output.
	 */
	private static IUmlClass     currentClass    = null;
	
	/**
	 * Expand all relevant class templates
	 */
	public Object visitClassBeforeContents(IUmlClass aUmlClass) {
		super.visitClassBeforeContents(aUmlClass);
		
		currentClass = aUmlClass;
		String sep = System.getProperty("file.separator");	
		// The owning package's stereotype supplies the subsystem prefix for every per-class file
		// name, defaulting to yb when missing or empty.
		String subsystem = (String) ((IPackage)aUmlClass.getPackage()).get("stereotype");
        if (subsystem == null || (subsystem != null && subsystem.length()==0)) {
        	subsystem = "yb";
        }
        
        String tagValue;
        tagValue = (String)aUmlClass.get("disabled");
        // A tagged value of true in any case disables outputs. disabled blocks ad-hoc, SASXB and
        // TKOMS output, disabledMVA blocks SASXB, and disabledTK blocks TKOMS; the association
        // navigation file is written regardless.
        boolean isDisabled = tagValue != null && tagValue.equalsIgnoreCase("true");
        tagValue = (String)aUmlClass.get("disabledTK");
        boolean isDisabledTK = tagValue != null && tagValue.equalsIgnoreCase("true");
        tagValue = (String)aUmlClass.get("disabledMVA");
        boolean isDisabledMVA = tagValue != null && tagValue.equalsIgnoreCase("true");
        
		if (adhocClassTemplate != null && (!isDisabled)) {
			expandTemplate( aUmlClass, "adhoc",  adhocClassTemplate, adhocClassWriter, adhocOutputPathname);
		}
		
		if (getOptions().toLowerCase().indexOf("-assocmeth ") > 0 ||
			getOptions().toLowerCase().indexOf("-assoc ") > 0 ||
			getOptions().toLowerCase().indexOf("-all ") > 0) {
			// With subsystem yb, code name ord and separator '/', the file is src/yborda.c.
			String outputPath = "src"+sep+subsystem+aUmlClass.getCodeName()+"a.c";
			try {
				currentClassWriter = new PrintWriter(new BufferedWriter(new FileWriter(outputPath)) ,true);
			} catch (Exception e) {
				log.println("ERROR: exception caught trying to write to pathname '"+outputPath+"' : "+e);
				e.printStackTrace();
			}

			if (umlClassProperties == null) { setupProperties(); }
			super.visitClassBeforeContents(aUmlClass);
			// AssocNav is expanded first, ahead of the per-association templates that
			// visitClassContents later adds through the same writer.
			if (currentClassWriter != null)
				expandTemplate( aUmlClass, "Class",  "AssocNav", currentClassWriter, null);
		}

		if (genSASXB && (!isDisabled) && (!isDisabledMVA)) {
			expandTemplate( aUmlClass, "Class",  "sasxb_h", null, "h"+sep+subsystem+aUmlClass.getCodeName()+"g.h");
			expandTemplate( aUmlClass, "Class",  "sasxb_hstub", null, "h"+sep+subsystem+aUmlClass.getCodeName()+".h");
			expandTemplate( aUmlClass, "Class",  "sasxb_c", null, "src"+sep+subsystem+aUmlClass.getCodeName()+".c");
		}
		if (genTKOMS && (!isDisabled) && (!isDisabledTK)) {
			String classname = aUmlClass.getShortName();
			// Short name ORDER gives Order and the files h/tkomsOrderGen.h and
			// src/tkomsOrderGen.c; the short name must be non-empty or substring(0,1) throws.
			String initUpperName = classname.substring(0,1).toUpperCase()+classname.substring(1).toLowerCase();
			if (getOptions().toLowerCase().indexOf("-omsexpand ") > 0) {
				expandTemplate( aUmlClass, "Class",  "tkoms_h_omsExpand", null, "h"+sep+"tkoms"+initUpperName+"Gen.h");
				expandTemplate( aUmlClass, "Class",  "tkoms_c_omsExpand", null, "src"+sep+"tkoms"+initUpperName+"Gen.c");
			} else {
				expandTemplate( aUmlClass, "Class",  "tkoms_h", null, "h"+sep+"tkoms"+initUpperName+"Gen.h");
				expandTemplate( aUmlClass, "Class",  "tkoms_c", null, "src"+sep+"tkoms"+initUpperName+"Gen.c");
			}
		}
		return null;
	}

	/**
	 * For a class's contents, visit its attributes, methods and associations
	 * when association methods are requested
	 */
	public Object visitClassContents(IUmlClass aUmlClass) {
		if (getVerbose())
			log.println("visit Class '"+aUmlClass.getName()+"' Contents");
		// Attributes, methods and associations are walked only for association output, and this
		// walk drives visitAssociationBeforeContents while currentClass is set.
		if (getOptions().toLowerCase().indexOf("-assocmeth ") > 0 ||
			getOptions().toLowerCase().indexOf("-assoc ") > 0 ||
			getOptions().toLowerCase().indexOf("-all ") > 0) {
			
			visitClassAttributes(aUmlClass);
			visitClassMethods(aUmlClass);
			visitClassAssociations(aUmlClass);
		}
		return null;
	}

	/**
	 * At the end of a class's contents,
	 * close the class output file
	 */
	public Object visitClassAfterContents(IUmlClass aUmlClass) {
		super.visitClassAfterContents(aUmlClass);
		// Closing here ends each class's navigation file, and clearing currentClass routes any
		// later association back to the assocmgr file.
		if (currentClassWriter != null) {
			currentClassWriter.close();
			currentClassWriter = null;
		}
		currentClass = null;
		return null;
	}
	
	public Object visitMethodBeforeContents(IMethod aMethod) {
		super.visitMethodBeforeContents(aMethod);
		return null;
	}
	
	public Object visitAttribute(IAttribute anAttribute) {
		super.visitAttribute(anAttribute);
		return null;
	}
	
	
	
}

package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAttribute;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModel;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
    A class that manages Visitor behaviour for the SCL Class Generator implementation of ModelCompiler
*/

public class SCL_ClassGenVisitor extends ModelVisitor 
{
  /**
      See superclass documentation
  */
  public Object visitModelBeforePackages (IModel aModel) 
  { 
    log.println("in PrototypeAssociationVisitor visitModelBeforePackages method...");
    super.visitModelBeforePackages(aModel);
    // Cleared per model so the first package of the next model again writes the package-wide
    // files; the field is static and shared by every instance.
    topLevelPackageName = null;	// reset per model

    log.println ("Generating SCL class sources...");
    System.out.println ("Generating SCL class sources...");

    return null;
  } 

  /**
      See superclass documentation
  */
  public Object visitModelAfterPackages (IModel aModel) 
  { 
    super.visitModelAfterPackages(aModel);
    return null;
  } 

	/**
	 * Name of the first package visited in the current model; null means no package has been
	 * visited yet.
	 */
	private static String topLevelPackageName = null;

  /**
      See superclass documentation
  */
  public Object visitPackageBeforeContents (IPackage aPackage) 
  { 
    if (traceMethods)
      log.println ( "visit Package'" + aPackage.getName() + "' Before SubPackages");

		// Only the first (top level) package visited produces the package-wide files.
		if (topLevelPackageName == null) {
    	String sep = System.getProperty ("file.separator");
      	String packageName = aPackage.getName();
			// Recorded before the templates are expanded, so every later package sees a non-null
			// name and writes no package-wide files.
			topLevelPackageName = packageName;
    	if (packageName.equals("<default>")) 
      	packageName = "";

			// Output pathnames are relative, so they resolve against the process working
			// directory.
			expandTemplate (aPackage, "Package", "compileSCL", null, "classes" + sep + "compileSCL.sas");
			expandTemplate (aPackage, "Package", "sclfiles", null, "sclfiles");
		}

    return null;
  }

  /**
      See superclass documentation
  */
  public Object visitPackageAfterContents (IPackage aPackage) 
  { 
    if (traceMethods)
      log.println ( "visit Package '" + aPackage.getName() + "' After Contents");

    // The match is by name only, so a nested package with the same name as the top-level one also
    // logs this.
    if (aPackage.getName().equals(topLevelPackageName))
			log.println ("Back in top level package at end.");

      return null;
  } 

	/**
	 * Static, so only one class file is open at a time; class visits must not nest.
	 */
	private static PrintWriter currentClassWriter = null;

	private static IUmlClass currentClass = null;

  /**
      See superclass documentation
  */
  public Object visitClassBeforeContents (IUmlClass aUmlClass) 
  {
		super.visitClassBeforeContents(aUmlClass);
		
		currentClass = aUmlClass;

		//
		// Recover the 'subsystem' package property, held in the package stereotype.
		//

	    String sep = System.getProperty ("file.separator");
		
		String subsystem = (String)aUmlClass.getPackage().get("stereotype");

		// A missing or empty stereotype falls back to "yb".
		if (subsystem == null || ( (subsystem != null)&&(subsystem.length() == 0) ) )
			subsystem = "yb"; // fall back subsystem

		String outputPath = "classes";
		
		// For example, short name "Account" gives "classes/Account.scl" where the separator is
		// '/'.
		outputPath += (sep + aUmlClass.getShortName() + ".scl"); 

		// Open the class definition file for output.

      try {

				// If the open fails, for example because the "classes" directory is missing, the
				// error is logged, the writer stays null and the template is skipped.
				currentClassWriter = new PrintWriter(
											new BufferedWriter ( new FileWriter(outputPath)), 
											true );
			}
			catch( Exception e){
				log.println ("ERROR: exception caught trying to write to pathname '" + outputPath + "' : " + e);
				e.printStackTrace();
			}

		if (currentClassWriter != null)
			expandTemplate (aUmlClass, "Class", "SCLSource", currentClassWriter, null);

    return null;
  } 

  /**
      See superclass documentation
  */
  public Object visitClassAfterContents (IUmlClass aUmlClass) 
  { 
		
		super.visitClassAfterContents(aUmlClass);

		//
		// All done with this class. Close the file.
		//

 		if (currentClassWriter != null)
 			currentClassWriter.close();
		// Cleared so that a failed open for the next class is not mistaken for a usable writer by
		// the null check before expandTemplate.
		currentClassWriter = null;
		currentClass = null;

    return null;
  } 

    /**
         See superclass documentation
    */
    public Object visitMethodBeforeContents (IMethod aMethod) 
    { 
	    super.visitMethodBeforeContents(aMethod);

        return null;
    } 


  /**
      See superclass documentation
  */
  public Object visitAttribute (IAttribute anAttribute) 
  { 
		super.visitAttribute(anAttribute);

  	return null;

    } 

}

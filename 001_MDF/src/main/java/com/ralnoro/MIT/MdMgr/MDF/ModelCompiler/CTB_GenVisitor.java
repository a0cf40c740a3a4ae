package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModel;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;

/**
 * Generates CTB pieces: model-wide build, header and source files from the first package visited,
 * plus up to two source files per class.
 */
public class CTB_GenVisitor extends ModelVisitor {

	/**
	 * Static and reset per model, so only the first package visited in each model emits the
	 * model-wide files.
	 */
	private static String topLevelPackageName = null;

	public Object visitModelBeforePackages(IModel aModel) {
		super.visitModelBeforePackages(aModel);
		topLevelPackageName = null;	// reset per model
		return null;
	}

	public Object visitPackageBeforeContents(IPackage aPackage) {

		if (getVerbose()) { log.println("visit Package'" + aPackage.getName() + "' Before SubPackages"); }

		if (topLevelPackageName == null) {
			String sep = System.getProperty("file.separator");
			String packageName = aPackage.getName();
				
			topLevelPackageName = packageName;
				
			String asscmgrFilenamePrefix;
				
			String defaultPackageName = "";
			defaultPackageName = "uml3";	// for now, this is the default!
				
			if(packageName.equals(defaultPackageName)) {
				asscmgrFilenamePrefix = "";
			} else {
				asscmgrFilenamePrefix = packageName + "_";
			}
			// An option matches only after index zero and with a trailing space.
			if((getOptions().toLowerCase().indexOf("-ctb ") > 0)
			||  (getOptions().toLowerCase().indexOf("-all ") > 0)) {
				log.println("Generating CTB pieces ...");
				System.out.println("Generating CTB pieces ...");
				expandTemplate(aPackage, "Model", "CTBcom_bld",  null, "script" + sep + "ctbcom.bld");
				expandTemplate(aPackage, "Model", "CTBprot_h",    null, "h" + sep + "ctbprot.h");
			
				// Use -sasxb options to selectively turn on xbCTB enumerated type piece.
			
				if(getOptions().toLowerCase().indexOf("sasxb ") > 0) {
					expandTemplate(aPackage, "Model", "CTBclsg_c",    null, "src" + sep + "ctbclsg.c");
				}
			
				// Use -tkoms options to selectively turn on TKOMS CTB table piece.
			
				if(getOptions().toLowerCase().indexOf("tkoms ") > 0) {
					expandTemplate(aPackage, "Model", "CTBclst_c",    null, "src" + sep + "ctbclst.c");
				}
			}
		}
		return null;
	}

	// Visit package contents.
	//
	// Overrides visit package contents method to invoke base class visits to sub packages
	// and classes.

	public Object visitPackageContents(IPackage aPackage) {
		if(getVerbose()) { log.println("visit Package '" + aPackage.getName() + "' Contents"); }

		// Sub-packages are visited before this package's classes.
		visitPackageSubPackages(aPackage);    // supports nested packages
		visitPackageClasses(aPackage);        // supports template generation over classes in package
		return null;
	}

	/**
	Visit class before contents.
	<p>
	Overrides visit class before contents method to generate the per-class CTB pieces.
	**/

	public Object visitClassBeforeContents(IUmlClass aUmlClass) {
		super.visitClassBeforeContents(aUmlClass);

		String sep = System.getProperty("file.separator");
        String subsystem = (String)aUmlClass.getPackage().get("stereotype");
        if (subsystem == null || (subsystem != null && subsystem.length() == 0))
            subsystem = "yb";
        
        String tagValue;
        boolean isDisabled;
        boolean isDisabledTK;
        boolean isDisabledMVA;
        
        // A tag disables generation only when its value is "true" in any case; an absent tag or
        // any other value leaves it on.
        tagValue = (String)aUmlClass.get("disabled");
        isDisabled = (tagValue != null && tagValue.equalsIgnoreCase("true"));
        
        tagValue = (String)aUmlClass.get("disabledTK");
        isDisabledTK = (tagValue != null && tagValue.equalsIgnoreCase("true"));
        
        tagValue = (String)aUmlClass.get("disabledMVA");
        isDisabledMVA = (tagValue != null && tagValue.equalsIgnoreCase("true"));
        
		if((getOptions().toLowerCase().indexOf("-ctb ") > 0)
		||  (getOptions().toLowerCase().indexOf("-all ") > 0)) {
			log.println("Generating CTB pieces ...");
			
			// Use -tkoms options to selectively turn on TK CTB piece.
			
			if(getOptions().toLowerCase().indexOf("tkoms") > 0
			&& !isDisabled && !isDisabledTK) {
				expandTemplate(aUmlClass, "Class", "CTBtk_c",  null, "src" + sep + "ctbtk" + ((String)aUmlClass.get("codeName")).toLowerCase() + ".c");
			}
			
			// Use -sasxb options to selectively turn on xbCTB piece.
			
			if(getOptions().toLowerCase().indexOf("sasxb") > 0
			&& !isDisabled && !isDisabledMVA) {
				expandTemplate(aUmlClass, "Class", "CTBgm_c",  null, "src" + sep + "ctbgm" + ((String)aUmlClass.get("codeName")).toLowerCase() + ".c");
			}
		}
		return null;
	}

	// Open class contents, overridden to do nothing.
	
	public Object visitClassContents(IUmlClass aUmlClass) {
		return null;
	}
}

/*
 * Generates build scripts, headers, C sources and a repository initialization routine from
 * templates, once per model, when its first package is visited. visitModelBeforePackages clears
 * the shared top-level name, so the next package reached triggers generation and later ones only
 * log. The option string chooses the template groups.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModel;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;

public class Bld_GenVisitor extends ModelVisitor {
	
	/**
	 * Static, so every instance of this visitor shares it; null means no package has been handled
	 * yet for the current model.
	 */
	private static String topLevelPackageName = null;
	
	public Object visitModelBeforePackages(IModel aModel) {
		
		super.visitModelBeforePackages(aModel);
		
		topLevelPackageName = null;	// reset per model
		return null;
	}
	
	public Object visitPackageBeforeContents(IPackage aPackage) {
		
		if (getVerbose()) { log.println("visit Package'" + aPackage.getName() + "' Before SubPackages"); }
		// Only the first package visited after the reset gets past this test, because storing its
		// name here makes later packages skip generation.
		if (topLevelPackageName == null) {
			String sep = System.getProperty("file.separator");
			String packageName = aPackage.getName();
			topLevelPackageName = packageName;
				
			if(packageName.equals("<default>")) {
				packageName = "";
			}

			// Options are matched as lowercase substrings. The xbuml3 pieces are made unless
			// "tkoms" appears without "sasxb", so giving both options yields both sets.
			if((getOptions().toLowerCase().indexOf("-bld ") > 0)
			||  (getOptions().toLowerCase().indexOf("-all ") > 0)) {
				log.println("Generating build scripts...");
				System.out.println("Generating build scripts and related pieces...");
			
				// Use -tkoms or -sasxb options to selectively turn off xbuml pieces.
			
				if(getOptions().toLowerCase().indexOf("tkoms") < 0
				|| getOptions().toLowerCase().indexOf("sasxb") >= 0) {
					expandTemplate(aPackage, "Package", "xbuml3_bld",  null, "script" + sep + "xbuml3.bld");
					expandTemplate(aPackage, "Package", "xbuml3_h",    null, "h" + sep + "xbuml3.h");
					expandTemplate(aPackage, "Package", "xbuml3ix_h",  null, "h" + sep + "xbuml3ix.h");
					expandTemplate(aPackage, "Package", "xbuml3_c",    null, "src" + sep + "xbuml3.c");
				}
			
				// Use -tkoms option to selectively turn on tkomsUml pieces.
			
				if(getOptions().toLowerCase().indexOf("tkoms") > 0) {
					// Output names embed the package's "ordinal" value. With ordinal 2 and a '/'
					// separator, this writes script/tkomsUml2Gen.bld.
					expandTemplate(aPackage, "Package", "tkoms_umlX_bld",    null, "script" + sep + "tkomsUml" + aPackage.get("ordinal") + "Gen.bld");
					expandTemplate(aPackage, "Package", "tkoms_umlX_h",      null, "h"       + sep + "tkomsUml" + aPackage.get("ordinal") + "Gen.h");
					expandTemplate(aPackage, "Package", "tkoms_umlXix_h",    null, "h"       + sep + "tkomsUml" + aPackage.get("ordinal") + "IndexGen.h");
					expandTemplate(aPackage, "Package", "tkoms_umlX_c",      null, "src"     + sep + "tkomsUml" + aPackage.get("ordinal") + "Gen.c");
				}
			}

			if((getOptions().toLowerCase().indexOf("-initrp ") > 0)
			||  (getOptions().toLowerCase().indexOf("-all ") > 0)) {
				log.println("Generating repository initialization method...");
				System.out.println("Generating repository initialization method...");
			
				// Both initialization sources are written only when tkoms and sasxb are both
				// present. Otherwise just one of them is written.
				if(getOptions().toLowerCase().indexOf("tkoms") < 0
				|| getOptions().toLowerCase().indexOf("sasxb") >= 0) {
					expandTemplate(aPackage, "Model", "ReposInit", null, "src" + sep + "ybrpinr.c");
				}
			
				if(getOptions().toLowerCase().indexOf("tkoms") > 0) {
					expandTemplate(aPackage, "Model", "tkoms_ReposInit", null, "src" + sep + "tkomsRposctrlInitGen.c");
				}
			}
			
			// Runs whatever the option groups are, whenever an ad hoc template is set, and writes
			// to adhocOutputPathname.
			if(adhocModelTemplate != null) {
				log.println("Processing adhoc template " + adhocModelTemplate + " ...");
				System.out.println("Processing adhoc template " + adhocModelTemplate + " ...");
				expandTemplate(aPackage, "adhoc", adhocModelTemplate, null, adhocOutputPathname);
			}
		}
		return null;
	}

	/**
	 * Only logs and makes no sub-package or class visits, so generation stays with the top-level
	 * package.
	 */
	public Object visitPackageContents(IPackage aPackage) {
		
		if(getVerbose()) { log.println("visit Package '" + aPackage.getName() + "' Contents"); }
		return null;
	}
}

/*
 * Generates Java source files from a model by expanding named templates as the visitor walks it.
 * Model-wide templates are expanded once per model, on the first package visited after
 * visitModelBeforePackages clears the static topLevelPackageName. Per-class templates are expanded
 * as each class is entered, and currentClass holds that class while it is being visited. Which
 * templates run depends on substrings of getOptions: "-java " or "-all " for interfaces and
 * implementations, "-javatest " or "-all " for test sources, and "-omibinary " for the
 * index-mapping file.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAttribute;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModel;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;

import java.io.PrintWriter;

public class Java_ClassGenVisitor extends ModelVisitor {

	private static PrintWriter currentWriter = null;

	@Override
	public Object visitModelBeforePackages(IModel aModel) {
		super.visitModelBeforePackages(aModel);
		// Clearing the name here lets the next package visited count as top level, so a second
		// model run still expands the model-wide templates.
		topLevelPackageName = null;	// reset per model
		log.println("Generating Java class sources...");
		System.out.println("Generating Java class sources...");
		return null;
	}

	@Override
	public Object visitModelAfterPackages(IModel aModel) {
		super.visitModelAfterPackages(aModel);
		return null;
	}

	/**
	 * This field is static, so every instance shares it. Null means no package has been visited
	 * yet in the current model run.
	 */
	private static String topLevelPackageName = null;

	@Override
	public Object visitPackageBeforeContents(IPackage aPackage) {
		if (getVerbose())
			log.println("visit Package'" + aPackage.getName() + "' Before SubPackages");

		// if top level, generate the model-wide sources
		String packageName;
		// Only the first package visited per model reaches this branch. Later packages,
		// sub-packages included, see a non-null name and expand nothing.
		if (topLevelPackageName == null) {
			String sep = System.getProperty("file.separator");
			packageName = aPackage.getName();
			topLevelPackageName = packageName;
			if (packageName.equals("<default>")) packageName = "";

			// if -JAVA is passed in...
			if (getOptions().toLowerCase().indexOf("-java ") > 0 || getOptions().toLowerCase().indexOf("-all ") > 0) {
				// Each option check uses indexOf > 0 on the lower-cased options, so the flag must
				// be followed by a space and must not start the string. For example, " -java "
				// matches but "-java " does not. Output paths are relative and joined with the
				// platform file separator.
				expandTemplate(aPackage, "Model", "jMetaInterfaceList",
						null, "com" + sep + "sas" + sep + "metadata" + sep + "MetadataObjects" + ".java");
				expandTemplate(aPackage, "Model", "jMetaRmtInterfaceList",
						null, "com" + sep + "sas" + sep + "metadata" + sep + "remote" + sep + "MetadataObjects" + ".java");
				expandTemplate(aPackage, "Model", "jMetaSAS_Publish",
						null, "sas-published.txt");
				expandTemplate(aPackage, "Model", "jMetaAssocPropInterface",
						null, "com" + sep + "sas" + sep + "metadata" + sep + "MdAssociationTypes" + ".java");
				expandTemplate(aPackage, "Model", "jMetaAssocPropRmtInterface",
						null, "com" + sep + "sas" + sep + "metadata" + sep + "remote" + sep + "MdAssociationTypes" + ".java");

				// expand this file if options contains -omiBinary
				log.println("jOMA considering jMapIndexes? getOptions='" + getOptions() + "'");
				// The index-mapping file is nested inside the -java/-all branch, so "-omibinary "
				// without one of those flags produces nothing.
				if (getOptions().toLowerCase().indexOf("-omibinary ") > 0) {
					expandTemplate(aPackage, "Model", "jMapIndexes",
							null, "com" + sep + "sas" + sep + "metadata" + sep + "MdIndexMapping" + ".java");
				}
			}
		}
		return null;
	}

	@Override
	public Object visitPackageAfterContents(IPackage aPackage) {
		if (getVerbose()) {
			log.println("visit Package '" + aPackage.getName() + "' After Contents");
		}
		return null;
	}


	private static PrintWriter currentClassWriter = null;
	private static PrintWriter currentClassWAWriter = null;
	private static IUmlClass currentClass = null;


	@Override
	public Object visitClassBeforeContents(IUmlClass aUmlClass) {
		super.visitClassBeforeContents(aUmlClass);
		// This is set before any class template is expanded and is cleared in
		// visitClassAfterContents. It is static, so it is shared by all instances.
		currentClass = aUmlClass;

		String sep = System.getProperty("file.separator");

// if -JAVA is passed in...
		if (getOptions().toLowerCase().indexOf("-java ") > 0 || getOptions().toLowerCase().indexOf("-all ") > 0) {
			expandTemplate(aUmlClass, "Class", "jMetaInterfaces",
					null, "com" + sep + "sas" + sep + "metadata" + sep + aUmlClass.getLongName() + ".java");
			expandTemplate(aUmlClass, "Class", "jMetaImpl",
					null, "com" + sep + "sas" + sep + "metadata" + sep + "impl" + sep + aUmlClass.getLongName() + "Impl.java");
			expandTemplate(aUmlClass, "Class", "jMetaRmtInterfaces",
					null, "com" + sep + "sas" + sep + "metadata" + sep + "remote" + sep + aUmlClass.getLongName() + ".java");
			expandTemplate(aUmlClass, "Class", "jMetaRmtImpl",
					null, "com" + sep + "sas" + sep + "metadata" + sep + "remote" + sep + "impl" + sep + aUmlClass.getLongName() + "Impl.java");
		}

// if -JAVATEST is passed in, generate the test sources...
		if (getOptions().toLowerCase().indexOf("-javatest ") > 0 || getOptions().toLowerCase().indexOf("-all ") > 0) {

			// Test sources are written two directories above the output root, under
			// Test/Source/Java, with "Test" prefixed to the class name.
			expandTemplate(aUmlClass, "Class", "jMetaTestImpl",
					null, ".." + sep + ".." + sep + "Test" + sep + "Source" + sep + "Java" + sep + "com" + sep + "sas" + sep +
							"metadata" + sep + "impl" + sep + "test" + sep + "Test" + aUmlClass.getLongName() + "Impl.java");
			expandTemplate(aUmlClass, "Class", "jMetaRmtTestImpl",
					null, ".." + sep + ".." + sep + "Test" + sep + "Source" + sep + "Java" + sep + "com" + sep + "sas" + sep +
							"metadata" + sep + "remote" + sep + "impl" + sep + "test" + sep + "Test" + aUmlClass.getLongName() + "Impl.java");
		}
		return null;
	}


	@Override
	public Object visitClassAfterContents(IUmlClass aUmlClass) {
		super.visitClassAfterContents(aUmlClass);
		// Clearing the field means no later visit sees a class whose visit has ended.
		currentClass = null;
		return null;
	}


	@Override
	public Object visitMethodBeforeContents(IMethod aMethod) {
		super.visitMethodBeforeContents(aMethod);

		return null;
	}


	@Override
	public Object visitAttribute(IAttribute anAttribute) {
		super.visitAttribute(anAttribute);

		return null;

	}

}

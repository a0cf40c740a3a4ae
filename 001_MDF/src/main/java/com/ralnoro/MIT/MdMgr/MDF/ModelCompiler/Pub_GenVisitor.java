/*
 * Generates documentation by expanding model-level templates once per run, for the first package
 * visited, selecting the outputs by substrings of the options string. It also stops the traversal
 * at top-level packages.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModel;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;

public class Pub_GenVisitor extends ModelVisitor 			// Visitor used to generate code
{

	/**
	 * Static, so every instance shares it; reset to null at the start of each run and set by the
	 * first package whose before-contents hook runs, the only package that triggers generation.
	 */
	private static String
		topLevelPackageName = null;

	/**
	 * Calls the base hook for its trace line, then clears topLevelPackageName so that a new run
	 * generates again.
	 */
	public Object visitModelBeforePackages( IModel aModel ) {
		super.visitModelBeforePackages( aModel );
		topLevelPackageName = null;
		return null;
	}

	public Object visitPackageBeforeContents( IPackage aPackage ) {
		if ( traceMethods )  {	log.println( "visit Package'"+aPackage.getName() +"' Before SubPackages" ); 		}
		if ( topLevelPackageName == null ) {
			String sep = System.getProperty("file.separator");
			String packageName = aPackage.getName();
			topLevelPackageName = packageName;
			if ( packageName.equals( "<default>" ) ) {
				packageName = "";
			}

			// The following steps generate documentation - they can be controlled separately, or together.
			if (	getOptions().toLowerCase().indexOf( "-doc ") > 0 ||
					getOptions().toLowerCase().indexOf( "-dochtml ") > 0 ||
					getOptions().toLowerCase().indexOf( "-all ") > 0 ) {
				// With options ' -docHtml ', the lowercase string holds '-dochtml ' at index 1, so
				// HTML runs. '-doc ' is not found because 'h' follows it, so the SGML, schema,
				// LDAP and primer steps are skipped.
				log.println( "Generating HTML documentation..." );
				System.out.println( "Generating HTML documentation..." );
				// The package is passed as the element whose properties fill the template; with no
				// writer given, the output is a new file under doc.
				expandTemplate( aPackage, "Model","Pub_HTML", null, "doc" + sep + "classdoc.html" );
			}
			if (  	getOptions().toLowerCase().indexOf(  "-doc ") > 0 ||
					getOptions().toLowerCase().indexOf( "-docsgml ") > 0 ||
					getOptions().toLowerCase().indexOf( "-all ") > 0 ) {
				log.println( "Generating SGML documentation..." );
				System.out.println( "Generating SGML documentation..." );
			}
			if (  	getOptions().toLowerCase().indexOf(  "-schema ") > 0 ||
					getOptions().toLowerCase().indexOf( "-all ") > 0 ) {
				log.println( "Generating XML schema and dtd ..." );
				System.out.println( "Generating XML schema and dtd ..." );
				expandTemplate( aPackage, "Model","schema_xml", null, "doc" + sep + "SASOMI.xsd" );
				expandTemplate( aPackage, "Model","dtd_xml", null, "doc" + sep + "SASOMI.dtd" );

			}
			if ( getOptions().toLowerCase().indexOf( "-ldap ") > 0 || getOptions().toLowerCase().indexOf( "-all ") > 0 ) {
				log.println( "Generating LDAP schemas ..." );
				System.out.println( "Generating LDAP schemas ..." );
				expandTemplate( aPackage, "Model",  "ldap_OpenLdap", null,  "doc" + sep + "SASOMI_OpenLdap.schema");
				expandTemplate( aPackage, "Model",  "ldap_Secureway", null,   "doc" + sep + "SASOMI_Secureway.oc");
				expandTemplate( aPackage, "Model",  "ldap_MSad", null,  "doc" + sep + "SASOMI_MSad.ldif" );
				expandTemplate( aPackage, "Model",  "ldap_Netscape", null,  "doc" + sep + "SASOMI_Netscape.conf" );
			}
			if ( getOptions().toLowerCase().indexOf( "-primer") > 0 || getOptions().toLowerCase().indexOf( "-all ") > 0 ) {
				log.println( "Generating Primer ..." );
				System.out.println( "Generating Primer ..." );
				expandTemplate( aPackage, "Model",  "primer", null, "doc" + sep + "primerOutput.txt" );
			}

		}
		return null;
	}

	/**
	 * Returning without descending means this visitor visits no subpackages, classes or
	 * associations, so its totals count only top-level packages.
	 */
	public Object visitPackageContents( IPackage aPackage ) {
		if ( traceMethods )  {	log.println( "visit Package '"+aPackage.getName() +"' Contents" ); 		}
		return null;
	}

}

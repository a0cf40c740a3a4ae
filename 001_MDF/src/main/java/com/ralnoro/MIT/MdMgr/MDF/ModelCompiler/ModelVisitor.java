/*
 * Walks a parsed UML model depth first: the model, its top-level packages, their subpackages,
 * classes with their attributes and methods with parameters, and associations. At each level it
 * calls overridable before, contents and after hooks, so subclasses can act on nodes without
 * rewriting the traversal. visitModel is the entry point and needs aModel set first. It zeroes the
 * static tallies, which every visitor instance shares, and each visitX call then increments its
 * own count. expandTemplate is a helper for subclasses: it resolves a template file, streams it
 * through StreamTokenizerWithElement with an element's properties, and writes the result to a
 * given writer or to a new file.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAssociation;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAttribute;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IMethod;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModel;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IParameter;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.gettablePropertyMap;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *	
 * <!-- begin-javadoc -->
 *A NULL Model Visitor - provides methods to traverse the parsed form of the model.
 *<br><br>
 *The default action of these methods is to recursively visit any children of the node.<br>
 *Subclasses (e.g. InheritanceVisitor) override methods to apply additional actions to the node<br>
 *either before or after recursion.
 * <!-- end-javadoc -->
	 */
public class ModelVisitor
{

	/**
	 * Counts of nodes visited, static so every visitor instance shares them; visitModel zeroes
	 * them, so after a run they describe only the latest run.
	 */
	protected static  int tallyPackages ;
	protected static  int tallyComponents ;
	protected static  int tallyClasses ;
	protected static  int tallyAttributes ;
	protected static  int tallyAssociations ;
	protected static  int tallyMethods ;
	protected static  int tallyParameters;
	
	/**
	 * Model walked by visitModel; it must be set before that call, which reads it without a null
	 * check.
	 */
	public IModel aModel;

	/**
	 * Class whose attributes, methods and associations are being walked; set and cleared by
	 * visitClassContents, and shared across instances because it is static.
	 */
	private static IUmlClass  currentClass = null;
	
	public PrintStream log = System.out; // log stuff here
	/**
	 * When true, visitModel logs its entry and the final tallies; the per-node messages depend on
	 * verbose instead.
	 */
	public boolean traceMethods = false;
	/**
	 * Option string that expandTemplate and subclasses test with lowercase substring searches,
	 * e.g. ' -docHtml '; set through setOptions.
	 */
	private String
		options; // command line options

	/**
	 * Maps each resolved template path to its File and is shared by all visitors; only the File
	 * object is cached, so the template is reopened and read on every expansion.
	 */
	public static Hashtable templateCache = null;
	public String 
		adhocClassTemplate = null, adhocOutputPathname = null, adhocModelTemplate=null;

	/**
	 * Controls the per-node log messages; visitClass recomputes it for each class, and the value
	 * then carries over to later packages and associations until the next class.
	 */
	protected boolean verbose = false;
	protected boolean getVerbose() {
		return verbose ;
	}

	protected static String visitorName = "ModelVisitor";
	
	protected String getVisitorName() {
		return visitorName;
	}

	/**
	 * Expands one template for anElement and always returns null. For elementType 'adhoc' the
	 * template path is specialTag itself; otherwise it is subdirectory, elementType, '_',
	 * specialTag and '_Template.txt'. For example, elementType 'Model', tag 'Pub_HTML', no '-java'
	 * option and separator '/' give 'doc/Model_Pub_HTML_Template.txt'. With a null outputStream, a
	 * new file is written at outputPath and closed here; otherwise the text goes into the caller's
	 * writer, which stays open.
	 */
	public  
	Object expandTemplate( gettablePropertyMap anElement, String elementType, 
		String specialTag, PrintWriter outputStream, String outputPath ) {

		String sep = System.getProperty("file.separator");
		String templatePath; // pathname of template
		// constuct the template pathname
		if ( elementType.equalsIgnoreCase("adhoc") ) {
			templatePath = specialTag;
		} else {
			String subdirectory = "doc";
			// '-java' anywhere in the options switches the relative template directory from doc to
			// '..' + sep + 'Templates'.
			if ( getOptions().toLowerCase().indexOf( "-java" ) >= 0 ) {
				subdirectory = ".."+sep+"Templates";
			}
			templatePath = subdirectory + sep +elementType+"_";
			if ( specialTag != null ) templatePath += specialTag;
			templatePath+="_Template.txt";
		}
		try {
			// If the lookup fails, the error is logged and the expansion ends with null before any
			// output is opened.
			templatePath = ModelCompiler.getEnv().pathnameForFile( templatePath );
		} catch ( Exception e ){
			log.println( "ERROR: Template file "+templatePath+" cannot be located. Exception is " + e );
			e.printStackTrace();
			return null;
		}
		log.print( "NOTE: Expanding template " + templatePath+" to " );
		if ( outputStream == null ) {
			log.println( " output pathname '"+outputPath+"'."  );
		} else {
			log.println( " output writer "+outputStream+"."  );
		}
		// try to generate documentation
		PrintWriter writer = null; // to receive generated text
		try {
			File inputFile=null, outputFile=null;
			// Created lazily on the first expansion; being static, it persists across visitors and
			// models.
			if ( templateCache == null ) {
				templateCache = new Hashtable();
			}
			File cachedFile = null;
			cachedFile = (File)(templateCache.get( templatePath ));
			if ( cachedFile == null ) {
				inputFile = new File( templatePath );
				templateCache.put( templatePath, inputFile );
			} else {
				inputFile = cachedFile;
			}

			// Reads the template and fills it from anElement's properties; it gets the same log
			// and options as this visitor.
			StreamTokenizerWithElement toker = 
				new StreamTokenizerWithElement( 
					new FileReader(inputFile), anElement );
			toker.setLog( log );
			toker.setOptions( options );
			
			if ( outputStream == null ) {
				// do not worry about path, user should define in template, 
				outputFile = new File( outputPath );
				BufferedWriter bw = 
					new BufferedWriter( new FileWriter( outputPath ) );
				// Note the trailing space: '-sparse' must be followed by a space in the options to
				// select SparsePrintWriter, which is also given the output pathname.
				if ( getOptions().toLowerCase().indexOf( "-sparse " ) >= 0 ) {
					writer = new SparsePrintWriter( bw ,true); // auto flush on newline
					((SparsePrintWriter)writer).setOutputPathname( outputPath ); 
				} else {
					writer = new PrintWriter( bw ,true); // auto flush on newline
				}
			} else {
				writer = outputStream;
			}
			toker.copyToWriter(  writer, outputPath  );
			// Only writers opened here are closed; nulling it keeps the finally block from closing
			// it a second time.
			if ( outputStream == null ) {
				writer.close();	
				writer = null;	// closed once
			}
		} catch ( FileNotFoundException fnfe ){	
			log.println( "ERROR: exception caught trying to generate code for '"+
				elementType + " " + anElement.get( "fullName" ) +"' : " + fnfe );
			fnfe.printStackTrace();
		} catch ( IOException fnfe ){
			log.println( "ERROR: exception caught trying to generate code for '"+
				elementType + " " + anElement.get( "fullName" ) +"' : " + fnfe );
			fnfe.printStackTrace();
		} finally {
			if ( outputStream == null && writer != null ) {
				writer.close();	// the copy failed: what it wrote is kept
			}
		}
		return null;
	}


	// Default methods

	// ---------------   Visit Class Model  ----------------------
	public Object visitModel( ) {			if ( traceMethods ) { 	log.println( "visit Model '"+aModel.getName()+"'" );		}
		// reset tallies
		tallyPackages = 0 ;
		tallyComponents = 0;
		tallyClasses = 0;
		tallyAttributes = 0 ;;
		tallyAssociations = 0;
		tallyMethods = 0;
		tallyParameters = 0;
		// traverse members of model in XML order
		try { 
			// An exception from any of the three phases is caught below and logged, so the totals
			// are still reported when traceMethods is on.
			visitModelBeforePackages( aModel ); 
			visitModelPackages( aModel ); 
			visitModelAfterPackages( aModel); 
		} catch ( Exception e ) {
			log.println(  "ERROR: exception caught while visiting model '"+aModel.getName() +"' : " + e );
				e.printStackTrace( log );
		} ;
		// report totals
		if ( traceMethods ) {
			log.println( "Totals: "+tallyPackages+ " packages, "+tallyComponents+" components, "+tallyAssociations+" associations, "+tallyClasses+" classes, "+tallyAttributes+" attributes, "+tallyMethods+" methods, "+tallyParameters+" parameters. ");
		}	
		return null;
	}	
	// -----Model Before Packages -------
	public Object visitModelBeforePackages( IModel aModel ) {
		if ( traceMethods )  {	log.println( "visit Model "+aModel.getName()+" Before Packages" );		}
		return null;
	}
	// -----Model Packages -------
	public Object visitModelPackages( IModel aModel ) {
		if ( getVerbose() )  {	log.println( "visit Model "+aModel.getName()+" Packages" );		}
		Enumeration subPackages = aModel.getPackages();
		while ( subPackages.hasMoreElements() )  {
			// Packages returned here that carry a 'package' attribute are skipped; they are
			// reached from their parent through visitPackageSubPackages.
			IPackage aSubPackage =  (IPackage) subPackages.nextElement();
			// comly with XSD:: each subordinate packageObject has package attribute
			//          each top-level packageObject has NO package attribute
			if ( aSubPackage.get( "package" ) == null )  {
				visitPackage( aSubPackage ); // visit PackageClass 
			}
		}
		return null;
	}
	// -----Model After Packages -------
	public Object visitModelAfterPackages( IModel aModel ) {
		if ( getVerbose() )  {	log.println( "visit Model "+aModel.getName()+" After Packages" ); 		}
		return null;
	}


	// ---------------   Visit Class Package  ----------------------
	public Object visitPackage( IPackage aPackage ) {
		// The package is counted before its hooks run; a failure inside those hooks is logged
		// here, so sibling packages are still visited.
		tallyPackages++;
		if ( getVerbose() )  {	log.println( "visit Package #"+tallyPackages+": '"+aPackage.getName()+"'" );	}
		if ( getVerbose() )  {		log.println( "               fullName: '" + aPackage.getFullName() + "'"  );		}
		// traverse members of Package in XML order
		try {
			visitPackageBeforeContents( aPackage ); 
			visitPackageContents( aPackage ); 
			visitPackageAfterContents( aPackage); 
		} catch ( Exception e ) {
			log.println( "ERROR: exception caught while visiting package '"+aPackage.getName() +"' : " + e );
			e.printStackTrace( log );
		};
		return null;
	}	
	// -----Package Before Contents -------
	public Object  visitPackageBeforeContents( IPackage aPackage ) {
		if ( getVerbose() )  { log.println( "visit Package'"+aPackage.getName() +"' Before SubPackages" ); }
		return null;
	}	
	// -----Package Contents -------
	public Object  visitPackageContents( IPackage aPackage ) {
		if ( getVerbose() )  { log.println( "visit Package '"+aPackage.getName() +"' Contents" ); 		}
		// Fixed order: all nested packages finish before this package's own classes are visited,
		// and associations come last.
		visitPackageSubPackages( aPackage );
		visitPackageClasses( aPackage );
		visitPackageAssociations( aPackage );
		return null;
	}	
	// -----Package SubPackages -------
	public Object visitPackageSubPackages( IPackage aPackage ) {
		if ( getVerbose() )  { 	log.println( "visit Package '"+aPackage.getName()+"' SubPackages" ); 		}
		Enumeration subPackages = aPackage.getPackages();
		while ( subPackages.hasMoreElements() )  {
			// The parent test compares references, so a subpackage is visited only under the exact
			// IPackage object its 'package' attribute holds.
			IPackage aSubPackage =  (IPackage) subPackages.nextElement();
			// comly with XML Schema rules:
			//          each subordinate packageObject has package attribute
			//          each top-level packageObject has NO package attribute
			if ( aSubPackage.get( "package" ) == aPackage )  {
				visitPackage( aSubPackage ); // visit subordinate package
			}
		}
		return null;
	}
	// -----Package Classes -------
	public Object visitPackageClasses( IPackage aPackage ) {
		if ( getVerbose() )  {	log.println( "visit Package '"+aPackage.getName()+"' Classes" );		}
		Enumeration classes = aPackage.getUmlClasses();
		while ( classes.hasMoreElements() )  {
			// A class listed in a package whose getPackage() is a different object is skipped, so
			// each class is visited only from its home package.
			IUmlClass aUmlClass =  (IUmlClass) classes.nextElement();
			// comply with Schema/DTD rules:
			//          all classes have a package reference attribute
			//          - thus this subordinate item is in its "home package"
			if ( aUmlClass.getPackage() == aPackage )  {
				visitClass( aUmlClass ); // visit IUmlClass
			}
		}
		return null;
	}
	// -----Package Associations -------
	public Object visitPackageAssociations( IPackage aPackage ) {
		if ( getVerbose() )  {	log.println( "visit Package '"+aPackage.getName()+"' Associations" );		}
		Enumeration associations = aPackage.getAssociations();
		while ( associations.hasMoreElements() )  {
			IAssociation anAssociation= 
				(IAssociation) associations.nextElement();
			visitAssociation( anAssociation ); // visit Association 
		}
		return null;
	}
	// -----Package After Contents -------
	public Object visitPackageAfterContents( IPackage aPackage ) {
		if ( getVerbose() )  {	log.println( "visit Package '"+aPackage.getName()+"' After Contents" ); 		}
		return null;
	}

	// ---------------   Visit Class Association  ----------------------
	public Object visitAssociation( IAssociation anAssociation ) {
		// Counted once per call, so an association reached both from its package and from a class
		// is visited and tallied each time.
		tallyAssociations++;
		if ( getVerbose() )  {	log.println( "visit Association #"+tallyAssociations+": '"+anAssociation.getName()+"'" );	}
		if ( getVerbose() )  {	log.println( "               fullName: '"+anAssociation.getFullName()+"'" );		}
		// traverse members of Association in XML order
		try { 
			visitAssociationBeforeContents( anAssociation ); 
			visitAssociationContents( anAssociation ); 
			visitAssociationAfterContents( anAssociation); 
		} catch ( Exception e ) {
			log.println( "ERROR: exception caught while visiting association '"+anAssociation.getName() +"' : " + e );
			e.printStackTrace( log );
		} ;
		return null;
	}	
	// -----Association Before Contents -------
	public Object visitAssociationBeforeContents( IAssociation anAssociation ) {
		if ( getVerbose() )  {	log.println( "visit Association'"+anAssociation.getName()+"' Before Contents" ); 		}
		return null;
	}
	// -----Association Contents -------
	public Object visitAssociationContents( IAssociation anAssociation ) {
		if ( getVerbose() )  {	log.println( "visit Association '"+anAssociation.getName()+"' Contents" ); 		}
		visitAssociationClasses( anAssociation );
		return null;
	}
	// -----Association Classes -------
	public Object visitAssociationClasses( IAssociation anAssociation ) {
		if ( getVerbose() )  {	log.println( "visit Association '"+anAssociation.getName()+"' Classes" ); 		}
		// A null enumeration is accepted here and treated as having no classes.
		Enumeration classes = anAssociation.getUmlClasses();
		if ( classes != null )  {
			while ( classes.hasMoreElements() )  {
				IUmlClass aUmlClass =  (IUmlClass) classes.nextElement();
			}
		}
		return null;
	}
	// -----Association After Contents -------
	public Object visitAssociationAfterContents( IAssociation anAssociation ) {
		if ( getVerbose() )  { 		log.println( "visit Association'"+anAssociation.getName()+"' After Contents" ); 		}
		return null;
	}

	// ---------------   Visit Class Class  ----------------------
	public Object visitClass( IUmlClass aUmlClass ) {
		tallyClasses++;
		if ( getVerbose() )  { 		log.println( "visit Class  #"+tallyClasses+": '"+aUmlClass.getName()+"'" );	}
		if ( getVerbose() )  {	log.println( "               fullName: '"+aUmlClass.getFullName()+"'" );		}
		// Turns verbose on for this class when the system property contains 'all' or contains the
		// class name as a substring. For example, the property 'Person,Order' enables classes
		// 'Person' and 'Order' and turns verbose off for a class 'Account'.
		String test = System.getProperty( "ModelCompiler.verbose.inheritance" );
		if ( test != null && ( ( test.indexOf("all") >=0 )  || ( test.indexOf( aUmlClass.getName() ) >= 0 ) ) ) {
			verbose = true;
		} else {
			verbose = false;
		}
		// traverse members of Class in XML order
		try { 
			visitClassBeforeContents( aUmlClass ); 
			visitClassContents( aUmlClass ); 
			visitClassAfterContents( aUmlClass); 
		} catch ( Exception e ) {
			log.println( "ERROR: exception caught while visiting class '"+aUmlClass.getName() +"' : " + e );
			e.printStackTrace( log );
		} ;
		return null;
	}
	// -----Class Before Contents -------
	public Object visitClassBeforeContents( IUmlClass aUmlClass ) {
		if ( getVerbose() )  {	 log.println( "visit Class '"+aUmlClass.getName()+"' Before Contents" ); }
		return null;
	}
	// -----Class Contents -------
	public Object visitClassContents( IUmlClass aUmlClass ) {
		if ( getVerbose() )  {	log.println( "visit Class '"+aUmlClass.getName()+"' Contents" );		}
		// remember the class being visited
		currentClass = aUmlClass;
		visitClassAttributes( aUmlClass );
		visitClassMethods( aUmlClass );
		visitClassAssociations( aUmlClass );
		// If a step above throws, this reset is skipped and the exception reaches visitClass's
		// handler with currentClass still set.
		currentClass = null;
		return null;
	}
	// -----Class Attributes -------
	public Object visitClassAttributes( IUmlClass aUmlClass ) {
		if ( getVerbose() )  {	log.println( "visit Class '"+aUmlClass.getName()+"' Attributes" );		}
		Enumeration attributes = aUmlClass.getAttributes();
		while ( attributes.hasMoreElements() )  {
			IAttribute anAttribute = (IAttribute) attributes.nextElement();
			// comly with XML Schema rules:
			//          each objectProperty is in class.attribute 
			visitAttribute( anAttribute );
		}
		return null;
	}
	// -----Class Methods -------
	public Object visitClassMethods( IUmlClass aUmlClass ) {
		if ( getVerbose() )  {	log.println( "visit Class '"+aUmlClass.getName()+"' Methods" ); 		}
		Enumeration methods = aUmlClass.getMethods();
		while ( methods.hasMoreElements() )  {
			// comply with Schema/DTD rules:
			//          each method is in class/method element 
			IMethod aMethod =  (IMethod) methods.nextElement();
			visitMethod( aMethod );
		}
		return null;
	}
	// -----Class Associations -------
	public Object visitClassAssociations( IUmlClass aClass ) {
		if ( getVerbose() )  {	log.println( "visit Class '"+aClass.getName()+"' Associations" );		}
		Enumeration associations = aClass.getAssociations();
		while ( associations.hasMoreElements() )  {
			IAssociation anAssociation= 
				(IAssociation) associations.nextElement();
			visitAssociation( anAssociation ); 
		}
		return null;
	}
	// -----Class After Contents -------
	public Object visitClassAfterContents( IUmlClass aUmlClass ) {
		if ( getVerbose() )  {	log.println( "visit Class '"+aUmlClass.getName()+"' After Contents" ); 		}
		return null;
	}
	// ---------------   Visit Class Attribute  ----------------------
	public Object visitAttribute( IAttribute anAttribute ) {
		tallyAttributes++;
		if ( getVerbose() )  {	log.println( "visit Attribute  #"+tallyAttributes+": '"+anAttribute.getName()+"'" );		}
		if ( getVerbose() )  {	log.println( "               fullName: '"+anAttribute.getFullName()+"'" );		}
		return null;
	}
	// ---------------   Visit Class Method  ----------------------
	public Object visitMethod( IMethod aMethod ) {
		// Unlike the package, association and class visitors, this one has no try/catch. An
		// exception from its hooks or parameters therefore ends the enclosing class's visit, and
		// visitClass logs it.
		tallyMethods++;
		if ( getVerbose() )  {	log.println( "visit Method  #"+tallyMethods+": '"+aMethod.getName()+"'" );		}
		if ( getVerbose() )  {	log.println( "               fullName: '"+aMethod.getFullName()+"'" );		}
		// traverse members of Method in XML order
		visitMethodBeforeContents( aMethod ); 
		visitMethodContents( aMethod ); 
		visitMethodAfterContents( aMethod); 	
		return null;
	}
	// -----Method Before Contents -------
	public Object visitMethodBeforeContents( IMethod aMethod ) {
		if ( getVerbose() )  {	log.println( "visit Method '"+aMethod.getName()+"' Before Contents" );  		}
		return null;
	}
	// -----Method Contents -------
	public Object visitMethodContents( IMethod aMethod ) {
		if ( getVerbose() )  {	log.println( "visit Method '"+aMethod.getName()+"' Contents" );		}
		visitMethodParameters( aMethod );
		return null;
	}
	// -----Method Parameters -------
	public Object visitMethodParameters( IMethod aMethod ) {
		if ( getVerbose() )  {	log.println( "visit Method '"+aMethod.getName()+"' Parameters" );		}
		Enumeration parameters = aMethod.getParameters();
		while ( parameters.hasMoreElements() )  {
			IParameter aParameter = (IParameter) parameters.nextElement();
			// comly with XML Schema rules:
			//          each parameter is in class.method.parameter 
			visitParameter( aParameter );
		}
		return null;
	}
	// -----Method After Contents -------
	public Object visitMethodAfterContents( IMethod aMethod ) {
		if ( getVerbose() )  {	log.println( "visit Method '"+aMethod.getName()+"' After Contents" ); }
		return null;
	}
	// ---------------   Visit Class Parameter  ----------------------
	public Object visitParameter( IParameter aParameter ) {
		tallyParameters++;
		if ( getVerbose() )  {	 		log.println( "visit Parameter  #"+tallyParameters+": '"+aParameter.getName()+"'" );	}
		if ( getVerbose() )  {	log.println( "               fullName: '"+aParameter.getFullName()+"'" );		}
		return null;
	}


	public String getOptions() {
		return options;
	}
	public void setOptions(String  options) {
		this.options = options;
	}
}

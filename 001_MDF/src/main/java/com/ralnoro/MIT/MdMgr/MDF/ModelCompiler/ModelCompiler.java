/*
 * Compiles a UML model into generated sources and documents from the command line. main parses
 * switches into static flags and paths, with -auto and -autoctb appending a standard argument set,
 * then picks the input model, redirects logging to a file and locates support tables. It then
 * loads one or more model files into a single IModel and runs three inheritance passes, an
 * optional OMS expansion and a plain ModelVisitor. Last come the generator visitors selected by
 * the flags, each given the model, the log stream and the option string. The static log stream and
 * environment are readable through getLog and getEnv.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModel;
import com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.util.MyFileChooser;
import com.ralnoro.MIT.MdMgr.MDF.XMIModelNav.Model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.UIManager;

/**
 * All state is static and set by main; the generator flags below start false and each matching
 * switch turns one on for the run.
 */
public class ModelCompiler {

  /**
   * Log file used when the command line names none; a relative name, so it lands in the working
   * directory.
   */
  private static final String logFilePathnameDefault = "ModelCompilerLog.txt";
  /**
   * Chooses which IModel implementation main creates and whether the DTD and info tables are
   * prepared; -xmi sets it, -levelxml clears it, and it is forced true when no input file is given
   * and -choose is absent.
   */
  private static boolean inputIsXMI = false;

  private static boolean genAll = false;
  private static boolean genDoc = false;
  private static boolean genDocHtml = false;
  private static boolean genDocSgml = false;
  private static boolean genAssoc = false;
  private static boolean genAssocmgr = false;
  private static boolean genAssocMeth = false;
  private static boolean genInitrp = false;
  private static boolean genBld = false;
  private static boolean genCTB = false;
  private static boolean genSCL = false;
  private static boolean genSASXB = false;
  private static boolean genTKOMS = false;
  private static boolean genTKOMI = false;
  private static boolean genJava = false;
  private static boolean genXmlSchema = false;
  private static boolean genLDAPSchema = false;
  private static boolean genPrimer = false;
  private static boolean omsExpand = false;
  private static boolean sparse = false;
  private static boolean doChoose = false;
  /**
   * Starts as a single space and gains each raw switch plus a trailing space, e.g. -tkoms -bld
   * gives " -tkoms -bld "; still equal to " " after parsing means no switch was given, and every
   * visitor receives it through setOptions.
   */
  public static String genOptions = " "; // keep track of options, pass to
                                            // "classes"

  public static String genericClassTemplatePath = null;
  /**
   * Set by -template when the file name begins with Model, ignoring case; a non-null value alone
   * makes the Bld_GenVisitor run, as genericClassTemplatePath does for Assoc_GenVisitor.
   */
  public static String genericModelTemplatePath = null;
  /**
   * Destination for ad-hoc template output; any switch starting with -java resets it to
   * adhocDefaultOutput.txt and -output overrides it, so whichever of the two comes later wins.
   */
  public static String outputPath = "testdat/adhocDefaultOutput.txt";
  /**
   * Base directory for default inputs; it is read when -auto or -autoctb expands, so a -java
   * switch placed before them changes the files they add.
   */
  public static String modelDirectory = "misc";
  public static String sep = System.getProperty("file.separator");
  /**
   * The three info table defaults share one file name, each resolved under modelDirectory unless
   * its own switch sets a path.
   */
  public static String defaultClassInfoFile = "table.txt";
  public static String defaultAttributeInfoFile = "table.txt";
  public static String defaultAssociationInfoFile = "table.txt";
  public static String classInfoPath = null;
  public static String attributeInfoPath = null;
  public static String associationInfoPath = null;
  public static String autoAssignTagsPath = null;
  /**
   * Guards the tags file so it is attached to the model at most once; set only after the tags
   * source was handed over without an exception.
   */
  public static boolean autoAssignTagsLoaded = false;
  /**
   * Set by -saveModel; the model is saved there after every visitor has run.
   */
  public static String modelSaveOutputPath = null;
  /**
   * Replaced at startup by the jar manifest's Implementation-Version when that is present and
   * non-empty.
   */
  public static String version = "v3.5.6";
  /**
   * Created in main after the log is redirected; relative input paths are resolved through its
   * pathnameForFile.
   */
  public static Sdsenv sdsenv; // configuration file for pathnames

  /**
   * Standard output until main opens the log file, and stays standard output if that file cannot
   * be opened.
   */
  private static PrintStream os = System.out;

  /**
   * Returns whichever stream is current, so callers before redirection get standard output.
   */
  public static PrintStream getLog() {
    return os;
  }

  /**
   * Runs the whole compile and ends the process with System.exit: 1 for help as the first
   * argument, missing values or a failed load, 0 after generation.
   */
  public static void main(String argv[]) {

    // Fetch the Implementation-Version attribute from the jar file Manifest.
    String testVersion = null;
    try {
      // getImplementationVersion reads the manifest of the jar holding the package and yields null
      // when no manifest supplies it, in which case the built-in string is kept.
      testVersion = Class.forName("com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.ModelCompiler").getPackage().getImplementationVersion();
      if ( testVersion != null && testVersion.length() > 0 ) {
        // The built-in string is printed here before the manifest value replaces it, so both
        // appear on standard error.
        System.err.println("ModelCompiler source "+version);
        version = testVersion;
      }
    }
    catch (Exception exc) {
      System.err.println("Error querying version: "+exc);
    }

    System.err.println("ModelCompiler "+version);
    System.err.println("OS Name is "+System.getProperty("os.name"));
    // An exact match on the os.name value; the look-and-feel class is loaded by name, so a missing
    // class only prints an error and startup goes on.
    if (System.getProperty("os.name").equals("Mac OS")) {
      try{
        UIManager.setLookAndFeel( "it.unitn.ing.swing.plaf.macos.MacOSLookAndFeel");
      }
      catch (Exception exc) {
        System.err.println("Error loading L&F: "+exc);
      }
    }

    // Only the first argument is checked here; -h or -usage later in the list print the help
    // inside the switch loop but do not exit.
    if (( argv.length < 0 ) ||
        (  argv.length >= 1 &&
           ( argv[0].equals("-h") ||
             argv[0].equals("-usage")) ) ) {
      // help requested, write usage text
      usage();
      System.exit(1);
    }

    String xmlFilePathname = null;
    String logFilePathname = null;
    int argno = 0;
    // Consumes leading switches; the first argument not starting with a dash ends the loop and is
    // taken as the input model file.
    for ( ; argno < argv.length && argv[argno].substring(0,1).equals("-"); argno++ ) {
      // Lowercased without the dash, so switch matching is case-insensitive, e.g. -omsExpand
      // matches omsexpand.
      String argval = argv[argno].substring(1).toLowerCase();
      // The raw switch, with its original case, goes into genOptions even when unrecognized;
      // values consumed by switches such as -tags are skipped by the loop and not recorded.
      genOptions += argv[argno] + " ";
      if (argval.equals("all")) genAll = true;
      else
      if (argval.equals("auto") || argval.equals("autoctb")) {
        // expand into the standard set of options and input files
        int numNewArgs = 4;
        // Counts the appended arguments: 4 shared (-xmi, its file, -package, its file) plus 5 for
        // -auto or 3 for -autoctb.
        if (argval.equals("auto")) numNewArgs += 5;
        if (argval.equals("autoctb")) numNewArgs += 3;
        // Appends after all existing arguments and replaces argv, so the loop goes on to parse the
        // added switches. Trace for a lone -auto: -tkoms, -tkomi, -bld, -tags with
        // misc/omiTags.xml, and -xmi are parsed, misc/uml1.xml ends the loop as the input file,
        // and -package with misc/CommonModel2.0.xml is loaded next by the input loop.
        String[] newargv = new String[argv.length+numNewArgs];
        int newargno;
        for ( newargno = 0; newargno < argv.length; newargno++ )
          newargv[newargno] = argv[newargno];
        if (argval.equals("auto")) {
          newargv[newargno++] = "-tkoms";
          newargv[newargno++] = "-tkomi";
          newargv[newargno++] = "-bld";
          newargv[newargno++] = "-tags";
          newargv[newargno++] = modelDirectory+sep+"omiTags.xml";
        }
        if (argval.equals("autoctb")) {
          newargv[newargno++] = "-ctb";
          newargv[newargno++] = "-fortkoms";
          newargv[newargno++] = "-omsExpand";
        }
        newargv[newargno++] = "-xmi";
        newargv[newargno++] = modelDirectory+sep+"uml1.xml";
        newargv[newargno++] = "-package";
        newargv[newargno++] = modelDirectory+sep+"CommonModel2.0.xml";
        argv = newargv;
      }
      else
      if (argval.equals("doc")) genDoc = true;
      else
      if (argval.equals("dochtml")) genDocHtml = true;
      else
      if (argval.equals("docsgml")) genDocSgml = true;
      else
      if (argval.equals("assoc")) genAssoc = true;
      else
      if (argval.equals("assocmgr")) genAssocmgr = true;
      else
      if (argval.equals("assocmeth")) genAssocMeth = true;
      else
      if (argval.equals("initrp")) genInitrp = true;
      else
      if (argval.equals("bld")) genBld = true;
      else
      if (argval.equals("ctb")) genCTB = true;
      else
      if (argval.equals("omi")) { }
      else
      if (argval.equals("scl")) genSCL = true;
      else
      if (argval.equals("sasxb")) genSASXB = true;
      else
      if (argval.equals("forsasxb")) { }
      else
      if (argval.equals("tkoms")) genTKOMS = true;
      else
      if (argval.equals("fortkoms")) { }
      else
      if (argval.equals("omsexpand")) omsExpand = true;
      else
      if (argval.equals("tkomi")) genTKOMI = true;
      else
      if (argval.indexOf("java") == 0) {
        // Every switch starting with java, such as -javaPp, moves the model directory and output
        // default, but only -java and -javatest turn on Java generation.
        if (argval.equals("java") ||
            argval.equals("javatest")) genJava = true;
        modelDirectory = ".."+sep+"Model";
        outputPath = "adhocDefaultOutput.txt";
      }
      else
      if (argval.equals("omibinary")) { }
      else
      if (argval.equals("schema")) genXmlSchema = true;
      else
      if (argval.equals("ldap")) genLDAPSchema = true;
      else
      if (argval.equals("primer")) genPrimer = true;
      else
      if (argval.equals("xmi")) inputIsXMI = true;
      else
      if (argval.equals("levelxml")) inputIsXMI = false;
      else
      if (argval.equals("sparse")) sparse = true;
      else
      if (argval.equals("choose")) doChoose = true;
      else
      if (argval.equalsIgnoreCase("classInfo")) classInfoPath = argv[++argno];
      else
      if (argval.equalsIgnoreCase("assocInfo") || argval.equalsIgnoreCase("associationInfo"))
         associationInfoPath = argv[++argno];
      else
      if (argval.equalsIgnoreCase("attrInfo") || argval.equalsIgnoreCase("attributeInfo"))
         attributeInfoPath = argv[++argno];
      else
      if (argval.equalsIgnoreCase("tags")) autoAssignTagsPath = argv[++argno];
      else
      if (argval.equals("template")) {
        // Requires a following value that does not start with a dash; the value is consumed and
        // its slot in argv set to null.
        String pathname=null;
        if (argno + 1 < argv.length) pathname = argv[argno+1];
        if (pathname == null || pathname.startsWith("-")) {
          System.err.println("ERROR: "+argval+" should be followed by a pathname, not \""+pathname+"\".");
          System.exit(1);
        }
        else {
          pathname = argv[++argno];
          argv[argno] = null;
          // Only the part after the last slash is tested for a Class or Model prefix, ignoring
          // case. Example: tmpl/Class_x.txt gives lastIndexOf 4, start 5 and substring Class, so
          // it becomes the class template; Model_x.txt has no slash, start 0, and becomes the
          // model template.
          int startLooking = pathname.lastIndexOf("/");
          if (startLooking < 1) startLooking = 0;
          else startLooking++;
          if (pathname.length() >= startLooking+5 && pathname.substring(startLooking,startLooking+5).equalsIgnoreCase("class")) {
            genericClassTemplatePath = pathname;
          }
          else if (pathname.length() >= startLooking+5 && pathname.substring(startLooking,startLooking+5).equalsIgnoreCase("model")) {
            genericModelTemplatePath = pathname;
          }
          else {
            System.err.println("ERROR: -"+argval+" switch currently only supports Model and Class templates, not \""+pathname+"\".");
            System.exit(1);
          }
        }
      }
      else
      if (argval.equals("savemodel")) {
        // Same value check as -template; the path is stored unchanged and used only after
        // generation.
        String pathname=null;
        if (argno + 1 < argv.length) pathname = argv[argno+1];
        if (pathname == null || pathname.startsWith("-")) {
          System.err.println("ERROR: "+argv[argno]+" should be followed by a pathname, not \""+pathname+"\".");
          System.exit(1);
        }
        else {
          pathname = argv[++argno];
          argv[argno] = null;
          modelSaveOutputPath = pathname;
        }
      }
      else
      if (argval.equals("output")) {
        // The value replaces outputPath, which both ad-hoc template visitors receive.
        String pathname=null;
        if (argno + 1 < argv.length) pathname = argv[argno+1];
        if (pathname == null || pathname.startsWith("-")) {
          System.err.println("ERROR: "+argv[argno]+" should be followed by a pathname, not \""+pathname+"\".");
          System.exit(1);
        }
        else {
          pathname = argv[++argno];
          argv[argno] = null;
          outputPath = pathname;
        }
      }
      else
      if (argval.equals("help") || argval.equals("h") || argval.equals("usage")) {
        // Prints the help but keeps parsing, unlike -h as the first argument.
        usage();
      }
      else {
        // Processing continues after this message, and the switch is already in genOptions, so it
        // alone also passes the nothing-to-build check.
        System.err.println("ERROR: "+argv[argno]+" is not a recognized option, try -h.");
      }
    }

    // genOptions still being its initial single space means no switch at all was seen.
    if (genOptions.equals(" ")) {
      System.err.println("ERROR: you need to specify something to build.");
      usage();
      System.exit(1);
    }

    // Input choice order: an explicit path, then the chooser dialog with -choose, then the XMI
    // default model under modelDirectory with the default tags file unless -tags set one.
    if (argv.length > argno) {
      xmlFilePathname = argv[argno++];
    } else if( doChoose )
    {
      MyFileChooser fileChooser = new MyFileChooser();
      xmlFilePathname = fileChooser.choose();
    }
    else {
      inputIsXMI = true;
      xmlFilePathname = modelDirectory + sep + "CommonModel2.0.xml";
      if ( autoAssignTagsPath == null ) { autoAssignTagsPath = modelDirectory + sep + "omiTags.xml"; }
    }

    // Get log file arguments, if any, or use default log filepathname.
    if (argv.length > argno && (argv[argno].equals("-log") || !(argv[argno].equals("-package") || argv[argno].equals("-xmi") || argv[argno].equals("-levelxml")))) {
      if (argv[argno].equals("-log")) argno++;
      if (argv.length > argno)
        logFilePathname = argv[argno++];
      else {
        System.err.println("ERROR: -log should be followed by a pathname for the log file.");
        usage();
        System.exit(1);
      }
    }
    else {
      logFilePathname = logFilePathnameDefault;
    }

    // Set up redirection of my log messages ...
    File ofile = new File(logFilePathname);
    // FileNotFoundException is an IOException, so an unwritable log path only prints a message and
    // os stays standard output.
    try {
      FileOutputStream fos = new FileOutputStream(ofile);
      os = new PrintStream(fos);
    }
    catch (IOException e) {
      System.err.println("ModelCompiler: " + e);
    }

    // Get the environment ...

    sdsenv = new Sdsenv();

    IModel aModel;

    // The implementation is picked once from the flag as it stands after parsing; every later
    // input file is loaded into this same object.
    if (inputIsXMI)
      aModel = new Model();
    else
      aModel = new com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav.Model();

    // Must follow the redirection above so the model writes to the log file.
    aModel.setLog(os);

    os.println("ModelCompiler "+version);

    if (inputIsXMI) {
      // ----- Write needed dtd
      String dtdFile = "uml.dtd";
      String newline = System.getProperty("line.separator");
      java.io.File testFile = new java.io.File(dtdFile);
      // The DTD is needed in the working directory; when not readable there it is copied line by
      // line from modelDirectory with the platform line separator, and any failure is only logged.
      if (!testFile.canRead())
      {
        // ----- Locate the dtd source
        String sourcePath = null;
        try {
          sourcePath = sdsenv.pathnameForFile(modelDirectory+sep+dtdFile);
        }
        catch (Exception e4) {
          os.println("ERROR: Could not find file "+dtdFile+" required to parse XMI files. "+e4);
        }
        // ----- Copy it
        if (sourcePath != null) {
          try {
            BufferedReader br = new BufferedReader(new FileReader(sourcePath));
            BufferedWriter bw = new BufferedWriter(new FileWriter(dtdFile));
            String str;
            while((str = br.readLine()) != null)
            {
              bw.write(str + newline);
            }
            bw.flush();
            br.close();
            bw.close();
            os.println("NOTE: A copy of file "+dtdFile+" was written to the playpen as needed for parsing XMI models.");
          } catch (java.io.IOException e) {
            os.println("ERROR: Could not copy to "+dtdFile+" required to parse XMI files. "+e);
          }
        }
      }

      // ----- Read in, or reference, a ClassInfoTable
      ClassInfoTable classInfoTable = null;
      // Each table path defaults to modelDirectory plus table.txt and is resolved through sdsenv;
      // a failure leaves the table null after logging, and the run continues.
      if ( inputIsXMI ) {
        try {
          if ( classInfoPath == null ) {
            classInfoPath = modelDirectory+sep+defaultClassInfoFile;
          }
          classInfoTable = new ClassInfoTable(sdsenv.pathnameForFile(classInfoPath),os);
        } catch ( Exception e1) {
          os.println("ERROR: ClassInfoTable cannot be located '"+classInfoPath+"' exception is "+e1);
          e1.printStackTrace();
          classInfoTable = null;
        }
      }
      // A NOTE is logged only for a table that reports itself loaded.
      if ( classInfoTable != null && classInfoTable.isLoaded() ) {
        os.println("NOTE: ClassInfoTable has been read in from '"+classInfoPath+"'.");
      }

      AssociationInfoTable associationInfoTable = null;
      if (inputIsXMI) {
        try {
          if (associationInfoPath == null) {
            associationInfoPath = modelDirectory+sep+defaultAssociationInfoFile;
          }
          associationInfoTable = new AssociationInfoTable(sdsenv.pathnameForFile(associationInfoPath), os);
        } catch ( Exception e2) {
          os.println("ERROR: AssociationInfoTable cannot be located '"+associationInfoPath+"' exception is "+e2);
          e2.printStackTrace();
          associationInfoTable = null;
        }
      }
      if ( associationInfoTable != null && associationInfoTable.isLoaded() ) {
        os.println("NOTE: AssociationInfoTable has been read in from '"+associationInfoPath+"'.");
      }

      AttributeInfoTable attributeInfoTable = null;
      if (inputIsXMI)
       {
        try {
          if (attributeInfoPath == null) {
            attributeInfoPath = modelDirectory+sep+defaultAttributeInfoFile;
          }
          attributeInfoTable = new AttributeInfoTable(sdsenv.pathnameForFile(attributeInfoPath),os);
        } catch ( Exception e3) {
          os.println("ERROR: AttributeInfoTable cannot be located '"+attributeInfoPath+"' exception is "+e3);
          e3.printStackTrace();
          attributeInfoTable = null;
        }
      }
      if ( attributeInfoTable != null && attributeInfoTable.isLoaded() ) {
        os.println("NOTE: AttributeInfoTable has been read in from '"+attributeInfoPath+"'.");
      }
    }

    os.println("The model is "+aModel+" , set the input pathname ...");
    String url = null;
    String inputPathname = null;
    // Loads each input file in turn: the first from the parsing above, later ones from the
    // arguments that follow each load.
    while (xmlFilePathname != null && argv.length >= argno) {
      if (xmlFilePathname.indexOf(":") > 2 )
       {
        url = xmlFilePathname;
        os.println("URL for input model file is "+url);
        aModel.setUri(url);
       }
      else
       {
        try {
          inputPathname = sdsenv.pathnameForFile(xmlFilePathname);
        }
        catch (Exception e1) {
          os.println("ERROR: Model input file "+xmlFilePathname+" cannot be found. Exception is "+e1);
          e1.printStackTrace();
          System.err.println("ERROR: Model could not be loaded. Check log for errors.");
          System.exit(1);
        }
        os.println("Pathname for input model file is "+inputPathname);

        // build a file URI for the input
        String path = new File(inputPathname).getAbsolutePath();
        if (File.separatorChar != '/') {
          path = path.replace(File.separatorChar,'/');
        }
        if (!path.startsWith("/")) {
          path = "/" + path;
        }

        String myURI = "file://" + path;

        // The URI constructor rejects illegal characters such as spaces, leaving uri null so the
        // input falls back to a stream.
        URI uri = null;
        try {
          uri = new URI(myURI);
        } catch (URISyntaxException e2) {
          e2.printStackTrace();
        }

        if (uri == null)
        { // fall back to an input stream
          InputStream inputStream = null;
          try {
            // If opening fails, a null stream is passed on with the pathname and the error is only
            // logged.
            inputStream = new FileInputStream(inputPathname);
          }
          catch (IOException e) {
            os.println("ModelCompiler: "+e);
          }
          aModel.setInputStream(inputStream,inputPathname);
        } else // use URI
        {
          os.println("URL for input model file is "+myURI);
          aModel.setUri(myURI);
        }

        // Set paths to auto assign tags, if any
        // Only do this on the first pass through.
        if ( !autoAssignTagsLoaded ) {
          String tagsInputPathname = null;
          String tagsOutputPathname = null;
          if ( autoAssignTagsPath != null ) { tagsInputPathname = autoAssignTagsPath; }
          if ( tagsInputPathname != null ) {
            // The output pathname keeps the path as given, while the input is replaced by the
            // sdsenv-resolved path.
            tagsOutputPathname = tagsInputPathname;
            InputStream tagsInputStream = null;
            try {
              tagsInputPathname = sdsenv.pathnameForFile(tagsInputPathname);
              os.println("      An auxilliary tags file is "+tagsInputPathname);

              // build a file URI for the tags file
              String tagsPath = new File(tagsInputPathname).getAbsolutePath();
              if (File.separatorChar != '/') {
                tagsPath = tagsPath.replace(File.separatorChar,'/');
              }
              if (!tagsPath.startsWith("/")) {
                tagsPath = "/" + tagsPath;
              }

              String tagsURI = "file://" + tagsPath;

              URI tagsUri = null;
              try {
                tagsUri = new URI(tagsURI);
              } catch (URISyntaxException e2) {
                e2.printStackTrace();
              }

              aModel.setTagsOutputPathname(tagsOutputPathname);

              if (tagsUri == null) { // fall back to an input stream
                tagsInputStream = null;
                try {
                  tagsInputStream = new FileInputStream(tagsInputPathname);
                }
                catch (IOException e) {
                  os.println("ModelCompiler: "+e);
                }
                aModel.setTagsInputStream(tagsInputStream,tagsInputPathname);
              } else // use URI
              {
                os.println("URL for input tags file is "+tagsURI);
                aModel.setTagsUri(tagsURI);
              }
              autoAssignTagsLoaded = true;
            } catch (Exception e) {
              os.println("ModelCompiler: "+e);
            }
          }//end if for autoAssignTags path non-null
        }//end if for tags not loaded yet
       }

      os.println("Now, load the model...");
      System.err.println("Parsing input file...");
      // A false result stops the run with status 1, before any analysis or generation.
      if (!aModel.load()) {
        System.err.println("ERROR: Model could not be loaded. Check log for errors.");
        System.exit(1);
      }

      // After a load, an optional -xmi or -levelxml, then an optional -package, precede the next
      // file; running out of arguments sets the path to null and ends the loop.
      if (argv.length > argno) {
        if (argv[argno].equals("-xmi")) {
          argno++;
          inputIsXMI = true;
        }
        else
        if (argv[argno].equals("-levelxml")) {
          argno++;
          inputIsXMI = false;
        }
        if (argv.length > argno) { // the next model file, also after a format switch
          if (argv[argno].equals("-package")) argno++;
          xmlFilePathname = argv[argno++];
        }
        else xmlFilePathname = null;
      }
      else xmlFilePathname = null;
    }

    // These analysis passes run in fixed order on every run, with tracing off; each gets the
    // model, log and option string before visitModel.
    System.err.println("Analyzing the model...");
    // ----- Now get the inherited properties
    os.println("Expand inheritance with an InheritanceVisitor...");
    InheritanceVisitor inheritanceVisitor = new InheritanceVisitor();
    inheritanceVisitor.aModel = aModel;
    inheritanceVisitor.log  = os;
    inheritanceVisitor.traceMethods = false;
    inheritanceVisitor.setOptions(genOptions);
    inheritanceVisitor.visitModel();
    // ----- Second pass
    os.println("Expand inheritance with an InheritanceVisitor Pass2...");
    InheritanceVisitorPass2 inheritanceVisitorPass2 = new InheritanceVisitorPass2();
    inheritanceVisitorPass2.aModel = aModel;
    inheritanceVisitorPass2.log  = os;
    inheritanceVisitorPass2.traceMethods = false;
    inheritanceVisitorPass2.setOptions(genOptions);
    inheritanceVisitorPass2.visitModel();

    // ----- Third pass - for OMI interface
    os.println("Analyze OMI binary interface with an InheritanceVisitor Pass3...");
    InheritanceVisitorPass3 inheritanceVisitorPass3 = new InheritanceVisitorPass3();
    inheritanceVisitorPass3.aModel = aModel;
    inheritanceVisitorPass3.log  = os;
    inheritanceVisitorPass3.traceMethods = false;
    inheritanceVisitorPass3.setOptions(genOptions);
    inheritanceVisitorPass3.visitModel();

    // ----- Now, apply an OmsExpand visitor if needed.
    if (omsExpand) {
      System.err.println("Expanding OMS get/set methods and assoc methods...");
      os.println("Expanding OMS get/set methods and assoc methods...");
      OmsExpandVisitor omsExpandVisitor = new OmsExpandVisitor();
      omsExpandVisitor.aModel = aModel;
      omsExpandVisitor.log  = os;
      omsExpandVisitor.traceMethods = false;
      omsExpandVisitor.setOptions(genOptions);
      omsExpandVisitor.visitModel();
    }

    // ----- Now run a complete, null, analyze, or "NULL" visitor.
    os.println("Analyze the model by running a NULL visitor...");
    // A base ModelVisitor walks the model once, after every analysis pass and before any
    // generator.
    ModelVisitor nullVisitor = new ModelVisitor();
    nullVisitor.aModel = aModel;
    nullVisitor.log  = os;
    nullVisitor.traceMethods = false;
    nullVisitor.setOptions(genOptions);
    nullVisitor.visitModel();

    System.err.println("Compiling...");
    // ----- Finally, run generation visitors.
    if ( genBld || genInitrp || genAll || genericModelTemplatePath!=null ) {
      ModelVisitor visitor;
      os.println("Generate build scripts and/or other misc stuff.");
      visitor = new Bld_GenVisitor();
      visitor.adhocModelTemplate = genericModelTemplatePath;
      visitor.adhocOutputPathname = outputPath;
      visitor.aModel = aModel;
      visitor.log  = os;
      visitor.traceMethods = true;
      visitor.setOptions(genOptions);
      visitor.visitModel();
    }

    // Builds one log line piece by piece for the requested outputs; the class template and output
    // path are passed only when -template named a Class file.
    if ( genAssoc || genAssocmgr || genAssocMeth || genSASXB || genTKOMS || genTKOMI || genAll || genericClassTemplatePath!=null ) {
      ModelVisitor visitor;
      os.print("Generate ");
      if ( genAssoc || genAssocmgr || genAssocMeth || genAll ) { os.print("association manager and/or association traversal methods,"); }
      if ( genSASXB || genAll ) { os.print(" SASXB headers and source,"); }
      if ( genTKOMS || genAll ) { os.print(" TKOMS headers and source,"); }
      if ( genTKOMI || genAll ) { os.print(" OMI pieces of TKOMS,"); }
      visitor = new Assoc_GenVisitor();
      if ( genericClassTemplatePath != null ) {
        os.print(" ad-hoc template "+genericClassTemplatePath);
        visitor.adhocClassTemplate = genericClassTemplatePath;
        visitor.adhocOutputPathname = outputPath;
      }
      os.println(".");
      visitor.aModel = aModel;
      visitor.log  = os;
      visitor.traceMethods = true;
      visitor.setOptions(genOptions);
      visitor.visitModel();
    }
    // -all turns on this and each generator below; every one is a fresh visitor over the same
    // model.
    if ( genDoc || genDocHtml || genXmlSchema || genLDAPSchema || genDocSgml || genPrimer || genAll ) {
      os.println("Generate documentation and/or XML & LDAP Schemas.");
      ModelVisitor visitor = new Pub_GenVisitor();
      visitor.aModel = aModel;
      visitor.log  = os;
      visitor.traceMethods = true;
      visitor.setOptions(genOptions);
      visitor.visitModel();
    }
    if ( genSCL || genAll ) {
      os.println("Generate SCL source.");
      ModelVisitor visitor = new SCL_ClassGenVisitor();
      visitor.aModel = aModel;
      visitor.log  = os;
      visitor.traceMethods = true;
      visitor.setOptions(genOptions);
      visitor.visitModel();
    }

    if ( genCTB || genAll ) {
      os.println("Generate CTB source.");
      ModelVisitor visitor = new CTB_GenVisitor();
      visitor.aModel = aModel;
      visitor.log  = os;
      visitor.traceMethods = true;
      visitor.setOptions(genOptions);
      visitor.visitModel();
    }

    if ( genJava || genAll ) {
      os.println("Generate Java source.");
      ModelVisitor visitor = new Java_ClassGenVisitor();
      visitor.aModel = aModel;
      visitor.log  = os;
      visitor.traceMethods = true;
      visitor.setOptions(genOptions);
      visitor.visitModel();
    }

    // ----- Last step in processing, if there is a save model request, do it.
    if (modelSaveOutputPath != null) {
      aModel.save(modelSaveOutputPath);
    }

    // Called once all work on the model is done, before the optional sparse statistics and closing
    // the log.
    aModel.finish();
    aModel = null;

    if ( sparse ) {
      // Statistics kept by SparsePrintWriter are printed only when -sparse was given.
      SparsePrintWriter.PrintStatistics();
    }
    System.err.println("Done.");
    // Closes the log stream, which is standard output itself if the log file could not be opened.
    os.close();
    System.exit(0);
  }

  /**
   * Prints to System.out directly, not to the log, so the help is visible whether or not logging
   * has been redirected.
   */
  public static void usage() {
    String[] usage = { "usage: java -jar sas.tools.ModelCompiler.jar (options) [inputFilePath] [-log logFilePathname] [-package inputFilePath] ...",
                       "",
                       "options: ",
                       "  -auto                Standard generation process, both models, all files produced.",
                       "  -autoctb             Standard generation process for CTB, both models, all files produced.",
                       "  -doc                 Generate documentation",
                       "  -docHtml             Generate HTML documentation",
                       "  -docSgml             Generate SGML documentation (must be explictly requested even if -doc used)",
                       "  -assoc               Generate all association stuff",
                       "  -assocmgr            Generate association manager data",
                       "  -assocmeth           Generate association methods (ybXXa.c)",
                       "  -initrp              Generate init rpos method source (ybrpinr.c)",
                       "  -bld                 Generate build scripts",
                       "  -schema              Generate XML schema",
                       "  -ldap                Generate LDAP schema",
                       "  -scl                 Generate SCL class source",
                       "  -sasxb               Generate SASXB source and headers",
                       "  -forsasxb            Generate SASXB flavored pieces but NOT source and headers",
                       "  -tkoms               Generate TKOMS source and headers",
                       "  -fortkoms            Generate TKOMS flavored pieces but NOT source and headers",
                       "  -omsExpand           Analyze the model and expand implicit methods for get/set and associations",
                       "  -tkomi               Generate OMI parts of TKOMS (ModelGen.c & .h)",
                       "  -java                Generate all jOMA java sources, and expect a java project directory structure",
                       "  -javatest            Generate all test sources for jOMA, and expect a java project directory structure",
                       "  -javaPp              Expect a java project directory structure. Used with -template option",
                       "  -primer              Generate Template Language Primer document",
                       "  -all                 Generate everything",
                       "  -template [yourfile] Process an ad-hoc template named [yourfile], must be 'Model_...' or 'Class_...'.",
                       "  -output [youroutput]   ... place ad-hoc template output in [youroutput], defaults to testdat/adhocDefaultOutput.txt",
                       "  -tags [yourTags.xml] Specifies the auto assign tags file (default is xmi file + '_tags.xml' if it exists).",
                       "  -xmi                 The following input file(s) is in XMI format.",
                       "  -levelxml            The following input file(s) is in level.xml format (on by default unless -xmi used earlier).",
                       "  -h                   This help screen.",
                       "  -usage               This help screen.",
                       " ",
                       "  -saveModel [yourfile] Save a copy of the model to [yourfile] at end of processing.",
                       "  -sparse               Discard generated files if they are the same as in the gpp or at master.",
                       "  -choose               Use file chooser dialog to select input model file.",
                       "[inputFilePath]      - If not specified file chooser dialog will appear.",
                       "[-log logFilePathname]    - Output log file.  Defaults to ModelCompilerLog.txt"};
    for (int ix=0; ix<usage.length; ix++) {
      System.out.println(usage[ix]);
    }
  }

  /**
   * Null until main has created the environment.
   */
  public static Sdsenv getEnv() {
    return sdsenv;
  }

}

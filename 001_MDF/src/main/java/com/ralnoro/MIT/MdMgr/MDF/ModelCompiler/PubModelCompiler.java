/*
 * Command-line entry point that loads a level-XML model and runs three visitors over it in order:
 * an InheritanceVisitor, a plain ModelVisitor, and a Pub_GenVisitor with the ' -docHtml ' option,
 * which writes the generated documents. The input path comes from the first argument or from a
 * file chooser. The model and all visitors log to one stream: the log file named by the second
 * argument, or the default.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav.Model;
import com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.util.MyFileChooser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.UIManager;

public class PubModelCompiler
{
    private static final String logFilePathnameDefault = "PubModelCompilerLog.txt";

    public static void main( String []argv)
    {
        System.err.println("PubModelCompiler v1.6");
        System.err.println("OS Name is "+System.getProperty("os.name"));
        if (System.getProperty("os.name").equals("Mac OS"))
        {
            try
            {
                UIManager.setLookAndFeel("it.unitn.ing.swing.plaf.macos.MacOSLookAndFeel");
            }
            catch (Exception exc)
            {
                System.err.println("Error loading L&F: " + exc);
            }
        }

        // '-h' must be the first argument; the usage text goes to standard output and the process
        // exits with status 1.
        if ( argv.length<0 || (argv.length>=1 && argv[0].equals("-h")))
        {
            String [] usage = {
                "usage: java com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.PubModelCompiler " +
                    "(options) [levelXmlFilePath] [logFilePathname] ...",
                "",
                "options: None at the momement, possible future options are: ",
                "  -h       This help screen.",
                " ",
                "[levelXmlFilePath]   - If not specified file chooser dialog will appear.",
                "[logFilePathname]    - Output log file.  Defaults to "+logFilePathnameDefault

            };
            for (int ix=0;ix<usage.length;ix++) System.out.println(usage[ix]);
            System.exit(1);
        }

        String
        	xmlFilePathname
        	;
        if ( argv.length >=1 ) {
            xmlFilePathname = argv[0];
        } else {
            MyFileChooser fileChooser = new MyFileChooser();
            xmlFilePathname = fileChooser.choose();
        }
        String
        	logFilePathname
        	;
        if ( argv.length >=2 ) {
          logFilePathname = argv[1];
        } else {
            logFilePathname = logFilePathnameDefault;
        }
    	PrintStream
    		os = System.out ; // print here
    	// print stuff here
		File ofile = new File( logFilePathname );
		// If the log file cannot be created, the error goes to standard error and logging falls
		// back to standard output.
		try {
			FileOutputStream fos = new FileOutputStream( ofile ) ;
			os = new PrintStream( fos ) ;
		} catch ( IOException e ) {
			System.err.println( "PubModelCompiler: " + e );
		}

		// the environment that locates the templates
		ModelCompiler.sdsenv = new Sdsenv();

		// generate model from the XML
		Model
			aModel = new Model();
		aModel.setLog(os);
		os.println( "OK, the model is " +aModel + " , set the input pathname ...");
		// NOTE: There are 2 types of URL received as commandline argument
		// a) C;\MyPath\MyFile.java -- this is the standard DOS/windows pathame type
		// b) /home/user/myFile.java -- this is NOT a valid URL, but IS what DOSURL.toURI().toURL() returns
		// 
		// -- a) is distinguished from b) by the presence of ":" in a)
		if ( xmlFilePathname.indexOf(":")>0 ) {
			aModel.setUri(xmlFilePathname);
		} else {
			aModel.setUri( "file:///"+xmlFilePathname );
		}
		os.println( "Now, load the model...");
		System.err.println( "Parsing input file..." ); 
		aModel.load( );
		// perform flattening/analysis to prepare the generated code for expansion with our template
		
		System.err.println( "Analyzing the model..." );
		if ( true ) {
			os.println( "Expand inheritance with an InheritanceVisitor...");
			InheritanceVisitor inheritanceVisitor = new InheritanceVisitor();

			// Each visitor needs aModel and log set before visitModel, and the same Model object
			// is handed to all three.
			inheritanceVisitor.aModel = aModel;
			inheritanceVisitor.log = os;
			inheritanceVisitor.traceMethods = false;
			inheritanceVisitor.visitModel(); // 
		}

		os.println( "Analyze the model by running a NULL visitor...");			
		ModelVisitor nullVisitor = new ModelVisitor();

		nullVisitor.aModel = aModel;
		nullVisitor.log = os;
		nullVisitor.traceMethods = false;
		nullVisitor.visitModel();

        System.err.println( "Compiling..." );

        if ( true ) { 
			os.println( "Task 1: generate documentation.");
			ModelVisitor visitor = new Pub_GenVisitor();

			visitor.aModel = aModel;
			visitor.log = os;
			// Only this visitor traces, so the totals logged come from this last run alone, since
			// its visitModel resets the shared tallies first.
			visitor.traceMethods = true;
			// The padding spaces matter, because the option tests search for '-dochtml ' with a
			// trailing space at an index above 0.
			visitor.setOptions(" -docHtml ");
			visitor.visitModel(); // 
	    }

        System.err.println( "Done." );
    	os.close();
		System.exit(0);

    }
}

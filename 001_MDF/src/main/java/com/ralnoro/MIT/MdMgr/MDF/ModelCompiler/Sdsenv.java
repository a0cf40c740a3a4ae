package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/*

     Class for managing sasroot-based MDF file naming and placement conventions. At construction
     time, reads system properties (SDSENV, SDS_MASTER, SDSENV.LOOKTHRU, SDSLOOK) to build a list
     of lookthrough directories. For a file spec, pathnameForFile will attempt to find it on
     successively broader pathnames, starting with the file spec itself and the playpen, moving
     out to the DVD directories there and then on to the configured repository locations.
     A FileNotFoundException is thrown if no readable file is found.

     Usage:
     
           ModelCompiler.getEnv().pathnameForFile(filespec);


*/

public class Sdsenv {

    /**
     * The order of entries added to lookthru is the search order used by pathnameForFile.
     */
    public Sdsenv() {

        // Initialize private, instance variables needed to calc path of lookthru dir.

        lookthru = new Vector();

        //
        // There is always a playpen: the current user directory.
        //

        playpen = System.getProperty("user.dir"); 

        // An empty property is treated as unset and the default is kept.
        String test = System.getProperty ("SDSENV");
        if (test != null && test.length() > 0)
            art =  test;
        test = System.getProperty ("SDS_MASTER");
        if (test != null && test.length() > 0)
            master =  test;
        test = System.getProperty ("SDSENV.LOOKTHRU");
        if (test != null && test.length() > 0)
            lookthruPath =  test;
        test = System.getProperty ("SDSLOOK");
        if (test != null && test.length() > 0)
            sdslook =  test;

        // master..
        masterPath = repositoryPath + pathSep + master;

        // ART..
        if (art != null)
            artPath = repositoryPath + pathSep + art;

        // lookthru...

        lookthru.add ("");
        // Entry 0 ("") tests the file spec as given and entry 1 is the playpen, so a firstLevel of
        // 2 skips both.
        lookthru.add (playpen);
        lookthru.add (playpen + pathSep + dvd);
        lookthru.add (playpen + pathSep + dvd2);
        
        if (lookthruPath != null && lookthruPath.length() > 0) {
            lookthru.add (lookthruPath);
            lookthru.add (lookthruPath + pathSep + dvd);
            lookthru.add (lookthruPath + pathSep + dvd2);
        }

        //
        // Either search sdslook paths, or search art and master...
        //

        if (sdslook != null && sdslook.length() > 0) {
            // Each colon-separated element names a directory under repositoryPath. StringTokenizer
            // drops empty elements.
            StringTokenizer pathToker = new StringTokenizer (sdslook, ":");
            String pathElement = null;
            while (pathToker.hasMoreTokens()) {
                pathElement = pathToker.nextToken();
                lookthru.add(repositoryPath + pathSep + pathElement + pathSep + dvd);
                lookthru.add(repositoryPath + pathSep + pathElement + pathSep + dvd2);
            }
        }
        else {
            // Skipped when art resolves to the master path, so the same levels are not searched
            // twice.
            if (artPath != null && !artPath.equals(masterPath)) {
                lookthru.add(artPath + pathSep + dvd);
                lookthru.add(artPath + pathSep + dvd2);
            }
            // With the default master "dev/mva" on a non-Windows system this gives
            // "/sas/dev/mva/tkmeta", then ".../base".
            lookthru.add(masterPath + pathSep + dvd);
            lookthru.add(masterPath + pathSep + dvd2);
        }
        ModelCompiler.getLog().println ("NOTE: Sdsenv lookthrough levels: ");
        Enumeration levels = lookthru.elements();
        while (levels.hasMoreElements()) {
            String level = (String) levels.nextElement();
            ModelCompiler.getLog().println ("   " + level);
        }
    }

    // Return the pathname for the given partial filespec. This method tries each lookthru
    // level in order and returns the first readable candidate. Will throw
    // FileNotFoundException if failed to find the partial filespec.

    public String pathnameForFile(String filespec) throws Exception {
        return pathnameForFile(filespec, 0);
    }

    // As above, but consult only lookthru levels from firstLevel to the end. Passing 2 as
    // firstLevel skips the file spec itself and the playpen directory.

    public String pathnameForFile(String filespec, int firstLevel) throws Exception {

        int index = firstLevel;
      
        // If firstLevel is at or past the end, no level is tried and FileNotFoundException is
        // thrown. A negative firstLevel makes elementAt throw.
        for (; index < lookthru.size(); index++) {

            // Create the pathname for this lookthru level.

            String basedir = (String) lookthru.elementAt(index);

            // Adjust filespec for empty case. Otherwise prepend path to filespec.
            String testspec;
            if (basedir.length() == 0) {
                testspec = filespec;
            }
            else {
                testspec = basedir + pathSep + filespec;
            }

            // test it for existence...
            File aFile = new File (testspec);

            // The first readable candidate wins, so an earlier level shadows the same file at any
            // later level.
            if (aFile.canRead()) {
                return testspec;
            }
        }

        // unfound...
        throw new FileNotFoundException (filespec);
    }

    /**
     * Field initializers run before the constructor body, so pathSep and repositoryPath are
     * already set when the constructor uses them.
     */
    private String  pathSep = System.getProperty ("file.separator");
    /**
     * On Windows this is the network path "\\dntsrc\sas"; on other systems it is "/sas".
     */
    private String  repositoryPath = ((System.getProperty("os.name").indexOf("Windows")>= 0)? 
                                         // Windows
                                         (pathSep + pathSep + "dntsrc"):
                                         // Any other operating system
                                         ""
                                     ) 
                                     + pathSep +  "sas";
    private String  dvd = "tkmeta",
      dvd2 = "base",
      master = "dev/mva",
      sdslook = null,
      lookthruPath = null,
      masterPath = null,
      art = null,
      artPath = null,
      playpen = null;

    private Vector lookthru = null;

}

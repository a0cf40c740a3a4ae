package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Date;

 /** A sub-class of PrintWriter which compares its output line by line with a previous
     version of the same file, located through Sdsenv. Differences are noted in the log;
     an output file identical to its previous version is deleted.
 */

public class SparsePrintWriter extends PrintWriter {

     String outputPath = null,
         benchmarkPath = null;
     
     StringBuffer currentLine = null;
     String  benchmarkLine = "";
     BufferedReader benchmarkReader = null;

     int benchmarkLineNumber = 0;
     int firstDiffLineNumber = 0;
     int lastDiffLineNumber = 0;
     boolean differsFromBenchmark = false;

     /**
      * A "lineSeparator" system property overrides the platform separator.
      */
     String lineSeparator = System.getProperty ("lineSeparator", System.getProperty ("line.separator"));

      /**
       * Options are matched by substring: "ignoreLostBlankLines", "noIgnoreDate" and
       * "showFirstDiff", in any combination.
       */
      String options = System.getProperty ("SparsePrintWriter.options");

     String systemDateString = null;
     String systemDateStringHead = null;
     String systemDateStringTail = null;

/**
 * Call this before any output. Without it there is no benchmark, nothing is compared, and close
 * never deletes the file.
 */
public void setOutputPathname (String outputPath) {
                this.outputPath = outputPath;

                tallyFiles++;

                //
                // Figure out where the previous version is located
                //

                try {
                    
                    // Start at the third lookthru level, skipping the current directory levels.

                     benchmarkPath = ModelCompiler.getEnv().pathnameForFile(outputPath, 2);

                    // A benchmark that resolves to the output file itself is not compared.
                    if (!benchmarkPath.equals(outputPath)) {
                        benchmarkReader = new BufferedReader( new FileReader(benchmarkPath));
                        tallyFilesWithBenchmark++;
                    }
                }
                catch (Exception e) {
                    ModelCompiler.getLog ().println ("NOTE: Could not find previous version of file " + outputPath + " to compare with. " + e);
                }

              Date d = new Date();
                systemDateString = d.toString();
                // Date.toString starts with weekday, month and day, and its last 8 characters hold
                // the time zone and year. The time of day is left out, so a stamp written at a
                // different time still matches.
                systemDateStringHead = systemDateString.substring(0,10);
                systemDateStringTail = systemDateString.substring(systemDateString.length() - 8);

            }

    public SparsePrintWriter(Writer out) {
        super(out);
    }

    public SparsePrintWriter(Writer out, boolean autoFlush) {
        super(out,autoFlush);
    }

    public SparsePrintWriter(OutputStream out) {
        super(out);
    }

    public SparsePrintWriter(OutputStream out, boolean autoFlush) {
        super(out,autoFlush);
    }

 /** Counts reported by PrintStatistics.
 */

private static int tallyFiles = 0,
    tallyFilesDifferent = 0,
    tallyFilesIdentical = 0,
    tallyFilesWithBenchmark = 0;

// Collect text into the current line; each newline completes the line.
public void print(String textString) {
    if (textString == null)
        textString = "null";
    if (currentLine == null)
        currentLine = new StringBuffer();

    // A lone "\n" ends the current line and becomes the line separator used from now on.
    if ("\n".equals(textString)) {
        // From then on every line ends with "\n", whatever the separator was before.
        lineSeparator = new String(textString);
        newline();
    }
    else {
        // What about embedded newlines? Split and recursive print around it.
        int hasNewline = textString.indexOf('\n');
        // Splits at the first newline and recurses on the rest. A trailing newline leaves no
        // remainder, so no extra empty line is started.
        if (hasNewline >= 0) {
            String left = textString.substring(0, hasNewline);
            currentLine.append(left);
            newline();
            if (hasNewline + 1 < textString.length()) {
                String right = textString.substring(hasNewline + 1);
                print(right);
            }
        }
        else {
            currentLine.append(textString);
        }
    }
}

public void print(char aChar) {
    if (currentLine == null)
        currentLine = new StringBuffer();
    if (aChar == '\n')
        newline();
    else
        currentLine.append(aChar);
}

// println, print of a number or an object, and write, which PrintWriter does through these, end in the current line too.
public void write(String textString, int offset, int length) {
    print(textString.substring(offset, offset + length));
}

public void write(char[] chars, int offset, int length) {
    print(new String(chars, offset, length));
}

public void write(int aChar) {
    print((char) aChar);
}

public void println() {
    print('\n');
}

private void newline() {

    String currentLineString = currentLine.toString();
    boolean thisLineDiffers = false;

    if (benchmarkReader != null) {
        
        try {
            // A blank benchmark line is skipped only if the current line is non-blank and
            // ignoreLostBlankLines is set. This keeps output that dropped blank lines aligned.
            do {
                benchmarkLine = benchmarkReader.readLine();
            } while (currentLineString.trim().length() > 0 && 
                     benchmarkLine != null && 
                     benchmarkLine.trim().length() == 0 &&
                     options != null &&
                     options.indexOf("ignoreLostBlankLines") >= 0);
        }
        catch (IOException e) {
            e.printStackTrace();
            differsFromBenchmark = true;
        }
        // Counts generated lines, not benchmark lines read. After skipped blanks the reported
        // numbers are output line numbers.
        ++benchmarkLineNumber;

    // A null benchmark line means the benchmark is exhausted. An extra generated line then differs
    // unless it is empty or starts with "//". A "$Id" line within the first 5 benchmark lines is
    // never counted.
    if (benchmarkLine == null || !benchmarkLine.equals(currentLineString))
        {  // surviving line of output is not identical to the corresponding line in benchmark

            // Line may differ only in leading & trailing whitespace...
            if (benchmarkLine == null ||
                !benchmarkLine.trim().equals(currentLineString.trim())) {
         
                // Remove tail comment, if any...
                String benchmarkLineNoComments = "";
                if (benchmarkLine != null) {
                    // Text from the first "//" onward is dropped, wherever it occurs, including
                    // inside quoted strings.
                    int where = benchmarkLine.indexOf("//");
                    if (where >= 0) {
                        benchmarkLineNoComments = benchmarkLine.substring(0, where);
                    }
                    else
                        benchmarkLineNoComments = benchmarkLine;
                }
                
                String currentLineNoComments = "";
                if (currentLine != null) {
                    int where = currentLineString.indexOf("//");
                    if (where >= 0) {
                        currentLineNoComments = currentLineString.substring(0, where);
                    }
                    else
                        currentLineNoComments = currentLineString;
                }
                
                // skip check to ignore a $Id line near the top of the file...
                if (benchmarkLineNumber <= 5 &&
                    benchmarkLine != null &&
                    benchmarkLine.indexOf("$Id") >= 0){
                    // differences in the $Id line are ignored
                }
                else {

                    //
                    // If not the $Id slot and if the current line is not identical apart from comments, then ... 
                    //
                    
                    if (!benchmarkLineNoComments.equals(currentLineNoComments)) {
                        
                        //
                        // By default a line containing the current date is not counted as a
                        // difference; the "noIgnoreDate" option counts it anyway.
                        //
                        
                        if (options != null && options.indexOf("noIgnoreDate") >= 0) {
                            thisLineDiffers = true;
                        }
                        else {
                            // A line counts as the same only if it contains both the head and the
                            // tail of the current date string.
                            if (currentLineString.indexOf(systemDateStringHead) < 0 ||
                                currentLineString.indexOf(systemDateStringTail) < 0)
                                thisLineDiffers = true;
                        }
                    }
                } // lines are not identical
            } // end lines differ apart from leading, trailing whitespace
        } // end lines are not identical
    } // end comparison with benchmark

    if (thisLineDiffers) {
        differsFromBenchmark = true;
        // Zero means no difference has been recorded yet. The counter is already at least 1 here.
        if (firstDiffLineNumber == 0) {
            firstDiffLineNumber = benchmarkLineNumber;
            if (options != null && options.indexOf ("showFirstDiff")>= 0) {
                ModelCompiler.getLog ().println ("NOTE: File differs from previous version of file " 
                                                 + benchmarkPath
                                                 + " first at line " 
                                                 + benchmarkLineNumber);
                ModelCompiler.getLog ().println ("Benchmark file:" + benchmarkLine);
                ModelCompiler.getLog ().println ("Generated file:" + currentLineString);
            }
        }
        lastDiffLineNumber = benchmarkLineNumber;
    }

    // Every line is written whether it differs or not. A matching file is removed only at close.
    super.write(currentLineString, 0, currentLineString.length());
    super.write(lineSeparator, 0, lineSeparator.length()); // emit newline
    currentLine.setLength(0);
}

public void close() {
    // Sends a final partial line through the same comparison.
    if (currentLine != null && currentLine.length() > 0)
        print('\n'); // ward against file not ending with newline

    // really close the file being written...
    super.close();

    // Check for benchmark lines left over after the output ended...
    if (benchmarkReader != null && !differsFromBenchmark) {

        // Leftover benchmark lines are checked only if no difference has been found yet.
        try {
            do {
                benchmarkLine = benchmarkReader.readLine();
            } while (benchmarkLine != null && 
                     benchmarkLine.trim().length() == 0 &&
                     options != null &&
                     options.indexOf("ignoreLostBlankLines") >= 0);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // Only a non-blank leftover line marks the output as shorter.
        if ( benchmarkLine != null &&
             benchmarkLine.trim().length() > 0) {
            differsFromBenchmark = true;
            ModelCompiler.getLog ().println ("NOTE: File is shorter than previous version of file " + benchmarkPath);
        }
    }
    if (differsFromBenchmark && benchmarkReader != null) {
        ModelCompiler.getLog ().println ("NOTE: File is different from previous version of file " 
        + benchmarkPath 
            + " first at " 
            + firstDiffLineNumber 
            + " and last at " 
            + lastDiffLineNumber);
        ++tallyFilesDifferent;
    }

    if (!differsFromBenchmark && benchmarkReader != null) {
        // delete the identical file from the build output...
        File aFile = new File (outputPath);
        // The file is deleted only after super.close has released it.
        if (aFile.delete()) {
            ModelCompiler.getLog ().println ("NOTE: File is identical with previous version of file " 
                                             + benchmarkPath 
                                             + " and was deleted.");
        }
        else {
            ModelCompiler.getLog ().println ("WARNING: File is identical with previous version of file " 
                                             + benchmarkPath 
                                             + " BUT COULD NOT BE deleted.");
        }
        ++tallyFilesIdentical;
    }

    if (benchmarkReader != null)
        try {
            benchmarkReader.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
}


/**
 * Counters are static, cover all instances, and are never reset.
 */
public static void PrintStatistics() {
    ModelCompiler.getLog ().println ("SparsePrintWriter processed " + tallyFiles + " files in total.");
    ModelCompiler.getLog ().println ("   " + tallyFilesWithBenchmark + " files had previous version found.");
    ModelCompiler.getLog ().println ("   " + tallyFilesIdentical + " files were identical to the previous version.");
    ModelCompiler.getLog ().println ("   " + tallyFilesDifferent + " files had differences.");
}
}

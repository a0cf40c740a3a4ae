package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.gettablePropertyMap;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This StreamTokenizer expands template text. A sentinel character followed by a key is replaced
 * by values looked up in the current model element. ~foreach, ~with, ~if, ~for and ~include blocks
 * are replayed through child tokenizers.
 */
public class StreamTokenizerWithElement extends StreamTokenizer
{
  private gettablePropertyMap transdict;
  private java.io.PrintStream log = System.out;
  private String options = "";
  
  public String getOptions()
  {
    return options;
  }
  public void setOptions(String options)
  {
    this.options = options;
  }

  /**
   * This is the character that introduces an expression, '~' unless setSentinal changes it.
   */
  private int sentinal = '~'; // default value

  private StreamTokenizerWithElement subTokenizer = null;
  /**
   * This is the ordinal given to the next child. Each child keeps its own in thisTokenizerOrdinal
   * for ~forIndex and ~forIsFirst.
   */
  private int subTokenizerOrdinal = 0;
  private int thisTokenizerOrdinal = 0;
  private int subTokenizerStartLine = 0;
  private StreamTokenizerWithElement superTokenizer = null;
  private String forVariableName = null;
  private int forCurrentValue;
  private String forMinValueString = null;
  private int forMinValue = 0;
  private String forMaxValueString = null;
  private int forMaxValue = 0;
  private String subTextString = null;
  private java.io.Reader subReader = null;
  private java.util.Enumeration subAssociates = null;
  private java.util.Vector subAssociatesVector = null;
  private gettablePropertyMap currentSubAssociate = null;
  /**
   * 0 marks the one-token lookahead slot as empty.
   */
  private int pushedTok = 0;
  private String pushedSval = null;
  private double pushedNval = 0;
  private int lineNumber = 1;
  /**
   * This is the line on which the line-end style is still being detected; see setLineNumber.
   */
  private int startLineNumber = 1;
  private String lineSeparator;
  private java.util.Hashtable localSymbolTable = null;

  private static String baseNumAlpha = "0123456789abcdefghijklmnopqrstuvwxyz";
  private static java.util.Hashtable asciiNamedTable = null;
  private java.util.Hashtable staticSymbolTable = null;

  // Must call init() somewhere
  //
  private void init()
  {
    // Use a very simple definition structure. All double 
    // quotes, single quotes and slashes are ordinary characters. 
    resetSyntax();
    // After resetSyntax every character is ordinary, blanks, digits, CR and LF included. A blank
    // arrives as ' ', each digit as its own character, LF as 10 (the same value as TT_EOL) and CR
    // as 13. That is why line ends are tested as TT_EOL or 13 throughout, and why a single ' '
    // token is skipped between arguments.
    wordChars('a', 'z');
    wordChars('A', 'Z');
    // Underscore joins key parts into one word, e.g. foreach_children_by_name. Digits are not word
    // characters, so a key cannot hold a literal number and numbers are spelled as names such as
    // integerTwo (see staticSymbolTable).
    wordChars('_', '_');
    wordChars(160,255);
    ordinaryChar('/');
    eolIsSignificant(true);

    // Set the initial sentinal character
    // This information is redundant.
    setSentinal(sentinal);

    // The table is static and built once by the first instance. Its keys are lowercase.
    if (asciiNamedTable == null)
    {
      asciiNamedTable = new java.util.Hashtable();
      asciiNamedTable.put("comma", ",");
      asciiNamedTable.put("newline", "\n");
      asciiNamedTable.put("quote", "\"");
      asciiNamedTable.put("apos", "'");
      asciiNamedTable.put("lt", "<");
      asciiNamedTable.put("gt", ">");
      asciiNamedTable.put("space", " ");
      asciiNamedTable.put("tab", "\t");
      asciiNamedTable.put("cr", "\r");
      asciiNamedTable.put("formfeed", "\f");
      asciiNamedTable.put("equals", "=");
      asciiNamedTable.put("exclamation", "!");
      asciiNamedTable.put("at", "@");
      asciiNamedTable.put("dollar", "$");
      asciiNamedTable.put("squigle", "~");
      asciiNamedTable.put("accent", "`");
      asciiNamedTable.put("sharp", "#");
      asciiNamedTable.put("percent", "%");
      asciiNamedTable.put("carat", "^");
      asciiNamedTable.put("amper", "&");
      asciiNamedTable.put("asterisk", "*");
      asciiNamedTable.put("lparen", "(");
      asciiNamedTable.put("rparen", ")");
      asciiNamedTable.put("minus", "-");
      asciiNamedTable.put("underscore", "_");
      asciiNamedTable.put("plus", "+");
      asciiNamedTable.put("lcurly", "{");
      asciiNamedTable.put("rcurly", "}");
      asciiNamedTable.put("lsquare", "[");
      asciiNamedTable.put("rsquare", "]");
      asciiNamedTable.put("slash", "/");
      asciiNamedTable.put("backslash", "\\");
      asciiNamedTable.put("colon", ":");
      asciiNamedTable.put("semicolon", ";");
      asciiNamedTable.put("period", ".");
      asciiNamedTable.put("question", "?");
    }

    if (staticSymbolTable == null)
    {
      staticSymbolTable = new java.util.Hashtable();
      
      staticSymbolTable.put("integerZero","0");
      staticSymbolTable.put("integerOne","1");
      staticSymbolTable.put("integerTwo","2");
      staticSymbolTable.put("integerThree","3");
      staticSymbolTable.put("integerFour","4");
      staticSymbolTable.put("integerFive","5");
      staticSymbolTable.put("integerSix","6");
      staticSymbolTable.put("integerSeven","7");
      staticSymbolTable.put("integerEight","8");
      staticSymbolTable.put("integerNine","9");
      staticSymbolTable.put("integerTen","10");
      staticSymbolTable.put("integerEleven","11");
      staticSymbolTable.put("integerTwelve","12");
      staticSymbolTable.put("integerThirteen","13");
      staticSymbolTable.put("integerFourteen","14");
      staticSymbolTable.put("integerFifteen","15");
      staticSymbolTable.put("integerSixteen","16");
      staticSymbolTable.put("integerSeventeen","17");
      staticSymbolTable.put("integerEighteen","18");
      staticSymbolTable.put("integerNineteen","19");
      staticSymbolTable.put("integerTwenty","20");
    }
  }

  // Now for the constructors
  //
  public StreamTokenizerWithElement(InputStream is, gettablePropertyMap newIModelElement)
  {
    // init must run after super, because resetSyntax and the character classes act on the stream
    // this constructor has just set up.
    super(is);
    init();
    this.transdict = newIModelElement;
    // The platform separator applies only until the first line end of the input decides it.
    this.lineSeparator = System.getProperty("line.separator");
  }

  public StreamTokenizerWithElement(java.io.Reader r, gettablePropertyMap newIModelElement)
  {
    super(r);
    init();
    this.transdict = newIModelElement;
    this.lineSeparator = System.getProperty("line.separator");
  }

  /**
   * ordinaryChar makes the sentinel a single-character token even if it was a word character.
   */
  public void setSentinal(int newSentinal)
  {
    sentinal = newSentinal;
    ordinaryChar(sentinal);
  }

  public void setIModelElement(gettablePropertyMap newIModelElement)
  {
    this.transdict = newIModelElement;
  }
  
  public int nextToken() throws java.io.IOException
  {
    int tok = 0;
    // If we are currently in a submode, then we insure that the subTokenizer
    // continues until it reaches the subtokenizer token. Then we quit.
    if (subTokenizer != null)
    {
      // While a block runs, tokens come from the child and its values are copied up so callers see
      // them on this tokenizer.
      tok = subTokenizer.nextToken();
      sval = subTokenizer.sval;
      nval = subTokenizer.nval;
      if (tok == TT_EOF)
      {
        subTokenizer = null;
        subReader.close(); // the block's text, or the included file, is done
        // tok 0 keeps the main loop going, so a child's EOF is never returned to this tokenizer's
        // caller.
        tok = 0;

        if (forVariableName != null)
        {
          forCurrentValue++;
          // The upper bound is inclusive: from integerOne to integerThree runs with 1, 2 and 3.
          if (forCurrentValue <= forMaxValue)
          {
            // The loop variable is stored as a string in the shared table before the same text is
            // replayed.
            localSymbolTable.put(forVariableName,""+forCurrentValue);
            
            subReader = new java.io.StringReader(subTextString);
            subTokenizer = new StreamTokenizerWithElement(subReader,transdict);
            subTokenizer.superTokenizer = this;
            subTokenizer.setSentinal(sentinal);
            subTokenizer.setLog(this.log);
            subTokenizer.lineSeparator = this.lineSeparator; // capture the linesep as detected
            subTokenizer.setLineNumber(subTokenizerStartLine);
            // The child gets the same Hashtable object, not a copy. Symbols it defines with
            // ~localString or ~localSet remain visible here and in later iterations. When this
            // table is null, a table the child creates stays the child's own.
            subTokenizer.localSymbolTable = localSymbolTable;
            subTokenizer.thisTokenizerOrdinal = subTokenizerOrdinal++;

            tok = subTokenizer.nextToken();
            if (tok == TT_EOF)
            { 
              tok = 0; // Translate downward internal value to lesser value
            }
            sval = subTokenizer.sval;
            nval = subTokenizer.nval;
          }
          else
          {
            subTokenizer = null;
            tok = 0; // We need this so that the subtokenizer is not grabbing our output
          }
        }
        else
        {
          // Continue while a child yields nothing at all (tok 0), so elements whose rendition is
          // empty are skipped within this one call.
          while ((subAssociates != null) && (subAssociates.hasMoreElements()) && (tok == 0))
          {
            if (subAssociates.hasMoreElements())
            {
              currentSubAssociate = (gettablePropertyMap) subAssociates.nextElement();
              subReader = new java.io.StringReader(subTextString);
              subTokenizer = new StreamTokenizerWithElement(subReader,currentSubAssociate);
              subTokenizer.superTokenizer = this;
              subTokenizer.setSentinal(sentinal);
              subTokenizer.setLog(this.log);
              subTokenizer.lineSeparator = this.lineSeparator; // capture the linesep as detected
              subTokenizer.setLineNumber(subTokenizerStartLine);
              subTokenizer.localSymbolTable = localSymbolTable;
              subTokenizer.thisTokenizerOrdinal = subTokenizerOrdinal++;

              tok = subTokenizer.nextToken();
              if (tok == TT_EOF)
              { 
                tok = 0; // Translate downward internal value to lesser value
              }
              sval = subTokenizer.sval;
              nval = subTokenizer.nval;
            }
            else
            {
              subAssociates = null;
              currentSubAssociate = null;
              subReader = null;
              tok = 0; // We need this so that the subtokenizer is not grabbing our output
            }
          }
        }
      }
    }

    // 0 means no token yet. Any other value, TT_EOF (-1) included, ends the loop and is returned.
    while (tok == 0)
    {
      if (pushedTok != 0)
      { 
        // A replayed lookahead token had its line end counted when it was read, so it skips the
        // counting below.
        tok = pushedTok;
        ttype = pushedTok;
        sval = pushedSval;
        nval = pushedNval;
        pushedTok = 0;
        pushedSval = null;
        pushedNval = 0.0;
      }
      else
      {
        // The first EOL found on the first line decides our line separator.
        // We assume that the ENTIRE file will use them consistently.
        //
        do
        {
          tok = super.nextToken();
        } while (((tok == TT_EOL) || (tok == 13)) && (lineSeparator.indexOf(tok) < 0) && (lineNumber != startLineNumber));
        pushedTok = 0; // clear the record so that we are consitent with the code below
        pushedSval = null;
        pushedNval = 0.0;
        if ((tok == TT_EOL) || (tok == 13))
        {
          // Only on the first line of this tokenizer's numbering does the first line end fix the
          // separator: CR then LF gives "\r\n", a lone CR gives "\r", and LF gives "\n".
          // setLineNumber restarts this detection for child tokenizers.
          if (lineNumber == startLineNumber)
          {
            if (tok == 13)
            { // Try to detect CR+LF
              tok = super.nextToken();
              if (tok == TT_EOL)
              {
                // We picked up a second line separator that is part
                // of a CR+LF sequence (Windows) that we must eat.
                lineSeparator = "\r\n";
              }
              else
              { // Do not swallow token if this is CR/Mac
                // It is either the beginning of the next line or undefined
                pushBack();
                lineSeparator = "\r"; // We already know we have a if (tok == 13)
              }
            }
            else
            {
              lineSeparator = "\n"; // We already know we have a TT_EOL
            }
          } // We already know we have a TT_EOL or 13
          lineNumber++;          
        } // if we got a TT_EOL or 13
      } // else of if (pushedTok != 0)
      // Without a context element, the sentinel passes through as an ordinary character.
      if ((tok == sentinal) && (transdict != null) )
      {
        // We eat the following line if the element being read is not defined
        // We can not just collapse whitespace. That would screw up our other text.
        //
        do
        {
          tok = super.nextToken();
        } while (((tok == TT_EOL) || (tok == 13)) && (lineSeparator.indexOf(tok) < 0) && (lineNumber != startLineNumber));
        // A sentinel directly before a line end consumes that line end and outputs nothing, which
        // joins this line with the next. With a two-character separator, the LF after the CR is
        // eaten as well.
        if (tok == TT_EOL || tok == 13)
        {
          lineNumber++;
          if (tok == 13 && lineSeparator.length() > 1)
          {
            // We picked up a second line separator that we must eat.
            // But there is the special case where this is the final
            // element on a page. So we do NOT swallow an EOF after it.
            //
            tok = super.nextToken();
            if (tok != TT_EOL)
            { // Do not swallow token if this is CR/Mac
              // It is either the beginning of the next line or undefined
              pushBack();
            }
          }
          tok = 0; // Eat the entire line
        }
        
        // Any other token after the sentinel is returned as it is and the sentinel is dropped, so
        // "~~" yields a single "~".
        if (tok == TT_WORD)
        {
          java.lang.Object newval = null;
          java.lang.Object testval = null;
          // The whole word is the key, underscores included. Its parts are evaluated left to
          // right, each on the result of the one before.
          String key = sval;
          // This is what is output when the final value cannot be turned into a String.
          String stringValue = sval+"??"; // a value we do not expect to have as a use case

          java.util.StringTokenizer stringTokenizer = new java.util.StringTokenizer(key,"_");
          String keyPart = null;
          boolean alreadyHaveEOL = false;
          boolean isFirstKeyToken = true;
          boolean bailEarly = false;
          newval = transdict;
          while ((stringTokenizer.hasMoreTokens()) && (!bailEarly))
          {
            keyPart = stringTokenizer.nextToken();

            // We have our own keyword to include template files
            if (keyPart.equals("include"))
            {
              java.io.File inputFile = null;
              if (stringTokenizer.hasMoreTokens())
              {
                StringBuffer filenameBuffer = new StringBuffer();
                while (stringTokenizer.hasMoreTokens())
                {
                  filenameBuffer.append(stringTokenizer.nextToken());
                  if (stringTokenizer.hasMoreTokens())
                  {
                    filenameBuffer.append('_');
                  }
                }
                // Make sure we take the rest of any line after a blank and use it as part of the filename
                // We also have to watch out for the sentinal character showing up inside of our other tokens
                do
                {
                  // This recursive call expands expressions in the rest of the line, and every
                  // token up to the line end is appended. Blanks stay inside the name, but the
                  // trim below removes them from its ends.
                  tok = nextToken(); // recurse !!
                  
                  if (tok == TT_WORD) {
                    filenameBuffer.append(sval);
                  } else if (tok == TT_NUMBER) {
                    filenameBuffer.append(nval+"");
                  } else if (tok == TT_EOL || (tok == 13))
                  {
                    lineNumber++;
                  } else {
                    filenameBuffer.append((char) tok);
                  }
                } while ((tok != TT_EOF) && (tok != TT_EOL) && (tok != 13));
                if (tok == 13)
                { // Try to detect CR+LF
                  tok = super.nextToken();
                  if (tok != TT_EOL)
                  { 
                    // Do not swallow token if this is CR/Mac
                    // It is either the beginning of the next line or undefined
                    // We did not have a CR+LF, so restore the second unknown token
                    pushBack();
                  }
                  else
                  {
                    lineNumber++;
                  }
                }
                // Ensure it is NOT eaten if it is part of the text!
                alreadyHaveEOL = true;
                String includeFile = filenameBuffer.toString();

                String sep = System.getProperty("file.separator");
                String subdirectory = "doc";
                // Child tokenizers are not given these options, so this check sees only the
                // options set on this instance.
                if (this.getOptions().toLowerCase().indexOf("-java") >= 0)
                {
                  subdirectory = ".." + sep + "Templates";
                }
                
                // With no options, "~include_header" on its own line resolves from
                // doc/header_Template.txt, using the platform's separator. With -java it resolves
                // from ../Templates/header_Template.txt.
                String templatePath = subdirectory.trim() + sep + includeFile.trim()+"_";
                templatePath = templatePath + "Template.txt";
                
                try 
                { 
                  templatePath = ModelCompiler.getEnv().pathnameForFile(templatePath);
                  
                  java.io.File cachedFile = null;
                  // File objects are reused per resolved path through ModelVisitor.templateCache.
                  cachedFile = (java.io.File) ModelVisitor.templateCache.get(templatePath);
                  if (cachedFile == null) {
                    inputFile = new java.io.File(templatePath);
                    ModelVisitor.templateCache.put(templatePath,inputFile);
                  } else {
                    inputFile = cachedFile;
                  }
                }
                catch (Exception e)
                {
                  log.println("ERROR: exception caught trying to include '"+includeFile+"' : "+e);
                  e.printStackTrace();
                }
              } else {
                log.println("ERROR: Empty ~"+keyPart+" expression. Perhaps you forgot the underscore between ~"+keyPart+" and the expression? ");
                log.println("The statement will be ignored. ");
                log.println("This was while processing " + this.transdict+" on line number "+lineNumber+".");
              }
              // If the path could not be resolved, the directive produces nothing and its line is
              // already consumed.
              if (inputFile != null)
              {
                subAssociatesVector = new java.util.Vector();
                subAssociatesVector.addElement(this.transdict);
                subAssociates = subAssociatesVector.elements();
                subTokenizerOrdinal = 0;
                // Recursion in a separate nextToken call
                currentSubAssociate = (gettablePropertyMap) subAssociates.nextElement();
                // A missing file makes FileReader throw FileNotFoundException, which leaves
                // nextToken as its declared IOException.
                subReader = new java.io.FileReader(inputFile);
                subTokenizer = new StreamTokenizerWithElement(subReader,currentSubAssociate);
                subTokenizer.superTokenizer = this;
                subTokenizer.setSentinal(sentinal);
                subTokenizer.setLog(this.log);
                subTokenizer.localSymbolTable = localSymbolTable; // We currently pick up symbols from the outer subtree
                subTokenizer.lineSeparator = this.lineSeparator; // capture the linesep as detected
                subTokenizer.thisTokenizerOrdinal = subTokenizerOrdinal++;

                tok = subTokenizer.nextToken();
                if (tok == TT_EOF)
                { 
                  tok = 0; // Translate downward internal value to lesser value
                }
                sval = subTokenizer.sval;
                nval = subTokenizer.nval;
              }
              // Make sure nothing else remains (we have processed it)
              while (stringTokenizer.hasMoreTokens())
              {
                stringTokenizer.nextToken();
              }

              break; // end processing the main while statement on this key part
            } // End the include exception if clauses
            
            // Must be first key part, and must be followed by an underscore
            // foreach or with or if is a variant grammar for this
            if (isFirstKeyToken && 
                (
                 keyPart.equals("foreach")||
                 keyPart.equals("with")||
                 keyPart.equals("include")||
                 keyPart.equals("if")||
                 keyPart.equals("for")
                 ))
            {
              String assocKeyPart = null;
              boolean evalResult = false;
              
              gettablePropertyMap nextElement = (gettablePropertyMap) newval;
              // The child numbers its lines from the line after the directive, so its error
              // messages point into this file.
              subTokenizerStartLine = lineNumber+1;
              if (stringTokenizer.hasMoreTokens()) {
                assocKeyPart = stringTokenizer.nextToken();
                java.lang.Object getVal = null;
                try
                {
                  String operator = null;
                  if (keyPart.equals("for"))
                  { // We support ~for_variableName
                    forVariableName = assocKeyPart;
                    // The grammar is ~for_var_from_A_to_B. The "from" and "to" parts are read and
                    // not checked. A and B go through simpleProperty, so they may be local
                    // symbols, properties or names such as integerFive.
                    String temp = stringTokenizer.nextToken();  // from
                    // This next bit can be a value or literal number
                    forMinValueString = simpleProperty(stringTokenizer.nextToken(),stringTokenizer);
                    temp = stringTokenizer.nextToken();  // to
                    forMaxValueString = simpleProperty(stringTokenizer.nextToken(),stringTokenizer);
                    // A bound that is not an integer throws here and is reported by the catch
                    // below as '?'.
                    forMinValue = Integer.parseInt(forMinValueString);
                    forMaxValue = Integer.parseInt(forMaxValueString);
                  } else {
                    // A null variable name tells the EOF handling at the top of nextToken that
                    // this block iterates associates, not numbers.
                    forVariableName = null; // this block is no for loop
                	if (keyPart.equals("if")
                			&& (assocKeyPart.equalsIgnoreCase("defined")
                					|| assocKeyPart.equalsIgnoreCase("notDefined")))
                	{ // We support ~if_defined_propertyName
                		operator = assocKeyPart;
                		assocKeyPart = stringTokenizer.nextToken();
                	}
	                if (getVal == null && localSymbolTable != null)
	                {
	                  getVal = localSymbolTable.get(assocKeyPart);
	                }
	                if (getVal == null)
	                {
	                  getVal = transdict.get(assocKeyPart);
	                }
	                if (getVal == null && localSymbolTable != null)
	                {
	                  getVal = localSymbolTable.get(assocKeyPart);
	                }
	                // Only ~if_defined and ~if_notDefined accept a missing value; every other form
	                // stops here.
	                if (getVal == null && !(keyPart.equals("if")
                			&& (operator != null
            					&& (operator.equalsIgnoreCase("defined") || operator.equalsIgnoreCase("notDefined")))))
	                {
	                  log.println("ERROR: Null value returned from lookup ~"+keyPart+"_"+assocKeyPart+" for "+transdict+" on line number "+lineNumber+".");
	                  // The error shows in the output as a single '?'. Nothing of the block has
	                  // been read yet.
	                  return '?';
	                }
	                if (keyPart.equals("if"))
	                { // Comparison operator
	                  if (operator == null)
	                  {
	                    operator = stringTokenizer.nextToken();
	                  }
	                  // "count" applies only to list values. Walking an Enumeration to count it
	                  // leaves it at its end.
	                  if (getVal != null && (getVal instanceof java.util.Enumeration || getVal instanceof java.util.Vector) && operator.equalsIgnoreCase("count"))
	                  {
	                    operator = stringTokenizer.nextToken(); // skip the "count"
	                    if (getVal instanceof java.util.Vector) {
	                      getVal = ((java.util.Vector) getVal).elements(); // cast as Vector, pull Enumeration
	                    }
	                    java.util.Enumeration anEnum = (java.util.Enumeration) getVal;
	                    int counter = 0;
	                    while (anEnum.hasMoreElements())
	                    {
	                      anEnum.nextElement(); // We just read the elements until we go off the end
	                      counter++;
	                    }
	                    getVal = ""+counter; // The Enumeration becomes a String with the count value
	                       // now act the same as any other string
	                  } // We have the operator properly extracted
                      String lookupValueString = null;
	            	  String valueString = null;
	            	  if (stringTokenizer.hasMoreTokens())
	            	  {
	            		  valueString = stringTokenizer.nextToken();
	            	  } else {
	            		  // With no value part, the comparison is made against "".
	            		  valueString = "";  // no value operators are treated as raw boolean
	            	  }
	            	  // ~if_sep_equals_asciiNamed_comma compares against ",". The name is
	            	  // lowercased before lookup, and an unknown name stays as the lowercased
	            	  // text.
	            	  if (valueString.equalsIgnoreCase("asciiNamed"))
	            	  {
	            		if (stringTokenizer.hasMoreTokens())
	            		{
	            			valueString = stringTokenizer.nextToken().toLowerCase();
	            		} else {
	            			valueString = "";  // no subexpression to lookup in a table => raw boolean
	            		}
	            		lookupValueString = (String) asciiNamedTable.get(valueString);
	            	  }
                      if (lookupValueString != null) 
                      {
                    	valueString = lookupValueString;
                      }
                      else if (valueString.equalsIgnoreCase("integerZero")) {
                        valueString = "0";
                      } else if (valueString.equalsIgnoreCase("integerOne")) {
                        valueString = "1";
                      } else if (valueString.equalsIgnoreCase("integerTwo")) {
                        valueString = "2";
                      } else if (valueString.equalsIgnoreCase("integerThree")) {
                        valueString = "3";
                      } else if (valueString.equalsIgnoreCase("integerFour")) {
                        valueString = "4";
                      } else if (valueString.equalsIgnoreCase("integerFive")) {
                        valueString = "5";
                      } else if (valueString.equalsIgnoreCase("integerSix")) {
                        valueString = "6";
                      } else if (valueString.equalsIgnoreCase("integerSeven")) {
                        valueString = "7";
                      } else if (valueString.equalsIgnoreCase("integerEight")) {
                        valueString = "8";
                      } else if (valueString.equalsIgnoreCase("integerNine")) {
                        valueString = "9";
                      } else if (valueString.equalsIgnoreCase("integerTen")) {
                        valueString = "10";
                      } else if (valueString.equalsIgnoreCase("integerEleven")) {
                        valueString = "11";
                      } else if (valueString.equalsIgnoreCase("integerTwelve")) {
                        valueString = "12";
                      } else if (valueString.equalsIgnoreCase("integerThirteen")) {
                        valueString = "13";
                      } else if (valueString.equalsIgnoreCase("integerFourteen")) {
                        valueString = "14";
                      } else if (valueString.equalsIgnoreCase("integerFifteen")) {
                        valueString = "15";
                      } else if (valueString.equalsIgnoreCase("integerSixteen")) {
                        valueString = "16";
                      } else if (valueString.equalsIgnoreCase("integerSeventeen")) {
                        valueString = "17";
                      } else if (valueString.equalsIgnoreCase("integerEighteen")) {
                        valueString = "18";
                      } else if (valueString.equalsIgnoreCase("integerNineteen")) {
                        valueString = "19";
                      } else if (valueString.equalsIgnoreCase("integerTwenty")) {
                        valueString = "20";
                      } else if (valueString.equalsIgnoreCase("property")) {
	            		  String nameString = null;
	            		  if (stringTokenizer.hasMoreTokens()) {
		            		  nameString = stringTokenizer.nextToken(); // nameString e.g. semantics
		            	  }
		            	  java.lang.Object propVal = null;
		            	  if (propVal==null && localSymbolTable != null)
		            	  { // local symbols (which might be cached values from the model) override others
		            		  propVal = localSymbolTable.get(nameString);
		            	  }
		            	  if (propVal==null)
		            	  {
		            	    propVal = transdict.get(nameString); // use the actual value we looked up above
		            	  }
		            	  if (propVal == null) {
		            		log.println("ERROR: Null value returned from lookup property "+nameString+" in ~if expression "+assocKeyPart+" for "+transdict+" on line number "+lineNumber+".");
		 		            return '?';
		            	  }
		            	  valueString = (String) propVal;
	            	  }
	            	  if (!operator.equalsIgnoreCase("defined") && !operator.equalsIgnoreCase("notDefined"))
                      {
	                	  // Every operator except defined and notDefined needs a String value.
	                	  if (!(getVal instanceof String))
	                	  {
	                	    if (getVal instanceof String && ((String)getVal).length()==0)
		                    {
		                	  log.println("ERROR: An empty value was returned from lookup ~if_"+assocKeyPart+" for "+transdict+" on line number "+lineNumber+" when it should have been an objects of some kind.");
		                    }
		                    else
		                    {
		                	  log.println("ERROR: An object of class "+getVal.getClass().getName()+" was returned from lookup ~if_"+assocKeyPart+" for "+transdict+" on line number "+lineNumber+" when it should have been a String.");
		                    }
		                    log.println("      The value of the object is: '"+getVal+"'.");
			                return '?';
	                	  }
	                  
	                  // equals and notEquals are case-sensitive; the IgnoreCase forms are not.
	                  if (operator.equalsIgnoreCase("equals") || operator.equalsIgnoreCase("eq"))
                	  {
                		  if (valueString.equals((String)getVal))
		                  {
		                    evalResult = true;
		                  }
		                }
		                else if (operator.equalsIgnoreCase("equalsIgnoreCase"))
		                {
		                  if (valueString.equalsIgnoreCase((String)getVal))
		                  {
		                    evalResult = true;
		                  }
		                }
		                else if (operator.equalsIgnoreCase("notEquals") || operator.equalsIgnoreCase("ne"))
		                {
		                  if (valueString.equals((String)getVal))
		                  {
		                    evalResult = false;
		                  }
		                  else
		                  {
		                    evalResult = true;
		                  }
		                }
		                else if (operator.equalsIgnoreCase("notEqualsIgnoreCase"))
		                {
		                  if (valueString.equalsIgnoreCase((String)getVal))
		                  {
		                    evalResult = false;
		                  }
		                  else
		                  {
		                    evalResult = true;
		                  }
		                }
		                else if (operator.equalsIgnoreCase("greaterThan") || operator.equalsIgnoreCase("greaterThanOrEqual")
		                		|| operator.equalsIgnoreCase("lessThan") || operator.equalsIgnoreCase("lessThanOrEqual")
		                		|| operator.equalsIgnoreCase("gt") || operator.equalsIgnoreCase("ge")
		                		|| operator.equalsIgnoreCase("lt") || operator.equalsIgnoreCase("le"))
		                {
		                  // We have a more expesive comparison for these less-equal and greater-then
		                  
		                  boolean exceptionCaught = false;
		                  // Both sides are parsed as int. With size "12", ~if_size_gt_integerTen
		                  // is true. If either side fails to parse, the test is false.
		                  int right = 0;
		                  try {
	                		right = Integer.parseInt(valueString);
	                      } catch (Exception e)
	                      {
	                        exceptionCaught = true;
	                        log.println("ERROR: Exception caught trying to evaluate right hand operator for ~"+key+" for "+transdict+" on line number "+lineNumber+" Exception is: "+e);
	                        log.println("       The input value being converted to a number was: "+valueString);
	                        // fall through now and we should be ok
	                      }
		                  int left = 0;
		                  try {
		                	left = Integer.parseInt((String)getVal);
		                  } catch (Exception e)
		                  {
		                    exceptionCaught = true;
		                    log.println("ERROR: Exception caught trying to evaluate left hand operator for ~"+key+" for "+transdict+" on line number "+lineNumber+" Exception is: "+e);
		                    log.println("       The input value being converted to a number was: "+((String)getVal));
		                    // fall through now and we should be ok
		                  }
		                  evalResult = false;
		                  if (!exceptionCaught)
                          {

                			if (operator.equalsIgnoreCase("greaterThan") || operator.equalsIgnoreCase("gt"))
                			{
                  			  if (left > right)
                    		  {
                  		        evalResult = true;
                    		  }
                			}
                			else if (operator.equalsIgnoreCase("greaterThanOrEqual") || operator.equalsIgnoreCase("ge"))
                			{
                			  if (left >= right)
                			  {
                				evalResult = true;
                			  }
                			}
                			else if (operator.equalsIgnoreCase("lessThan") || operator.equalsIgnoreCase("lt"))
                			{
                  			  if (left < right)
                    		  {
                  		        evalResult = true;
                    		  }
                			}  
                			else if (operator.equalsIgnoreCase("lessThanOrEqual") || operator.equalsIgnoreCase("le"))
                			{
                			  if (left <= right)
                			  {
                				evalResult = true;
                			  }
                			}
                          
                		  }
		                }
		                else if (operator.equalsIgnoreCase("contains") || operator.equalsIgnoreCase("doesNotContain"))
		                {
		                  // We have a more expesive comparison
		                  
		                  if (((String)getVal).indexOf(valueString)>= 0)
		                  {
		                    evalResult = true;
		                  } else {
		                    evalResult = false;
		                  }
		                  if (operator.equalsIgnoreCase("doesNotContain"))
		                  {
		                    evalResult = !evalResult;
		                  }
		                }
		                else if (operator.equalsIgnoreCase("containsIgnoreCase") || operator.equalsIgnoreCase("doesNotContainIgnoreCase"))
		                {
		                  // We have a more expesive comparison
		                  
		                  String quickways = ((String)getVal).toUpperCase();
		                  if (quickways.indexOf(valueString.toUpperCase())>= 0)
		                  {
		                    evalResult = true;
		                  } else {
		                    evalResult = false;
		                  }
		                  if (operator.equalsIgnoreCase("doesNotContainIgnoreCase"))
		                  {
		                    evalResult = !evalResult;
		                  }
		                }
		                else if (operator.equalsIgnoreCase("beginsWith"))
		                {
		                  // We have a more expesive comparison
		                  
		                  if (((String)getVal).indexOf(valueString)==0)
		                  {
		                    evalResult = true;
		                  } else {
		                    evalResult = false;
		                  }
		                }
		                else if (operator.equalsIgnoreCase("endsWith"))
		                {
		                  // We have a more expesive comparison
		                  
		                  if (((String)getVal).endsWith(valueString))
		                  {
		                    evalResult = true;
		                  } else {
		                    evalResult = false;
		                  }
		                }
		                else if (operator.equalsIgnoreCase("isUpcase") || operator.equalsIgnoreCase("isNotUpcase"))
		                {
		                  // We have a more expesive comparison
		                  
		                  String testString = ((String)getVal);
		                  if (testString.equals(testString.toUpperCase()))
		                  {
		                    evalResult = true;
		                  } else {
		                    evalResult = false;
		                  }
		                  if (operator.equalsIgnoreCase("isNotUpcase"))
		                  {
		                    evalResult = !evalResult;
		                  }
		                }
		                else if (operator.equalsIgnoreCase("isDowncase") || operator.equalsIgnoreCase("isNotDowncase"))
		                {
		                  // We have a more expesive comparison
		                  
		                  String testString = ((String)getVal);
		                  if (testString.equals(testString.toLowerCase()))
		                  {
		                    evalResult = true;
		                  } else {
		                    evalResult = false;
		                  }
		                  if (operator.equalsIgnoreCase("isNotDowncase"))
		                  {
		                    evalResult = !evalResult;
		                  }
		                }
		                else if (operator.equalsIgnoreCase("isCamelcase") || operator.equalsIgnoreCase("isNotCamelcase"))
		                {
		                  // We have a more expesive comparison
		                  
		                  String original = ((String)getVal);
                          // "Foo" and "F" count as camel case, "FOO" and "foo" do not. An empty
                          // value makes substring throw, which the outer catch turns into '?'.
                          String one = original.substring(0,1);
                          String rest = original.substring(1);
                          String camel = one.toUpperCase()+rest;
		                  if ((original.equals(camel)) && 
		                		  (
		                		    (!camel.equals(original.toUpperCase()) || (camel.length() <= 1))
		                		   )
		                     )
		                  {
		                    evalResult = true;
		                  } else {
		                    evalResult = false;
		                  }
		                  if (operator.equalsIgnoreCase("isNotCamelcase"))
		                  {
		                    evalResult = !evalResult;
		                  }
		                }
		                else if (operator.equalsIgnoreCase("isEmpty") || operator.equalsIgnoreCase("isNotEmpty"))
		                {
		                  // An empty string is empty. Any non-empty string, even one of blanks, is
		                  // not.
		                  if (getVal != null && ((String)getVal).length()>0)
		                  {
		                    evalResult = false;
		                  } else {
		                    evalResult = true;
		                  }
		                  if (operator.equalsIgnoreCase("isNotEmpty"))
		                  {
		                    evalResult = !evalResult;
		                  }
		                }
		                else
		                {
		                  log.println("ERROR: An unsupported operator ("+operator+") was used in a ~if_"+assocKeyPart+" for "+transdict+" on line number "+lineNumber+".");
		                  return '?';
		                }
	                  } else { // if else of defined or notDefined
	                	  // Note that anything other than null is defined
                          evalResult = (getVal != null);
                          if (operator.equalsIgnoreCase("notDefined"))
                          {
                            evalResult = !evalResult;
                          }
	                  }
		                
	                  // A true test runs the block once in this same context. A false one leaves
	                  // no associates, so the text is captured below and then dropped.
	                  if (evalResult)
	                  {
	                    subAssociatesVector = new java.util.Vector();
	                    subAssociatesVector.addElement(this.transdict);
	                    subAssociates = subAssociatesVector.elements();
	                    // An ~if child inherits this tokenizer's own ordinal, so ~forIndex inside
	                    // an ~if inside a ~foreach still reports the enclosing loop's position.
	                    subTokenizerOrdinal = thisTokenizerOrdinal;
	                  } else {
	                    subAssociates = null; // Needed for looping, eats line and skips forward
	                  }
	                } else if (keyPart.equals("with")) {
	                  // We need to just eat until the terminator and then send our string down recursively
	                  if (getVal instanceof gettablePropertyMap)
	                  {
	                    subAssociatesVector = new java.util.Vector();
	                    subAssociatesVector.addElement(getVal);
	                    subAssociates = subAssociatesVector.elements();
	                    // The element found becomes the context of the block, which runs once.
	                    subTokenizerOrdinal = thisTokenizerOrdinal;
	                  }
	                  else if (getVal instanceof String && ((String)getVal).length()==0)
	                  {
	                    log.println("ERROR: An empty value was returned from lookup ~with_"+assocKeyPart+" for "+transdict+" on line number "+lineNumber+" when it should have been an objects of some kind.");
	                    log.println("      The value of the object is: '"+getVal+"'.");
	                    return '?';
	                  }
	                  else
	                  {
	                    log.println("ERROR: An object of class "+getVal.getClass().getName()+" was returned from lookup ~with_"+assocKeyPart+" for "+transdict+" on line number "+lineNumber+" when it should have been an object of some kind.");
	                    log.println("      The value of the object is: '"+getVal+"'.");
	                    return '?';
	                  }
	                } else { // is a foreach, or include
	                  subAssociatesVector = null;
	                  if (getVal instanceof java.util.Vector)
	                  {
	                    getVal = ((java.util.Vector)getVal).elements();
	                  }
	                  if (getVal instanceof java.util.Enumeration)
	                  {
	                    subAssociates = (java.util.Enumeration) getVal;
	                    subTokenizerOrdinal = 0;
			      	    // If we have an optional generalized ~orderby phrase (1 static key)
	                    if (stringTokenizer.hasMoreElements())
	                    {
	                    	String maybeByPart = stringTokenizer.nextToken();
	                    	if (maybeByPart.equalsIgnoreCase("by") || maybeByPart.equalsIgnoreCase("byNumber") || maybeByPart.equalsIgnoreCase("orderby") || maybeByPart.equalsIgnoreCase("byDescending"))
	                    	{
	                    		String orderbyKey = stringTokenizer.nextToken();
	                      		if (orderbyKey.length() > 0)
	                      		{
	                      			subAssociatesVector = new Vector();
	                      			java.util.Vector strings = new java.util.Vector();
	                      			java.util.Vector keys = new java.util.Vector();
	                      			java.util.Locale english = new java.util.Locale("en","");
	                      			java.text.Collator collator = java.text.Collator.getInstance(english);
	                      			// With SECONDARY strength, accent differences count and case
	                      			// differences do not.
	                      			collator.setStrength(java.text.Collator.SECONDARY);
	                      		    java.text.CollationKey keyValue = null;

	                      			while (subAssociates.hasMoreElements())
			                      	{
	                      			  gettablePropertyMap modelElement = (gettablePropertyMap) subAssociates.nextElement();
			                      	  String keyString = (String)modelElement.get(orderbyKey);
			                      	  // Elements lacking the ordering property are left out of the
			                      	  // ordered list entirely.
			                      	  if (keyString != null)
			                      	  {
			                      		if (maybeByPart.equalsIgnoreCase("byNumber"))
			                      		{
			                      			  // Keys compare as text, so numbers are left-padded
			                      			  // with zeros to eight characters: "42" becomes
			                      			  // "00000042" and sorts before "00000100". A key
			                      			  // longer than eight characters makes substring
			                      			  // throw, which reaches the catch below.
			                      			  keyString = "00000000".substring(keyString.length())+keyString;
			                      		}
			                      	    keyValue = collator.getCollationKey(keyString);
			                      	    // Starting above 0 makes the first element, facing an
			                      	    // empty list, go to the end.
			                      	    int diff = 1; // placeholder for a value > 0
			                      	    for (int i=0;i<strings.size();i++)
			                      	    {
			                      	      java.text.CollationKey oldKeyValue = (java.text.CollationKey) keys.elementAt(i);
			                      	      diff = keyValue.compareTo(oldKeyValue);
				                      	  if (maybeByPart.equalsIgnoreCase("byDescending"))
				                      	  {
				                      		  diff = -diff;
				                      	  }
			                      	      // Ties insert before the existing equal key, so equal
			                      	      // keys come out in reverse input order. For input b, a,
			                      	      // b the order is a, b(second), b(first), descending
			                      	      // included.
			                      	      if (diff <= 0)
			                      	      {
			                      	        strings.insertElementAt(keyString, i);
			                      	        keys.insertElementAt(keyValue, i);
			                      	        // Add instead at the same offset
			                      	        subAssociatesVector.insertElementAt(modelElement,i);
			                      	        break;
			                      	      }
			                      	    }
			                      	    if (diff > 0)
			                      	    { // Need to add at the end of the list as 'greater than' all others
			                      	      strings.addElement(keyString);
			                      	      keys.addElement(keyValue);
			                      	      subAssociatesVector.addElement(modelElement);
			                      	    }
			                      	  } // end test of keyString being non-null
			                      	} // end iterating through all associates
			                      	subAssociates = subAssociatesVector.elements();
			                        subTokenizerOrdinal = 0;
			                      } // end test of ORDERBY key being non-null
	                    	} // end of test of an optional ORDERBY
	                    } // end looking for any optional associates key
	                  } else { // that wasn't an Enumeration
                        if (getVal instanceof String && ((String)getVal).length()==0)
                        {
                          log.println("ERROR: An empty value was returned from lookup ~foreach_"+assocKeyPart+" for "+transdict+" on line number "+lineNumber+" when it should have been a list of objects of some kind.");
                        }
                        else
                        {
                          log.println("ERROR: An object of class "+getVal.getClass().getName()+" was returned from lookup ~foreach_"+assocKeyPart+" for "+transdict+" on line number "+lineNumber+" when it should have been a list of objects of some kind.");
                          log.println("      The value of the object is: '"+getVal+"'.");
                        }
	                    return '?';
	                  }
	                } // end the determinination if we are a 'with', or a 'foreach' or an include
                  } // end the determination if we are and if or for or with, and what or't
                } catch (Exception e) {
                  log.println("ERROR: Exception caught trying to lookup ~"+keyPart+"_"+assocKeyPart+" for "+transdict+" on line number "+lineNumber+" Exception is: "+e);
                  return '?';
                }
              } else {
                log.println("ERROR: Empty ~"+keyPart+" expression. Perhaps you forgot the underscore between ~"+keyPart+" and the expression? ");
                log.println("The block will be ignored. ");
                log.println("This was while processing " + this.transdict+" on line number "+lineNumber+".");
                // The block text below is still consumed even though nothing will run it.
                evalResult = false;
              }

              // Assume we need a subreader
              StringWriter subTextWriter = new StringWriter();
              //
              if (!alreadyHaveEOL)
              { // Do not capture, we skip the remainder of the current line
                do {
                  tok = super.nextToken();
                  if (tok == TT_EOL || (tok == 13))
                  {
                    lineNumber++;
                  }
                } while ((tok != TT_EOF) && (tok != TT_EOL) && (tok != 13));
                if (tok == 13)
                { // Try to detect CR+LF
                  tok = super.nextToken();
                  if (tok != TT_EOL)
                  {
                    // It is either the beginning of the next line or undefined
                    // Do not swallow token if this is CR/Mac
                    // We did not have a CR+LF, so restore the second unknown token
                    this.pushBack();
                  }
                  else
                  {
                    lineNumber++;
                  }
                }
              }

              // Now gather the block text up to the matching end marker
              //
              int previous_tok = 0;
              // Block text is read raw through super.nextToken with no expansion and no lookahead.
              // Expressions inside it are expanded later by the child tokenizer that replays the
              // captured text.
              while ((tok = super.nextToken()) != TT_EOF)
              {
                if ((tok != TT_EOL) && (tok != 13) || (lineSeparator.indexOf(tok) >= 0) || (lineNumber == startLineNumber))
                {
	                if (tok == TT_EOL || (tok == 13))
	                {
	                  lineNumber++;
	                }
	  
	                if (tok == sentinal)
	                {
	                  // We check to see if we should stop, otherwise we just save the value in
	                  // in the buffer.
	                  //
	                  tok = super.nextToken(); // We do not allow recusrion at this level since we are just capturing output
                      if (tok == TT_EOL || (tok == 13))
  	                  {
  	                    lineNumber++;
  	                  }
	                  if (tok == TT_WORD)
	                  {
	                    // The block ends at the first "~endforeach" or at "~end" followed by this
	                    // exact key, whatever the block kind. For example, ~if_kind_equals_Class
	                    // closes with ~endforeach or ~endif_kind_equals_Class. No nesting depth is
	                    // counted, so a nested block must close with its own full end key, or it
	                    // ends the outer capture early.
	                    if ((sval.equals("endforeach") || sval.equals("end"+key)))
	                    {
	                      break;
	                    }
	                  }
                      // Sentinals can be embedded in expressions - output them as-is, we will process this later
                      subTextWriter.write((char)sentinal);
	                }
	                if (tok == TT_WORD)
	                {
	                 subTextWriter.write(sval);
	                }
	                else if (tok == TT_NUMBER)
	                {
	                 subTextWriter.write(nval+" ");
	                }
	                else if (tok == TT_EOL)
	                {
		             // If the last one we found was a 13, output the raw character, else the line separator
		             if (previous_tok != 13)
		             {
		               subTextWriter.write(lineSeparator);
		             }
		             else
		             {
		               subTextWriter.write((char)tok);
		             }
	                }
	                else
	                {
	                 // Default case for all other internal conditions
	                 subTextWriter.write((char)tok);
	                }
	                // Now save the last token we processed
	                previous_tok = tok;
                } // end if we should allow EOL to be significant
              } // end of while loop to gather text

              // The rest of the end-marker line is dropped as well.
              if (tok != TT_EOF)
              {
                do {
                  tok = super.nextToken(); // Eat through the end of the line
                  if (tok == TT_EOL || (tok == 13))
  	              {
  	                lineNumber++;
  	              }
                } while ((tok != TT_EOF) && (tok != TT_EOL) && (tok != 13));
              }
              if (tok == 13)
              { // Try to detect CR+LF
                tok = super.nextToken();
                if (tok != TT_EOL)
                {
                  // It is either the beginning of the next line or undefined
                  // Do not swallow token if this is CR/Mac
                  // We did not have a CR+LF, so restore the second unknown token
                  this.pushBack();
                }
                else
                {
                  lineNumber++;
                }
              }
              tok = 0;

              subTextWriter.close();
              // The captured text is kept so each iteration or element can replay it with a fresh
              // StringReader.
              subTextString = subTextWriter.toString();
              subReader = new java.io.StringReader(subTextString);

              tok = 0;
              if (keyPart.equals("for"))
              {
                  if (localSymbolTable == null)
                  {
                    localSymbolTable = new java.util.Hashtable();
                  }
                  forCurrentValue = forMinValue;
                  // When the lower bound exceeds the upper one, the block runs zero times.
                  if (forCurrentValue <= forMaxValue)
                  {
                    localSymbolTable.put(forVariableName,""+forCurrentValue);

                    subReader = new java.io.StringReader(subTextString);
                    // The body of a ~for runs in the current context, with only the loop variable
                    // changing.
                    subTokenizer = new StreamTokenizerWithElement(subReader,nextElement);
                    subTokenizer.superTokenizer = this;
                    subTokenizer.setSentinal(sentinal);
                    subTokenizer.setLog(this.log);
                    subTokenizer.lineSeparator = this.lineSeparator; // capture the linesep as detected
                    subTokenizer.setLineNumber(subTokenizerStartLine);
                    subTokenizer.localSymbolTable = localSymbolTable;
                    subTokenizer.thisTokenizerOrdinal = subTokenizerOrdinal++;
                    
                    tok = subTokenizer.nextToken();
                    if (tok == TT_EOF)
                    { 
                      tok = 0;
                    }
                    sval = subTokenizer.sval;
                    nval = subTokenizer.nval;
                  }
                  
                } else {
                  // Recursion in a separate nextToken call
                  while ((subAssociates != null) && (subAssociates.hasMoreElements()) && (tok == 0))
                  {
                    if ((subAssociates != null) && (subAssociates.hasMoreElements()))
                    {
                      currentSubAssociate = (gettablePropertyMap) subAssociates.nextElement();
                      subReader = new java.io.StringReader(subTextString);
                      subTokenizer = new StreamTokenizerWithElement(subReader,currentSubAssociate);
                      subTokenizer.superTokenizer = this;
                      subTokenizer.setSentinal(sentinal);
                      subTokenizer.setLog(this.log);
                      subTokenizer.lineSeparator = this.lineSeparator; // capture the linesep as detected
                      subTokenizer.setLineNumber(subTokenizerStartLine);
                      subTokenizer.localSymbolTable = localSymbolTable;
                      subTokenizer.thisTokenizerOrdinal = subTokenizerOrdinal++;
                      
                      tok = subTokenizer.nextToken();
                      if (tok == TT_EOF)
                      { 
                        tok = 0; // Translate to lesser value
                      }
                      sval = subTokenizer.sval;
                      nval = subTokenizer.nval;

                    }
                  } // end while loop to process all elements
                } // End of if clause testing for for loop versus anything else
                // A block directive ends key processing, so any parts after it are ignored.
                break; // breaks the while loop that is iterating over elements of our expression
              } // end checking if we found a foreach/with/if expression

              // else, we have an explicit expression (simple or otherwise) that we will process,
              //
              if (keyPart.startsWith("local")) {
                java.lang.Object before = newval;
                testval = simpleOperator1(newval,key,stringTokenizer,keyPart);
                if (testval == this.bailEarly) {
                  bailEarly = true;  // Boolean value to support exiting the loop of iterating through elements
                }
                if (testval != operatorNotImplemented) {
                  newval = testval;
                } else {
                  newval = before;
                }
              }
              else {
            	// To avoid that conditional bracket above, we set this up so the next test will fire
            	testval = operatorNotImplemented;
              }
              // Operators are tried before property lookup, so a part that names an operator is
              // applied as that operator. "length" on a non-String falls through to the property
              // lookup.
              if (testval == operatorNotImplemented) {
                java.lang.Object before = newval;
                testval = simpleOperator2(newval,key,stringTokenizer,keyPart);
                if (testval == this.bailEarly) {
                  bailEarly = true; // Boolean value to support exiting the loop of iterating through elements
                }
                if (testval != operatorNotImplemented) {
                  newval = testval;
                } else {
                  newval = before;
                }
              }
              gettablePropertyMap nextElement = null;  // In the case of an expression that is not a property doesnot get assigned
              // Here a part is a property of the current value. ~parent_name needs "parent" to be
              // a model element and then reads its "name".
              if (testval == operatorNotImplemented) {
                if (!(newval instanceof gettablePropertyMap))
                {
                  if (newval instanceof String && ((String)newval).length()==0)
                  {
                    log.println("ERROR: An empty value was was used in place of a model element when referencing ~"+keyPart+" on line number "+lineNumber+".");
                  }
                  else
                  {
                    log.println("ERROR: An object of class "+newval.getClass().getName()+" was used in place of a model element when referencing ~"+keyPart+" on line number "+lineNumber+".");
                  }
                  log.println("      The object is: '"+newval+"'.");
                  if (newval != transdict)
                  {
                    log.println("  The overall context was " + transdict + " named " + transdict.get("fullName"));
                  }
                  return '?';
                }

                try {
                  nextElement = (gettablePropertyMap) newval;
                  if (nextElement == null)
                  {
                    log.println("ERROR: Unable to lookup ~"+keyPart+" for an undefined object "+newval + " on line number "+lineNumber+".");
                    if (newval != transdict)
                    {
                     log.println("  The overall context was " + transdict + " named " + transdict.get("fullName"));
                    }
                    
                  }
                }
                catch (Exception e) {
                  log.println("ERROR: Exception caught trying to lookup ~"+keyPart+" for "+nextElement+" on line number "+lineNumber+" Exception is: "+e);
                  return '?';
                }
                if (nextElement == null) {
                  log.println("ERROR: Unable to lookup ~"+keyPart+" for an undefined object "+" on line number "+lineNumber+".");
                  return '?';
                }
                try {
                  // For plain key parts the element's own property wins and local symbols are only
                  // a fallback. ~if, ~with and ~foreach look in local symbols first (see the
                  // lookup before this).
                  newval = nextElement.get(keyPart);
                  if (newval == null && localSymbolTable != null)
                  {
                    newval = localSymbolTable.get(keyPart);
                  }
                }
                catch (Exception e)
                {
                  log.println("ERROR: Exception caught trying to lookup ~"+keyPart+" for "+nextElement+" on line number "+lineNumber+" Exception is: "+e);
                  log.println("       The overall context was " + transdict + " named " + transdict.get("fullName"));
                  if (nextElement != null && nextElement != transdict)
                  {
                    log.println("       But the more specific context was " + nextElement + " named " + nextElement.get("fullName"));
                  }
                  return '?';
                }
              } // end test of an operator that was not implemented
            isFirstKeyToken = false;
            // An unknown key is logged with the best available name of the context and then output
            // raw as sentinel plus key. Operators that return null, such as an unknown ~asciiNamed
            // name or an unset ~System property, also end up here.
            if (newval == null) {
              log.println("ERROR: Undefined key encountered on line "+lineNumber+": "+key);
              log.println("       The overall context was " + transdict + " named " + transdict.get("fullName"));
              if (nextElement != null && nextElement != transdict)
              {
                log.println("       But the more specific context was " + nextElement);
              }
              if (nextElement instanceof gettablePropertyMap)
              {
                String uniqueId = (String) nextElement.get("uniqueId");
                if (uniqueId != null && uniqueId.length() > 0)
                {
                  log.println("   Which has the uniqueId of "+uniqueId);
                } else {
                  String fullName = (String) nextElement.get("fullName");
                  if (fullName != null && fullName.length() > 0)
                  {
                    log.println("   Which is named "+fullName);
                  } else {
                    String name = (String) nextElement.get("name");
                    if (name != null && name.length() > 0)
                    {
                     log.println("   Which is named "+name);
                    }
                  }
                }
              }
              sval = key;
              // pushBack replays ttype, so ttype must read TT_WORD for the next super.nextToken to
              // return the key itself. The caller first receives the sentinel and then the key, so
              // "~nosuch" passes through unchanged.
              ttype = TT_WORD;
              // Push the key back and return the sentinal so the raw text is output
              this.pushBack();
              return this.sentinal;
            } // end test of newval being null

            // More parts remain, so the current value becomes the subject of the next part.
            if (stringTokenizer.hasMoreTokens())
            {
              // keep looping to dereference other model elements
              continue;
            } // end test of getting missed ~operator parts
            
            // we have more than just part of the tuple, so now represent that as a string
            try {
              // A value that is not a String, such as a model element, throws here, and the output
              // becomes the key followed by "??", e.g. "parent??".
              stringValue = new String((String)newval);
            }
            catch (Exception e)
            {
              log.println("ERROR: Exception caught trying to convert value ("+newval+") to string: "+e);
              log.println("       This occured on line "+lineNumber+" while evaluating "+key);
            }

            tok = TT_WORD;
            sval = stringValue;
            nval = 0.0;
            break; // out of the loop for processing text
          } // end while loop trying to process WS delimited expression as a substitution
          // The lookahead below overwrites sval, nval and ttype through super.nextToken, so the
          // expression's result is saved first.
          int savetok = tok;
          String savesval = sval;
          double savenval = nval;
          // Look ahead one token: a '.' right after the expression is swallowed,
          // anything else is kept for the next call.
          // Do not do it if this was one of our "recursive" tokens
          if (
              (keyPart != null) &&
              (!(
                     (keyPart.equals("foreach"))||
                     (keyPart.equals("include"))||
                     (keyPart.equals("with"))||
                     (keyPart.equals("if"))||
                     (keyPart.equals("ignore"))||
                     (keyPart.equals("for"))
                   )
              )
             )
          {
            tok = super.nextToken();
            if (tok == TT_EOL || (tok == 13))
            {
              lineNumber++;
            }
            // A '.' right after an expression is swallowed. This lets a word follow an expression
            // directly: "~name.s" gives "Bobs" for name "Bob", whereas "~names" would be read as
            // the key "names".
            if (tok != '.')
            {
              pushedTok = tok;
              pushedSval = sval;
              pushedNval = nval;
            }
          }
          // Make the regular return criteria proper
          tok = savetok;
          ttype = tok;
          sval = savesval;
          nval = savenval;

          // A key ending in "_" pads its value with blanks to the key's full length. For example,
          // ~name______ (10 characters) with value "Bob" gives "Bob" followed by 7 blanks. Longer
          // values are not cut. Keys of one or two characters are left alone.
          if (key.length() > 2)
          {
            String lastChar = key.substring(key.length()-1);
      	  	if (lastChar.equals("_"))
      	  	{
      	  	  // If the key ends in an "_" this is one of our short-short-hand notations for left justife a fixed length place holder
      	  	  // This code intentionally comes after the add,minus, divide, multiply etc. code otherwise problems result.
      	  	  StringBuffer paddedValue = new StringBuffer(key.length());
      	  	  paddedValue.append(sval);
      	  	  while (paddedValue.length() < key.length())
      	  	  {
      	  		paddedValue.append(' ');
      	  	  }
      	  	  sval = new String(paddedValue);
    	  	}
      	  	
          }
        } // end test of finding a word after the sentinal
      } // end test of finding a sentinal token that we would like to process
    } // end while loop iterating over tokens until something is returned
    return tok;
  } // end of nextToken

  /**
   * operatorNotImplemented and bailEarly are markers compared with ==, so only these very
   * instances carry the signal. A value that merely has the same text does not.
   */
  private String operatorNotImplemented = "operatorNotImplemented";
  private String bailEarly = "bailEarly";

  /**
   * This handles the local* parts and returns "" once it has acted, so nothing is output for them.
   * Any other part gets operatorNotImplemented.
   */
  private Object simpleOperator1(java.lang.Object newval,String key,java.util.StringTokenizer stringTokenizer,String keyPart) throws java.io.IOException {
    // ~localSymbols replaces this tokenizer's table with an empty one. Children created earlier
    // keep the old table; children created later get the new one.
    if (keyPart.equalsIgnoreCase("localSymbols"))
    {
      // Allocate the hashtable so that this value can be used
      localSymbolTable = new java.util.Hashtable();
      newval = "";
    }
    else if (keyPart.equalsIgnoreCase("localString"))
    {
      // We have to pick out the name that must follow the new symbol
      newval = null;

      sval = null;
      int blankToken = nextToken();
      int nameToken;
      // The single blank between keyword and name is skipped. Any other token is taken as the
      // name.
      if (blankToken == ' ') {
        nameToken = nextToken();
      } else {
        nameToken = blankToken;
      }
      if (nameToken != TT_WORD)
      {
        log.println("ERROR: ~"+keyPart+" on line "+lineNumber+" should be followed by a name token and was not.");
      } else {
        String name = sval;
        // One token, the blank between name and value, is dropped unread.
        blankToken = nextToken();
        StringBuffer valueBuffer = new StringBuffer();
        int valueToken = nextToken();
        while ((valueToken != TT_EOL) && (valueToken != TT_EOF) && (valueToken != 13) && (valueToken != TT_EOL))
        {
          if (valueToken == TT_WORD)
          {
            valueBuffer.append(sval);
          }
          else if (valueToken == TT_NUMBER)
          {
            valueBuffer.append(Double.toString(nval));
          }
          else if ((valueToken != 13) && (valueToken != TT_EOL))
          {
            valueBuffer.append((char)valueToken);
          }
          valueToken = nextToken();  // just gets all of the data until EOL
        }
        if (valueToken == 13)
        { // Try to detect CR+LF
          valueToken = nextToken();
          if (valueToken != TT_EOL)
          {
            // It is either the beginning of the next line or undefined
	        // Do not swallow token if this is CR/Mac
            // We did not have a CR+LF, so restore the second unknown token
            this.pushBack();
          }
          else
          {
            lineNumber++;
          }
        }
        // The value tokens pass through nextToken and are expanded, so "~localString greeting
        // Hello ~name" stores "Hello Bob" when name is "Bob".
        String value = valueBuffer.toString().trim();
        if (localSymbolTable == null)
        {
          localSymbolTable = new java.util.Hashtable();
        }
        localSymbolTable.put(name,value);
      } // end of if clause testing if we have a token name
      newval = "";
    } // end of if clause testing if the keyPart is "localString"
    else if (keyPart.equalsIgnoreCase("localSet"))
    {
      // ~localSet gets the set referenced by the phrase that follows it
      newval = null;

      // A set name must follow this. It is limited to a single word
      sval = null;
      int blankToken = nextToken();
      int nameToken;
      if (blankToken == ' ') {
        nameToken = nextToken();
      } else {
        nameToken = blankToken;
      }
      if (nameToken != TT_WORD)
      {
        log.println("ERROR: ~"+keyPart+" on line "+lineNumber+" should be followed by a name token and was not.");
      } else {
        String name = sval;
        String value = null;
        Vector setVector = null;

        // The remainder of this line describes how to obtain the list
        blankToken = nextToken();
        // A name followed directly by the line end defines an empty set.
        if (blankToken == TT_EOL)
        { // No more characters on the line
          value = "";
          lineNumber++;
        } else {
        StringBuffer valueBuffer = new StringBuffer();
        int valueToken = nextToken();
          while ((valueToken != TT_EOL) && (valueToken != 13) && (valueToken != TT_EOF))
          {
            if (valueToken == TT_WORD)
            {
              valueBuffer.append(sval);
            }
            else if (valueToken == TT_NUMBER)
            {
              valueBuffer.append(Double.toString(nval));
            }
            else if ((valueToken != 13) && (valueToken != TT_EOL))
            {
              valueBuffer.append((char)valueToken);
            }
            valueToken = nextToken();
          }
          value = valueBuffer.toString().trim(); // Remove the final characters as desired
          if (valueToken == 13)
          { // Try to detect CR+LF
            valueToken = nextToken();
            if (valueToken != TT_EOL)
            {
              // It is either the beginning of the next line or undefined
	          // Do not swallow token if this is CR/Mac
              // We did not have a CR+LF, so restore the second unknown token
              this.pushBack();
            }
            else
            {
              lineNumber++;
            }
          } // End of our test to not touch the following character unless we were using CR+LF
        }
        if (value.length() > 0)
        {
        // At this point all there is left is to see if we have a single reference or enumeration to return as our list
        Object valueObject = transdict.get(value);
        // The Enumeration is copied into a new Vector, which walks it to its end.
        if (valueObject instanceof java.util.Enumeration)
        {
          // We convert to a properly modifiable Vector to support simpler semantics
          setVector = new Vector();
          java.util.Enumeration valueEnum = (java.util.Enumeration) valueObject;
          while (valueEnum.hasMoreElements())
          {
            setVector.addElement(valueEnum.nextElement());
          }
        } else if (valueObject instanceof java.util.Vector)
        {
          Vector valueSet = (Vector) valueObject;
          // We create a new Vector that we can update without screwing up the other vector
          setVector = (Vector)valueSet.clone();
        } else {
          if (valueObject instanceof String)
          {
            log.println("ERROR: A string (\""+valueObject+"\") was encountered when evaluating ~"+keyPart+" on line number "+lineNumber+", a list of elements was expected.");
          }
          else
          {
            log.println("ERROR: An object of class "+valueObject.getClass().getName()+" was used in place of a list of model elements when referencing ~"+keyPart+" on line number "+lineNumber+".");
          }
          log.println("      The object is: '"+valueObject+"'.");
        }
        } // end of if clause testing if we have a non-trivial source for the value to evaluate
        // The set is stored even when its source was missing or not a list; it is empty then.
        if (localSymbolTable == null)
        {
          localSymbolTable = new java.util.Hashtable();
        }
        if (setVector == null)
        {
          setVector = new Vector();
        }
        localSymbolTable.put(name,setVector);
      } // end of if clause testing if we have a token name
      newval = "";
    }
    // The logic of how to handle the keys like localSetAddString is handled separately
    else if (keyPart.equalsIgnoreCase("localSetAdd")
		|| keyPart.equalsIgnoreCase("localSetAddString") 
		|| keyPart.equalsIgnoreCase("localSetAddUnique") 
		|| keyPart.equalsIgnoreCase("localSetAddKeyString") 
		|| keyPart.equalsIgnoreCase("localSetAddKeyStringUnique"))
    {
      // This is only logged. The name and value are still read, so the rest of the line is
      // consumed.
      if (localSymbolTable == null)
      {
        log.println("ERROR: ~"+keyPart+" on line "+lineNumber+" cannot be used because there are no localSets declared.");
      }

      newval = null;

      // A set name must follow this. It is limited to a single word
      sval = null;
      int blankToken = nextToken();
      int nameToken;
      if (blankToken == ' ') {
        nameToken = nextToken();
      } else {
        nameToken = blankToken;
      }
      if (nameToken != TT_WORD)
      {
        log.println("ERROR: ~"+keyPart+" on line "+lineNumber+" should be followed by a name token and was not.");
      } else {
        String name = sval;
        String keyValue = null;

        // If this is a 'key' version of the command, we get that value now as well
        if (keyPart.startsWith("localSetAddKey"))
        {
          blankToken = nextToken();
          int keyToken;
          if (blankToken == ' ') {
            keyToken = nextToken();
          } else {
            keyToken = blankToken;
          }
          if (keyToken != TT_WORD)
          {
            log.println("ERROR: ~"+keyPart+" and name, on line "+lineNumber+", should be followed by a key token and then a value and was not.");
          } else {
            keyValue = sval; // else we leave it null as per default logic
          }
        }
        
        // The remainder of this line describes how to obtain the value to add
        StringBuffer valueBuffer = new StringBuffer();
        // The value is read only when a blank follows. If the line ends right after the name, the
        // value is empty.
        blankToken = nextToken();
        if (blankToken == ' ')
        {
         int valueToken = nextToken();
          while ((valueToken != TT_EOL) && (valueToken != 13) && (valueToken != TT_EOF))
          {
            if (valueToken == TT_WORD)
            {
              valueBuffer.append(sval);
            }
            else if (valueToken == TT_NUMBER)
            {
              valueBuffer.append(Double.toString(nval));
            }
            else if ((valueToken != 13) && (valueToken != TT_EOL))
            {
              valueBuffer.append((char)valueToken);
            }
            valueToken = nextToken();
          }
          if (valueToken == 13)
          { // Try to detect CR+LF
            valueToken = nextToken();
            if (valueToken != TT_EOL)
            {
              // It is either the beginning of the next line or undefined
	          // Do not swallow token if this is CR/Mac
              // We did not have a CR+LF, so restore the second unknown token
              this.pushBack();
            }
            else
            {
              lineNumber++;
            }
          }
        }
        // Add the value to the localSet named above
        Vector setVector = localSymbolTable == null ? null : (Vector) localSymbolTable.get(name);
        if (setVector == null)
        {
          log.println("ERROR: ~"+keyPart+" on line "+lineNumber+" references a localSet that is not defined: '"+name+"'.");
        }

        String value = valueBuffer.toString().trim(); // Remove the final characters as desired
        Object valueObject = null;
        // For the non-String forms, an empty value, "self" or "this" adds the current element. For
        // the String forms, "self" and "this" still add the element, while any other text, even
        // empty, is wrapped in a StringModelElement.
        if (( value.length() == 0 && keyPart.indexOf("String") < 0) || (value.equalsIgnoreCase("self")) || (value.equalsIgnoreCase("this")))
        {
          valueObject = transdict;
        }
        else if (keyPart.indexOf("String") >= 0)
        {
          // We create a 'fake' model element that supports the 'gettablePropertyMap' protocol
          // so that we can use this for processing of simple strings
          if (value == null)
          {
		    // To support optionally faking a name/value pair that is defined but may be empty,
		    // it is ok for 'value.length()' to be 0.
		    value = " ";
          }
          if (keyValue == null)
          {
            valueObject = new StringModelElement(value);
          }
          else
          {
            valueObject = new StringModelElement(keyValue,value);
          }
        }
        else
        {
          // Otherwise the value names a property of this context, which must hold a model element.
          valueObject = transdict.get(value);
        }
        if (keyValue == null)
        { // default is that the value to add is also used as the key
          keyValue = value;
        }
        if (valueObject instanceof gettablePropertyMap && setVector != null)
        {
          gettablePropertyMap newItem = (gettablePropertyMap) valueObject;
          
          // We support checking of the uniqueness condition if requested
          boolean uniquenessViolation = false;
          // Unique forms skip an item the set already contains by equals.
          if (keyPart.indexOf("Unique")>=0)
          {
            if (setVector.contains(valueObject))
            {
              uniquenessViolation = true; // matched by handle
            }
          }
          // localSetAddKeyStringUnique also rejects an item whose "key" property equals that of a
          // member.
          if (keyPart.startsWith("localSetAddUniqueBy") || keyPart.startsWith("localSetAddKeyStringUnique"))
          {
        	String keyName;
        	if (keyPart.startsWith("localSetAddKeyStringUnique"))
        	{
        	  keyName = "key";
        	}
        	else
        	{
        	  keyName = keyPart.substring("localSetAddUniqueBy".length());
        	}
            Enumeration currentElements = setVector.elements();
            while (!uniquenessViolation && (currentElements.hasMoreElements()))
            {
              gettablePropertyMap currentItem = (gettablePropertyMap)currentElements.nextElement();
              if (currentItem.get(keyName).equals(newItem.get(keyName)))
              {
                uniquenessViolation = true;
              }
            }
          }
          if (!uniquenessViolation)
          {
            // We add the element to the localSet
            setVector.addElement(valueObject);
          }
        } else if (setVector != null) { // else the set is missing, as logged above
          if (valueObject == null)
          {
            log.println("ERROR: I'm getting absolutely nothing looking up \""+value+"\" when evaluating ~"+keyPart+" on line number "+lineNumber+", a model element was expected.");
          }
          else if (valueObject instanceof String)
          {
            log.println("ERROR: A string (\""+valueObject+"\") was encountered when evaluating ~"+keyPart+" on line number "+lineNumber+", a model element was expected.");
          }
          else
          {
            log.println("ERROR: An object of class "+valueObject.getClass().getName()+" was used in place of a model element when referencing ~"+keyPart+" on line number "+lineNumber+".");
          }
          log.println("      The object is: '"+valueObject+"'.");
        }
      } // end of if clause testing if we have a token name
      newval = "";
    }
    else
    {
      newval = operatorNotImplemented;
    }
    return newval;
  }

  /**
   * This handles the value operators. It returns the new value, operatorNotImplemented for an
   * unknown part, or the bailEarly marker from ~ifTrue and ~ifFalse.
   */
  private Object simpleOperator2(java.lang.Object newval,String key,java.util.StringTokenizer stringTokenizer,String keyPart) throws java.io.IOException {
    String val = null;
    if (keyPart == null)
    {
      keyPart = stringTokenizer.nextToken();
    }
    if (keyPart.equalsIgnoreCase("comment"))
    {
      newval = "";
      // Just skip the rest of the line
      sval = null;
      // ~comment drops the rest of the line, its line end included.
      int pathToken = nextToken();
      while ((pathToken != TT_EOL) && (pathToken != 13) && (pathToken != TT_EOF))
      {
        pathToken = nextToken();
      }
      if (pathToken == 13)
      { // Try to detect CR+LF
        pathToken = nextToken();
        if (pathToken != TT_EOL)
        {
          this.pushBack();
        }
        else
        {
          lineNumber++;
        }
      }
    } // end of if clause testing for a "comment" operation request
    else if (keyPart.equalsIgnoreCase("length") && (newval instanceof String))
    { // Swap in something that complies with our current model
      // "Bob" becomes "3".
      newval = ""+((String)newval).length();
    }
    else if (keyPart.equalsIgnoreCase("count"))
    {
      int counter = 0;
      // An Enumeration is counted by walking it to its end; a Vector is counted by size.
      if (newval instanceof java.util.Enumeration)
      {
        java.util.Enumeration anEnum = (java.util.Enumeration) newval;
        counter = 0;
        while (anEnum.hasMoreElements())
        {
          anEnum.nextElement(); // We just read the elements until we go off the end
          counter++;
        }
        newval = ""+counter; // The Enumeration becomes a String with the count value
      } else if (newval instanceof java.util.Vector) {
        newval = ""+((java.util.Vector)newval).size(); // get the size of the vector
      } else {
        if (newval instanceof String)
        {
          log.println("ERROR: A string (\""+newval+"\") was encountered when evaluating ~"+keyPart+" on line number "+lineNumber+", a list of elements was expected.");
        }
        else
        {
          log.println("ERROR: An object of class "+newval.getClass().getName()+" was used in place of a list of model elements when referencing ~"+keyPart+" on line number "+lineNumber+".");
        }
        log.println("      The object is: '"+newval+"'.");
        newval = "?";
      }
    }
    else if (keyPart.equalsIgnoreCase("numToAscii"))
    {
      val = (String) newval;
      newval = Translate.translate(val);
    }
    else if (keyPart.equalsIgnoreCase("increment"))
    {
      int intVal = 0;
      try {
        val = (String)newval;
        intVal = Integer.parseInt(val);
      } catch (Exception e)
      {
        log.println("ERROR: Exception caught trying to evaluate ~"+key+" for "+transdict+" on line number "+lineNumber+" Exception is: "+e);
        log.println("       The input value being converted to a number was: "+newval);
        return "?";
      }
      intVal++;
      newval = Integer.toString(intVal);
    }
    else if (keyPart.equalsIgnoreCase("decrement"))
    {
      int intVal = 0;
      try {
        val = (String)newval;
        intVal = Integer.parseInt(val);
      } catch (Exception e)
      {
        log.println("ERROR: Exception caught trying to evaluate ~"+key+" for "+transdict+" on line number "+lineNumber+" Exception is: "+e);
        log.println("       The input value being converted to a number was: "+newval);
        return "?";
      }
      intVal--;
      newval = Integer.toString(intVal);
    }
    else if (keyPart.equalsIgnoreCase("lookup"))
    {
      String tableName = stringTokenizer.nextToken();
      if (tableName.equalsIgnoreCase("baseNumAlpha"))
      {
        int intVal = 0;
        try {
          val = (String)newval;
          intVal = Integer.parseInt(val);
        } catch (Exception e)
        {
          log.println("ERROR: Exception caught trying to evaluate ~"+key+" for "+transdict+" on line number "+lineNumber+" Exception is: "+e);
          log.println("       The input value being converted to a number was: "+newval);
          return "?";
        }
        // Indexes 0 to 35 map to "0" to "9" and then "a" to "z", so 11 gives "b". 36 and above
        // give "?".
        if ((intVal >= 0) && (intVal < baseNumAlpha.length()))
        {
          newval = baseNumAlpha.substring(intVal,intVal+1);
        } else {
          log.println("ERROR: The index for modifier "+keyPart+"_"+tableName+" is '"+val+"' which evaluates to "+intVal+".  This is out of range (0-"+baseNumAlpha.length()+").");
          log.println("This occured on line "+lineNumber);
          newval = "?";
        }
      } else { // else of the lookup name
        // Any other table name must be a local set. "~lookup_colors red" returns the "value" of
        // the member whose "key" is "red", or "?" when none matches.
        Object localLookup = localSymbolTable == null ? null : localSymbolTable.get(tableName);
        if ((localLookup != null) && (localLookup instanceof java.util.Vector))
        {
          // Extract the value from the current Vector for processing
          // If no word follows, the item name stays null and nothing matches
          String itemName = null;
          int itemNameToken = nextToken();
          if (itemNameToken == ' ')
          {
            itemNameToken = nextToken();
          }
          if (itemNameToken == TT_WORD)
          {
            itemName = sval;
          }
          newval = "?";
          java.util.Enumeration items = ((java.util.Vector)localLookup).elements();
          while (items.hasMoreElements())
          {
            Object item = items.nextElement();
            if (item instanceof gettablePropertyMap)
            {
              String itemKey = (String) ((gettablePropertyMap)item).get("key");
              if (itemKey != null)
              {
                if (itemKey.equals(itemName))
                {
                  newval = ((gettablePropertyMap)item).get("value");
                  return newval;
                }
              }
            }
          }
        } else { // else we did not get a good Vector from the localSymbolTable
          log.println("ERROR: The modifier "+keyPart+" was not followed by a valid lookup table name, on line number "+lineNumber+". Valid tables are baseNumAlpha.");
          newval = "?";
        }
      } // end of if clause testing for what sort of lookup table we have
    }
    else if (keyPart.equalsIgnoreCase("trim"))
    {
      val = (String) newval;
      newval = val.trim();
    }
    else if (keyPart.equalsIgnoreCase("downcase"))
    {
      val = (String) newval;
      newval = val.toLowerCase();
    }
    else if (keyPart.equalsIgnoreCase("upcase"))
    {
      val = (String) newval;
      newval = val.toUpperCase();
    }
    else if (keyPart.equalsIgnoreCase("camelcase")||
             keyPart.equalsIgnoreCase("upcaseInitial"))
    {
      val = (String) newval;
      // "hELLO" becomes "Hello" with camelcase and "HELLO" with upcaseInitial.
      String one = val.substring(0,Math.min(1,val.length())); // an empty value stays empty
      String rest = val.substring(Math.min(1,val.length()));
      if (keyPart.equalsIgnoreCase("camelcase"))
      {
    	rest = rest.toLowerCase();
      }
      newval = one.toUpperCase()+rest;
    }
    else if (keyPart.equalsIgnoreCase("translateInitial"))
    {
      String oldFirst;
      if (stringTokenizer.hasMoreTokens())
      {
        oldFirst = stringTokenizer.nextToken();
      } else {
        oldFirst = null;
      }
      String newFirst;
      if (stringTokenizer.hasMoreTokens())
      {
        newFirst = stringTokenizer.nextToken();
      } else {
        newFirst = null;
      }
      val = (String) newval;
      String one = val.substring(0,Math.min(1,val.length())); // an empty value stays empty
      if ((oldFirst != null) && (newFirst != null))
      {
        // The first character matches only a one-character old part. ~name_translateInitial_x_Y
        // turns "xray" into "Yray".
        if (one.equals(oldFirst)) {
          one = newFirst;
        }
      }
      String rest = val.substring(Math.min(1,val.length()));
      newval = one+rest;
    }
    else if (keyPart.equalsIgnoreCase("translate"))
    {
      String oldCharString;
      if (stringTokenizer.hasMoreTokens())
      {
        oldCharString = stringTokenizer.nextToken();
      } else {
        oldCharString = null;
      }
      String newCharString;
      if (stringTokenizer.hasMoreTokens())
      {
        newCharString = stringTokenizer.nextToken();
      } else {
        newCharString = null;
      }
      val = (String) newval;
      if ((oldCharString != null) && (newCharString != null)) {
        // Only the first character of each part is used, and every occurrence is replaced:
        // translate_a_b turns "banana" into "bbnbnb". '_' cannot be either character because it
        // splits the key.
        char oldChar = oldCharString.charAt(0);
        char newChar = newCharString.charAt(0);
        newval = val.replace(oldChar,newChar);
      }
    }
    else if (keyPart.equalsIgnoreCase("unquote"))
    {
      val = (String) newval;
      if (val.length() >= 2)
      {
        String one = val.substring(0,1);
        String middle;
        if (val.length() > 2)
        {
          middle = val.substring(1,val.length()-1);
        } else {
          middle = "";
        }
        String last = val.substring(val.length()-1,val.length());
        // Only matching outer quotes are removed: 'abc' becomes abc. Mixed or absent quotes leave
        // the value as it is.
        if (((one.equals("'") || one.equals("\""))) && (one.equals(last)))
        {
          newval = middle;
        }
      }
    }
    else if (keyPart.equalsIgnoreCase("doubleQuote"))
    {
      StringBuffer quotedString = new StringBuffer();
      val = (String) newval;
      String newChar;
      quotedString.append('"');
      for (int ix = 0; ix < val.length(); ix++) {
        char oldChar = val.charAt(ix);
        // a"b becomes "a\"b", and a line end becomes the two characters \n.
        if (oldChar == '"') {
          newChar = "\\\"";
        } else if (oldChar == '\\') {
          newChar = "\\\\";
        } else if (oldChar == '\n') {
          newChar = "\\n";
        } else if (oldChar == '\r') {
          newChar = "\\r";
        } else if (oldChar == '\t') {
          newChar = "\\t";
        } else {
          newChar = Character.toString(oldChar);
        }
        quotedString.append(newChar);
      }
      quotedString.append('"');
      newval = quotedString.toString();
    }
    else if ((keyPart.equalsIgnoreCase("asciiNamed")) || (keyPart.equalsIgnoreCase("nameToAscii")))
    {
      // ~asciiNamed_comma gives ",". ~nameToAscii uses the current value as the name. Lookup is
      // case-sensitive here.
      if (keyPart.equalsIgnoreCase("asciiNamed") && stringTokenizer.hasMoreTokens())
      {
        val = stringTokenizer.nextToken();
      } else {
        val = (String) newval;
      }
      newval = (String) asciiNamedTable.get(val);
    }
    else if (keyPart.equalsIgnoreCase("property"))
    {
      String nameString = null;
      if (stringTokenizer.hasMoreTokens()) {
        nameString = stringTokenizer.nextToken(); // nameString e.g. semantics
      }
      java.lang.Object propVal = null;
      // Local symbols first, then this tokenizer's context. The element reached by earlier parts
      // is not consulted.
      if (propVal==null && localSymbolTable != null)
      { // local symbols (which might be cached values from the model) override others
        propVal = localSymbolTable.get(nameString);
      }
      if (propVal==null) {
        propVal = transdict.get(nameString); // use the actual value we looked up above
      }
      if (propVal == null)
      {
        log.println("ERROR: Null value returned from lookup property "+nameString+" for "+transdict+" on line number "+lineNumber+".");
        return "?";
      }
      newval = (String) propVal;
    }
    else if (keyPart.equalsIgnoreCase("add") || keyPart.equalsIgnoreCase("plus") ||
             keyPart.equalsIgnoreCase("subtract") || keyPart.equalsIgnoreCase("minus") ||
             keyPart.equalsIgnoreCase("multiply") || keyPart.equalsIgnoreCase("times") ||
             keyPart.equalsIgnoreCase("divide") || keyPart.equalsIgnoreCase("dividedBy"))
    {
      int intVal = 0, rightIntVal = 0;
      try {
        val = (String)newval;
        intVal = Integer.parseInt(val);
      } catch (Exception e)
      {
        log.println("ERROR: Exception caught trying to evaluate ~"+key+" for "+transdict+" on line number "+lineNumber+" Exception is: "+e);
        log.println("       The input value being converted to a number was: "+val);
        return "?";
      }
      try {
        // The right side is the next part, either as an operator or as a plain name. With size
        // "7", ~size_minus_integerTwo gives "5" and ~size_dividedBy_integerTwo gives "3". int
        // results wrap on overflow.
        String newKey = stringTokenizer.nextToken();
        val = (String)simpleOperator2(null,key,stringTokenizer,newKey);
        if (val == this.operatorNotImplemented)
        {
          // Not an operator, so take the right hand side as a plain property or constant
          // example is ~property_semantics_length_subtract_2
          val = simpleProperty(newKey, stringTokenizer);
        }
        rightIntVal = Integer.parseInt(val);
      } catch (Exception e)
      {
        log.println("ERROR: Exception caught trying to evaluate "+key+" for "+transdict+" on line number "+lineNumber+" Exception is: "+e);
        log.println("       The input value being converted to a number was: "+val);
        return "?";
      }
      boolean divideByZero = false;
      if (keyPart.equalsIgnoreCase("add") || keyPart.equalsIgnoreCase("plus"))
      {
        intVal += rightIntVal;
      }
      else if (keyPart.equalsIgnoreCase("subtract") || keyPart.equalsIgnoreCase("minus"))
      {
        intVal -= rightIntVal;
      }
      else if (keyPart.equalsIgnoreCase("multiply") || keyPart.equalsIgnoreCase("times"))
      {
        intVal *= rightIntVal;
      }
      else if (keyPart.equalsIgnoreCase("divide") || keyPart.equalsIgnoreCase("dividedBy"))
      {
        if (rightIntVal == 0)
        {
          divideByZero = true;
        } else {
          intVal /= rightIntVal;
        }
      }
      if (divideByZero)
      {
         // Division by zero yields the infinity sign instead of a number.
         newval = ((char) 0x221E /*INFINITY*/)+"";
      } else {
        newval = Integer.toString(intVal);
      }
    }
    else if (keyPart.equalsIgnoreCase("linewrap"))
    {
      val = (String) newval;
      val = val.replace('\r',' ').replace('\n',' ');  // get rid of CR/LF in our arg
      newval = "";
      // Text longer than 80 characters is cut near column 70. A blank at index 74 gives a
      // 74-character line, and the blank starts the next piece. A first blank 20 or more
      // characters past 70 cuts at 70. No blank at all leaves nextBlank at -1 and cuts at 69.
      while (val.length() > 80)
      {
        int whereSplit = 70;
        int nextBlank = val.substring(whereSplit).indexOf(' ');
        if (nextBlank < 20) whereSplit += nextBlank;
        newval = newval + val.substring(0,whereSplit)+lineSeparator;
        val = val.substring(whereSplit);
      }
      if (val.length() > 0)
      {
        newval = newval + val;
      }
    }
    else if (keyPart.equalsIgnoreCase("rootIsAllTypes"))
    {
      val = (String) newval;
      if (val.equalsIgnoreCase("root")) {
        newval = "All types";
      } else {
        newval = val;
      }
    } else if (keyPart.equalsIgnoreCase("missingIsZero")) {
      val = (String) newval;
      if (val.equals("missing")) {
        newval = "0";
      } else {
        newval = val;
      }
    } else if (keyPart.equalsIgnoreCase("missingIsDot")) {
      val = (String) newval;
      if (val.equals("missing")) {
        newval = ".";
      } else {
        newval = val;
      }
    } else if (keyPart.equalsIgnoreCase("missingIsNULL")) {
      val = (String) newval;
      if (val.equals("missing")) {
        newval = "NULL";
      } else {
        newval = val;
      }
    } else if (keyPart.equalsIgnoreCase("DotIsZero")) {
      val = (String) newval;
      if (val.equals(".")) {
        newval = "0";
      } else {
        newval = val;
      }
    } else if (keyPart.equalsIgnoreCase("DotIsNothing")) {
      val = (String) newval;
      if (val.equals(".")) {
        newval = "";
      } else {
        newval = val;
      }
    } else if (keyPart.equalsIgnoreCase("DotIsNULL")) {
      val = (String) newval;
      if (val.equals(".")) {
        newval = "NULL";
      } else {
        newval = val;
      }
    }
    else if (keyPart.equalsIgnoreCase("nullIsEmptyString")) {
      val = (String) newval;
      if (val.equals("null")) {
        newval = "\"\"";
      } else {
        newval = val;
      }
    } else if (keyPart.equalsIgnoreCase("nullIsNothing")) {
      val = (String) newval;
      if (val.equals("null")) {
        newval = "";
      } else {
        newval = val;
      }
    } else if (keyPart.equalsIgnoreCase("nullIsDot")) {
      val = (String) newval;
      if (val.equals("null")) {
        newval = ".";
      } else {
        newval = val;
      }
    } else if (keyPart.equalsIgnoreCase("nullIsNULL")) {
      val = (String) newval;
      if (val.equals("null")) {
        newval = "NULL";
      } else {
        newval = val;
      }
    } else if (keyPart.equalsIgnoreCase("unbounded")) {
      val = (String) newval;
      if (val.equalsIgnoreCase("*")) {
        newval = "unbounded";
      } else {
        newval = val;
      }
    } else if (keyPart.equalsIgnoreCase("yesno") || keyPart.equalsIgnoreCase("yes") || keyPart.equalsIgnoreCase("no")) {
      val = (String) newval;
      // "true", "yes", "t", "y" and "1" count as true. An empty value under ~yes or ~no becomes
      // the part as written.
      if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("t") || val.equalsIgnoreCase("y") || val.equals("1")) {
        newval = "Yes";
      } else if (val.equalsIgnoreCase("false") || val.equalsIgnoreCase("no") || val.equalsIgnoreCase("f") || val.equalsIgnoreCase("n") || val.equals("0")) {
        newval = "No";
      } else if (val.equals("") && !keyPart.equalsIgnoreCase("yesno")) {
        newval = keyPart;
      } else {
        newval = val;
      }
    } else if (keyPart.equalsIgnoreCase("truefalse") || keyPart.equalsIgnoreCase("true") || keyPart.equalsIgnoreCase("false")) {
      val = (String) newval;
      if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("t") || val.equalsIgnoreCase("y") || val.equals("1")) {
        newval = "True";
      } else if (val.equalsIgnoreCase("false") || val.equalsIgnoreCase("no") || val.equalsIgnoreCase("f") || val.equalsIgnoreCase("n") || val.equals("0")) {
        newval = "False";
      } else if (val.equals("") && !keyPart.equalsIgnoreCase("truefalse")) {
        newval = keyPart;
      } else {
        newval = val;
      }
    } else if (keyPart.equalsIgnoreCase("booleanInteger")) {
      val = (String) newval;
      if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("t") || val.equalsIgnoreCase("y") || val.equals("1")) {
        newval = "1";
      } else if (val.equalsIgnoreCase("false") || val.equalsIgnoreCase("no") || val.equalsIgnoreCase("f") || val.equalsIgnoreCase("n") || val.equals("0")) {
        newval = "0";
      } else {
        newval = val;
      }
    } else if (keyPart.equalsIgnoreCase("ifTrue") || keyPart.equalsIgnoreCase("ifFalse")) {
      val = (String) newval;
      if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("t") || val.equalsIgnoreCase("y") || val.equals("1")) {
        newval = "1";
      } else if (val.equalsIgnoreCase("false") || val.equalsIgnoreCase("no") || val.equalsIgnoreCase("f") || val.equalsIgnoreCase("n") || val.equals("0")) {
        newval = "0";
      } else {
        newval = val;
      }
      // On success the value "1" or "0" is kept. On failure sval is emptied and the bailEarly
      // marker stops the remaining key parts.
      if ((keyPart.equalsIgnoreCase("ifTrue") && newval.equals("0")) ||
          (keyPart.equalsIgnoreCase("ifFalse") && newval.equals("1")))
      {
          sval = "";
          newval = bailEarly;
      }
    }
    else if (keyPart.equalsIgnoreCase("forIndex"))
    {
      // Zero-based, so the third element of a ~foreach gives "2".
      newval = (new Integer(this.thisTokenizerOrdinal)).toString();
    }
    else if (keyPart.equalsIgnoreCase("forIsFirst"))
    {
      if (this.superTokenizer != null && this.superTokenizer.subAssociates != null)
      {
        int boolValue = 0;
        if (this.thisTokenizerOrdinal == 0)
        {
          boolValue = 1;
        }
        newval = (new Integer(boolValue)).toString();
      } else {
        log.println("ERROR: The tag ~"+keyPart+" is valid only in a ~for loop, which is not true on line number "+lineNumber+".");
        newval = "?";
      }
    }
    else if (keyPart.equalsIgnoreCase("forIsLast"))
    {
      if (this.superTokenizer != null && this.superTokenizer.subAssociates != null)
      {
        int boolValue = 1;
        // The parent pulls the next element only after this child reaches EOF. While this child
        // runs, hasMoreElements therefore tells whether any element follows the current one.
        if (this.superTokenizer.subAssociates.hasMoreElements())
        {
          boolValue = 0;
        }
        newval = (new Integer(boolValue)).toString();
      } else {
        log.println("ERROR: The tag ~"+keyPart+" is valid only in a ~for loop, which is not true on line number "+lineNumber+".");
        newval = "?";
      }
    }
    else if (keyPart.equalsIgnoreCase("CStringInitializer") || keyPart.equalsIgnoreCase("TKOMSCStringInitializer"))
    {
      // We have to pick out the name that must follow the new symbol
      newval = "";

      sval = null;
      int maxLength = 0;
      int blankToken = nextToken();
      int nameToken;
      if (blankToken == ' ') {
        nameToken = nextToken();
      } else {
        nameToken = blankToken;
      }
      String name = null;
      if (nameToken != TT_WORD)
      {
        log.println("ERROR: ~"+keyPart+" on line "+lineNumber+" should be followed by a name token and was not.");
      } else {
        name = sval;
        blankToken = nextToken();
        // grab the isLast token
        int isLastToken;
        if (blankToken == ' ') {
          isLastToken = nextToken();
        } else {
          isLastToken = blankToken;
        }
        String isLastString = "";
        // Digits are ordinary characters, so 0 and 1 arrive as single character tokens.
        if (isLastToken == TT_WORD)
        { // once we know it is  Word, then we are assured it is
          // not an EOL, so we do not have to check this
          isLastString = sval;
        } else if (isLastToken == '0' || isLastToken == '1') { // a digit is an ordinary character
          isLastString = String.valueOf((char) isLastToken);
        }
        if (
            !(
              (isLastString.equalsIgnoreCase("true") || 
              isLastString.equalsIgnoreCase("yes") || 
              isLastString.equalsIgnoreCase("false") || 
              isLastString.equalsIgnoreCase("no") ||
              isLastString.equalsIgnoreCase("1") || 
              isLastString.equalsIgnoreCase("0"))
             )
            )
        {

          log.println("ERROR: The ~"+keyPart+" on line "+lineNumber+" should be followed by a boolean token indicating if this is the last element, and was not.");
        } else {
          boolean isLast = 
            (isLastString.equalsIgnoreCase("true") || 
            isLastString.equalsIgnoreCase("yes") || 
            isLastString.equalsIgnoreCase("1"));

          // next grab the required max char length token
          blankToken = nextToken();
          //
          int lengthToken;
          if (blankToken == ' ') {
            lengthToken = nextToken();
          } else {
            lengthToken = blankToken;
          }
          if (lengthToken == TT_NUMBER) {
            maxLength = (int) nval;
          } else if (lengthToken == TT_WORD && sval.matches("[0-9]+")) {
            // We treat this as a numeric token
            lengthToken = TT_NUMBER;
            maxLength = Integer.parseInt(sval);
          } else if (lengthToken >= '0' && lengthToken <= '9') {
            // digits are ordinary characters here: read the number they spell
            for (maxLength = 0; lengthToken >= '0' && lengthToken <= '9'; lengthToken = nextToken())
              maxLength = maxLength * 10 + (lengthToken - '0');
            pushBack();
            lengthToken = TT_NUMBER;
          }

          // And the remainder of the line is the value to assign, quoted or not
          if (lengthToken != TT_NUMBER)
          {
            log.println("ERROR: ~"+keyPart+" on line "+lineNumber+" should be followed by a numeric token representing the string length, and was not.");
          } else {
            blankToken = nextToken();
            StringBuffer valueBuffer = new StringBuffer();
            int valueToken = nextToken();
            while ((valueToken != TT_EOL) && (valueToken != 13) && (valueToken != TT_EOF))
            {
              if (valueToken == TT_WORD)
              {
                valueBuffer.append(sval);
              }
              else if (valueToken == TT_NUMBER)
              {
                valueBuffer.append(Double.toString(nval));
              }
              else if ((valueToken != 13) && (valueToken != TT_EOL))
              {
                valueBuffer.append((char)valueToken);
              }
              valueToken = nextToken();  // just gets all of the data until EOL
            }
            if (valueToken == 13)
            { // Try to detect CR+LF
              valueToken = nextToken();
              if (valueToken != TT_EOL)
              {
                // It is either the beginning of the next line or undefined
	            // Do not swallow token if this is CR/Mac
                // We did not have a CR+LF, so restore the second unknown token
                this.pushBack(); 
              }
              else
              {
                lineNumber++;
              }
            }
            String value = valueBuffer.toString().trim();
            if (value.length() > 0) {
              // One leading and one trailing double quote are removed.
              if (value.indexOf('"') == 0) value = value.substring(1);
              if (value.lastIndexOf('"') == value.length()-1) value = value.substring(0,value.length()-1);
            }

            // If the length is bigger than the value, we populate with spaces
            int valueLength = value.length();
            StringBuffer newvalBuffer = new StringBuffer();
            char[] asArray = value.toCharArray();
            String charPrefix = null;
            String charPostfix = null;
            String lineStart = null;
            //
            int ncharsPerLine;
            if (keyPart.equalsIgnoreCase("TKOMSCStringInitializer"))
            {
              // The TKTEXT form puts 5 characters per line; the plain form puts 10.
              ncharsPerLine = 5;
              charPrefix = "TKTEXT('";
              charPostfix = "')";
              lineStart ="";
            }
            else  // keyPart.equalsIgnoreCase("CStringInitializer")
            {
              ncharsPerLine = 10;
              charPrefix = "'";
              charPostfix = "'";

              lineStart = "   ";
            }
            int numberOnLine = 0;
            for (int i=0;(i<maxLength)&&(i<1024);i++) {
              numberOnLine = (i%ncharsPerLine)+1;
              if (i == 0)
              {
                newvalBuffer.append(lineStart);
                newvalBuffer.append("{");
              }
              char ch;
              if (i < valueLength) {
                ch = asArray[i]; // we have ourselves a valid character
              } else {
                ch = ' '; // pad with blanks
              }
              newvalBuffer.append(charPrefix);
              newvalBuffer.append(ch);
              newvalBuffer.append(charPostfix);
              //
              if (i < (maxLength-1))
              {
                newvalBuffer.append(',');
                // A full row ends with " \" and a line end, continuing the initializer as one
                // macro line.
                if (numberOnLine > (ncharsPerLine-1))
                {
                  newvalBuffer.append(' ');
                  newvalBuffer.append('\\');
                  newvalBuffer.append(lineSeparator);
                  newvalBuffer.append(lineStart);
                  newvalBuffer.append(' ');
                }
              }
            } // end of for loop 
            newvalBuffer.append('}');
            
            if (numberOnLine >= ncharsPerLine)
            {
              newvalBuffer.append(" \\"+lineSeparator+"   ");
              numberOnLine=0;
            }
            if (isLast)
            {
              // We need to omit the comma
            } else {
              newvalBuffer.append(',');
            }
            // Now finish off the line, but may insert some blanks first
            if (numberOnLine >= ((ncharsPerLine/2)+2))
            {
              newvalBuffer.append(" \\"+lineSeparator);
              newvalBuffer.append("                                 ");
            }
            newvalBuffer.append("    /* "+name+" */ ");
            if (!isLast) {
              newvalBuffer.append('\\');
            }
            newvalBuffer.append(lineSeparator);
            newval = newvalBuffer.toString();
          } // end of if/else cluase that tests if the lenmgth token was found
        } // end of if clause that tests if the is-last token was found
      } // end of if clause testing if we have a token name
    }
    else if (keyPart.equalsIgnoreCase("seperator") || keyPart.equalsIgnoreCase("separator"))
    {
      // This changes the separator for the rest of this tokenizer's output. The same field decides
      // which input line ends are kept, so a style that does not contain the file's own line end
      // makes later input line ends be dropped. An unknown style changes nothing.
      String style = stringTokenizer.nextToken();
      if (style.equalsIgnoreCase("unix") || style.equalsIgnoreCase("newline") || style.equalsIgnoreCase("linefeed") 
          || style.equalsIgnoreCase("nl") || style.equalsIgnoreCase("lf"))
      {
        lineSeparator = "\n";
      } else if (style.equalsIgnoreCase("mac") || style.equalsIgnoreCase("return") || style.equalsIgnoreCase("cr"))
      {
        lineSeparator = "\r";
      } else if (style.equalsIgnoreCase("dos") || style.equalsIgnoreCase("returnNewline") || style.equalsIgnoreCase("crlf"))
      {
        lineSeparator = "\r\n";
      }
      newval = "";
    }
    else if (keyPart.equalsIgnoreCase("outputPathname")) {
      // We have to pick out the name that must follow the new symbol
      newval = null;
      sval = null;
      StringBuffer outputPathnameBuffer = new StringBuffer();
      int pathToken = nextToken();
      while ((pathToken != TT_EOL) && (pathToken != TT_EOF) && (pathToken != 13) && (pathToken != TT_EOL))
      {
        if (pathToken == TT_WORD)
        {
          outputPathnameBuffer.append(sval);
        }
        else if (pathToken == TT_NUMBER)
        {
          outputPathnameBuffer.append(Double.toString(nval));
        }
        else if ((pathToken != ' ') && (pathToken != 13) && (pathToken != TT_EOL))
        {
          outputPathnameBuffer.append((char)pathToken);
        }
        pathToken = nextToken();
      }
      if (pathToken == 13)
      { // Try to detect CR+LF
        pathToken = nextToken();
        if (pathToken != TT_EOL)
        {
          // It is either the beginning of the next line or undefined
          // Do not swallow token if this is CR/Mac
          // We did not have a CR+LF, so restore the second unknown token
          this.pushBack();
        }
        else
        {
          lineNumber++;
        }
      }
      String outputPathname = outputPathnameBuffer.toString();
      String s1, s2;
      try {
        // Slashes are normalized before comparing, so a/b and a\b name the same current target.
        s1 = outputPathname.replace('/','\\');
        s2 = "";
        if (copyTargetPathname != null)
        {
          s2 = copyTargetPathname.replace('/','\\');
        }
        if (copyTargetPathname != null && s1.equals(s2))
        {
          // We have already opened it for output, everything is ok
          log.println("NOTE: ~outputPathname specifies current output pathname, therefore it is a no-op. Pathname='"+outputPathname+"'");
        }
        else
        {
          new java.io.File(outputPathname);
          // The new file is opened before the current target is closed, so a failed open leaves
          // output going to the old one. The first switch closes the writer handed to
          // copyToWriter.
          BufferedWriter bw = new BufferedWriter(new java.io.FileWriter(outputPathname));
          if (copyTarget != null) // the current output ends only when the new one is open
          {
            copyTarget.close();
          }
          // The option matches only with a trailing blank.
          if (this.getOptions().toLowerCase().indexOf("-sparse ") >= 0)
          {
            copyTarget = new SparsePrintWriter(bw,true);
            ((SparsePrintWriter)copyTarget).setOutputPathname(outputPathname);
          } else {
            copyTarget = new java.io.PrintWriter(bw,true);
          }
          copyTargetPathname = outputPathname;
        }
      }
      catch (Exception e)
      {
        log.println("ERROR: exception caught trying to initialize writing to '"+outputPathname+"' : "+e);
        e.printStackTrace();
      }
      newval = "";
    } else if (keyPart.equalsIgnoreCase("ignore")) {
      // Just discard the next token
      super.nextToken();
      newval = "";
    } else if (keyPart.equalsIgnoreCase("ignoreEOL")) {
      // Just discard the rest of the line and stop there
      int ignoretok = super.nextToken();
      while ((ignoretok != TT_EOF) && (ignoretok != TT_EOL) && (ignoretok != 13))
      {
        ignoretok = super.nextToken();
      }
      if (ignoretok == 13)
      {
        ignoretok = nextToken();
        if (ignoretok != TT_EOL)
        {
          // It is either the beginning of the next line or undefined
          // Do not swallow token if this is CR/Mac
          // We did not have a CR+LF, so restore the second unknown token
          this.pushBack();
        }
        else
        {
          lineNumber++;
        }
      }
      newval = "";
    } else if (keyPart.equalsIgnoreCase("ModelCompiler")) {
      String selector = null;
      if (stringTokenizer.hasMoreTokens()) {
        selector = stringTokenizer.nextToken();
      } else {
        // With no further key part, the selector is the next word on the line after any blanks.
        int selectortok = super.nextToken();
        while (selectortok == ' ')
        {
          selectortok = super.nextToken();
        }
        if (selectortok == TT_WORD)
        {
          selector = sval;
        } else
        {
          selector = "??";
          log.println("ERROR: invalid or missing ModelCompiler property '"+selector+"' used on line number "+lineNumber+".");
        }
      }
      if (selector != null)
      {
        if (selector.equalsIgnoreCase("version"))
        {
          newval = ModelCompiler.version;
        } else if (selector.equalsIgnoreCase("genOptions"))
        {
          newval = ModelCompiler.genOptions;
        } else if (selector.equalsIgnoreCase("lineNumber"))
        {
          newval = ""+this.lineNumber;
        } else if (selector.equalsIgnoreCase("outputPath"))
        {
          newval = ModelCompiler.outputPath;
        } else if (selector.equalsIgnoreCase("startLineNumber"))
        {
          newval = ""+this.startLineNumber;
        }
        else if (selector.equalsIgnoreCase("log"))
        {
          int selectortok = ' ';
          newval = "";
          // Further key parts are skipped, and the rest of the line becomes the log message,
          // without one leading blank.
          while ((selectortok != TT_EOF) && (selectortok != TT_EOL))
          {
            if (stringTokenizer.hasMoreTokens())
            {
              selector = stringTokenizer.nextToken();
            }
            else
            {
              // Collect the rest of the line as the message
              selectortok = nextToken();
              if ((selectortok == ' ') && (((String)newval).length() == 0))
              {
                selectortok = nextToken(); // skip one leading space
              }
              if (selectortok == TT_WORD)
              {
                newval = ((String)newval)+sval;
              }
              else if (selectortok == TT_NUMBER)
              {
                newval = ((String)newval)+nval+"";
              }
              else if ((selectortok != TT_EOF) && (selectortok != TT_EOL))
              {
                newval = ((String)newval)+(new Character((char)selectortok)).toString();
              } else {
                break;
              }
            }
          }
          log.println((String)newval);
          newval = " "; // Strictly to avoid being interpreted as EOF
          return newval;
        }
        else
        {
          log.println("ERROR: invalid ModelCompiler property '"+selector+"' used on line number "+lineNumber+".");
          newval = "??";
        }
      }
    } else if (keyPart.equalsIgnoreCase("System")) {
      String selector = null; // error occured if not set
      if (stringTokenizer.hasMoreTokens()) {
        selector = stringTokenizer.nextToken();
      } else {
        int selectortok = super.nextToken();
        while (selectortok == ' ')
        {
          selectortok = super.nextToken();
        }
        if (selectortok == TT_WORD)
        {
          selector = sval;
        } else
        {
          log.println("ERROR: invalid or missing System property used on line number "+lineNumber+".");
          newval = "??";
        }
      }
      if (selector != null)
      {
        if (selector.equalsIgnoreCase("datetime") || selector.equals("date")) {
          java.util.Date d = new java.util.Date();
          newval = d.toString();
        }
        else if (selector.equalsIgnoreCase("property")) {
          if (stringTokenizer.hasMoreTokens()) {
            selector = stringTokenizer.nextToken();
          } else {
            int selectortok = super.nextToken();
            while (selectortok == ' ')
            {
              selectortok = super.nextToken();
            }
            if (selectortok == TT_WORD)
            {
              // '.' is not a word character, so a property name is written with underscores:
              // user_dir asks for user.dir.
              selector = sval.replace('_','.'); // substitute for the "."'s that are illegal characters above
            } else
            {
              selector = "Invalid or missing selector.";
            }
          }
          // An unset property gives null, which is reported as an undefined key.
          newval = System.getProperty(selector);
        }
        else if (selector.equalsIgnoreCase("err"))
        {
          int selectortok = ' ';
          newval = "";
          while ((selectortok != TT_EOF) && (selectortok != TT_EOL))
          {
            if (stringTokenizer.hasMoreTokens())
            {
              selector = stringTokenizer.nextToken();
            } else {
              // Collect the rest of the line as the message
              selectortok = nextToken();
              if ((selectortok == ' ') && (((String)newval).length() == 0))
              {
                selectortok = nextToken(); // skip one leading space
              }
              if (selectortok == TT_WORD)
              {
                newval = ((String)newval)+sval;
              }
              else if (selectortok == TT_NUMBER)
              {
                newval = ((String)newval)+nval+"";
              }
              else if ((selectortok != TT_EOF) && (selectortok != TT_EOL))
              {
                newval = ((String)newval)+(new Character((char)selectortok)).toString();
              } else {
                break;
              }
            }
          }
          System.err.println((String)newval);
          newval = " "; // Strictly to avoid being interpreted as EOF
          return newval;
        }
        else if (selector.equalsIgnoreCase("??"))
        {
          newval = "??";
        }
        else
        {
          log.println("ERROR: invalid or missing System property '"+selector+"' used on line number "+lineNumber+".");
          newval = "??";
        }
      }
    } else {
      newval = operatorNotImplemented;
    }
    return newval;
  } // end of method simpleOperator2

  // A simple method to get a replacement for property without allowing any expressions.
  // This just returns the immediate name
  private String simpleProperty(String nameString, java.util.StringTokenizer stringTokenizer)
  {
    // This looks in local symbols, then the context, then the integerZero to integerTwenty names.
    // A miss gives "?" after logging.
    if (nameString == null && stringTokenizer.hasMoreTokens()) {
      nameString = stringTokenizer.nextToken(); // nameString e.g. semantics
    }
    java.lang.Object propVal = null;
    if (propVal==null && localSymbolTable != null)
    { // local symbols (which might be cached values from the model) override others
      propVal = localSymbolTable.get(nameString);
    }
    if (propVal==null)
    {
      propVal = transdict.get(nameString); // use the actual value we looked up above
    }
    // else, we get the string-iterpreted value of the constant as the default
    if (propVal == null)
    {
      propVal = staticSymbolTable.get(nameString);
    }

    if (propVal == null)
    {
      log.println("ERROR: Null value returned from lookup property "+nameString+" for "+transdict+" on line number "+lineNumber+".");
      return "?";
    }
    
    return (String) propVal;
  }
  
  /**
   * Static, so one output target is shared by every tokenizer in the run. copyToWriter prints
   * through this field, so ~outputPathname inside a child also redirects the parent's later
   * output.
   */
  private static PrintWriter copyTarget = null;
  private static String copyTargetPathname = null;
  //
  public void copyToWriter(PrintWriter writer) throws java.io.IOException
  {
    copyToWriter(writer,null);
  }
  //
  public void copyToWriter(PrintWriter writer, String outputPathname) throws java.io.IOException
  {
    int tok;
    // Output goes through the static target, which ~outputPathname may swap while tokens are being
    // copied.
    copyTarget = writer;
    copyTargetPathname = outputPathname;
    while ((tok = nextToken()) != TT_EOF)
    {
      if (tok == TT_WORD)
      {
        // Directives that evaluate to "" leave nothing in the output.
        if ((sval != null) && (sval.length() > 0))
        {
          copyTarget.print(sval);
        }
      }
      else if (tok == TT_NUMBER)
      {
       copyTarget.print(nval+" ");
      }
      else if (tok == TT_EOL)
      {
       copyTarget.print(lineSeparator);
      }
      else
      {
       copyTarget.print((char) tok);
      }
    }
    // Only a file opened by ~outputPathname is closed here; the writer passed in stays open.
    // Clearing the field keeps it out of a later run.
    if (copyTarget != writer)
    {
      copyTarget.close();
      copyTarget = null;
    }
  }
  
  public java.io.PrintStream getLog() {
    return log;
  }

  public void setLog(java.io.PrintStream log) {
    this.log = log;
  }

  public int getLineNumber() {
    return lineNumber;
  }

  /**
   * Both numbers are set, so the first line after this call is where the line-end style is
   * detected again.
   */
  public void setLineNumber(int lineNumber) {
    this.lineNumber = lineNumber;
    this.startLineNumber = lineNumber;
  }
}

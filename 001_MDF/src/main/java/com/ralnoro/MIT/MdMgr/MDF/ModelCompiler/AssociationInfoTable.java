/*
 * Loads a text table of association details, one row per association with tab- or colon-separated
 * columns, into AssociationInfoEntry objects. It indexes them for case-insensitive lookup by name,
 * short name and code name. Each constructor records itself as the instance getSingleton returns,
 * so the last one constructed wins. setInputPathname keeps entries in file order in a vector and
 * in three hashtables keyed by lowercased text. A bracketed-section file contributes only the rows
 * of its [Associations] section.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Read the Association Info Table, which lists various information related to associations:
 * names, classes, roles, role short names and per-role flags.
 */

public class AssociationInfoTable {
	/**
	 * This holds the most recently constructed table, or null before any construction.
	 */
	private static AssociationInfoTable singleton = null;
	
	private static boolean verbose = false;
	
	private void setVerbose() {
		// Any value of this system property, even an empty one, turns on dumping each loaded entry
		// to the log.
		String test = System.getProperty("ModelCompiler.verbose.associationInfo");
		if (test != null) {
			verbose = true;
		}
	}
	
	/**
	 * Constructor don't load the Association Info Table
	 */
	public AssociationInfoTable() {
		setVerbose();
		singleton = this;
	}
    /** Constructor loads the Association Info Table from the specified file
     */
    public AssociationInfoTable(String inputPathname, PrintStream log) {
    	setVerbose();
    	singleton = this;
    	
    	this.log = log;
        
        try {
        	// loaded becomes true only when the read completes without an exception. On failure
        	// the error goes to standard error, and any entries read before it stay in the table.
        	setInputPathname(inputPathname);
        	loaded = true;
        } catch (Exception e) {
        	System.err.println("ERROR: exception caught trying to read Association Info Table '"+inputPathname+"' : "+e);
        	e.printStackTrace();
        }
    }

    public static AssociationInfoTable getSingleton() {
    	return singleton;
    }
    
    private PrintStream log = null;

    private Vector lnkAssociationInfoEntry;
	private Hashtable entriesByName;
	private Hashtable entriesByShortName;
	private Hashtable entriesByCodeName;

    private String inputPathname;

    /**
     * Get an enumeration of all the entries in the table
     */
    public Enumeration getEntries() {
        return lnkAssociationInfoEntry.elements();
    }

	/**
	 * Return the input pathname on the most recent load operation
	 */
	public String getInputPathname() {
		return inputPathname;
	}
	
	/**
	 * Get an entry by looking up its name
	 */
	public AssociationInfoEntry getEntryByName(String name) {
		// Keys are stored lowercased, so lookups ignore case. Before any load the maps are null
		// and every lookup returns null; a null argument throws.
		if (entriesByName == null) { return null; }
		return (AssociationInfoEntry) entriesByName.get(name.toLowerCase());
	}
	
	/**
	 * Get an entry by looking up its codeName
	 */
	public AssociationInfoEntry getEntryByCodeName(String codeName) {
		if (entriesByCodeName == null) { return null; }
		return (AssociationInfoEntry) entriesByCodeName.get(codeName.toLowerCase());
	}
	
	
	/**
	 * Get an entry by looking up its shortName
	 */
	public AssociationInfoEntry getEntryByShortName(String shortName) {
		if (entriesByShortName == null) { return null; }
		return (AssociationInfoEntry) entriesByShortName.get(shortName.toLowerCase());
	}
	
    /** Set the association info table input pathname, thus requesting a load operation
     */
    public void setInputPathname(String inputPathname) throws IOException, FileNotFoundException {
        this.inputPathname = inputPathname;
        if (inputPathname != null) {
        	boolean isTableDotTextFormat = false;
        	boolean haveSeenStartSentinal = false;
        	boolean waitForStartSentinal = false;
        	boolean haveSeenEndSentinal = false;

        	// The collections are created only once and never cleared, so loading a second file
        	// adds to the entries already present.
        	if ( lnkAssociationInfoEntry == null) {
        		lnkAssociationInfoEntry = new Vector();
        	}
        	if (entriesByName == null) {
        		entriesByName = new Hashtable();
        	}
        	if (entriesByCodeName == null) {
        		entriesByCodeName = new Hashtable();
        	}
        	if (entriesByShortName == null) {
        		entriesByShortName = new Hashtable();
        	}

            File inputFile = new File(inputPathname);
            FileReader reader = new FileReader(inputFile);
            StreamTokenizer toker = new StreamTokenizer(reader);

            // After resetSyntax every character is ordinary. Only letters, digits, underscore, dot
            // and codes 160 to 255 then join into word tokens, and end of line becomes its own
            // token so each row ends one entry.
            toker.resetSyntax();
            toker.wordChars('a', 'z');  // 97-122
            toker.wordChars('A', 'Z');  // 65-90
            toker.wordChars('0', '9');  // 48-57
            toker.wordChars('_', '_');  // 95
            toker.wordChars('.', '.');  // 46
            
            // allow upper-level 8-bit printable chars anywhere that ASCII chars are allowed
            toker.wordChars((char)160, (char)255); // 160-255
            
            // treat forward slash as ordinary char
            toker.ordinaryChar('/');
            toker.eolIsSignificant(true);

			int tok = 0;
			
			// The first token of each row is read here. Rows read before the start sentinel get no
			// entry, so a bracketed file keeps only the rows after [Associations].
			while ((tok = toker.nextToken()) != StreamTokenizer.TT_EOF && (!haveSeenEndSentinal)) {
				AssociationInfoEntry newEntry = null;
				if (haveSeenStartSentinal) {
					newEntry = new AssociationInfoEntry();
				}
				
				String tokText = "";
				boolean endOfLine = false;
				
				int column = 0;
			
				while (tok != StreamTokenizer.TT_EOF && ! endOfLine) {
					boolean endOfColumn = false;
					if (tok == StreamTokenizer.TT_WORD) {
						tokText = tokText+toker.sval;
					} else if (tok == StreamTokenizer.TT_NUMBER) {
						tokText = tokText+toker.nval;
					} else if (tok == 9) {
						endOfColumn = true;
					} else if (tok == '[') {
						// [Associations] starts the table. Any other section header before it is
						// skipped, and one after it sets the end sentinel, so reading stops once
						// that header row is finished.
						isTableDotTextFormat = true;
						tok = toker.nextToken();
						if (tok == StreamTokenizer.TT_WORD) {
							if (toker.sval.equals("Associations")) {
								haveSeenStartSentinal = true;
								waitForStartSentinal = false;
							} else {
								waitForStartSentinal = true;
								if (haveSeenStartSentinal) {
									// any other section after the Associations section ends the table
									haveSeenEndSentinal = true;
								}
							}
							tok = toker.nextToken();  // skip "]"
						}
					} else if (tok == ':') {
						// In bracketed format a doubled colon counts as one separator, so a::b
						// gives columns a and b.
						if (isTableDotTextFormat) {
							tok = toker.nextToken();
							if (tok != ':') {
								toker.pushBack();
							}
						}
						endOfColumn = true;
					} else if (tok == 10 || tok == 13 || tok == '\n' || tok == StreamTokenizer.TT_EOF) {
						endOfColumn = true;
						endOfLine = true;
					} else if (tok == '.') {
						tokText = tokText+".";
					} else {
						tokText = tokText + tok;
					}
					
					if (! endOfLine) {
						tok = toker.nextToken();
					}
					
					// Columns are counted even when empty, so an empty field leaves its setter
					// uncalled without shifting later fields; columns past the fifteenth are
					// ignored.
					if (endOfColumn && newEntry != null) {
						column++;
						if (tokText.length() > 0) {
							switch (column) {
								case 1:
									newEntry.setName(tokText);
									break;
								case 2:
									newEntry.setShortName(tokText);
									break;
								case 3:
									newEntry.setCodeName(tokText);
									break;
								case 4:
									newEntry.setClassAName(tokText);
									break;
								case 5:
									newEntry.setClassBName(tokText);
									break;
								case 6:
									newEntry.setRoleA(tokText);
									break;
								case 7:
									newEntry.setRoleB(tokText);
									break;
								case 8:
									newEntry.setRoleAShortName(tokText);
									break;
								case 9:
									newEntry.setRoleBShortName(tokText);
									break;
								case 10:
									newEntry.setORefA(tokText);
									break;
								case 11:
									newEntry.setORefB(tokText);
									break;
								case 12:
									newEntry.setAddReqA(tokText);
									break;
								case 13:
									newEntry.setAddReqB(tokText);
									break;
								case 14:
									newEntry.setUpdateA(tokText);
									break;
								case 15:
									newEntry.setUpdateB(tokText);
									break;
								default:
									break;
							}
						}
						tokText = "";
					}

				} // end of one line
				
				// A row with an empty first column is dropped. For a repeated name, short name or
				// code name, the later row replaces the earlier one in that map while both stay in
				// the vector.
				if (newEntry != null && newEntry.getName() != null) {
					entriesByName.put(newEntry.getName().toLowerCase(), newEntry);
					if (newEntry.getShortName() != null)
						entriesByShortName.put(newEntry.getShortName().toLowerCase(), newEntry);
					if (newEntry.getCodeName() != null)
						entriesByCodeName.put(newEntry.getCodeName().toLowerCase(), newEntry);
					lnkAssociationInfoEntry.add(newEntry);
					if (verbose) {
						newEntry.dump(log);
					}
				}
			}
			toker = null;
			reader.close();
        }
    }

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean b) {
		loaded = b;
	}
	
	private boolean loaded = false;
}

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

// Summary:		Table that manages the naming of user defined attributes,
//				loaded from an attribute table file.


public class AttributeInfoTable {

	
	/**
	 * Holds the most recently constructed table; every constructor overwrites it, so getSingleton
	 * returns whichever table was built last.
	 */
	private static AttributeInfoTable singleton = null;
	private static boolean verbose = false;
	private void setVerbose() {
		
		// Any value of the property, even an empty one, turns dumping on. The flag is static, so
		// it stays on for every later instance.
		String test = System.getProperty("ModelCompiler.verbose.attributeInfo");
		if(test != null) {
			verbose = true;
		}
	}
	
	private PrintStream log = null;

	// Private entry linked list head.

	private Vector lnkAttributeInfoEntry;

	// Private entries by alpha-numeric name, C-code name, and short C-code name hash tables.

	private Hashtable entriesByName;
	private Hashtable entriesByShortName;
	private Hashtable entriesByCodeName;
	private Hashtable entriesByFullName;

	// Private input pathname string.

	private String inputPathname;

	/** Constructor. */
	public AttributeInfoTable() {
		
		// Save the single instance of this class.
		
		setVerbose();
		singleton = this;
	}

	/**
	Constructor, sets up the table from the specified input pathname.
	<p>
	@param inputPathname pathname of file from which table is to be loaded.
	**/

	public AttributeInfoTable(String inputPathname, PrintStream log) {
		setVerbose();
		
		// Save the single instance of this class.
		
		singleton = this;
		// Entries are dumped to this stream only when verbose is on.
		this.log = log;

		// Load the attribute table specified.

		try {
			setInputPathname(inputPathname);
			// Stays false if loading throws. The error is only printed, and entries read before
			// the failure remain in the tables.
			loaded = true;
		} catch (Exception e) {
			System.err.println("ERROR: exception caught trying to read Attribute Info Table '" + inputPathname + "' : " + e);
			e.printStackTrace();
		}
	}

	/**
	Returns a pointer to the single instance of this class.
	<p>
	@return pointer to single instance of this class.
	**/

	public static AttributeInfoTable getSingleton() {
		return singleton;
	}

	/**
	Returns an enumeration over the entries in this table.
	<p>
	@return enumeration of table entries.
	**/

	public Enumeration getEntries() {
		// Needs a prior load with a non-null pathname; before that the vector has not been
		// created.
		return lnkAttributeInfoEntry.elements();
	}

	/**
	Returns the input pathname for this table.
	<p>
	@return input pathname for this table.
	**/

	public String getInputPathname() {
		return inputPathname;
	}

	/**
	Returns the lnkAttributeInfoEntry who's name the alpha-numeric name specified. This name lookup is case insensitive.
	<p>
	@param name alpha-numeric name to search for.
	@return pointer to AttributeInfoEntry if found, null otherwise.
	**/

	public AttributeInfoEntry getEntryByName(String name) {
		if (entriesByName == null || name == null) {
			return null;
		} else {
			// Keys are stored lowercased, so lowering the argument makes the lookup case
			// insensitive.
			return (AttributeInfoEntry) entriesByName.get(name.toLowerCase());
		}
	}

	/**
	Returns the lnkAttributeInfoEntry who's name the C-code name specified. This name lookup is case insensitive.
	<p>
	@param codeName C-code name to search for.
	@return pointer to AttributeInfoEntry if found, null otherwise.
	**/

	public AttributeInfoEntry getEntryByCodeName(String codeName) {
		if (entriesByCodeName == null) {
			return null;
		} else {
			// codeName must be non-null once the tables exist.
			return (AttributeInfoEntry) entriesByCodeName.get(codeName.toLowerCase());
		}
	}

	/** Returns the entry with the specified full name (case insensitive), null if not found. */
	public AttributeInfoEntry getEntryByFullName(String fullName) {
		if(entriesByFullName == null)
			return null;
		else
			return (AttributeInfoEntry) entriesByFullName.get(fullName.toLowerCase());
	}

	/**
	Returns the lnkAttributeInfoEntry who's name the short C-code name specified. This name lookup is case insensitive.
	<p>
	@param shortName short C-code name to search for.
	@return pointer to AttributeInfoEntry if found, null otherwise.
	**/

	public AttributeInfoEntry getEntryByShortName(String shortName) {
		if (entriesByShortName == null) {
			return null;
		} else {
			return (AttributeInfoEntry) entriesByShortName.get(shortName.toLowerCase());
		}
	}

	/**
	Sets the input pathname, causes table to be loaded from the specified pathname.
	<p>
	@param inputPathname pathname of input file to be processed.
	**/

	public void setInputPathname(String inputPathname) throws IOException, FileNotFoundException {
	
		// Save the inputPathname.
	
		this.inputPathname = inputPathname;
		// A null pathname only clears the stored path; tables and entries from an earlier load are
		// kept.
		if (inputPathname != null) {
	
			// Declare local variables.
	
			File inputFile;
			boolean isTableDotTextFormat = false;
			boolean haveSeenStartSentinal = false;	// no data lines before "[Attributes"
			boolean waitForStartSentinal = false;	// multiple start sentinals here!
			boolean haveSeenEndSentinal = false;	// no more data lines after the next "[" section
	
			StreamTokenizer toker;
			AttributeInfoEntry newEntry;
			String tokText;
			int tok;
	
			// Make sure we have the entry linked lists and hash tables.

			if (lnkAttributeInfoEntry == null) {
				lnkAttributeInfoEntry = new Vector();
			}

			if (entriesByName == null) {
				entriesByName = new Hashtable();
			}

			if (entriesByFullName == null) {
				entriesByFullName = new Hashtable();
			}

			if (entriesByShortName == null) {
				entriesByShortName = new Hashtable();
			}

			if (entriesByCodeName == null) {
				entriesByCodeName = new Hashtable();
			}
	
			// Allocate a new file and a new stream tokenizer.
	
			inputFile = new File(inputPathname);
			FileReader reader = new FileReader(inputFile);
			toker = new StreamTokenizer(reader);
			// After resetSyntax every character is ordinary except the word ranges below. Tab,
			// colon, bracket and space each arrive as single-character tokens, and digits join
			// words rather than parsing as numbers. Spaces are appended to the column text, so
			// "Color :: clr" yields "Color " and " clr".
			toker.resetSyntax();
			toker.wordChars('a', 'z');	// letters
			toker.wordChars('A', 'Z');
			toker.wordChars('0', '9');	// numbers
			toker.wordChars('_', '_');	// underscore
			toker.wordChars('.', '.');	// period
			toker.wordChars(0xA0, 0xFF);	// LATIN high set loaded with national language chars
			toker.ordinaryChar('/');	// '/' is ORDINARY
			// CR, LF and CRLF each come back as one TT_EOL token, which ends the current line.
			toker.eolIsSignificant(true);
	
			// Start reading from the input file, one line at a time.
	
			tok = 0;
			// Each pass reads the first token of a line, and the inner loop consumes the rest
			// through its end of line. Loading stops at end of file or once a later section has
			// begun.
			while ((tok = toker.nextToken()) != StreamTokenizer.TT_EOF && !haveSeenEndSentinal) {
	
				// Reset current entry pointer and loop until end of line.
	
				newEntry = null;
				// No entry exists until [Attributes has been seen, so the header line itself and
				// anything before it are parsed but discarded.
				if (haveSeenStartSentinal)
					newEntry = new AttributeInfoEntry();

				// Start the tokText empty and the column at zero.
	
				tokText = "";
				boolean endOfLine = false;
				int column = 0;
				while (tok != StreamTokenizer.TT_EOF && !endOfLine) {
	
					// Add token text to token so far.
	
					boolean endOfColumn = false;
					if (tok == StreamTokenizer.TT_WORD)
						tokText += toker.sval;
					else if (tok == StreamTokenizer.TT_NUMBER) {
						tokText += toker.nval;
					} else if (tok == '\t') {
						endOfColumn = true;	// use tab as column delimiter
					} else if (tok == '[') {
	
						// Check for [Attributes as start acquisition sentinal for table.text format.
	
						isTableDotTextFormat = true;
						tok = toker.nextToken();
						if (tok == StreamTokenizer.TT_WORD) {
							if (toker.sval.equals("Attributes")) {
								haveSeenStartSentinal = true;
								waitForStartSentinal = false;
							} else {
								waitForStartSentinal = true;
								if (haveSeenStartSentinal) {
									haveSeenEndSentinal = true;
								}
							}
							tok = toker.nextToken();
						}
					} else if (tok == ':') {
	
						// Check for :: column demarcation for table.text format.
	
						if (isTableDotTextFormat) {
							// In table.text format a doubled colon counts as one delimiter.
							// Otherwise each colon is a delimiter, so "a::b" fills columns 1 and 3
							// and leaves column 2 empty.
							tok = toker.nextToken();	// look ahead at next token, only push back if NOT ':'
							if (tok != ':')
								toker.pushBack();
						}
						endOfColumn = true;
					} else if (tok == '\r' || tok == '\n' || tok == StreamTokenizer.TT_EOL || tok == StreamTokenizer.TT_EOF) {
						endOfColumn = true;
						endOfLine = true;
					} else if (tok == '.') {
						tokText += ".";
					} else {
						tokText += (char) tok;
					}
	
					// Get next token, if not acting on EOL.
	
					if (!endOfLine)
						tok = toker.nextToken();
	
					// Handle end of column stuff here.
	
					if (endOfColumn && newEntry != null) {
	
						// Bump column
	
						++column;
	
						// Put tokText in right slot.
	
						if (tokText.length() > 0) {
							switch (column) {
								case 1:
									if(isTableDotTextFormat) {
										// no full name in table.text format
										newEntry.setFullName("*");
										newEntry.setName(tokText);
									}
									else {
										newEntry.setFullName(tokText);
									}
									break;
								case 2:
	
									// Second argument is either name or short name.
	
									if (isTableDotTextFormat) {
										newEntry.setShortName(tokText);
									} else {
										newEntry.setName(tokText);
									}
									break;
								case 3:
	
									// Third argument, if present, is always short name.
	
									newEntry.setShortName(tokText);
									break;
								case 4:
	
									// Fourth argument, if present, is always C-code name.
	
									newEntry.setCodeName(tokText);
									break;
								default:
	
									// Ignore anything after the CodeName.
	
									break;
							}
						}
	
						// Clear token text for next token.
	
						tokText = "";
					}
				}
	
				// Make sure we add the new entry to the hash table and linked list.
				// Watch for input files that never had a begin sentinal.
	
				if (haveSeenStartSentinal && newEntry != null && newEntry.getName() != null) {
					// In table.text format every entry has full name "*", so this map ends up
					// holding only the last such entry under "*".
					entriesByFullName.put(newEntry.getFullName().toLowerCase(), newEntry);
					entriesByName.put(newEntry.getName().toLowerCase(), newEntry);
					if (newEntry.getShortName() != null)
						entriesByShortName.put(newEntry.getShortName().toLowerCase(), newEntry);
					if (newEntry.getCodeName() != null)
						entriesByCodeName.put(newEntry.getCodeName().toLowerCase(), newEntry);
					lnkAttributeInfoEntry.add(newEntry);
					if(verbose) {
						newEntry.dump(log);
					}
				}
			}	// table load loop
	
			// Drop the tokenizer reference.
	
			toker = null;
			reader.close();
		}
	}

	/**
	 * True only after the two-argument constructor loaded without an exception, or after
	 * setLoaded. Calling setInputPathname directly leaves it unchanged.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	// Table loaded flag.
	private boolean loaded = false;
}

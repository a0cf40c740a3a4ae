package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

// Summary:		Translation behind the template modifier numToAscii.

public class Translate {

	/**
	Translates a decimal character code into the one character it stands for.
	<p>
	@param value decimal character code, e.g. "65".
	@return the character as a string, e.g. "A".
	**/

	public static String translate(String value) {
		return String.valueOf((char) Integer.parseInt(value.trim()));
	}
}

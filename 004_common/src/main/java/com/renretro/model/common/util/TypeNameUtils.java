package com.renretro.model.common.util;

public class TypeNameUtils
{
	/**
	 * unqualify(String) : String<br>
	 * given a fully.qualified.class.Name, returns the unqualifed class name<br>
	 * (ie, Name)<br>
	 * Optionally handles generics info, and arrays - eg<br>
	 * package.Outer<package.Value[]><br>
	 * returns Outer<Value[]><br>
	 * also handles arrays with generics<br>
	 * eg package.Outer<package.Value>[]<br>
	 * becomes<br>
	 * Outer<Value>[]<br> 
	 */
	static public String unqualify(String classname)
	{
		String ourname = classname.replaceAll("( )+", " ");

		// handle "? extends ..." - replace " extends " with ;, replace ; with " extends " later
		ourname = ourname.replace(" extends ", ";");

		StringBuilder result = new StringBuilder();
		boolean stripqualifier = false;

		// from last letter to first, copy chars
		// stop copying on a dot, start again on a comma, angle bracket or ;

		for (int counter=ourname.length()-1; counter>=0; counter--)
		{
			char thisletter = ourname.charAt(counter);
			// Characters are walked right to left, so a dot drops everything back to the previous
			// ',', '<', '>' or ';'.
			if (thisletter=='.') 
			{
				stripqualifier = true;
			}
			else
			{
				if (stripqualifier)
				{
					// start copying again when we hit one of 
					// these chars.
					if (thisletter==',') stripqualifier=false;
					if (thisletter=='>') stripqualifier=false;
					if (thisletter=='<') stripqualifier=false;
					if (thisletter==';') stripqualifier=false;
				}
				if (stripqualifier) continue;
				if (Character.isSpace(thisletter)) continue;

				// A space is put after each comma: "Map<java.lang.String,java.lang.Integer>"
				// becomes "Map<String, Integer>".
				if (thisletter == ',') result.insert(0, ' ');

				result.insert(0, thisletter);
			}
		}

		return result.toString().replace(";", " extends ");
	}

	static public String typeNameToFileName(String typeName)
	{
		// Characters are replaced with spaces, not removed, and nothing is trimmed: "List<String>"
		// gives "List String ", and "Outer$Inner" gives "Outer.Inner".
		return typeName.replace('<', ' ').
		replace('>', ' ').
		replace('?', ' ').
		replace(',', ' ').
		replace('$', '.');

	}

	/**
	 * For arrayful names return the underlying type name e.g. String[]->String, String[][]->String, Vector&lt;String&gt;[]->Vector&lt;String&gt;
	 * @param arrayfulName
	 * @return null if not in right format
	 */
	static public String stripArraysFrom(String arrayfulName)
	{
		if (arrayfulName.indexOf("[")<0) return arrayfulName;
		char[] chars = arrayfulName.toCharArray();
		int index;
		// Only trailing brackets are removed: "String[][]" gives "String". A name made only of
		// brackets, such as "[]", logs error 57 and returns null.
		for (index=chars.length-1; index>=0; index--)
		{
			if (chars[index]!='[' && chars[index]!=']')
			{
				// ran out of array to strip
				return arrayfulName.substring(0, index+1);
			}
		}
		// everything was an array
		Log.error("Problem stripping arrays from "+arrayfulName,57);
		return null;
	}    
}

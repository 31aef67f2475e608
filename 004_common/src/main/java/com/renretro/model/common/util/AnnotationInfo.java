package com.renretro.model.common.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnnotationInfo implements Serializable
{
	private static final long serialVersionUID = -5446887978567468458L;
	private String name;
	private List<NameValuePair> nameValuePairs;
	public static final AnnotationInfo[] EMPTY_ARRAY = new AnnotationInfo[0];

	/**
	 * Contructs an AnnotationInfo object from the string which starts with @ symbol.
	 * Annotation name may be followed by a list of parameters enclosed in brackets.
	 * 
	 * For example: @Length(min="6", max="15"), @Email.
	 * 
	 * @param annotationInfo a string represents an annotation prepended with @ symbol
	 */
	public AnnotationInfo(String annotationInfo)
	{
		// A null argument throws NullPointerException here, before any parsing.
		if (!annotationInfo.startsWith("@"))
		{
			throw new IllegalArgumentException("Expected annotation to start with '@' " + annotationInfo);
		}
		int openBracketPosition = annotationInfo.indexOf("(");
		if (openBracketPosition < 0)
		{
			this.name = annotationInfo.substring(1).trim();
			return;
		}

		this.name = annotationInfo.substring(1, openBracketPosition).trim();
		// Everything after the last ')' is ignored. With no ')' at all, lastIndexOf gives -1 and
		// the substring call throws StringIndexOutOfBoundsException.
		int closeBracketPosition = annotationInfo.lastIndexOf(")");
		// The split is on every comma, including commas inside quoted values. Empty brackets still
		// give one pair: "@A()" has a parameter count of 1, with name "" and value "".
		for (String parameter : annotationInfo.substring(openBracketPosition + 1, closeBracketPosition).split(","))
		{
			// The list is created only when brackets are present, so without brackets it stays
			// null and the count is 0.
			if (nameValuePairs == null)
			{
				nameValuePairs = new ArrayList<NameValuePair>();
			}
			int equalsIndex = parameter.indexOf("=");
			// Without '=', the trimmed text is the name, so "@A( x )" has the name "x".
			String name = parameter.trim();
			String value = "";
			// A leading '=' (index 0) also keeps the whole piece as the name.
			if (equalsIndex > 0)
			{
				name = parameter.substring(0, equalsIndex).trim();
				// Quotes are kept: min="6" stores the value "\"6\"".
				value = parameter.substring(equalsIndex + 1).trim();
			}
			nameValuePairs.add(new NameValuePair(name, value));
		}
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns the parameter value.
	 * 
	 * @param parameterName the parameter name
	 * @return the parameter value or null if the parameter does no exist.
	 */
	public String getParameterValueOf(String parameterName)
	{
		if (nameValuePairs == null)
		{
			return null;
		}
		// With duplicate names, the first pair in source order wins.
		for (NameValuePair nameValuePair : nameValuePairs)
		{
			if (nameValuePair.getName().equals(parameterName))
			{
				return nameValuePair.getValue();
			}
		}
		return null;
	}

	/**
	 * @return The number of parameters to this annotation (eg sizemin and sizemax 
	 *         would both return 2 
	 */
	public int getParameterCount()
	{
		if (nameValuePairs == null)
		{
			return 0;
		}
		else
		{
			return nameValuePairs.size();
		}
	}

	/**
	 * Get the name of the parameter at index <tt>index</tt>.
	 */
	public String getParameterName(int index)
	{
		// Without brackets, the list is null and this throws NullPointerException.
		return nameValuePairs.get(index).getName();
	}

	/**
	 * Get the parameter at index <tt>index</tt>.
	 */
	public String getParameterValue(int index)
	{
		return nameValuePairs.get(index).getValue();
	}
	
	/**
	 * @return all of the annotation parameter names
	 */
	public String[] getParameterNames()
	{
		int parameterCount = getParameterCount();
		
		String[] result = new String[parameterCount];
		
		for (int index=0; index<parameterCount; index++)
		{
			result[index] = getParameterName(index);
		}
		
		return result;
	}

	/**
	 * @return all of the annotation parameter VALUES INCLUDING Quotes. So an
	 *         annotation of Annotation(a="Hello", b="Goodbye") would return "Hello"
	 *         and "Goodbye" (including the quotes).
	 */
	public String[] getParameterValues()
	{
		int parameterCount = getParameterCount();
		
		String[] result = new String[parameterCount];
		
		for (int index=0; index<parameterCount; index++)
		{
			result[index] = getParameterValue(index);
		}
		
		return result;
	}
}

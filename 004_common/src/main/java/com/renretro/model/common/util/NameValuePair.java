package com.renretro.model.common.util;

import java.io.Serializable;

/**
 * One name/value parameter of an annotation, as AnnotationInfo stores it.
 */
public class NameValuePair implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public NameValuePair(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}

package com.renretro.model.common.serialized;

import java.io.Serializable;

/**
 * An exported member icon: its size in pixels and its PNG bytes in Base64 (no "data:" prefix).
 */
public class SerializedIcon implements Serializable {

	private static final long serialVersionUID = 1L;

	public int width;
	public int height;
	public String data;

	public SerializedIcon() {
	}
}

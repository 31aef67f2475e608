/*
 * Turns model type identifiers into IModelType objects, caching them per instance so each
 * identifier resolves only once. A key is tried in order as a primitive, as an unresolved type, as
 * a deep serialized file, as a shallow one, and finally as an inner type of the key left after its
 * last dot. Outer types are fetched recursively through loadType, so they land in the same cache.
 * loadReferences is meant to run after the loadType calls, and it links references only for the
 * deep SerializedType instances.
 */
package com.renretro.viewer.server;

import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.serialized.ITypeLoader;
import com.renretro.model.common.serialized.SerializedPrimitive;
import com.renretro.model.common.serialized.SerializedType;
import com.renretro.viewer.shared.ViewerUnresolvedType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Helper object, that deserializes the types and manages the principle: each type is loaded only once.
 */
class TypeLoader implements ITypeLoader {

	private final Logger logger;
	private final InputStreamProvider inputStreamProvider;
	private final Map<String, IModelType> map;
	
	TypeLoader(Logger logger, InputStreamProvider inputStreamProvider) {
		this.logger = logger;
		this.inputStreamProvider = inputStreamProvider;
		map = new HashMap<String, IModelType>();
	}
	
	/**
	 * Null results are not cached, so a key that fails is searched again, and logged again, on
	 * each later call.
	 */
	public IModelType loadType(String typeKey) {
		IModelType result = map.get(typeKey);
		if (result != null) {
			return result;
		}
		result = loadTypeInternal(typeKey);
		if (result != null) {
			map.put(typeKey, result);
		}
		return result;
	}
	
	private IModelType loadTypeInternal(String typeKey) {
		if (typeKey.startsWith("primitive-type-")) {
			return SerializedPrimitive.fromModelMemberID(typeKey);
		}
		// The part after the prefix becomes the type's name, so "unresolved-type-Foo" gives a
		// ViewerUnresolvedType for "Foo".
		if (typeKey.startsWith("unresolved-type-")) {
			IModelType result = new ViewerUnresolvedType(typeKey.substring("unresolved-type-".length()));
			map.put(typeKey, result);
			return result;
		}
		IModelType result = loadTypeFromIdentifier(typeKey, "model_deep");
		if (result != null) {
			return result;
		}
		result = loadTypeFromIdentifier(typeKey, "model_shallow");
		if (result != null) {
			return result;
		}
		result = loadInnerType(typeKey);
		if (result != null) {
			return result;
		}
		logger.error("cannot load type " + typeKey);
		return null;
	}
	
	/**
	 * For "a.b.Outer.Inner" the outer key is "a.b.Outer". It is loaded through loadType, which may
	 * recurse further up, and its member types are then scanned for the full key. The recursion
	 * stops when no dot remains.
	 */
	private IModelType loadInnerType(String typeKey) {
		int lastDotIndex = typeKey.lastIndexOf('.');
		if (lastDotIndex < 0) {
			return null;
		}
		String outerTypeKey = typeKey.substring(0, lastDotIndex);
		IModelType outerType = loadType(outerTypeKey);
		if (outerType == null) {
			return null;
		}
		for (IModelType innerType : outerType.getTypes()) {
			if (innerType.getModelMemberIdentifier().equals(typeKey)) {
				return innerType;
			}
		}
		return null;
	}

	/**
	 * Any failure, such as a missing file, a corrupt stream or an object of another class, returns
	 * null so the caller moves on to the next source.
	 */
	private IModelType loadTypeFromIdentifier(String typeKey, String folder) {
		ObjectInputStream ois = null;
		InputStream inputStream = null;
		try {
			inputStream = inputStreamProvider.getResourceAsStream(folder + File.separator + typeKey + ".ser"); 
			if (inputStream == null) {
				throw new IOException("No serialized type found for key " + typeKey);
			}
			ois = new ObjectInputStream(inputStream);
			return (IModelType) ois.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					logger.error("while closing an object input stream", e);
				}
			} else if (inputStream != null) {
				// an empty or corrupt file fails in the ObjectInputStream constructor
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.error("while closing an input stream", e);
				}
			}
		}
	}

	/**
	 * Loops over a snapshot array of the map's values, so types added to the map while references
	 * load neither disturb the loop nor get visited in this pass.
	 */
	public void loadReferences() {
		IModelType[] types = map.values().toArray(new IModelType[0]);
		for (IModelType type : types) {
			if (type instanceof SerializedType && !((SerializedType) type).isShallow()) {
				((SerializedType) type).loadReferences(this);
			}
		}
	}

}

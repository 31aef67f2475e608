/*
 * An abstract serializable snapshot of an IModelMember. The constructor copies its identifier,
 * name, binary, deprecated and top-level flags, a set of modifier keywords and a declaring type
 * key. A null ITypeRegister marks the snapshot shallow and skips the filter result lookup, leaving
 * filterResults null. loadReferences resolves the declaring type key through an ITypeLoader, and
 * subclasses extend it to decode their own stored strings, sharing the referencesLoaded flag.
 * Hashing and equality rest on the member identifier.
 */
package com.renretro.model.common.serialized;

import com.renretro.model.common.export.ExportedFilterResult;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelMemberFilter;
import com.renretro.model.common.members.IModelType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SerializedMember implements IModelMember, Serializable {

	private static final long serialVersionUID = -1406314594181886003L;

	public static interface ITypeRegister {
		public void addShallowType(IModelType type);
	}

	public static interface IFilterResultProvider {
		public List<ExportedFilterResult> getExportedFilterResultsFor(
				IModelMember modelMember);
	}

	/**
	 * One list instance is returned by findOwnedElements of every member, so a change made to it
	 * would show up for all of them.
	 */
	private static List<IModelMember> emptyListOfModelMembers = new ArrayList<IModelMember>();

	private boolean binary;
	private boolean deprecated;
	private String modelMemberIdentifier;
	private Set<String> modifiers;
	private boolean topLevel;
	private String elementName;
	private int serializedIconId;
	private List<ExportedFilterResult> filterResults; 
	private boolean shallow;

	/**
	 * Guards loadReferences against repeated decoding; only subclasses set it, after calling the
	 * base version.
	 */
	protected boolean referencesLoaded = false;

	private String declaringTypeKey;

	// derived
	private IModelType declaringType;

	public SerializedMember() {
		super();
	}

	/**
	 * Identifier and element name must be non-null and non-empty, or IllegalArgumentException is
	 * thrown. declaringTypeKey may be null, in which case loadReferences leaves the declaring type
	 * null.
	 */
	public SerializedMember(IModelMember modelMember,
			ITypeRegister typeRegister, int serializedIconId,
			String declaringTypeKey, IFilterResultProvider filterResultProvider) {

		this.serializedIconId = serializedIconId;
		this.modelMemberIdentifier = modelMember.getModelMemberIdentifier();
		checkNotNullOrEmpty(modelMemberIdentifier, "model member identifier");
		this.elementName = modelMember.getElementName();
		checkNotNullOrEmpty(elementName, "model member element name");

		binary = modelMember.isBinary();
		deprecated = modelMember.isDeprecated();

		this.declaringTypeKey = declaringTypeKey;

		this.initializeModifiers(modelMember);

		this.topLevel = modelMember.isTopLevel();
		this.shallow = (typeRegister == null);
		if (!shallow) {
			filterResults = filterResultProvider.getExportedFilterResultsFor(modelMember);
		}
	}

	/**
	 * Gives 31 plus the identifier's hash, or 31 when the identifier is null, in step with equals,
	 * which compares identifiers only.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((modelMemberIdentifier == null) ? 0 : modelMemberIdentifier
						.hashCode());
		return result;
	}

	/**
	 * Requires the same runtime class, so a field and a method with equal identifiers are not
	 * equal.
	 */
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		} else if (that == null) {
			return false;
		} else if (this.getClass() != that.getClass()) {
			return false;
		}

		SerializedMember other = (SerializedMember) that;
		return this.modelMemberIdentifier.equals(other.modelMemberIdentifier);
	}

	public boolean isShallow() {
		return shallow;
	}

	/**
	 * Probes eleven keyword strings one by one, so isModified answers false for any keyword
	 * outside this list even if the source member reports it.
	 */
	private void initializeModifiers(IModelMember modelMember) {
		this.modifiers = new HashSet<String>();

		if (modelMember.isModified("abstract")) {
			this.modifiers.add("abstract");
		}
		if (modelMember.isModified("final")) {
			this.modifiers.add("final");
		}
		if (modelMember.isModified("native")) {
			this.modifiers.add("native");
		}
		if (modelMember.isModified("private")) {
			this.modifiers.add("private");
		}
		if (modelMember.isModified("protected")) {
			this.modifiers.add("protected");
		}
		if (modelMember.isModified("public")) {
			this.modifiers.add("public");
		}
		if (modelMember.isModified("static")) {
			this.modifiers.add("static");
		}
		if (modelMember.isModified("strictfp")) {
			this.modifiers.add("strictfp");
		}
		if (modelMember.isModified("synchronized")) {
			this.modifiers.add("synchronized");
		}
		if (modelMember.isModified("transient")) {
			this.modifiers.add("transient");
		}
		if (modelMember.isModified("volatile")) {
			this.modifiers.add("volatile");
		}
	}

	/**
	 * Stores whatever loadType returns for the key, which may be null. Subclasses call this before
	 * their own decoding, so the declaring type is set first.
	 */
	public void loadReferences(ITypeLoader typeLoader) {
		if (declaringTypeKey == null) {
			return;
		}

		if (referencesLoaded) {
			return;
		}

		this.declaringType = typeLoader.loadType(declaringTypeKey);
	}

	public boolean exists() {
		return true;
	}

	public boolean isBinary() {
		return binary;
	}

	public boolean isDeprecated() {
		return deprecated;
	}

	public boolean isModified(String modifier) {
		return this.modifiers.contains(modifier);
	}

	public boolean isIDENavigable() {
		return false;
	}

	public boolean isTopLevel() {
		return topLevel;
	}

	public IModelType getDeclaringType() {
		return declaringType;
	}

	public String getElementName() {
		return elementName;
	}

	public String getModelMemberIdentifier() {
		return modelMemberIdentifier;
	}

	public List<IModelMember> findOwnedElements(boolean recursive, IModelMemberFilter filter) {
		return emptyListOfModelMembers;
	}

	public List<ExportedFilterResult> getFilterResults() {
		return filterResults;
	}

	public int getSerializedIconId() {
		return serializedIconId;
	}

	/**
	 * Used for required text attributes here and in subclasses; null and empty get separate
	 * messages.
	 */
	protected static void checkNotNullOrEmpty(String toCheck, String message) {
		if (toCheck == null) {
			throw new IllegalArgumentException(
					"Attribute cannot be null " + message);
		}
		if (toCheck.isEmpty()) {
			throw new IllegalArgumentException(
					"Attribute cannot be empty " + message);
		}
	}

	public boolean hasHadReferencesLoaded() {
		return referencesLoaded;
	}

}

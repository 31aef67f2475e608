package com.renretro.model.common.members;

import java.util.List;

/**
 * Common view of a type, method or field member, implemented both by live members and by the
 * serialized snapshots.
 */
public interface IModelMember {

    /**
     * Returns whether the element exists. This is a handle-only method. Binary
     * elements are always assumed to exist.
     * 
     * @return true if the element exists in the Java Model
     */
    boolean exists();

    /**
     * Returns whether this member is read-only.
     * 
     * @return true if this is a binary member
     */
    public boolean isBinary();

    /**
     * @return true if it is deprecated
     */
    public boolean isDeprecated();

    /**
     * @return true iff the given JDT modifier is present for the reflection
     * model member
     */
    boolean isModified(String jdtModifier);

    /**
     * Returns the name of this member (simple name).
     * 
     * @return the name of this member (simple name)
     */
    public String getElementName();

    public int getSerializedIconId();

    /**
     * @return true iff this member can be activated in the IDE
     */
    public boolean isIDENavigable();

    /**
     * @return true iff this member is a top level type
     */
    public boolean isTopLevel();

    /**
     * SerializedMember returns null here until loadReferences runs, and keeps null when no
     * declaring type key was stored.
     */
    public IModelType getDeclaringType();

    /**
     * Returns the child elements of this element accepted by the given filter.
     */
    public List<IModelMember> findOwnedElements(boolean directChildrenOnly, IModelMemberFilter filter);

    /**
     * Returns a String that will make matches across JDT and ReflectionModel
     * instances
     */
    public String getModelMemberIdentifier();
}

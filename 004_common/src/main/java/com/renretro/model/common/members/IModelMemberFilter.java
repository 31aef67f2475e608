package com.renretro.model.common.members;

/**
 * Filter used to select child members for {@link IModelMember#findOwnedElements(boolean,
 * IModelMemberFilter)}.
 */
public interface IModelMemberFilter {

    public static IModelMemberFilter TYPES_METHODS_FIELDS = new IModelMemberFilter() {
        public boolean isIncluded(final IModelMember candidate) {
            return (candidate instanceof IModelField) || (candidate instanceof IModelMember)
                    || (candidate instanceof IModelType);
        }

        public boolean skipChildren(IModelMember candidate) {
            return false;
        }
    };

    /**
     * Nothing is skipped, so types are accepted at any nesting depth.
     */
    public static IModelMemberFilter TYPES = new IModelMemberFilter() {

        public boolean isIncluded(IModelMember candidate) {
            return candidate instanceof IModelType;
        }

        public boolean skipChildren(IModelMember candidate) {
            return false;
        }

    };

    /**
     * Returns only top-level types and asks callers not to descend into any type, so nested types
     * are left out.
     */
    public static IModelMemberFilter TOP_LEVEL_TYPES = new IModelMemberFilter() {
        public boolean isIncluded(IModelMember candidate) {
            if (!(candidate instanceof IModelType)) {
                return false;
            }
            return ((IModelType) candidate).isTopLevel();
        }

        public boolean skipChildren(IModelMember candidate) {
            return candidate instanceof IModelType;
        }

    };

    public static IModelMemberFilter FIELDS = new IModelMemberFilter() {
        public boolean isIncluded(final IModelMember candidate) {
            return (candidate instanceof IModelField);
        }

        public boolean skipChildren(IModelMember candidate) {
            return false;
        }
    };

    /**
     * Only methods are returned, but traversal still descends through types and all other members.
     */
    public static IModelMemberFilter METHODS = new IModelMemberFilter() {
        public boolean skipChildren(final IModelMember candidate) {
            return false;
        }

        public boolean isIncluded(final IModelMember candidate) {
            return (candidate instanceof IModelMethod);
        }
    };

    /**
     * Accepts every member and descends into all children.
     */
    public static IModelMemberFilter ALL = new IModelMemberFilter() {
        public boolean skipChildren(IModelMember candidate) {
            return false;
        }

        public boolean isIncluded(IModelMember candidate) {
            return true;
        }
    };

    /**
     * @return true iff this member is to be included in the list of children as
     * an instance of IModelMember or a subtype. This method controls the
     * members that are returned not what it will recursive into for child
     * members
     */
    public boolean isIncluded(IModelMember candidate);

    /**
     * @return true iff this member children should not be considered.
     * For example, if member is a class, the class children will not be considered.
     */
    public boolean skipChildren(IModelMember candidate);

}

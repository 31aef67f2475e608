package com.renretro.model.common.members;

public interface IModelField extends IModelMember {
    /**
     * @return true iff this is an enumeration constant and therefore should be
     * displayed as such
     */
    public boolean isEnumConstant();

    /**
     * In SerializedField this stays null for shallow fields and until loadReferences has run.
     */
    public ModelTypeReference getTypeReference();

    public String getFieldLineTooltipDescription();
}

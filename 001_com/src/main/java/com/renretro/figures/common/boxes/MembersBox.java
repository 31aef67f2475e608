package com.renretro.figures.common.boxes;

import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.figures.common.root.OblongFigureFilter;
import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelMemberFilter;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A {@link MembersBox} holds the divisions of fields, methods and nested types
 * of a class.
 */
class MembersBox extends OblongFigure {

    private final IModelType modelType;
    final OblongFigure.Column iconsColumn;
    final OblongFigure.Column typesColumn;
    final OblongFigure.Column namesColumn;

    static final OblongFigureFilter ALL_MEMBERS_BOXES = new OblongFigureFilter() {
        @Override
        public boolean isIncluded(final OblongFigure candidate) {
            return candidate instanceof MembersBox;
        }
    };

    MembersBox(final ClassBox owner, final IFigureRoot figureRoot, final IModelType modelType) {
        super(owner, 2, figureRoot, Axis.VERTICAL);
        this.modelType = modelType;
        iconsColumn = new OblongFigure.Column();
        typesColumn = new OblongFigure.Column();
        namesColumn = new OblongFigure.Column();

        if (((ClassBox) this.owner).getModelElement() == null) return;
        if (!this.modelType.exists()) return;

        // collect fields, methods and nested types
        final List<IModelMember> memberList = this.modelType.findOwnedElements(false, IModelMemberFilter.TYPES_METHODS_FIELDS);

        // add field division
        createFieldDivision(figureRoot, memberList);

        // add methods division
        createMethodsDivision(figureRoot, memberList);

        // add nested types division
        createTypesDivision(figureRoot, memberList);

        lockDownChildren();
    }

    static class MemberComparator implements Comparator<IModelMember> {

        @Override
        public int compare(final IModelMember firstMember, final IModelMember secondMember) {
            return firstMember.getElementName().compareTo(secondMember.getElementName());
        }

    }

    /**
     * Create the field division in the members box. This division contains only
     * fields.
     *
     * @param figureRoot
     *            The figure root for the diagram
     * @param memberList
     *            The list of all members. This method takes only the fields from
     *            that list
     */
    private void createFieldDivision(final IFigureRoot figureRoot, final List<IModelMember> memberList) {
        // add field division
        final List<IModelMember> fields = new ArrayList<IModelMember>();
        for (IModelMember member : memberList) {
            if (member instanceof IModelField) fields.add(member);
        }
        if (figureRoot.getMemberOrder().equals("alphabetical")) Collections.sort(fields, new MemberComparator());
        addChild(new Division(this, figureRoot, fields));
    }

    /**
     * Create the methods division in the members box. This division contains only
     * methods.
     *
     * @param figureRoot
     *            The figure root for the diagram
     * @param memberList
     *            The list of all members. This method takes only the methods
     *            from that list
     */
    private void createMethodsDivision(final IFigureRoot figureRoot, final List<IModelMember> memberList) {

        // insert the divider between members
        addChild(new Divider(this, figureRoot, owner.getBorderColor(), 2));

        // add method division
        final List<IModelMember> methods = new ArrayList<IModelMember>();
        for (IModelMember member : memberList) {
            if (member instanceof IModelMethod) methods.add(member);
        }
        if (figureRoot.getMemberOrder().equals("alphabetical")) Collections.sort(methods, new MemberComparator());
        addChild(new Division(this, figureRoot, methods));
    }

    /**
     * Create the types division in the members box. This division contains only
     * types meaning nested types of all kind (nested interface, nested classes,
     * annotations and enumnerations).
     *
     * @param figureRoot
     *            The figure root for the diagram
     * @param memberList
     *            The list of all members. This method takes only the types from
     *            that list
     */
    private void createTypesDivision(final IFigureRoot figureRoot, final List<IModelMember> memberList) {
        // add types division
        final List<IModelMember> innerTypes = new ArrayList<IModelMember>();
        for (IModelMember member : memberList) {
            if (member instanceof IModelType) innerTypes.add(member);
        }
        if (innerTypes.isEmpty()) return;

        // insert the divider between methods and types
        addChild(new Divider(this, figureRoot, owner.getBorderColor(), 2));

        addChild(new Division(this, figureRoot, innerTypes));
    }

}

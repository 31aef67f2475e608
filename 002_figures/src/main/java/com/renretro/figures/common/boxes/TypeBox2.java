/*
 * Top-level box for one model type. initialize picks the type's style from the resolver, or the
 * registry's unresolved style, and builds a header box plus, for non-ghost types, a member-list
 * box. addLines and collectLines turn supertypes, visible fields, method type references and
 * outward dependencies into lines, registering each line on its shape. Controller messages go
 * either to connector attachment or to the dispatcher obtained from the context. The stored size
 * applies only while the box has no owner.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.controller.AbstractController;
import com.renretro.figures.common.controller.ConnectorController;
import com.renretro.figures.common.controller.NullController;
import com.renretro.figures.common.drawing.util.Bounds;
import com.renretro.figures.common.drawing.util.DrawingStrings;
import com.renretro.figures.common.drawing.util.Session;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.lines.DependencyLine;
import com.renretro.figures.common.lines.FieldLine;
import com.renretro.figures.common.lines.InheritanceLine;
import com.renretro.figures.common.lines.Line;
import com.renretro.figures.common.lines.ReferenceLine;
import com.renretro.figures.common.messages.BoxIndexMessage;
import com.renretro.figures.common.messages.Message;
import com.renretro.figures.common.root.BoxFilter;
import com.renretro.figures.common.root.DiagramContext;
import com.renretro.figures.common.util.BoxInfo;
import com.renretro.figures.common.util.Callback;
import com.renretro.figures.common.util.NumberUtil;
import com.renretro.filters.common.display.TypeDisplayStyle;
import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelMemberFilter;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.members.ModelTypeReference;
import com.renretro.model.common.util.Log;
import com.renretro.model.common.util.PrimitiveRGB;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TypeBox2 extends MemberBox implements Comparable<TypeBox2>
{
	public static final BoxFilter typeFilter = new BoxFilter()
	{
		public boolean matches( Box box )
		{
			if( box instanceof TypeBox2 )
			{
				return true;
			}
			return false;
		}
	};

	/**
	 * Read by getPreferredSize and changed by setSize, enlarge and applyPreferences, but only
	 * while owner is null.
	 */
	private Size size;

	private TypeDisplayStyle style;

	/**
	 * Receives every AbstractController message except a ConnectorController.
	 */
	private final Callback dispatcher;

    private TypeBox memberList;

    private TypeHeaderBox header;

    /**
     * Adds dependency lines only for a top-level, non-binary, non-ghost type. Lines go only to
     * types in message.boxesByType that are outside this box's own group and not already reached
     * by a line from that group.
     */
    @Override
    void collectLines( BoxIndexMessage message, Set<Line> lines )
    {
        if( isCollapsible() )
        {
            return;
        }

        if( getMember().isBinary() )
        {
            return;
        }

        if( !getMember().isTopLevel() )
        {
            return;
        }
        // The group is this box plus its nested boxFilter matches, so a line from a nested box
        // also suppresses the dependency line here.
        final List<Box> results = new ArrayList<Box>();
        collectBoxes( TypeBox2.boxFilter, results );
        results.add( this );
        Map<IModelType, TypeBox2> boxesbytype = message.boxesByType;
        for( final IModelType otherType : boxesbytype.keySet() )
        {
            TypeBox2 otherbox = boxesbytype.get( otherType );
            if(! results.contains( otherbox ) )
            {
                if(! dependsOn( results, otherbox ) )
                {

                    if( getMember().hasOutwardDependencyTo( otherType ) )
                    {
                        DependencyLine dep;
                        dep = DependencyLine.create( this, otherbox );
                        // create may return null; only real lines are collected and registered.
                        if( dep != null )
                        {
                            lines.add( dep );
                            dep.getShape().register( dep );
                        }
                    }
                }
            }
        }

     }

    /**
     * Returns the member box just before box in getChildBoxes order, or null when box is first or
     * absent.
     */
    public MemberBox getPreviousSibling( MemberBox box )
    {
        List<Box> sibs = getChildBoxes();
        for( int x = 0; x < sibs.size(); x++ )
        {
            if( sibs.get( x ).equals( box ) )
            {
                if( x != 0 )
                {
                    return (MemberBox)sibs.get( x - 1 );
                }
            }
        }
        return null;
    }


    /**
     * Keeps an owned field unless the resolver hides it, or unless a declaring type between the
     * field and this type has its own resolver style.
     */
    private Set<IModelField> getVisibleFields()
    {
        Set<IModelField> results = new HashSet<IModelField>();
        for( IModelMember field : getMember().findOwnedElements( true,
                IModelMemberFilter.FIELDS ) )
        {
            boolean hidden = false;
            if( context.getResolver().getHiddenField( (IModelField)field ) != null )
            {
                hidden = true;
            }
            IModelType owningtype = field.getDeclaringType();
            // For example, a field of Outer.Inner with a styled Inner is dropped from Outer's box,
            // while a field declared by this type skips the loop entirely.
            while( ! owningtype.equals( getMember() ) && !hidden )
            {
                if( context.getResolver().getTypeStyle( owningtype ) != null )
                {
                    hidden = true;
                }
                owningtype = owningtype.getDeclaringType();
            }
            if( !hidden )
            {
                results.add( (IModelField)field );
            }
        }
        return results;
    }

    @Override
    public IModelType getMember()
    {
        return (IModelType)super.getMember();
    }

	/**
	 * A root box answers with its stored size and ignores the session; an owned box uses the
	 * superclass size.
	 */
	@Override
	public Size getPreferredSize( Session session )
	{
		if( owner == null )
		{
			return size;
		}
		return super.getPreferredSize( session );
	}

	/**
	 * Mirror of getPreviousSibling: returns the following member box, or null for the last box or
	 * an unknown one.
	 */
	public MemberBox getNextSibling( MemberBox box )
    {
        List<Box> sibs = getChildBoxes();
        for( int x = 0; x < sibs.size(); x++ )
        {
            if( sibs.get( x ).equals( box ) )
            {
                if( x < sibs.size() -1  )
                {
                    return (MemberBox)sibs.get( x+1 );
                }
            }
        }
        return null;
    }

    /**
     * Applies the same hiding rules as getVisibleFields, but to methods.
     */
    private Set<IModelMethod> getVisibleMethods()
    {
        Set<IModelMethod> results = new HashSet<IModelMethod>();
        for( IModelMember field : getMember().findOwnedElements( true,
                IModelMemberFilter.METHODS ) )
        {
            boolean hidden = false;
            if( context.getResolver().getHiddenMethod( (IModelMethod)field ) != null )
            {
                hidden = true;
            }
            IModelType owningtype = field.getDeclaringType();
            while( ! owningtype.equals( getMember() ) && !hidden )
            {
                if( context.getResolver().getTypeStyle( owningtype ) != null )
                {
                    hidden = true;
                }
                owningtype = owningtype.getDeclaringType();
            }
            if( !hidden )
            {
                results.add( (IModelMethod)field );
            }
        }
        return results;
    }

    public TypeBox2( Box parent, DiagramContext canvas, IModelType member, Size size )
	{
		super( parent, canvas, member, BoxFilters.TYPE );
		// The dispatcher is taken before initialize runs, and size is stored only after it.
		this.dispatcher = canvas.getBoxFigure( this );
		initialize();
		this.size = size;
	}

	/**
	 * For each BoxInfo whose qualified name matches, its x and y become width and height; with
	 * duplicates the last match wins.
	 */
	public void applyPreferences( List<BoxInfo> infos )
	{
		for( BoxInfo info : infos )
		{
			if( getMember().getFullyQualifiedName().equals(
					info.getQualifiedName() ) )
			{
				setSize( new Size( info.getXCoordinate(), info.getYCoordinate() ) );
			}
		}
	}

	/**
	 * Ghost types add nothing. Otherwise each supertype, each visible field except enum constants,
	 * and each type reference of each visible method yields at most one line.
	 */
	@Override
	void addLines( BoxIndexMessage message, Set<Line> lines )
	{
		if( isCollapsible() )
		{
			return;
		}
		Set<IModelType> supers = getMember().getSuperTypes( false );
		for( IModelType superType : supers )
		{
			InheritanceLine in;
			in = InheritanceLine.create( superType, message, this );
			if( in != null )
			{
				lines.add( in );
				in.getShape().register( in );
			}
		}
		for( IModelField f : getVisibleFields() )
		{
			if( f.isEnumConstant() )
			{
				continue;
			}
			FieldLine line;
			line = FieldLine.create( f, message, this );
			if( line == null )
			{
				continue;
			}
			lines.add( line );
			line.getShape().register( line );
		}
		for ( IModelMethod m : getVisibleMethods() )
		{
		    for( ModelTypeReference tr: m.getAllTypeReferences() )
		    {
		        // Both flags and the signature text come from MethodBox helpers and go straight to
		        // ReferenceLine.create.
		        boolean primary = MethodBox.hasParameterOfType( m, tr );
		        boolean ghostly = MethodBox.doesNotInvolveType( m, tr );
		        ReferenceLine line;
		        line = ReferenceLine.create( this, message, tr.getContainedType(), MethodBox.describeSignature( m, tr ), primary, ghostly );
		        if( line == null )
		        {
		            continue;
		        }
		        lines.add( line );
		        line.getShape().register( line );
		    }
		}
	}

	@Override
	PrimitiveRGB getOutlineColor()
	{
		return style.borderColor;
	}

	@Override
	public boolean isCollapsible()
	{
		return style.ghost;
	}

	public void initialize()
	{
		// Clearing first means repeated calls replace the header and member list instead of
		// appending to them.
		clearChildren();
		style = context.getResolver().getTypeStyle( getMember() );
		boolean ghost = false;
		// An unstyled type falls back to the unresolved style and is always a ghost, so it gets
		// only a header.
		if( style == null )
		{
			style = context.getStyleRegistry().unresolvedTypeStyle;
			ghost = true;
		}
		if( style.ghost )
		{
			ghost = true;
		}
		String label = context.getResolver().getTypeLabel( getMember() );

        header = new TypeHeaderBox( this, context, getMember(), style, label );
        addChild( header );

        if( !ghost )
        {
            memberList = new TypeBox( this, context, getMember() );
            addChild( memberList );
        }

		layout();
	}

	private void handleController( AbstractController message )
	{
		if( message instanceof ConnectorController )
		{
			// Only top-level types attach connectors, and only when this box's bounds for the
			// target intersect the controller's bounds.
			if( !getMember().isTopLevel() )
			{
				return;
			}
			ConnectorController controller = (ConnectorController)message;
			Bounds mybounds = getBounds( controller.target );
			if( mybounds.intersects( controller.bounds ) )
			{
				viewport.attach( controller.element );
			}
		}
		else
		{
			dispatcher.handle( message );
		}
	}

	private void handleNullController( NullController message )
	{
		// Non-navigable types are ignored. A local timestamp of -3, or one newer than the
		// context's, marks the message handled.
		if( !getMember().isIDENavigable() )
		{
			return;
		}
		long timestamp = getMember().getResourceLocalTimeStamp();
		if( timestamp == -3L )
		{
			message.handled = true;
		}
		if( timestamp > context.getTimestamp() )
		{
			message.handled = true;
		}
	}

	@Override
	void handleMessage( Message message )
	{
		// A handled message stops here and skips the superclass. Otherwise the superclass sees it
		// after the type-specific step, even if that step has just set handled.
		if( message.handled )
		{
			return;
		}
		if( message instanceof AbstractController )
		{
			handleController( (AbstractController)message );
		}
		else if( message instanceof NullController )
		{
			handleNullController( (NullController)message );
		}
		super.handleMessage( message );
	}

	TypeDisplayStyle getStyle()
	{
		return style;
	}

	public void refreshOn( Session session )
	{
		Bounds t = getBounds( session );
		context.setBounds( t.copy() );
	}

	/**
	 * Matches MemberBox instances, while accepts returns the inverse; both sibling lookups rely on
	 * the order collectBoxes returns.
	 */
	private List<Box> getChildBoxes()
    {
	    BoxFilter fil = new BoxFilter(){

            public boolean accepts( Box box )
            {
                if( box instanceof MemberBox )
                {
                    return false;
                }
                return true;
            }

            public boolean matches( Box box )
            {
                if( box instanceof MemberBox )
                {
                    return true;
                }
                return false;
            }

        };
        ArrayList<Box> results = new ArrayList<Box>();
        collectBoxes ( fil, results );
        return results;
    }

	/**
	 * Compares element names alone, so distinct types with equal element names compare as 0.
	 */
	@Override
	public int compareTo( TypeBox2 that )
	{
		return getMember().getElementName().compareTo(
				that.getMember().getElementName() );
	}

	boolean isCollapsed()
	{
		return false;
	}

	/**
	 * Grows a root box's size by delta; an owned box keeps its size and logs an error instead.
	 */
	public final void enlarge( Size delta )
	{
		if( owner == null )
		{
			size = size.plus( delta );
		}
		else
		{
			Log.error( NumberUtil.decode( "" ), 18 );
		}
	}

	private static boolean dependsOn( List<Box> all, TypeBox2 that )
	{
		for( Box box: all )
		{
			// Each entry is cast to MemberBox, so every box in the list must be one.
			if( ((MemberBox)box).hasLineTo(that) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Like enlarge, only a root box accepts the new size.
	 */
	public void setSize( Size newSize )
	{
		if( owner == null )
		{
			size = newSize;
		}
		else
		{
			Log.error( DrawingStrings.decode( "" ), 19 );
		}
	}

    @Override
    PrimitiveRGB getBackgroundColor()
    {
        return style.membersBackgroundColor;
    }
}

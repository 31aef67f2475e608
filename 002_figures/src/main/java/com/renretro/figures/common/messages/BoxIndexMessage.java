/*
 * Message carrying a box owner and an index of the diagram's type boxes keyed by their model
 * member, built once in the constructor.
 */
package com.renretro.figures.common.messages;

import com.renretro.figures.common.boxes.Box;
import com.renretro.figures.common.boxes.BoxOwner;
import com.renretro.figures.common.boxes.TypeBox2;
import com.renretro.figures.common.root.DiagramContext;
import com.renretro.model.common.members.IModelType;

import java.util.HashMap;
import java.util.Map;

public class BoxIndexMessage extends Message {

	public final Map<IModelType, TypeBox2> boxesByType;
	public final BoxOwner owner;

	public BoxIndexMessage(BoxOwner iBoxOwner, DiagramContext iDiagramContext) {
		super(true, null);
		this.owner = iBoxOwner;
		this.boxesByType = new HashMap<>();

		for (Box box : iDiagramContext.findBoxes(TypeBox2.typeFilter)) {
			// The casts require findBoxes with typeFilter to yield only TypeBox2; when two boxes
			// share a member, the later one stays in the map.
			this.boxesByType.put(((TypeBox2) box).getMember(), (TypeBox2) box);
		}
	}
}

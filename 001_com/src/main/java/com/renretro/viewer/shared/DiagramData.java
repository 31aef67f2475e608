/*
 * Serializable snapshot of a diagram: where each type sits on the canvas, which element filters
 * and icons it uses, and a set of descriptive strings. The collections start empty and callers
 * fill them directly. setup assigns all the string fields in one call and returns the same object,
 * so it can be chained after the constructor.
 */
package com.renretro.viewer.shared;

import com.renretro.filters.common.model.IModelElementFilter;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.serialized.SerializedIcon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiagramData implements Serializable {

	private static final long serialVersionUID = 5289365548517192366L;
	/**
	 * One placed type: its canvas coordinates and identifier. Neither constructor sets
	 * topLevelType, so it stays null until assigned separately.
	 */
	public static class ClassPosition implements Serializable {
		private static final long serialVersionUID = -625405338118531182L;
		public double xPosition;
		public double yPosition;		
		public String typeIdentifier;
		public IModelType topLevelType;
		/**
		 * Leaves every field at its default, including a null typeIdentifier, which the other
		 * constructor rejects.
		 */
		public ClassPosition(){}
		public ClassPosition( double xPosition, double yPosition,
                                String typeIdentifier) {
			if (typeIdentifier==null) throw new IllegalArgumentException("Type identifier cannot be null");
			this.xPosition = xPosition;
			this.yPosition = yPosition;
			this.typeIdentifier = typeIdentifier ;
		}
	}
	public List <ClassPosition> classPositions = new ArrayList<ClassPosition>();
	public Set<IModelElementFilter> filters = new HashSet <IModelElementFilter>();
	public Map <Integer, SerializedIcon> iconMap = new HashMap <Integer, SerializedIcon>();
	public String filterScript;
	public String creationDate;
	public String licenseGrade;
	public String licenseeName;
	public String licenseeOrganization;
	public String populationMethod; 
	public String version;
	
	/**
	 * Overwrites all seven string fields, null arguments included, and leaves positions, filters
	 * and icons untouched.
	 */
	public DiagramData setup (
			String filterScript, 
			String creationDate,
			String licenseGrade,
			String licenseeName,
			String licenseeOrganization,
			String populationMethod, 
			String version) {
		this.filterScript = filterScript;
		this.creationDate = creationDate; 
		this.licenseGrade = licenseGrade;
		this.licenseeName = licenseeName;
		this.licenseeOrganization = licenseeOrganization; 
		this.populationMethod = populationMethod;
		this.version = version;
		return this;
	}

}

/*
 * Checks a DiagramData received by the viewer by walking it from the top down. It checks the
 * header strings, icons and filters first, then each class position's top-level type and,
 * recursively, its nested types, fields and methods, down to their type references. A failed
 * condition only writes a debug log line through check, so the walk goes on past it. An exception
 * thrown during the walk stops the whole check, raises a browser alert and logs an error; a null
 * collection, or a member that is not a Serialized* class in the filter-result casts, would throw.
 */
package com.renretro.viewer.client.diagram;

import com.renretro.filters.common.model.IModelElementFilter;
import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.members.ModelTypeReference;
import com.renretro.model.common.serialized.SerializedField;
import com.renretro.model.common.serialized.SerializedIcon;
import com.renretro.model.common.serialized.SerializedMethod;
import com.renretro.model.common.serialized.SerializedType;
import com.renretro.model.common.util.Log;
import com.renretro.viewer.shared.DiagramData;
import com.google.gwt.user.client.Window;

public class ViewerSideTests {

	public static void checkDiagramData(DiagramData diagramData) {
		// logs every inconsistency found in the diagram data received by the viewer
		try {
			check(diagramData != null, "diagram data is null");
			// check only logs, so this explicit return is what keeps the reads below from
			// dereferencing a null diagram.
			if (diagramData == null) return;
			check(diagramData.creationDate != null, "creation date null");
			check(diagramData.licenseeName != null, "licensee name null");
			check(diagramData.licenseeOrganization != null, "licensee organization null");
			check(diagramData.licenseGrade != null, "license grade null");
			check(diagramData.populationMethod != null, "population method null");
			check(diagramData.version != null, "diagram version null");
			check(diagramData.filterScript != null, "filter script null");
			
			// An empty map is logged, and the loop then simply does nothing; the filters and class
			// positions below follow the same pattern.
			check(!diagramData.iconMap.isEmpty(), "icon map empty");
			for (SerializedIcon icon : diagramData.iconMap.values()) {
				checkIcon(icon);
			}

			check(!diagramData.filters.isEmpty(), "diagram filters empty");
			for (IModelElementFilter filter : diagramData.filters) {
				checkFilter(filter);
			}
			
			check(!diagramData.classPositions.isEmpty(), "no class positions");
			for (DiagramData.ClassPosition classPosition : diagramData.classPositions) {
				checkClassPosition(classPosition);
			}
			
			Log.debug("diagram data validation has succeeded");
		}
		catch (Exception ex) {
			// Catches any Exception from the whole walk, such as ClassCastException from the casts
			// in checkType, checkMethod and checkField, so one bad element ends the rest of the
			// checks.
			Window.alert("exception while checking " + ex);
			Log.error(ex, "diagram data validation failed", 0);
		}
	}

	private static void checkIcon(SerializedIcon icon) {
		// The tests are > 0, so a negative size is also logged with the "zero" message.
		check(icon.height > 0, "icon height zero");
		check(icon.width > 0, "icon width zero");
		check(!icon.data.isEmpty(), "icon data empty");
	}

	private static void checkFilter(IModelElementFilter filter) {
		check(!filter.getSignature().isEmpty(), "filter signature empty");
		check(!filter.getDescription().isEmpty(), "filter description empty");
		check(filter.getRequiredSwitches() != null, "filter required switches null");
	}

	private static void checkClassPosition(DiagramData.ClassPosition classPosition) {
		check(classPosition.typeIdentifier != null, "type id null");
		// The null guard keeps a null id, already logged above, from throwing here; a
		// whitespace-only id such as "  " trims to length 0 and is logged as empty.
		check(classPosition.typeIdentifier == null || classPosition.typeIdentifier.trim().length() > 0, "type id empty");
		check(classPosition.topLevelType != null, "top level type null");
		// This runs even when the type is null; exists() then throws and the outer catch ends the
		// whole check.
		checkType(classPosition.topLevelType);
	}

	private static void checkType(IModelType modelType) {
		// an unresolved type has no filter results or members to check
		if (!modelType.exists())
			return;
		// Filter results are read through a cast to SerializedType, so any other IModelType
		// implementation throws ClassCastException.
		check(!((SerializedType) modelType).getFilterResults().isEmpty(), "type filter results empty for " + modelType.getElementName());
		// Recursion depth follows the nesting depth of inner types.
		for (IModelType inner : modelType.getTypes()) {
			checkType(inner);
		}
		for (IModelField field : modelType.getFields()) {
			checkField(field);
		}
		for (IModelMethod method : modelType.getMethods()) {
			checkMethod(method);
		}
	}

	private static void checkMethod(IModelMethod modelMethod) {
		// Prefixes messages with the declaring type's fully qualified name and the method name, so
		// a logged failure names its method.
		String tag = "method " 
			+ modelMethod.getDeclaringType().getFullyQualifiedName() + "." 
			+ modelMethod.getElementName();
		check(!((SerializedMethod) modelMethod).getFilterResults().isEmpty(), "method filter results empty for " + modelMethod.getElementName());
		// Constructors have no return type, so only other methods get their return reference
		// checked.
		if (!modelMethod.isConstructor()) 
			checkTypeReference(modelMethod.getReturnTypeReference(), tag + " return type");
		if (modelMethod.getParameterTypeReferences() == null) 
			Log.debug("parameter references list is null");
		else for (ModelTypeReference parameterTypeReference : modelMethod.getParameterTypeReferences()) {
			checkTypeReference(parameterTypeReference, tag + " parameter type");
		}
		for (String parameterName : modelMethod.getParameterNames()) {
			check(parameterName != null, "parameter name");
		}
		// Called methods are only checked for a declaring type, never recursed into, so call
		// cycles cannot loop the walk.
		for (IModelMethod calledMethod : modelMethod.getCalledMethods()) {
			check(calledMethod.getDeclaringType() != null,
					"called method has null owner " + calledMethod.getModelMemberIdentifier());
		}		
	}

	private static void checkField(IModelField modelField) {
		check(!((SerializedField) modelField).getFilterResults().isEmpty(), "field filter results empty for " + modelField.getElementName());
		checkTypeReference(modelField.getTypeReference(), "field " + modelField.getDeclaringType().getElementName() + "." + modelField.getElementName());
	}

	private static void checkTypeReference(ModelTypeReference typeReference, String tag) {
		// A null reference is only logged, and its remaining checks are skipped.
		if (typeReference == null) { 
			Log.debug("NULL type reference " + tag); 
			return; 
		}
		check(typeReference.getRawType() != null, "raw type " + tag);
		check(typeReference.getContainedType() != null, "contained type " + tag);
		// Both display-name variants are built, once with true and once with false, so either form
		// that fails is logged.
		check(typeReference.createDisplayName(true) != null, "display name true");
		check(typeReference.createDisplayName(false) != null, "display name false");
	}

	/**
	 * check never throws and returns nothing, so callers cannot branch on a failure; the debug log
	 * is the only record.
	 */
	private static void check(boolean condition, String message) {
		if (!condition) {
			Log.debug(message);
		}
	}

}

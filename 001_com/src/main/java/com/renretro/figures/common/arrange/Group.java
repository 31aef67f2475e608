/*
 * Gathers classes joined by association lines into connected sets: melt absorbs one linked group
 * per call, finalizeMembership points members back at their group, and updateCurrentCenters gives
 * the mean centre used for group scores.
 */
package com.renretro.figures.common.arrange;

import java.util.ArrayList;

class Group {
	private final ArrayList<WrappedClass> members = new ArrayList<WrappedClass>();
	int xCenter;
	int yCenter;
	
	Group(WrappedClass startingClass) {
		members.add(startingClass);
	}
	
	boolean melt(ArrayList<Group> allGroups) {
		for (int i=0; i<members.size(); i++) {
			if (meltMember(members.get(i), allGroups)) return true;
		}
		return false;
	}
	
	void updateCurrentCenters() {
		int totalX = 0;
		int totalY = 0;
		int totalWidth = 0;
		int totalHeight = 0;
		int countOfClasses = members.size();
		
		for (int index=0; index<countOfClasses; index++) {
			WrappedClass thisBox = members.get(index);
			totalX += thisBox.getLeft();
			totalWidth  += thisBox.getWidth();
			totalY += thisBox.getTop();
			totalHeight += thisBox.getHeight();
		}
		// count is nonzero since setupGroups keeps only non-empty groups.
		xCenter = (totalX + (totalWidth / 2)) / countOfClasses;
		yCenter = (totalY + (totalHeight / 2)) / countOfClasses;
	}
	
	private boolean meltMember(WrappedClass subject, ArrayList<Group> allGroups) {
		for (int i=0; i<allGroups.size(); i++) {
			Group otherGroup = allGroups.get(i);
			// A link is seen from the owning side only: another group matches when one of its
			// members owns a line to subject. Emptied groups stay listed but match nothing.
			if ((otherGroup != this) && (otherGroup.hasConnection(subject))) {
				members.addAll(otherGroup.members);
				otherGroup.members.clear();
				return true;
			}
		}
		return false;
	}
	
	private boolean hasConnection(WrappedClass candidate) {
		for (int i=0; i<members.size(); i++) {
			if (members.get(i).isAssociate(candidate)) return true;
		}
		return false;
	}
	
	void finalizeMembership() {
		for (int i=0; i<members.size(); i++) {
			members.get(i).setGroup(this);
		}
	}
	
	public boolean isEmpty() {
		return members.isEmpty();
	}
}

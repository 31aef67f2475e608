/*
 * A position-less event carrying a search string. Handlers report matching Text figures through
 * addMatch into a list that starts empty.
 */
package com.renretro.figures.common.controller;

import com.renretro.figures.common.boxes.Text;

import java.util.ArrayList;
import java.util.List;

public class FindMatchingTextEvent extends ControllerEvent {

    public final String findString;

    public final List<Text> matches;

    public FindMatchingTextEvent(final String findString) {
        super(null, null, null);
        this.findString = findString;
        matches = new ArrayList<Text>();
    }

    public void addMatch(final Text match) {
        matches.add(match);
    }

}

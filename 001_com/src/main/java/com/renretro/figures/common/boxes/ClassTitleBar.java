/*
 * Builds a class box's title row from an element icon followed by a name bar, laid out
 * horizontally. Both are created once in the constructor and then locked.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.filters.common.display.TypeDisplayStyle;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.util.Log;
import com.renretro.model.common.util.PrimitiveRGB;

class ClassTitleBar extends OblongFigure {
    private final IModelType modelClass;
    private final TypeDisplayStyle classDisplayStyle;

    ClassTitleBar(ClassBox classBox, IFigureRoot figureRoot, IModelType modelType, TypeDisplayStyle classDisplayStyle, String stereotype) {
        super(classBox, 0, figureRoot, OblongFigure.Axis.HORIZONTAL);
        if (classDisplayStyle == null) {
            Log.error("Didn't expect the classDisplay to be null", 21);
        }
        this.modelClass = modelType;
        this.classDisplayStyle = classDisplayStyle;

        // The icon is told whether the class is ghosted.
        addChild(new ElementIcon(this, 5, figureRoot, modelType, true, true, classDisplayStyle.ghost));
        addChild(new NameBar(this, figureRoot, modelClass, this.classDisplayStyle, stereotype));
        lockDownChildren();
    }

    @Override
    PrimitiveRGB getBackgroundColor() {
        return classDisplayStyle.borderColor;
    }
}

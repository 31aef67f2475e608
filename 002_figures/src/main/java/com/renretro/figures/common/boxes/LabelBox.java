/*
 * Abstract base for boxes that show one fixed text string with a TextStyle and an outline flag. It
 * takes part in label search in two ways. handleEvent adds the box to a SearchMessage whose label
 * occurs in the text, ignoring case. highlightMatch paints a light green rectangle behind the
 * first case-insensitive occurrence of the context label and redraws that part in black.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.controller.SearchMessage;
import com.renretro.figures.common.drawing.util.Dimension;
import com.renretro.figures.common.drawing.util.Element;
import com.renretro.figures.common.drawing.util.Rectangle;
import com.renretro.figures.common.messages.Message;
import com.renretro.figures.common.messages.PaintMessage;
import com.renretro.filters.common.display.TextStyle;
import com.renretro.model.common.util.PrimitiveRGB;

public abstract class LabelBox extends Box {
  final TextStyle textStyle;
  final boolean outlined;
  final String text;

  /**
   * yOffset is added to the style's bias offset both when measuring and when drawing, so the
   * highlight lines up with the drawn text. Example: text "getValue" with label "val" gives
   * startplace 3, beforeText "get" and matchText "Val".
   */
  void highlightMatch(PaintMessage message, int yOffset) {
    if(context.getLabel() == null)
      return;

    int startplace = this.text.toLowerCase().indexOf(context.getLabel().toLowerCase());
    if(startplace < 0)
      return;    // no match is present

    String matchText = this.text.substring(startplace, startplace + this.context.getLabel().length()); // build match substring
    String beforeText = this.text.substring(0, startplace);

    // The width of the text before the match moves the highlight right from the box's left edge,
    // and the match's own extent sets its size.
    Dimension beforeSize = context.getTextExtent(beforeText, textStyle.bias.offset + yOffset, textStyle.bold, textStyle.italic, message.canvas.getFont());
    Dimension matchSize = context.getTextExtent(matchText, textStyle.bias.offset + yOffset, textStyle.bold, textStyle.italic, message.canvas.getFont());
    Rectangle bounds = location.toRectangle(getSize(message.canvas.getZoom()));
    Rectangle matchBounds = new Rectangle(bounds.getLocation().translate(beforeSize.getWidth(), 0.0), matchSize);
    message.canvas.fillRectangle(matchBounds, new PrimitiveRGB(100, Element.MAX_CHANNEL, 100), 150);    // draw in light green

    // The match is drawn again in black with the same style, on top of the fill.
    message.canvas.drawText(matchText, textStyle.bias.offset + yOffset, textStyle.bold, textStyle.italic, outlined, new PrimitiveRGB(0, 0, 0), matchBounds);    
  }

  @Override
  void handleEvent(Message message) {
    if(message instanceof SearchMessage) {
      SearchMessage search = (SearchMessage) message;
      if(this.text.toLowerCase().contains(search.label2.toLowerCase()))
        search.addBox(this);
    }

    // Search messages still go on to the superclass after this box is added.
    super.handleEvent(message);
  }

  LabelBox(Box parent, int translateX, com.renretro.figures.common.root.DiagramContext context, String text, boolean outlined, TextStyle textStyle) {
    // A null layout is passed, so a label box does not arrange children itself.
    super(parent, translateX, context, null);
    this.outlined = outlined;
    this.textStyle = textStyle;
    this.text = text;
  }  

  TextStyle getTextStyle() {
    return this.textStyle;
  }

}

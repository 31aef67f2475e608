// Stand-in for the IDE plug-in's exporter: the member icons, drawn with java.awt.
package com.renretro.stubs.javamodel;

import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.serialized.IIconSerializer;
import com.renretro.model.common.serialized.SerializedIcon;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * One icon a kind of member: class, interface, enum, field, method and constructor, each a
 * coloured shape, written as icons/&lt;id&gt;.ser.
 */
class Icons implements IIconSerializer {
	private static final int SIZE = 16;
	private static final Color[] COLOURS = { new Color(0x3a, 0x8a, 0x3a), new Color(0x7a, 0x4a, 0xa8),
			new Color(0xa8, 0x6a, 0x20), new Color(0x30, 0x60, 0xb0), new Color(0x20, 0x90, 0x60),
			new Color(0x90, 0x30, 0x30) };

	public int getSerializedIconId(IModelMember member) {
		if (member instanceof IModelType) {
			IModelType type = (IModelType) member;
			return type.isInterface() ? 1 : type.isEnum() ? 2 : 0;
		}
		if (member instanceof IModelField) {
			return 3;
		}
		return ((IModelMethod) member).isConstructor() ? 5 : 4;
	}

	void write(File folder) throws IOException {
		for (int id = 0; id < COLOURS.length; id++) {
			BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = image.createGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setColor(COLOURS[id]);
			// types are round, fields square and methods diamonds
			if (id <= 2) {
				graphics.fillOval(2, 2, SIZE - 4, SIZE - 4);
			} else if (id == 3) {
				graphics.fillRect(3, 3, SIZE - 6, SIZE - 6);
			} else {
				graphics.fillPolygon(new int[] { SIZE / 2, SIZE - 2, SIZE / 2, 2 }, new int[] { 2, SIZE / 2, SIZE - 2, SIZE / 2 }, 4);
			}
			graphics.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			SerializedIcon icon = new SerializedIcon();
			icon.width = SIZE;
			icon.height = SIZE;
			icon.data = Base64.getEncoder().encodeToString(png.toByteArray());
			Exporter.write(new File(folder, id + ".ser"), icon);
		}
	}
}

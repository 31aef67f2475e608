// Stand-in for the IDE plug-in's exporter: writes the viewer's data folder for the diagrams in it.
package com.renretro.stubs.javamodel;

import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.serialized.SerializedMember;
import com.renretro.model.common.serialized.SerializedType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the diagrams in data/diagrams and writes, into the same data folder, the types they name
 * (model_deep), the types those reach (model_shallow), the icons, the filters and a blank
 * thumbnail per diagram. The classes are found on this program's class path.
 */
public class Exporter {

	/**
	 * @param args the data folder
	 */
	public static void main(String[] args) throws Exception {
		export(new File(args[0]));
	}

	public static void export(File dataFolder) throws Exception {
		List<Class<?>> diagramClasses = new ArrayList<Class<?>>();
		for (File diagram : new File(dataFolder, "diagrams").listFiles((folder, name) -> name.endsWith(".ajsv"))) {
			NodeList classNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(diagram)
					.getElementsByTagName("class");
			for (int index = 0; index < classNodes.getLength(); index++) {
				String identifier = ((Element) classNodes.item(index)).getAttribute("modelMemberId");
				// a type the IDE could not resolve has no class to export
				if (!identifier.startsWith("unresolved-type-")) {
					diagramClasses.add(load(identifier));
				}
			}
			writeThumbnail(new File(dataFolder, "thumbnails/" + diagram.getName().replace(".ajsv", ".png")));
		}

		ReflectedModel model = new ReflectedModel(diagramClasses);
		Icons icons = new Icons();
		Filters filters = new Filters();
		// the top-level types that the drawn types reach, by identifier
		final Map<String, IModelType> reached = new LinkedHashMap<String, IModelType>();
		SerializedMember.ITypeRegister typeRegister = type -> {
			if (!type.isPrimitive()) {
				reached.put(type.getOutermostType().getModelMemberIdentifier(), type.getOutermostType());
			}
		};
		Set<String> drawn = new LinkedHashSet<String>();
		for (Class<?> topLevelClass : model.getTopLevelClasses()) {
			IModelType type = model.type(topLevelClass);
			drawn.add(type.getModelMemberIdentifier());
			write(new File(dataFolder, "model_deep/" + type.getModelMemberIdentifier() + ".ser"),
					new SerializedType(type, typeRegister, icons, null, filters));
		}
		// A shallow type keeps no references, so writing one reaches no further types.
		for (IModelType type : reached.values()) {
			if (!drawn.contains(type.getModelMemberIdentifier())) {
				write(new File(dataFolder, "model_shallow/" + type.getModelMemberIdentifier() + ".ser"),
						new SerializedType(type, null, icons, null, null));
			}
		}
		icons.write(new File(dataFolder, "icons"));
		filters.write(new File(dataFolder, "filters"));
	}

	/**
	 * Loads a class by its identifier, where a nested class follows its outer class after a dot.
	 */
	private static Class<?> load(String identifier) throws ClassNotFoundException {
		String name = identifier;
		while (true) {
			try {
				return Class.forName(name, false, Exporter.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				int lastDot = name.lastIndexOf('.');
				if (lastDot < 0) {
					throw new ClassNotFoundException(identifier);
				}
				name = name.substring(0, lastDot) + "$" + name.substring(lastDot + 1);
			}
		}
	}

	private static void writeThumbnail(File file) throws IOException {
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, 200, 200);
		graphics.dispose();
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
	}

	static void write(File file, Serializable object) throws IOException {
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(object);
		}
	}
}

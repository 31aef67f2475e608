/*
 * Describes a use of a type through a raw type, an array depth, type-argument strings, a contained
 * type and a many flag, none of which changes after construction. createDisplayName renders it as
 * source-like text by splicing the argument strings into the raw type's parameterized name and
 * adding one " [ ]" per dimension. stringify turns it into one "="-separated string and hands both
 * types to an ITypeRegister. unstringify rebuilds it from that string, resolving the type keys
 * through an ITypeLoader.
 */
package com.renretro.model.common.members;

import com.renretro.model.common.serialized.ITypeLoader;
import com.renretro.model.common.serialized.SerializedMember;
import com.renretro.model.common.util.Log;
import com.renretro.model.common.util.TypeNameUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Representation of a TypeReference <code>List&lt;String&gt;</code>
 */
public class ModelTypeReference implements Serializable {

    private static final long serialVersionUID = -7937634565584402443L;

    private IModelType rawType;
    private int arrayDimensions;
    /**
     * Type-argument strings in order; createDisplayName puts them in place of the raw name's own
     * bracketed list, and stringify writes them from the fifth token on.
     */
    private List<String> argumentValues;
    private IModelType containedType;
    private boolean many;

    /**
     * Hashes only the contained type's simple name, giving 0 when that name is null.
     */
    @Override
    public int hashCode() {
        if (containedType.getElementName() == null) {
            return 0;
        }
        return containedType.getElementName().hashCode();
    }

    /**
     * Checks the many flag, the array depth, the fully qualified names of the raw and contained
     * types and then the argument count, in that order, returning false at the first mismatch.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof ModelTypeReference)) {
            return false;
        }
        ModelTypeReference that = (ModelTypeReference) object;
        if (this.many != that.many) {
            return false;
        }
        if (this.arrayDimensions != that.arrayDimensions) {
            return false;
        }
        if (!this.rawType.getFullyQualifiedName().equals(that.rawType.getFullyQualifiedName())) {
            return false;
        }
        if (!this.containedType.getFullyQualifiedName().equals(that.containedType.getFullyQualifiedName())) {
            return false;
        }
        if (this.argumentValues.size() != that.argumentValues.size()) {
            return false;
        }
        return true;
    }

    /**
     * Leaves every field unset; only the other constructor enforces non-null types.
     */
    public ModelTypeReference() {
        super();
    }

    /**
     * Rejects a null raw or contained type with IllegalArgumentException, so methods that
     * dereference both can rely on them; the depth and argument list are stored as given.
     */
    public ModelTypeReference(IModelType rawType, int arrayDimensions,
            List<String> argumentValues, IModelType containedType, boolean many) {
        super();
        if (rawType == null) {
            throw new IllegalArgumentException(
                    "Asked to make a type reference with a null raw type");
        }
        if (containedType == null) {
            throw new IllegalArgumentException(
                    "Asked to make a type reference with a null contained type");
        }
        this.rawType = rawType;
        this.arrayDimensions = arrayDimensions;
        this.argumentValues = argumentValues;
        this.containedType = containedType;
        this.many = many;
    }

    /**
     * Starts from the raw type's parameterized name, unqualified unless fullyQualify is set. With
     * no "<", only the array suffix is added. With a "<" but no ">", the error is logged and the
     * name is returned the same way. Otherwise the text before the first "<" is kept and
     * argumentValues are joined with ", " inside new brackets. With fullyQualify set, a name
     * Map<K,V> with arguments String and Integer and depth 1 becomes Map<String, Integer> [ ].
     */
    public String createDisplayName(boolean fullyQualify) {
        String rawParameterizedName = rawType.getParameterizedName(true);
        if (!fullyQualify) {
            rawParameterizedName = TypeNameUtils.unqualify(rawParameterizedName);
        }

        int openingAngleBracketIndex = rawParameterizedName.indexOf("<");
        if (openingAngleBracketIndex < 0) {
            return rawParameterizedName + getArrayString();
        }

        int closingAngleBracketIndex = rawParameterizedName.lastIndexOf(">");
        if (closingAngleBracketIndex < 0) {
            Log.error("found an opening angle bracket (<) but "
                    + "could not find the corresponding closing bracket for: "
                    + rawParameterizedName, 62);
            return rawParameterizedName + getArrayString();
        }

        String leader = rawParameterizedName.substring(0, openingAngleBracketIndex);
        StringBuilder result = new StringBuilder();
        result.append(leader);
        result.append("<");
        for (int index = 0; index < argumentValues.size(); index++) {
            if (index > 0) {
                result.append(", ");
            }
            String argumentValue = argumentValues.get(index);
            // Each argument is unqualified on its own, since the earlier call only touched the raw
            // name.
            if (!fullyQualify) {
                argumentValue = TypeNameUtils.unqualify(argumentValue);
            }
            result.append(argumentValue);
        }
        result.append(">");
        return result.toString() + getArrayString();
    }

    public IModelType getRawType() {
        return rawType;
    }

    public int getArrayDimensions() {
        return arrayDimensions;
    }

    public List<String> getArgumentValues() {
        return argumentValues;
    }

    public IModelType getContainedType() {
        return containedType;
    }

    public boolean isMany() {
        return many;
    }

    /**
     * Writes the raw key, array depth, contained key and many flag, then each argument, all joined
     * by "=". For example, raw key A, depth 1, contained key B, many true and arguments X and Y
     * give A=1=B=true=X=Y.
     */
    public String stringify(SerializedMember.ITypeRegister typeRegister) {
        typeRegister.addShallowType(rawType);
        typeRegister.addShallowType(containedType);

        StringBuilder result = new StringBuilder();
        result.append(rawType.getModelMemberIdentifier());
        result.append("=");
        result.append(arrayDimensions);
        result.append("=");
        result.append(containedType.getModelMemberIdentifier());
        result.append("=");
        result.append(Boolean.toString(many));
        for (String argumentValue : argumentValues) {
            result.append("=" + argumentValue);
        }

        return result.toString();
    }

    /**
     * Reads the token layout that stringify writes and rebuilds the argument list from the fifth
     * token on. An unknown raw or contained key throws IllegalArgumentException, and a non-numeric
     * depth throws NumberFormatException. Any many text other than "true", ignoring case, reads as
     * false.
     */
    public static ModelTypeReference unstringify(String storageString, ITypeLoader typeLoader) {
        if (storageString == null) {
            return null;
        }

        // a stored reference may be the literal string "null"
        if ("null".equals(storageString)) {
            return null;
        }

        String[] tokens = storageString.split("=");
        IModelType rawType = typeLoader.loadType(tokens[0]);
        if (rawType == null) {
            throw new IllegalArgumentException(storageString
                    + " unrecognized raw type");
        }

        int arrayDimensions = Integer.parseInt(tokens[1]);

        IModelType containedType = typeLoader.loadType(tokens[2]);
        if (containedType == null) {
            throw new IllegalArgumentException(storageString
                    + " unrecognized contained type");
        }

        boolean many = Boolean.parseBoolean(tokens[3]);

        List<String> argumentValues = new ArrayList<String>();
        for (int index = 4; index < tokens.length; index++) {
            argumentValues.add(tokens[index]);
        }

        return new ModelTypeReference(rawType, arrayDimensions, argumentValues,
                containedType, many);
    }

    private String getArrayString() {
        if (arrayDimensions == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int index = 0; index < arrayDimensions; index++) {
            stringBuilder.append(" [ ]");
        }
        return stringBuilder.toString();
    }

}

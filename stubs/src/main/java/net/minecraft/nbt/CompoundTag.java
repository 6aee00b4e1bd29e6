// Stand-in for Minecraft's CompoundTag: named values of an entity's persistent data.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    /**
     * Every type id but TAG_STRING gives false here.
     */
    public boolean contains(String key, int type) {
        return type == TAG_STRING && values.get(key) instanceof String;
    }
}

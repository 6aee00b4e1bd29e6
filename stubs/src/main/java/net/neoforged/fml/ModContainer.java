// Stand-in for FML's ModContainer: one loaded mod and the config files it registered.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    final Path configDir;
    final Map<String, IConfigSpec> configs = new LinkedHashMap<>();

    ModContainer(String modId, Path configDir) {
        this.modId = modId;
        this.configDir = configDir;
    }

    public String getModId() {
        return modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        // The type is ignored here, unlike FML, which builds a ModConfig of that type.
        configs.put(fileName, spec);
    }
}

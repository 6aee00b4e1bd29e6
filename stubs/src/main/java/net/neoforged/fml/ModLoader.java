// Stand-in for FML's mod loading: finds the mod on the class path, constructs it, loads its configs and registers its subscribers.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.locale.Language;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    public static ModContainer load(Path configDir) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Takes the first mods file the class loader finds; FML reads every mod file it discovers.
        URL modsToml = loader.getResource(MODS_TOML);
        if (modsToml == null) {
            throw new IllegalStateException("No " + MODS_TOML + " on the class path");
        }
        Config description;
        try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            description = new TomlParser().parse(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<Config> mods = description.get("mods");
        // Only the first entry of the mods list is loaded; FML loads every mod the file declares.
        String modId = mods.get(0).get("modId");

        String modClass = null;
        List<String> subscribers = new ArrayList<>();
        try {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            List<Path> classFiles;
            try (Stream<Path> files = Files.walk(root)) {
                classFiles = files.filter(file -> file.toString().endsWith(".class")).toList();
            }
            for (Path file : classFiles) {
                ClassAnnotations found = new ClassAnnotations();
                new ClassReader(Files.readAllBytes(file)).accept(found, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                if (modId.equals(found.modValue)) {
                    modClass = found.className;
                }
                if (found.subscriber && modId.equals(found.subscriberModId == null ? modId : found.subscriberModId)) {
                    subscribers.add(found.className);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        if (modClass == null) {
            throw new IllegalStateException("No class annotated @Mod(\"" + modId + "\") next to " + modsToml);
        }

        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, configDir);
        try {
            Class.forName(modClass, true, loader).getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing " + modClass + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass + " through (IEventBus, ModContainer)", e);
        }
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reloadConfigs(container);
        Language.load(modId);
        // Only this event is posted on the mod bus; FML also fires registry and setup events.
        modBus.post(new RegisterPayloadHandlersEvent());
        for (String subscriber : subscribers) {
            try {
                // Every subscriber goes to the game bus whatever its sides or bus; FML skips
                // classes not meant for the running side.
                NeoForge.EVENT_BUS.register(Class.forName(subscriber, true, loader));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return container;
    }

    public static void reloadConfigs(ModContainer container) {
        for (Map.Entry<String, IConfigSpec> config : container.configs.entrySet()) {
            ((ModConfigSpec) config.getValue()).load(container.configDir.resolve(config.getKey()));
        }
    }

    private static final class ClassAnnotations extends ClassVisitor {
        String className;
        String modValue;
        boolean subscriber;
        String subscriberModId;

        ClassAnnotations() {
            super(Opcodes.ASM9);
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            className = name.replace('/', '.');
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
            if (descriptor.equals(MOD_DESC)) {
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if (name.equals("value")) {
                            modValue = (String) value;
                        }
                    }
                };
            }
            if (descriptor.equals(SUBSCRIBER_DESC)) {
                subscriber = true;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if (name.equals("modid")) {
                            subscriberModId = (String) value;
                        }
                    }
                };
            }
            return null;
        }
    }
}

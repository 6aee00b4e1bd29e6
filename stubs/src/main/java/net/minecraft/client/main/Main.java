// Stand-in game's launcher: loads the mod in the stand-in game, builds a small world and plays a player's commands, one a line, printing what the game would show.
package net.minecraft.client.main;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.item.ModernKineticGunItem;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableMenu;
import io.redspace.ironsspellbooks.jei.ArcaneAnvilJeiRecipe;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class Main {
    private static final ModernKineticGunItem SEALED_GUN = new ModernKineticGunItem();
    private final StandInGame game = new StandInGame();
    private final PrintStream out;
    private int particlesSeen;

    private Main(PrintStream out) {
        this.out = out;
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, EntityJoinLevelEvent.class, event -> {
            if (isWatched(event.getLevel())) {
                out.println("  spawned " + name(event.getEntity()) + " at " + event.getEntity().position());
            }
        });
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, EntityLeaveLevelEvent.class, event -> {
            if (isWatched(event.getLevel())) {
                out.println("  removed " + name(event.getEntity()));
            }
        });
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, LivingIncomingDamageEvent.class, event -> {
            if (isWatched(event.getEntity().level())) {
                out.println("  " + name(event.getEntity()) + " takes " + event.getAmount() + " " + event.getSource().getMsgId()
                        + " damage" + (event.isCanceled() ? " (blocked)" : ""));
            }
        });
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, MobEffectEvent.Applicable.class, event -> {
            if (isWatched(event.getEntity().level())) {
                out.println("  " + name(event.getEntity()) + " gets " + event.getEffectInstance().getEffect().name()
                        + (event.getResult() == MobEffectEvent.Applicable.Result.DO_NOT_APPLY ? " (blocked)" : ""));
            }
        });
    }

    /**
     * Unlike the game's launcher, which reads launch options and opens the client, the only
     * argument here is an optional script path; without it, commands come from standard input, and
     * blank lines and lines starting with # are skipped.
     */
    public static void main(String[] args) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                args.length > 0 ? Files.newInputStream(Path.of(args[0])) : System.in, StandardCharsets.UTF_8));
        Main main = new Main(System.out);
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                main.run(line.trim().split("\\s+"));
            }
        }
    }

    private boolean isWatched(Level level) {
        return level == game.level;
    }

    private String name(Entity entity) {
        String label = entity == game.player ? "player" : entity == game.pet ? "pet" : entity == game.mob ? "mob"
                : entity.getName() + "#" + entity.getId();
        return label;
    }

    private LivingEntity shooter(String who) {
        return switch (who) {
            case "player" -> game.player;
            case "pet" -> game.pet;
            default -> throw new IllegalArgumentException("no shooter '" + who + "' (player or pet)");
        };
    }

    void run(String[] words) {
        try {
            switch (words[0]) {
                case "config" -> {
                    if (!words[2].matches("true|false")) {
                        throw new IllegalArgumentException("a config value is true or false");
                    }
                    StandInGame.setConfig(words[1], Boolean.parseBoolean(words[2]));
                    out.println("  gunSpells." + words[1] + " = " + Boolean.parseBoolean(words[2]));
                }
                case "imbue" -> imbue(shooter(words[1]), words[2], words.length > 3 ? Integer.parseInt(words[3]) : 1);
                case "fire" -> out.println("  " + game.fire(shooter(words[1]), switch (words[2]) {
                    case "block" -> game.blockTarget();
                    case "mob" -> game.mob.getBoundingBox().getCenter();
                    default -> throw new IllegalArgumentException("no target '" + words[2] + "' (block or mob)");
                }));
                case "tick" -> tick(Integer.parseInt(words[1]));
                case "tooltip" -> tooltip();
                case "hud" -> hud();
                case "render" -> render();
                case "inscribe" -> inscribe(Integer.parseInt(words[1]));
                case "anvil" -> anvil();
                case "status" -> status();
                default -> throw new IllegalArgumentException("unknown command '" + words[0] + "'");
            }
        } catch (RuntimeException e) {
            out.println("  error: " + (e instanceof ArrayIndexOutOfBoundsException ? "missing argument" : e.getMessage()));
        }
    }

    private void imbue(LivingEntity holder, String spellId, int level) {
        if (spellId.equals("none") || spellId.equals("sealed")) {
            holder.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND,
                    StandInGame.gun(spellId.equals("none") ? com.tacz.guns.init.ModItems.MODERN_KINETIC_GUN : SEALED_GUN, null, 0));
            out.println("  " + name(holder) + " holds " + (spellId.equals("none") ? "an empty gun" : "a gun that cannot be imbued"));
            return;
        }
        AbstractSpell spell = StandInGame.spell(spellId);
        if (spell == SpellRegistry.none()) {
            throw new IllegalArgumentException("unknown spell '" + spellId + "'");
        }
        game.imbue(holder, spell, level);
        out.println("  " + name(holder) + " holds a gun with " + spell.getSpellId() + " level " + level);
    }

    /**
     * Ticks run on the caller's thread here, while the game ticks its integrated server on a
     * thread of its own; each single tick is bracketed by two snapshots, and only changed values
     * are printed, with - for a key that was missing before.
     */
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            Map<String, String> before = snapshot();
            game.tick(1);
            Map<String, String> after = snapshot();
            after.forEach((key, value) -> {
                if (!value.equals(before.get(key))) {
                    out.println("  [tick " + game.server.getTickCount() + "] " + key + ": " + before.getOrDefault(key, "-") + " -> " + value);
                }
            });
        }
    }

    private Map<String, String> snapshot() {
        Map<String, String> values = new TreeMap<>();
        MagicData data = MagicData.getPlayerMagicData(game.player);
        values.put("mana", String.format(Locale.ROOT, "%.1f", data.getMana()));
        values.put("cooldowns", data.getPlayerCooldowns().getSpellCooldowns().entrySet().stream()
                .map(entry -> entry.getKey() + " " + (entry.getValue().getCooldownRemaining() > 0 ? "on" : "off"))
                .sorted().collect(Collectors.joining(", ")));
        for (Entity entity : game.level.getEntities()) {
            if (entity instanceof LivingEntity living && !(entity instanceof net.minecraft.world.entity.decoration.ArmorStand)) {
                values.put(name(entity) + " health", String.valueOf(living.getHealth()));
            }
        }
        return values;
    }

    private void tooltip() {
        ItemStack held = game.player.getMainHandItem();
        List<Component> lines = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(held, lines));
        lines.forEach(line -> out.println("  " + (line instanceof MutableComponent styled && styled.getStyle() != null
                ? "[" + styled.getStyle() + "] " : "") + line.getString()));
    }

    private void hud() {
        GuiGraphics graphics = Minecraft.getInstance().renderGui();
        for (GuiGraphics.Drawn drawn : graphics.drawn()) {
            out.println(String.format(Locale.ROOT, "  %s (%d,%d)-(%d,%d)%s%s", drawn.kind(), drawn.x1(), drawn.y1(), drawn.x2(), drawn.y2(),
                    drawn.color() == 0 ? "" : String.format(" #%08X", drawn.color()), drawn.text() == null ? "" : " " + drawn.text()));
        }
    }

    private void render() {
        // A partial tick of 0 makes each lerp in renderLevel return xOld, yOld and zOld, so
        // entities are drawn at their previous-tick positions; the game passes the fraction of a
        // tick that has passed at that frame.
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderLevel(0.0F);
        for (Map.Entry<RenderType, List<MultiBufferSource.Vertex>> entry : buffers.getVertices().entrySet()) {
            List<MultiBufferSource.Vertex> vertices = entry.getValue();
            double x = vertices.stream().mapToDouble(vertex -> vertex.position.x).average().orElse(0);
            double y = vertices.stream().mapToDouble(vertex -> vertex.position.y).average().orElse(0);
            double z = vertices.stream().mapToDouble(vertex -> vertex.position.z).average().orElse(0);
            out.println(String.format(Locale.ROOT, "  %s %s: %d vertices around (%.2f, %.2f, %.2f)",
                    entry.getKey().name(), entry.getKey().texture(), vertices.size(), x, y, z));
        }
        List<Level.Particle> particles = Minecraft.getInstance().level.getParticles();
        particles.subList(particlesSeen, particles.size()).stream()
                .collect(Collectors.groupingBy(particle -> particle.type().name(), TreeMap::new, Collectors.counting()))
                .forEach((type, count) -> out.println("  particles " + type + " x" + count));
        particlesSeen = particles.size();
    }

    private void inscribe(int slot) {
        InscriptionTableMenu menu = new InscriptionTableMenu();
        ItemStack held = game.player.getMainHandItem();
        out.println("  the table " + (menu.placeSpellBook(held.copy()) ? "takes" : "refuses") + " the held item");
        menu.setSelectedSpell(slot);
        out.println("  result: " + describe(menu.getResultSlot().getItem()));
    }

    private void anvil() {
        ItemStack held = game.player.getMainHandItem();
        if (IGun.getIGunOrNull(held) == null) {
            throw new IllegalArgumentException("the player holds no gun");
        }
        ArcaneAnvilJeiRecipe.Tuple<List<ItemStack>, List<ItemStack>, List<ItemStack>> view = new ArcaneAnvilJeiRecipe(held.getItem(),
                List.of(new SpellData(StandInGame.spell("irons_spellbooks:firebolt"), 3, false))).getRecipeItems();
        out.println("  inputs: " + view.a().stream().map(this::describe).collect(Collectors.joining("; ")));
        out.println("  modifiers: " + view.b().stream().map(this::describe).collect(Collectors.joining("; ")));
        out.println("  results: " + view.c().stream().map(this::describe).collect(Collectors.joining("; ")));
    }

    private String describe(ItemStack stack) {
        if (stack.isEmpty()) {
            return "empty";
        }
        String item = stack.getItem().getClass().getSimpleName();
        String gunId = stack.get(com.tacz.guns.api.item.gun.AbstractGunItem.GUN_ID);
        SpellData spell = ISpellContainer.isSpellContainer(stack) ? ISpellContainer.get(stack).getSpellAtIndex(0) : SpellData.EMPTY;
        return item + (gunId == null ? "" : " " + gunId)
                + (spell == SpellData.EMPTY ? "" : " with " + spell.getSpell().getSpellId() + " level " + spell.getLevel());
    }

    private void status() {
        MagicData data = MagicData.getPlayerMagicData(game.player);
        out.println(String.format(Locale.ROOT, "  mana %.1f", data.getMana()));
        data.getPlayerCooldowns().getSpellCooldowns().forEach((spell, cooldown) ->
                out.println("  cooldown " + spell + " " + cooldown.getCooldownRemaining() + " ticks"));
        for (Entity entity : game.level.getEntities()) {
            if (entity instanceof LivingEntity living) {
                out.println(String.format(Locale.ROOT, "  %s at %s health %.1f", name(entity), entity.position(), living.getHealth()));
            }
        }
    }
}

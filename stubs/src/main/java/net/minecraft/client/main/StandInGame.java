// Stand-in for the game a player starts: loads the mod through the stand-in loader once, and builds a small world with a server, a client and the three actors.
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.init.ModItems;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;

public class StandInGame {
    public static final Path CONFIG_DIR = Path.of("config");
    private static ModContainer mod;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final TamableAnimal pet;
    public final LivingEntity mob;

    public StandInGame() {
        loadMod();
        // Instead of generated terrain, the server gets this set of 49 by 49 floor positions at y
        // 63 (x and z from -24 to 24), one block below where the actors stand.
        Set<BlockPos> floor = new HashSet<>();
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) {
                floor.add(new BlockPos(x, 63, z));
            }
        }
        Utils.CAN_BE_IMBUED.add(ModItems.MODERN_KINETIC_GUN);
        server = new MinecraftServer(floor);
        level = server.overworld();
        player = new ServerPlayer(server, level);
        player.setPos(0.5, 64.0, 0.5);
        server.getPlayerList().placeNewPlayer(player);
        pet = new TamableAnimal(level);
        pet.setOwnerUUID(player.getUUID());
        pet.setPos(0.5, 64.0, 3.5);
        level.addFreshEntity(pet);
        mob = new LivingEntity(level);
        mob.setPos(6.5, 64.0, 6.5);
        level.addFreshEntity(mob);
        Minecraft.getInstance().connect(level, player);
        // As on login, the server sends the joining player's cooldowns.
        MagicData.getPlayerMagicData(player).getPlayerCooldowns().syncToPlayer(player);
    }

    public static synchronized ModContainer loadMod() {
        if (mod == null) {
            mod = ModLoader.load(CONFIG_DIR);
        }
        return mod;
    }

    public static void setConfig(String option, boolean value) {
        Path file = CONFIG_DIR.resolve(loadMod().getModId() + "-common.toml");
        CommentedConfig config = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
        if (!config.contains(List.of("gunSpells", option))) {
            throw new IllegalArgumentException("unknown option '" + option + "'");
        }
        config.set(List.of("gunSpells", option), value);
        new TomlWriter().write(config, file, WritingMode.REPLACE);
        ModLoader.reloadConfigs(mod);
    }

    public static AbstractSpell spell(String id) {
        return SpellRegistry.getSpell(ResourceLocation.parse(id));
    }

    public static ItemStack gun(Item item, AbstractSpell spell, int level) {
        ItemStack gun = new ItemStack(item);
        if (spell != null) {
            ISpellContainer.set(gun, new ISpellContainer.SpellContainer(List.of(new SpellData(spell, level, false))));
        }
        return gun;
    }

    public void imbue(LivingEntity holder, AbstractSpell spell, int level) {
        holder.setItemInHand(InteractionHand.MAIN_HAND, gun(ModItems.MODERN_KINETIC_GUN, spell, level));
    }

    public Vec3 blockTarget() {
        return new Vec3(8.5, 64.0, -3.5);
    }

    /**
     * In the game a shot follows the shooter's own rotation; here pitch and yaw are computed from
     * its eyes toward the target in the game's convention (yaw 0 faces +z, positive pitch looks
     * down), so a target due +x gives yaw -90 and pitch 0.
     */
    public ShootResult fire(LivingEntity shooter, Vec3 target) {
        Vec3 direction = target.subtract(shooter.getEyePosition()).normalize();
        float yaw = (float) Math.toDegrees(Math.atan2(-direction.x, direction.z));
        float pitch = (float) Math.toDegrees(-Math.asin(direction.y));
        return IGunOperator.fromLivingEntity(shooter).shoot(() -> pitch, () -> yaw);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }
}

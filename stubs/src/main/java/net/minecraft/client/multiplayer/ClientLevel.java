// Stand-in for Minecraft's ClientLevel: the client's copies of a server level's entities, kept as the game's entity tracking keeps them; its tick is the client's tick, which also counts down the spell mod's client cooldowns.
package net.minecraft.client.multiplayer;

import io.redspace.ironsspellbooks.player.ClientMagicData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(source.getSolidBlocks());
        this.source = source;
        source.setTracker(this);
        source.getEntities().forEach(this::track);
    }

    @Override
    public boolean isClientSide() {
        return true;
    }

    public void track(Entity original) {
        Entity copy;
        try {
            copy = original instanceof ServerPlayer ? new Player(this)
                    : original instanceof ArmorStand ? new ArmorStand(this, 0.0, 0.0, 0.0)
                    : original.getClass().getConstructor(Level.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no client copy for " + original.getClass(), e);
        }
        copy.setId(original.getId());
        copy.setUUID(original.getUUID());
        update(original, copy);
        copy.setOldPosAndRot();
        // Spawn data passes through a local buffer instead of a spawn packet.
        if (original instanceof IEntityWithComplexSpawn spawn) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            spawn.writeSpawnData(buffer);
            ((IEntityWithComplexSpawn) copy).readSpawnData(buffer);
        }
        addFreshEntity(copy);
    }

    public void untrack(Entity original) {
        Entity copy = getEntity(original.getId());
        if (copy != null) {
            copy.discard();
        }
    }

    private static void update(Entity original, Entity copy) {
        copy.setPos(original.position());
        copy.setDeltaMovement(original.getDeltaMovement());
        copy.setYRot(original.getYRot());
        copy.setXRot(original.getXRot());
        if (original instanceof LivingEntity living && copy instanceof LivingEntity livingCopy) {
            livingCopy.yHeadRot = living.yHeadRot;
            livingCopy.yBodyRot = living.yBodyRot;
            livingCopy.setHealth(living.getHealth());
            livingCopy.setItemInHand(InteractionHand.MAIN_HAND, living.getMainHandItem().copy());
        }
        if (original instanceof Projectile projectile && copy instanceof Projectile projectileCopy) {
            projectileCopy.setOwner(projectile.getOwner());
        }
        copy.setCustomName(original.getCustomName());
    }

    /**
     * Unlike Minecraft, where server packets update client entities, each copy here takes
     * position, motion, rotation, health, main-hand item, owner and name straight from the server
     * entity with the same id, and this tick also counts down the spell mod's client cooldowns.
     */
    public void tick() {
        gameTime++;
        ClientMagicData.getCooldowns().tick();
        for (Entity copy : getEntities()) {
            Entity original = source.getEntity(copy.getId());
            if (original == null || copy.isRemoved()) {
                continue;
            }
            copy.setOldPosAndRot();
            update(original, copy);
            copy.tickCount++;
            copy.tick();
        }
    }
}

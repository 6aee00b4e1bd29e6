// Stand-in for Minecraft's TamableAnimal: an animal owned by a player, found by UUID in its level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class TamableAnimal extends LivingEntity implements OwnableEntity {
    private UUID ownerUUID;

    public TamableAnimal(Level level) {
        super(level, 0.6F, 0.85F);
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    @Override
    public LivingEntity getOwner() {
        return ownerUUID == null ? null : level().getPlayerByUUID(ownerUUID);
    }
}

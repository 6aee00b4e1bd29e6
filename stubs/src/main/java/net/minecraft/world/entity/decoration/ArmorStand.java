// Stand-in for Minecraft's ArmorStand: a living decoration entity that reacts to synced data changes.
package net.minecraft.world.entity.decoration;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    private boolean marker;

    public ArmorStand(Level level, double x, double y, double z) {
        super(level, 0.5F, 1.975F);
        setPos(x, y, z);
    }

    private void setMarker(boolean marker) {
        this.marker = marker;
    }

    @Override
    public boolean isPickable() {
        return !marker && super.isPickable();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return !marker && super.hurt(source, amount);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
        // Only forwards to the superclass; Minecraft's armor stand also refreshes its size when
        // its client flags change.
        super.onSyncedDataUpdated(accessor);
    }
}

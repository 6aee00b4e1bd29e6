package com.solbenia.spelltrigger.mixin;

import com.solbenia.spelltrigger.event.ProjectileSpellEvents;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.decoration.ArmorStand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Disables client-side culling on SpellTrigger render anchor armor stands and
 * syncs their previous rotations with the current ones, so the anchors are not
 * hidden when their bounds leave the view frustum.
 */
@Mixin(ArmorStand.class)
public abstract class ArmorStandCullingMixin {
    /**
     * This runs after every synced data update, so the anchor setup is applied again whenever data
     * changes.
     */
    @Inject(method = "onSyncedDataUpdated", at = @At("TAIL"))
    private void spelltrigger$disableVisualAnchorCulling(EntityDataAccessor<?> accessor, CallbackInfo callback) {
        ArmorStand self = (ArmorStand) (Object) this;
        Component customName = self.getCustomName();
        if (customName == null) {
            return;
        }

        String name = customName.getString();
        // Only these four anchor names are affected; every other armor stand keeps vanilla
        // culling.
        if (ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR.equals(name)
                || ProjectileSpellEvents.RAY_SIPHON_RENDER_ANCHOR.equals(name)
                || ProjectileSpellEvents.MAGIC_CIRCLE_FADE_RENDER_ANCHOR.equals(name)
                || ProjectileSpellEvents.RAY_SIPHON_FADE_RENDER_ANCHOR.equals(name)) {
            self.noCulling = true;
            // Setting the previous rotations equal to the current ones means partial-tick
            // interpolation draws the current pose, with no swing between frames.
            self.yRotO = self.getYRot();
            self.xRotO = self.getXRot();
            self.yHeadRotO = self.getYHeadRot();
            self.yBodyRotO = self.yBodyRot;
        }
    }
}

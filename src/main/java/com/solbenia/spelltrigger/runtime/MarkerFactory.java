package com.solbenia.spelltrigger.runtime;

import com.solbenia.spelltrigger.mixin.ArmorStandMarkerAccessor;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/// Creates the invisible armor stands that stand in for impact points and
/// anchor continuous casts.
final class MarkerFactory {
    private MarkerFactory() {
    }

    /// Adds a target proxy at [point]; callers discard it after the cast.
    static ArmorStand createTarget(Level level, Vec3 point) {
        return createMarker(level, point, null, null);
    }

    /// Adds an invisible, gravity-less marker stand, named before it joins the
    /// level so clients see the name from its first tick.
    static ArmorStand createMarker(Level level, Vec3 point, Vec3 facing, String name) {
        ArmorStand marker = new ArmorStand(level, point.x, point.y, point.z);
        marker.setInvisible(true);
        marker.setNoGravity(true);
        ((ArmorStandMarkerAccessor) marker).spelltrigger$setMarker(true);
        SpellEntityAlignment.setPosition(marker, point);
        if (facing != null) {
            SpellEntityAlignment.setRotation(marker, facing);
        }
        if (name != null) {
            marker.setCustomName(Component.literal(name));
        }
        level.addFreshEntity(marker);
        return marker;
    }

    /// Gives the anchor the owner's spell power, so pulses cast from the
    /// anchor are as strong as the owner's own casts of [spell].
    static void mirrorSpellPower(ServerPlayer owner, ArmorStand anchor, AbstractSpell spell) {
        anchor.getAttribute(AttributeRegistry.SPELL_POWER)
                .setBaseValue(owner.getAttribute(AttributeRegistry.SPELL_POWER).getValue());
    }
}

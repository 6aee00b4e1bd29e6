/*
 * Fires imbued guns in a StandInGame and checks what the spell cast at the bullet's hit does to
 * the world and to the owner's mana and cooldowns. It covers instant projectile and targeted
 * casts, continuous sessions with their pulses, markers and reservation, tamed shooters paying
 * from their owner, the three config switches, and refused casts. Mana and cooldowns are read from
 * the player's MagicData, so a pet's cast shows up as the player's mana dropping.
 */
package com.solbenia.spelltrigger.runtime;

import static net.minecraft.client.main.StandInGame.spell;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbenia.spelltrigger.event.ProjectileSpellEvents;
import com.tacz.guns.entity.EntityKineticBullet;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;
import io.redspace.ironsspellbooks.entity.spells.firebolt.FireboltProjectile;

import java.util.List;

import net.minecraft.client.main.StandInGame;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/// Every cast here starts from a real shot: the gun fires, the bullet flies and
/// hits, and the server ticks.
class ImpactCastTest {
    /**
     * A new game for each test, since JUnit 5 builds one instance per test method by default.
     */
    private final StandInGame game = new StandInGame();

    private float mana() {
        return MagicData.getPlayerMagicData(game.player).getMana();
    }

    private boolean onCooldown(String id) {
        return MagicData.getPlayerMagicData(game.player).getPlayerCooldowns().isOnCooldown(spell(id));
    }

    private <T extends Entity> List<T> all(Class<T> type) {
        return game.level.getEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Markers are found by the exact string of their custom name; stands without a name are
     * skipped.
     */
    private List<ArmorStand> named(String name) {
        return all(ArmorStand.class).stream()
                .filter(stand -> stand.getCustomName() != null && name.equals(stand.getCustomName().getString())).toList();
    }

    /**
     * A null spell id imbues the gun with no spell.
     */
    private void shoot(LivingEntity shooter, String spellId, Vec3 target, int ticks) {
        game.imbue(shooter, spellId == null ? null : spell(spellId), 1);
        game.fire(shooter, target);
        game.tick(ticks);
    }

    @Test
    void projectileSpellLeavesAlongTheShotFromABlockHit() {
        Vec3 eye = game.player.getEyePosition();
        game.imbue(game.player, spell("irons_spellbooks:firebolt"), 1);
        game.fire(game.player, game.blockTarget());
        // Spread: the bullet strays off the aim line and hits beside the aimed point.
        EntityKineticBullet bullet = all(EntityKineticBullet.class).get(0);
        // Before the first tick, the bullet is turned toward (8.5, 64, -1.5) at speed 4, so it
        // hits beside the aimed point.
        bullet.setDeltaMovement(new Vec3(8.5, 64.0, -1.5).subtract(eye).normalize().scale(4.0));
        game.tick(3);
        FireboltProjectile firebolt = all(FireboltProjectile.class).get(0);
        Vec3 aim = game.blockTarget().subtract(eye).normalize();
        // The firebolt flies along the aim line from the eyes, not along the bullet's strayed
        // path.
        assertEquals(1.0, firebolt.getDeltaMovement().normalize().dot(aim), 1.0E-3);
        // The vector from the firebolt to the bullet also points along the aim, so the firebolt
        // starts on the aim line through the hit point, on the shooter's side.
        assertEquals(1.0, bullet.position().subtract(firebolt.position()).normalize().dot(aim), 1.0E-3,
                "the spell's line passes through the hit");
        // Mana goes from 100 to 85, so firebolt costs 15 here.
        assertEquals(85.0F, mana());
        assertTrue(onCooldown("irons_spellbooks:firebolt"));
    }

    @Test
    void targetedSpellActsOnTheEntityHit() {
        shoot(game.player, "irons_spellbooks:slow", game.mob.getBoundingBox().getCenter(), 4);
        // The mob is slowed and the shooter is not; mana goes from 100 to 90.
        assertTrue(game.mob.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertFalse(game.player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertEquals(90.0F, mana());
        assertTrue(all(ArmorStand.class).isEmpty(), "no target proxy is left behind");
    }

    @Test
    void continuousSessionPulsesEndsFadesAndHoldsItsReservation() {
        shoot(game.player, "irons_spellbooks:cloud_of_regeneration", game.blockTarget(), 3);
        // Three ticks after the shot the circle marker exists and 5 mana has been paid to start,
        // 100 to 95.
        assertEquals(1, named(ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR).size());
        assertEquals(95.0F, mana());
        game.tick(10);
        // One pulse of 5 ten ticks later takes mana to 90.
        assertEquals(90.0F, mana(), "one pulse every 10 ticks");
        shoot(game.player, "irons_spellbooks:starfall", game.blockTarget(), 3);
        // While the session holds the reservation, a starfall shot opens no second circle.
        assertEquals(1, named(ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR).size(), "the reservation refuses a second session");
        shoot(game.player, "irons_spellbooks:firebolt", game.blockTarget(), 3);
        assertTrue(all(FireboltProjectile.class).isEmpty(), "the reservation refuses an instant cast too");
        // The cloud gets no cooldown while its session is still running.
        assertFalse(onCooldown("irons_spellbooks:cloud_of_regeneration"));
        game.tick(92);
        // Eleven payments of 5 in all: 100 minus 55 gives 45.
        assertEquals(45.0F, mana(), "eleven pulses in all");
        assertTrue(onCooldown("irons_spellbooks:cloud_of_regeneration"));
        assertTrue(named(ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR).isEmpty());
        // When the session ends, the circle marker is replaced by a fade marker, which is gone ten
        // ticks later along with the target proxy.
        assertEquals(1, named(ProjectileSpellEvents.MAGIC_CIRCLE_FADE_RENDER_ANCHOR).size());
        game.tick(10);
        assertTrue(all(ArmorStand.class).isEmpty(), "the fade marker and the target proxy are gone");
    }

    @Test
    void targetDeathEndsTheSessionEarlyAndInterruptStopsIt() {
        shoot(game.player, "irons_spellbooks:cloud_of_regeneration", game.mob.getBoundingBox().getCenter(), 3);
        assertEquals(1, named(ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR).size());
        // Killing the target ends the session within two ticks, and the cooldown still starts.
        game.mob.setHealth(0.0F);
        game.tick(2);
        assertEquals(1, named(ProjectileSpellEvents.MAGIC_CIRCLE_FADE_RENDER_ANCHOR).size());
        assertTrue(onCooldown("irons_spellbooks:cloud_of_regeneration"), "a cancelled session still costs its cooldown");

        shoot(game.player, "irons_spellbooks:starfall", game.blockTarget(), 3);
        // Interrupting returns true for the running starfall session and false once nothing is
        // left to stop.
        assertTrue(ProjectileSpellEvents.interruptContinuousCast(game.player));
        assertFalse(ProjectileSpellEvents.interruptContinuousCast(game.player));
        assertTrue(onCooldown("irons_spellbooks:starfall"));
    }

    @Test
    void sessionsEndWhenTheOwnersManaRunsShortAndAFailedStartCostsNothing() {
        MagicData owner = MagicData.getPlayerMagicData(game.player);
        // 3 mana is below the 5 the start costs, so no session and no cooldown.
        owner.setMana(3.0F);
        shoot(game.player, "irons_spellbooks:cloud_of_regeneration", game.blockTarget(), 3);
        assertTrue(named(ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR).isEmpty());
        assertFalse(onCooldown("irons_spellbooks:cloud_of_regeneration"), "a start that fails gives no cooldown");

        owner.setMana(22.0F);
        // From 22 mana the session pays 5 four times down to 2, then ends and starts the cooldown.
        shoot(game.player, "irons_spellbooks:cloud_of_regeneration", game.blockTarget(), 35);
        assertEquals(2.0F, mana(), "the pulse that leaves less than two more is the last");
        assertTrue(named(ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR).isEmpty());
        assertTrue(onCooldown("irons_spellbooks:cloud_of_regeneration"));

        owner.setMana(20.0F);
        // The ray session spends 16 of 20 mana in 28 ticks; the 4 left does not pay for another
        // anchor pulse, so the anchor goes and the cooldown starts.
        shoot(game.player, "irons_spellbooks:ray_of_siphoning", game.blockTarget(), 3);
        assertEquals(1, named(ProjectileSpellEvents.RAY_SIPHON_RENDER_ANCHOR).size());
        game.tick(25);
        assertEquals(4.0F, mana(), "an anchor pulse is not cast without its mana");
        assertTrue(named(ProjectileSpellEvents.RAY_SIPHON_RENDER_ANCHOR).isEmpty());
        assertTrue(onCooldown("irons_spellbooks:ray_of_siphoning"));
    }

    @Test
    void registeredCategoryWinsOverTheClassRule() {
        ResourceLocation cloud = spell("irons_spellbooks:cloud_of_regeneration").getSpellResource();
        // Registering cloud under STARFALL changes how its session runs. The finally block
        // registers POSITION_CENTERED again for later tests.
        ContinuousSpellCategory.register(cloud, ContinuousSpellCategory.STARFALL);
        try {
            shoot(game.player, cloud.toString(), game.blockTarget(), 3);
        } finally {
            ContinuousSpellCategory.register(cloud, ContinuousSpellCategory.POSITION_CENTERED);
        }
        // The 5 start cost shows the session began, but as a starfall session it draws no circle
        // marker.
        assertEquals(95.0F, mana(), "the session runs");
        assertTrue(named(ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR).isEmpty(), "but draws no circle, as starfall");
    }

    /// A creature the owner summoned.
    public static class Summon extends LivingEntity implements IMagicSummon {
        /**
         * Set directly by the test to make the player this creature's summoner.
         */
        private Entity summoner;

        public Summon(Level level) {
            super(level);
        }

        @Override
        public Entity getSummoner() {
            return summoner;
        }
    }

    private <T extends LivingEntity> T add(T entity, double x, double z) {
        // Every added creature stands at y 64, the same height as the shot's target.
        entity.setPos(x, 64.0, z);
        game.level.addFreshEntity(entity);
        return entity;
    }

    @Test
    void tamedShooterPaysFromItsOwnerAndSparesItsOwner() {
        // The mob, another pet of the player's and a summon of the player's are placed around the
        // shockwave's target at (4.5, 64, 3.5).
        game.mob.setPos(3.5, 64.0, 5.5);
        TamableAnimal otherPet = add(new TamableAnimal(game.level), 2.5, 1.5);
        otherPet.setOwnerUUID(game.player.getUUID());
        Summon summon = add(new Summon(game.level), 1.5, 5.5);
        summon.summoner = game.player;
        shoot(game.pet, "irons_spellbooks:shockwave", new Vec3(4.5, 64.0, 3.5), 3);
        assertTrue(game.mob.getHealth() < 20.0F, "others are hurt");
        assertEquals(List.of(20.0F, 20.0F, 20.0F), List.of(game.player.getHealth(), otherPet.getHealth(), summon.getHealth()),
                "the owner, its other pet and its summon are not");
        // The player pays 20, 100 to 80, while the shooting pet's own mana stays at 100.
        assertEquals(80.0F, mana());
        assertEquals(100.0F, MagicData.getPlayerMagicData(game.pet).getMana());

        game.tick(60);
        // The slow cast on the player costs 10, taking mana to 70, even though it has no effect on
        // the player.
        shoot(game.pet, "irons_spellbooks:slow", game.player.getBoundingBox().getCenter(), 3);
        assertFalse(game.player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "no effect reaches the owner");

        shoot(game.pet, "irons_spellbooks:telekinesis", game.mob.getBoundingBox().getCenter(), 3);
        // Mana stays at 70, so the telekinesis cast was refused and cost nothing.
        assertEquals(70.0F, mana(), "a player-controlled spell is not cast by a tamed shooter");
    }

    @Test
    void configSwitches() {
        try {
            // With ignoreManaCost on and only 10 mana, two shots in the same tick still make just
            // one firebolt, because the first shot's cooldown refuses the second; mana stays at
            // 10.
            StandInGame.setConfig("ignoreManaCost", true);
            MagicData.getPlayerMagicData(game.player).setMana(10.0F);
            game.imbue(game.player, spell("irons_spellbooks:firebolt"), 1);
            game.fire(game.player, game.blockTarget());
            game.fire(game.player, game.blockTarget());
            game.tick(3);
            assertEquals(1, all(FireboltProjectile.class).size(), "short mana is ignored, the cooldown is not");
            assertEquals(10.0F, mana());
            assertTrue(onCooldown("irons_spellbooks:firebolt"));

            StandInGame.setConfig("ignoreManaCost", false);
            // With ignoreCooldown on instead, both shots cast and each pays 15: 100 minus 30 is
            // 70.
            StandInGame.setConfig("ignoreCooldown", true);
            MagicData.getPlayerMagicData(game.player).setMana(100.0F);
            game.fire(game.player, game.blockTarget());
            game.fire(game.player, game.blockTarget());
            game.tick(3);
            assertEquals(70.0F, mana(), "the running cooldown is ignored, the mana is paid");
            // With tamed casting off, the pet's shot makes no firebolt owned by the pet.
            StandInGame.setConfig("allowTamedGunCasting", false);
            shoot(game.pet, "irons_spellbooks:firebolt", game.blockTarget(), 3);
            assertTrue(all(FireboltProjectile.class).stream().noneMatch(firebolt -> firebolt.getOwner() == game.pet));
        } finally {
            // All three switches go back to their defaults whatever happens, so later tests are
            // unaffected.
            StandInGame.setConfig("ignoreManaCost", false);
            StandInGame.setConfig("ignoreCooldown", false);
            StandInGame.setConfig("allowTamedGunCasting", true);
        }
    }

    @Test
    void refusedCastsCostNothing() {
        // A spell built in the test rather than taken from a registry; its onCast throws, so any
        // cast of it fails the test.
        AbstractSpell unknown = new AbstractSpell("unknown", CastType.INSTANT, 1, 1, 0, 1.0F) {
            @Override
            public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource source, MagicData data) {
                throw new AssertionError("an unknown spell is never cast");
            }
        };
        game.player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND,
                StandInGame.gun(com.tacz.guns.init.ModItems.MODERN_KINETIC_GUN, unknown, 1));
        game.fire(game.player, game.blockTarget());
        game.tick(3);
        // The refused unknown spell leaves no cooldown of any kind.
        assertTrue(MagicData.getPlayerMagicData(game.player).getPlayerCooldowns().getSpellCooldowns().isEmpty(), "unknown spell");
        // A disabled firebolt is refused as well, and mana stays at 100.
        ServerConfigs.DISABLED_SPELLS.add("irons_spellbooks:firebolt");
        try {
            shoot(game.player, "irons_spellbooks:firebolt", game.blockTarget(), 3);
        } finally {
            ServerConfigs.DISABLED_SPELLS.clear();
        }
        assertEquals(100.0F, mana());

        // 10 mana is below firebolt's 15, so no firebolt appears.
        MagicData.getPlayerMagicData(game.player).setMana(10.0F);
        shoot(game.player, "irons_spellbooks:firebolt", game.blockTarget(), 3);
        assertTrue(all(FireboltProjectile.class).isEmpty(), "short mana");
        MagicData.getPlayerMagicData(game.player).setMana(100.0F);
        shoot(game.player, "irons_spellbooks:firebolt", game.blockTarget(), 3);
        shoot(game.player, "irons_spellbooks:firebolt", game.blockTarget(), 3);
        // Two shots three ticks apart: only the first pays, 100 minus 15 gives 85.
        assertEquals(85.0F, mana(), "the running cooldown refuses the second shot");

        // After these 40 ticks the earlier firebolt cooldown has run out, which the later check
        // that firebolt is off cooldown relies on.
        game.tick(40);
        game.imbue(game.pet, spell("irons_spellbooks:firebolt"), 1);
        game.fire(game.pet, game.blockTarget());
        // The player leaves the player list before the pet's bullet lands, so the hit finds its
        // owner offline; no firebolt, no mana spent, no cooldown.
        game.server.getPlayerList().remove(game.player);
        game.tick(4);
        assertTrue(all(FireboltProjectile.class).isEmpty(), "an offline owner sponsors nothing");
        assertEquals(85.0F, mana());
        assertFalse(onCooldown("irons_spellbooks:firebolt"));
    }
}

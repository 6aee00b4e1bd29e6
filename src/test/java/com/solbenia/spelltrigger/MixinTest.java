/*
 * Drives each behaviour the mod patches into the game and its libraries through the path the game
 * itself takes: firing imbued guns and ticking, spawning entities, using the inscription table,
 * building recipe views and rendering the client level. Each test gets a StandInGame holding a
 * level, a player, a tamed pet and a mob. Server-side results are read from game.level.
 * Client-side results are read from the entity copies in Minecraft.getInstance().level or from the
 * vertices of a render pass.
 */
package com.solbenia.spelltrigger;

import static net.minecraft.client.main.StandInGame.spell;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.solbenia.spelltrigger.runtime.DelegatedCastProtection;
import com.solbenia.spelltrigger.runtime.ProjectilePoseCarrier;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.init.ModItems;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.entity.spells.cone_of_cold.ConeOfColdProjectile;
import io.redspace.ironsspellbooks.entity.spells.electrocute.ElectrocuteProjectile;
import io.redspace.ironsspellbooks.entity.spells.firebolt.FireboltProjectile;
import io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableMenu;
import io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableScreen;
import io.redspace.ironsspellbooks.jei.ArcaneAnvilJeiRecipe;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.StandInGame;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/// Each mixin, reached through the game's own path.
class MixinTest {
    /**
     * JUnit 5 makes a new test instance for each test method by default, so every test starts from
     * a fresh game.
     */
    private final StandInGame game = new StandInGame();

    private <T extends Entity> T first(Level level, Class<T> type) {
        // Returns the first entity of the type in the given level; orElseThrow fails the test when
        // there is none.
        return level.getEntities().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /**
     * Imbuing comes first so the gun that fires already carries the spell at level 1; the ticks
     * give the bullet time to fly, hit and trigger the cast.
     */
    private void shoot(LivingEntity shooter, String spellId, Vec3 target, int ticks) {
        game.imbue(shooter, spell(spellId), 1);
        game.fire(shooter, target);
        game.tick(ticks);
    }

    @Test
    void tamedShootersHealingSkipsTheOwnerButNotItself() {
        game.player.setHealth(10.0F);
        game.pet.setHealth(10.0F);
        // The pet casts a healing cloud between itself and the player. The player stays at 10
        // health while the pet rises above 10, so the owner is skipped but the caster is not.
        shoot(game.pet, "irons_spellbooks:cloud_of_regeneration", new Vec3(2.5, 64.0, 0.5), 30);
        assertEquals(10.0F, game.player.getHealth());
        assertTrue(game.pet.getHealth() > 10.0F);
    }

    /**
     * Heals every LivingEntity within 3 blocks of its box, except itself, by 1 on each tick. It
     * does not call super.tick, so healing is all it does.
     */
    public static class Totem extends LivingEntity {
        public Totem(Level level) {
            super(level);
        }

        @Override
        public void tick() {
            level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3.0), entity -> entity != this)
                    .forEach(entity -> entity.heal(1.0F));
        }
    }

    @Test
    void entitySpawnedByADelegatedCastKeepsItsSponsorsProtectionWhenItTicks() {
        game.player.setHealth(10.0F);
        // A totem spawned normally heals the player after one tick, taking health from 10 to 11;
        // this gives the baseline for the delegated case.
        Totem plain = new Totem(game.level);
        plain.setPos(0.5, 64.0, 1.5);
        game.level.addFreshEntity(plain);
        game.tick(1);
        assertEquals(11.0F, game.player.getHealth());
        // The first totem is discarded so it cannot add more healing to the second half of the
        // test.
        plain.discard();
        Totem delegated = new Totem(game.level);
        delegated.setPos(0.5, 64.0, 1.5);
        // The second totem is spawned inside DelegatedCastProtection.run with the player's and the
        // pet's UUIDs. After three more ticks the player is still at 11, so the protection stays
        // with the entity after run returns.
        DelegatedCastProtection.run(game.player.getUUID(), game.pet.getUUID(), true, () -> game.level.addFreshEntity(delegated));
        game.tick(3);
        assertEquals(11.0F, game.player.getHealth());
    }

    /**
     * Builds a new menu on each call so no earlier placement or selection carries over, then
     * returns whatever the result slot holds for the chosen spell index.
     */
    private static ItemStack result(ItemStack input, int slot) {
        InscriptionTableMenu menu = new InscriptionTableMenu();
        menu.placeSpellBook(input);
        menu.setSelectedSpell(slot);
        return menu.getResultSlot().getItem();
    }

    @Test
    void inscriptionTableGivesAGunsSpellAsAScrollOnlyWithExtractionOn() {
        ItemStack gun = StandInGame.gun(ModItems.MODERN_KINETIC_GUN, spell("irons_spellbooks:firebolt"), 3);
        // A spell book built through the same helper carries slow at level 2 and acts as the
        // control: it must work whether extraction is on or off.
        ItemStack book = StandInGame.gun(ItemRegistry.SPELL_BOOK.get(), spell("irons_spellbooks:slow"), 2);
        InscriptionTableMenu table = new InscriptionTableMenu();
        assertFalse(table.placeSpellBook(gun), "with extraction off the slot refuses a gun");
        // Setting the slot directly skips the placement check, so the next assertions show that
        // the table and the screen also refuse the gun on their own.
        table.getSpellBookSlot().set(gun);
        table.setSelectedSpell(0);
        assertTrue(table.getResultSlot().getItem().isEmpty(), "the table makes no scroll of it");
        assertFalse(new InscriptionTableScreen(table).isSpellBookSlotted(), "and the screen does not count it");
        // Extraction is switched on only inside this try, and the finally block switches it back
        // off even if an assertion fails.
        try {
            StandInGame.setConfig("allowGunScrollExtraction", true);
            ItemStack scroll = result(gun, 0);
            assertEquals(ItemRegistry.SCROLL.get(), scroll.getItem());
            assertEquals(spell("irons_spellbooks:firebolt"), ISpellContainer.get(scroll).getSpellAtIndex(0).getSpell());
            // The scroll keeps the gun's level of 3, not a default level.
            assertEquals(3, ISpellContainer.get(scroll).getSpellAtIndex(0).getLevel());
            // Index 1 gives no scroll because the gun carries a single spell at index 0.
            assertTrue(result(gun, 1).isEmpty());
            InscriptionTableMenu menu = new InscriptionTableMenu();
            menu.placeSpellBook(gun);
            assertTrue(new InscriptionTableScreen(menu).isSpellBookSlotted());
            assertEquals(spell("irons_spellbooks:slow"), ISpellContainer.get(result(book, 0)).getSpellAtIndex(0).getSpell());
        } finally {
            StandInGame.setConfig("allowGunScrollExtraction", false);
        }
        // With extraction back off, the book still yields a scroll.
        assertEquals(ItemRegistry.SCROLL.get(), result(book, 0).getItem());
    }

    @Test
    void recipeViewListsTheGunsTabVariantsWithTheSpellCarriedOver() {
        // In the recipe view's Tuple, a() holds the input stacks and c() the output stacks.
        ArcaneAnvilJeiRecipe.Tuple<List<ItemStack>, List<ItemStack>, List<ItemStack>> view = new ArcaneAnvilJeiRecipe(
                ModItems.MODERN_KINETIC_GUN, List.of(new SpellData(spell("irons_spellbooks:firebolt"), 3, false))).getRecipeItems();
        // One input per gun id in the gun tab, in this order.
        assertEquals(List.of("gunpack:pistol", "gunpack:rifle", "gunpack:carbine", "gunpack:shotgun"),
                view.a().stream().map(stack -> stack.get(AbstractGunItem.GUN_ID)).toList());
        assertEquals("gunpack:pistol", view.c().get(0).get(AbstractGunItem.GUN_ID));
        // The first output is the pistol variant carrying firebolt at the recipe's level of 3.
        assertEquals(3, ISpellContainer.get(view.c().get(0)).getSpellAtIndex(0).getLevel());
    }

    @Test
    void coneParticlesStartOnTheConeAxisAndTheAnchorIsPutBack() {
        shoot(game.player, "irons_spellbooks:cone_of_cold", game.blockTarget(), 4);
        // The cone and its anchor are read from the client's copies, not from the server's
        // entities.
        Level client = Minecraft.getInstance().level;
        Entity cone = first(client, ConeOfColdProjectile.class);
        ArmorStand anchor = (ArmorStand) ((ConeOfColdProjectile) cone).getOwner();
        List<Level.Particle> snow = client.getParticles().stream().filter(particle -> particle.type() == ParticleTypes.SNOWFLAKE).toList();
        // The fourth snowflake from the end must sit exactly on the cone's position, within 1e-6.
        assertEquals(0.0, snow.get(snow.size() - 4).position().distanceTo(cone.position()), 1.0E-6);
        // Comparing toString output checks that the client anchor is back at the same printed
        // coordinates as the server entity with that id after the particles were made.
        assertEquals(anchor.position().toString(), game.level.getEntity(anchor.getId()).position().toString());
    }

    /**
     * Collects the vertex positions of every buffer whose texture path contains the given text,
     * across all render types.
     */
    private static List<Vector3f> beam(MultiBufferSource.BufferSource buffers, String texture) {
        return buffers.getVertices().entrySet().stream().filter(entry -> entry.getKey().texture().getPath().contains(texture))
                .flatMap(entry -> entry.getValue().stream()).map(vertex -> vertex.position).toList();
    }

    @Test
    void electrocuteBeamStartsAtItsBlackCubeOwnerWhileOtherElectrocutesDrawAsBefore() {
        // This electrocute is spawned directly with the mob as owner, not through a gun, so it
        // shows the unpatched drawing.
        ElectrocuteProjectile plain = new ElectrocuteProjectile(game.level);
        plain.setOwner(game.mob);
        plain.setPos(4.5, 65.0, -1.5);
        game.level.addFreshEntity(plain);
        shoot(game.player, "irons_spellbooks:electrocute", game.blockTarget(), 4);
        // The gun-cast electrocute is whichever ElectrocuteProjectile is not the plain one.
        ElectrocuteProjectile blackCube = (ElectrocuteProjectile) game.level.getEntities().stream()
                .filter(entity -> entity instanceof ElectrocuteProjectile && entity != plain).findFirst().orElseThrow();
        List<Vector3f> vertices = beam(Minecraft.getInstance().renderLevel(0.0F), "beam");
        Vec3 owner = blackCube.getOwner().position();
        // The gun-cast beam has a vertex 0.8 below its owner's position, while the plain beam has
        // one 1.2 above its own position.
        assertTrue(vertices.stream().anyMatch(v -> new Vec3(v.x, v.y, v.z).distanceTo(owner.add(0, -0.8, 0)) < 1.0E-3));
        assertTrue(vertices.stream().anyMatch(v -> new Vec3(v.x, v.y, v.z).distanceTo(plain.position().add(0, 1.2, 0)) < 1.0E-3));
    }

    @Test
    void markerAnchorsAreNotCulledAndOtherArmorStandsAre() {
        // An unnamed armor stand that has nothing to do with any cast, used as the control for
        // culling.
        ArmorStand plain = new ArmorStand(game.level, 0.0, 64.0, 0.0);
        game.level.addFreshEntity(plain);
        shoot(game.player, "irons_spellbooks:starfall", game.blockTarget(), 3);
        shoot(game.pet, "irons_spellbooks:cone_of_cold", game.blockTarget(), 3);
        List<ArmorStand> copies = Minecraft.getInstance().level.getEntities().stream()
                .filter(ArmorStand.class::isInstance).map(ArmorStand.class::cast).toList();
        // Named copies must have culling off and their previous rotations equal to the current
        // ones, so no frame interpolates between two angles.
        assertTrue(copies.stream().anyMatch(stand -> stand.getCustomName() != null && stand.noCulling
                && stand.yRotO == stand.getYRot() && stand.xRotO == stand.getXRot()));
        // Every unnamed stand, including the plain one, keeps culling on.
        assertTrue(copies.stream().filter(stand -> stand.getCustomName() == null).noneMatch(stand -> stand.noCulling));
    }

    @Test
    void clientsProjectileCopyHoldsTheShotsViewOnlyForTheTickOfItsBlockHit() {
        // Unit vector from the player's eyes to the block target, which the locked view is
        // compared against.
        Vec3 aim = game.blockTarget().subtract(game.player.getEyePosition()).normalize();
        game.imbue(game.player, spell("irons_spellbooks:firebolt"), 1);
        game.fire(game.player, game.blockTarget());
        game.tick(3);
        FireboltProjectile copy = first(Minecraft.getInstance().level, FireboltProjectile.class);
        ProjectilePoseCarrier pose = (ProjectilePoseCarrier) copy;
        assertFalse(pose.spelltrigger$isEmitterAligned(), "an impact cast is not emitted from a circle");
        List<Vec3> views = new ArrayList<>();
        // The view is read before each of six ticks, so the list shows it before, at and after the
        // block hit.
        for (int tick = 0; tick < 6; tick++) {
            views.add(pose.spelltrigger$getLockedViewTrajectory());
            game.tick(1);
        }
        // Finds the first sample that is not the Vec3.ZERO constant; the != compares references,
        // not coordinates.
        int hit = views.indexOf(views.stream().filter(view -> view != Vec3.ZERO).findFirst().orElseThrow());
        assertTrue(hit > 0, "free in flight");
        // A dot product of 1 with the unit aim means the held view points along the shot.
        assertEquals(1.0, views.get(hit).dot(aim), 1.0E-3, "held along the shot, as sent in the spawn data");
        assertEquals(Vec3.ZERO, views.get(hit + 1), "released when the next tick starts");
    }

    @Test
    void siphonRayIsRoundedToTheHalfBlockInsideTheRenderOnly() {
        shoot(game.player, "irons_spellbooks:ray_of_siphoning", game.blockTarget(), 3);
        List<Vector3f> ray = beam(Minecraft.getInstance().renderLevel(0.0F), "ray_of_siphoning");
        // The distance between the first two vertices is taken as the rendered length of the ray.
        double rendered = ray.get(0).distance(ray.get(1));
        // The length is a multiple of 0.5 when twice the length is a whole number.
        assertEquals(0.0, rendered * 2 - Math.round(rendered * 2), 1.0E-4);
        ArmorStand anchor = Minecraft.getInstance().level.getEntitiesOfClass(ArmorStand.class,
                game.player.getBoundingBox().inflate(64.0), stand -> stand.getCustomName() != null).get(0);
        MultiBufferSource.BufferSource direct = new MultiBufferSource.BufferSource();
        // Rendering the same anchor directly through SpellRenderingHelper gives the unrounded
        // length to compare with.
        io.redspace.ironsspellbooks.render.SpellRenderingHelper.renderRayOfSiphoning(anchor, new PoseStack(), direct, 0.0F);
        List<Vector3f> raw = beam(direct, "ray_of_siphoning");
        double unrounded = raw.get(0).distance(raw.get(1));
        assertNotEquals(rendered, unrounded, 1.0E-4);
        // The rendered length is the raw one rounded up to the next half block; for example 3.2
        // doubles to 6.4, ceil gives 7 and halving gives 3.5.
        assertEquals(rendered, Math.ceil(unrounded * 2) / 2, 1.0E-4);
    }
}

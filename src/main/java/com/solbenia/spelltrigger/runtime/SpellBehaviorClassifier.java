package com.solbenia.spelltrigger.runtime;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.spells.evocation.SlowSpell;
import io.redspace.ironsspellbooks.spells.fire.FireboltSpell;

/// Decides once, when the gun fires, how an impact will cast a spell.
final class SpellBehaviorClassifier {
    private SpellBehaviorClassifier() {
    }

    /// The cast type decides first; instant spells are then told apart by
    /// class: projectile spells are redirected along the shot, targeted spells
    /// aim at the impact target, and every other instant spell is cast natively
    /// from the posed caster.
    static Behavior classify(AbstractSpell spell) {
        if (spell.getCastType() == CastType.CONTINUOUS) {
            return Behavior.CONTINUOUS;
        }
        // Long and charged casts cannot be released by an impact.
        if (spell.getCastType() != CastType.INSTANT) {
            return Behavior.NONE;
        }
        if (spell instanceof FireboltSpell) {
            return Behavior.REDIRECTED_PROJECTILE;
        }
        if (spell instanceof SlowSpell) {
            return Behavior.IMPACT_TARGET;
        }
        return Behavior.NATIVE;
    }

    /// Constructor flags in order: castPose, usesImpactTarget,
    /// redirectsProjectile.
    enum Behavior {
        NONE(OwnerSpellInvoker.CastPose.ORIGINAL_PLAYER, false, false),
        CONTINUOUS(OwnerSpellInvoker.CastPose.CONTINUOUS_CIRCLE, false, false),
        IMPACT_TARGET(OwnerSpellInvoker.CastPose.IMPACT_TRAJECTORY, true, false),
        REDIRECTED_PROJECTILE(OwnerSpellInvoker.CastPose.IMPACT_TRAJECTORY, false, true),
        NATIVE(OwnerSpellInvoker.CastPose.IMPACT_TRAJECTORY, false, false);

        private final OwnerSpellInvoker.CastPose castPose;
        private final boolean usesImpactTarget;
        private final boolean redirectsProjectile;

        Behavior(OwnerSpellInvoker.CastPose castPose, boolean usesImpactTarget, boolean redirectsProjectile) {
            this.castPose = castPose;
            this.usesImpactTarget = usesImpactTarget;
            this.redirectsProjectile = redirectsProjectile;
        }

        /// A tamed shooter cannot cast a player-controlled continuous spell,
        /// which steers by its caster's look.
        boolean supportsDelegatedShooter(AbstractSpell spell) {
            return this != NONE && (this != CONTINUOUS
                    || ContinuousSpellCategory.resolve(spell) != ContinuousSpellCategory.PLAYER_CONTROLLED);
        }

        OwnerSpellInvoker.CastPose castPose() {
            return castPose;
        }

        boolean usesImpactTarget() {
            return usesImpactTarget;
        }

        boolean redirectsProjectile() {
            return redirectsProjectile;
        }
    }
}

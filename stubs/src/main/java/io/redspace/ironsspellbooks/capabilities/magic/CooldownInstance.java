// Stand-in for the spell mod's CooldownInstance: one spell's cooldown, counting down in ticks.
package io.redspace.ironsspellbooks.capabilities.magic;

public class CooldownInstance {
    private final int spellCooldown;
    private int remaining;

    public CooldownInstance(int spellCooldown, int remaining) {
        this.spellCooldown = spellCooldown;
        this.remaining = remaining;
    }

    public int getSpellCooldown() {
        return spellCooldown;
    }

    public int getCooldownRemaining() {
        return remaining;
    }

    public float getCooldownPercent() {
        return spellCooldown <= 0 ? 0.0F : remaining / (float) spellCooldown;
    }

    void decrement() {
        remaining--;
    }
}

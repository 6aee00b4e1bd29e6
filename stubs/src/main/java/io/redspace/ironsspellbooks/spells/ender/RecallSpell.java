// Stand-in for the spell mod's recall: a long cast, which the mod refuses before it is cast, so it has no cast of its own here.
package io.redspace.ironsspellbooks.spells.ender;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;

public class RecallSpell extends AbstractSpell {
    public RecallSpell() {
        super("recall", CastType.LONG, 50, 200, 40, 1.0F);
    }
}

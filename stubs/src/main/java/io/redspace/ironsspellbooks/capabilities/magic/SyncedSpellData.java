// Stand-in for the spell mod's SyncedSpellData: the casting state shown to other players, bound to an entity id.
package io.redspace.ironsspellbooks.capabilities.magic;

public record SyncedSpellData(int serverPlayerId) {
}

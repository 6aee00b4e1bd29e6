// Stand-in for the spell mod's SyncedSpellData: the casting state shown to other players, made for an entity id; nothing here reads it.
package io.redspace.ironsspellbooks.capabilities.magic;

public class SyncedSpellData {
    public SyncedSpellData(int serverPlayerId) {
    }
}

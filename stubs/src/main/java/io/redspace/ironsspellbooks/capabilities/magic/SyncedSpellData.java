// Stand-in for the spell mod's SyncedSpellData: the casting state shown to other players, bound to an entity id.
package io.redspace.ironsspellbooks.capabilities.magic;

public class SyncedSpellData {
    private final int serverPlayerId;

    public SyncedSpellData(int serverPlayerId) {
        this.serverPlayerId = serverPlayerId;
    }

    public int getServerPlayerId() {
        return serverPlayerId;
    }
}

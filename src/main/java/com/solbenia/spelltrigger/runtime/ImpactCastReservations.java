package com.solbenia.spelltrigger.runtime;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/// Tracks which shooter identities already own an active impact cast.
final class ImpactCastReservations {
    private final Set<UUID> activeOwners = new HashSet<>();

    /// Attempts to reserve a shooter identity; returns `false` when it is already
    /// reserved.
    boolean tryAcquire(UUID ownerId) {
        // `Set.add` returns false for an id already present, which is exactly the reservation
        // check.
        return activeOwners.add(ownerId);
    }

    boolean isActive(UUID ownerId) {
        return activeOwners.contains(ownerId);
    }

    /// Releases a shooter identity's reservation once its work has ended.
    void release(UUID ownerId) {
        // Releasing an id that is not reserved does nothing.
        activeOwners.remove(ownerId);
    }
}

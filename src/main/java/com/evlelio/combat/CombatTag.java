/*
 * Immutable tag for one player, holding their UUID and expiry in epoch milliseconds.
 */
package com.evlelio.combat;

import java.util.UUID;

public record CombatTag(UUID uuid, long expiresAt) {
}

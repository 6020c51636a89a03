package com.evlelio.listener;

import com.evlelio.combat.CombatManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public final class CombatListener implements Listener {

    private final CombatManager combat;

    public CombatListener(CombatManager combat) {
        this.combat = combat;
    }

    /**
     * MONITOR with ignoreCancelled, so only damage that other plugins let through tags anyone.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player attacker) || !(event.getEntity() instanceof Player victim)) return;
        if (attacker == victim) return;

        // Each is tagged with the other as opponent.
        combat.tag(attacker, victim.getUniqueId());
        combat.tag(victim, attacker.getUniqueId());
    }
}

// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.entity;

public interface LivingEntity extends Entity{
}

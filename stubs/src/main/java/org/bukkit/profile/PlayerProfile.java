// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.profile;

import java.util.UUID;

public interface PlayerProfile extends Cloneable{
	UUID getUniqueId();
	String getName();
	PlayerTextures getTextures();
	void setTextures(PlayerTextures textures);
	PlayerProfile clone();
}

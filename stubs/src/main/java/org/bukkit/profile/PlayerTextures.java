// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.profile;

import java.net.URL;

public interface PlayerTextures{
	boolean isEmpty();
	void clear();
	URL getSkin();
	void setSkin(URL skinUrl);
}

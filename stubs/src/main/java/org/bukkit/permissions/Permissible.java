// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.permissions;

import java.util.Set;

public interface Permissible extends ServerOperator{
	
	boolean hasPermission(String name);
	
	Set<PermissionAttachmentInfo> getEffectivePermissions();
}

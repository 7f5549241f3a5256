package me.taldavan.core.utils;

import org.bukkit.entity.Player;

/**
 * The game's experience rules (1.8 and later). From level L to L + 1 takes 2L + 7 points up to
 * level 15, 5L - 38 from 16 to 30 and 9L - 158 from 31 on; for example 0 to 1 takes 7 and 16 to
 * 17 takes 42.
 */
public class EXPUtils{
	
	/**
	 * Points needed to go from level to level + 1.
	 */
	public static int getExpRequired(int level){
		if(level <= 15){
			// For example, level 15 takes 37 and level 16 takes 42.
			return 2 * level + 7;
		}else if(level <= 30){
			return 5 * level - 38;
		}
		return 9 * level - 158;
	}
	
	/**
	 * Points needed to reach level from 0: L*L + 6L up to 16, 2.5L*L - 40.5L + 360 up to 31,
	 * 4.5L*L - 162.5L + 2220 after; for example level 16 is 352 and level 17 is 394.
	 */
	public static int getTotalExperience(int level){
		if(level <= 16){
			return level * level + 6 * level;
		}else if(level <= 31){
			// For example, level 20 gives 1000 - 810 + 360 = 550.
			return (int)(2.5 * level * level - 40.5 * level + 360);
		}
		return (int)(4.5 * level * level - 162.5 * level + 2220);
	}
	
	/**
	 * Worked out from the level and the progress bar, not from Player.getTotalExperience, which
	 * enchanting does not lower.
	 */
	public static int getTotalExperience(Player player){
		int level = player.getLevel();
		// For example, level 0 with the bar half full gives 0 + round(7 * 0.5) = 4.
		return getTotalExperience(level) + Math.round(getExpRequired(level) * player.getExp());
	}
	
	/**
	 * Points still needed to reach the next level.
	 */
	public static int getExpUntilNextLevel(Player player){
		int level = player.getLevel();
		// For example, level 0 with the bar half full gives 7 - 4 = 3.
		return getExpRequired(level) - Math.round(getExpRequired(level) * player.getExp());
	}
	
	/**
	 * Sets level, progress bar and total together: everything goes to 0, then exp is added back
	 * level by level. A negative amount counts as 0.
	 */
	public static void setTotalExperience(Player player, int exp){
		if(exp < 0){
			exp = 0;
		}
		player.setExp(0);
		player.setLevel(0);
		// Reset first, so nothing of the old level or bar adds to the new value.
		player.setTotalExperience(0);
		int level = 0;
		int left = exp;
		// For example, 10 points: level 0 takes 7, leaving 3, which is short of the 9 level 1
		// needs. The result is level 1 with the bar at 3/9.
		while(left >= getExpRequired(level)){
			left -= getExpRequired(level);
			level++;
		}
		player.setLevel(level);
		player.setExp((float)left / getExpRequired(level));
		// The total is set to exp itself, so getTotalExperience(player) gives it back.
		player.setTotalExperience(exp);
	}
	
}

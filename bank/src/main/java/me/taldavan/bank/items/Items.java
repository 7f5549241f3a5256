/*
 * Builds and persists the bank's list of item stacks, stored in itemlist.yml as "MATERIAL:data"
 * strings under the Items key. Construction runs load, which parses the saved strings or, when the
 * file is missing or the list is empty, calls setup to enumerate materials and save the result. On
 * 1.13 and later, setup adds each material once; on earlier versions it probes data values per
 * material and keeps variants whose display name differs from the base name. The reload method
 * repeats load on the same list.
 */
package me.taldavan.bank.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.taldavan.bank.BankPlugin;
import me.taldavan.core.configuration.Configuration;
import me.taldavan.core.utils.ItemUtils;
import me.taldavan.core.utils.Version;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Items{
	private static Configuration config = new Configuration(BankPlugin.getInstance(), "itemlist.yml");
	
	/**
	 * Static fields initialise in order, so config already exists when this constructor calls
	 * load.
	 */
	private static Items items = new Items();
	
	public static Items getInstance(){
		return items;
	}
	
	private Items(){
		load();
	}
	
	public void reload(){
		load();
	}
	
	private void load(){
		// Clearing first keeps a reload from adding every entry a second time.
		list.clear();
		if(!config.getFile().exists()){
			setup();
		}else{
			config.reloadConfig();
			List<String> itemlist = config.getConfig().getStringList("Items");
			if(itemlist.size() == 0){
				setup();
			}else{
				for(String item:itemlist){
					String[] spl = item.split(":");
					Material material = ItemUtils.getInstance().getMaterial(spl[0]);
					// Names that resolve to no material are skipped rather than stored.
					if(material == null){
						continue;
					}
					// The text after the colon becomes the data value, so "WOOL:14" yields one
					// stack with data 14.
					ItemStack is = new ItemStack(material, 1, (short) Integer.parseInt(spl[1]));
					// Legacy materials are converted through NMS to their modern form
					if(Version.isAtleastThirteen() && material.isLegacy()){
						try{
							Object nms = ItemUtils.getInstance().getNMSCopy(is);
							is=ItemUtils.getInstance().asBukkitCopy(nms);
						}catch(Exception e){
							// If conversion fails, the stack built above is still added.
							e.printStackTrace();
						}
					}
					list.add(is);
				}
			}
		}
	}
	
	public void save(){
		List<String> itemlist = new ArrayList<String>();
		for(ItemStack item:list){
			// Writes the same "TYPE:data" shape that load splits on the colon.
			itemlist.add("" + item.getType() + ":" + item.getDurability());
		}
		config.getConfig().set("Items", itemlist);
		config.saveConfig();
	}
	private List<ItemStack> list = new ArrayList<ItemStack>();
	
	public List<ItemStack> getItems(){
		return list;
	}
	
	private List<String> excludedMaterials = Arrays.asList("POTION", "MONSTER_EGG", "MONSTER_EGGS", "MOB_SPAWNER");
	private List<String> excludedSpawnEggNames = Arrays.asList("Spawn Giant", "Spawn Wither", "Spawn Ender Dragon", "Spawn Snow Golem", "Spawn Iron Golem");
	
	/**
	 * Appends to list and then saves it, which is why load clears the list before calling here.
	 */
	public void setup(){
		if(Version.isAtleastThirteen()){
			for(Material m:Material.values()){
				list.add(new ItemStack(m));
			}
			// The modern path adds every material with default data and stops here.
			save();
			return;
		}else{
			for(Material material:Material.values()){
				// These names are matched against the material name; MONSTER_EGG is handled by the
				// spawn egg pass below.
				if(excludedMaterials.contains(material.name())){
					continue;
				}
				ItemStack normal = new ItemStack(material);
				String name = ItemUtils.getInstance().getName(normal);
				
				if(name != null){
					list.add(normal);
					// The base name is replaced for these materials before probing, so a variant
					// carrying that name counts as a duplicate and is not added.
					switch(material.name()){
						case "LOG_2":
							name = "Oak Wood";
							break;
						case "LEAVES_2":
							name = "Oak Leaves";
							break;
						case "LONG_GRASS":
							name = "Grass";
							break;
					}
					// Materials without durability probe data values 1 to 16; otherwise the probe
					// runs from 1 up to the maximum durability.
					short max = material.getMaxDurability();
					if(max == 0){
						max = 16;
					}
					probe:for(int i=1;i<=max;i++){
						ItemStack is = new ItemStack(material, 1, (short) i);
						String tempname = ItemUtils.getInstance().getName(is);
						switch(material.name()){
							case "MOB_SPAWNER":
								break;
							case "LEAVES":
								// For LEAVES, LEAVES_2 and SPONGE the probe stops entirely at the
								// first data value that repeats the base name.
								if(tempname.equals(name)){
									break probe;
								}
								break;
							case "LEAVES_2":
								if(tempname.equals(name)){
									break probe;
								}
								break;
							case "SPONGE":
								if(tempname.equals(name)){
									break probe;
								}
								break;
							default:
								if(material.name().equals("SKULL_ITEM")){
									// Skull variants named "Head" are skipped without stopping the
									// probe.
									if(tempname.equals("Head")){
										continue;
									}
								}
						}
						if(tempname != null){
							// A variant is kept only when its name differs from the base stack's
							// name.
							if(!tempname.equals(name)){
								list.add(is);
							}
						}
					}
				}
			}
			Material monster_egg = ItemUtils.getInstance().getMaterial("MONSTER_EGG");
			if(monster_egg != null){
				// Spawn egg data values 50 to 120 are probed. Names that are just "Spawn", that
				// contain a dot, or that appear in excludedSpawnEggNames are left out.
				for(int i = 50;i < 121;i++){
					// The base egg name is checked on each pass, and a null name skips that data
					// value.
					ItemStack normal = new ItemStack(monster_egg);
					String name = ItemUtils.getInstance().getName(normal);
					if(name == null){
						continue;
					}
					ItemStack is = new ItemStack(monster_egg, 1, (short) i);
					String tempname = ItemUtils.getInstance().getName(is);
					if(tempname != null && !tempname.equals("Spawn") && !tempname.contains(".") && !excludedSpawnEggNames.contains(tempname)){
						list.add(is);
					}
				}
			}
			save();
		}
	}
}

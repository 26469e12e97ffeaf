// Stand-in for the Bukkit 1.8 server API: the meta of a head (SKULL_ITEM), naming whose head it is.
package org.bukkit.inventory.meta;

import lombok.Getter;

public class SkullMeta extends ItemMeta {
	@Getter
	private String owner;

	public boolean setOwner(String owner) {
		this.owner = owner;
		return true;
	}

	@Override
	public SkullMeta clone() { return (SkullMeta) super.clone(); }
	@Override
	public String toString() { return super.toString() + (owner == null ? "" : " head of " + owner); }
}

package org.bukkit;

import java.util.Arrays;

/** Stand-in for Bukkit's Material: a few legacy type ids. */
public enum Material {
    STONE(1), DIRT(3), COBBLESTONE(4), CHEST(54), DIAMOND_PICKAXE(278);

    private final int id;

    Material(int id) { this.id = id; }

    public static Material getMaterial(int id) { return Arrays.stream(values()).filter(m -> m.id == id).findFirst().orElse(null); }
}

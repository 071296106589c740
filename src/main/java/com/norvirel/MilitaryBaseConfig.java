package com.norvirel;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Spawn behaviour + combat settings for the three Biome Soldier commanders,
 * plus Bodyguard NPC limits, Zone Protection, and the full Bodyguard weapon
 * damage configuration (every gun each bodyguard tier is allowed to carry, with
 * its own per-shot damage value so each tier can be balanced individually).
 */
public class MilitaryBaseConfig {

    /** Committed config spec. */
    public static final ForgeConfigSpec SPEC;

    // ── configurable values ──────────────────────────────────────────────────
    public static final ForgeConfigSpec.IntValue      SPAWN_WEIGHT;
    /** Min horizontal blocks between two natural squads of the same type. */
    public static final ForgeConfigSpec.IntValue      SQUAD_MIN_DISTANCE;
    public static final ForgeConfigSpec.BooleanValue  ATTACK_PLAYERS_UNPROVOKED;
    /** Master switch for the mod's active world squad spawner. */
    public static final ForgeConfigSpec.BooleanValue  ACTIVE_SQUAD_SPAWNING;
    public static final ForgeConfigSpec.IntValue      MAX_FOLLOWING_BODYGUARDS;

    /** Maximum number of bodyguards a single player can own in total. */
    public static final ForgeConfigSpec.IntValue      MAX_OWNED_BODYGUARDS;

    public static final ForgeConfigSpec.BooleanValue  STATIC_MODE_INFINITE_AMMO;

    /**
     * Controls whether any player can craft Bodyguard spawn eggs at a crafting table.
     * When {@code false} spawn egg acquisition is restricted to ops / creative mode.
     */
    public static final ForgeConfigSpec.BooleanValue  SPAWN_EGG_CRAFTING_ENABLED;

    /**
     * Controls whether the armor worn by bodyguards accumulates durability damage.
     * When {@code true}, bodyguard armor loses durability as they fight, just like
     * a player's armor would.  Default is {@code false} (armor never degrades).
     */
    public static final ForgeConfigSpec.BooleanValue  BODYGUARD_ARMOR_DURABILITY;

    // ── Zone protection ──────────────────────────────────────────────────────
    /**
     * Master switch for the entire zone-protection system.
     * When {@code false}, placing a Zone Marker does nothing (no area claimed,
     * no protection applied).  Useful in single-player or servers that don't
     * need land protection.  Default is {@code false}.
     */
    public static final ForgeConfigSpec.BooleanValue ZONES_ENABLED;
    /** Maximum X*Z block footprint a player may claim across all their zones. Default: 10 000. */
    public static final ForgeConfigSpec.IntValue     MAX_ZONE_SIZE;
    /** Maximum blocks a player can store in their block bank. Default: 1 000. */
    public static final ForgeConfigSpec.IntValue     BLOCK_BANK_CAPACITY;
    /** Blocks added to the player's bank after each active (non-idle) interval. Default: 2. */
    public static final ForgeConfigSpec.IntValue     BLOCKS_PER_INTERVAL;
    /** Minutes of active playtime required between each block accrual. Default: 10. */
    public static final ForgeConfigSpec.IntValue     ACCRUAL_INTERVAL_MINUTES;
    /** Block bank gift when a player first uses a Zone Marker. Default: 250. */
    public static final ForgeConfigSpec.IntValue     STARTING_BLOCKS;

    /** Maximum number of separate zones a player can own at the same time. */
    public static final ForgeConfigSpec.IntValue     MAX_ZONES_PER_PLAYER;
    /** Minimum X*Z footprint (blocks) required to create a zone. Default: 100. */
    public static final ForgeConfigSpec.IntValue     MIN_ZONE_SIZE;
    /** Minimum width (blocks) in both the X and Z directions. Prevents thin strip-shaped zones. Default: 5. */
    public static final ForgeConfigSpec.IntValue     MIN_ZONE_WIDTH;

    /**
     * When {@code true}, all players can freely attack anything inside any protected zone.
     * When {@code false} (default), only the zone owner, trusted players, and OPs may freely
     * attack; non-members may still attack the whitelisted hostile mobs.
     */
    public static final ForgeConfigSpec.BooleanValue ALLOW_COMBAT_IN_ZONES;

    /**
     * Trap mode: when {@code true} all environmental damage (TNT explosions, lava, fire,
     * drowning, suffocation) is allowed inside zones regardless of membership.
     * When {@code false} (default) non-members and non-trusted players are immune to
     * this damage inside any protected zone.
     */
    public static final ForgeConfigSpec.BooleanValue TRAP_MODE;

    // ── per-gun damage, grouped by bodyguard tier ────────────────────────────
    // Each map key is the TACZ gun_id path (e.g. "ak47"); the values are the
    // damage those guns deal when a bodyguard of that tier fires them.
    /** gun path -> damage, for lvl1 bodyguards. */
    public static final Map<String, ForgeConfigSpec.DoubleValue> LVL1_GUN_DAMAGE = new LinkedHashMap<>();
    /** gun path -> damage, for lvl2 bodyguards. */
    public static final Map<String, ForgeConfigSpec.DoubleValue> LVL2_GUN_DAMAGE = new LinkedHashMap<>();
    /** gun path -> damage, for lvl3 bodyguards. */
    public static final Map<String, ForgeConfigSpec.DoubleValue> LVL3_GUN_DAMAGE = new LinkedHashMap<>();

    static {
        // Each push opens a nested section, so option paths read like
        // "bodyguard.maxFollowingBodyguards". Every push must be matched by a pop before build(),
        // or later sections end up nested inside the open one.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // ════════════════════════════════════════════════════════════════════
        b.comment("════════════════════════════════════════════════════════════",
                  "  BIOME SOLDIERS — spawn behaviour & combat",
                  "════════════════════════════════════════════════════════════")
         .push("biome_soldiers");

        // The lower bound of 0 is accepted here. A value outside 0..1000 in the file is replaced
        // by the default of 3 when Forge corrects the config.
        SPAWN_WEIGHT = b.comment(
                "Natural spawn weight for Biome Soldier commanders (Desert / Winter / SWAT).",
                "Higher = more frequent spawns. Vanilla zombie weight is 100.",
                "Default: 3")
               .defineInRange("spawnWeight", 3, 0, 1000);

        // The radius is compared horizontally. A value of 0 is accepted, which lifts the spacing
        // limit that the comment text describes as the only cap on squad count.
        SQUAD_MIN_DISTANCE = b.comment(
                "Minimum distance, in blocks, between two naturally-spawned squads of the SAME type.",
                "A new commander will not spawn if another commander of the same type is already",
                "within this radius (horizontal). Lower = more squads, closer together;",
                "higher = fewer squads, farther apart.",
                "Default: 100")
               .defineInRange("squadMinDistance", 100, 0, 10000);

        ATTACK_PLAYERS_UNPROVOKED = b.comment(
                "When true, Biome Soldiers actively hunt players on sight without being attacked first.",
                "When false (default), soldiers only retaliate after taking damage from a player.",
                "Default: false")
               .define("attackPlayersUnprovoked", false);

        // activeSquadSpawning() falls back to true when the config is not loaded. That fallback
        // matches this default, so behaviour does not change across loading.
        ACTIVE_SQUAD_SPAWNING = b.comment(
                "Master switch for the mod's own active squad spawner.",
                "When true (default), the mod periodically rolls a chance (driven by 'spawnWeight')",
                "to spawn a commander squad around each player. There is NO cap on how many squads",
                "can exist — the only limit is 'squadMinDistance': a squad will not spawn within",
                "that many blocks of another squad. Lower squadMinDistance lets squads pack closer",
                "together; raise 'spawnWeight' to make new squads appear more often.",
                "Set false to use only vanilla natural spawning (the old behaviour).",
                "Default: true")
               .define("activeSquadSpawning", true);

        // Closes "biome_soldiers". Without this pop, "bodyguard" would become a child section of
        // it and every later key path would change.
        b.pop();

        // ════════════════════════════════════════════════════════════════════
        b.comment("════════════════════════════════════════════════════════════",
                  "  BODYGUARD — NPC limits & ammo rules",
                  "════════════════════════════════════════════════════════════")
         .push("bodyguard");

        // The lower bound of 1 means at least one bodyguard can always follow a player.
        MAX_FOLLOWING_BODYGUARDS = b.comment(
                "Maximum number of bodyguards (across all levels combined) that can follow",
                "a single player at the same time.",
                "Default: 4")
               .defineInRange("maxFollowingBodyguards", 4, 1, 100);

        MAX_OWNED_BODYGUARDS = b.comment(
                "Maximum number of bodyguards a single player can own in total.",
                "Default: 1000")
               .defineInRange("maxOwnedBodyguards", 1000, 1, 100_000);

        STATIC_MODE_INFINITE_AMMO = b.comment(
                "When true, bodyguards in static (Stay) mode do not consume ammo",
                "while attacking mobs from their target list.",
                "Bodyguards in Follow mode always consume ammo normally.",
                "Default: false")
               .define("staticModeInfiniteAmmo", false);

        // BodyguardCraftingCondition reads this value while recipes load, and its fallback is also
        // true. A change therefore applies only when recipes are loaded again.
        SPAWN_EGG_CRAFTING_ENABLED = b.comment(
                "When true, all players can craft Bodyguard spawn eggs at a crafting table.",
                "When false, spawn egg acquisition is restricted to ops / creative mode only.",
                "Changes take effect after a server restart or /reload command.",
                "Default: true")
               .define("spawnEggCraftingEnabled", true);

        BODYGUARD_ARMOR_DURABILITY = b.comment(
                "When true, the armor worn by bodyguards loses durability as they take damage,",
                "exactly like a regular player's armor would.",
                "When false (default), bodyguard armor never degrades regardless of damage taken.",
                "Default: false")
               .define("bodyguardArmorDurability", false);

        b.pop();

        // ════════════════════════════════════════════════════════════════════
        b.comment("════════════════════════════════════════════════════════════",
                  "  ZONE PROTECTION — block economy",
                  "════════════════════════════════════════════════════════════")
         .push("zone");

        // The zone options below are defined even when this switch is false. Their values stay
        // readable whatever the switch says.
        ZONES_ENABLED = b.comment(
                "Master switch for the entire zone-protection system.",
                "false (default): zones are disabled — the Zone Marker does nothing and no",
                "protection is enforced. Designed for single-player or servers that don't",
                "need land claiming.",
                "true: the full zone system (claiming, protection, block bank) is active.",
                "Default: false")
               .define("zonesEnabled", false);

        MAX_ZONE_SIZE = b.comment(
                "Maximum total blocks (X*Z footprint) a player may claim across all their zones.",
                "Default: 10000")
               .defineInRange("maxZoneSize", 10_000, 1, Integer.MAX_VALUE);

        BLOCK_BANK_CAPACITY = b.comment(
                "Maximum blocks a player can store in their block bank.",
                "Default: 1000")
               .defineInRange("blockBankCapacity", 1_000, 1, Integer.MAX_VALUE);

        BLOCKS_PER_INTERVAL = b.comment(
                "Blocks added to the player's bank after each active interval.",
                "Default: 2")
               .defineInRange("blocksPerInterval", 2, 1, Integer.MAX_VALUE);

        ACCRUAL_INTERVAL_MINUTES = b.comment(
                "Minutes of active (non-idle) playtime between each block accrual.",
                "A player is considered active if they moved at least one block during",
                "the last second. AFK players do not accumulate blocks.",
                "Default: 10")
               .defineInRange("accrualIntervalMinutes", 10, 1, Integer.MAX_VALUE);

        // This is the only zone option whose lower bound is 0, so the first-use gift can be turned
        // off entirely. The other counts require at least 1.
        STARTING_BLOCKS = b.comment(
                "Block bank gift awarded when a player first uses a Zone Marker.",
                "Default: 250")
               .defineInRange("startingBlocks", 250, 0, Integer.MAX_VALUE);

        MAX_ZONES_PER_PLAYER = b.comment(
                "Maximum number of separate zones a player can own at the same time.",
                "Default: 2")
               .defineInRange("maxZonesPerPlayer", 2, 1, Integer.MAX_VALUE);

        MIN_ZONE_SIZE = b.comment(
                "Minimum X*Z footprint (blocks) a zone must cover to be created.",
                "Prevents very tiny claim markers.",
                "Default: 100")
               .defineInRange("minZoneSize", 100, 1, Integer.MAX_VALUE);

        // Both this width check and minZoneSize are applied. A 5x20 zone passes both checks at the
        // defaults (width 5, area 100). A 4x30 zone has area 120 but fails on width.
        MIN_ZONE_WIDTH = b.comment(
                "Minimum width (blocks) a zone must have in BOTH the X and Z directions.",
                "Prevents thin strip-shaped zones even when total area passes minZoneSize.",
                "Default: 5")
               .defineInRange("minZoneWidth", 5, 1, Integer.MAX_VALUE);

        ALLOW_COMBAT_IN_ZONES = b.comment(
                "When true, all players can freely attack anything inside any protected zone.",
                "When false (default), only owners, trusted players, and OPs may freely attack;",
                "non-members may still attack the whitelisted hostile mobs.",
                "Default: false")
               .define("allowCombatInZones", false);

        TRAP_MODE = b.comment(
                "Trap mode: controls environmental damage for non-members inside a zone.",
                "false (default): non-members are immune to TNT explosions, lava, fire,",
                "drowning, and block suffocation inside a zone they don't own or trust.",
                "true: all environmental damage is allowed — the zone can act as a trap.",
                "Default: false")
               .define("trapMode", false);

        // Closes "zone". The weapon-damage section below must start at the top level.
        b.pop();

        // ════════════════════════════════════════════════════════════════════
        b.comment("════════════════════════════════════════════════════════════",
                  "  BODYGUARD WEAPON DAMAGE — damage per shot for every gun each",
                  "  bodyguard tier is allowed to use. Default values match the gun's",
                  "  native TACZ damage, so an untouched config behaves exactly as before.",
                  "  Edit a value to make that bodyguard's bullets hit harder / softer.",
                  "════════════════════════════════════════════════════════════")
         .push("bodyguard_weapon_damage");

        // The tier maps are declared above this static block, so their field initialisers have
        // already run when defGunDmg adds entries. If the maps were declared after the block, they
        // would still be null at this point.
        b.comment("Bodyguard lvl1 — pistols.").push("lvl1");
        // The gun ID is both the config key inside the tier section and the map key, e.g.
        // "bodyguard_weapon_damage.lvl1.deagle". The same ID may appear in several tiers because
        // each tier is its own section.
        defGunDmg(b, LVL1_GUN_DAMAGE, "deagle", 16.0);
        defGunDmg(b, LVL1_GUN_DAMAGE, "cz75", 5.0);
        defGunDmg(b, LVL1_GUN_DAMAGE, "glock_17", 6.0);
        defGunDmg(b, LVL1_GUN_DAMAGE, "p320", 10.0);
        defGunDmg(b, LVL1_GUN_DAMAGE, "deagle_golden", 12.0);
        defGunDmg(b, LVL1_GUN_DAMAGE, "m1911", 11.0);
        defGunDmg(b, LVL1_GUN_DAMAGE, "taurus943", 6.0);
        defGunDmg(b, LVL1_GUN_DAMAGE, "rhino357", 10.5);
        defGunDmg(b, LVL1_GUN_DAMAGE, "m9a4", 6.0);
        defGunDmg(b, LVL1_GUN_DAMAGE, "b93r", 7.5);
        defGunDmg(b, LVL1_GUN_DAMAGE, "hk_mk23", 12.0);
        b.pop();

        b.comment("Bodyguard lvl2 — SMGs.").push("lvl2");
        defGunDmg(b, LVL2_GUN_DAMAGE, "ump45", 9.0);
        defGunDmg(b, LVL2_GUN_DAMAGE, "vector45", 7.0);
        defGunDmg(b, LVL2_GUN_DAMAGE, "uzi", 6.5);
        defGunDmg(b, LVL2_GUN_DAMAGE, "hk_mp5a5", 6.0);
        defGunDmg(b, LVL2_GUN_DAMAGE, "p90", 5.5);
        b.pop();

        // The lookup keys must match exactly, since gunDamage uses gunPath directly as the map
        // key. If a gun is missing from a tier, that tier returns the caller's fallback.
        b.comment("Bodyguard lvl3 — rifles.").push("lvl3");
        defGunDmg(b, LVL3_GUN_DAMAGE, "sks_tactical", 11.0);
        defGunDmg(b, LVL3_GUN_DAMAGE, "type_81", 9.0);
        defGunDmg(b, LVL3_GUN_DAMAGE, "qbz_95", 7.5);
        defGunDmg(b, LVL3_GUN_DAMAGE, "ak47", 9.0);
        defGunDmg(b, LVL3_GUN_DAMAGE, "hk416d", 6.5);
        defGunDmg(b, LVL3_GUN_DAMAGE, "m4a1", 6.5);
        defGunDmg(b, LVL3_GUN_DAMAGE, "m16a1", 8.0);
        defGunDmg(b, LVL3_GUN_DAMAGE, "hk_g3", 12.0);
        defGunDmg(b, LVL3_GUN_DAMAGE, "m16a4", 8.0);
        defGunDmg(b, LVL3_GUN_DAMAGE, "mk14", 16.0);
        defGunDmg(b, LVL3_GUN_DAMAGE, "scar_l", 7.5);
        defGunDmg(b, LVL3_GUN_DAMAGE, "scar_h", 14.0);
        defGunDmg(b, LVL3_GUN_DAMAGE, "aug", 7.0);
        defGunDmg(b, LVL3_GUN_DAMAGE, "qbz_191", 7.5);
        defGunDmg(b, LVL3_GUN_DAMAGE, "fn_fal", 13.0);
        defGunDmg(b, LVL3_GUN_DAMAGE, "g36k", 7.0);
        defGunDmg(b, LVL3_GUN_DAMAGE, "spr15hb", 10.0);
        b.pop();

        // This pop closes "bodyguard_weapon_damage", and the pop just above closed "lvl3". Both
        // are needed for the pushes to balance before build().
        b.pop(); // bodyguard_weapon_damage

        // The spec is built only after every define. The value handles above are bound to this
        // spec, and calling get() on them before the config file loads throws
        // IllegalStateException.
        SPEC = b.build();
    }

    /**
     * Defines a single gun's damage option in the given map, with its native
     * TACZ default value and an inline comment noting that default.
     */
    private static void defGunDmg(ForgeConfigSpec.Builder b,
            Map<String, ForgeConfigSpec.DoubleValue> map, String gunId, double defaultDamage) {
        // The map keeps the handle, not the number, so later reads see the current config value.
        // The default is copied into the comment text, so a player editing the file can see it.
        map.put(gunId, b.comment("Damage per shot for " + gunId + ". Default (TACZ native): " + defaultDamage)
               .defineInRange(gunId, defaultDamage, 0.0, 100_000.0));
    }

    /**
     * Returns the configured damage for a given bodyguard tier + gun.
     * Falls back to {@code fallback} (the gun's native TACZ value) if the config
     * isn't loaded yet or the gun isn't listed in that tier's map.
     */
    public static double gunDamage(int tier, String gunPath, double fallback) {
        // Any tier other than 1, 2 or 3 gives no map and returns the fallback. For example,
        // gunDamage(4, "ak47", 9.0) returns 9.0.
        Map<String, ForgeConfigSpec.DoubleValue> map = tier == 1 ? LVL1_GUN_DAMAGE
                : tier == 2 ? LVL2_GUN_DAMAGE
                : tier == 3 ? LVL3_GUN_DAMAGE : null;
        // A null gunPath returns the fallback before the map is consulted.
        if (map == null || gunPath == null) return fallback;
        // A gun listed only in another tier returns null here. For example, gunDamage(3, "deagle",
        // 16.0) returns 16.0 because "deagle" is defined only under lvl1.
        ForgeConfigSpec.DoubleValue v = map.get(gunPath);
        // Only IllegalStateException falls back here. Any other exception from get() propagates to
        // the caller.
        try {
            return v != null ? v.get() : fallback;
        } catch (IllegalStateException notLoaded) {
            return fallback;
        }
    }

    /** Min horizontal block distance between two natural squads of the same type. */
    public static int squadMinDistance() {
        // The fallback of 100 mirrors the squadMinDistance default. Change both together so that
        // behaviour before and after the config loads stays the same.
        try { return SQUAD_MIN_DISTANCE.get(); }
        catch (Exception notLoaded) { return 100; }
    }

    /** Natural-spawn weight for commanders; falls back to 3 if config isn't loaded yet. */
    public static int spawnWeight() {
        // The fallback of 3 mirrors the spawnWeight default and must stay in sync with it.
        try { return SPAWN_WEIGHT.get(); }
        catch (Exception notLoaded) { return 3; }
    }

    /** Master switch for the mod's active squad spawner; falls back to true if config isn't loaded. */
    public static boolean activeSquadSpawning() {
        // The fallback of true mirrors the activeSquadSpawning default.
        try { return ACTIVE_SQUAD_SPAWNING.get(); }
        catch (Exception notLoaded) { return true; }
    }

    /**
     * This class holds only static config handles and is never instantiated.
     */
    private MilitaryBaseConfig() {}
}

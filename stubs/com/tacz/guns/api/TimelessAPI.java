// Plain stand-in for the gun mod (com.tacz.guns), written for this project from the mod's calls; not the real code.
package com.tacz.guns.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.resources.ResourceLocation;

/** The gun index: a few pistols, SMGs and rifles with plain stats. */
public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new LinkedHashMap<>();

    static {
        // id, type, magazine, rounds per minute, ammo, empty reload (s), damage
        gun("glock_17", "pistol", 17, 450, "9mm", 1.5f, 5.0f);
        gun("deagle", "pistol", 7, 240, "50ae", 1.9f, 14.0f);
        gun("ump45", "smg", 12, 600, "45acp", 2.0f, 7.0f);
        gun("vector45", "smg", 13, 1100, "45acp", 1.8f, 5.0f);
        gun("uzi", "smg", 16, 950, "9mm", 1.7f, 5.0f);
        gun("m4a1", "rifle", 15, 800, "556x45", 2.3f, 6.0f);
        gun("hk416d", "rifle", 15, 850, "556x45", 2.4f, 6.0f);
        gun("ak47", "rifle", 15, 600, "762x39", 2.5f, 8.0f);
    }

    private TimelessAPI() {}

    private static void gun(String id, String type, int magazine, int rpm, String ammo, float emptyReload, float damage) {
        BulletData bullet = new BulletData(damage, 2.0f, 0.02f, 0.01f);
        GunData data = new GunData(magazine, rpm, new ResourceLocation("tacz", ammo), emptyReload, bullet);
        GUNS.put(new ResourceLocation("tacz", id), new CommonGunIndex(type, data));
    }

    public static Set<Map.Entry<ResourceLocation, CommonGunIndex>> getAllCommonGunIndex() {
        return Collections.unmodifiableMap(GUNS).entrySet();
    }
}

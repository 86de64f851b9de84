// Stand-in for Minecraft's FishingHook (stubs/): the bobber; a fish bites (the private "biting") a
// fixed number of ticks after the cast, and the caller may hook it into an entity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

public class FishingHook extends Entity {
    /**
     * Always 40 ticks here; Minecraft waits a random time.
     */
    public static final int TICKS_TO_BITE = 40;
    private boolean biting;
    private int age;
    private Entity hookedIn;

    public void tick() {
        if (++age >= TICKS_TO_BITE) biting = true;
    }

    public Entity getHookedIn() { return hookedIn; }
    public void setHookedIn(Entity entity) { this.hookedIn = entity; }
}

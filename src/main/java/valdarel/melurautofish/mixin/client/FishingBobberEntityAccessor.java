/*
 * Lets client code read a FishingHook's biting field by casting the hook to this interface.
 */
package valdarel.melurautofish.mixin.client;

import net.minecraft.world.entity.projectile.FishingHook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(FishingHook.class)
public interface FishingBobberEntityAccessor {

    /**
     * The getter's value comes from the field biting, whatever the method name says.
     */
    @Accessor("biting")
    boolean isCaughtFish();
}

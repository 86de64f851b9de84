package valdarel.melurautofish.mixin.client;

import net.minecraft.world.entity.projectile.FishingHook;

public final class FishingHookHelper {

    private FishingHookHelper() { }

    /**
     * @param fishingHook якорь удочки
     * @return true, если рыба поймана (поплавок дёргается)
     */
    public static boolean isBiting(FishingHook fishingHook) {
        // The cast succeeds only at runtime, after the Mixin applies this accessor to FishingHook.
        return ((FishingBobberEntityAccessor) fishingHook).isCaughtFish();
    }
}

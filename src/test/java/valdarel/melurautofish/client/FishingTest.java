/*
 * Exercises the auto-fishing loop in a live client world: toggling with O, reeling in on a bite
 * and casting again, leaving a line reeled in by hand alone, hooks caught in an entity, swapping
 * out worn rods, and behaviour on joining and leaving a world. The tests drive the game by ticking
 * in loops with real sleeps, so the delays they assert, at least 1.4 s before a recast and 1.9 s
 * after joining, are wall-clock times. In these tests a rod with damage 48 is treated as worn and
 * one with damage 0 as usable; the plain rod that GameTest puts in slot 0 is replaced where a test
 * needs another.
 */
package valdarel.melurautofish.client;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class FishingTest extends GameTest {
    @Test
    void oTogglesAutoFishingAndResetsTheSessionCounts() {
        // A nonzero count makes the reset on enabling observable.
        MelurautofishClient.sessionFishCaught = 3;
        enable();
        assertEquals("[MelurAutoFish] Auto-fishing enabled", lastChat());
        assertEquals(0, MelurautofishClient.sessionFishCaught);
        press(GLFW.GLFW_KEY_O);
        assertFalse(MelurautofishClient.isEnabled());
        assertEquals("[MelurAutoFish] Auto-fishing disabled", lastChat());
    }

    @Test
    void biteIsReeledInAndRecastWithTheRecordedAim() throws Exception {
        enable();
        // Yaw 30 and pitch 10 are the aim at cast time; the yaw is then changed to 100, so the
        // recast has to restore the recorded aim.
        mc.player.setYRot(30);
        mc.player.setXRot(10);
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        mc.tick();
        mc.player.setYRot(100);
        assertTrue(tickUntil(() -> mc.player.fishing == null, 3000), "reeled in on the bite");
        long reeledIn = System.currentTimeMillis();
        // Reeling in uses one point of durability.
        assertEquals(1, mc.player.getMainHandItem().getDamageValue());
        assertTrue(tickUntil(() -> mc.player.fishing != null, 3000), "cast again");
        // The recast waits at least about 1.4 seconds after the reel-in.
        assertTrue(System.currentTimeMillis() - reeledIn >= 1400);
        assertEquals(30, mc.player.getYRot());
        assertEquals(10, mc.player.getXRot());
    }

    @Test
    void reelInByHandIsNotRecast() throws Exception {
        enable();
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        mc.tick();
        // Holding the use key while reeling in marks it as done by hand, and the mod must not
        // recast within the following 1.8 seconds.
        mc.options.keyUse.setDown(true);
        mc.tick();
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        mc.options.keyUse.setDown(false);
        tickFor(1800);
        assertNull(mc.player.fishing);
    }

    @Test
    void hookInAnEntityIsReeledInOnlyWhenIgnoringEntities() throws Exception {
        profile().ignoreEntities = false;
        enable();
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        mc.player.fishing.setHookedIn(new Entity());
        // While entities are not ignored, a hook caught in an entity is still out after 100 ms.
        tickFor(100);
        assertNotNull(mc.player.fishing);
        // Changing the setting during a cast takes effect on the following ticks.
        profile().ignoreEntities = true;
        assertTrue(tickUntil(() -> mc.player.fishing == null, 1500));
    }

    /** Casts, reels in by the mod's own path (no use key held) and waits for the mod's recast. */
    private static void fishOnce(InteractionHand hand) throws Exception {
        // The second useItem reels in without the use key held, so it counts as the mod's own
        // reel-in; the wait ends either on a recast or when the mod turns itself off for lack of a
        // usable rod, so callers must check which happened.
        enable();
        mc.gameMode.useItem(mc.player, hand);
        mc.tick();
        mc.gameMode.useItem(mc.player, hand);
        assertTrue(tickUntil(() -> mc.player.fishing != null || !MelurautofishClient.isEnabled(), 3000));
    }

    private static ItemStack rod(int damage, String... enchantments) {
        ItemStack rod = new ItemStack(Items.FISHING_ROD);
        rod.setDamageValue(damage);
        // Enchantments are given by their id strings.
        rod.getEnchantments().addAll(java.util.List.of(enchantments));
        return rod;
    }

    @Test
    void wornRodInTheMainHandIsSwitchedForAHotbarRod() throws Exception {
        Inventory inventory = mc.player.getInventory();
        // The fresh rod in hotbar slot 3 is chosen by moving the selected slot, and the rod with
        // damage 63 in slot 5 is passed over.
        inventory.setItem(0, rod(48));
        inventory.setItem(3, rod(0));
        inventory.setItem(5, rod(63));
        fishOnce(InteractionHand.MAIN_HAND);
        assertEquals(3, inventory.getSelectedSlot());
        assertNotNull(mc.player.fishing);
    }

    @Test
    void wornRodIsSwappedWithAnInventoryRod() throws Exception {
        Inventory inventory = mc.player.getInventory();
        ItemStack worn = rod(48), fresh = rod(0);
        inventory.setItem(0, worn);
        // Slot 20 lies outside the hotbar, so the rod there is swapped into the selected slot;
        // assertSame shows the same stacks are moved, not copied.
        inventory.setItem(20, fresh);
        fishOnce(InteractionHand.MAIN_HAND);
        assertSame(fresh, inventory.getItem(0));
        assertSame(worn, inventory.getItem(20));
    }

    @Test
    void smartSelectionPrefersEnchantedRods() throws Exception {
        Inventory inventory = mc.player.getInventory();
        // With smart selection the mending rod, despite damage 10, wins over the plain and luck
        // rods; without it, the plain rod in slot 9 is taken over the mending rod in slot 11.
        ItemStack plain = rod(0), luck = rod(0, "minecraft:luck_of_the_sea"), mending = rod(10, "minecraft:mending");
        inventory.setItem(0, rod(48));
        inventory.setItem(9, plain);
        inventory.setItem(10, luck);
        inventory.setItem(11, mending);
        fishOnce(InteractionHand.MAIN_HAND);
        assertSame(mending, inventory.getItem(0));

        // freshWorld resets the config and the player, so the setting is changed after it and the
        // inventory is fetched again.
        freshWorld();
        profile().smartRodSelection = false;
        inventory = mc.player.getInventory();
        inventory.setItem(0, rod(48));
        inventory.setItem(9, plain);
        inventory.setItem(11, mending);
        fishOnce(InteractionHand.MAIN_HAND);
        assertSame(plain, inventory.getItem(0));
    }

    @Test
    void wornRodInTheOffHandIsSwappedWithAHotbarRod() throws Exception {
        Inventory inventory = mc.player.getInventory();
        ItemStack worn = rod(48), fresh = rod(0);
        inventory.setItem(0, ItemStack.EMPTY);
        // Slot 40 is the off hand; emptying main-hand slot 0 makes the off-hand rod the one that
        // is cast.
        inventory.setItem(40, worn);
        inventory.setItem(4, fresh);
        fishOnce(InteractionHand.OFF_HAND);
        assertSame(fresh, inventory.getItem(40));
        assertSame(worn, inventory.getItem(4));
        assertNotNull(mc.player.fishing);
    }

    @Test
    void noRodLeftStopsAutoFishing() throws Exception {
        mc.player.getInventory().setItem(0, rod(48));
        // With damage 48 and 50 neither rod is usable, so the mod turns itself off, posts a chat
        // message and leaves no line out.
        mc.player.getInventory().setItem(7, rod(50));
        fishOnce(InteractionHand.MAIN_HAND);
        assertFalse(MelurautofishClient.isEnabled());
        assertEquals("[MelurAutoFish] No usable fishing rods left: auto-fishing stopped", lastChat());
        assertNull(mc.player.fishing);
    }

    @Test
    void joinEnablesAndCastsAfterTwoSecondsAndDisconnectStops() throws Exception {
        // Both flags are needed: one turns auto-fishing on at join and the other makes it cast.
        config().enableOnJoin = true;
        config().startFishingOnJoin = true;
        mc.leaveWorld();
        mc.joinWorld();
        long joined = System.currentTimeMillis();
        // The rod is given after joining because joining creates a new player; the cast comes
        // about two seconds later.
        mc.player.getInventory().setItem(0, new ItemStack(Items.FISHING_ROD));
        assertTrue(MelurautofishClient.isEnabled());
        assertTrue(tickUntil(() -> mc.player.fishing != null, 3000));
        assertTrue(System.currentTimeMillis() - joined >= 1900);
        mc.leaveWorld();
        assertFalse(MelurautofishClient.isEnabled());
    }
}

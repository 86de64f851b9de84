/*
 * Feeds action-bar texts like those of the server's fishing mini-game and checks the mod's
 * reaction: the yaw it turns to, reeling in, catch counts and totals, sounds, and what it does
 * with unwanted catches. Each test starts with auto-fishing on, a line cast and a 300 ms pause. A
 * bar is only acted on when it starts with "∴" and ends with "∷", as the first test shows;
 * otherwise it is left to the game's own overlay.
 */
package valdarel.melurautofish.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MiniGameTest extends GameTest {
    @BeforeEach
    void castWithAutoFishingOn() throws Exception {
        enable();
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        mc.tick();
        Thread.sleep(300);
    }

    @Test
    void barsWithoutBothBordersInOrderAreIgnored() {
        // The first bar lacks the left border, the second has the borders swapped; neither is
        // acted on.
        actionBar("∹∹⋝∹≔≔≔∹∹∷");
        actionBar("∷∹∹⋝∹≔≔≔∹∹∴");
        assertEquals(0, mc.player.getYRot());
        assertEquals(0, MelurautofishClient.sessionFishCaught);
        // An ignored bar still reaches the game's overlay.
        assertEquals("∷∹∹⋝∹≔≔≔∹∹∴", mc.gui.overlayMessage().getString());
    }

    @Test
    void aBarIsHandledOnceAndOnlyOnTheMainThread() {
        // Receiving alone does nothing; the bar is handled only by the next tick on the main
        // thread.
        mc.receive(new ClientboundSetActionBarTextPacket(Component.literal("∴⋝∹∹≔≔≔∷")));
        assertEquals(0, MelurautofishClient.sessionFishCaught);
        mc.tick();
        assertEquals(1, MelurautofishClient.sessionFishCaught);
        // The expected yaw is an offset scaled by 80/30 degrees: an offset of -4 gives about
        // -10.67.
        assertEquals(-4 / 30.0 * 80, mc.player.getYRot(), 1e-4);
    }

    @Test
    void aimTurnsTowardTheFishWithinTheYawLimit() {
        actionBar("∴⋝∹∹≔≔≔∷");
        assertEquals(-4 / 30.0 * 80, mc.player.getYRot(), 1e-4);
        actionBar("∴≔≔≔∹⋝∷");
        assertEquals(3 / 30.0 * 80, mc.player.getYRot(), 1e-4);
        // With a limit of 5 the same two bars are clamped to -5 and +5.
        profile().maxYawLimit = 5;
        actionBar("∴⋝∹∹≔≔≔∷");
        assertEquals(-5, mc.player.getYRot(), 1e-4);
        actionBar("∴≔≔≔∹⋝∷");
        assertEquals(5, mc.player.getYRot(), 1e-4);
        // Aiming alone never reels the line in.
        assertNotNull(mc.player.fishing);
    }

    @Test
    void greenBarClicksWithTheRecordedAim() {
        mc.player.setXRot(20);
        // This bar makes the mod reel in, and the yaw stays at the cast value of 0.
        actionBar("∴∹↥⋝↥↥∹∷");
        assertNull(mc.player.fishing);
        assertEquals(0, mc.player.getYRot());
    }

    @Test
    void aCatchIsCountedOnceUntilTheMiniGameEnds() throws Exception {
        actionBar("∴∹⋝∹≔≔≔∹∷");
        actionBar("∴∹∹⋝≔≔≔∹∷");
        // The second bar of the same game is not counted again, and the total is written to the
        // file at once.
        assertEquals(1, MelurautofishClient.sessionFishCaught);
        assertEquals(1, config().totalFish);
        assertTrue(Files.readString(configFile()).contains("\"totalFish\": 1"));
        // One second later the same game is still running, so nothing is counted; after a further
        // 1.7 s the bar counts as a new catch.
        tickFor(1000);
        actionBar("∴∹⋝∹≔≔≔∹∷");
        assertEquals(1, MelurautofishClient.sessionFishCaught);
        tickFor(1700);
        actionBar("∴∹⋝∹≔≔≔∹∷");
        assertEquals(2, MelurautofishClient.sessionFishCaught);
    }

    @Test
    void eachKindOfCatchIsCountedUnderItsTotal() {
        String[] fish = {"\u2a25", "\u2a28", "⨟"};
        for (String symbol : fish) {
            MelurautofishClient.setEnabled(true);
            actionBar("∴∹" + symbol + "∹≔≔∷");
        }
        MelurautofishClient.setEnabled(true);
        actionBar("∴∹🗑∹≔≔∷");
        assertEquals(3, config().totalFish);
        assertEquals(1, config().totalTrash);
        assertEquals(1, MelurautofishClient.sessionTrashCaught);
        // Neither fish nor trash plays a sound.
        assertTrue(mc.player.sounds().isEmpty());

        MelurautofishClient.setEnabled(true);
        actionBar("∴∹⭐∹≔≔∷");
        assertEquals(1, config().totalTreasure);
        assertEquals(1, MelurautofishClient.sessionTreasureCaught);
        assertEquals(java.util.List.of(SoundEvents.PLAYER_LEVELUP), mc.player.sounds());
        // With the sound off a treasure is still counted but plays nothing.
        profile().playTreasureSound = false;
        MelurautofishClient.setEnabled(true);
        actionBar("∴∹⭐∹≔≔∷");
        assertEquals(2, config().totalTreasure);
        assertEquals(1, mc.player.sounds().size());
    }

    @Test
    void unwantedCatchIgnoredIsLeftAlone() {
        profile().catchCod = false;
        // With cod unwanted and the action left unchanged, the mod does not turn and the line
        // stays out, yet the catch still counts.
        actionBar("∴⋝∹↥↥∷");
        actionBar("∴↥⋝↥∷");
        assertEquals(0, mc.player.getYRot());
        assertNotNull(mc.player.fishing);
        assertEquals(1, MelurautofishClient.sessionFishCaught);
    }

    @Test
    void unwantedCatchSkippedSwitchesTheHotbarSlotAndBack() throws Exception {
        profile().catchTrash = false;
        profile().unwantedAction = MelurautofishConfig.UnwantedAction.SKIP;
        actionBar("∴↥🗑↥∷");
        // SKIP moves the selection to hotbar slot 1 while the line stays out, then returns to slot
        // 0 within a second.
        assertEquals(1, mc.player.getInventory().getSelectedSlot());
        assertNotNull(mc.player.fishing);
        assertTrue(tickUntil(() -> mc.player.getInventory().getSelectedSlot() == 0, 1000));
    }

    @Test
    void unwantedCatchLostTurnsAwayFromTheFish() {
        profile().catchTreasure = false;
        profile().unwantedAction = MelurautofishConfig.UnwantedAction.LOSE;
        actionBar("∴∹≔≔∹⭐∷");
        // LOSE turns the yaw to -40 for this bar, and to 0 for the next one with the treasure on
        // the other side; the line stays out in both cases.
        assertEquals(-40, mc.player.getYRot());
        actionBar("∴⭐∹≔≔∹∷");
        assertEquals(0, mc.player.getYRot());
        assertNotNull(mc.player.fishing);
    }
}

/*
 * Runs an automatic fishing loop on the client. Each client tick it watches the player's fishing
 * hook, records the facing at each cast, reels on a vanilla bite or a hooked entity, schedules
 * recasts, and swaps in another rod when the held one wears down. Action-bar messages passed to
 * handleActionBar drive a minigame: yaw is steered toward a fish symbol inside a bar, and the rod
 * is used when the catching symbol shows. All of this shares static flags and one click timestamp.
 * A background license check sets licenseValid and posts notifications, which the HUD draws and
 * the tick removes once they expire.
 */
package valdarel.melurautofish.client;

import com.mojang.blaze3d.platform.InputConstants;

import valdarel.melurautofish.mixin.client.FishingBobberEntityAccessor;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

public class MelurautofishClient implements ClientModInitializer {
    /**
     * Compared case-insensitively against each saved multiplayer entry, and appended to the list
     * when no entry matches, while showAd is on.
     */
    static final String SERVER_IP = "play.sample-server.example";
    private static KeyMapping toggleKey;
    private static KeyMapping configKey;
    
    /**
     * Master switch. The tick handler returns right after the ad counter while this is false, and
     * handleActionBar does nothing. setEnabled, the toggle key, JOIN and DISCONNECT all write it.
     */
    private static boolean enabled = false;
    /**
     * Loaded once at client init and replaced by reloadConfig. handleActionBar returns early while
     * it is null.
     */
    private static MelurautofishConfig config;

    public static boolean isEnabled() {
        return enabled;
    }

    public static MelurautofishConfig getConfig() {
        return config;
    }

    /**
     * Clearing serverChecked makes the next tick repeat the server-list check, using the newly
     * loaded showAd value.
     */
    public static void reloadConfig() {
        config = MelurautofishConfig.load();
        serverChecked = false; // Trigger re-check
    }

    /**
     * Turning on resets cast tracking, the minigame flag, the session counters, the start time and
     * the ad counter, so session stats cover only this run. Turning off leaves every other field
     * as it was.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
        if (enabled) {
            castRecorded = false;
            needsRecast = false;
            activeMinigame = false;
            sessionFishCaught = 0;
            sessionTrashCaught = 0;
            sessionTreasureCaught = 0;
            sessionStartTime = System.currentTimeMillis();
            adTicks = 0;
        }
    }
    
    /**
     * True while minigame bars keep arriving. handleActionBar sets it, and the tick clears it
     * after 1500 ms with no bar, as does the SKIP action. While it is set, recasts and vanilla
     * bite reels are held back.
     */
    private static boolean activeMinigame = false;
    /**
     * Time of the last parsed minigame bar; the tick compares it with now to end the minigame.
     */
    private static long lastActionBarTime = 0;
    /**
     * Yaw and pitch captured when a cast is first seen, or on the first tick after joining.
     * Recasts and minigame reels restore them, and minigame steering is an offset from originalYaw
     * rather than from the current yaw.
     */
    private static float originalYaw = 0;
    private static float originalPitch = 0;
    /**
     * Set on the first tick a hook is seen and cleared by each automated reel, so the vanilla bite
     * path clicks at most once per cast.
     */
    private static boolean waitingForBite = false;
    /**
     * Whether the current hook has already been seen. A change from seen to hook gone is what ends
     * a cast and can schedule a recast.
     */
    private static boolean castRecorded = false;
    /**
     * Set by JOIN when fishing should start, so the first tick that has a player captures the
     * facing to recast toward.
     */
    private static boolean initOnJoin = false;
    /**
     * Set to 20 each tick the use key is held with a hook out. If the hook vanishes while this is
     * positive, the retraction counts as manual and no recast is scheduled.
     */
    private static int manualRetractTimer = 0;
    /**
     * Shared throttle for every automated use click: 1000 ms for entity hooks, 500 ms for bites
     * and recasts, 250 ms for minigame reels.
     */
    private static long lastClickTime = 0;
    /**
     * Earliest wall-clock time in ms at which a pending recast may fire.
     */
    private static long nextCastTime = 0;
    private static boolean needsRecast = false;
    private static boolean serverChecked = false;
    /**
     * Client ticks counted since the last ad chat message.
     */
    private static int adTicks = 0;

    @Override
    public void onInitializeClient() {
        MelurUpdateManager.cleanupOldVersionsOnStartup();
        config = MelurautofishConfig.load();
        // Runs before any listener is registered. With a null callback the result shows only
        // through licenseValid and a notification.
        verifyLicenseAsync(config.licenseKey, null);
        
        if (config.autoCheckModUpdates) {
            MelurUpdateManager.checkForUpdatesAsync();
        }
        
        // Reset state on disconnect.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            castRecorded = false;
            needsRecast = false;
            activeMinigame = false;
            // Auto fishing comes back after a reconnect only through enableOnJoin or the toggle
            // key.
            enabled = false;
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            if (config.enableOnJoin) {
                setEnabled(true);
            }
            // Checked after enableOnJoin so that isEnabled reflects it. The first cast waits 2000
            // ms, and initOnJoin captures the facing once the player exists.
            if (config.startFishingOnJoin && isEnabled()) {
                needsRecast = true;
                nextCastTime = System.currentTimeMillis() + 2000;
                initOnJoin = true;
            }
        });

        KeyMapping.Category category = KeyMapping.Category.register(net.minecraft.resources.Identifier.fromNamespaceAndPath("melurautofish", "general"));
        
        toggleKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.melurautofish.toggle",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_O,
            category
        ));

        configKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.melurautofish.config",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_I,
            category
        ));

        // Added last, so the HUD draws after earlier layers.
        net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry.addLast(
            net.minecraft.resources.Identifier.fromNamespaceAndPath("melurautofish", "hud"),
            (context, deltaTracker) -> MelurautofishHud.renderHud(context)
        );

        // Draws the notification list, which the tick prunes of expired entries.
        net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry.addLast(
            net.minecraft.resources.Identifier.fromNamespaceAndPath("melurautofish", "notifications"),
            (context, deltaTracker) -> MelurautofishHud.renderNotifications(context)
        );

        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The flag is set before the work, so the check runs once per load or reload and is
            // not retried every tick if it throws.
            if (!serverChecked) {
                serverChecked = true;
                if (config.showAd) {
                    // Add the server to the multiplayer list if it is missing
                    try {
                        // Reads the saved multiplayer list. Any exception in loading, comparing or
                        // saving is swallowed and the game keeps running.
                        ServerList serverList = new ServerList(client);
                        serverList.load();
                        boolean exists = false;
                        for (int i = 0; i < serverList.size(); i++) {
                            ServerData info = serverList.get(i);
                            if (info.ip.equalsIgnoreCase(SERVER_IP)) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            ServerData newServer = new ServerData("Sample Server", SERVER_IP, ServerData.Type.OTHER);
                            // Appends the entry and writes the list back so it stays after a
                            // restart.
                            serverList.add(newServer, false);
                            serverList.save();
                        }
                    } catch (Exception ignored) {}
                }
            }
            
            // Cleanup notifications
            notifications.removeIf(n -> System.currentTimeMillis() > n.endTime);

            // consumeClick drains each queued press. Two presses in the same tick toggle twice and
            // leave the state unchanged. This path resets the same fields as setEnabled except
            // adTicks.
            while (toggleKey.consumeClick()) {
                enabled = !enabled;
                if (enabled) {
                    castRecorded = false;
                    needsRecast = false;
                    activeMinigame = false;
                    sessionFishCaught = 0;
                    sessionTrashCaught = 0;
                    sessionTreasureCaught = 0;
                    sessionStartTime = System.currentTimeMillis();
                    if (client.player != null) client.player.sendSystemMessage(Component.translatable("chat.melurautofish.enabled"));
                } else {
                    if (client.player != null) client.player.sendSystemMessage(Component.translatable("chat.melurautofish.disabled"));
                }
            }
            
            while (configKey.consumeClick()) {
                // The current screen is passed in as the parent to return to.
                client.setScreenAndShow(new MelurautofishConfigScreen(client.gui.screen()));
            }

            // Key handling above still works in menus. Everything below needs a player and a
            // level.
            if (client.player == null || client.level == null) return;

            // Waits here until a player exists, then records where to aim the first cast.
            if (initOnJoin) {
                initOnJoin = false;
                originalYaw = client.player.getYRot();
                originalPitch = client.player.getXRot();
                castRecorded = false; 
            }

            // The counter only advances on ticks that have a player and a level, and it counts
            // whether or not fishing is enabled.
            if (config.showAd) {
                adTicks++;
                if (adTicks >= 6000 * 2) { // ~10 minutes
                    adTicks = 0;
                    client.player.sendSystemMessage(Component.translatable("chat.melurautofish.ad_message"));
                }
            }

            if (!enabled) return;
            
            // A rod in either hand counts. Without one, the state freezes until a rod is held
            // again.
            boolean holdingRod = client.player.getMainHandItem().is(Items.FISHING_ROD) || client.player.getOffhandItem().is(Items.FISHING_ROD);
            if (!holdingRod) return;

            long now = System.currentTimeMillis();
            FishingHook hook = client.player.fishing;
            
            // Holding use while a hook is out means the player is about to reel in. The window is
            // refreshed on every tick the key stays down.
            if (client.options.keyUse.isDown() && hook != null) {
                manualRetractTimer = 20;
            }
            // The decrement runs in the same tick as the refresh, so the count goes 19, 18, … 0.
            // That keeps the window positive for 19 ticks, counting the last tick the key was
            // down.
            if (manualRetractTimer > 0) manualRetractTimer--;

            if (hook != null) {
                // First tick this hook is seen. The facing becomes the aim for later recasts, and
                // any pending recast is cancelled because a cast already exists.
                if (!castRecorded) {
                    originalYaw = client.player.getYRot();
                    originalPitch = client.player.getXRot();
                    castRecorded = true;
                    waitingForBite = true;
                    needsRecast = false;
                }
                
                // The main hand wins when both hands hold a rod. The same choice is repeated
                // wherever the rod is used.
                InteractionHand hand = client.player.getMainHandItem().is(Items.FISHING_ROD) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                
                // A hook stuck in an entity is reeled at most once per second to free it. This
                // check comes before the bite check.
                if (config.getCurrentProfile().ignoreEntities && hook.getHookedIn() != null) {
                    if (now - lastClickTime >= 1000) {
                        lastClickTime = now;
                        if (client.gameMode != null) client.gameMode.useItem(client.player, hand);
                        waitingForBite = false; 
                    }
                }
                else if (config.getCurrentProfile().vanillaAutofish && !activeMinigame && waitingForBite && ((FishingBobberEntityAccessor) hook).isCaughtFish()) {
                    // Vanilla bite path, using the caught flag read through the accessor. It needs
                    // no active minigame and an unhandled cast, so it clicks once per bite.
                    if (now - lastClickTime >= 500) {
                        lastClickTime = now;
                        if (client.gameMode != null) client.gameMode.useItem(client.player, hand);
                        waitingForBite = false;
                    }
                }
            } else {
                // The hook just disappeared after being recorded. A positive manual timer means
                // the player retracted it, so fishing pauses. Otherwise a recast is scheduled 1500
                // ms later.
                if (castRecorded) {
                    castRecorded = false;
                    waitingForBite = false;
                    if (manualRetractTimer > 0) {
                        manualRetractTimer = 0;
                        needsRecast = false; 
                    } else {
                        needsRecast = true;
                        nextCastTime = now + 1500; 
                    }
                }
            }

            // A recast needs a pending request, no running minigame, and the scheduled time to
            // have passed.
            if (needsRecast && !activeMinigame && now >= nextCastTime) {
                if (config.getCurrentProfile().autoSwitchRod) {
                    InteractionHand hand = client.player.getMainHandItem().is(Items.FISHING_ROD) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                    ItemStack activeRod = client.player.getItemInHand(hand);
                    
                    // Remaining uses are max damage minus damage. For example, a rod with max 64
                    // and damage 60 has 4 left, and a threshold of 4 or more triggers a switch.
                    if (activeRod.is(Items.FISHING_ROD) && activeRod.isDamageableItem()) {
                        int durability = activeRod.getMaxDamage() - activeRod.getDamageValue();
                        if (durability <= config.getCurrentProfile().rodDurabilityThreshold) {
                            int bestSlot = -1;
                            int bestScore = -1;
                            
                            // Scans inventory indices 0–35: 0–8 are the hotbar and 9–35 the main
                            // inventory. The selected slot is skipped only when the rod is in the
                            // main hand. With smart selection off, every score is 0, so the first
                            // rod above the threshold wins. With it on, a tie keeps the lower slot
                            // because the comparison is strict.
                            for (int i = 0; i < 36; i++) {
                                if (hand == InteractionHand.MAIN_HAND && i == client.player.getInventory().getSelectedSlot()) continue;
                                
                                ItemStack stack = client.player.getInventory().getItem(i);
                                if (stack.is(Items.FISHING_ROD)) {
                                    int d = stack.getMaxDamage() - stack.getDamageValue();
                                    if (d > config.getCurrentProfile().rodDurabilityThreshold) {
                                        int score = 0;
                                        if (config.getCurrentProfile().smartRodSelection) {
                                            score = getRodScore(stack);
                                        }
                                        if (score > bestScore) {
                                            bestScore = score;
                                            bestSlot = i;
                                        }
                                    }
                                }
                            }
                            
                            boolean found = false;
                            if (bestSlot != -1) {
                                if (hand == InteractionHand.MAIN_HAND) {
                                    // A hotbar rod is simply selected. A main-inventory rod is
                                    // swapped into the selected hotbar slot with a SWAP click
                                    // whose button is that hotbar index.
                                    if (bestSlot < 9) { client.player.getInventory().setSelectedSlot(bestSlot); }
                                    else if (client.gameMode != null) {
                                        client.gameMode.handleContainerInput(client.player.containerMenu.containerId, bestSlot, client.player.getInventory().getSelectedSlot(), ContainerInput.SWAP, client.player);
                                    }
                                } else {
                                    if (client.gameMode != null) {
                                        // In the player menu, inventory slot 9–35 keeps its
                                        // number, while hotbar slot i is 36+i (slot 3 becomes 39).
                                        // Button 40 makes SWAP exchange with the offhand.
                                        int handlerSlot = (bestSlot < 9) ? bestSlot + 36 : bestSlot;
                                        client.gameMode.handleContainerInput(client.player.containerMenu.containerId, handlerSlot, 40, ContainerInput.SWAP, client.player);
                                    }
                                }
                                found = true;
                            }
                            
                            // No rod is above the threshold. Fishing turns off and this tick ends
                            // with needsRecast still set.
                            if (!found) {
                                enabled = false;
                                client.player.sendSystemMessage(Component.translatable("chat.melurautofish.no_rods"));
                                return;
                            }
                        }
                    }
                }
                // Restores the recorded facing before casting, so each cast is thrown in the same
                // direction.
                client.player.setYRot(originalYaw);
                client.player.setXRot(originalPitch);
                // If the throttle blocks the click, needsRecast stays true and the recast is tried
                // again on the next tick.
                if (now - lastClickTime >= 500) {
                    lastClickTime = now;
                    if (client.gameMode != null) {
                        InteractionHand hand = client.player.getMainHandItem().is(Items.FISHING_ROD) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                        client.gameMode.useItem(client.player, hand);
                    }
                    needsRecast = false;
                }
            }

            // After 1.5 s without a bar the minigame counts as over, which lets recasts happen
            // again.
            if (activeMinigame && now - lastActionBarTime > 1500) {
                activeMinigame = false;
            }
            
            // Update manager tick
            MelurUpdateManager.tick(client);
        });
    }

    /**
     * CopyOnWriteArrayList lets the license thread add entries while the tick removes them and the
     * HUD iterates, without ConcurrentModificationException.
     */
    private static final java.util.List<Notification> notifications = new java.util.concurrent.CopyOnWriteArrayList<>();
    public static java.util.List<Notification> getNotifications() { return notifications; }

    /**
     * One on-screen message. endTime is absolute, fixed when the object is built, and compared
     * with the clock by the tick's cleanup.
     */
    public static class Notification {
        public final String title;
        public final String text;
        public final int color;
        public final long endTime;

        public Notification(String title, String text, int color, long durationMs) {
            this.title = title;
            this.text = text;
            this.color = color;
            this.endTime = System.currentTimeMillis() + durationMs;
        }
    }

    /**
     * Every notification lasts 5000 ms from the moment it is added.
     */
    public static void showNotification(String title, String text, int color) {
        notifications.add(new Notification(title, text, color, 5000));
    }

    /**
     * Scores a rod by searching the lower-cased text form of its enchantments, fetched by
     * reflection. The base of 1 means any rod beats the starting bestScore of -1. Mending adds 20,
     * and lure and luck of the sea add 10 each, for a maximum of 41. Any reflection failure leaves
     * the score at 1.
     */
    private static int getRodScore(ItemStack stack) {
        int score = 1;
        try {
            Object enchants = stack.getClass().getMethod("getEnchantments").invoke(stack);
            String enchantText = enchants.toString().toLowerCase();
            if (enchantText.contains("mending")) score += 20;
            if (enchantText.contains("lure")) score += 10;
            if (enchantText.contains("luck_of_the_sea")) score += 10;
        } catch (Throwable ignored) {}
        return score;
    }

    /**
     * Finds the first left border and the first right border in the message, and treats the text
     * between them as the minigame bar.
     */
    public static void handleActionBar(Component message) {
        if (!enabled || message == null || config == null) return;
        String text = message.getString();
        if (text == null) return;
        
        int leftBorderIdx = text.indexOf(config.getCurrentProfile().symbolBorderLeft);
        int rightBorderIdx = text.indexOf(config.getCurrentProfile().symbolBorderRight);
        
        // Returns unless both borders are present and the right one comes after the left, so
        // unrelated action-bar text is ignored.
        if (leftBorderIdx == -1 || rightBorderIdx == -1 || rightBorderIdx <= leftBorderIdx) return;
        
        String barText = text.substring(leftBorderIdx + config.getCurrentProfile().symbolBorderLeft.length(), rightBorderIdx);
        
        // The old value tells whether this is the first bar of a minigame, so catches are counted
        // once per minigame, not once per message.
        boolean wasActive = activeMinigame;
        activeMinigame = true;
        lastActionBarTime = System.currentTimeMillis();
        
        int visualIndex = 0;
        int fishIndex = -1;
        int minBar = -1;
        int maxBar = -1;
        boolean isGreen = false;
        boolean unwantedCatch = false;
        
        var client = net.minecraft.client.Minecraft.getInstance();
        
        // Walks by code point, so a symbol outside the Basic Multilingual Plane still counts as
        // one cell. visualIndex counts cells, not chars.
        for (int i = 0; i < barText.length(); ) {
            int cp = barText.codePointAt(i);
            String charStr = new String(Character.toChars(cp));
            
            // Water symbols only advance the index. Catching and missing symbols stretch the bar
            // span from its first to its last cell. Any other symbol is taken as the fish, and the
            // last such cell wins.
            if (charStr.equals(config.getCurrentProfile().symbolWater1) || charStr.equals(config.getCurrentProfile().symbolWater2)) {
            } else if (charStr.equals(config.getCurrentProfile().symbolBarCatching)) {
                if (minBar == -1) minBar = visualIndex;
                maxBar = visualIndex;
                isGreen = true;
            } else if (charStr.equals(config.getCurrentProfile().symbolBarMissing)) {
                if (minBar == -1) minBar = visualIndex;
                maxBar = visualIndex;
            } else {
                fishIndex = visualIndex;
                // Found fish symbol! Check if we should handle it.
                boolean unwanted = false;
                
                // contains checks whether the symbol occurs in the configured string, so one
                // setting can list several symbols for a fish type.
                if (config.getCurrentProfile().symbolCod.contains(charStr)) {
                    // Counts only on the first bar of a minigame, and saves the config each time a
                    // total changes.
                    if (!wasActive) {
                        sessionFishCaught++;
                        config.totalFish++;
                        config.save();
                    }
                    if (!config.getCurrentProfile().catchCod) unwanted = true;
                } else if (config.getCurrentProfile().symbolSalmon.contains(charStr)) {
                    if (!wasActive) {
                        sessionFishCaught++;
                        config.totalFish++;
                        config.save();
                    }
                    if (!config.getCurrentProfile().catchSalmon) unwanted = true;
                } else if (config.getCurrentProfile().symbolPufferfish.contains(charStr)) {
                    if (!wasActive) {
                        sessionFishCaught++;
                        config.totalFish++;
                        config.save();
                    }
                    if (!config.getCurrentProfile().catchPufferfish) unwanted = true;
                } else if (config.getCurrentProfile().symbolTropicalFish.contains(charStr)) {
                    if (!wasActive) {
                        sessionFishCaught++;
                        config.totalFish++;
                        config.save();
                    }
                    if (!config.getCurrentProfile().catchTropicalFish) unwanted = true;
                } else if (config.getCurrentProfile().symbolTrash.contains(charStr)) {
                    if (!wasActive) {
                        sessionTrashCaught++;
                        config.totalTrash++;
                        config.save();
                    }
                    if (!config.getCurrentProfile().catchTrash) unwanted = true;
                } else if (config.getCurrentProfile().symbolTreasure.contains(charStr)) {
                    if (!wasActive) {
                        sessionTreasureCaught++;
                        config.totalTreasure++;
                        config.save();
                        if (config.getCurrentProfile().playTreasureSound && client.player != null) {
                            client.player.playSound(net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP, 1.0f, 1.0f);
                        }
                    }
                    if (!config.getCurrentProfile().catchTreasure) unwanted = true;
                }
                
                if (unwanted) unwantedCatch = true;
            }
            i += Character.charCount(cp);
            visualIndex++;
        }
        
        // An unwanted catch takes priority, so neither steering nor the reel below runs.
        if (unwantedCatch) {
            handleUnwantedAction(client, fishIndex, minBar, maxBar);
            return;
        }
        if (fishIndex == -1 || minBar == -1 || maxBar == -1) {
            return;
        }
        
        // Example: a bar over cells 10–14 has its center at 12. A fish at cell 15 gives (15 − 12)
        // / 30 × 80 = 8 degrees.
        double barCenter = (minBar + maxBar) / 2.0;
        // Turn toward the fish's offset from the bar center, scaled from bar cells to degrees.
        double yawAdjustment = (fishIndex - barCenter) / 30.0 * 80.0;
        
        if (client.player != null) {
            float targetYaw = (float)(originalYaw + yawAdjustment);
            // This difference equals the adjustment. It is wrapped into −180…180 and then clamped
            // to maxYawLimit, so with a limit of 5 the 8 degrees becomes 5.
            float diff = targetYaw - originalYaw;
            while (diff < -180.0f) diff += 360.0f;
            while (diff > 180.0f) diff -= 360.0f;
            
            float limit = config.getCurrentProfile().maxYawLimit;
            if (diff < -limit) diff = -limit;
            if (diff > limit) diff = limit;
            
            // Set relative to originalYaw each message, so steering does not build up across
            // messages.
            client.player.setYRot(originalYaw + diff);
            
            // isGreen is true when any catching symbol is in the bar. The facing is restored
            // before the reel. Clearing castRecorded means the tick schedules no recast when this
            // hook disappears.
            if (isGreen) {
                long now = System.currentTimeMillis();
                if (now - lastClickTime >= 250) {
                    lastClickTime = now;
                    client.player.setYRot(originalYaw);
                    client.player.setXRot(originalPitch);
                    
                    if (client.gameMode != null) {
                        InteractionHand hand = client.player.getMainHandItem().is(Items.FISHING_ROD) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                        client.gameMode.useItem(client.player, hand);
                    }
                    castRecorded = false;
                    needsRecast = false;
                    waitingForBite = false;
                }
            }
        }
    }
    
    /**
     * Applies the configured action for an unwanted catch. IGNORE does nothing, leaving the
     * minigame to time out.
     */
    private static void handleUnwantedAction(net.minecraft.client.Minecraft client, int fishIndex, int minBar, int maxBar) {
        if (config.getCurrentProfile().unwantedAction == MelurautofishConfig.UnwantedAction.IGNORE) return;
        
        // Selects the next hotbar slot, where 8 wraps to 0. A short-lived thread switches back to
        // the original slot on the client thread. The minigame flag is cleared at once.
        if (config.getCurrentProfile().unwantedAction == MelurautofishConfig.UnwantedAction.SKIP) {
            if (client.player != null && client.gameMode != null) {
                int currentSlot = client.player.getInventory().getSelectedSlot();
                int nextSlot = (currentSlot + 1) % 9;
                client.player.getInventory().setSelectedSlot(nextSlot);
                // Restore the slot shortly afterwards.
                new Thread(() -> {
                    try { Thread.sleep(50); } catch (InterruptedException e) {}
                    client.execute(() -> {
                        if (client.player != null) client.player.getInventory().setSelectedSlot(currentSlot);
                    });
                }).start();
            }
            activeMinigame = false;
        } else if (config.getCurrentProfile().unwantedAction == MelurautofishConfig.UnwantedAction.LOSE) {
            // Make the fish 'slip' away by pulling the bobber away from the center.
            if (client.player != null && minBar != -1 && maxBar != -1) {
                // A fish exactly at the center, or with no fish found (-1), counts as the left
                // side, so direction is +1. The turn is added to the current yaw, so it repeats on
                // every unwanted message.
                double barCenter = (minBar + maxBar) / 2.0;
                // Turn away from the side the fish is on.
                double direction = fishIndex > barCenter ? -1.0 : 1.0;
                // Turn by 40 degrees (a wide angle) to let it slip away.
                client.player.setYRot(client.player.getYRot() + (float)(direction * 40.0));
            }
        }
    }

    /**
     * Written only by verifyLicenseAsync and read through isLicenseValid.
     */
    private static boolean licenseValid = false;

    public static boolean isLicenseValid() { return licenseValid; }

    /**
     * Base URL, which the system property melurautofish.licenseUrl can override. It must end with
     * a slash, because the record path is appended directly.
     */
    public static final String FIREBASE_URL = System.getProperty("melurautofish.licenseUrl", "https://YOUR_FIREBASE_PROJECT.firebasedatabase.app/");

    /**
     * Looks up the key's record. An expired record fails. An unactivated record is claimed for
     * this machine. An activated record is accepted only if its hwid matches. With an empty key no
     * request is sent, and the callback still runs on the client thread.
     */
    public static void verifyLicenseAsync(String key, Runnable callback) {
        if (key == null || key.isEmpty()) {
            licenseValid = false;
            showNotification(Component.translatable("notification.melurautofish.error").getString(), Component.translatable("notification.melurautofish.key_empty").getString(), 0xFFFF5555);
            if (callback != null) net.minecraft.client.Minecraft.getInstance().execute(callback);
            return;
        }
        // The player name is read on the calling thread, before the work moves off-thread.
        String playerName = net.minecraft.client.Minecraft.getInstance().getUser().getName();
        java.util.concurrent.CompletableFuture.runAsync(() -> {
            try {
                // The record path is keys/<SHA-256 hex of the key>.json, so the raw key never
                // appears in the URL.
                String hash = sha256(key);
                String urlStr = FIREBASE_URL + "keys/" + hash + ".json";
                java.net.URL url = new java.net.URL(urlStr);
                java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                int code = conn.getResponseCode();
                if (code == 200) {
                    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(conn.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) response.append(line);
                    in.close();

                    // Removing all whitespace lets the fixed substring checks below match however
                    // the JSON is formatted. It also strips spaces inside string values.
                    String json = response.toString().replaceAll("\\s+", "");
                    // A body of null means no record exists at that path.
                    if (json.equals("null") || json.isEmpty()) {
                        licenseValid = false;
                        showNotification(Component.translatable("notification.melurautofish.error").getString(), Component.translatable("notification.melurautofish.key_not_exist").getString(), 0xFFFF5555);
                    } else {
                        boolean activated = json.contains("\"activated\":true");
                        String hwid = "";
                        // The hwid is the text between the quotes after the field name. It stays
                        // empty if the field is absent.
                        int hwidIdx = json.indexOf("\"hwid\":\"");
                        if (hwidIdx != -1) {
                            int start = hwidIdx + "\"hwid\":\"".length();
                            int end = json.indexOf("\"", start);
                            if (end != -1) hwid = json.substring(start, end);
                        }
                        String myHwid = getHWID();
                        
                        long expiryDate = 0;
                        // The expiry is read up to the next comma, or the closing brace when it is
                        // the last field. If it is absent or unparseable, it stays 0, which means
                        // no expiry.
                        int expiryIdx = json.indexOf("\"expiryDate\":");
                        if (expiryIdx != -1) {
                            int start = expiryIdx + "\"expiryDate\":".length();
                            int end = json.indexOf(",", start);
                            if (end == -1) end = json.indexOf("}", start);
                            if (end != -1) {
                                try { expiryDate = Long.parseLong(json.substring(start, end)); } catch (Exception ignored) {}
                            }
                        }

                        // Expiry is checked first, so an expired key is reported as expired even
                        // on the machine that activated it.
                        if (expiryDate > 0 && System.currentTimeMillis() > expiryDate) {
                            licenseValid = false;
                            showNotification(Component.translatable("notification.melurautofish.error").getString(), Component.translatable("notification.melurautofish.key_expired").getString(), 0xFFFF5555);
                        } else if (!activated) {
                            // Claims the key with a PUT that replaces the whole record, so the
                            // encryptedKey and expiryDate read above are sent back alongside the
                            // new hwid, username and activation time.
                            String encryptedKey = "";
                            int encIdx = json.indexOf("\"encryptedKey\":\"");
                            if (encIdx != -1) {
                                int start = encIdx + "\"encryptedKey\":\"".length();
                                int end = json.indexOf("\"", start);
                                if (end != -1) encryptedKey = json.substring(start, end);
                            }
                            
                            java.net.HttpURLConnection postConn = (java.net.HttpURLConnection) url.openConnection();
                            postConn.setRequestMethod("PUT");
                            postConn.setRequestProperty("Content-Type", "application/json");
                            postConn.setDoOutput(true);
                            postConn.setConnectTimeout(5000);
                            postConn.setReadTimeout(5000);
                            
                            long now = System.currentTimeMillis();
                            String patchData = "{\"activated\":true,\"hwid\":\"" + myHwid + "\",\"username\":\"" + playerName + "\",\"activationDate\":" + now + ",\"encryptedKey\":\"" + encryptedKey + "\",\"expiryDate\":" + expiryDate + "}";
                            java.io.OutputStream os = postConn.getOutputStream();
                            os.write(patchData.getBytes("UTF-8"));
                            os.close();
                            int postCode = postConn.getResponseCode();
                            if (postCode == 200) {
                                licenseValid = true;
                                showNotification(Component.translatable("notification.melurautofish.success").getString(), Component.translatable("notification.melurautofish.license_activated").getString(), 0xFF55FF55);
                            } else {
                                licenseValid = false;
                                showNotification(Component.translatable("notification.melurautofish.error").getString(), Component.translatable("notification.melurautofish.activation_error").getString(), 0xFFFF5555);
                            }
                        } else {
                            // An activated key is valid only on the machine whose hash is stored
                            // in the record.
                            if (hwid.equals(myHwid)) {
                                licenseValid = true;
                                showNotification(Component.translatable("notification.melurautofish.success").getString(), Component.translatable("notification.melurautofish.license_verified").getString(), 0xFF55FF55);
                            } else {
                                licenseValid = false;
                                showNotification(Component.translatable("notification.melurautofish.error").getString(), Component.translatable("notification.melurautofish.key_taken").getString(), 0xFFFF5555);
                            }
                        }
                    }
                } else {
                    // Any status other than 200 is reported, with the code passed into the
                    // message.
                    licenseValid = false;
                    showNotification(Component.translatable("notification.melurautofish.error").getString(), Component.translatable("notification.melurautofish.server_error", code).getString(), 0xFFFF5555);
                }
            } catch (Exception e) {
                System.err.println("[MelurAutoFish] License check error: " + e.getMessage());
                e.printStackTrace();
                licenseValid = !config.licenseKey.isEmpty() && key.equals(config.licenseKey); 
                showNotification(Component.translatable("notification.melurautofish.error").getString(), Component.translatable("notification.melurautofish.network_error").getString(), 0xFFFF5555);
            } finally {
                // Runs on every outcome of the background work and hands the callback to the
                // client thread.
                if (callback != null) net.minecraft.client.Minecraft.getInstance().execute(callback);
            }
        });
    }

    /**
     * Hashes the OS name, architecture, user name and two environment variables into a
     * 64-character hex ID. An absent variable concatenates as the text null. Any failure returns a
     * fixed fallback ID instead.
     */
    private static String getHWID() {
        try {
            String toHash = System.getProperty("os.name") + System.getProperty("os.arch") +
                    System.getProperty("user.name") + System.getenv("PROCESSOR_IDENTIFIER") +
                    System.getenv("COMPUTERNAME");
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(toHash.getBytes("UTF-8"));
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                String hex = Integer.toHexString(0xff & b);
                // Pads single hex digits so each byte takes two characters.
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            return "unknown_hwid";
        }
    }

    /**
     * Same hex encoding as getHWID. A failure is rethrown as RuntimeException, which the license
     * check's Exception handler catches.
     */
    private static String sha256(String base) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(base.getBytes("UTF-8"));
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    /**
     * Public session counters. setEnabled and the toggle key reset them, and handleActionBar
     * increments them on the first bar of each minigame.
     */
    public static int sessionFishCaught = 0;
    public static int sessionTrashCaught = 0;
    public static int sessionTreasureCaught = 0;
    public static long sessionStartTime = 0;
}

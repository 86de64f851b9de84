package valdarel.melurautofish.mixin.client;

import valdarel.melurautofish.client.MelurautofishClient;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Перехват пакета с текстом на панели действий (полоса над хотбаром).
 * В Java Edition метод в ClientPacketListener называется setActionBarText.
 */
@Mixin(ClientPacketListener.class)
public class InGameHudMixin {

    /**
     * Runs once per packet, on the main thread: right after the game's main-thread check, before the
     * game handles the packet, and does not cancel it.
     */
    @Inject(method = "setActionBarText", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/protocol/PacketUtils;ensureRunningOnSameThread", shift = At.Shift.AFTER))
    private void onSetActionBarText(ClientboundSetActionBarTextPacket packet, CallbackInfo ci) {
        // Packets without text are skipped, so the handler never receives null.
        if (packet == null || packet.text() == null) return;
        MelurautofishClient.handleActionBar(packet.text());
    }
}

// Stand-in for Minecraft's RunningOnDifferentThreadException (stubs/): ends a packet handler's run on
// the network thread; the connection swallows it.
package net.minecraft.server;

public final class RunningOnDifferentThreadException extends RuntimeException {
    public static final RunningOnDifferentThreadException RUNNING_ON_DIFFERENT_THREAD = new RunningOnDifferentThreadException();

    private RunningOnDifferentThreadException() {
        super(null, null, false, false);
    }
}

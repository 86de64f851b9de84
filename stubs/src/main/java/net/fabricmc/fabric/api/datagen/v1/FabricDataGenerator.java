// Stand-in for Fabric API's FabricDataGenerator (stubs/): makes packs and counts them; providers
// are not part of the stand-in, as the mod adds none.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
    private int packCount;

    public Pack createPack() {
        packCount++;
        return new Pack();
    }

    public int getPackCount() {
        return packCount;
    }

    public static class Pack { }
}

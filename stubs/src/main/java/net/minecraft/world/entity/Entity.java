// Stand-in for Minecraft's Entity (stubs/): yaw (y rotation) and pitch (x rotation).
package net.minecraft.world.entity;

public class Entity {
    private float yRot;
    private float xRot;

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
}

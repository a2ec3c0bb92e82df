// Stand-in for Minecraft 1.20.1: the render camera, placed at the viewing entity's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot;
    private float yRot;

    /**
     * Uses no partial tick, unlike Minecraft.
     */
    void setup(Entity entity) {
        position = new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
        xRot = entity.m_146909_();
        yRot = entity.m_146908_();
    }

    public Vec3 m_90583_() { return position; }
    public float m_90589_() { return xRot; }
    public float m_90590_() { return yRot; }
}

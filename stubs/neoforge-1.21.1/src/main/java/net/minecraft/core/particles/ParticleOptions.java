// Stand-in for Minecraft 1.21.1: what a particle spawn carries.
package net.minecraft.core.particles;

public interface ParticleOptions {
}

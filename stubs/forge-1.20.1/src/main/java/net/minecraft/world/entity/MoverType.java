// Stand-in for Minecraft 1.20.1: what moves an entity (its own motion, or its player's client).
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER }

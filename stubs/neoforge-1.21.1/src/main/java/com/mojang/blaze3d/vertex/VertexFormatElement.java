// Stand-in for Minecraft 1.21.1: one element of a vertex format.
package com.mojang.blaze3d.vertex;

public record VertexFormatElement(int id, String name) {
}

// Stand-in for Minecraft 1.21.1: a vertex layout (only its name and the primitive mode matter here).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
	private final String name;

	public VertexFormat(String name) { this.name = name; }
	public String toString() { return name; }

	public enum Mode { QUADS }
}

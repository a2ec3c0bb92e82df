// Stand-in for Minecraft 1.21.1: the built-in vertex layouts.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
	public static final VertexFormat BLOCK = new VertexFormat("BLOCK");
	public static final VertexFormat NEW_ENTITY = new VertexFormat("NEW_ENTITY");
	public static final VertexFormat POSITION_COLOR = new VertexFormat("POSITION_COLOR");
	public static final VertexFormat POSITION_TEX = new VertexFormat("POSITION_TEX");
}

// Stand-in for Minecraft 1.21.1: OpenGL constants.
package com.mojang.blaze3d.platform;

public class GlConst {
	public static final int GL_LEQUAL = 515;
}

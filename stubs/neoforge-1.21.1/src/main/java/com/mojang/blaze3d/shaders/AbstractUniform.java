// Stand-in for Minecraft 1.21.1: a shader uniform; the values set are kept.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class AbstractUniform {
	public final float[] values;

	public AbstractUniform(int count) { values = new float[count]; }
	private void put(float... v) { System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length)); }
	public void set(float x, float y) { put(x, y); }
	public void set(float x, float y, float z) { put(x, y, z); }
	public void set(float x, float y, float z, float w) { put(x, y, z, w); }
	public void set(Matrix4f matrix) { put(matrix.get(new float[16])); }
}

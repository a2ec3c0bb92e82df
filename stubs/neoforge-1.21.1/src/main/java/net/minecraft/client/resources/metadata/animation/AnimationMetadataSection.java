// Stand-in for Minecraft 1.21.1: the "animation" section of a texture's .mcmeta.
package net.minecraft.client.resources.metadata.animation;

import java.util.List;

public class AnimationMetadataSection {
	public static final AnimationMetadataSectionSerializer SERIALIZER = new AnimationMetadataSectionSerializer();
	public static final AnimationMetadataSection EMPTY = new AnimationMetadataSection(List.of(), -1, -1, 1, false);
	private final List<int[]> frames;
	private final int frameWidth;
	private final int frameHeight;
	private final int defaultFrameTime;
	private final boolean interpolatedFrames;

	public AnimationMetadataSection(List<int[]> frames, int frameWidth, int frameHeight, int defaultFrameTime, boolean interpolatedFrames) {
		this.frames = frames;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.defaultFrameTime = defaultFrameTime;
		this.interpolatedFrames = interpolatedFrames;
	}

	public int[] frameSize(int imageWidth, int imageHeight) {
		if (frameWidth == -1 && frameHeight == -1) return new int[] {Math.min(imageWidth, imageHeight), Math.min(imageWidth, imageHeight)};
		return new int[] {frameWidth != -1 ? frameWidth : imageWidth, frameHeight != -1 ? frameHeight : imageHeight};
	}

	public int getDefaultFrameTime() { return defaultFrameTime; }
	public boolean isInterpolatedFrames() { return interpolatedFrames; }

	public void forEachFrame(FrameOutput output) {
		for (int[] frame : frames) output.accept(frame[0], frame[1] == -1 ? defaultFrameTime : frame[1]);
	}

	@FunctionalInterface
	public interface FrameOutput {
		void accept(int index, int time);
	}
}

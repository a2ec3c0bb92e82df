// Stand-in for Minecraft 1.21.1: GUI drawing; fills, strings, items and tooltips are recorded in screen coordinates.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Either;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Vector3f;

public class GuiGraphics {
	private final Minecraft minecraft;
	private final MultiBufferSource.BufferSource buffers;
	private final PoseStack pose = new PoseStack();
	public final List<Fill> fills = new ArrayList<>();
	public final List<Text> texts = new ArrayList<>();
	public final List<ItemAt> items = new ArrayList<>();
	public final List<List<Either<FormattedText, TooltipComponent>>> tooltips = new ArrayList<>();

	public record Fill(int x1, int y1, int x2, int y2, int color) {
	}

	public record Text(String text, int x, int y, int color) {
	}

	public record ItemAt(ItemStack stack, int x, int y) {
	}

	public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
		this.minecraft = minecraft;
		this.buffers = buffers;
	}

	public MultiBufferSource.BufferSource bufferSource() { return buffers; }
	public PoseStack pose() { return pose; }
	public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }
	public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }
	private Vector3f at(int x, int y) { return pose.last().pose().transformPosition(new Vector3f(x, y, 0)); }

	public void fill(int x1, int y1, int x2, int y2, int color) {
		Vector3f a = at(Math.min(x1, x2), Math.min(y1, y2)), b = at(Math.max(x1, x2), Math.max(y1, y2));
		fills.add(new Fill(Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color));
	}

	/**
	 * Draws nothing in this stub; Minecraft's blit draws that region of the texture.
	 */
	public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
	}

	public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
		Vector3f a = at(x, y);
		texts.add(new Text(text, Math.round(a.x), Math.round(a.y), color));
		return x + font.width(text) + (shadow ? 1 : 0);
	}

	public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
		return drawString(font, text.getString(), x, y, color, shadow);
	}

	public void drawCenteredString(Font font, Component text, int x, int y, int color) {
		drawString(font, text, x - font.width(text) / 2, y, color, true);
	}

	public void renderItem(ItemStack stack, int x, int y) {
		if (stack.isEmpty()) return;
		Vector3f a = at(x, y);
		this.items.add(new ItemAt(stack, Math.round(a.x), Math.round(a.y)));
		ItemRenderer items = minecraft.getItemRenderer();
		pose.pushPose();
		pose.translate(x + 8, y + 8, 150);
		pose.scale(16f, -16f, 16f);
		items.render(stack, ItemDisplayContext.GUI, false, pose, buffers, 0xF000F0, OverlayTexture.NO_OVERLAY,
				items.getModel(stack, minecraft.level, minecraft.player, 0));
		pose.popPose();
		buffers.endBatch();
	}

	/**
	 * Only records the gathered elements in this stub; Minecraft's renderTooltip also draws the
	 * tooltip box.
	 */
	public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
		List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
		for (Component line : Screen.getTooltipFromItem(minecraft, stack)) elements.add(Either.left(line));
		RenderTooltipEvent.GatherComponents event = new RenderTooltipEvent.GatherComponents(stack, guiWidth(), guiHeight(), elements, -1);
		if (!NeoForge.EVENT_BUS.post(event)) tooltips.add(event.getTooltipElements());
	}
}

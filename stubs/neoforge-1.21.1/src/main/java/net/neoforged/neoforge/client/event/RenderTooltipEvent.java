// Stand-in for NeoForge 21.1: tooltip events.
package net.neoforged.neoforge.client.event;

import com.mojang.datafixers.util.Either;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class RenderTooltipEvent extends Event {
	protected final ItemStack itemStack;

	protected RenderTooltipEvent(ItemStack itemStack) { this.itemStack = itemStack; }
	public ItemStack getItemStack() { return itemStack; }

	public static class GatherComponents extends RenderTooltipEvent {
		private final List<Either<FormattedText, TooltipComponent>> tooltipElements;

		/**
		 * Screen width, height and max width are dropped here; the game's event exposes them.
		 */
		public GatherComponents(ItemStack itemStack, int screenWidth, int screenHeight, List<Either<FormattedText, TooltipComponent>> tooltipElements,
				int maxWidth) {
			super(itemStack);
			this.tooltipElements = tooltipElements;
		}

		public List<Either<FormattedText, TooltipComponent>> getTooltipElements() { return tooltipElements; }
	}
}

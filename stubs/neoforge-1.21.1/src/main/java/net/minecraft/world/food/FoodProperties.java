// Stand-in for Minecraft 1.21.1: what eating an item gives.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, boolean fast) {
	public static class Builder {
		private int nutrition;
		private float saturationModifier;
		private boolean alwaysEat;
		private boolean fast;

		public Builder nutrition(int nutrition) { this.nutrition = nutrition; return this; }
		public Builder saturationModifier(float saturationModifier) { this.saturationModifier = saturationModifier; return this; }
		public Builder alwaysEdible() { alwaysEat = true; return this; }
		public Builder fast() { fast = true; return this; }
		/**
		 * Stores the modifier as the saturation unscaled, while Minecraft stores nutrition times
		 * modifier times 2.
		 */
		public FoodProperties build() { return new FoodProperties(nutrition, saturationModifier, alwaysEat, fast); }
	}
}

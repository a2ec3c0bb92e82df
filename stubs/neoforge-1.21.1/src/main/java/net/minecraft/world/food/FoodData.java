// Stand-in for Minecraft 1.21.1: a player's hunger, saturation and exhaustion.
package net.minecraft.world.food;

public class FoodData {
	private int foodLevel = 20;
	private float saturationLevel = 5.0F;
	/**
	 * In this stub exhaustion is only stored. Minecraft's tick turns it into lost saturation and
	 * food.
	 */
	private float exhaustionLevel;

	public void eat(int nutrition, float saturationModifier) {
		foodLevel = Math.min(nutrition + foodLevel, 20);
		saturationLevel = Math.min(saturationLevel + nutrition * saturationModifier * 2.0F, foodLevel);
	}

	public int getFoodLevel() { return foodLevel; }
	public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
	public float getSaturationLevel() { return saturationLevel; }
	public void setSaturation(float saturationLevel) { this.saturationLevel = saturationLevel; }
	public float getExhaustionLevel() { return exhaustionLevel; }
	public void setExhaustion(float exhaustionLevel) { this.exhaustionLevel = exhaustionLevel; }
}

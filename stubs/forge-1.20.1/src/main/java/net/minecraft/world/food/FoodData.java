// Stand-in for Minecraft 1.20.1: a player's hunger, saturation and exhaustion.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    /**
     * Nothing ticks here, so exhaustion never drains saturation or hunger as in Minecraft.
     */
    private float exhaustionLevel;

    public void m_38707_(int nutrition, float saturationModifier) {
        foodLevel = Math.min(nutrition + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + nutrition * saturationModifier * 2.0F, foodLevel);
    }

    public int m_38702_() { return foodLevel; }
    public void m_38705_(int foodLevel) { this.foodLevel = foodLevel; }
    public float m_38722_() { return saturationLevel; }
    public void m_38717_(float saturationLevel) { this.saturationLevel = saturationLevel; }
    public float m_150380_() { return exhaustionLevel; }
    public void m_150378_(float exhaustionLevel) { this.exhaustionLevel = exhaustionLevel; }
}

// Stand-in for Minecraft 1.20.1: what eating an item gives.
package net.minecraft.world.food;

/**
 * Carries no meat flag or eating effects, which Minecraft's FoodProperties has.
 */
public record FoodProperties(int m_38744_, float m_38745_, boolean m_38747_, boolean m_38748_) {
    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean alwaysEat;
        private boolean fast;

        public Builder m_38760_(int nutrition) { this.nutrition = nutrition; return this; }
        public Builder m_38758_(float saturationModifier) { this.saturationModifier = saturationModifier; return this; }
        public Builder m_38765_() { alwaysEat = true; return this; }
        public Builder m_38766_() { fast = true; return this; }
        public FoodProperties m_38767_() { return new FoodProperties(nutrition, saturationModifier, alwaysEat, fast); }
    }
}

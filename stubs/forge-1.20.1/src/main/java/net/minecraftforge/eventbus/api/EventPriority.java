// Stand-in for Forge 47: the order in which listeners receive an event.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, NORMAL, LOWEST }

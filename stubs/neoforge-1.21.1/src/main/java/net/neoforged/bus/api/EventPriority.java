// Stand-in for NeoForge 21.1: the order in which listeners receive an event.
package net.neoforged.bus.api;

public enum EventPriority { HIGHEST, NORMAL, LOWEST }

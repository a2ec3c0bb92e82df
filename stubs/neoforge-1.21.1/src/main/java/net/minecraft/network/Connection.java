// Stand-in for Minecraft 1.21.1: a player's connection; here the in-memory link of the integrated client.
package net.minecraft.network;

public class Connection {
}

// Stand-in for Forge 47: the way a play message travels.
package net.minecraftforge.network;

/**
 * Only the play directions here; Forge also has the login ones.
 */
public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }

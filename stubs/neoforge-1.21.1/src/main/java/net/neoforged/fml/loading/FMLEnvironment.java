// Stand-in for NeoForge 21.1: the side the game runs on (an integrated client and server).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
	public static final Dist dist = Dist.CLIENT;
}

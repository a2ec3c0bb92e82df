// Stand-in for NeoForge 21.1: marks the mod class, which the loader constructs with the mod event bus.
package net.neoforged.fml.common;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
	String value();
}

// Stand-in for Minecraft 1.20.1: client options; only the key mappings the game reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class Options {
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", InputConstants.Type.KEYSYM, 32, "key.categories.movement");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, 69, "key.categories.inventory");
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", InputConstants.Type.KEYSYM, 87, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", InputConstants.Type.KEYSYM, 83, "key.categories.movement");
    public final KeyMapping f_92086_ = new KeyMapping("key.left", InputConstants.Type.KEYSYM, 65, "key.categories.movement");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", InputConstants.Type.KEYSYM, 68, "key.categories.movement");
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", InputConstants.Type.KEYSYM, 340, "key.categories.movement");
    public final KeyMapping f_92094_ = new KeyMapping("key.drop", InputConstants.Type.KEYSYM, 81, "key.categories.inventory");
    public final KeyMapping[] f_92056_ = IntStream.rangeClosed(1, 9)
            .mapToObj(i -> new KeyMapping("key.hotbar." + i, InputConstants.Type.KEYSYM, 48 + i, "key.categories.inventory")).toArray(KeyMapping[]::new);
    /**
     * Holds only the mappings declared here, with fixed default keys, unlike the game, whose array
     * also gets mod-registered mappings and saved bindings.
     */
    public final KeyMapping[] f_92059_ = Stream.concat(Stream.of(f_92096_, f_92095_, f_92089_, f_92092_, f_92085_, f_92087_, f_92086_, f_92088_,
            f_92090_, f_92094_), Stream.of(f_92056_)).toArray(KeyMapping[]::new);
}

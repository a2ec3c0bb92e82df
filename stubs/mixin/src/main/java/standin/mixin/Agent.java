// Stand-in for the mod loader's part in Mixin: a Java agent that weaves the mixin configs named in the mod's mods.toml as classes load.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Agent {
    private static final Pattern CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");
    private static final String[] UNWOVEN = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/", "com/google/"};

    private Agent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        System.setProperty("mixin.service", Service.class.getName());
        System.setProperty("mixin.debug.countInjections", "true");
        MixinBootstrap.init();
        // The side is fixed to client here, whereas the loader sets it from the distribution it
        // runs in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : configs()) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((Service) MixinService.getService()).transformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || woven(name)) {
                    return null;
                }
                try {
                    byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    return out == bytes ? null : out;
                } catch (Throwable e) {
                    System.err.println("Mixin failed to weave " + name);
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    private static boolean woven(String name) {
        for (String prefix : UNWOVEN) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    // The mixin configs that each mods.toml on the class path names under [[mixins]].
    public static List<String> configs() {
        List<String> configs = new ArrayList<>();
        ClassLoader loader = Agent.class.getClassLoader();
        try {
            for (String toml : List.of("META-INF/mods.toml", "META-INF/neoforge.mods.toml")) {
                for (URL url : Collections.list(loader.getResources(toml))) {
                    try (InputStream in = url.openStream()) {
                        Matcher matcher = CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        while (matcher.find()) {
                            configs.add(matcher.group(1));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the mods.toml files", e);
        }
        return configs;
    }

    // The packages that hold mixin classes, which the loader never loads as mod classes.
    public static List<String> mixinPackages() {
        List<String> packages = new ArrayList<>();
        for (String config : configs()) {
            try (InputStream in = Agent.class.getClassLoader().getResourceAsStream(config)) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                packages.add(json.get("package").getAsString());
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + config, e);
            }
        }
        return packages;
    }
}

// Stand-in for the mod loader's launcher, the part both host stand-ins share: finds the mod's classes and reads the console lines.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class Launcher {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    // Sounds played since the last "!frame" line, and post effects processed in the last frame, as "[frame] sound|post <id>" prints them.
    public static final List<String> SOUNDS = new ArrayList<>();
    public static final List<String> POSTS = new ArrayList<>();
    private static boolean paced;

    public interface Console {
        int command(String line);

        void input(String... words);

        void tick(int ticks);

        void stop();
    }

    private Launcher() {
    }

    // Each line runs as the console, or as the local player's input when it starts with "!"; "stop" or the end of input stops.
    public static void run(Console console) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        paced = true;
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.strip();
                if (line.equals("stop") || line.equals("/stop")) {
                    break;
                }
                if (line.startsWith("!")) {
                    console.input(line.substring(1).strip().split("\\s+"));
                } else if (!line.isEmpty()) {
                    console.command(line);
                    console.tick(20);
                }
            }
        } finally {
            paced = false;
        }
        console.stop();
    }

    // Started by main, the game runs 20 ticks a second: a tick that began at this time waits out the rest of its 50 ms.
    public static void pace(long started) {
        long rest = started + 50_000_000L - System.nanoTime();
        if (paced && rest > 0) {
            try {
                Thread.sleep(rest / 1_000_000, (int) (rest % 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // The classes on the class path entry that holds the mod's toml file (mixin packages left out), and the mod ids it names.
    public static List<Class<?>> modClasses(String toml, List<String> mixins, Set<String> modIds) {
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = Launcher.class.getClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources(toml))) {
                URI uri = url.toURI();
                try (FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null;
                        Stream<Path> files = Files.walk(Path.of(uri).getParent().getParent())) {
                    Path root = Path.of(uri).getParent().getParent();
                    boolean modSection = false;
                    // Mod ids are read line by line, so only a double-quoted modId at the start of
                    // a line under [[mods]] counts; FML parses the full TOML, so it also reads
                    // single-quoted or inline ids.
                    for (String line : Files.readAllLines(Path.of(uri))) {
                        line = line.strip();
                        modSection = line.startsWith("[") ? line.equals("[[mods]]") : modSection;
                        Matcher matcher = MOD_ID.matcher(line);
                        if (modSection && matcher.lookingAt()) {
                            modIds.add(matcher.group(1));
                        }
                    }
                    for (Path file : files.sorted().toList()) {
                        String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                        if (name.endsWith(".class") && !name.endsWith("-info.class") && mixins.stream().noneMatch(p -> name.startsWith(p + "."))) {
                            classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
        return classes;
    }

    public static String hex(int color) {
        return String.format(color >>> 24 == 0 ? "#%06X" : "#%08X", color);
    }

    public static void print(String format, Object... args) {
        System.out.println("[frame] " + String.format(Locale.ROOT, format, args));
    }

    // The "[frame] sound" lines since the last frame was printed, then the "[frame] post" lines of the last frame.
    public static void printSoundsAndPosts() {
        SOUNDS.forEach(id -> print("sound %s", id));
        SOUNDS.clear();
        POSTS.forEach(id -> print("post %s", id));
    }
}

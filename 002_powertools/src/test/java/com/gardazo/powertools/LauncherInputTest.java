/*
 * Runs the Server launcher's main over a scripted input and reads what it prints. It checks that
 * holding use in a frame charges the seckill bar and that the strike kills the zombie. System.in
 * and System.out are swapped for byte streams and restored in finally, even if main throws. Lines
 * starting with "[frame] entities" are compared in order: the first lists the zombie, and the
 * second must not.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Server;

class LauncherInputTest {
    @Test
    void heldUseChargesTheBarInTheFrameAndItsReleaseStrikes() throws Exception {
        // One input per line: two commands, a frame, use held for 100, then another frame.
        String script = "summon zombie 10 0 0\nnpt Dev give seckill\n!frame\n!hold use 100\n!frame\n";
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            Server.main(new String[] {"Dev", "Alex"});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        List<String> lines = printed.toString(StandardCharsets.UTF_8).lines().toList();
        List<String> entities = lines.stream().filter(l -> l.startsWith("[frame] entities")).toList();
        assertEquals("[frame] entities minecraft:player=2, minecraft:zombie=1", entities.get(0));
        // A text line of ten bar marks shows the charged bar; on failure the message prints every
        // line.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("[frame] text \"▮▮▮▮▮▮▮▮▮▮\"")), lines.toString());
        assertFalse(entities.get(1).contains("zombie"), entities.get(1));
    }
}

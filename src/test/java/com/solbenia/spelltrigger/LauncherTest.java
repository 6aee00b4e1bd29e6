package com.solbenia.spelltrigger;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherTest {
    @Test
    void launcherPlaysACommandFile(@TempDir Path dir) throws Exception {
        Path commands = Files.writeString(dir.resolve("session.txt"), String.join("\n",
                "imbue player irons_spellbooks:firebolt 2", "tooltip", "fire player block", "tick 4", "hud", "dance", "tick x", "status"));
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Main.main(new String[] {commands.toString()});
        } finally {
            System.setOut(console);
        }
        String output = printed.toString();
        for (String expected : new String[] {"[AQUA] Casts its spell where its bullets hit", "spawned FireboltProjectile",
                "mana: 100.0 -> 83.0", "text (404,194)-(452,203) #FFD8DEE9 Firebolt", "error: unknown command 'dance'",
                "error: For input string: \"x\"", "cooldown irons_spellbooks:firebolt"}) {
            assertTrue(output.contains(expected), expected + " in:\n" + output);
        }
    }
}

package ru.geekbrains.dungeon.desktop;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

// Test data: a launcher that records its working folder and the line it reads, then fails.
public class DesktopLauncher {
    public static void main(String[] args) throws Exception {
        String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
        Files.writeString(new File("launched.txt").toPath(), new File(".").getCanonicalPath() + "\n" + line);
        // A non-zero exit, so the run test passes only if the exit value is ignored.
        System.exit(3);
    }
}

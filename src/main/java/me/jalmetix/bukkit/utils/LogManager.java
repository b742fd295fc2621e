package me.jalmetix.bukkit.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import me.jalmetix.bukkit.Main;

/**
 * The log file in the data folder. Each rank change appends one line to it, and /ranklog reset
 * deletes it.
 */
public class LogManager
{
    private static File file;

    public static void createLog()
    {
        File folder = Main.getInstance().getDataFolder();
        if (!folder.exists()) {
            folder.mkdir();
        }

        file = new File(folder, "logs.txt");

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void logToFile(String line) throws IOException
    {
        // Appending makes the file again when a reset has deleted it.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line + System.lineSeparator());
        }
    }

    public static File getFile()
    {
        return file;
    }
}

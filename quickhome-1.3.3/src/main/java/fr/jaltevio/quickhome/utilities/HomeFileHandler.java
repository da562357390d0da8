package fr.jaltevio.quickhome.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

/**
 * To interact with Home File
 */
public class HomeFileHandler {
    /**
	 * Return the Home from the file
	 * @throws IOException
	 */
	public static Home getHomeFromFile(File file) throws IOException {
		// Only the first line is read, in the form worldUUID_x_y_z; an empty file, fewer than four
		// parts or a non-integer coordinate throws an unchecked exception.
		List<String> ls = Files.readAllLines(file.toPath(), Charset.defaultCharset());
		String home_String = ls.get(0);
		String[] args = home_String.split("_");
		// The home name is the file name with every ".home" removed.
		String name = file.getName().replace(".home", "");
		UUID worldUUID = UUID.fromString(args[0]);
		int[] coos = new int[3];
		coos[0] = Integer.parseInt(args[1]);
		coos[1] = Integer.parseInt(args[2]);
		coos[2] = Integer.parseInt(args[3]);
		return new Home(name, worldUUID, coos);
	}

    /**
     * Return the spawn coordinates stored in the file
     * @return int[] coordinates
     * @throws IOException
     */
	public static int[] getSpawnCoordinates(File file) throws IOException {
		List<String> ls = Files.readAllLines(file.toPath(), Charset.defaultCharset());
		String home_String = ls.get(0);
		String[] args = home_String.split("_");
		int[] coos = new int[3];
		coos[0] = Integer.parseInt(args[0]);
		coos[1] = Integer.parseInt(args[1]);
		coos[2] = Integer.parseInt(args[2]);
		return coos;
	}
}

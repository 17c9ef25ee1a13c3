package selvaRel.util;

import selvaRel.AxeBot;

import java.io.File;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import robocode.RobocodeFileOutputStream;

/**
 * Arquivos na pasta de dados do robo; o security manager do Robocode so deixa escrever por RobocodeFileOutputStream.
 */
public class AxeFiles {

	public static GZIPOutputStream getGZipOutputStream(String name) throws IOException {
		return new GZIPOutputStream(new RobocodeFileOutputStream(findFile(name)));
	}

	public static File findFile(String name) {
		return AxeBot.getIt().getDataFile(name);
	}

	// apaga os arquivos do robo dado (os nomes comecam pelo nome dele)
	public static void cleanBotsFiles(String name) {
		clean(name);
	}

	public static void cleanDir() {
		clean("");
	}

	private static void clean(String prefix) {
		File[] files = AxeBot.getIt().getDataDirectory().listFiles();
		// listFiles gives null when the directory cannot be listed, and then nothing is deleted.
		for (int i = 0; files != null && i < files.length; i++) {
			// Matches by prefix, so a name like Bot also deletes files of Bot2.
			if (files[i].getName().startsWith(prefix)) {
				files[i].delete();
			}
		}
	}
}

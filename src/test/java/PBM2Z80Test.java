/*
 * Checks the PBM converter end to end: a 96x64 P4 image must come out as template.bin followed by
 * its unchanged raster, while any other size must exit with status 1, print an error and write no
 * file.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PBM2Z80Test {
	@TempDir
	Path dir;

	/**
	 * Each row takes w / 8 bytes, so 96x64 gives 768 bytes; i * 37 cut to a byte keeps
	 * neighbouring bytes different.
	 */
	private static byte[] raster(int w, int h) {
		byte[] raster = new byte[w / 8 * h];
		for (int i = 0; i < raster.length; i++)
			raster[i] = (byte) (i * 37);
		return raster;
	}

	private Path pbm(int w, int h) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(("P4\n" + w + " " + h + "\n").getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(raster(w, h));
		return Files.write(dir.resolve("in.pbm"), out.toByteArray());
	}

	@Test
	void writesTemplateThenRaster() throws IOException {
		Path in = pbm(96, 64);
		Path out = dir.resolve("out.bin");

		PBM2Z80.main(new String[] {in.toString(), out.toString()});

		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		// template.bin is read from the working directory; with 768 raster bytes, the 789-byte
		// total means the template is 21 bytes.
		expected.writeBytes(Files.readAllBytes(Path.of("template.bin")));
		expected.writeBytes(raster(96, 64));
		byte[] written = Files.readAllBytes(out);
		assertEquals(789, written.length);
		assertArrayEquals(expected.toByteArray(), written);
	}

	@Test
	void otherSizeExitsWithStatusOne() throws Exception {
		Path out = dir.resolve("out.bin");
		// A separate JVM is run from target/classes so its exit status can be read, and stderr is
		// drained before waitFor.
		Process run = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", "target/classes", "PBM2Z80", pbm(128, 64).toString(), out.toString())
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		String err = new String(run.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);

		assertEquals(1, run.waitFor());
		assertTrue(err.contains("Wrong resolution... Aborting"), err);
		assertFalse(Files.exists(out));
	}
}

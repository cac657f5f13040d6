/*
 * Tests the P4 reader on header comments, widths that are not whole bytes and rejection of plain
 * P1, and checks that main writes the size and raster to a .rbi file.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PBMParserTest {
	@TempDir
	Path dir;

	/**
	 * The header text is followed directly by the raw bytes, with no separator.
	 */
	private static byte[] join(String text, byte... bytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(bytes);
		return out.toByteArray();
	}

	private String pbm(String header, byte... raster) throws IOException {
		return Files.write(dir.resolve("in.pbm"), join(header, raster)).toString();
	}

	@Test
	void mainWritesRbiFile() throws IOException {
		byte[] raster = {(byte) 0xff, 0x00, (byte) 0xa5, 0x3c};
		Path rbi = dir.resolve("out.rbi");

		PBMParser.main(new String[] {pbm("P4\n# made by hand\n16 2\n", raster), rbi.toString()});

		// The .rbi file holds width and height as text, each followed by a space, then the raster
		// as read; the header comment is dropped.
		assertArrayEquals(join("16 2 ", raster), Files.readAllBytes(rbi));
	}

	@Test
	void parserGivesSizeAndRaster() throws IOException {
		byte[] raster = {0x01, (byte) 0x80, (byte) 0xfe, 0x7f};
		PBMParser parser = new PBMParser(pbm("P4\n16 2\n", raster));

		assertArrayEquals(new int[] {16, 2}, parser.getSize());
		assertArrayEquals(raster, parser.getRawBytes());
	}

	@Test
	void headerAndRasterRules() throws IOException {
		// Width 12 pads each row to 2 bytes (12 bits rounded up to 16), so 2 rows take 4 bytes,
		// and the pad bits come back unchanged.
		byte[] padded = {(byte) 0xff, (byte) 0xf0, 0x0f, (byte) 0xf0};
		PBMParser rows = new PBMParser(pbm("P4\n12 2\n", padded));
		assertArrayEquals(new int[] {12, 2}, rows.getSize());
		assertArrayEquals(padded, rows.getRawBytes());

		byte[] raster = {1, 2, 3, 4};
		// A comment can start right after the digits and still end the width.
		PBMParser comment = new PBMParser(pbm("P4\n16# width\n2\n", raster));
		assertArrayEquals(new int[] {16, 2}, comment.getSize());
		assertArrayEquals(raster, comment.getRawBytes());

		// P1 is the plain text format and must raise IOException.
		String plain = pbm("P1\n2 2\n0 1\n1 0\n");
		assertThrows(IOException.class, () -> new PBMParser(plain));
	}
}

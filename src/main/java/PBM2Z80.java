/*
 * Converts the 96x64 P4 PBM file named by the first argument into a file named by the second. The
 * output holds 21 bytes from template.bin, followed by the packed pixel bytes. Any I/O error exits
 * with status 1.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PBM2Z80 {
	private static final int[] resolution = {96, 64};

	private static byte[] template = new byte[21]; 

	private static void getTemplate() throws IOException {
		FileInputStream templateFile;
		templateFile = new FileInputStream("template.bin");

		templateFile.read(template);
		templateFile.close();
	}

	public static void main(String args[]) {
		
		try {
			PBMParser parser = new PBMParser(args[0]);

			// Other sizes print the width and height with no separator between them, e.g. 9648,
			// then exit with status 1.
			if (parser.getSize()[0] != resolution[0] || parser.getSize()[1] != resolution[1]) {
				System.err.println("Wrong resolution... Aborting");
				System.out.print(parser.getSize()[0]);
				System.out.println(parser.getSize()[1]);
				System.exit(1);
			}

			getTemplate();

			byte[] rasterContent = parser.getRawBytes();
			// For 96x64 this is 768 raster bytes plus 21, giving 789.
			byte[] output = new byte[rasterContent.length+template.length];

			for (int i = 0; i < template.length; i++)
				output[i] = template[i];

			for (int i = 0; i < rasterContent.length; i++)
				output[i+template.length] = rasterContent[i];
		
			FileOutputStream outputFile;
			outputFile = new FileOutputStream(args[1]);

			outputFile.write(output);
			outputFile.close();
		} catch (IOException e) {
			System.exit(1);
		}

	}
}

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/* 
 * Simple parser class for binary (P4) pbm pictures.
 * Create new parser by suppling pbm file name.
 */
public class PBMParser {
	private String name;		// Name of input file

	private FileInputStream in;	// Input stream

	private int[] data;			// Stored data

	private int av;				// Number of avilbale characters

	private int w;
	private int h;
	
	/*
	 * Create new parser.
	 *
	 * name - name of pbm file.
	 */
	public PBMParser(String name) throws IOException{
		 in = new FileInputStream(name);
		 this.name = name;
		 try {
			 update();
		 } finally {
			 in.close();
		 }
	}

	/*
	 * Read file from input stream and put it into raw byte buffer.
	 */
	public void update() throws IOException {
		// Reads the whole file into memory, one 0..255 value per byte.
		av = in.available();
	
		int b[] = new int[av];

		for (int i = 0; i < av; i++)
			b[i] = in.read();

		parse(b);
	}

	/*
	 * Parse input data.
	 *
	 * b - raw data as read from input file (it makes sense as in.read()
	 * returns integer)
	 */
	private void parse(int[] b) throws IOException{
		// Only binary P4 files are parsed; any other magic throws IOException.
		if ( b[0] == 'P' && b[1] == '4') {
			int start;
			char[] d;

			start = reachData(b, 2); 
			
			d = new char[0];

			while (!Character.isWhitespace(b[start]) && b[start] != '#') {
				d = addChar(d, intToChar(b[start]));
				start++;
			}

			w = Integer.parseInt(String.valueOf(d));

			start = reachData(b, start); 

			d = new char[0];
			
			while (!Character.isWhitespace(intToChar(b[start])) || b[start] == '#') {
				d = addChar(d, intToChar(b[start]));
				start++;
			}

			h = Integer.parseInt(String.valueOf(d));
			
			System.out.println(w);
			System.out.println(h);

			// Skips the single whitespace byte after the height, so start points at the first
			// raster byte.
			start++;

			// Each row is padded to whole bytes, 8 pixels per byte, e.g. 96*64/8 = 768 bytes.
			int size = (w+7)/8*h;
			data = new int[size];
			
			System.out.println(Integer.toString(b[start], 16));
			
			for (int i = 0; i < size; i++) {
				try {
				data[i] = b[i+start];
				} catch (ArrayIndexOutOfBoundsException e) {
					System.out.println(i);
					System.out.println(start);
					throw new IOException();
				}
			}
		} else {
			throw new IOException();
		}
	}

	/*
	 * Read buffer starting with index start, skipping all comments and
	 * return location of next non-white character.
	 */
	private int reachData(int[] b, int start) {

		boolean comm = false;
		char cur;

		// Steps back so the first pass of the loop examines b[start] itself.
		start--;

		do { 
			start++;
			cur = intToChar(b[start]);
			
			if (cur == '#')
				comm = true;

			// A comment runs from '#' to CR or LF; the line break is whitespace, so it is skipped
			// too.
			if (comm == true && (cur == '\r' || cur == '\n'))
				comm = false;
		} while (comm == true || Character.isWhitespace(cur));


		return start;
	}

	// Add character c to char array old
	private static char[] addChar(char[] old, char c) {
		char[] newArray = new char[old.length+1];

		for (int i = 0; i < old.length; i++) 
			newArray[i] = old[i];

		newArray[old.length] = c;

		return newArray;
	}

	/* 
	 * Return name of parser.
	 */
	public String getName() {
		return name;
	}

	/* 
	 * Write output file in RBI format
	 */
	public void writeToRBIFile(String name) throws IOException {
		FileOutputStream outputFile = new FileOutputStream(name);
		
		byte[] rawBytes = new byte[data.length];

		for (int i = 0; i < data.length; i++) 
			rawBytes[i] = (byte) data[i];

		// The header is width and height as decimal text, each followed by a space, e.g. "96 64 ".
		byte[] header = (new StringBuffer(w+" ").append(h+" ")).toString().getBytes();
		byte[] output = new byte[rawBytes.length+header.length];

		for (int i = 0; i < header.length; i++)
			output[i] = header[i];

		for (int i = 0; i < rawBytes.length; i++) 
			output[i+header.length] = rawBytes[i];

		outputFile.write(output);
		System.out.println(output.length);
		outputFile.close();
	}

	public char intToChar(int i) {
		return Character.toChars(i)[0];
	}

	/*
	 * Return raw data stored in buffer
	 */
	public byte[] getRawBytes() {
		// Values above 127 become negative bytes but keep the same bits.
		byte[] rawBytes = new byte[data.length];

		for (int i = 0; i < data.length; i++) 
			rawBytes[i] = (byte) data[i];
		
		return rawBytes;
	}

	public int[] getSize() {
		// A new array is returned on every call.
		int[] size = new int[2]; 
		size[0] = w;
		size[1] = h;

		return size;
	}

	public static void main(String args[]) {
		try {
			PBMParser p = new PBMParser(args[0]);
			p.writeToRBIFile(args[1]);
		} catch (IOException e) {
			System.err.println("!!! Error");
		}
	}
}

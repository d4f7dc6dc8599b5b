/*
 * Base for line-oriented byte-to-text encoders. Subclasses set the atom and line sizes and write
 * each atom, and encodeBuffer drives the loop over them. encode runs encodeBuffer over an
 * in-memory copy and reads the output as ISO-8859-1. encodeStart must run before encodeLineSuffix,
 * because it creates the PrintStream that the suffix writes through.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class ByteEncoder {
    public PrintStream output;

    public abstract int bytesPerAtom();

    public abstract int bytesPerLine();

    public abstract void encodeLineAtom(OutputStream outStream, byte[] data, int index, int length) throws IOException;

    public String encode(byte[] data) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayInputStream inStream = new ByteArrayInputStream(data);
        try {
            encodeBuffer(inStream, outStream);
            // Any failure, including an unsupported charset name, is turned into an Error.
            return outStream.toString("8859_1");
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    public void encodeBuffer(InputStream inStream, OutputStream outStream) throws IOException {

        byte[] buffer = new byte[bytesPerLine()];
        encodeStart(outStream);
        while (true) {
            // A short read ends the loop after this line, so a final partial line gets no suffix.
            // With 57-byte lines and 60 input bytes, a 57-byte line is followed by a newline, and
            // the last 3 bytes get none.
            int length = readBytes(inStream, buffer);
            if (length == 0) {
                break;
            }
            encodeLinePrefix(outStream, length);
            for (int i = 0; i < length; i += bytesPerAtom()) {
                // The last atom of a line may be short. With 3-byte atoms and 7 bytes read, atoms
                // start at 0, 3 and 6, and the last one has length 1.
                encodeLineAtom(outStream, buffer, i, bytesPerAtom() + i <= length ? bytesPerAtom() : length - i);
            }
            if (length < bytesPerLine()) {
                break;
            }
            encodeLineSuffix(outStream);
        }
        encodeEnd(outStream);
    }

    public void encodeStart(OutputStream outStream) {
        output = new PrintStream(outStream);
    }

    public void encodeEnd(OutputStream output) {
    }

    public void encodeLinePrefix(OutputStream outStream, int length) {
    }

    public void encodeLineSuffix(OutputStream outStream) {
        output.println();
    }

    /**
     * Fills the buffer one byte at a time and returns the count read before end of stream, so 0
     * means no data is left; the do-while(false) body runs once per byte.
     */
    public int readBytes(InputStream inStream, byte[] buffer) throws IOException {
        int data;
        for (int i = 0; i < buffer.length; i++) {
            do {
                data = inStream.read();
                if (data == -1) {
                    return i;
                }
            } while (false);
            buffer[i] = (byte) data;
        }
        return buffer.length;
    }
}

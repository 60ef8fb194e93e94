package b;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for the I/O library's byte buffer: written through an OutputStream, read as bytes.
 */
public final class c_2 {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public OutputStream d() {
        return bytes;
    }

    public byte[] p() {
        return bytes.toByteArray();
    }
}

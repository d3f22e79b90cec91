/*
 * Copies an object by writing it through Java serialization into a byte array and reading that
 * array back, so the result shares no references with the source. Both steps turn I/O and
 * class-lookup failures into IllegalStateException.
 */
package core.app.util.cloning;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Deep copies of serializable objects: serialized to bytes, and read back as a new object. */
public final class Cloner {
    private Cloner() {
    }

    public static byte[] serialize(Serializable object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes and so flushes the stream before toByteArray reads the buffer;
        // without it the bytes could be incomplete.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            // A nested field that is not Serializable raises NotSerializableException, an
            // IOException, and ends here.
            throw new IllegalStateException("not serializable: " + object, e);
        }
        return bytes.toByteArray();
    }

    public static <T> T deserialize(byte[] bytes, Class<T> type) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // A ClassCastException from a mismatched type is not caught and passes through
            // unchanged.
            return type.cast(in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("can't read back a " + type.getName(), e);
        }
    }
}

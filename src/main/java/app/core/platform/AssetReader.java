package app.core.platform;

import com.solvilio.ApplicationContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the text of a file shipped in the app's assets.
 */
public final class AssetReader {
    public static final AssetReader INSTANCE = new AssetReader();

    /** The asset's UTF-8 text; a missing asset throws. */
    public String readAsset(String name) {
        try (InputStream in = ApplicationContext.getContext().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Can't read asset " + name, e);
        }
    }
}

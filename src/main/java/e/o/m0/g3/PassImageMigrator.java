package e.o.m0.g3;

import java.io.File;
import java.io.IOException;

/** Moves the boarding-pass images of the older pass folder into the wallet's folder. */
public final class PassImageMigrator {
    public static final PassImageMigrator INSTANCE = new PassImageMigrator();

    private PassImageMigrator() {
    }

    /** Each image keeps its name; one that the wallet already has stays as the wallet has it. */
    public void migrate(File legacyDir, File walletDir) throws IOException {
        File[] passes = legacyDir.listFiles();
        if (passes == null) {
            return;
        }
        for (File pass : passes) {
            File moved = new File(walletDir, pass.getName());
            if (!moved.exists() && !pass.renameTo(moved)) {
                throw new IOException("could not move " + pass + " to " + moved);
            }
        }
    }
}

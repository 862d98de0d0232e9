// Stand-in (not app code): the device's dex loading, for Robolectric.
package host;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jf.dexlib2.DexFileFactory;
import org.jf.dexlib2.iface.ClassDef;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's dex loading, which Robolectric has no native code for: lists the
 * classes of an APK's classes.dex through dexlib2, as dalvik.system.DexFile.entries() does.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    /** The dex files opened and not yet closed, each holding its file as on a device. */
    public static final Set<ShadowDexFile> OPEN = Collections.synchronizedSet(new HashSet<>());

    private final List<String> names = new ArrayList<>();

    @Implementation
    protected void __constructor__(String fileName) throws IOException {
        try {
            for (ClassDef classDef : DexFileFactory.loadDexFile(fileName, null).getClasses()) {
                // Lcom/example/Foo; -> com.example.Foo
                String type = classDef.getType();
                names.add(type.substring(1, type.length() - 1).replace('/', '.'));
            }
        } catch (RuntimeException e) {
            throw new IOException("not a dex file: " + fileName, e);
        }
        // OPEN has no counterpart in dalvik.system.DexFile; it only lets tests check that every
        // dex file a scan opened was closed.
        OPEN.add(this);
    }

    @Implementation
    protected void close() {
        OPEN.remove(this);
    }

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(names);
    }
}
